/*
 * Models a shorthand property in an object destructuring pattern, where one identifier is both the
 * property key and the bound variable. Reading the name and renaming both go through the wrapped
 * variable, so the property and that variable always report the same name.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsDestructuringShorthandProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringShorthandPropertyStubImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDestructuringShorthandPropertyImpl extends
        JsAbstractDestructuringProperty<JsDestructuringShorthandProperty, JsDestructuringShorthandPropertyStubImpl>
        implements JsDestructuringShorthandProperty {
    public JsDestructuringShorthandPropertyImpl(ASTNode node) {
        super(node);
    }

    public JsDestructuringShorthandPropertyImpl(JsDestructuringShorthandPropertyStubImpl stub, IStubElementType elementType) {
        super(stub, elementType);
    }


    @Override
    @Nullable
    protected String doGetName() {
        //noinspection ConstantConditions
        return JsUtil.ifNonNullDoElseNull(getDestructuringPsiElement(), JsPsiElement::getName);
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        // The rename is passed to the variable and quietly skipped when there is none. This
        // property is returned either way.
        JsUtil.ifNonNullDo(getDestructuringPsiElement(), variable -> variable.setName(name));
        return this;
    }

    @Override
    @Nullable
    public JsVariable getDestructuringPsiElement() {
        // Any wrapped element that is not a JsVariable is reported as null.
        return ObjectUtils.tryCast(super.getDestructuringPsiElement(), JsVariable.class);
    }

    @Override
    public boolean isRest() {
        // A loaded green stub supplies the rest flag, and otherwise the inherited check applies.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsDestructuringShorthandPropertyStubImpl::isRest, super.isRest());
    }

}
