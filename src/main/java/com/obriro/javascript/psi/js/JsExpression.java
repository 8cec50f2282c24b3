/*
 * Base contract for expression PSI elements. Qualifier and expression node default to null, the
 * operation type is read from that node, and type resolution is handed to JsResolveUtil.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public interface JsExpression extends JsPsiElement {
    default @Nullable JsExpression getQualifier() {
        return null;
    }

    default @Nullable ASTNode getExpressionNode() {
        return null;
    }

    /**
     * Stays null unless an implementation overrides getExpressionNode.
     */
    default @Nullable IElementType getOperationElementType() {
        return JsUtil.ifNonNullDoElseNull(getExpressionNode(), ASTNode::getElementType);
    }

    default @Nullable JsType resolveJsType() {
        return JsResolveUtil.resolveJsType(this);
    }
}
