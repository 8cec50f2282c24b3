/*
 * Base stub for destructuring patterns, shared by several element types: the caller chooses the
 * element type at construction, and subclasses may add serialized fields and their own PSI class.
 * With no fields of its own, it serializes exactly what JsStubElementImpl does.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringPsiElement;
import com.obriro.javascript.psi.js.impl.JsDestructuringPsiElementImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsDestructuringPsiElementStubImpl<T extends JsDestructuringPsiElement> extends JsStubElementImpl<T> {
    /**
     * Protected so subclasses can build their own patterns on top of it, as the parameter stub
     * does.
     */
    protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(JsStubElementImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());
    
    /**
     * Taking the element type as an argument lets one class serve several stub types, such as the
     * array pattern's DESTRUCTURING_ARRAY.
     */
    public JsDestructuringPsiElementStubImpl(final T psi, final StubElement parentStub, final JsStubElementType<?, ?> elementType) {
        super(psi, parentStub, elementType);
    }
    
    /**
     * The element type given here should match the one used when the stub was built, so the stub
     * comes back with the same type.
     */
    public JsDestructuringPsiElementStubImpl(final StubInputStream dataStream, final StubElement parentStub, final JsStubElementType<?, ?> elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }
    
    /**
     * Always builds JsDestructuringPsiElementImpl tagged DESTRUCTURING_PSI_ELEMENT and casts it to
     * T without a check; subclasses needing a specific PSI class override this, as the parameter
     * stub does.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T createPsi() {
        return (T) new JsDestructuringPsiElementImpl<>(this, JsStubElementTypes.DESTRUCTURING_PSI_ELEMENT);
    }
    
    /**
     * Subclasses return their own pattern to add fields after these.
     */
    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
