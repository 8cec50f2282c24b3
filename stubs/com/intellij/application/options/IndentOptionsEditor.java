package com.intellij.application.options;

import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code IndentOptionsEditor}: the indent part of a settings page (no UI here). */
public class IndentOptionsEditor {
    protected final @Nullable LanguageCodeStyleSettingsProvider myProvider;

    public IndentOptionsEditor(@Nullable LanguageCodeStyleSettingsProvider provider) {
        this.myProvider = provider;
    }
}
