/*
 * Stub-based PSI element for the generic type variable list node, created either from a parsed AST
 * node or from a TsGenericTypeVariableListStub. It adds no behaviour beyond its base.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.ts.TsGenericTypeVariableList;
import com.obriro.javascript.psi.ts.stubs.TsGenericTypeVariableListStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;

public final class TsGenericTypeVariableListImpl extends JsStubPsiElement<TsGenericTypeVariableListStub> implements TsGenericTypeVariableList {
    public TsGenericTypeVariableListImpl(ASTNode node) {
        super(node);
    }

    public TsGenericTypeVariableListImpl(TsGenericTypeVariableListStub stub) {
        // The stub constructor always binds TS_GENERIC_TYPE_VARIABLE_LIST as the element type.
        super(stub, TsStubElementTypes.TS_GENERIC_TYPE_VARIABLE_LIST);
    }
}
