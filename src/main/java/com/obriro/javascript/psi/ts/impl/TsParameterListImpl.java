/*
 * Binds a parameter list to the TypeScript parameter-list stub element type and otherwise reuses
 * the JavaScript parameter-list behaviour; one constructor takes a parsed AST node, the other a
 * stub.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.impl.JsParameterListImpl;
import com.obriro.javascript.psi.js.stubs.JsParameterListStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;

public final class TsParameterListImpl extends JsParameterListImpl {
    public TsParameterListImpl(final ASTNode node) {
        super(node);
    }

    public TsParameterListImpl(final JsParameterListStub stub) {
        super(stub, TsStubElementTypes.TS_PARAMETER_LIST);
    }
}
