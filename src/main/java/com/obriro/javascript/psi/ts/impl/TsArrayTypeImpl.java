/*
 * Stub-backed element for array types, created from a parsed node or from a TsArrayTypeStub and
 * its element type, and routed to its own visitor callback.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.ts.TsArrayType;
import com.obriro.javascript.psi.ts.stubs.TsArrayTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public final class TsArrayTypeImpl extends JsStubPsiElement<TsArrayTypeStub> implements TsArrayType {
    public TsArrayTypeImpl(ASTNode node) {
        super(node);
    }
    public TsArrayTypeImpl(TsArrayTypeStub stub, IStubElementType nodeType) {
        super(stub, nodeType);
    }
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only a JsElementVisitor knows visitTsArrayType; other PsiElementVisitor kinds go through
        // the parent accept instead.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitTsArrayType(this);
        } else {
            super.accept(visitor);
        }
    }
}
