/*
 * Implements the PSI element for the constraint of a TypeScript type parameter, built from an AST
 * node or a stub; its only behaviour is handing out its child type element.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.psi.ts.TsTypeParameterConstraint;
import com.obriro.javascript.psi.ts.stubs.TsTypeParameterConstraintStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.Nullable;

public final class TsTypeParameterConstraintImpl extends JsStubPsiElement<TsTypeParameterConstraintStub> implements TsTypeParameterConstraint {

    public TsTypeParameterConstraintImpl(final ASTNode astNode) {super(astNode);}

    public TsTypeParameterConstraintImpl(final TsTypeParameterConstraintStub stub, final IStubElementType<?, ?> nodeType) {super(stub, nodeType);}

    @Override
    @Nullable
    public TsType getTypePsiElement() {
        // Delegates the lookup of the child type to TsPsiUtil with this element. The result may be
        // null when there is no such child, as the @Nullable return allows.
        return TsPsiUtil.getStubOrPsiChildTypeElement(this);
    }
}
