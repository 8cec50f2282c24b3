/*
 * Models the super keyword as an expression that is also its own poly-variant reference.
 * getReference hands back the node itself, and the reference covers the node's whole text. resolve
 * reduces the multi-result lookup to a single target. Visitors are routed to visitSuperExpression
 * when they understand JS elements, otherwise to visitElement.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsSuperExpression;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsSuperExpressionImpl extends JsExpressionImpl implements JsSuperExpression, PsiPolyVariantReference {

	public JsSuperExpressionImpl(IElementType elementType) {
		super(elementType);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof JsElementVisitor) {
			((JsElementVisitor) visitor).visitSuperExpression(this);
		} else {
			visitor.visitElement(this);
		}
	}

	/**
	 * Returning this makes the node double as the reference object, so getElement also returns
	 * this for the pair to agree.
	 */
	@Override
	public PsiReference getReference() {
		return this;
	}

	@Override
	public @NotNull PsiReference[] getReferences() {
		return super.getReferences();
	}

	@Override
	public @NotNull PsiElement getElement() {
		return this;
	}

	@Override
	public @NotNull TextRange getRangeInElement() {
		// The range is relative to this element, so it spans from 0 to the text length; for the
		// five-character keyword super that is [0, 5).
		return new TextRange(0, getTextLength());
	}

	@Override
	public @NotNull ResolveResult[] multiResolve(boolean incompleteCode) {
		return ResolveResult.EMPTY_ARRAY; // TODO
	}

	@Nullable
	@Override
	public PsiElement resolve() {
		// Takes the element of the first result from multiResolve(false). getFirstItem yields null
		// when the result array is empty, so callers must handle a null target.
		return ContainerUtil.getFirstItem(ContainerUtil.map(multiResolve(false), ResolveResult::getElement));
	}

	@Override
	public @NotNull String getCanonicalText() {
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
	public boolean isReferenceTo(@NotNull PsiElement element) {
		throw JsUtil.unsupportedOperationException();
	}

	@Override
	public boolean isSoft() {
		throw JsUtil.unsupportedOperationException();
	}
}
