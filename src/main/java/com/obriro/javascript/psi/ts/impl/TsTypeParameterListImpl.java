/*
 * Implements the PSI element for a TypeScript type parameter list, built from an AST node or a
 * stub. Its main role is in resolution: processDeclarations offers each TS_TYPE_PARAMETER child to
 * the scope processor in order, so the parameters become visible as declarations. Visiting goes
 * straight to the visitor's generic visitElement.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.ts.TsTypeParameter;
import com.obriro.javascript.psi.ts.TsTypeParameterList;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTypeParameterListStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class TsTypeParameterListImpl extends JsStubPsiElement<TsTypeParameterListStub> implements TsTypeParameterList {

    public TsTypeParameterListImpl(final ASTNode astNode) {super(astNode);}

    public TsTypeParameterListImpl(final TsTypeParameterListStub stub, final IStubElementType<?, ?> nodeType) {super(stub, nodeType);}

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor == null) {
            reportNull(0);
        }
        // Calls visitElement directly instead of super.accept, so a visitor sees this list only
        // through its generic element callback.
        visitor.visitElement(this);
    }

    @Override
    public boolean processDeclarations(
            @NotNull final PsiScopeProcessor processor,
            @NotNull final ResolveState state,
            final PsiElement lastParent,
            @NotNull final PsiElement place
    ) {
        if (processor == null) {
            reportNull(1);
        }
        if (state == null) {
            reportNull(2);
        }
        if (place == null) {
            reportNull(3);
        }
        // The TS_TYPE_PARAMETER children are taken from the stub or the AST through
        // getStubOrPsiChildren. allMatch stops at the first parameter for which execute returns
        // false, and the method then returns false, which tells the caller to stop resolving. An
        // empty list returns true. Example: with parameters T, U and V, if execute accepts T and
        // returns false for U, then V is never offered and the result is false.
        return Arrays.stream(
                getStubOrPsiChildren(
                        TsStubElementTypes.TS_TYPE_PARAMETER,
                        TsTypeParameter[]::new
                )
        ).allMatch(typeParam -> processor.execute(typeParam, state));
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
                objectArray[0] = "processor";
                break;
            }
            case 2: {
                objectArray[0] = "state";
                break;
            }
            case 3: {
                objectArray[0] = "place";
                break;
            }
            default: {
                objectArray[0] = "visitor";
            }
        }
  objectArray[1] = "com/obriro/javascript/psi/ts/impl/TsTypeParameterListImpl";
        switch (n) {
            case 1:
            case 2:
            case 3: {
          objectArray[2] = "processDeclarations";
                break;
            }
            default: {
          objectArray[2] = "accept";
            }
        }
        String string2 = String.format(string, objectArray);

        throw new IllegalArgumentException(string2);
    }
}
