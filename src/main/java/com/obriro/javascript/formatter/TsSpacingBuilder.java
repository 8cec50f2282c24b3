/*
 * Sets up TypeScript formatter spacing. The constructor registers token-level spacing rules taken
 * from the common and TypeScript-specific code style settings. The package-private helpers build
 * Spacing values and read blank-line counts for callers that decide spacing case by case. All
 * rules and helpers of one builder follow the same CodeStyleSettings. SpacingBuilder checks its
 * rules in the order they were added, so where two rules match the same pair of tokens, the
 * earlier one wins.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.lexer.JsTokenType;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

final class TsSpacingBuilder extends SpacingBuilder {
	@NotNull
	private final CommonCodeStyleSettings common;
	@NotNull
	private final TsCodeStyleSettings ts;

	TsSpacingBuilder(@NotNull CodeStyleSettings settings) {
		super(settings, TsLanguage.INSTANCE);
		this.common = settings.getCommonSettings(TsLanguage.INSTANCE);
		this.ts = settings.getCustomSettings(TsCodeStyleSettings.class);
		//=== spacesAround
		spacesAround(JsTokenType.ASSIGNMENT_OPS_SET, this.common.SPACE_AROUND_ASSIGNMENT_OPERATORS);
		spacesAround(JsTokenType.ADDITIVE_OPERATIONS, this.common.SPACE_AROUND_ADDITIVE_OPERATORS);
		spacesAround(JsTokenType.MULTIPLICATIVE_OPERATIONS, this.common.SPACE_AROUND_MULTIPLICATIVE_OPERATORS);
		spacesAround(JsTokenType.EQUALITY_OPERATIONS, this.common.SPACE_AROUND_EQUALITY_OPERATORS);
		spacesAround(JsTokenType.RELATIONAL_OPERATIONS, this.common.SPACE_AROUND_RELATIONAL_OPERATORS);
		spacesAround(JsTokenType.SHIFT_OPERATIONS, this.common.SPACE_AROUND_SHIFT_OPERATORS);
		spacesAround(JsTokenType.UNARY_OPERATIONS, this.common.SPACE_AROUND_UNARY_OPERATOR);
		// &, |, ^, &&, ||, ??
		around(JsTokenType.AND).spaceIf(this.common.SPACE_AROUND_BITWISE_OPERATORS);
		around(JsTokenType.OR).spaceIf(this.common.SPACE_AROUND_BITWISE_OPERATORS);
		around(JsTokenType.XOR).spaceIf(this.common.SPACE_AROUND_BITWISE_OPERATORS);
		around(JsTokenType.ANDAND).spaceIf(this.common.SPACE_AROUND_LOGICAL_OPERATORS);
		around(JsTokenType.OROR).spaceIf(this.common.SPACE_AROUND_LOGICAL_OPERATORS);
		around(JsTokenType.QUEST_QUEST).spaceIf(this.common.SPACE_AROUND_LOGICAL_OPERATORS);
		// fatArrow
		around(JsTokenType.EQGT).spaceIf(this.common.SPACE_AROUND_LAMBDA_ARROW);
		//=== spacesBeforeLeftPar
		beforeParenthesis(JsTokenType.IF_KEYWORD, this.common.SPACE_BEFORE_IF_PARENTHESES);
		beforeParenthesis(JsTokenType.FOR_KEYWORD, this.common.SPACE_BEFORE_FOR_PARENTHESES);
		beforeParenthesis(JsTokenType.WHILE_KEYWORD, this.common.SPACE_BEFORE_WHILE_PARENTHESES);
		beforeParenthesis(JsTokenType.SWITCH_KEYWORD, this.common.SPACE_BEFORE_SWITCH_PARENTHESES);
		beforeParenthesis(JsTokenType.CATCH_KEYWORD, this.common.SPACE_BEFORE_CATCH_PARENTHESES);
		// keywords, commas and brackets
		around(JsTokenType.AS_KEYWORD).spaces(1);
		after(JsTokenType.EXTENDS_KEYWORD).spaces(1);
		after(JsTokenType.IMPLEMENTS_KEYWORD).spaces(1);
		// This is registered before the no-space rule for RPAR, so when a comma is directly
		// followed by a closing parenthesis, the comma rule matches first.
		after(JsTokenType.COMMA).spaceIf(this.common.SPACE_AFTER_COMMA);
		before(JsTokenType.COMMA).spaceIf(this.common.SPACE_BEFORE_COMMA);
		noSpaceBefore(JsTokenType.RPAR);
		noSpaceBefore(JsTokenType.RBRACKET);
		noSpaceBefore(JsTokenType.RBRACE);
		noSpaceAfter(JsTokenType.LPAR);
		noSpaceAfter(JsTokenType.LBRACKET);
		noSpaceAfter(JsTokenType.LBRACE);
		noSpaceAfter(JsTokenType.DOT);
		after(JsTokenType.IMPORT_KEYWORD).spaces(1);
		after(JsTokenType.EXPORT_KEYWORD).spaces(1);
		around(JsTokenType.FROM_KEYWORD).spaces(1);
	}

	/**
	 * Forces zero spaces between any element and the given token that follows it.
	 */
	private void noSpaceBefore(IElementType type) {
		before(type).none();
	}

	private void noSpaceAfter(IElementType type) {
		after(type).none();
	}

	/**
	 * Only the gap between the keyword and a left parenthesis that directly follows it is
	 * affected; with the if option off, "if (x)" becomes "if(x)".
	 */
	private void beforeParenthesis(IElementType beforeType, boolean value) {
		between(beforeType, JsTokenType.LPAR).spaceIf(value);
	}

	/**
	 * Adds one around rule per token type, in the set's order; an empty set adds nothing.
	 */
	private void spacesAround(@NotNull TokenSet set, boolean value) {
		for (IElementType type : set.getTypes()) {
			around(type).spaceIf(value);
		}
	}

	/**
	 * Exactly one space and no forced line feed; existing line breaks and up to the configured
	 * number of blank lines are kept, as the common settings say.
	 */
	Spacing oneSpace() {
		return Spacing.createSpacing(1, 1, 0, this.common.KEEP_LINE_BREAKS, this.common.KEEP_BLANK_LINES_IN_CODE);
	}

	Spacing noSpaces() {
		return Spacing.createSpacing(0, 0, 0, this.common.KEEP_LINE_BREAKS, this.common.KEEP_BLANK_LINES_IN_CODE);
	}

	/**
	 * Unlike oneSpace, keepLineBreaks is false and zero blank lines are kept, so the two elements
	 * are pulled onto one line.
	 */
	Spacing genericOneSpace() {
		return Spacing.createSpacing(1, 1, 0, false, 0);
	}

	Spacing genericNoSpaces() {
		return Spacing.createSpacing(0, 0, 0, false, 0);
	}

	Spacing genericSpaces(boolean flag) {
		return flag ? genericOneSpace() : genericNoSpaces();
	}

	Spacing lineBreak() {
		return Spacing.createSpacing(0, 0, 1, this.common.KEEP_LINE_BREAKS, this.common.KEEP_BLANK_LINES_IN_CODE);
	}

	/**
	 * Math.max keeps at least one line feed: lineBreaks(0) and lineBreaks(-1) both give 1.
	 * lineBreaks(3) asks for three line feeds, which is two blank lines.
	 */
	Spacing lineBreaks(int value) {
		return Spacing.createSpacing(0, 0, Math.max(1, value), this.common.KEEP_LINE_BREAKS,
				this.common.KEEP_BLANK_LINES_IN_CODE);
	}

	/**
	 * The blank-line getters pass on the configured counts unchanged; all but
	 * blankLinesAroundFunction read the common settings.
	 */
	int blankLinesBeforeImports() {
		return this.common.BLANK_LINES_BEFORE_IMPORTS;
	}

	int blankLinesAfterImports() {
		return this.common.BLANK_LINES_AFTER_IMPORTS;
	}

	int blankLinesAroundInterfaceField() {
		return this.common.BLANK_LINES_AROUND_FIELD_IN_INTERFACE;
	}

	int blankLinesAroundInterfaceMethod() {
		return this.common.BLANK_LINES_AROUND_METHOD_IN_INTERFACE;
	}

	int blankLinesAroundField() {
		return this.common.BLANK_LINES_AROUND_FIELD;
	}

	int blankLinesAroundMethod() {
		return this.common.BLANK_LINES_AROUND_METHOD;
	}

	int blankLinesAroundClass() {
		return this.common.BLANK_LINES_AROUND_CLASS;
	}

	int blankLinesAroundFunction() {
		return this.ts.BLANK_LINES_AROUND_FUNCTION;
	}

	Spacing spaces(boolean flag) {
		return flag ? oneSpace() : noSpaces();
	}

	/**
	 * Same mapping as spaces: true gives oneSpace and false gives noSpaces.
	 */
	Spacing withinType(boolean flag) {
		return flag ? oneSpace() : noSpaces();
	}

	Spacing withinUnionType() {
		return withinType(this.ts.SPACES_WITHIN_UNION_TYPES);
	}

	Spacing withinTypeAssertion() {
		return withinType(this.ts.SPACE_WITHIN_TYPE_ASSERTION);
	}

	Spacing beforeColon() {
		return this.common.SPACE_BEFORE_COLON ? oneSpace() : noSpaces();
	}

	Spacing afterColon() {
		return this.common.SPACE_AFTER_COLON ? oneSpace() : noSpaces();
	}

	/**
	 * Type annotation colons follow the TypeScript flags, independent of beforeColon and
	 * afterColon, which follow the common colon options.
	 */
	Spacing beforeTypeColon() {
		return this.ts.SPACE_BEFORE_TYPE_COLON ? oneSpace() : noSpaces();
	}

	Spacing afterTypeColon() {
		return this.ts.SPACE_AFTER_TYPE_COLON ? oneSpace() : noSpaces();
	}

	Spacing insideObjectType() {
		return this.ts.SPACES_WITHIN_OBJECT_TYPE_BRACES ? oneSpace() : noSpaces();
	}
}
