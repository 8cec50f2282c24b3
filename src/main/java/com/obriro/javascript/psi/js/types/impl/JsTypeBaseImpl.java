/*
 * Base for JsType implementations that keeps the PSI element a type came from and adds user data
 * storage through UserDataHolderBase. The public entry points for call typing and cloning are
 * final and pass straight to protected hooks, doGetJsCallExpressionType and doClone, which
 * subclasses override. By default those hooks give an empty stream and the JsType interface's
 * default clone. hashCode combines an overridable getHashCode with the runtime class and
 * isExplicit.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.ProcessingContext;

import java.util.Objects;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsTypeBaseImpl extends UserDataHolderBase implements JsType {
    @NotNull
    private final JsTypePsiElement jsTypePsiElement;

    @Override
    public final void accept(@NotNull JsTypeVisitor jsTypeVisitor) {
        // Because accept is final, every subclass is visited through visitBaseType, whatever its
        // own concrete type.
        jsTypeVisitor.visitBaseType(this);
    }

    @Override
    public void acceptChildren(@NotNull JsTypeVisitor jsTypeVisitor) {
    }

    @NotNull
    @Override
    public final Stream<JsType> getJsCallExpressionType(boolean isNewCall) {
        return this.doGetJsCallExpressionType(isNewCall);
    }

    @NotNull
    protected Stream<JsType> doGetJsCallExpressionType(boolean isNewCall) {
        return Stream.empty();
    }

    @NotNull
    @Override
    public String getTypeString() {
        return this.getClass().getSimpleName();
    }

    @Override
    @NotNull
    public final JsType clone(boolean isExplicit) {
        // The isExplicit flag has no effect: the same instance is returned for true or false, and
        // no subclass can change that because the method is final.
        return this;
    }

    @Override
    @NotNull
    public final JsType clone(@NotNull JsTypePsiElement jsTypePsiElement) {
        return this.doClone(jsTypePsiElement);
    }

    @NotNull
    protected JsType doClone(@NotNull JsTypePsiElement jsTypePsiElement) {
        return JsType.super.clone(jsTypePsiElement);
    }

    public String toString() {
        return this.getTypeString();
    }

    public boolean equals(Object obj) {
        throw JsUtil.unsupportedOperationException();
    }

    protected boolean equals(@NotNull JsType jsType, @Nullable ProcessingContext processingContext) {
        throw JsUtil.unsupportedOperationException();
    }

    public int hashCode() {
        // The runtime class and isExplicit are hashed next to getHashCode, so a subclass's
        // getHashCode only has to cover its own fields.
        return Objects.hash(new Object[]{this.getHashCode(), this.getClass(), this.isExplicit()});
    }

    protected int getHashCode() {
        return super.hashCode();
    }

    protected JsTypeBaseImpl(@NotNull JsTypePsiElement jsTypePsiElement) {
        super();
        if (jsTypePsiElement == null) {
            throw new NullPointerException("jsTypePsiElement is marked non-null but is null");
        }

        this.jsTypePsiElement = jsTypePsiElement;
    }

    @NotNull
    public JsTypePsiElement getJsTypePsiElement() {
        return this.jsTypePsiElement;
    }
}
