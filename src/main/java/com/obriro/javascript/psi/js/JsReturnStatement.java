/*
 * Return statement whose helper returns the first child node in ALL_EXPRESSIONS, or null when
 * there is none.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public interface JsReturnStatement extends JsStatement {
    static ASTNode getExpression(@NotNull ASTNode node) {
        return node.findChildByType(JsElementType.ALL_EXPRESSIONS);
    }
}
