/*
 * Defines the stub element type for a TypeScript type parameter list, using the debug name
 * TS_TYPE_PARAMETER_LIST. It creates TsTypeParameterListImpl from AST nodes. It builds
 * TsTypeParameterListStubImpl either from the PSI or from a StubInputStream, passing this element
 * type along. Whether a list node gets a stub at all is decided by shouldCreateStub. Null @NotNull
 * arguments end in reportNull.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsTypeParameterList;
import com.obriro.javascript.psi.ts.stubs.TsTypeParameterListStub;
import com.obriro.javascript.psi.ts.stubs.impl.TsTypeParameterListStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypeParameterListElementType extends JsStubElementType<TsTypeParameterListStub, TsTypeParameterList> {

    public TsTypeParameterListElementType() {
        super("TS_TYPE_PARAMETER_LIST");
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull final ASTNode node) {
        if (node == null) {
            reportNull(0);
        }
        return new TsTypeParameterListImpl(node);
    }

    @NotNull
    @Override
    public TsTypeParameterListStub createStub(
            @NotNull final TsTypeParameterList tsTypeParameterList,
            final StubElement jsStubElement
    ) {
        if (tsTypeParameterList == null) {
            reportNull(1);
        }
        // The stub is built from the PSI list under the given parent stub, and this element type
        // is passed so that both creation paths make the same kind of stub.
        return new TsTypeParameterListStubImpl(tsTypeParameterList, jsStubElement, this);    }

    @NotNull
    @Override
    public TsTypeParameterListStub deserialize(@NotNull final StubInputStream dataStream, final StubElement jsStubElement) throws IOException {
        if (dataStream == null) {
            reportNull(2);
        }
        return new TsTypeParameterListStubImpl(dataStream, jsStubElement, this);
    }

    @Override
    public boolean shouldCreateStub(final ASTNode node) {
        // The decision is left to JsPsiUtil.shouldCreateParentStub for this node. When it returns
        // false, no stub is built for the list node.
        return JsPsiUtil.shouldCreateParentStub(node);
    }

    /**
     * Codes map to node and createPsi (0 and any other), psi and createStub (1), and dataStream
     * and deserialize (2). The method always throws IllegalArgumentException with the class path
     * as the middle value.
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
  objectArray[1] = "com/obriro/javascript/psi/ts/impl/TsTypeParameterListElementType";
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
