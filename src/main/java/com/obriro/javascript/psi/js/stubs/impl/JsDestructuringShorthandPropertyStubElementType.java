/*
 * Ties shorthand destructuring properties into the stub tree. The element type builds the PSI from
 * an AST node and builds a stub from live PSI for indexing. It also rebuilds a stub from a stored
 * stream and decides, per node, whether a stub is made at all.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringProperty;
import com.obriro.javascript.psi.js.JsDestructuringShorthandProperty;
import com.obriro.javascript.psi.js.impl.JsDestructuringShorthandPropertyImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDestructuringShorthandPropertyStubElementType
        extends JsStubElementType<JsStubElement<JsDestructuringShorthandProperty>, JsDestructuringShorthandProperty> {

    public JsDestructuringShorthandPropertyStubElementType() {
        super("DESTRUCTURING_SHORTHANDED_PROPERTY");
    }

    /**
     * The declared return type is the broader JsDestructuringProperty, but the object built here
     * is always the shorthand implementation.
     */
    @Nullable @Override
    public JsDestructuringProperty createPsi(@NotNull final ASTNode node) {
        return new JsDestructuringShorthandPropertyImpl(node);
    }

    @NotNull @Override
    public JsDestructuringShorthandPropertyStubImpl createStub(
            @NotNull final JsDestructuringShorthandProperty psi, final StubElement parentStub) {
        return new JsDestructuringShorthandPropertyStubImpl(psi, parentStub);
    }

    @NotNull @Override
    public JsDestructuringShorthandPropertyStubImpl deserialize(
            @NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new JsDestructuringShorthandPropertyStubImpl(dataStream, parentStub);
    }

    @Override
    public boolean shouldCreateStub(final ASTNode node) {
        // The decision is delegated to a static helper of JsDestructuringPropertyStubElementType,
        // so a change there also changes which shorthand nodes get stubs.
        return JsDestructuringPropertyStubElementType.doShouldCreateStub(node);
    }
}
