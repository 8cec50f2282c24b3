/*
 * Defines the stub element type for type parameter constraints, using the debug name
 * TS_TYPE_PARAMETER_CONSTRAINT. It links the three forms of the element. createPsi wraps a parsed
 * AST node in TsTypeParameterConstraintImpl. createStub builds a stub from that PSI under its
 * parent stub, and deserialize builds the same stub class from a StubInputStream. Both stub paths
 * pass this element type to the stub constructor, and null @NotNull arguments end in reportNull.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsTypeParameterConstraint;
import com.obriro.javascript.psi.ts.stubs.TsTypeParameterConstraintStub;
import com.obriro.javascript.psi.ts.stubs.impl.TsTypeParameterConstraintStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypeParameterConstraintStubElementType extends JsStubElementType<TsTypeParameterConstraintStub, TsTypeParameterConstraint> {

    public TsTypeParameterConstraintStubElementType() {
        super("TS_TYPE_PARAMETER_CONSTRAINT");
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull final ASTNode node) {
        if (node == null) {
            reportNull(0);
        }
        // The node check comes first: a null node throws before any PSI object is built.
        return new TsTypeParameterConstraintImpl(node);
    }

    @NotNull
    @Override
    public TsTypeParameterConstraintStub createStub(
            @NotNull final TsTypeParameterConstraint tsTypeParameterConstraint,
            final StubElement stubElement
    ) {
        if (tsTypeParameterConstraint == null) {
            reportNull(1);
        }
        // Builds the stub from the live PSI element; deserialize below builds the same stub class
        // from stored data instead.
        return new TsTypeParameterConstraintStubImpl(tsTypeParameterConstraint, stubElement, this);
    }

    @NotNull
    @Override
    public TsTypeParameterConstraintStub deserialize(@NotNull final StubInputStream dataStream, final StubElement stubElement) throws IOException {
        if (dataStream == null) {
            reportNull(2);
        }
        return new TsTypeParameterConstraintStubImpl(dataStream, stubElement, this);
    }

    private static /* synthetic */ void reportNull(int n) {
        String string;
        switch (n) {
            // The only case is default, so the message template is always the argument form, and
            // the format always fills three values.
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
  objectArray[1] = "com/obriro/javascript/psi/ts/impl/TsTypeParameterConstraintStubElementType";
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
