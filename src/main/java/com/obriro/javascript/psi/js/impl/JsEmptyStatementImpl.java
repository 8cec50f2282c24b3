/*
 * Statement element for an empty statement, whose visitor dispatch sends JS-aware visitors to
 * their dedicated hook and every other visitor to the generic element callback.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsEmptyStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class JsEmptyStatementImpl extends JsStatementImpl implements JsEmptyStatement {

	public JsEmptyStatementImpl() {
		// The no-argument form fixes the type to EMPTY_STATEMENT, while the other constructor lets
		// a caller use a different element type.
		this(JsElementType.EMPTY_STATEMENT);
	}

	public JsEmptyStatementImpl(IElementType elementType) {
		super(elementType);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		// Non-JS visitors still reach the node through visitElement, so generic tree walkers do
		// not skip it.
		if (visitor instanceof JsElementVisitor) {
			((JsElementVisitor)visitor).visitEmptyStatement(this);
		} else {
			visitor.visitElement(this);
		}
	}
}
