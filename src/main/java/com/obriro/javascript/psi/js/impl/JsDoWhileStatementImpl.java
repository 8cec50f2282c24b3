/*
 * Represents a do-while loop statement and finds its condition expression by position relative to
 * the while keyword. Visitors of this language get the do-while callback, and others get the
 * generic one.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsDoWhileStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDoWhileStatementImpl extends JsStatementImpl implements JsDoWhileStatement {
	public JsDoWhileStatementImpl() {
		this(JsElementType.DO_WHILE_STATEMENT);
	}

	public JsDoWhileStatementImpl(IElementType elementType) {
		super(elementType);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof JsElementVisitor) {
			((JsElementVisitor) visitor).visitDoWhileStatement(this);
		} else {
			visitor.visitElement(this);
		}
	}


	@Nullable
	@Override
	public JsExpression getLoopExpression() {
		// The condition is the first node with an expression type found by scanning forward from
		// the while keyword. Only nodes from the keyword onward are checked, so nothing in the
		// loop body ahead of it is matched.
		ASTNode whileKeyword = getNode().findChildByType(JsTokenType.WHILE_KEYWORD);
		if (whileKeyword != null) {
			return JsParseUtil.getPsiOrNull(TreeUtil.findSibling(whileKeyword, JsElementType.ALL_EXPRESSIONS));
		}
		// Incomplete code with no while keyword yields null.
		return null;
	}

}
