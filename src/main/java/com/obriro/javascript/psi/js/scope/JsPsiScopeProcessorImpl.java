/*
 * Base scope processor that holds a lookup name, an optional context element and a set of flags. A
 * resolve walk reads these flags to decide whether to visit class hierarchies, members and the
 * tree, whether to skip, and whether the site is a type context. It accepts every class and
 * ignores events. It cannot process elements itself: execute always throws, so a subclass must
 * supply the per-element matching.
 */
package com.obriro.javascript.psi.js.scope;

import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsPsiScopeProcessorImpl extends UserDataHolderBase implements JsPsiScopeProcessor {
    /**
     * Fixed policy: function arguments are visited regardless of any processor state.
     */
    public static boolean shouldProcessArguments() {
        return true;
    }

    /**
     * True only when the walk arrived from a direct child of the function, so its declarations are
     * visible; a null lastParent yields false.
     */
    public static boolean shouldProcessDeclarations(@Nullable PsiElement lastParent, @NotNull JsFunction jsFunction) {
        return lastParent != null && lastParent.getContext() == jsFunction;
    }

    protected final PsiElement psiElement;
    protected final String name;
    private boolean shouldProcessHierarchy;
    /**
     * Member processing is on by default, while every other flag starts false.
     */
    private boolean shouldProcessMembers = true;
    private boolean shouldSkip;
    private boolean isTypeContext;
    protected boolean shouldProcessTree;

    public JsPsiScopeProcessorImpl(String name, PsiElement psiElement) {
        this.name = name;
        this.psiElement = psiElement;
    }

    public JsPsiScopeProcessorImpl(@Nullable String name) {
        // Leaves psiElement null for name-only lookups.
        this(name, null);
    }

    @Nullable
    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        // Any subclass used in a real walk must override this.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public void handleEvent(@NotNull PsiScopeProcessor.Event event, Object associated) {
    }

    public void setShouldProcessTree(boolean shouldProcessTree) {
        this.shouldProcessTree = shouldProcessTree;
    }

    @Override
    public boolean shouldProcessHierarchy() {
        return this.shouldProcessHierarchy;
    }

    public void setShouldProcessHierarchy(boolean shouldProcessHierarchy) {
        this.shouldProcessHierarchy = shouldProcessHierarchy;
    }

    @Override
    public boolean shouldProcessMembers() {
        return this.shouldProcessMembers;
    }

    public void setShouldProcessMembers(boolean shouldProcessMembers) {
        this.shouldProcessMembers = shouldProcessMembers;
    }

    @Override
    public boolean shouldSkip() {
        return this.shouldSkip;
    }

    @Override
    public void shouldSkip(boolean shouldSkip) {
        this.shouldSkip = shouldSkip;
    }

    @Override
    public boolean isTypeContext() {
        return this.isTypeContext;
    }

    public void setTypeContext(boolean isTypeContext) {
        this.isTypeContext = isTypeContext;
    }

    @Override
    public boolean check(@NotNull JsClass jsClass) {
        // No class is filtered out by default.
        return true;
    }
}
