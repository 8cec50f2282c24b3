/*
 * Represents a switch statement node. The switched-on expression is found by the inherited
 * expression-child lookup. The case and default clauses are gathered by scanning the node's direct
 * AST children for the aggregate label types and casting each one's PSI to JsCaseDefaultLabel.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsSwitchStatementImpl extends JsStatementImpl implements JsSwitchStatement {

	public JsSwitchStatementImpl() {
		this(JsElementType.SWITCH_STATEMENT);
	}

	public JsSwitchStatementImpl(IElementType elementType) {
		super(elementType);
	}

	/**
	 * JS-aware visitors get visitSwitchStatement rather than the plain statement callback of the
	 * base class.
	 */
	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof JsElementVisitor) {
			((JsElementVisitor) visitor).visitSwitchStatement(this);
		} else {
			visitor.visitElement(this);
		}
	}

	@Override
	public JsExpression getExpression() {
		return super.getExpression();
	}

	@NotNull
	@Override
	public List<JsCaseDefaultLabel> getCaseDefaultLabels() {
		// getChildren returns matching children in source order, so the list order matches the
		// clause order. A matching child whose PSI is not a JsCaseDefaultLabel would fail the cast
		// with ClassCastException.
		return ContainerUtil.map(
				getNode().getChildren(JsAggregateElementTypes.CASE_DEFAULT_LABELS),
				n -> (JsCaseDefaultLabel) n.getPsi()
		);
	}

	@Override
	public JsPsiElement[] getCaseLabels() {
		return new JsStatement[0];
	}
}
