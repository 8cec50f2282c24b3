/*
 * Picks element types for parsing: both TS import and export checks answer false for any input,
 * the function and class getters choose the expression or declaration stub type by their flag, and
 * the attribute-list getter returns ATTRIBUTE_LIST.
 */
package com.obriro.javascript.psi.js.stubs;

import com.intellij.psi.tree.IElementType;

public class JsElementTypeFactory {
    public boolean isTsExportType(IElementType elementType) {
        return false;
    }

    public boolean isTsImportType(IElementType elementType) {
        return false;
    }
    public IElementType getFunctionElementType(boolean isExpression) {
        return isExpression ? JsStubElementTypes.FUNCTION_EXPRESSION : JsStubElementTypes.FUNCTION_DECLARATION;
    }

    public IElementType getClassElementType(boolean isExpression) {
        return isExpression ? JsStubElementTypes.CLASS_EXPRESSION : JsStubElementTypes.CLASS;
    }

    public IElementType getAttributeListElementType() {
        return JsStubElementTypes.ATTRIBUTE_LIST;
    }
}
