/*
 * Gathers the stub element types of TypeScript type nodes into one array and one token set, so
 * callers can test membership in a single check. It also defines the element type for generic
 * expressions, whose PSI is built through the TsGenericExpressionImpl constructor.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.JsCompositeElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.impl.TsGenericExpressionImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface TsElementType {
    /**
     * Seven type kinds are listed; class and function element types are not among them, and a new
     * type kind must be added here to count as a member of TS_ALL_TYPES.
     */
    JsStubElementType[] ALL_TYPES = {
            TsStubElementTypes.TS_SCALAR_TYPE,
            TsStubElementTypes.TS_ARRAY_TYPE,
            TsStubElementTypes.TS_COMPOSITE_TYPE,
            TsStubElementTypes.TS_NUMERIC_LITERAL_TYPE,
            TsStubElementTypes.TS_STRING_LITERAL_TYPE,
            TsStubElementTypes.TS_BOOLEAN_LITERAL_TYPE,
            TsStubElementTypes.TS_INDEXED_ACCESS_TYPE,
    };
    TokenSet TS_ALL_TYPES = TokenSet.create(ALL_TYPES);

    /**
     * A composite element type rather than a stub type, so generic expressions are not stored in
     * stubs.
     */
    IElementType TS_GENERIC_EXPRESSION = new JsCompositeElementType("TS_GENERIC_EXPRESSION", TsGenericExpressionImpl::new);
}
