/*
 * Implements the PSI element for a TypeScript object type, which can be built from a parsed AST
 * node or from a stub. It supports visiting, adds no declarations during resolution, and reports
 * its JavaScript type as whatever JsTypeAny.get returns for it. Each public method checks its
 * @NotNull inputs, and findJsType also checks its result, through reportNull. reportNull turns an
 * argument code into an IllegalArgumentException and the result code 4 into an
 * IllegalStateException.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsTypeObject;
import com.obriro.javascript.psi.ts.stubs.TsTypeObjectStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public final class TsTypeObjectImpl extends JsStubPsiElement<TsTypeObjectStub> implements TsTypeObject {

    /**
     * This constructor is used when the element comes from a parsed tree. The constructor below is
     * used when the element is restored from a stub together with its element type.
     */
    public TsTypeObjectImpl(final ASTNode astNode) {super(astNode);}

    public TsTypeObjectImpl(final TsTypeObjectStub stub, final IStubElementType<?, ?> nodeType) {super(stub, nodeType);}

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // A null visitor throws inside reportNull, so super.accept is never reached with null.
        if (visitor == null) {
            reportNull(0);
        }
        super.accept(visitor);
    }

    @Override
    public boolean processDeclarations(
            @NotNull final PsiScopeProcessor processor,
            @NotNull final ResolveState state,
            final PsiElement lastParent,
            @NotNull final PsiElement place
    ) {
        // The method ends by returning true, which tells the scope processor to keep searching. An
        // object type therefore adds nothing to resolution and does not stop it. The null checks
        // only enforce the annotations.
        if (processor == null) {
            reportNull(1);
        }
        if (state == null) {
            reportNull(2);
        }
        if (place == null) {
            reportNull(3);
        }
        return true;
    }

    @NotNull
    @Override
    public JsType findJsType() {
        // No inference is done for object types: the result is the any type for this element. If
        // JsTypeAny.get returns null, code 4 throws IllegalStateException instead of returning it.
        final JsTypeAny jsTypeAny = JsTypeAny.get(this);
        if (jsTypeAny == null) {
            reportNull(4);
        }
        return jsTypeAny;
    }

    /**
     * Codes 0 to 3 name a null argument (visitor, processor, state, place), and code 4 names a
     * null result of findJsType. The method always throws, so the caller never continues past the
     * check.
     */
    private static /* synthetic */ void reportNull(int n) {
        Object[] objectArray;
        String string = "@NotNull method %s.%s must not return null";
        switch (n) {
            default: {
                string = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
            }
            case 4:
        }
        // Argument messages fill three placeholders (parameter, class, method), while the return
        // message fills only two (class, method).
        int n2 = 2;
        switch (n) {
            default: {
                n2 = 3;
            }
            case 4:
        }
        Object[] objectArray2 = new Object[n2];
        switch (n) {
            case 1: {
                objectArray2[0] = "processor";
                break;
            }
            case 2: {
                objectArray2[0] = "state";
                break;
            }
            case 3: {
                objectArray2[0] = "place";
                break;
            }
            case 4: {
                objectArray2[0] = "com/obriro/javascript/psi/ts/impl/TsTypeObjectImpl";
                break;
            }
            default: {
                objectArray2[0] = "visitor";
            }
        }
        switch (n) {
            default: {
                objectArray2[1] = "com/obriro/javascript/psi/ts/impl/TsTypeObjectImpl";
                break;
            }
            case 4: {
                objectArray2[1] = "findJsType";
            }
        }
        switch (n) {
            case 1:
            case 2:
            case 3: {
                objectArray2[2] = "processDeclarations";
                break;
            }
            case 4: {
                break;
            }
            default: {
                objectArray2[2] = "accept";
            }
        }
        objectArray = objectArray2;
        // For n = 1 the values are processor, the class path and processDeclarations, which gives
        // an IllegalArgumentException: "Argument for @NotNull parameter 'processor' of
        // com/obriro/javascript/psi/ts/impl/TsTypeObjectImpl.processDeclarations must not be
        // null". For n = 4 they are the class path and findJsType, which gives an
        // IllegalStateException.
        String string2 = String.format(string, objectArray);
        switch (n) {
            case 4: {
                throw new IllegalStateException(string2);
            }
        }
        throw new IllegalArgumentException(string2);
    }
}
