/*
 * Element type for an extends-class clause: createPsi wraps an AST node in JsExtendsClassImpl,
 * createStub builds a JsExtendsClassStubImpl from that PSI and its parent stub, and deserialize
 * builds the same stub class from a StubInputStream. Each entry first checks its @NotNull argument
 * through reportNullArgument.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExtendsClass;
import com.obriro.javascript.psi.js.impl.JsExtendsClassImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsExtendsClassStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExtendsClassStubElementType extends JsStubElementType<JsExtendsClassStub, JsExtendsClass> {
    public JsExtendsClassStubElementType() {
        super("EXTENDS_CLASS");
    }

    @Override
    @Nullable
    public PsiElement createPsi(@NotNull ASTNode node) {
        // Rejects a null node with an IllegalArgumentException before any PSI is constructed.
        if (node == null) {
            reportNullArgument(0);
        }
        return new JsExtendsClassImpl(node);
    }

    @Override
    @NotNull
    public JsExtendsClassStub createStub(@NotNull final JsExtendsClass psi, StubElement parentStub) {
        if (psi == null) {
            reportNullArgument(1);
        }
        return new JsExtendsClassStubImpl(psi, parentStub);
    }

    @Override
    @NotNull
    public JsExtendsClassStub deserialize(@NotNull final StubInputStream dataStream, StubElement parentStub) throws IOException {
        if (dataStream == null) {
            reportNullArgument(2);
        }
        // The stub constructor reads from dataStream, so any IOException it raises propagates to
        // the caller, as declared.
        return new JsExtendsClassStubImpl(dataStream, parentStub);
    }

    private static void reportNullArgument(final int i) {
        final String message;
        switch (i) {
            default:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 1:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 2:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }

        final Object[] args;
        switch (i) {
            default:
                args = new Object[]{"node", "com/obriro/javascript/psi/js/stubs/JsExtendsClassStubElementType", "createPsi"};
                break;
            case 1:
                args = new Object[]{"psi", "com/obriro/javascript/psi/js/stubs/JsExtendsClassStubElementType", "createStub"};
                break;
            case 2:
                args = new Object[]{"dataStream", "com/obriro/javascript/psi/js/stubs/JsExtendsClassStubElementType", "deserialize"};
                break;
        }

        throw new IllegalArgumentException(String.format(message, args));
    }
}
