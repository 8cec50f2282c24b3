/*
 * A this expression that is both an expression and a reference, taking its qualifier from
 * JsExpression. Its static helper resolves through JsPsiUtil and passes the result back.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsThisExpression extends JsExpression, JsPsiReference {
    @Nullable
    @Override
    default JsExpression getQualifier() {
        // Both parents supply a default getQualifier, so this override settles the clash by
        // choosing JsExpression's.
        return JsExpression.super.getQualifier();
    }

    static PsiElement resolve(@NotNull final PsiElement thisExpression) {
        final PsiElement element = JsPsiUtil.resolveThisExpression(thisExpression);
        // A this that resolves to a class and sits directly inside a call expression throws
        // instead of returning the class; any other result is returned as is.
        if (element instanceof JsClass) {
            final PsiElement parent = thisExpression.getParent();
            if (parent instanceof JsCallExpression) {
                throw JsUtil.unsupportedOperationException();
            }
        }
        return element;
    }
}
