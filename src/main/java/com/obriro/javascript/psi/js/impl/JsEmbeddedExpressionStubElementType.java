/*
 * Element type for JsXmlEmbeddedExpression nodes that creates their stubs, their PSI and their
 * tree nodes. Stubs come either from stream data when stubs are loaded (deserialize) or from a
 * live PSI element (createStub), and both give the same stub implementation bound to this type.
 * The tree side never parses the text eagerly: parse and createTreeElement both wrap the raw text
 * in a LazyParseableElement of this type, so the contents are parsed only when the node's children
 * are first requested.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsXmlEmbeddedExpression;
import com.obriro.javascript.psi.js.stubs.JsXmlEmbeddedExpressionStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsXmlEmbeddedExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LazyParseableElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.ICustomParsingType;
import com.intellij.util.CharTable;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsEmbeddedExpressionStubElementType extends JsStubElementType<JsXmlEmbeddedExpressionStub, JsXmlEmbeddedExpression> implements ICustomParsingType, TemplateDataElementType.TemplateAwareElementType {
    public JsEmbeddedExpressionStubElementType(@NonNls String name) {
        super(name);
    }
    @NotNull
    @Override
    public JsXmlEmbeddedExpressionStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        // The stub constructor reads its own fields from the stream, so it must read them in the
        // same order that this type's serialization writes them.
        return new JsXmlEmbeddedExpressionStubImpl(dataStream, parentStub, this);
    }

    @Override
    @NotNull
    public JsXmlEmbeddedExpressionStub createStub(@NotNull final JsXmlEmbeddedExpression psi, final StubElement parentStub) {
        return new JsXmlEmbeddedExpressionStubImpl(psi, parentStub, this);
    }

    @Override
    @Nullable
    public PsiElement createPsi(@NotNull final ASTNode node) {
        // Every node of this type becomes a JsXmlEmbeddedExpressionImpl, so despite the @Nullable
        // annotation this never returns null.
        return new JsXmlEmbeddedExpressionImpl(node);
    }
    @NotNull
    public ASTNode parse(@NotNull final CharSequence text, @NotNull final CharTable table) {
        // The CharTable is ignored; as an ICustomParsingType this type builds its own node, and
        // the text stays unparsed until its children are needed.
        return new LazyParseableElement(this, text);
    }

    @NotNull
    public TreeElement createTreeElement(@NotNull final CharSequence text) {
        // Returns the same lazy node that parse builds, so template-aware tree building and normal
        // parsing yield identical nodes.
        return new LazyParseableElement(this, text);
    }
}
