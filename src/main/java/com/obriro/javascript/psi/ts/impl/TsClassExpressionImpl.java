package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.impl.JsClassImpl;
import com.obriro.javascript.psi.ts.TsClassExpression;
import com.obriro.javascript.psi.ts.stubs.TsClassStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.Nullable;

/**
 * Class expression, made from its AST node or from a TS_CLASS_EXPRESSION stub.
 */
public final class TsClassExpressionImpl extends TsClassImpl implements TsClassExpression{
    public TsClassExpressionImpl(ASTNode node) {
        super(node);
    }

    /**
     * Passes TS_CLASS_EXPRESSION through TsClassImpl's protected constructor so stub-built
     * instances keep their own element type.
     */
    public TsClassExpressionImpl(TsClassStub stub) {
        super(stub, TsStubElementTypes.TS_CLASS_EXPRESSION);
    }
    
    /**
     * Reads the name identifier from the AST via JsClassImpl's static helper, not from the stub;
     * the result may be null.
     */
    @Nullable
    @Override
    public ASTNode getNameIdentifierNode() {
        return JsClassImpl.doGetNameIdentifierNode(getNode());
    }
}
