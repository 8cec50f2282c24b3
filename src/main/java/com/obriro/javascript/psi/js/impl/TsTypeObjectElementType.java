/*
 * Defines the stub element type for TypeScript object-type nodes under the debug name
 * "TS_TYPE_OBJECT". It has three entry points: building the PSI wrapper from a parsed AST node,
 * building a stub from that PSI when stubs are created, and rebuilding a stub from a serialized
 * stream. Each stub constructor receives this element type, so the stub is tied to it.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.ts.TsTypeObject;
import com.obriro.javascript.psi.ts.impl.TsTypeObjectImpl;
import com.obriro.javascript.psi.ts.stubs.TsTypeObjectStub;
import com.obriro.javascript.psi.ts.stubs.impl.TsStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsTypeObjectStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypeObjectElementType extends TsStubElementType<TsTypeObjectStub, TsTypeObject> {
    public TsTypeObjectElementType() {
        super("TS_TYPE_OBJECT");
    }

    @Override
    @Nullable
    public PsiElement createPsi(@NotNull ASTNode node) {
        // Each null check here and below throws through reportNull, so the constructors are never
        // reached with a null checked argument.
        if (node == null) {
            reportNull(0);
        }

        return new TsTypeObjectImpl(node);
    }

    @Override
    @NotNull
    public TsTypeObjectStub createStub(@NotNull TsTypeObject psi, final StubElement parentStub) {
        if (psi == null) {
            reportNull(1);
        }

        return new TsTypeObjectStubImpl(psi, parentStub, this);
    }

    @Override
    @NotNull
    public TsTypeObjectStub deserialize(@NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
        if (dataStream == null) {
            reportNull(2);
        }

        return new TsTypeObjectStubImpl(dataStream, parentStub, this);
    }

    /**
     * Always throws an IllegalArgumentException naming the null parameter and the method it
     * belongs to: index 0 maps to createPsi/node, 1 to createStub/psi, and 2 to
     * deserialize/dataStream. Any other index falls back to the createPsi wording.
     */
    private static void reportNull(int index) {
        Object[] args = new Object[3];
        switch (index) {
            case 0:
            default:
                args[0] = "node";
                break;
            case 1:
                args[0] = "psi";
                break;
            case 2:
                args[0] = "dataStream";
        }

        args[1] = "com/obriro/javascript/psi/js/impl/TsTypeObjectElementType";
        switch (index) {
            case 0:
            default:
                args[2] = "createPsi";
                break;
            case 1:
                args[2] = "createStub";
                break;
            case 2:
                args[2] = "deserialize";
        }

        // For example, index 2 gives "Argument for @NotNull parameter 'dataStream' of
        // com/obriro/javascript/psi/js/impl/TsTypeObjectElementType.deserialize must not be null".
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
