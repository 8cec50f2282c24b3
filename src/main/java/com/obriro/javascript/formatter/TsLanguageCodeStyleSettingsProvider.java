/*
 * Plugs the TypeScript code style into the IDE's settings dialog. It supplies the custom settings
 * object (TsCodeStyleSettings) and a configurable with four tabs, and tells each tab which
 * standard and custom options to show. It also sets the defaults that differ from the platform's
 * and gives a sample snippet per settings type. The option names passed in customizeSettings are
 * field names, looked up on CommonCodeStyleSettings or on TsCodeStyleSettings. The sample text
 * from getCodeSample is parsed through createFileFromText, so the preview is formatted with the
 * TypeScript parser and formatter.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.fileTypes.TsFileType;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.application.options.SmartIndentOptionsEditor;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizableOptions;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import org.jetbrains.annotations.NotNull;

public final class TsLanguageCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {
    @NotNull
    public Language getLanguage() {
        // Binds every option and sample in this provider to TsLanguage, so the settings apply only
        // to files of that language.
        return TsLanguage.INSTANCE;
    }

    public CustomCodeStyleSettings createCustomSettings(@NotNull CodeStyleSettings codeStyleSettings) {
        // Creates one TsCodeStyleSettings per settings container. The custom options shown in
        // customizeSettings read and write public fields of this class by name, so renaming a
        // field there breaks the matching string here.
        return new TsCodeStyleSettings(codeStyleSettings);
    }

    @NotNull
    public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings codeStyleSettings, @NotNull CodeStyleSettings modelSettings) {
        // "TypeScript" is the name shown for this configurable, the same text that getLanguageName
        // returns.
        return new CodeStyleAbstractConfigurable(codeStyleSettings, modelSettings, "TypeScript") {
            @NotNull
            protected CodeStyleAbstractPanel createPanel(@NotNull CodeStyleSettings panelSettings) {
                // The panel gets the configurable's current settings as well as the settings
                // object handed to createPanel. It edits the latter and compares it against the
                // former.
                return new TabbedLanguageCodeStylePanel(TsLanguage.INSTANCE, getCurrentSettings(), panelSettings) {
                    // Super is not called, so only these four tabs appear, in this order. They
                    // match the four settings types handled in customizeSettings and
                    // getCodeSample.
                    protected void initTabs(@NotNull CodeStyleSettings tabSettings) {
                        addIndentOptionsTab(tabSettings);
                        addSpacesTab(tabSettings);
                        addBlankLinesTab(tabSettings);
                        addWrappingAndBracesTab(tabSettings);
                    }
                };
            }
        };
    }

    public String getLanguageName() {
        return "TypeScript";
    }

    public String getFileExt() {
        // The extension is given without a leading dot.
        return "ts";
    }

    @NotNull
    public PsiFile createFileFromText(@NotNull Project project, @NotNull String text) {
        // The name only labels the in-memory preview file. Parsing is chosen by TsFileType, so the
        // sample text is treated as TypeScript whatever the name says.
        return PsiFileFactory.getInstance(project).createFileFromText("code-style-sample.ts", TsFileType.INSTANCE, text);
    }

    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable codeStyleSettingsCustomizable, @NotNull LanguageCodeStyleSettingsProvider.SettingsType settingsType) {
        // Each branch fills one tab. Any other settings type falls through every branch and gets
        // no options from this method.
        if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.INDENT_SETTINGS) {
            // These names are fields of the indent options; the same fields are edited by the
            // SmartIndentOptionsEditor from getIndentOptionsEditor.
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"INDENT_SIZE", "CONTINUATION_INDENT_SIZE", "TAB_SIZE", "USE_TAB_CHARACTER", "SMART_TABS", "KEEP_INDENTS_ON_EMPTY_LINES"});
        } else if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS) {
            // Each string must equal a public field name of CommonCodeStyleSettings; a misspelled
            // name would match no field.
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"SPACE_AROUND_ASSIGNMENT_OPERATORS", "SPACE_AROUND_LOGICAL_OPERATORS", "SPACE_AROUND_EQUALITY_OPERATORS", "SPACE_AROUND_RELATIONAL_OPERATORS", "SPACE_AROUND_ADDITIVE_OPERATORS", "SPACE_AROUND_MULTIPLICATIVE_OPERATORS", "SPACE_AROUND_BITWISE_OPERATORS", "SPACE_AROUND_SHIFT_OPERATORS", "SPACE_AROUND_UNARY_OPERATOR", "SPACE_AROUND_LAMBDA_ARROW", "SPACE_BEFORE_METHOD_CALL_PARENTHESES", "SPACE_BEFORE_METHOD_PARENTHESES", "SPACE_BEFORE_IF_PARENTHESES", "SPACE_BEFORE_WHILE_PARENTHESES", "SPACE_BEFORE_FOR_PARENTHESES", "SPACE_BEFORE_CATCH_PARENTHESES", "SPACE_BEFORE_SWITCH_PARENTHESES", "SPACE_BEFORE_ELSE_KEYWORD", "SPACE_BEFORE_WHILE_KEYWORD", "SPACE_BEFORE_CATCH_KEYWORD", "SPACE_BEFORE_FINALLY_KEYWORD", "SPACE_BEFORE_CLASS_LBRACE", "SPACE_BEFORE_METHOD_LBRACE", "SPACE_BEFORE_IF_LBRACE", "SPACE_BEFORE_ELSE_LBRACE", "SPACE_BEFORE_WHILE_LBRACE", "SPACE_BEFORE_FOR_LBRACE", "SPACE_BEFORE_DO_LBRACE", "SPACE_BEFORE_SWITCH_LBRACE", "SPACE_BEFORE_TRY_LBRACE", "SPACE_BEFORE_CATCH_LBRACE", "SPACE_BEFORE_FINALLY_LBRACE", "SPACE_WITHIN_METHOD_CALL_PARENTHESES", "SPACE_WITHIN_METHOD_PARENTHESES", "SPACE_WITHIN_IF_PARENTHESES", "SPACE_WITHIN_WHILE_PARENTHESES", "SPACE_WITHIN_FOR_PARENTHESES", "SPACE_WITHIN_CATCH_PARENTHESES", "SPACE_WITHIN_SWITCH_PARENTHESES", "SPACE_WITHIN_PARENTHESES", "SPACE_WITHIN_BRACKETS", "SPACE_WITHIN_BRACES", "SPACE_AFTER_COMMA", "SPACE_BEFORE_COMMA", "SPACE_AFTER_SEMICOLON", "SPACE_BEFORE_SEMICOLON", "SPACE_BEFORE_QUEST", "SPACE_AFTER_QUEST", "SPACE_BEFORE_COLON", "SPACE_AFTER_COLON"});
            // The arguments are the settings class, its field name, the checkbox label and the
            // group name. The empty array gives no choice list, so the option is shown as a plain
            // checkbox under the "TypeScript" group.
            codeStyleSettingsCustomizable.showCustomOption(TsCodeStyleSettings.class, "SPACE_BEFORE_TYPE_COLON", "Before type colon", "TypeScript", new Object[0]);
            codeStyleSettingsCustomizable.showCustomOption(TsCodeStyleSettings.class, "SPACE_AFTER_TYPE_COLON", "After type colon", "TypeScript", new Object[0]);
            codeStyleSettingsCustomizable.showCustomOption(TsCodeStyleSettings.class, "SPACES_WITHIN_OBJECT_TYPE_BRACES", "Within object type braces", "TypeScript", new Object[0]);
            codeStyleSettingsCustomizable.showCustomOption(TsCodeStyleSettings.class, "SPACES_WITHIN_UNION_TYPES", "Within union and intersection types", "TypeScript", new Object[0]);
            codeStyleSettingsCustomizable.showCustomOption(TsCodeStyleSettings.class, "SPACE_WITHIN_TYPE_ASSERTION", "Within type assertion", "TypeScript", new Object[0]);
        } else if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.BLANK_LINES_SETTINGS) {
            // One standard option is shown per call; each string names a blank-line count field of
            // CommonCodeStyleSettings.
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"KEEP_BLANK_LINES_IN_CODE"});
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"BLANK_LINES_AFTER_IMPORTS"});
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"BLANK_LINES_AROUND_FIELD"});
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"BLANK_LINES_AROUND_METHOD"});
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"BLANK_LINES_AROUND_CLASS"});
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"BLANK_LINES_AROUND_FIELD_IN_INTERFACE"});
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"BLANK_LINES_AROUND_METHOD_IN_INTERFACE"});
            // The custom function option is placed in the group labelled "Blank Lines", next to
            // the standard counts above.
            codeStyleSettingsCustomizable.showCustomOption(TsCodeStyleSettings.class, "BLANK_LINES_AROUND_FUNCTION", "Blank lines around function", "Blank Lines", new Object[0]);
        } else if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            // Brace styles, wrap modes and multiline alignment all come from standard fields. Only
            // the type-specific wrapping below needs custom fields.
            codeStyleSettingsCustomizable.showStandardOptions(new String[]{"KEEP_LINE_BREAKS", "KEEP_FIRST_COLUMN_COMMENT", "BRACE_STYLE", "CLASS_BRACE_STYLE", "METHOD_BRACE_STYLE", "CALL_PARAMETERS_WRAP", "METHOD_PARAMETERS_WRAP", "BINARY_OPERATION_WRAP", "TERNARY_OPERATION_WRAP", "ARRAY_INITIALIZER_WRAP", "ASSIGNMENT_WRAP", "EXTENDS_LIST_WRAP", "EXTENDS_KEYWORD_WRAP", "FOR_STATEMENT_WRAP", "ALIGN_MULTILINE_PARAMETERS", "ALIGN_MULTILINE_PARAMETERS_IN_CALLS", "ALIGN_MULTILINE_BINARY_OPERATION"});
            // Passing the two arrays WRAP_OPTIONS and WRAP_VALUES turns this field into a
            // drop-down. The label picked at some index is stored as the int at the same index of
            // WRAP_VALUES, so the two arrays must stay the same length and order.
            codeStyleSettingsCustomizable.showCustomOption(TsCodeStyleSettings.class, "UNION_TYPES_WRAP", "Wrap union and intersection types", "TypeScript type wrapping", CodeStyleSettingsCustomizableOptions.getInstance().WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES);
            codeStyleSettingsCustomizable.showCustomOption(TsCodeStyleSettings.class, "OBJECT_TYPES_WRAP", "Wrap object types", "TypeScript type wrapping", CodeStyleSettingsCustomizableOptions.getInstance().WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES);
            // With no choice list this is a checkbox. It belongs to the same "TypeScript type
            // wrapping" group as the two drop-downs above.
            codeStyleSettingsCustomizable.showCustomOption(TsCodeStyleSettings.class, "ALIGN_UNION_TYPES", "Align union and intersection types", "TypeScript type wrapping", new Object[0]);
        }
    }

    /**
     * Only the defaults changed here differ from the platform's; every other field keeps its usual
     * default. Continuation indent is set to 4, and line comments follow the code's indent instead
     * of starting in column one, with a space inserted after the comment marker.
     * ENUM_CONSTANTS_WRAP gets the raw int 5.
     */
    protected void customizeDefaults(@NotNull CommonCodeStyleSettings commonCodeStyleSettings, @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
        indentOptions.CONTINUATION_INDENT_SIZE = 4;
        commonCodeStyleSettings.LINE_COMMENT_AT_FIRST_COLUMN = false;
        commonCodeStyleSettings.LINE_COMMENT_ADD_SPACE = true;
        commonCodeStyleSettings.ENUM_CONSTANTS_WRAP = 5;
    }

    public IndentOptionsEditor getIndentOptionsEditor() {
        // The smart editor shows the continuation indent and smart tabs fields in addition to the
        // basic ones, matching the names listed for INDENT_SETTINGS.
        return new SmartIndentOptionsEditor(this);
    }

    public String getCodeSample(@NotNull LanguageCodeStyleSettingsProvider.SettingsType settingsType) {
        // Each sample is written so that the settings on its tab have something visible to change.
        // The indent sample has no leading whitespace, so all indentation in the preview comes
        // from the indent options. The spacing sample packs operators, type colons, optional
        // parameters, union and intersection types, and the type assertion "<Result>" into single
        // lines. The blank-lines sample places two to four empty lines between items, so the limit
        // and "around" counts visibly add or remove lines. The wrapping sample ends with a union
        // type split before each "|", an object type and an enum, which the custom wrap options
        // act on.
        switch (settingsType) {
            case INDENT_SETTINGS:
                return "interface Service<T> {\nvalue: T;\ntransform(input: T): { result: T; };\n}\n\nfunction use<T>(value: T) {\nswitch (value) {\ndefault:\nreturn value;\n}\n}\n";
            case SPACING_SETTINGS:
                return "type Payload = { id: number; name?: string; tags: string[] };\ntype Result = { value: Payload } | { error: Error } & { retryable: boolean } | null;\n\nconst flags: number = (1 + 2) * 3 & 7 | 8;\nconst enabled = flags > 0 && flags !== 3 || flags == 8;\nconst disabled = !enabled;\nconst asserted = <Result>{ value: { id: 1, tags: [\"alpha\", \"beta\"] } };\nconst makeResult = (payload: Payload): Result => payload ? { value: payload } : null;\nconst label = enabled ? \"ready\" : disabled ? \"disabled\" : \"pending\";\n\nclass Formatter {\nformat(value?: string, count?: number): Result {\nconst payload: Payload = { id: count ? count : 0, name: value, tags: [\"ts\", \"format\"] };\nif ((value && value.length > 0)) { return { value: payload }; } else { return { error: new Error(\"empty\"), retryable: true }; }\nfor (let i = 0; i < payload.tags.length; i++) { this.write(payload.tags[i], payload); }\nwhile (payload.tags.length < 4) { payload.tags.push(\"more\"); }\ndo { payload.tags.pop(); } while (payload.tags.length > 2);\nswitch (value) { case \"skip\": return { error: new Error(\"skip\"), retryable: false }; default: break; }\ntry { return makeResult(payload); } catch (error) { return { error: error as Error, retryable: false }; } finally { this.write(\"done\", payload); }\n}\n\nwrite(label: string, payload: Payload): void {\nthis.send(label, payload.id, payload.tags[0]);\n}\n}\n";
            case BLANK_LINES_SETTINGS:
                return "import { Result } from \"./result\";\n\n\n\ntype Identifier = string;\n\n\ntype Timestamp = number;\n\n\ninterface Service {\nid: Identifier;\n\n\nname: string;\n\n\ntransform(value: string): Result;\n\n\nreset(): void;\n}\n\n\nclass BaseService {\nprotected readonly id: Identifier;\n\n\nprotected readonly createdAt: Timestamp;\n\n\ntransform(value: string): Result {\nconst normalized = value.trim();\n\n\nreturn { value: normalized };\n}\n}\n\n\n\n\nfunction logService(service: Service): void {\nconsole.log(service);\n}\n";
            case WRAPPING_AND_BRACES_SETTINGS:
                return "import {Component} from 'react'\nimport {Rx} from 'rxjs/Observable'\nimport {property1, property2, property3} from './myModule.js'\n\n class Foo extends BarComponent implements BazService, QuuxProvider {\n }\n\n function buzz() { return 0; }\n\n var x = 1, y = 2, foregroundColor = 'transparent', highlightColor = 'lime', font = 'Arial';\n /*\n  Multiline\n    C-style\n      Comment\n  */\n var myLink = {img: \"btn.gif\"},\n     local = true,\n     initial = -1;\n width = 400\n height = 300\n\n var foo = {\n     numbers:['one', 'two', 'three', 'four', 'five', 'six'],\n     data : {a:{id: 123, type: \"String\", isAvailable: true},\nb:{id: 456, type:\"Int\"}},\n // fBar : function (x,y);\n     fOne: function (a, b, c, d, e, f, g, h) {\n         var x = a + b + c + d + e + f + g + h;\n         fTwo(a, b, c, fThree(d, e, f, g, h));\n         var z = a == 'Some string' ? 'yes' : 'no';\n         z = a == 10 ? 'yes' : 'no';\n         var colors = ['red', 'green', 'blue', 'black', 'white', 'gray'];\n         for (j = 0; j < 2; j++) i = a;\n         for (var i = 0; i < colors.length; i++)\n              var colorString = this.numbers[i];\n     },\n\n     chainedCallSample: function (a, b, c, d, e, f) {\n         chainRoot.firstCall(a, b, c, d, e, f, g).secondCall(a, b, c, d).thirdCall(a, b, c, d).fourthCall().q(a).r(a, b).s();\n         chainRoot.x().y()\n             .z();\n     },\n     callArgumentsSample: function () {\n         this.fTwo(\"one\", \"two\", \"three\", \"four\");\n         this.fThree({\n             strA: 'a',\n             strB: 'b',\n             strC: 'c',\n             strD: 'd'\n         }, 'strE');\n         [1, 2, 3].reduce(function (previousValue, currentValue) {\n             return previousValue + currentValue;\n         }, 10);\n     },\n     /**\n      * Function JSDoc. Long lines can be wrapped with 'Comments'/'Wrap at right margin' option\n      * @param {string} a Parameter A description.\n      * @param {string} b Parameter B description. Can extend beyond the right margin.\n      */\n     fTwo: function (a, b, c, d) {\n         foo(a, b, c, d); // Line comment which can be wrapped if long.\n         if (true)\n             return c;\n         if (a == 'one' && (b == 'two' || c == 'three')) {\n             return a + b + c + d;\n         } else return strD;\n         if (a == 'one') {\n             return 1;\n         } else if (a == 'two') {\n             return 2;\n         }\n         var number = -10;\n         while (x < 0) {\n             number = number + 1;\n         }\n         do {\n             number = number + 1;\n         } while (number < 10);\n         return d;\n     },\n\n     fThree: function ({\n                           strA,\n                           strB,\n                           strC,\n                           strD\n                       }, strE) {\n         var number = prompt(\"Enter a number:\", 0);\n         switch (number) {\n             case 0 :\n                 alert(\"Zero\");\n                 break;\n             case 1:\n                 alert(\"One\");\n                 break;\n         }\n         try {\n             a[2] = 10;\n         } catch (e) {\n             alert(\"Failure: \" + e.message);\n         }\n         return strA + strB + strC + strD + strE;\n     }\n };\n type Season =\n     Winter\n     | Spring\n     | Summer\n     | Autumn\n\n enum Seasons {\n     Winter,\n     Spring,\n     Summer,\n     Autumn\n }\n\n type Winter = {\n     snowflakesAmount: number;\n     averageTemperature: number;\n     didGrinchStealChristmas: boolean\n }\n";
            default:
                // Settings types without a sample get empty preview text.
                return "";
        }
    }
}
