/*
 * Represents a TypeScript function property, backed by a parsed AST node or by a stub whose
 * element type is TS_FUNCTION_PROPERTY. The matching element type creates this class in createPsi.
 * It is never a constructor or optional and reports kind UNKNOWN. It reads its parameter list and
 * return type with the same child lookups as the other TypeScript function classes.
 * processDeclarations only checks that its arguments are non-null and then uses the JS
 * function-property behaviour.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.impl.JsFunctionPropertyImpl;
import com.obriro.javascript.psi.js.stubs.JsFunctionPropertyStub;
import com.obriro.javascript.psi.ts.TsFunctionProperty;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;

public final class TsFunctionPropertyImpl extends JsFunctionPropertyImpl<JsFunctionPropertyStub<TsFunctionProperty>>
        implements TsFunctionProperty {
    public TsFunctionPropertyImpl(ASTNode node) {
        super(node);
    }

    public TsFunctionPropertyImpl(JsFunctionPropertyStub<TsFunctionProperty> parentStub) {
        // The element type is fixed to TS_FUNCTION_PROPERTY so a stub-backed instance matches the
        // type that created its stub.
        super(parentStub, TsStubElementTypes.TS_FUNCTION_PROPERTY);
    }

    @Override
    public boolean isConstructor() {
        return false;
    }

    @Override
    public boolean isOptional() {
        return false;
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

        // Resolution is left entirely to JsFunctionPropertyImpl after the three null checks.
        return super.processDeclarations(processor, state, lastParent, place);
    }

    @Override
    public TsType getReturnType() {
        // The return type is the type child located by TsPsiUtil, from the stub or the PSI.
        return TsPsiUtil.getStubOrPsiChildTypeElement(this);
    }

    @Override
    public JsParameterList getParameterList() {
        // The parameter list is the TS_PARAMETER_LIST child and is null when the property has
        // none.
        return this.getStubOrPsiChild(TsStubElementTypes.TS_PARAMETER_LIST);
    }

    @NotNull
    public JsElement.ClassKind getClassKind() {
        JsElement.ClassKind kind = JsElement.ClassKind.UNKNOWN;
        if (kind == null) {
            reportNull(3);
        }

        return kind;
    }

    /**
     * Index 3 reports a null result of getClassKind as IllegalStateException. Index 0 to 2 report
     * null processor, state or place arguments of processDeclarations as IllegalArgumentException,
     * and any other index is handled like 0.
     */
    private static void reportNull(int i) {
        String msg;
        Object[] args;
        switch (i) {
            default:
            case 0:
                msg = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                args = new Object[]{"processor", "com/obriro/javascript/psi/ts/impl/TsFunctionPropertyImpl", "processDeclarations"};
                break;
            case 1:
                msg = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                args = new Object[]{"state", "com/obriro/javascript/psi/ts/impl/TsFunctionPropertyImpl", "processDeclarations"};
                break;
            case 2:
                msg = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                args = new Object[]{"place", "com/obriro/javascript/psi/ts/impl/TsFunctionPropertyImpl", "processDeclarations"};
                break;
            case 3:
                msg = "@NotNull method %s.%s must not return null";
                args = new Object[]{"com/obriro/javascript/psi/ts/impl/TsFunctionPropertyImpl", "getClassKind"};
        }

        String msg3 = String.format(msg, args);
        switch (i) {
            case 3:
                throw new IllegalStateException(msg3);
            default:
                throw new IllegalArgumentException(msg3);
        }
    }
}
