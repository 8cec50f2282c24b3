/*
 * Expression type builder that wraps every reference expression, qualified or not, as a
 * PSI-element type without resolving it. New-expression types come from the new expression's own
 * expression through the shared base-class helper.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.types.JsType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Does not resolve elements, just builds type.
 *
 */
public final class JsExpressionPsiElementTypeBuilder extends JsExpressionTypeBuilderBase {

    @Override
    protected @Nullable JsType calculateJsReferenceExpressionType(final @NotNull JsReferenceExpression referenceExpression) {
        // No name or qualifier check is done here, so the result is never null.
        return new JsPsiElementTypeImpl(referenceExpression);
    }

    @Override
    protected @Nullable JsType calculateJsNewExpressionType(final @NotNull JsNewExpression newExpression) {
        return calculateJsNewExpressionType(newExpression, newExpression.getExpression());
    }

}
