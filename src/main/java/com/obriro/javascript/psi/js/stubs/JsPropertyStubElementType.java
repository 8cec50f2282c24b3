/*
 * Stub element type for properties. createPsi wraps an AST node, createStub builds a stub from the
 * PSI element, and deserialize rebuilds one from a stream. Both stub paths pass this element type
 * into JsPropertyStubImpl. shouldIndexElement returns true for every non-null property, so each
 * property stub is offered to indexing. Each entry point rejects a null argument through
 * reportNull, which throws IllegalArgumentException.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.impl.JsPropertyImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsPropertyStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JsPropertyStubElementType extends JsStubElementType<JsPropertyStub, JsProperty> {
    public JsPropertyStubElementType() {
        this("PROPERTY");
    }

    /**
     * Protected so a subclass can register under its own debug name, while the public constructor
     * fixes the name to PROPERTY.
     */
    protected JsPropertyStubElementType(@NonNls String debugName) {
        super(debugName);
    }

    /**
     * Declares JsPsiElement rather than PsiElement, a covariant return that callers typed to this
     * class can use without a cast.
     */
    @Override
    public JsPsiElement createPsi(@NotNull ASTNode node) {
        if (node == null) {
            reportNull(0);
        }

        return new JsPropertyImpl(node);
    }

    @NotNull
    @Override
    public JsPropertyStub createStub(@NotNull JsProperty psi, StubElement parentStub) {
        if (psi == null) {
            reportNull(1);
        }

        return new JsPropertyStubImpl(psi, parentStub, this);
    }

    @NotNull
    @Override
    public JsPropertyStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        if (dataStream == null) {
            reportNull(2);
        }

        return new JsPropertyStubImpl(dataStream, parentStub, this);
    }

    @Override
    public boolean shouldIndexElement(@NotNull JsProperty jsProperty) {
        if (jsProperty == null) {
            reportNull(3);
        }

        return true;
    }

    /**
     * Index 1 names psi in createStub, 2 names dataStream in deserialize, and 3 names jsProperty
     * in shouldIndexElement. Any other value, including 0, reports node in createPsi. The method
     * always throws.
     */
    private static void reportNull(int index) {
        Object[] args = new Object[3];
        switch (index) {
            case 1:
                args[0] = "psi";
                break;
            case 2:
                args[0] = "dataStream";
                break;
            case 3:
                args[0] = "jsProperty";
                break;
            default:
                args[0] = "node";
                break;
        }

        args[1] = "com/obriro/javascript/psi/js/stubs/JsPropertyStubElementType";
        switch (index) {
            case 1:
                args[2] = "createStub";
                break;
            case 2:
                args[2] = "deserialize";
                break;
            case 3:
                args[2] = "shouldIndexElement";
                break;
            default:
                args[2] = "createPsi";
                break;
        }

        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
