/*
 * Stub for a function declaration: a compact record that can be written to a stub stream and read
 * back without reparsing. A stub is built either from a live PSI function or from a
 * StubInputStream, and createPsi turns it back into a JsFunctionImpl bound to this stub. It stores
 * nothing beyond its named-stub base and reports false for private, getter, setter and
 * constructor. It indexes by TsPsiUtil.shouldIndex, globally when isGlobal holds, and never by
 * fully qualified name.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.impl.JsFunctionImpl;
import com.obriro.javascript.psi.js.stubs.JsFunctionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsFunctionStubImpl<T extends JsFunction> extends JsNamedStubBase<T> implements JsFunctionStub<T> {
    /**
     * Reuses the named-stub base pattern with an empty list of extra entries, so a function stub
     * serializes exactly the base's fields.
     */
    protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN,
                    List.of());

    protected JsFunctionStubImpl(T psi, StubElement parentStub, @NotNull JsStubElementType<?, T> elementType) {
        super(psi, parentStub, elementType, 0);
    }

    public JsFunctionStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    public JsFunctionStubImpl(final T psi, StubElement parentStub) {
        // The cast through the raw JsStubElementType lets the shared FUNCTION_DECLARATION constant
        // serve as the element type for any T; the cast is unchecked.
        this(psi, parentStub, (JsStubElementType<?, T>) (JsStubElementType) JsStubElementTypes.FUNCTION_DECLARATION);
    }

    public JsFunctionStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
        this(dataStream, parentStub, JsStubElementTypes.FUNCTION_DECLARATION);
    }

    @Override
    public T createPsi() {
        // Always builds the PSI with FUNCTION_DECLARATION as its type, whatever element type this
        // stub was created with.
        return (T) new JsFunctionImpl<>(this, JsStubElementTypes.FUNCTION_DECLARATION);
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public boolean isGet() {
        return false;
    }

    @Override
    public boolean isSet() {
        return false;
    }

    @Override
    public boolean isConstructor() {
        return false;
    }

    @Override
    protected boolean doIndex() {
        return TsPsiUtil.shouldIndex(this);
    }

    @Override
    protected boolean doIndexFullyQualifiedName() {
        return false;
    }

    @Override
    protected boolean doIndexGlobal() {
        return isGlobal(this);
    }

    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
