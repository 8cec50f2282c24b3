package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.ts.TsClass;
import com.obriro.javascript.psi.ts.stubs.TsClassStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Concrete TS class. Its stub constructor always uses the TS_CLASS element type.
 */
public class TsClassImpl extends TsClassBaseImpl<TsClass, TsClassStub> implements TsClass{
    public TsClassImpl(ASTNode node) {
        super(node);
    }
    public TsClassImpl(TsClassStub stub) {
        super(stub, TsStubElementTypes.TS_CLASS);
    }
    
    /**
     * Never dispatches to a JsElementVisitor-specific method. Every visitor gets visitElement.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        visitor.visitElement(this);
    }
}
