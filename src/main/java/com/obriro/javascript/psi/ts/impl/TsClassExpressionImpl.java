package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.impl.JsClassImpl;
import com.obriro.javascript.psi.ts.TsClassExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.Nullable;

/**
 * Class expression. It only has an AST-node constructor, unlike TsClassImpl.
 */
public final class TsClassExpressionImpl extends TsClassImpl implements TsClassExpression{
    public TsClassExpressionImpl(ASTNode node) {
        super(node);
    }
    
    /**
     * Uses the static JsClassImpl helper on this node to find the name.
     */
    @Nullable
    @Override
    public ASTNode getNameIdentifierNode() {
        return JsClassImpl.doGetNameIdentifierNode(getNode());
    }
}
