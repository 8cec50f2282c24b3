/*
 * Stub shared by class declarations and class expressions, with its stored data handled by
 * JsClassStubImpl. Which PSI class it becomes depends only on the element type it was created or
 * read with.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsClassStubImpl;
import com.obriro.javascript.psi.ts.TsClass;
import com.obriro.javascript.psi.ts.impl.TsClassExpressionImpl;
import com.obriro.javascript.psi.ts.impl.TsClassImpl;
import com.obriro.javascript.psi.ts.stubs.TsClassStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public class TsClassStubImpl extends JsClassStubImpl<TsClass> implements TsClassStub {
    public TsClassStubImpl(TsClass psi, StubElement parentStub, TsClassStubElementType elementType) {
        // The PSI constructor always passes 0 as the fourth JsClassStubImpl argument, whatever the
        // PSI holds.
        super(psi, parentStub, elementType, 0);
    }

    public TsClassStubImpl(StubInputStream dataStream, StubElement parentStub, TsClassStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    /**
     * The comparison is by identity. A stub whose type is the TS_CLASS_EXPRESSION instance yields
     * TsClassExpressionImpl, and any other type, such as plain TS_CLASS, yields TsClassImpl.
     */
    @Override
    public TsClass createPsi() {
        // Stub-based PSI follows the element type, as AST-based PSI does.
        return getStubType() == TsStubElementTypes.TS_CLASS_EXPRESSION ? new TsClassExpressionImpl(this) : new TsClassImpl(this);
    }
}
