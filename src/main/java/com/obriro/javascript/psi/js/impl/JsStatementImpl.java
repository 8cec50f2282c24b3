/*
 * Represents a statement node whose behaviour comes from its expression child. Visitors that
 * understand JS elements are routed to visitStatement. When a scope walk enters from outside,
 * declaration processing is forwarded into that expression. The text offset used for navigation is
 * also taken from that expression when one exists. The switch and throw statement subclasses reuse
 * these lookups.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsStatementImpl extends JsPsiElementImpl implements JsStatement {

	/**
	 * A no-argument instance is typed as an expression statement.
	 */
	public JsStatementImpl() {
		this(JsElementType.EXPRESSION_STATEMENT);
	}

	public JsStatementImpl(IElementType elementType) {
		super(elementType);
	}

	/**
	 * JS-aware visitors get the statement-specific callback, and any other visitor falls back to
	 * the generic visitElement.
	 */
	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof JsElementVisitor) {
			((JsElementVisitor) visitor).visitStatement(this);
		} else {
			visitor.visitElement(this);
		}
	}

	@Override
	public JsExpression getExpression() {
		return findChildPsiByType(JsElementType.EXPRESSIONS_SET);
	}

	@Override
	public @NotNull PsiReference[] getReferences() {
		return PsiReference.EMPTY_ARRAY;
	}

	/**
	 * The label is read as an identifier token directly under the statement, and is null when
	 * there is no such child.
	 */
	@Nullable
	protected PsiElement getLabelIdentifier() {
		return findChildPsiByType(JsTokenType.IDENTIFIER);
	}

	@Override
	public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
		// A null lastParent means the walk did not come up from inside this statement, so the
		// expression's declarations are offered to the processor and its answer is returned
		// without the default handling. A walk arriving from a child goes straight to the base
		// implementation.
		if (lastParent == null) {
			JsExpression e = getExpression();
			if (e != null) {
				return e.processDeclarations(processor, state, null, place);
			}
		}
		return super.processDeclarations(processor, state, lastParent, place);
	}

	@Override
	public int getTextOffset() {
		// Uses the expression's offset when there is an expression, otherwise the node's own
		// offset, so navigation lands on the expression.
		return JsUtil.ifNonNullDoElse(getExpression(), PsiElement::getTextOffset, super.getTextOffset());
	}

	@Override
	public void delete() throws IncorrectOperationException {
		super.delete();
	}
}
