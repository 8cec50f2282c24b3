/*
 * PSI element for a TypeScript indexed access type, backed either by an AST node or by a stub
 * paired with an element type supplied by the caller. It routes JavaScript visitors to their
 * dedicated visit method and types itself as any.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsIndexedAccessType;
import com.obriro.javascript.psi.ts.stubs.TsIndexedAccessTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public final class TsIndexedAccessTypeImpl extends JsStubPsiElement<TsIndexedAccessTypeStub> implements TsIndexedAccessType {
    public TsIndexedAccessTypeImpl(ASTNode node) {
        super(node);
    }

    public TsIndexedAccessTypeImpl(TsIndexedAccessTypeStub stub, IStubElementType elementType) {
        super(stub, elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // JsElementVisitor instances get the specific callback instead of the generic one. Any
        // other visitor falls through to the inherited dispatch.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitTypeScriptIndexedAccessType(this);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    @Override
    public JsType findJsType() {
        return JsTypeAny.get(this);
    }
}
