/*
 * Models the this keyword as an expression that serves as its own reference. getReference and
 * getElement both return the node, the reference range spans its whole text, and it is marked
 * soft. Visitors are routed to visitThisExpression when they understand JS elements, otherwise to
 * visitElement.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsThisExpressionImpl extends JsExpressionImpl implements JsThisExpression {
	public JsThisExpressionImpl(final IElementType elementType) {
		super(elementType);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof JsElementVisitor) {
			((JsElementVisitor) visitor).visitThisExpression(this);
		} else {
			visitor.visitElement(this);
		}
	}

	@Override
	public @NotNull PsiElement getElement() {
		return this;
	}

	@Override
	public @NotNull TextRange getRangeInElement() {
		// Offsets are relative to the element, so the four-character keyword this gives the range
		// [0, 4).
		return new TextRange(0, getTextLength());
	}

	@Nullable
	@Override
	public PsiElement resolve() {
		return null;    // TODO
	}

	@Override
	public PsiReference getReference() {
		return this;
	}

	@Override
	public @NotNull PsiReference[] getReferences() {
		return super.getReferences();
	}

	@Override
	public @NotNull String getCanonicalText() {
		throw JsUtil.unsupportedOperationException();
	}

	@Override
	public boolean isReferenceTo(@NotNull PsiElement element) {
		throw JsUtil.unsupportedOperationException();
	}

	@Override
	public boolean isSoft() {
		// A soft reference is not reported by the platform's reference checks as an error when it
		// does not resolve.
		return true;
	}

	@Override
	public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
		throw JsUtil.unsupportedOperationException();
	}

	@Override
	public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
		throw JsUtil.unsupportedOperationException();
	}
}
