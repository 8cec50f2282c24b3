/*
 * Wraps a resolved element as a platform ResolveResult that always reports itself valid, and
 * defines a per-candidate State read from the resolve state.
 */
package com.obriro.javascript.psi.js.impl.resolve;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsResolveResult implements ResolveResult {
    @Nullable
    private final PsiElement psiElement;

    @Nullable
    public PsiElement getElement() {
        return this.psiElement;
    }

    @NotNull
    public static Collection<PsiElement> multiResolve(@NotNull PsiPolyVariantReference psiPolyVariantReference) {
        // Asks the reference for all variants with incompleteCode false and keeps only those
        // JsResolveUtil accepts as valid with a non-null element.
        return JsResolveUtil.getValidResultNonNullPsiElements(psiPolyVariantReference.multiResolve(false));
    }

    public boolean isValidResult() {
        return true;
    }

    public JsResolveResult(@Nullable PsiElement psiElement) {
        this.psiElement = psiElement;
    }

    public static class State {
        public static final Key<JsPsiElement> RESOLVE_RESULT_STATE = Key.create("resolve.result.state");
        @Nullable public final JsPsiElement psiElement;
        public final boolean isCompleteCode;

        @NotNull
        static State create(@Nullable ResolveState resolveState) {
            // Reads RESOLVE_RESULT_STATE when a resolve state is given and null otherwise; every
            // State built here is marked complete, so each such candidate passes the complete-code
            // filter in JsResolveResults.
            return new State(JsUtil.ifNonNullDoElseNull(resolveState, rs -> rs.get(RESOLVE_RESULT_STATE)), true);
        }

        public State(@Nullable JsPsiElement psiElement, boolean isCompleteCode) {
            this.psiElement = psiElement;
            this.isCompleteCode = isCompleteCode;
        }
    }
}
