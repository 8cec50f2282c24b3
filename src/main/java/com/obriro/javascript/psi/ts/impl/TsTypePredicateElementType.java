/*
 * Defines the stub element type for TypeScript type predicates, using the debug name
 * TS_TYPE_PREDICATE. Unlike its siblings, it extends TsStubElementType. createPsi wraps an AST
 * node in TsTypePredicateImpl. createStub and deserialize build TsTypePredicateStubImpl from the
 * PSI or from a StubInputStream, passing the parent stub and this element type.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.ts.TsTypePredicate;
import com.obriro.javascript.psi.ts.stubs.TsTypePredicateStub;
import com.obriro.javascript.psi.ts.stubs.impl.TsStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsTypePredicateStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypePredicateElementType extends TsStubElementType<TsTypePredicateStub, TsTypePredicate> {

    public TsTypePredicateElementType() {
        super("TS_TYPE_PREDICATE");
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull final ASTNode node) {
        if (node == null) {
            reportNull(0);
        }
        return new TsTypePredicateImpl(node);
    }

    @NotNull
    @Override
    public TsTypePredicateStub createStub(@NotNull final TsTypePredicate tsTypePredicate, final StubElement StubElement) {
        if (tsTypePredicate == null) {
            reportNull(1);
        }
        // The stub built here is where TsTypePredicateImpl.getTypePredicateName first looks for
        // the predicate name.
        return new TsTypePredicateStubImpl(tsTypePredicate, StubElement, this);
    }

    @NotNull
    @Override
    public TsTypePredicateStub deserialize(@NotNull final StubInputStream dataStream, final StubElement StubElement) throws IOException {
        if (dataStream == null) {
            reportNull(2);
        }
        return new TsTypePredicateStubImpl(dataStream, StubElement, this);
    }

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
  objectArray[1] = "com/obriro/javascript/psi/ts/impl/TsTypePredicateElementType";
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
