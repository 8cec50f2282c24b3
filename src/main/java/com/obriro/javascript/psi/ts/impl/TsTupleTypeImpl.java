/*
 * Represents a tuple type node whose type is always reported as any. It exposes an attribute list
 * through the shared helper and has no dedicated visitor callback.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsTupleType;
import com.obriro.javascript.psi.ts.stubs.TsTupleTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsTupleTypeImpl extends JsStubPsiElement<TsTupleTypeStub> implements TsTupleType {
    public TsTupleTypeImpl(final ASTNode node) {
        super(node);
    }

    public TsTupleTypeImpl(final TsTupleTypeStub stub, final IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public void accept(final @NotNull PsiElementVisitor visitor) {
        // Unlike the sibling types, no JS-specific visit method is called; every visitor goes
        // through the base dispatch.
        super.accept(visitor);
    }

    @Override
    public @Nullable JsAttributeList getAttributeList() {
        return JsPsiUtil.getAttributeList(this);
    }

    @Override
    public @NotNull JsType findJsType() {
        // The element types are not combined, so the whole tuple reads as any.
        return JsTypeAny.get(this);
    }
}
