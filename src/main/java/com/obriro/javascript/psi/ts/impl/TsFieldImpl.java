/*
 * Represents a TypeScript field as a TsVariableImpl that also implements TsField, built from a
 * parsed AST node or from a variable stub with a caller-chosen element type. Its
 * processDeclarations checks that its three @NotNull arguments are non-null and then defers
 * entirely to the variable implementation.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsField;
import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.stubs.TsVariableStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;

public class TsFieldImpl extends TsVariableImpl implements TsField {
    public TsFieldImpl(ASTNode node) {
        super(node);
    }

    /**
     * The element type comes from the caller, so one implementation can back whichever
     * variable-stub element type is passed in.
     */
    public TsFieldImpl(TsVariableStub<TsVariable> parentStub,
                       JsStubElementType<TsVariableStub<TsVariable>, TsVariable> elementType) {
        super(parentStub, elementType);
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        if (processor == null) {
            reportNull(0);
        }

        if (state == null) {
            reportNull(1);
        }

        if (place == null) {
            reportNull(2);
        }

        // Resolution behaviour is exactly that of TsVariableImpl; only the argument checks above
        // are added here.
        return super.processDeclarations(processor, state, lastParent, place);
    }

    /**
     * Index 0 stands for processor, 1 for state and 2 for place, and any other index is treated
     * like 0. The message template is the same in every case, so only the parameter name varies,
     * and the result is always an IllegalArgumentException naming processDeclarations.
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
                break;
        }

        switch (i) {
            case 0:
            default:
                msg = "processor";
                break;
            case 1:
                msg = "state";
                break;
            case 2:
                msg = "place";
        }

        String msg3 = String.format(
                msg2, msg, "com/obriro/javascript/psi/ts/impl/TsFieldImpl", "processDeclarations");
        throw new IllegalArgumentException(msg3);
    }
}
