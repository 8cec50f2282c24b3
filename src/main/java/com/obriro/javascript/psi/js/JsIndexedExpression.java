/*
 * Contract for a bracket-indexed expression. getProperty turns the index into a string key and
 * follows a single identifier to the initializer of its in-scope declaration. The static getIndex
 * finds the index node by scanning the AST children that come after the opening bracket.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsIndexedExpression extends JsExpression {
    @Nullable JsExpression getIndex();

    @Override
    @Nullable JsExpression getQualifier();

    default @Nullable String getProperty() {
        JsExpression expression = getIndex();
        JsReferenceExpression referenceExpression = ObjectUtils.tryCast(expression, JsReferenceExpression.class);
        String name;
        // A bare name index is resolved in scope and replaced by that element's initializer. For
        // example, with const k = 'x'; o[k], the key comes from the literal 'x'. Only one step of
        // this lookup is followed.
        if (referenceExpression != null && (name = referenceExpression.getReferenceName()) != null) {
            JsPsiElement psiElement = ObjectUtils.tryCast(JsPsiUtil.resolveNameInScope(name, expression), JsPsiElement.class);
            if (psiElement != null) {
                expression = psiElement.getInitializer();
            }
        }
        // Only quoted or template literals give a key, so an index such as o[0], or a name with no
        // literal initializer, yields null.
        return JsUtil.ifNonNullDoElseNull(ObjectUtils.tryCast(expression, JsLiteralExpression.class),
                literalExpression -> literalExpression.isStringLiteral()? literalExpression.asString() : null);
    }

    static @Nullable ASTNode getIndex(@NotNull ASTNode node) {
        ASTNode childNode = node.getFirstChildNode();
        boolean afterBracket = false;
        // Children before the first LBRACKET are skipped, so the qualifier expression in front of
        // the bracket is never taken. The first expression after the bracket is returned, or null
        // if there is none.
        while (childNode != null) {
            IElementType elementType = childNode.getElementType();
            if (elementType == JsTokenType.LBRACKET) {
                afterBracket = true;
            }
            if (afterBracket && com.obriro.javascript.psi.js.stubs.JsElementType.EXPRESSIONS_SET.contains(elementType)) {
                return childNode;
            }
            childNode = childNode.getTreeNext();
        }
        return null;
    }
}
