package com.intellij.application.options;

import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code SmartIndentOptionsEditor}: indent editor with continuation and smart tabs. */
public class SmartIndentOptionsEditor extends IndentOptionsEditor {

    public SmartIndentOptionsEditor(@Nullable LanguageCodeStyleSettingsProvider provider) {
        super(provider);
    }
}
