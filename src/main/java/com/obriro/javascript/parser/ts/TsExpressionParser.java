/*
 * Adds TypeScript expression forms to the base expression parser: generic arrow functions and
 * `<Type>expr` assertions in unary position, `f<T>` instantiation expressions, a non-null `!`
 * postfix, the `as` and `satisfies` type operators including `as const`, and generic function
 * properties. Type syntax is handed to the owning TsParser's reference parser, which is cast to
 * TsTypeParser where needed. Arrow functions are handed to its function parser. All of these work
 * on the same PsiBuilder.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.parser.js.JsExpressionParser;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.ts.stubs.TsElementType;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsExpressionParser extends JsExpressionParser<TsParser> {

	protected TsExpressionParser(final TsParser aParser) {
		super(aParser);
	}

	@Override
	protected boolean parseUnary() {
		IElementType tt = builder.getTokenType();
		// A leading `<` or `async` is first tried as an arrow function, such as `<T>(x: T) => x`.
		// Only when that fails is `<` read as a type assertion.
		if ((tt == JsTokenType.LT || tt == JsTokenType.ASYNC_KEYWORD) && parser.getFunctionParser().parseArrowFunction()) {
			return true;
		}
		if (tt == JsTokenType.LT) {
			// `<Type>expr` becomes one composite element holding the type, the closing `>`, and
			// the operand. Because the operand is parsed recursively, `<A><B>x` nests two
			// assertions. For `<const>expr`, `const` gets its own composite element instead of a
			// type.
			createPsi((Runnable) () -> {
				builder.advanceLexer();
				if (builder.getTokenType() != JsTokenType.CONST_KEYWORD) {
					parser.getReferenceParser().parseType();
				}
				else {
					createPsi(JsElementType.COMPOSITE_ELEMENT);
				}

				if (builder.getTokenType() == JsTokenType.GT) {
					builder.advanceLexer();
				}
				else {
					// A missing `>` or operand is reported as an error, but the assertion is still
					// built and true is returned.
					builder.error(JsPsiBundle.message("gt.expected"));
				}

				if (!parseUnary()) {
					builder.error(JsPsiBundle.message("expression.expected"));
				}

			}, JsElementType.COMPOSITE_ELEMENT);
			return true;
		}
		else {
			return super.parseUnary();
		}
	}

	@Nullable
	@Override
	protected PsiBuilder.Marker parseTsSpecificExpressions(PsiBuilder.Marker left, boolean forbidCall) {
		// After a generic argument list that is followed by neither `(` nor a backquote, and with
		// calls allowed, `left` is closed as TS_GENERIC_EXPRESSION and a new preceding marker is
		// returned, as for `f<string>` used as a value. Otherwise `left` is returned open for the
		// call or tagged template.
		if (((TsTypeParser) parser.getReferenceParser()).parseGenericTypeParameterList()) {
			IElementType tt = builder.getTokenType();
			if (JsTokenType.isNoneOf(tt, JsTokenType.LPAR, JsTokenType.BACKQUOTE) && !forbidCall) {
				left.done(TsElementType.TS_GENERIC_EXPRESSION);
				return left.precede();
			}
		}
		else {
			// A `!` on the same line, as in `a!.b`, is a non-null postfix that wraps `left`, and a
			// `!` after a line break is not consumed here. Null means nothing TypeScript-specific
			// matched.
			if (builder.getTokenType() == JsTokenType.EXCL && !JsParseUtil.isNewLineBefore(builder)) {
				builder.advanceLexer();
				left.done(JsElementType.COMPOSITE_ELEMENT);
				return left.precede();
			}
			return null;
		}
		return left;
	}

	@Override
	protected boolean isFunctionProperty(@NotNull PsiBuilder builder) {
		if (builder == null) {
			reportNull(0);
		}

		// In addition to the base cases, a name keyword or literal directly followed by `<` counts
		// as a function property, as in `{ f<T>() {} }`.
		return super.isFunctionProperty(builder)
				|| JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(builder.getTokenType())
				&& builder.lookAhead(1) == JsTokenType.LT;
	}

	@Override
	protected IElementType getFunctionPropertyElementType() {
		return TsStubElementTypes.TS_FUNCTION_PROPERTY;
	}

	@Override
	protected boolean parseExponential(final IElementType tokenType) {
		// For `x as const`, the `const` token becomes a composite element. Otherwise `as` and
		// `satisfies` take a type as their right operand, and the result says whether it parsed.
		if (tokenType == JsTokenType.AS_KEYWORD
				&& builder.getTokenType() == JsTokenType.CONST_KEYWORD) {
			createPsi(JsElementType.COMPOSITE_ELEMENT);
			return true;
		}
		else if (JsTokenType.isOneOf(tokenType, JsTokenType.AS_KEYWORD, JsTokenType.SATISFIES_KEYWORD)) {
			return parser.getReferenceParser().parseType();
		}
		return super.parseExponential(tokenType);
	}

	private static void reportNull(final int index) {
		throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[] { "builder", "com/obriro/javascript/parser/ts/TsExpressionParser", "isFunctionProperty" }));
	}
}
