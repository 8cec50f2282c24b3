/*
 * Registers the JavaScript code style settings with the IDE by creating a JsCodeStyleSettings for
 * each settings container and building the settings page. The page's tabbed panel for JsLanguage
 * shows indent, spaces, blank-line and wrapping tabs. The spaces tab is subclassed only so that
 * its preview is colored by the highlighter registered for JsFileType.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.fileTypes.JsFileType;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public final class JsCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
  /**
   * Gives each container passed in a fresh JsCodeStyleSettings instance of its own.
   */
  public CustomCodeStyleSettings createCustomSettings(@NotNull CodeStyleSettings settings) {
    return new JsCodeStyleSettings(settings);
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return JsLanguage.INSTANCE;
  }

  @NotNull
  public String getConfigurableDisplayName() {
    // Serves both as the page name and, through createConfigurable, as the configurable's display
    // name.
    return "JavaScript";
  }


  @NotNull
  public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings modelSettings) {
    return new CodeStyleAbstractConfigurable(settings, modelSettings, getConfigurableDisplayName()) {
      @NotNull
      protected CodeStyleAbstractPanel createPanel(@NotNull CodeStyleSettings settings) {
        return new TabbedLanguageCodeStylePanel(JsLanguage.INSTANCE, getCurrentSettings(), settings) {
          // Overriding initTabs decides which tabs appear and in what order: indents, spaces,
          // blank lines, then wrapping and braces.
          protected void initTabs(@NotNull CodeStyleSettings settings) {
            addIndentOptionsTab(settings);
            addTab(new TabbedLanguageCodeStylePanel.MySpacesPanel(this, settings) {
              @NotNull
              protected EditorHighlighter createHighlighter(@NotNull EditorColorsScheme scheme) {
                EditorHighlighterProvider highlighterProvider = FileTypeEditorHighlighterProviders.INSTANCE.forFileType(JsFileType.INSTANCE);
                // Guesses the project from the panel component and passes no virtual file for the
                // preview text.
                return highlighterProvider.getEditorHighlighter(ProjectUtil.guessCurrentProject(getPanel()),
                        JsFileType.INSTANCE, null, scheme);
              }
            });

            addBlankLinesTab(settings);
            addWrappingAndBracesTab(settings);
          }
        };
      }
    };
  }
}
