/*
 * Composite PSI node for an expression list, typed EXPRESSION_LIST by default or with a type given
 * by a subclass. Its expressions are the children whose types are in EXPRESSIONS_SET. A static
 * form of the lookup works on an ASTNode alone, and the instance form maps those nodes to PSI.
 * Deleting the list always throws.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsExpressionList;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class JsExpressionListImpl extends JsPsiElementImpl implements JsExpressionList {
	public JsExpressionListImpl() {
		this(JsElementType.EXPRESSION_LIST);
	}

	public JsExpressionListImpl(final IElementType elementType) {
		super(elementType);
	}

	@NotNull
	@Override
	public JsExpression[] getExpressions() {
		// Keeps the children's order, and returns an empty array when no child matches
		// EXPRESSIONS_SET.
		return Arrays.stream(getExpressions(getNode())).map(it -> (JsExpression)it.getPsi()).toArray(JsExpression[]::new);
	}

	@NotNull
	public static ASTNode[] getExpressions(@NotNull final ASTNode node) {
		return node.getChildren(JsElementType.EXPRESSIONS_SET);
	}

	@Override
	public void accept(@NotNull final PsiElementVisitor visitor) {
		if (visitor instanceof JsElementVisitor) {
			((JsElementVisitor)visitor).visitExpressionList(this);
		}
		else {
			// Other visitors go straight to visitElement rather than through super.accept.
			visitor.visitElement(this);
		}
	}

	@Override
	public void delete() throws IncorrectOperationException {
		// Always throws, so the list cannot be removed as a whole.
		throw JsUtil.unsupportedOperationException();
	}

}
