/*
 * Expression type builder that turns a reference into a reference type keyed by its name, without
 * resolving it. New-expression types come from the new expression's own expression through the
 * base-class helper. Unlike the PSI-element builder, this one gives no type for an unnamed or
 * qualified reference.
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
public final class JsExpressionTypeBuilder extends JsExpressionTypeBuilderBase {

    @Override
    protected @Nullable JsType calculateJsReferenceExpressionType(final @NotNull JsReferenceExpression referenceExpression) {
        // only named, unqualified references produce a reference type
        final String referenceName = referenceExpression.getReferenceName();
        // For 'foo' this yields a reference type named foo; for 'a.foo' the qualifier 'a' sends it
        // to the null return.
        if (referenceName != null && referenceExpression.getQualifier() == null) {
            return new JsPsiReferenceType(referenceExpression, referenceName);
        }
        return null;
    }

    @Override
    protected @Nullable JsType calculateJsNewExpressionType(final @NotNull JsNewExpression newExpression) {
        return calculateJsNewExpressionType(newExpression, newExpression.getExpression());
    }

}
