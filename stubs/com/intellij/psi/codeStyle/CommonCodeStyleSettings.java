package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code CommonCodeStyleSettings}: the language-independent options, as plain fields. */
public class CommonCodeStyleSettings {

    // wrap policies (bit values)
    public static final int DO_NOT_WRAP = 0x00;
    public static final int WRAP_AS_NEEDED = 0x01;
    public static final int WRAP_ALWAYS = 0x02;
    public static final int WRAP_ON_EVERY_ITEM = 0x04;

    // brace styles
    public static final int END_OF_LINE = 1;
    /**
     * Brace style 2, which the platform names NEXT_LINE, has no constant in this stub.
     */
    public static final int NEXT_LINE_SHIFTED = 3;
    public static final int NEXT_LINE_SHIFTED2 = 4;
    public static final int NEXT_LINE_IF_WRAPPED = 5;

    /** Stand-in for the IntelliJ Platform's {@code CommonCodeStyleSettings.IndentOptions}: indent and tab sizes in columns. */
    public static class IndentOptions {
        public int INDENT_SIZE = 4;
        public int CONTINUATION_INDENT_SIZE = 8;
        public int TAB_SIZE = 4;
        public boolean USE_TAB_CHARACTER = false;
    }

    private final Language language;
    private final IndentOptions indentOptions = new IndentOptions();

    // line breaks and blank lines
    public boolean KEEP_LINE_BREAKS = true;
    public boolean KEEP_FIRST_COLUMN_COMMENT = true;
    public int KEEP_BLANK_LINES_IN_CODE = 2;
    public int KEEP_BLANK_LINES_IN_DECLARATIONS = 2;
    public int KEEP_BLANK_LINES_BEFORE_RBRACE = 2;
    public int BLANK_LINES_BEFORE_IMPORTS = 1;
    public int BLANK_LINES_AFTER_IMPORTS = 1;
    public int BLANK_LINES_AROUND_CLASS = 1;
    public int BLANK_LINES_AROUND_FIELD = 0;
    public int BLANK_LINES_AROUND_METHOD = 1;
    public int BLANK_LINES_AROUND_FIELD_IN_INTERFACE = 0;
    public int BLANK_LINES_AROUND_METHOD_IN_INTERFACE = 1;

    // comments
    public boolean LINE_COMMENT_AT_FIRST_COLUMN = true;
    public boolean LINE_COMMENT_ADD_SPACE = false;

    // braces and placement
    public int BRACE_STYLE = END_OF_LINE;
    public int CLASS_BRACE_STYLE = END_OF_LINE;
    public int METHOD_BRACE_STYLE = END_OF_LINE;
    public boolean ELSE_ON_NEW_LINE = false;
    public boolean WHILE_ON_NEW_LINE = false;
    public boolean CATCH_ON_NEW_LINE = false;
    public boolean FINALLY_ON_NEW_LINE = false;
    public boolean INDENT_CASE_FROM_SWITCH = true;

    // wrapping
    public int METHOD_PARAMETERS_WRAP = DO_NOT_WRAP;
    public int CALL_PARAMETERS_WRAP = DO_NOT_WRAP;
    public int ARRAY_INITIALIZER_WRAP = DO_NOT_WRAP;
    public int TERNARY_OPERATION_WRAP = DO_NOT_WRAP;
    public int FOR_STATEMENT_WRAP = DO_NOT_WRAP;
    public int ASSIGNMENT_WRAP = DO_NOT_WRAP;
    public int BINARY_OPERATION_WRAP = DO_NOT_WRAP;
    public int EXTENDS_LIST_WRAP = DO_NOT_WRAP;
    public int EXTENDS_KEYWORD_WRAP = DO_NOT_WRAP;
    public int METHOD_CALL_CHAIN_WRAP = DO_NOT_WRAP;
    public int ENUM_CONSTANTS_WRAP = DO_NOT_WRAP;
    public boolean METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
    public boolean METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
    public boolean CALL_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
    public boolean CALL_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
    public boolean PARENTHESES_EXPRESSION_LPAREN_WRAP = false;
    public boolean PARENTHESES_EXPRESSION_RPAREN_WRAP = false;
    public boolean BINARY_OPERATION_SIGN_ON_NEXT_LINE = false;
    public boolean TERNARY_OPERATION_SIGNS_ON_NEXT_LINE = false;
    public boolean PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE = false;

