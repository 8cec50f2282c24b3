/*
 * Abstract base for expression PSI elements constructed with an element type. accept sends a
 * JsElementVisitor to visitExpression and gives other visitors the inherited handling, so
 * subclasses that don't override accept are visited as generic expressions.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public abstract class JsExpressionImpl extends JsPsiElementImpl implements JsExpression {
	public JsExpressionImpl(final IElementType type) {
		super(type);
	}

	@Override
	public void accept(@NotNull final PsiElementVisitor visitor) {
		if (visitor instanceof JsElementVisitor) {
			((JsElementVisitor)visitor).visitExpression(this);
		}
		else {
			super.accept(visitor);
		}
	}

}
