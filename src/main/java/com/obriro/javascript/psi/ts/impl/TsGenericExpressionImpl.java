/*
 * Represents a TypeScript generic expression as a plain expression node. Its only constructor
 * fixes the element type to TS_GENERIC_EXPRESSION, and visitors go through the inherited
 * expression dispatch.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.impl.JsExpressionImpl;
import com.obriro.javascript.psi.ts.TsGenericExpression;
import com.obriro.javascript.psi.ts.stubs.TsElementType;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class TsGenericExpressionImpl extends JsExpressionImpl implements TsGenericExpression {
    public TsGenericExpressionImpl() {
        super(TsElementType.TS_GENERIC_EXPRESSION);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        super.accept(visitor);
    }
}