    // alignment
    public boolean ALIGN_MULTILINE_PARAMETERS = true;
    public boolean ALIGN_MULTILINE_PARAMETERS_IN_CALLS = false;
    public boolean ALIGN_MULTILINE_FOR = true;
    public boolean ALIGN_MULTILINE_TERNARY_OPERATION = false;
    public boolean ALIGN_MULTILINE_BINARY_OPERATION = false;
    public boolean ALIGN_MULTILINE_EXTENDS_LIST = false;

    // spaces around operators
    public boolean SPACE_AROUND_ASSIGNMENT_OPERATORS = true;
    public boolean SPACE_AROUND_LOGICAL_OPERATORS = true;
    public boolean SPACE_AROUND_EQUALITY_OPERATORS = true;
    public boolean SPACE_AROUND_RELATIONAL_OPERATORS = true;
    public boolean SPACE_AROUND_BITWISE_OPERATORS = true;
    public boolean SPACE_AROUND_ADDITIVE_OPERATORS = true;
    public boolean SPACE_AROUND_MULTIPLICATIVE_OPERATORS = true;
    public boolean SPACE_AROUND_SHIFT_OPERATORS = true;
    public boolean SPACE_AROUND_UNARY_OPERATOR = false;
    public boolean SPACE_AROUND_LAMBDA_ARROW = true;

    // spaces before parentheses
    public boolean SPACE_BEFORE_METHOD_CALL_PARENTHESES = false;
    public boolean SPACE_BEFORE_METHOD_PARENTHESES = false;
    public boolean SPACE_BEFORE_IF_PARENTHESES = true;
    public boolean SPACE_BEFORE_FOR_PARENTHESES = true;
    public boolean SPACE_BEFORE_WHILE_PARENTHESES = true;
    public boolean SPACE_BEFORE_SWITCH_PARENTHESES = true;
    public boolean SPACE_BEFORE_CATCH_PARENTHESES = true;

    // spaces before left braces
    public boolean SPACE_BEFORE_CLASS_LBRACE = true;
    public boolean SPACE_BEFORE_METHOD_LBRACE = true;
    public boolean SPACE_BEFORE_IF_LBRACE = true;
    public boolean SPACE_BEFORE_ELSE_LBRACE = true;
    public boolean SPACE_BEFORE_WHILE_LBRACE = true;
    public boolean SPACE_BEFORE_FOR_LBRACE = true;
    public boolean SPACE_BEFORE_DO_LBRACE = true;
    public boolean SPACE_BEFORE_SWITCH_LBRACE = true;
    public boolean SPACE_BEFORE_TRY_LBRACE = true;
    public boolean SPACE_BEFORE_CATCH_LBRACE = true;
    public boolean SPACE_BEFORE_FINALLY_LBRACE = true;

    // spaces before keywords
    public boolean SPACE_BEFORE_ELSE_KEYWORD = true;
    public boolean SPACE_BEFORE_WHILE_KEYWORD = true;
    public boolean SPACE_BEFORE_CATCH_KEYWORD = true;
    public boolean SPACE_BEFORE_FINALLY_KEYWORD = true;

    // spaces within
    public boolean SPACE_WITHIN_METHOD_CALL_PARENTHESES = false;
    public boolean SPACE_WITHIN_METHOD_PARENTHESES = false;
    public boolean SPACE_WITHIN_IF_PARENTHESES = false;
    public boolean SPACE_WITHIN_WHILE_PARENTHESES = false;
    public boolean SPACE_WITHIN_FOR_PARENTHESES = false;
    public boolean SPACE_WITHIN_CATCH_PARENTHESES = false;
    public boolean SPACE_WITHIN_SWITCH_PARENTHESES = false;
    public boolean SPACE_WITHIN_PARENTHESES = false;
    public boolean SPACE_WITHIN_BRACKETS = false;
    public boolean SPACE_WITHIN_BRACES = false;

    // other spaces
    public boolean SPACE_AFTER_COMMA = true;
    public boolean SPACE_BEFORE_COMMA = false;
    public boolean SPACE_AFTER_SEMICOLON = true;
    public boolean SPACE_BEFORE_SEMICOLON = false;
    public boolean SPACE_BEFORE_QUEST = true;
    public boolean SPACE_AFTER_QUEST = true;
    public boolean SPACE_BEFORE_COLON = true;
    public boolean SPACE_AFTER_COLON = true;

    public CommonCodeStyleSettings(@Nullable Language language) {
        this.language = language;
    }

    public @Nullable Language getLanguage() {
        return language;
    }

    /**
     * Always non-null here because the options object is created with the settings; on the
     * platform the indent options can be null until initIndentOptions is called.
     */
    public @NotNull IndentOptions getIndentOptions() {
        return indentOptions;
    }
}
