/*
 * Shared base for element types whose PSI is a TsType. It leaves the choice of whether to build a
 * stub for a node to JsPsiUtil.shouldCreateParentStub.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsType;
import com.intellij.lang.ASTNode;

public abstract class TsStubElementType<S extends JsStubElement<T>, T extends TsType> extends JsStubElementType<S, T> {

    public TsStubElementType(final String debugName) {
        super(debugName);
    }

    @Override
    public boolean shouldCreateStub(final ASTNode node) {
        // A false result means no stub is created for this node.
        return JsPsiUtil.shouldCreateParentStub(node);
    }
}
