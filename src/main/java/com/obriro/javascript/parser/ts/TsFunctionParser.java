/*
 * Handles TypeScript function parsing: parameter-list and parameter element types, optional `?`
 * markers, and attribute lists built from decorators and modifiers. parseFunction runs the base
 * function parse through runUserDataSafe with IS_EMPTY_METHOD_KEY and its current value on the
 * shared builder. parseArgumentList sets that key to TRUE when it meets `declare`, so the two
 * methods communicate through builder user data rather than fields.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.parser.js.JsFunctionParser;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Producer;

import org.jetbrains.annotations.NotNull;

public class TsFunctionParser extends JsFunctionParser<TsParser> {

	protected TsFunctionParser(final TsParser aParser) {
		super(aParser);
	}

	@Override
	public boolean parseFunction(@NotNull JsFunctionParser.BaseContext context,
							  @NotNull PsiBuilder.Marker functionMarker) {
		if (context == null) {
			reportNull(0);
		}

		if (functionMarker == null) {
			reportNull(1);
		}

		// Passes the key's current value to runUserDataSafe. Inside, an unset flag is set to FALSE
		// before the base parser runs.
		return (Boolean) JsParseUtil.runUserDataSafe((Producer) () -> {
			if (this.builder.getUserData(IS_EMPTY_METHOD_KEY) == null) {
				this.builder.putUserData(IS_EMPTY_METHOD_KEY, Boolean.FALSE);
			}

			return super.parseFunction(context, functionMarker);
		}, this.builder, IS_EMPTY_METHOD_KEY, this.builder.getUserData(IS_EMPTY_METHOD_KEY));
	}

	@Override
	public boolean parseArgumentList() {
		// A leading `[` returns false and creates no attribute list.
		if (this.builder.getTokenType() == JsTokenType.LBRACKET) {
			return false;
		}

		// Decorators, then each modifier, get/set, `*` or const-enum token are gathered into one
		// attribute list. A token directly followed by `(` ends the list instead, so in `get() {}`
		// the `get` stays a method name.
		createPsi((Runnable) () -> {
			this.parser.getExpressionParser().parseDecorators();

			while (true) {
				if (JsTokenType.isOneOf(
						this.builder.getTokenType(), TokenSet.orSet(new TokenSet[] { JsTokenType.MODIFIER_KEYWORDS,
								JsAggregateElementTypes.GET_SET_KEYWORDS }),
						JsTokenType.MULT) || JsPsiUtil.isConstEnum(this.builder)) {
					if (this.builder.getTokenType() == JsTokenType.DECLARE_KEYWORD) {
						// `declare` sets IS_EMPTY_METHOD_KEY to TRUE, and it is still consumed as
						// a modifier unless `(` follows.
						this.builder.putUserData(IS_EMPTY_METHOD_KEY, Boolean.TRUE);
					}

					if (this.builder.lookAhead(1) != JsTokenType.LPAR) {
						this.builder.advanceLexer();
						continue;
					}
				}

				return;
			}
		}, this.elementTypeFactory.getAttributeListElementType());
		return true;
	}

	@Override
	public void parseOptionalSymbol() {
		// Consumes a `?` if present, as in `(x?: number)`.
		JsPsiUtil.advanceLexerIfMatchesGetTokenType(this.builder, JsTokenType.QUEST);
	}

	@Override
	public IElementType getParameterListElementType() {
		return TsStubElementTypes.TS_PARAMETER_LIST;
	}

	@Override
	public IElementType getParameterElementType() {
		return TsStubElementTypes.TS_PARAMETER;
	}

	/**
	 * Accessibility, override and readonly keywords join the list only when an identifier follows.
	 * So in `constructor(private x)` the `private` is a modifier, while a parameter written as
	 * just `readonly` stays the name.
	 */
	public void parseTsAttributeList() {
		createPsi((Runnable) () -> {
			this.parser.getExpressionParser().parseDecorators();

			while (JsTokenType.isOneOf(this.builder.getTokenType(), JsTokenType.PUBLIC_KEYWORD,
					JsTokenType.PROTECTED_KEYWORD, JsTokenType.PRIVATE_KEYWORD, JsTokenType.OVERRIDE_KEYWORD,
					JsTokenType.READONLY_KEYWORD)) {
				if (JsParseUtil.isIdentifier(this.builder.lookAhead(1))) {
					this.builder.advanceLexer();
					continue;
				}
				break;
			}

		}, this.elementTypeFactory.getAttributeListElementType());
	}

	/**
	 * Index 1 names `functionMarker`, and any other index names `context`.
	 */
	private static void reportNull(int index) {
		throw new IllegalArgumentException(
				String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
						new Object[] { index != 1 ? "context" : "functionMarker", "com/obriro/javascript/parser/ts/TsFunctionParser",
								"parseFunction" }));
	}
}
