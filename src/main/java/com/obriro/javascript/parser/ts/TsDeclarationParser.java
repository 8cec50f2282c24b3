/*
 * Adapts variable declarations to TypeScript by allowing a definite-assignment `!` after the
 * variable name and building declarations as TS_VARIABLE elements.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.parser.js.JsDeclarationParser;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

public final class TsDeclarationParser extends JsDeclarationParser<TsParser> {

	TsDeclarationParser(final TsParser tsParser) {
		super(tsParser);
	}

	@Override
	protected boolean parseVariableName(PsiBuilder.Marker decMarker) {
		// On success, consumes the identifier and an optional `!`, as in `let x!: number`.
		if (JsParseUtil.isIdentifierName(this.builder.getTokenType())) {
			this.builder.advanceLexer();
			JsPsiUtil.advanceLexerIfMatchesGetTokenType(this.builder, JsTokenType.EXCL);
			return true;
		}
		else {
			// On error, the bad token is still consumed so parsing moves forward, and the
			// declaration marker is dropped so no declaration node is left. False reports the
			// failure.
			this.builder.error(JsPsiBundle.message("variable.name.expected"));
			this.builder.advanceLexer();
			decMarker.drop();
			return false;
		}
	}

	@Override
	public IElementType getVariableElementType() {
		return TsStubElementTypes.TS_VARIABLE;
	}
}
