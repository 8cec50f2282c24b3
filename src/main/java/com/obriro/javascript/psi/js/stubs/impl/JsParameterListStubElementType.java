/*
 * Defines the stub element type for parameter lists. It builds PSI from an AST node, builds a stub
 * either from a live PSI element or from a stub input stream, and decides whether a stub should be
 * created at all. That decision is handed to the parent node's element type, so a parameter list
 * enters the stub tree only when its enclosing node's type would stub that node.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.impl.JsParameterListImpl;
import com.obriro.javascript.psi.js.stubs.JsParameterListStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.util.ObjectUtils;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JsParameterListStubElementType extends JsStubElementType<JsParameterListStub, JsParameterList> {
    public JsParameterListStubElementType() {
        // Default debug name used when this type is registered without a custom one.
        this("PARAMETER_LIST");
    }

    /**
     * Protected so subclasses can reuse the behaviour under their own debug name.
     */
    protected JsParameterListStubElementType(String debugName) {
        super(debugName);
    }

    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {
        return new JsParameterListImpl(node);
    }

    @NotNull
    @Override
    public JsParameterListStub createStub(@NotNull JsParameterList jsParameterList, StubElement stubElement) {
        return new JsParameterListStubImpl(jsParameterList, stubElement, this);
    }

    @NotNull
    @Override
    public JsParameterListStub deserialize(@NotNull StubInputStream stubInputStream, StubElement stubElement) throws IOException {
        return new JsParameterListStubImpl(stubInputStream, stubElement, this);
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        ASTNode treeParent = node.getTreeParent();

        // tryCast yields null when the parent's element type is not an IStubElementType, and the
        // result is then false; otherwise the parent type's shouldCreateStub, applied to the
        // parent node, gives the answer.
        return JsUtil.ifNonNullDoElseFalse(
                ObjectUtils.tryCast(treeParent.getElementType(), IStubElementType.class),
                t -> t.shouldCreateStub(treeParent)
        );
    }
}
