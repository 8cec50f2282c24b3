/*
 * Scope processor that records the first visited element whose name equals the requested one, then
 * halts the walk. After the walk the caller reads the match, which stays null if nothing matched.
 */
package com.obriro.javascript.psi.js.scope;

import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsResolveNameInScopeProcessor extends JsPsiScopeProcessorImpl {
    @Nullable
    private PsiElement foundPsiElement;


    public JsResolveNameInScopeProcessor(@NotNull String name) {
        super(name);
    }

    @Override
    public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        // Input that is not a JsElement becomes null here and, through the trailing true, lets the
        // walk go on.
        final JsElement el = ObjectUtils.tryCast(element, JsElement.class);

        // Stops processing once an element with the requested name is found
        return JsUtil.ifNonNullDoElse(el, jsElement -> {
            if (Objects.equals(jsElement.getName(), name)) {
                foundPsiElement = element;
                return false;
            }
            return true;
        }, true);
    }

    @Nullable
    public PsiElement getFoundPsiElement() {
        // Null until execute has matched a name.
        return foundPsiElement;
    }
}
