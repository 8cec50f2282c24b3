/*
 * Registers TypeScript code style support with the IDE's code style framework.
 * createCustomSettings supplies TsCodeStyleSettings tied to a settings container, and
 * createConfigurable builds a settings page titled by getConfigurableDisplayName whose tabbed
 * panel edits TsLanguage options. Each public method checks its @NotNull arguments first and hands
 * the failing position to reportNull, which always throws, so a null never reaches a constructor.
 * The anonymous page and panel classes carry their own reportNull helpers, each naming its own
 * class and method in the message.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.TsLanguage;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public final class TsCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
    /**
     * A new TsCodeStyleSettings is built on each call, tied to the settings passed in; a null
     * argument throws IllegalArgumentException through reportNull(0) before construction.
     */
    public CustomCodeStyleSettings createCustomSettings(@NotNull CodeStyleSettings settings) {
        if (settings == null) {
            reportNull(0);
        }

        return new TsCodeStyleSettings(settings);
    }

    @NotNull
    public Language getLanguage() {
        TsLanguage language = TsLanguage.INSTANCE;
        // This check enforces the @NotNull return contract; index 1 makes reportNull throw
        // IllegalStateException rather than IllegalArgumentException.
        if (language == null) {
            reportNull(1);
        }

        return language;
    }

    @NotNull
    public String getConfigurableDisplayName() {
        // This string titles the configurable built in createConfigurable, which reads it through
        // getConfigurableDisplayName.
        return "ObriRo TypeScript";
    }

    @NotNull
    public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings modelSettings) {
        // settings is checked before modelSettings, so when both are null the message names
        // settings (index 2).
        if (settings == null) {
            reportNull(2);
        }

        if (modelSettings == null) {
            reportNull(3);
        }

        return new CodeStyleAbstractConfigurable(settings, modelSettings, this.getConfigurableDisplayName()) {
            @NotNull
            protected CodeStyleAbstractPanel createPanel(@NotNull CodeStyleSettings settings) {
                if (settings == null) {
                    reportNull(0);
                }

                // The panel receives TsLanguage.INSTANCE, the page's current settings from
                // getCurrentSettings, and the settings passed to createPanel.
                return new TabbedLanguageCodeStylePanel(TsLanguage.INSTANCE, this.getCurrentSettings(), settings) {
                    protected void initTabs(@NotNull CodeStyleSettings settings) {
                        if (settings == null) {
                            reportNull(0);
                        }

                        // Only these four tabs are added; removing a call drops that tab's group
                        // of options from the page.
                        this.addIndentOptionsTab(settings);
                        this.addSpacesTab(settings);
                        this.addBlankLinesTab(settings);
                        this.addWrappingAndBracesTab(settings);
                    }

                    private static void reportNull(int index) {
                        String message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                        Object[] args = new Object[3];
                        // Every index maps to 'settings', since initTabs has a single checked
                        // parameter; the message names the nested panel class and initTabs.
                        switch(index) {
                            case 0:
                            default:
                                args[0] = "settings";
                        }

                        args[1] = "com/obriro/javascript/formatter/TsCodeStyleSettingsProvider$1$1";
                        args[2] = "initTabs";
                        message = String.format(message, args);
                        throw new IllegalArgumentException(message);
                    }
                };
            }

            private static void reportNull(int index) {
                String message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                Object[] args = new Object[3];
                switch(index) {
                    case 0:
                    default:
                        args[0] = "settings";
                }

                // The $1 suffix names the anonymous configurable, so the message points at
                // createPanel rather than at the outer provider.
                args[1] = "com/obriro/javascript/formatter/TsCodeStyleSettingsProvider$1";
                args[2] = "createPanel";
                message = String.format(message, args);
                throw new IllegalArgumentException(message);
            }
        };
    }

    // Index 1 is the null return of getLanguage; the others are null arguments.
    private static void reportNull(int index) {
        String message;
        // Example: index 3 gives "Argument for @NotNull parameter 'modelSettings' of
        // com/obriro/javascript/formatter/TsCodeStyleSettingsProvider.createConfigurable must not
        // be null".
        switch(index) {
            case 1:
                message = "@NotNull method %s.%s must not return null";
                break;
            default:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }

        // Index 1 fills two placeholders (class, method), while argument messages need three
        // (parameter, class, method), so the array size follows the message chosen above.
        int argCount;
        switch(index) {
            case 1:
                argCount = 2;
                break;
            default:
                argCount = 3;
                break;
        }

        Object[] args = new Object[argCount];
        switch(index) {
            case 1:
                args[0] = "com/obriro/javascript/formatter/TsCodeStyleSettingsProvider";
                break;
            case 3:
                args[0] = "modelSettings";
                break;
            default:
                args[0] = "settings";
                break;
        }

        switch(index) {
            case 1:
                args[1] = "getLanguage";
                break;
            default:
                args[1] = "com/obriro/javascript/formatter/TsCodeStyleSettingsProvider";
                break;
        }

        // For index 1 the array has only two slots, so this switch must skip it; writing args[2]
        // there would throw ArrayIndexOutOfBoundsException.
        switch(index) {
            case 1:
                break;
            case 2:
            case 3:
                args[2] = "createConfigurable";
                break;
            default:
                args[2] = "createCustomSettings";
                break;
        }

        String formatted = String.format(message, args);
        RuntimeException exception;
        // A null return is reported as a state error and a null argument as a caller error, which
        // decides the exception type thrown below.
        switch(index) {
            case 1:
                exception = new IllegalStateException(formatted);
                break;
            default:
                exception = new IllegalArgumentException(formatted);
                break;
        }

        throw exception;
    }
}
