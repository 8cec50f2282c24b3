/*
 * Defines the stub element type for a single TypeScript type parameter, using the debug name
 * TS_TYPE_PARAMETER. createPsi wraps an AST node in TsTypeParameterImpl. createStub and
 * deserialize build TsTypeParameterStubImpl from the PSI or from a StubInputStream, each with the
 * parent stub. Unlike the other element types here, the stub constructors are not passed this
 * element type.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsTypeParameter;
import com.obriro.javascript.psi.ts.stubs.TsTypeParameterStub;
import com.obriro.javascript.psi.ts.stubs.impl.TsTypeParameterStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypeParameterElementType extends JsStubElementType<TsTypeParameterStub, TsTypeParameter> {

    public TsTypeParameterElementType() {
        super("TS_TYPE_PARAMETER");
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull final ASTNode node) {
        if (node == null) {
            reportNull(0);
        }
        return new TsTypeParameterImpl(node);
    }

    @NotNull
    @Override
    public TsTypeParameterStub createStub(@NotNull final TsTypeParameter tsTypeParameter, final StubElement StubElement) {
        if (tsTypeParameter == null) {
            reportNull(1);
        }
        // Builds the stub from the live parameter. TsTypeParameterImpl.getName later reads the
        // name back from this stub when one exists.
        return new TsTypeParameterStubImpl(tsTypeParameter, StubElement);
    }

    @NotNull
    @Override
    public TsTypeParameterStub deserialize(@NotNull final StubInputStream dataStream, final StubElement StubElement) throws IOException {
        if (dataStream == null) {
            reportNull(2);
        }
        // Reads a stored stub back under the given parent stub; a null stream throws first through
        // reportNull code 2.
        return new TsTypeParameterStubImpl(dataStream, StubElement);
    }

    /**
     * Code 1 reports psi with createStub and code 2 reports dataStream with deserialize. Any other
     * code reports node with createPsi. The method always throws IllegalArgumentException with the
     * class path as the second value.
     */
    private static /* synthetic */ void reportNull(int n) {
        String string;
        switch (n) {
            default: {
                string = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
            }
        }
   final Object[] objectArray = new Object[3];
        switch (n) {
            case 1: {
                objectArray[0] = "psi";
                break;
            }
            case 2: {
                objectArray[0] = "dataStream";
                break;
            }
            default: {
                objectArray[0] = "node";
            }
        }
  objectArray[1] = "com/obriro/javascript/psi/ts/impl/TsTypeParameterElementType";
        switch (n) {
            case 1: {
          objectArray[2] = "createStub";
                break;
            }
            case 2: {
          objectArray[2] = "deserialize";
                break;
            }
            default: {
          objectArray[2] = "createPsi";
            }
        }
        String string2 = String.format(string, objectArray);

        throw new IllegalArgumentException(string2);
    }
}
