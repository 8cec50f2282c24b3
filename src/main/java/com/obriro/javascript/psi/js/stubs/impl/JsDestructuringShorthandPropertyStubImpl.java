package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringShorthandProperty;
import com.obriro.javascript.psi.js.impl.JsDestructuringShorthandPropertyImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stub for a shorthand destructuring property; it stores the name through JsNamedStubBase and
 * keeps a rest flag in memory.
 */
public final class JsDestructuringShorthandPropertyStubImpl
        extends JsNamedStubBase<JsDestructuringShorthandProperty> {

    /**
     * This adds no flags of its own to the parent pattern, so the packed bits are laid out exactly
     * as in JsNamedStubBase.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN, List.of());

    /**
     * The rest flag is never serialized, so only stubs built directly from PSI carry its true
     * value.
     */
    private final boolean isRest;

    public JsDestructuringShorthandPropertyStubImpl(
            final JsDestructuringShorthandProperty psi, final StubElement parentStub) {
        super(psi, parentStub, JsStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
        this.isRest = psi.isRest();
    }

    /**
     * Nothing is read for the rest flag, so a stub loaded from the index always reports false
     * here.
     */
    public JsDestructuringShorthandPropertyStubImpl(
            final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
        this.isRest = false;
    }

    @Override
    public JsDestructuringShorthandProperty createPsi() {
        // The PSI is created from this stub under the same element type constant that both
        // constructors pass.
        return new JsDestructuringShorthandPropertyImpl(this, JsStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
    }

    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }

    public boolean isRest() {
        return isRest;
    }

}
