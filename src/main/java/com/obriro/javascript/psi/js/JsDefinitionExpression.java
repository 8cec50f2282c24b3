/*
 * Typed expression that wraps an inner expression and takes its type from that expression.
 * getExpressionNode finds the inner node among the AST children.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsDefinitionExpression
	extends JsExpression, JsTypedPsiElement {
	@Nullable JsExpression getExpression();

	static @Nullable ASTNode getExpressionNode(@NotNull final ASTNode node) {
		// Returns the first child whose type is in the expression set, or null.
		return node.findChildByType(com.obriro.javascript.psi.js.stubs.JsElementType.EXPRESSIONS_SET);
	}

	JsNamedType findNamedType(@Nullable Set<PsiElement> roots);

	@Override
	default @Nullable JsType resolveJsType() {
		// With no inner expression the type is null; otherwise resolution is delegated to
		// JsResolveUtil.
		return JsUtil.ifNonNullDoElseNull(getExpression(), JsResolveUtil::resolveJsType);
	}
}
