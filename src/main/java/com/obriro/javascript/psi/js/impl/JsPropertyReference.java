/*
 * A reference from a property that resolves to nothing. multiResolve always returns an empty
 * array, so resolve gives null and isReferenceTo is always false. The range covers the property's
 * text range. It reports itself as a hard, non-soft reference. Completion variants, canonical
 * text, renaming and rebinding all throw.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The only state is the property, and every answer is either derived from it or fixed.
 */
public final class JsPropertyReference implements PsiPolyVariantReference {
    @NotNull
    private final JsProperty property;

    public JsPropertyReference(@NotNull final JsProperty property) {

        this.property = property;
    }

    @Override
    @NotNull
    public JsProperty getElement() {

        return property;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        final ResolveResult[] results = multiResolve(false);
        // Only a single valid result is accepted, and with the empty multiResolve this always ends
        // in null.
        return results.length == 1 && results[0].isValidResult() ? results[0].getElement() : null;
    }

    @Override
    @NotNull
    public ResolveResult[] multiResolve(boolean incompleteCode) {

        // The incompleteCode flag has no effect, and no candidates are produced in either mode.
        return ResolveResult.EMPTY_ARRAY;
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {

        return false;
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        throw JsUtil.unsupportedOperationException();
    }

    @NotNull
    @Override
    public TextRange getRangeInElement() {

        return property.getTextRange();
    }

    @NotNull
    @Override
    public String getCanonicalText() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {

        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {

        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean isSoft() {
        return false;
    }
}
