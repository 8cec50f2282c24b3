/*
 * Supplies default bodies for a JS reference that is also poly-variant, bindable and qualified.
 * All but two defaults throw the exception built by JsUtil.unsupportedOperationException:
 * getReferenceName returns null and multiResolve returns an empty array. An implementor must
 * override every other method that its callers reach.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiQualifiedReference;
import com.intellij.psi.ResolveResult;
import com.intellij.refactoring.rename.BindablePsiReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsPsiReference extends PsiPolyVariantReference, BindablePsiReference, PsiQualifiedReference {
    @Override
    @Nullable
    default PsiElement getQualifier() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    @Nullable
    default String getReferenceName() {
        // A null name is the default, so an implementation without a name needs no override here.
        return null;
    }

    @Override
    @NotNull
    default PsiElement getElement() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    @NotNull
    default TextRange getRangeInElement() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    @Nullable
    default PsiElement resolve() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    @NotNull
    default ResolveResult[] multiResolve(final boolean incompleteCode) {
        // The result is no targets rather than an exception, whatever incompleteCode is, so
        // poly-variant callers get an empty answer.
        return ResolveResult.EMPTY_ARRAY;
    }

    @Override
    @NotNull
    @NlsSafe
    default String getCanonicalText() {
        throw JsUtil.unsupportedOperationException();
    }

    default boolean isReferenceTo(@NotNull PsiElement element) {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    default boolean isSoft() {
        throw JsUtil.unsupportedOperationException();
    }

    default PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    default PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }
}
