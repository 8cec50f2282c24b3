/*
 * Extends the base class parser with TypeScript class and interface syntax: a fixed modifier
 * grammar for members, member names that may start with `*` or `[`, a trailing `?` or `!` after
 * property names, `?` after method names, `implements` in a class heading, and interface
 * declarations. parseInterface handles the interface path in order: the name, what follows it as
 * an argument list, an optional `extends` clause through the parser's class parser, and then the
 * body as a type object through the type parser. Every step reads and advances the one PsiBuilder
 * shared through the owning TsParser.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.js.JsClassParser;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsModifiers;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.ts.TsModifiers;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class TsClassParser extends JsClassParser<TsParser> {

	/**
	 * Modifier groups are listed in the order a member header reads them: accessibility, then
	 * override/abstract/static/readonly, then `accessor`, then abstract/async/readonly, then
	 * get/set, and last the generator `*`.
	 */
	private static final JsModifiers MEMBER_MODIFIERS = new TsModifiers.All(
			new JsModifiers.Any(JsTokenType.PUBLIC_KEYWORD, JsTokenType.PROTECTED_KEYWORD, JsTokenType.PRIVATE_KEYWORD), new JsModifiers.Any(JsTokenType.OVERRIDE_KEYWORD, JsTokenType.ABSTRACT_KEYWORD, JsTokenType.STATIC_KEYWORD, JsTokenType.READONLY_KEYWORD), new JsModifiers.Single(JsTokenType.ACCESSOR_KEYWORD), new JsModifiers.Any(
			JsTokenType.ABSTRACT_KEYWORD, JsTokenType.ASYNC_KEYWORD, JsTokenType.READONLY_KEYWORD), new JsModifiers.Any(JsAggregateElementTypes.GET_SET_KEYWORDS.getTypes()), new JsModifiers.Single(JsTokenType.MULT));

	@Override
	protected JsModifiers getMemberModifiers() {
		return MEMBER_MODIFIERS;
	}

	@Override
	protected boolean isMemberName(PsiBuilder builder) {
		// A member name is any property-name token, or `*` for a generator method, or `[` for a
		// computed name such as `[Symbol.iterator]`.
		IElementType elementType = builder.getTokenType();
		return JsPsiUtil.isPropertyName(elementType) || JsTokenType.isOneOf(elementType, JsTokenType.MULT, JsTokenType.LBRACKET);
	}

	TsClassParser(TsParser parser) {
		super(parser);
	}

	@Override
	public void parseInterface(@NotNull PsiBuilder.Marker marker) {
		// reportNull always throws, so a null marker never reaches the parsing below.
		if (marker == null) {
			reportNull(0);
		}

		// If parseClassName reports failure, nothing more is parsed here and the marker is not
		// completed by this method.
		if (!this.parseClassName(marker, TsStubElementTypes.TS_INTERFACE, true)) {
			return;
		}

		// Consumes what follows the name through the reference parser, so in `interface Box<T>
		// extends Base {}` the `<T>` is read before the heritage check.
		this.parser.getReferenceParser().parseArgumentList();
		// An interface may extend other types. `implements` after an interface is reported as a
		// parse error.
		if (this.builder.getTokenType() == JsTokenType.EXTENDS_KEYWORD) {
			this.parser.getClassParser().parseExtendsClass(JsStubElementTypes.JS_EXTENDS_CLASS_0);
		} else if (this.builder.getTokenType() == JsTokenType.IMPLEMENTS_KEYWORD) {
			this.builder.error(JsPsiBundle.message("lbrace.expected"));
		}

		((TsTypeParser) this.parser.getReferenceParser()).parseTypeObject();
		// The marker is closed as TS_INTERFACE only after the body has been parsed.
		JsPsiUtil.doneWithDefaultWhitespacesBinders(marker, TsStubElementTypes.TS_INTERFACE);
	}

	@Override
	protected void parsePropertyName() {
		// After the name, at most one `?` (as in `name?: string`) or `!` (as in `name!: string`)
		// is consumed.
		super.parsePropertyName();
		if (JsTokenType.isOneOf(this.builder.getTokenType(), JsTokenType.QUEST, JsTokenType.EXCL)) {
			this.builder.advanceLexer();
		}

	}

	@Override
	protected boolean parserMethodName() {
		boolean result = super.parserMethodName();
		// Only `?` is accepted after a method name, and only when the base parse succeeded, as in
		// `m?(): void`.
		if (result && this.builder.getTokenType() == JsTokenType.QUEST) {
			this.builder.advanceLexer();
		}

		return result;
	}

	@Override
	public boolean isLBraceOrExtends(IElementType elementType) {
		// `implements` is accepted in addition to the base tokens, so `class A implements B {}`
		// reaches its heritage and body parsing.
		return elementType == JsTokenType.IMPLEMENTS_KEYWORD || super.isLBraceOrExtends(elementType);
	}

	/**
	 * Builds the IllegalArgumentException message for a null `marker` in parseInterface. The index
	 * is ignored because that is the only parameter checked.
	 */
	private static void reportNull(int index) {
		Object[] args = new Object[3];
		args[0] = "marker";
		args[1] = "com/obriro/javascript/parser/ts/TsClassParser";
		args[2] = "parseInterface";
		throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
	}
}
