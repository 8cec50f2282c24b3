/*
 * Defines the stub element type for TypeScript function properties, registered under the debug
 * name TS_FUNCTION_PROPERTY. It connects the three forms such an element takes. A parsed AST node
 * becomes a TsFunctionPropertyImpl. A PSI element becomes a TsFunctionPropertyStubImpl built from
 * that element, and a serialized stub is rebuilt as a TsFunctionPropertyStubImpl read from a
 * StubInputStream. Null @NotNull arguments raise IllegalArgumentException.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.stubs.JsFunctionPropertyElementType;
import com.obriro.javascript.psi.js.stubs.JsFunctionPropertyStub;
import com.obriro.javascript.psi.ts.TsFunctionProperty;
import com.obriro.javascript.psi.ts.stubs.impl.TsFunctionPropertyStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsFunctionPropertyElementType
    extends JsFunctionPropertyElementType<JsFunctionPropertyStub<TsFunctionProperty>, TsFunctionProperty> {
    public TsFunctionPropertyElementType() {
        // This debug name identifies the element type; the PSI side refers to it as
        // TsStubElementTypes.TS_FUNCTION_PROPERTY.
        super("TS_FUNCTION_PROPERTY");
    }

    @NotNull
    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {
        if (node == null) {
            reportNull(0);
        }

        // Each call wraps the node in a new PSI object; the element reads its data from the AST
        // because no stub is attached.
        return new TsFunctionPropertyImpl(node);
    }

    @NotNull
    public JsFunctionPropertyStub<TsFunctionProperty> createStub(@NotNull TsFunctionProperty psi, StubElement parentStub) {
        if (psi == null) {
            reportNull(1);
        }

        // The stub copies what it needs from the live PSI element and is attached under the given
        // parent stub.
        return new TsFunctionPropertyStubImpl(psi, parentStub);
    }

    @NotNull
    @Override
    public JsFunctionPropertyStub<TsFunctionProperty> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        if (dataStream == null) {
            reportNull(2);
        }

        // The stub is rebuilt by reading fields from the stream through the stub class's stream
        // constructor, and an IOException from the read propagates to the caller.
        return new TsFunctionPropertyStubImpl(dataStream, parentStub);
    }

    /**
     * Index 0 names node of createPsi, 1 names psi of createStub and 2 names dataStream of
     * deserialize; any other index is treated like 0, and every case throws
     * IllegalArgumentException with the same message template.
     */
    private static void reportNull(int i) {
        String msg;
        String msg2;
        switch (i) {
            case 0:
            default:
                msg2 = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 1:
                msg2 = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 2:
                msg2 = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        switch (i) {
            case 0:
            default:
                msg = "node";
                break;
            case 1:
                msg = "psi";
                break;
            case 2:
                msg = "dataStream";
        }

        String method;
        switch (i) {
            case 0:
            default:
                method = "createPsi";
                break;
            case 1:
                method = "createStub";
                break;
            case 2:
                method = "deserialize";
        }

        String msg3 = String.format(
                msg2, msg, "com/obriro/javascript/psi/ts/impl/TsFunctionPropertyElementType", method);
        throw new IllegalArgumentException(msg3);
    }
}
