/*
 * Represents a TypeScript function expression on top of the shared JS function-expression
 * implementation, built from a parsed AST node or from a stub of type TS_FUNCTION_EXPRESSION. It
 * is never a constructor or optional, reports kind UNKNOWN, and reads its parameter list and
 * return type from TypeScript-specific child elements.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.impl.JsFunctionExpressionImpl;
import com.obriro.javascript.psi.ts.TsFunctionExpression;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.psi.ts.stubs.TsFunctionExpressionStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public final class TsFunctionExpressionImpl extends JsFunctionExpressionImpl<TsFunctionExpressionStub>
        implements TsFunctionExpression {
    public TsFunctionExpressionImpl(ASTNode node) {
        super(node);
    }

    public TsFunctionExpressionImpl(TsFunctionExpressionStub parentStub) {
        super(parentStub, TsStubElementTypes.TS_FUNCTION_EXPRESSION);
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
    public JsParameterList getParameterList() {
        // The parameter list is the TS_PARAMETER_LIST child, taken from the stub when one is
        // present and from the AST otherwise; it is null when there is no such child.
        return this.getStubOrPsiChild(TsStubElementTypes.TS_PARAMETER_LIST);
    }

    @Override
    public TsType getReturnType() {
        // The return type is the type child found through TsPsiUtil, from the stub or the PSI.
        return TsPsiUtil.getStubOrPsiChildTypeElement(this);
    }

    @NotNull
    public JsElement.ClassKind getClassKind() {
        JsElement.ClassKind kind = JsElement.ClassKind.UNKNOWN;
        if (kind == null) {
            reportNull(0);
        }

        return kind;
    }

    private static void reportNull(int i) {
        String msg = "@NotNull method %s.%s must not return null";
        throw new IllegalStateException(String.format(msg, "com/obriro/javascript/psi/ts/impl/TsFunctionExpressionImpl", "getClassKind"));
    }
}
