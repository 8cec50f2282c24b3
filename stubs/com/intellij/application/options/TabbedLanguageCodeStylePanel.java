/*
 * Records, in call order, the settings type of each standard tab and each other panel added;
 * unlike the platform class, its add methods build no panel or UI.
 */
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IntelliJ Platform's {@code TabbedLanguageCodeStylePanel}: records which tabs a language's page has
 * (the standard ones by settings type, others as panels); no UI is built.
 */
public abstract class TabbedLanguageCodeStylePanel extends CodeStyleAbstractPanel {

    /** Stand-in for the spaces tab of a tabbed page. */
    public static class MySpacesPanel extends CodeStyleAbstractPanel {
        protected final TabbedLanguageCodeStylePanel owner;

        public MySpacesPanel(@NotNull TabbedLanguageCodeStylePanel owner, @NotNull CodeStyleSettings settings) {
            super(settings);
            this.owner = owner;
        }
    }

    private final Language language;
    private final CodeStyleSettings currentSettings;
    private final List<LanguageCodeStyleSettingsProvider.SettingsType> standardTabs = new ArrayList<>();
    private final List<CodeStyleAbstractPanel> tabs = new ArrayList<>();

    protected TabbedLanguageCodeStylePanel(@NotNull Language language,
                                           @NotNull CodeStyleSettings currentSettings,
                                           @NotNull CodeStyleSettings settings) {
        super(settings);
        this.language = language;
        this.currentSettings = currentSettings;
        initTabs(settings);
    }

    /** Adds the tabs of the page, in order. */
    protected abstract void initTabs(@NotNull CodeStyleSettings settings);

    protected void addIndentOptionsTab(@NotNull CodeStyleSettings settings) {
        standardTabs.add(LanguageCodeStyleSettingsProvider.SettingsType.INDENT_SETTINGS);
    }

    protected void addSpacesTab(@NotNull CodeStyleSettings settings) {
        standardTabs.add(LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS);
    }

    protected void addBlankLinesTab(@NotNull CodeStyleSettings settings) {
        standardTabs.add(LanguageCodeStyleSettingsProvider.SettingsType.BLANK_LINES_SETTINGS);
    }

    protected void addWrappingAndBracesTab(@NotNull CodeStyleSettings settings) {
        standardTabs.add(LanguageCodeStyleSettingsProvider.SettingsType.WRAPPING_AND_BRACES_SETTINGS);
    }

    protected void addTab(@NotNull CodeStyleAbstractPanel tab) {
        tabs.add(tab);
    }

    public @NotNull Language getLanguage() {
        return language;
    }

    public @NotNull CodeStyleSettings getCurrentSettings() {
        return currentSettings;
    }
}
