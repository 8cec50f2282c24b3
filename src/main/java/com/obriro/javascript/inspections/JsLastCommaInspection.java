/*
 * Flags a comma that is the last meaningful token inside an object literal, placing the problem on
 * the comma itself. The visitor calls findErrorNode for each object literal, and that method is
 * public and static, so it can be used on any JsObjectLiteralExpression without an inspection
 * instance.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;

public class JsLastCommaInspection extends JsInspection {
	@NotNull
	@Override
	protected JsElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
		return new JsElementVisitor() {
			@Override
			public void visitObjectLiteralExpression(@NotNull final JsObjectLiteralExpression node) {
				final PsiElement errorNode = findErrorNode(node);
				if (errorNode != null) {
					holder.registerProblem(errorNode,
							JsInspectionBundle.message("js.validation.message.unneeded.comma"), LocalQuickFix.EMPTY_ARRAY);
				}
			}
		};
	}

	/**
	 * Returns the trailing comma element, or null when the object has no children or the token
	 * before its last child is not a comma.
	 */
	public static PsiElement findErrorNode(final JsObjectLiteralExpression node) {
		PsiElement lastChild = node.getLastChild();
		// The last child itself is skipped; for {a: 1, } whose last child is the closing brace,
		// scanning starts at the space before it.
		PsiElement current = lastChild != null ? lastChild.getPrevSibling() : null;
		while (current instanceof PsiWhiteSpace || current instanceof PsiComment) {
			current = current.getPrevSibling();
		}
		if (current != null) {
			final ASTNode childNode = current.getNode();
			// Only a COMMA token counts; any other element, such as a property, means there is no
			// trailing comma.
			if (childNode != null && childNode.getElementType() == JsTokenType.COMMA) {
				return current;
			}
		}
		return null;
	}
}
