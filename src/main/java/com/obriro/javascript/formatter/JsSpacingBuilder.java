/*
 * Turns JavaScript code style settings into formatter spacing rules. The constructor reads the
 * common and the JavaScript-specific settings once, keeps them in fields, and registers token-pair
 * rules. Later changes to those settings objects are not reflected in rules already registered.
 * The remaining methods build Spacing objects or return plain flags and counts from the same two
 * fields, for callers that choose spacing outside the token rules. SpacingBuilder applies the
 * first registered rule that matches a pair of blocks, so the order of registration decides
 * precedence.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.lexer.JsTokenType;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

final class JsSpacingBuilder extends SpacingBuilder {
  /**
   * Common options stored under JsLanguage; most rules and accessors read from here.
   */
  private final CommonCodeStyleSettings commonSettings;
  /**
   * JavaScript-only options such as function blank lines, import braces and generator asterisks.
   */
  private final JsCodeStyleSettings jsSettings;

  JsSpacingBuilder(CodeStyleSettings settings) {
    super(settings, JsLanguage.INSTANCE);
    commonSettings = settings.getCommonSettings(JsLanguage.INSTANCE);
    jsSettings = settings.getCustomSettings(JsCodeStyleSettings.class);

    // With SPACE_BEFORE_QUEST false and SPACE_AFTER_QUEST true, `a ?b` becomes `a? b`; ':' follows
    // its own pair of flags the same way.
    before(JsTokenType.COLON).spaceIf(commonSettings.SPACE_BEFORE_COLON);
    after(JsTokenType.COLON).spaceIf(commonSettings.SPACE_AFTER_COLON);
    before(JsTokenType.QUEST).spaceIf(commonSettings.SPACE_BEFORE_QUEST);
    after(JsTokenType.QUEST).spaceIf(commonSettings.SPACE_AFTER_QUEST);

    after(JsTokenType.COMMA).spaceIf(commonSettings.SPACE_AFTER_COMMA);
    before(JsTokenType.COMMA).spaceIf(commonSettings.SPACE_BEFORE_COMMA);

    before(JsTokenType.SEMICOLON).spaceIf(commonSettings.SPACE_BEFORE_SEMICOLON);

    // These four rules and the three after them use no setting at all, so `a . b` becomes `a.b`
    // and `( x )` becomes `(x )`.
    noSpaceBefore(JsTokenType.DOT);
    noSpaceBefore(JsTokenType.RPAR);
    noSpaceBefore(JsTokenType.RBRACKET);
    noSpaceBefore(JsTokenType.RBRACE);

    noSpaceAfter(JsTokenType.LPAR);
    noSpaceAfter(JsTokenType.LBRACKET);
    noSpaceAfter(JsTokenType.DOT);

    // import/export keyword followed by exactly one space
    after(JsTokenType.IMPORT_KEYWORD).spaces(1);
    after(JsTokenType.EXPORT_KEYWORD).spaces(1);
    // one space around 'from'
    around(JsTokenType.FROM_KEYWORD).spaces(1);
    // one space between closing brace of named imports/exports and 'from'
    between(JsTokenType.RBRACE, JsTokenType.FROM_KEYWORD).spaces(1);

    // Space between a keyword and its '(' follows the matching option: true gives `if (x)`, false
    // gives `if(x)`.
    beforeParenthesis(JsTokenType.IF_KEYWORD, commonSettings.SPACE_BEFORE_IF_PARENTHESES);
    beforeParenthesis(JsTokenType.FOR_KEYWORD, commonSettings.SPACE_BEFORE_FOR_PARENTHESES);
    beforeParenthesis(JsTokenType.WHILE_KEYWORD, commonSettings.SPACE_BEFORE_WHILE_PARENTHESES);
    beforeParenthesis(JsTokenType.SWITCH_KEYWORD, commonSettings.SPACE_BEFORE_SWITCH_PARENTHESES);
    beforeParenthesis(JsTokenType.CATCH_KEYWORD, commonSettings.SPACE_BEFORE_CATCH_PARENTHESES);
    // 'with' has no option and always gets exactly one space before '('.
    beforeParenthesis(JsTokenType.WITH_KEYWORD);

    // Covers a keyword that follows a closing brace on the same line, such as `} else` or `}
    // catch`.
    between(JsTokenType.RBRACE, JsTokenType.ELSE_KEYWORD).spaceIf(commonSettings.SPACE_BEFORE_ELSE_KEYWORD);
    between(JsTokenType.RBRACE, JsTokenType.FINALLY_KEYWORD).spaceIf(commonSettings.SPACE_BEFORE_FINALLY_KEYWORD);
    between(JsTokenType.RBRACE, JsTokenType.WHILE_KEYWORD).spaceIf(commonSettings.SPACE_BEFORE_WHILE_KEYWORD);
    between(JsTokenType.RBRACE, JsTokenType.CATCH_KEYWORD).spaceIf(commonSettings.SPACE_BEFORE_CATCH_KEYWORD);

    // Any '{' not matched by an earlier rule takes the method-brace option; spaceBeforeBrace gives
    // callers the context-specific choice instead.
    before(JsTokenType.LBRACE).spaceIf(commonSettings.SPACE_BEFORE_METHOD_LBRACE);
    // Requires at least one line break after '{' and ';' and before '}', keeping existing breaks
    // and blank lines as the settings allow.
    after(JsTokenType.LBRACE).lineBreakInCode();
    before(JsTokenType.RBRACE).lineBreakInCode();
    after(JsTokenType.SEMICOLON).lineBreakInCode();
  }

  /**
   * Each factory below passes minimum and maximum spaces, then minimum line feeds, then the
   * keep-line-breaks and keep-blank-lines settings.
   */
  Spacing noSpaces() {
    return Spacing.createSpacing(0, 0, 0, commonSettings.KEEP_LINE_BREAKS,
                                 commonSettings.KEEP_BLANK_LINES_IN_CODE);
  }

  Spacing oneSpace() {
    return Spacing.createSpacing(1, 1, 0, commonSettings.KEEP_LINE_BREAKS,
                                 commonSettings.KEEP_BLANK_LINES_IN_CODE);
  }

  Spacing lineBreak() {
    return Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS,
                                 commonSettings.KEEP_BLANK_LINES_IN_CODE);
  }

  /**
   * Two line feeds, which leaves one empty line between the two blocks.
   */
  Spacing blankLine() {
    return Spacing.createSpacing(0, 0, 2, commonSettings.KEEP_LINE_BREAKS,
                                 commonSettings.KEEP_BLANK_LINES_IN_CODE);
  }

  Spacing spaces(boolean withSpace) {
    return withSpace ? oneSpace() : noSpaces();
  }

  Spacing spacesAfterSemicolon() {
    return spaces(commonSettings.SPACE_AFTER_SEMICOLON);
  }

  /**
   * Values below one are raised to one, so lineBreaks(0) still forces a break and lineBreaks(3)
   * leaves two empty lines.
   */
  Spacing lineBreaks(int minLineFeeds) {
    return Spacing.createSpacing(0, 0, Math.max(1, minLineFeeds),
                                 commonSettings.KEEP_LINE_BREAKS,
                                 commonSettings.KEEP_BLANK_LINES_IN_CODE);
  }

  /**
   * True when either first-column option is set.
   */
  boolean lineCommentAtFirstColumn() {
    return commonSettings.LINE_COMMENT_AT_FIRST_COLUMN || commonSettings.KEEP_FIRST_COLUMN_COMMENT;
  }

  int blankLinesAroundMethod() {
    return commonSettings.BLANK_LINES_AROUND_METHOD;
  }

  int blankLinesAroundField() {
    return commonSettings.BLANK_LINES_AROUND_FIELD;
  }

  int blankLinesAroundClass() {
    return commonSettings.BLANK_LINES_AROUND_CLASS;
  }

  int blankLinesAfterImports() {
    return commonSettings.BLANK_LINES_AFTER_IMPORTS;
  }

  /**
   * Read from the JavaScript-specific settings, unlike the blank-line counts above.
   */
  int blankLinesAroundFunction() {
    return jsSettings.BLANK_LINES_AROUND_FUNCTION;
  }

  boolean spaceBeforeMethodCallParentheses() {
    return commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES;
  }

  boolean spaceBeforeMethodParentheses() {
    return commonSettings.SPACE_BEFORE_METHOD_PARENTHESES;
  }

  boolean spaceWithinArgumentParentheses() {
    return commonSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES;
  }

  boolean spaceWithinParameterParentheses() {
    return commonSettings.SPACE_WITHIN_METHOD_PARENTHESES;
  }

  boolean spaceWithinIfParentheses() {
    return commonSettings.SPACE_WITHIN_IF_PARENTHESES;
  }

  boolean spaceWithinWhileParentheses() {
    return commonSettings.SPACE_WITHIN_WHILE_PARENTHESES;
  }

  boolean spaceWithinForParentheses() {
    return commonSettings.SPACE_WITHIN_FOR_PARENTHESES;
  }

  boolean spaceWithinCatchParentheses() {
    return commonSettings.SPACE_WITHIN_CATCH_PARENTHESES;
  }

  boolean spaceWithinSwitchParentheses() {
    return commonSettings.SPACE_WITHIN_SWITCH_PARENTHESES;
  }

  boolean spaceWithinParentheses() {
    return commonSettings.SPACE_WITHIN_PARENTHESES;
  }

  boolean spaceWithinBrackets() {
    return commonSettings.SPACE_WITHIN_BRACKETS;
  }

  boolean spaceWithinBraces() {
    return commonSettings.SPACE_WITHIN_BRACES;
  }

  /**
   * This accessor and the ones after it read the JavaScript-specific settings rather than the
   * common ones.
   */
  boolean spaceWithinImports() {
    return jsSettings.SPACES_WITHIN_IMPORTS;
  }

  boolean spaceAfterRestSpreadDots() {
    return jsSettings.SPACE_AFTER_DOTS_IN_REST_PARAMETER;
  }

  boolean spaceBeforeGeneratorAsterisk() {
    return jsSettings.SPACE_BEFORE_GENERATOR_MULT;
  }

  boolean spaceAfterGeneratorAsterisk() {
    return jsSettings.SPACE_AFTER_GENERATOR_MULT;
  }

  boolean spaceBeforeFunctionLeftParenthesis() {
    return jsSettings.SPACE_BEFORE_FUNCTION_LEFT_PARENTH;
  }

  boolean spaceBeforePropertyColon() {
    return jsSettings.SPACE_BEFORE_PROPERTY_COLON;
  }

  boolean spaceAfterPropertyColon() {
    return jsSettings.SPACE_AFTER_PROPERTY_COLON;
  }

  /**
   * A LOOP_STATEMENT uses the while option, and FUNCTION or any other context falls back to the
   * method-brace option; a null context throws, as switching on a null enum does.
   */
  boolean spaceBeforeBrace(@NotNull JsFormatContext ownerContext) {
    return switch (ownerContext) {
      case CLASS_BODY -> commonSettings.SPACE_BEFORE_CLASS_LBRACE;
      case IF_STATEMENT -> commonSettings.SPACE_BEFORE_IF_LBRACE;
      case FOR_STATEMENT -> commonSettings.SPACE_BEFORE_FOR_LBRACE;
      case LOOP_STATEMENT -> commonSettings.SPACE_BEFORE_WHILE_LBRACE;
      case SWITCH_STATEMENT -> commonSettings.SPACE_BEFORE_SWITCH_LBRACE;
      case TRY_STATEMENT -> commonSettings.SPACE_BEFORE_TRY_LBRACE;
      case CATCH_SECTION -> commonSettings.SPACE_BEFORE_CATCH_LBRACE;
      case FUNCTION -> commonSettings.SPACE_BEFORE_METHOD_LBRACE;
      default -> commonSettings.SPACE_BEFORE_METHOD_LBRACE;
    };
  }

  /**
   * Adds one around-rule per token type, in the order the set returns them.
   */
  private void spacesAround(TokenSet tokens, boolean withSpace) {
    for (IElementType type : tokens.getTypes()) {
      around(type).spaceIf(withSpace);
    }
  }

  @SuppressWarnings("SameParameterValue")
  private void spacesAround(IElementType tokenType, boolean withSpace) {
    around(tokenType).spaceIf(withSpace);
  }

  private void noSpaceBefore(IElementType tokenType) {
    before(tokenType).none();
  }

  private void noSpaceAfter(IElementType tokenType) {
    after(tokenType).none();
  }

  /**
   * One space between the keyword and '(' regardless of any setting.
   */
  @SuppressWarnings("SameParameterValue")
  private void beforeParenthesis(IElementType tokenType) {
    between(tokenType, JsTokenType.LPAR).spaces(1);
  }

  private void beforeParenthesis(IElementType tokenType, boolean withSpace) {
    between(tokenType, JsTokenType.LPAR).spaceIf(withSpace);
  }

}
