/*
 * Static helpers for type lookups: rebinding a type to another PSI element, reading a type string
 * only for named types, taking the first call-expression type a type yields for a call, and
 * reading the type attached to a JS element.
 */
package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsCallElement;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsNamedTypeBaseImpl;
import com.obriro.javascript.psi.ts.TsType;
import com.intellij.psi.PsiElement;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsTypeUtil {

    /**
     * When a rebind happens, the new type element keeps the original's explicit flag; null input
     * passes through unchanged as null.
     */
    public static @Nullable JsType clone(final @Nullable JsType jsType, final @NotNull PsiElement psiElement) {
        // non-TypeScript types are rebound to the given element when it is a JavaScript element
        return jsType == null
                || jsType.getJsTypePsiElement().getPsiElement() instanceof TsType
                || !JsPsiUtil.isJs(psiElement)
                ? jsType
                : jsType.clone(JsType.JsTypePsiElement.create(psiElement, jsType.isExplicit()));
    }

    /**
     * Types outside the named-type base give null even though every type has a type string.
     */
    public static @Nullable String getTypeString(final @NotNull JsType jsType) {
        if (jsType instanceof JsNamedTypeBaseImpl) {
            return jsType.getTypeString();
        } else {
            return null;
        }
    }

    /**
     * The call's new-ness picks which call types are produced; several candidates give the first
     * in stream order, and none gives null.
     */
    public static @Nullable JsType getFunctionType(final @NotNull JsType type, final @NotNull JsCallElement callElement) {
        Optional<JsType> typeOptional = type.getJsCallExpressionType(callElement.isNewCall()).findFirst();
        return typeOptional.orElse(null);
    }

    public static @Nullable JsType getElementType(final @Nullable PsiElement psiElement) {
        // Null or any element that is not a JS element gives null rather than a default type.
        return psiElement instanceof JsElement jsElement ? jsElement.getJsType() : null;
    }
}
