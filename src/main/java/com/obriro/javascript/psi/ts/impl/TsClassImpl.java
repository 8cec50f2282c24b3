package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.ts.TsClass;
import com.obriro.javascript.psi.ts.stubs.TsClassStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.impl.TsClassStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Concrete TS class. Its public stub constructor uses the TS_CLASS element type; a subclass passes
 * its own.
 */
public class TsClassImpl extends TsClassBaseImpl<TsClass, TsClassStub> implements TsClass{
    public TsClassImpl(ASTNode node) {
        super(node);
    }
    public TsClassImpl(TsClassStub stub) {
        super(stub, TsStubElementTypes.TS_CLASS);
    }
    protected TsClassImpl(TsClassStub stub, TsClassStubElementType elementType) {
        super(stub, elementType);
    }
    
    /**
     * Dispatches as any class does: a JsElementVisitor gets visitClass, other visitors visitElement.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        super.accept(visitor);
    }
}
