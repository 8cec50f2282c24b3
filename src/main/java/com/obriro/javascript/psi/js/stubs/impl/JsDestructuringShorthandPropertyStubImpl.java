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
 * a rest flag of its own.
 */
public final class JsDestructuringShorthandPropertyStubImpl
        extends JsNamedStubBase<JsDestructuringShorthandProperty> {

    private static final JsStubElementSerializableContentPattern.BooleanData IS_REST_FLAG =
            new JsStubElementSerializableContentPattern.BooleanData();

    /**
     * This adds the rest flag to the parent pattern, after the bits of JsNamedStubBase.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN, List.of(IS_REST_FLAG));

    private final boolean isRest;

    public JsDestructuringShorthandPropertyStubImpl(
            final JsDestructuringShorthandProperty psi, final StubElement parentStub) {
        super(psi, parentStub, JsStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY,
                writeData(0, SERIALIZABLE_CONTENT_PATTERN, IS_REST_FLAG, psi.isRest()));
        this.isRest = psi.isRest();
    }

    /**
     * The rest flag is read back with the rest of the packed content.
     */
    public JsDestructuringShorthandPropertyStubImpl(
            final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
        this.isRest = readData(IS_REST_FLAG);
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
