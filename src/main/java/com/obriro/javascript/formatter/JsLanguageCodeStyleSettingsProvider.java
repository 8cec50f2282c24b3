/*
 * Provides the JavaScript code-style settings pages: it says which options each page shows, seeds
 * a few defaults, and gives the preview text the formatter reformats. The platform calls
 * customizeSettings with a settings-page type, and the matching branch shows options. Standard
 * options are named by field names of the platform's common or indent settings. Custom options are
 * bound by field name to JsCodeStyleSettings, so each string must match a public field there.
 * customizeDefaults, getIndentOptionsEditor and getCodeSample feed the same pages with starting
 * values, the indent panel and sample code, and no state is kept between calls.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.JsLanguage;
import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.application.options.SmartIndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizableOptions;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless and final, so each method's result depends only on its arguments and on the shared
 * JsLanguage and options singletons it reads.
 */
public final class JsLanguageCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {
    /**
     * Binds this provider to the JsLanguage singleton, so the options below are stored and shown
     * for that language and not for any other.
     */
    @NotNull
    public Language getLanguage() {
        return JsLanguage.INSTANCE;
    }

    /**
     * Chooses options by comparing settingsType against five page types in an if-else chain. Any
     * other type matches no branch and adds nothing. Each standard option is passed in its own
     * one-element array. Each custom option passes the settings class, a field name, a visible
     * label, a group, and extra arguments that carry any value choices.
     */
    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer, @NotNull LanguageCodeStyleSettingsProvider.SettingsType settingsType) {
        if(settingsType == LanguageCodeStyleSettingsProvider.SettingsType.INDENT_SETTINGS) {
            // These names belong to the indent options rather than the common settings; the panel
            // that edits them comes from getIndentOptionsEditor.
            consumer.showStandardOptions(new String[]{"INDENT_SIZE", "CONTINUATION_INDENT_SIZE", "TAB_SIZE", "USE_TAB_CHARACTER", "SMART_TABS", "KEEP_INDENTS_ON_EMPTY_LINES"});
        } else if(settingsType == LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS) {
            // Spacing page: the operator spacing toggles come first, then the spaces before
            // parentheses, before keywords and before left braces, then the spaces within
            // brackets, and last the punctuation options for commas, semicolons, '?' and ':'.
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_ASSIGNMENT_OPERATORS"});
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_LOGICAL_OPERATORS"});
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_EQUALITY_OPERATORS"});
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_RELATIONAL_OPERATORS"});
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_ADDITIVE_OPERATORS"});
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_MULTIPLICATIVE_OPERATORS"});
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_BITWISE_OPERATORS"});
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_SHIFT_OPERATORS"});
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_UNARY_OPERATOR"});
            consumer.showStandardOptions(new String[]{"SPACE_AROUND_LAMBDA_ARROW"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_METHOD_CALL_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_METHOD_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_IF_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_WHILE_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_FOR_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_CATCH_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_SWITCH_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_ELSE_KEYWORD"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_WHILE_KEYWORD"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_CATCH_KEYWORD"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_FINALLY_KEYWORD"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_CLASS_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_METHOD_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_IF_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_ELSE_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_WHILE_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_FOR_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_DO_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_SWITCH_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_TRY_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_CATCH_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_FINALLY_LBRACE"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_METHOD_CALL_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_METHOD_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_IF_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_WHILE_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_FOR_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_CATCH_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_SWITCH_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_PARENTHESES"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_BRACKETS"});
            consumer.showStandardOptions(new String[]{"SPACE_WITHIN_BRACES"});
            consumer.showStandardOptions(new String[]{"SPACE_AFTER_COMMA"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_COMMA"});
            consumer.showStandardOptions(new String[]{"SPACE_AFTER_SEMICOLON"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_SEMICOLON"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_QUEST"});
            consumer.showStandardOptions(new String[]{"SPACE_AFTER_QUEST"});
            consumer.showStandardOptions(new String[]{"SPACE_BEFORE_COLON"});
            consumer.showStandardOptions(new String[]{"SPACE_AFTER_COLON"});
            // Custom spacing toggles, all in the platform's "other" spacing group. The empty
            // trailing array passes no value list. The string must name a field of
            // JsCodeStyleSettings, or the option cannot bind to anything.
            consumer.showCustomOption(JsCodeStyleSettings.class, "SPACE_BEFORE_PROPERTY_COLON", "Before property name-value separator ':'", CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
            consumer.showCustomOption(JsCodeStyleSettings.class, "SPACE_AFTER_PROPERTY_COLON", "After property name-value separator ':'", CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
            consumer.showCustomOption(JsCodeStyleSettings.class, "SPACE_AFTER_DOTS_IN_REST_PARAMETER", "After '...' in rest/spread", CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
            consumer.showCustomOption(JsCodeStyleSettings.class, "SPACE_BEFORE_GENERATOR_MULT", "Before '*' in generator", CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
            consumer.showCustomOption(JsCodeStyleSettings.class, "SPACE_AFTER_GENERATOR_MULT", "After '*' in generator", CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
            // Separate from the standard method-declaration parenthesis option, it is labelled for
            // the space before a function's left parenthesis.
            consumer.showCustomOption(JsCodeStyleSettings.class, "SPACE_BEFORE_FUNCTION_LEFT_PARENTH", "Before function left parenthesis", CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
        } else if(settingsType == LanguageCodeStyleSettingsProvider.SettingsType.BLANK_LINES_SETTINGS) {
            // Blank-lines page: standard counts for code, imports, fields, methods and classes.
            // The function count below is kept in the JavaScript-specific settings instead.
            consumer.showStandardOptions(new String[]{"KEEP_BLANK_LINES_IN_CODE"});
            consumer.showStandardOptions(new String[]{"BLANK_LINES_AFTER_IMPORTS"});
            consumer.showStandardOptions(new String[]{"BLANK_LINES_AROUND_FIELD"});
            consumer.showStandardOptions(new String[]{"BLANK_LINES_AROUND_METHOD"});
            consumer.showStandardOptions(new String[]{"BLANK_LINES_AROUND_CLASS"});
            // Placed in the platform's blank-lines group, so it is listed next to the standard
            // counts above even though it lives in JsCodeStyleSettings.
            consumer.showCustomOption(JsCodeStyleSettings.class, "BLANK_LINES_AROUND_FUNCTION", "Blank lines around function", CodeStyleSettingsCustomizableOptions.getInstance().BLANK_LINES, new Object[0]);
        } else if(settingsType == LanguageCodeStyleSettingsProvider.SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            // Wrapping-and-braces page: first the line-break and brace-placement options, then the
            // wrap modes for calls, parameters, chains, operators and arrays. Next come the
            // parenthesis-placement and alignment options, and last the assignment, for-statement
            // and extends-list wrapping.
            consumer.showStandardOptions(new String[]{"KEEP_LINE_BREAKS"});
            consumer.showStandardOptions(new String[]{"KEEP_FIRST_COLUMN_COMMENT"});
            consumer.showStandardOptions(new String[]{"BRACE_STYLE"});
            consumer.showStandardOptions(new String[]{"CLASS_BRACE_STYLE"});
            consumer.showStandardOptions(new String[]{"METHOD_BRACE_STYLE"});
            consumer.showStandardOptions(new String[]{"ELSE_ON_NEW_LINE"});
            consumer.showStandardOptions(new String[]{"WHILE_ON_NEW_LINE"});
            consumer.showStandardOptions(new String[]{"CATCH_ON_NEW_LINE"});
            consumer.showStandardOptions(new String[]{"FINALLY_ON_NEW_LINE"});
            consumer.showStandardOptions(new String[]{"INDENT_CASE_FROM_SWITCH"});
            consumer.showStandardOptions(new String[]{"CALL_PARAMETERS_WRAP"});
            consumer.showStandardOptions(new String[]{"METHOD_PARAMETERS_WRAP"});
            consumer.showStandardOptions(new String[]{"METHOD_CALL_CHAIN_WRAP"});
            consumer.showStandardOptions(new String[]{"BINARY_OPERATION_WRAP"});
            consumer.showStandardOptions(new String[]{"TERNARY_OPERATION_WRAP"});
            consumer.showStandardOptions(new String[]{"ARRAY_INITIALIZER_WRAP"});
            consumer.showStandardOptions(new String[]{"WRAP_LONG_LINES"});
            consumer.showStandardOptions(new String[]{"METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE"});
            consumer.showStandardOptions(new String[]{"METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE"});
            consumer.showStandardOptions(new String[]{"CALL_PARAMETERS_LPAREN_ON_NEXT_LINE"});
            consumer.showStandardOptions(new String[]{"CALL_PARAMETERS_RPAREN_ON_NEXT_LINE"});
            consumer.showStandardOptions(new String[]{"ALIGN_MULTILINE_PARAMETERS"});
            consumer.showStandardOptions(new String[]{"ALIGN_MULTILINE_PARAMETERS_IN_CALLS"});
            consumer.showStandardOptions(new String[]{"ALIGN_MULTILINE_BINARY_OPERATION"});
            consumer.showStandardOptions(new String[]{"BINARY_OPERATION_SIGN_ON_NEXT_LINE"});
            consumer.showStandardOptions(new String[]{"TERNARY_OPERATION_SIGNS_ON_NEXT_LINE"});
            consumer.showStandardOptions(new String[]{"ALIGN_MULTILINE_TERNARY_OPERATION"});
            consumer.showStandardOptions(new String[]{"ASSIGNMENT_WRAP"});
            consumer.showStandardOptions(new String[]{"PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE"});
            consumer.showStandardOptions(new String[]{"PARENTHESES_EXPRESSION_LPAREN_WRAP"});
            consumer.showStandardOptions(new String[]{"PARENTHESES_EXPRESSION_RPAREN_WRAP"});
            consumer.showStandardOptions(new String[]{"FOR_STATEMENT_WRAP"});
            consumer.showStandardOptions(new String[]{"ALIGN_MULTILINE_FOR"});
            consumer.showStandardOptions(new String[]{"EXTENDS_LIST_WRAP"});
            consumer.showStandardOptions(new String[]{"ALIGN_MULTILINE_EXTENDS_LIST"});
            consumer.showStandardOptions(new String[]{"EXTENDS_KEYWORD_WRAP"});
            // Passes the platform's wrap labels with WRAP_VALUES as the choice list, so the field
            // holds one of the platform's wrap constants. Same layout is used for variable
            // declarators and module specifiers below.
            consumer.showCustomOption(JsCodeStyleSettings.class, "OBJECT_LITERAL_WRAP", "Wrap object entries", null, new Object[]{CodeStyleSettingsCustomizableOptions.getInstance().WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES});
            // The label and value arrays are paired by index: "No property alignment" stores 0,
            // "Line up values" stores 1 and "Line up colons" stores 2. Adding a choice means
            // extending both arrays in step, or a label ends up without a value.
            consumer.showCustomOption(JsCodeStyleSettings.class, "ALIGN_OBJECT_PROPERTIES", "Object property alignment", "JS object entries", new Object[]{new String[]{"No property alignment", "Line up values", "Line up colons"}, new int[]{0, 1, 2}});
            consumer.showCustomOption(JsCodeStyleSettings.class, "VAR_DECLARATION_WRAP", "Wrap variable declarators", null, new Object[]{CodeStyleSettingsCustomizableOptions.getInstance().WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES});
            // Two paired choices: "Keep natural spacing" stores 0 and "Line up initializers"
            // stores 1.
            consumer.showCustomOption(JsCodeStyleSettings.class, "ALIGN_VAR_STATEMENTS", "Variable value alignment", "JS variable lists", new Object[]{new String[]{"Keep natural spacing", "Line up initializers"}, new int[]{0, 1}});
            consumer.showCustomOption(JsCodeStyleSettings.class, "IMPORTS_WRAP", "Wrap module specifiers", null, new Object[]{CodeStyleSettingsCustomizableOptions.getInstance().WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES});
            // No choice list is given, so this is an on/off option, grouped under the "JS modules"
            // heading next to the import wrapping above.
            consumer.showCustomOption(JsCodeStyleSettings.class, "ALIGN_IMPORTS", "Align module member lists", "JS modules", new Object[0]);
            // Filed in the platform's call-chain wrapping group, so it sits with the standard
            // chain-wrap option and not in a group of its own.
            consumer.showCustomOption(JsCodeStyleSettings.class, "CHAINED_CALL_DOT_ON_NEW_LINE", "Start wrapped calls with dot", CodeStyleSettingsCustomizableOptions.getInstance().WRAPPING_CALL_CHAIN, new Object[0]);
        } else if(settingsType == LanguageCodeStyleSettingsProvider.SettingsType.COMMENTER_SETTINGS) {
            // Commenter page: whether line and block comments start at column one, and whether a
            // space follows the comment marker.
            consumer.showStandardOptions(new String[]{"LINE_COMMENT_AT_FIRST_COLUMN"});
            consumer.showStandardOptions(new String[]{"BLOCK_COMMENT_AT_FIRST_COLUMN"});
            consumer.showStandardOptions(new String[]{"LINE_COMMENT_ADD_SPACE"});
            consumer.showStandardOptions(new String[]{"BLOCK_COMMENT_ADD_SPACE"});
        }

    }

    /**
     * Overrides only these four values when the default settings are built; every other option
     * keeps the platform's own default.
     */
    protected void customizeDefaults(@NotNull CommonCodeStyleSettings commonSettings, @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
        // Continuation indent of 4.
        indentOptions.CONTINUATION_INDENT_SIZE = 4;
        // Keeps existing line breaks and keeps comments that start in the first column where they
        // are, so reformatting does not join lines or re-indent such comments by default.
        commonSettings.KEEP_LINE_BREAKS = true;
        commonSettings.KEEP_FIRST_COLUMN_COMMENT = true;
        // Comment actions put line comments at column one by default.
        commonSettings.LINE_COMMENT_AT_FIRST_COLUMN = true;
    }

    /**
     * Returns a new editor each call. It is built on this provider, and its fields cover the
     * smart-tab and continuation values listed on the indent page.
     */
    public IndentOptionsEditor getIndentOptionsEditor() {
        return new SmartIndentOptionsEditor(this);
    }

    /**
     * The spacing page gets a long, irregular sample: imports, a class header, an object literal
     * with nested data, chained calls, ternaries, loops, if/else, while, do-while, switch, and
     * try/catch. It also has spacing quirks such as "j ++", "case 0 :" and two statements on one
     * line that the preview reformats. Every other page type, including wrapping and blank lines,
     * falls to the short sample, which has a class with a field, a method, a nested function, a
     * ternary and a first-column comment.
     */
    public String getCodeSample(@NotNull LanguageCodeStyleSettingsProvider.SettingsType settingsType) {
        return settingsType == LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS?"import {Component} from 'react'\nimport {Rx} from 'rxjs/Observable'\nimport {property1, property2, property3} from './myModule.js'\n\nclass Foo extends BarComponent implements BazService, QuuxProvider {\n}\n\nfunction buzz() { return 0; }\nvar x = 1, y = 2, foregroundColor = 'transparent', highlightColor = 'lime', font = 'Arial';\n/*\n Multiline\n   C-style\n     Comment\n */\nvar myLink  = {img: \"btn.gif\"},\n    local   = true,\n    initial = -1;\nwidth = 400\nheight = 300\n\nvar foo = {\n    numbers:['one', 'two', 'three', 'four', 'five', 'six'],\n    data : {a:{id: 123, type: \"String\", isAvailable: true},\nb:{id: 456, type:\"Int\"}},\n// fBar : function (x,y);\n    fOne:function(a, b, c, d, e, f, g, h) {\n        var x = a + b + c + d + e + f + g + h;\n        fTwo(a, b, c, fThree(d, e, f, g, h));\n        var z = a == 'Some string' ? 'yes' : 'no';\n        z = a == 10 ? 'yes' : 'no';\n        var colors = ['red', 'green', 'blue', 'black', 'white', 'gray'];\n        for (j = 0; j < 2; j ++) i = a;        for (var i = 0; i < colors.length; i++)\n             var colorString = this.numbers[i];\n    },\n\n chainedCallSample: function(a,b,c,d,e,f) {\n        chainRoot.firstCall(a,b,c,d,e,f,g).secondCall(a,b,c,d).thirdCall(a,b,c,d).fourthCall().q(a).r(a,b).s();\n        chainRoot.x().y()\n        .z();\n    },\n callArgumentsSample: function () {\n    this.fTwo(\"one\", \"two\", \"three\", \"four\");\n    this.fThree({\n      strA: 'a',\n      strB: 'b',\n      strC: 'c',\n      strD: 'd'\n    }, 'strE');\n    [1, 2, 3].reduce(function (previousValue, currentValue) {\n      return previousValue + currentValue;\n    }, 10);\n  },\n    /**\n     * Function JSDoc. Long lines can be wrapped with 'Comments'/'Wrap at right margin' option\n     * @param {string} a Parameter A description.\n     * @param {string} b Parameter B description. Can extend beyond the right margin.\n     */\n    fTwo:function(a, b, c, d) {\n        foo(a, b, c, d); // Line comment which can be wrapped if long.\n        if (true)\n            return c;\n        if (a == 'one' && (b == 'two' || c == 'three')) {\n            return a + b + c + d;\n        } else return strD;\n        if (a == 'one') {\n            return 1;\n        }\n        else if(a == 'two') {\n            return 2;\n        }\n        var number = -10;\n        while (x < 0) {\n            number = number + 1;\n        }\n        do {\n            number = number + 1;\n        } while (number < 10);\n        return d;\n    },\n\n    fThree:function({strA, strB, strC, strD}, strE) {\n        var number = prompt(\"Enter a number:\", 0);\n        switch (number) {\n            case 0 :\n                alert(\"Zero\");\n                break;\n            case 1:\n                alert(\"One\");\n                break;\n        }\n        try {\n            a[2] = 10;\n        }\n        catch(e) {\n            alert(\"Failure: \" + e.message);\n        }\n        return strA + strB + strC + strD + strE;\n    }\n};\n":"import {foo, bar} from 'lib';\n\nclass User {\n    name = 'Object';\n\n    getName() {\n        function inner(a, b) {\n// formatter anchor comment\n            return a > b ? foo(a, b) : bar(this.name);\n        }\n\n        inner(1, 2);\n    }\n}\n";
    }
}
