/*
 * Abstract stub-backed JS element that is its own poly-variant reference: getElement and
 * getReference return the element itself, and both resolve and isReferenceTo are derived from the
 * subclass's multiResolve(false).
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.stubs.IStubElementType;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsPsiPolyVariantReference<T extends JsStubElement<? extends JsPsiElement>> extends JsStubPsiElement<T> implements PsiPolyVariantReference {
    public JsPsiPolyVariantReference(ASTNode node) {
        super(node);
    }

    public JsPsiPolyVariantReference(T stub, IStubElementType elementType) {
        super(stub, elementType);
    }

    @Override
    public @NotNull PsiElement getElement() {
        return this;
    }

    @Override
    public PsiReference getReference() {
        return this;
    }

    /**
     * Only an unambiguous match resolves: exactly one result gives its element, while zero or
     * several results give null.
     */
    @Override
    public @Nullable PsiElement resolve() {
        ResolveResult[] results = multiResolve(false);
        if (results.length == 1) return results[0].getElement();
        return null;
    }

    /**
     * True as soon as any resolve result is equivalent to the given element according to the PSI
     * manager; every call runs multiResolve again.
     */
    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
        return StreamEx.of(multiResolve(false)).findFirst(res -> getElement().getManager().areElementsEquivalent(res.getElement(), element)).isPresent();
    }
}
