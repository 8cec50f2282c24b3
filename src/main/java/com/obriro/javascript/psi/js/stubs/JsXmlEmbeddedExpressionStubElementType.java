/*
 * Element type for XML embedded expression nodes, linking three forms of one node: the tree node
 * wrapped as JsXmlEmbeddedExpressionImpl, a stub built from that PSI, and a stub read back from a
 * stub stream. Both stub paths produce JsXmlEmbeddedExpressionStubImpl with this type passed
 * along.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsXmlEmbeddedExpression;
import com.obriro.javascript.psi.js.impl.JsXmlEmbeddedExpressionImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsXmlEmbeddedExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import org.jetbrains.annotations.NotNull;

public final class JsXmlEmbeddedExpressionStubElementType
        extends JsStubElementType<JsXmlEmbeddedExpressionStub, JsXmlEmbeddedExpression> {

    public JsXmlEmbeddedExpressionStubElementType() {
        // The name matches the XML_EMBEDDED_EXPRESSION constant in JsStubElementTypes, where the
        // shared instance is created.
        super("XML_EMBEDDED_EXPRESSION");
    }

    @Override
    @NotNull
    public PsiElement createPsi(@NotNull final ASTNode node) {
        return new JsXmlEmbeddedExpressionImpl(node);
    }

    @Override
    @NotNull
    public JsXmlEmbeddedExpressionStub createStub(@NotNull final JsXmlEmbeddedExpression psi, final StubElement parentStub) {
        return new JsXmlEmbeddedExpressionStubImpl(psi, parentStub, this);
    }

    @Override
    @NotNull
    public JsXmlEmbeddedExpressionStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) {
        return new JsXmlEmbeddedExpressionStubImpl(dataStream, parentStub, this);
    }
}
