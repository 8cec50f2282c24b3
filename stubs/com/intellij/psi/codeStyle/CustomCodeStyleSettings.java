package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code CustomCodeStyleSettings}: a named group of language-specific options. */
public abstract class CustomCodeStyleSettings {
    private final String tagName;
    private final CodeStyleSettings container;

    protected CustomCodeStyleSettings(@NotNull String tagName, @NotNull CodeStyleSettings container) {
        this.tagName = tagName;
        this.container = container;
    }

    public @NotNull String getTagName() {
        return tagName;
    }

    public @Nullable Language getLanguage() {
        return null;
    }
}
