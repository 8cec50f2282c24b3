/*
 * Supplies TypeScript element types to the shared JavaScript machinery. Class and function nodes
 * get TypeScript stub types, chosen by whether they are expressions. The type keyword token marks
 * type-only imports and exports.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.stubs.JsElementTypeFactory;
import com.intellij.psi.tree.IElementType;

public class TsElementTypeFactory extends JsElementTypeFactory {
	@Override
	public IElementType getClassElementType(boolean isExpression) {
		return isExpression ? TsStubElementTypes.TS_CLASS_EXPRESSION : TsStubElementTypes.TS_CLASS;
	}

	@Override
	public boolean isTsExportType(IElementType elementType) {
		// Only the type keyword qualifies; the import check below uses the same test.
		return elementType == JsTokenType.TYPE_KEYWORD;
	}

	@Override
	public boolean isTsImportType(IElementType elementType) {
		return elementType == JsTokenType.TYPE_KEYWORD;
	}

	@Override
	public IElementType getFunctionElementType(boolean isExpression) {
		return isExpression ? TsStubElementTypes.TS_FUNCTION_EXPRESSION : TsStubElementTypes.TS_FUNCTION;
	}
}
