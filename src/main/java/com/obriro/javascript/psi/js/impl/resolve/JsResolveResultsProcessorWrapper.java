/*
 * Wraps a JsResolveResultsProcessor so that every type handed to it is forwarded to the wrapped
 * processor and also recorded, in the order received. Used as a scope processor it declines all
 * work: execute and getName throw, shouldSkip always answers true, hierarchy and member processing
 * are off, and check accepts every class.
 */
package com.obriro.javascript.psi.js.impl.resolve;

import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessor;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeContext;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeProcessor;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsResolveResultsProcessorWrapper implements JsPsiScopeProcessor, JsPsiElementTypeProcessor {
    @NotNull
    final JsResolveResultsProcessor<?> resolveResultsProcessor;
    @NotNull
    private final List<JsType> processedTypes = new ArrayList<>();

    @Override
    public void process(@NotNull JsType type, @NotNull JsPsiElementTypeContext context) {
        this.resolveResultsProcessor.process(type, context);
        // Appended only after the delegate returns, so a type whose processing throws is not
        // recorded.
        this.processedTypes.add(type);
    }

    @Override
    public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    @Nullable
    public String getName() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean shouldProcessHierarchy() {
        return false;
    }

    @Override
    public boolean shouldProcessMembers() {
        return false;
    }

    @Override
    public boolean shouldSkip() {
        return true;
    }

    /**
     * The argument is ignored; shouldSkip keeps returning true.
     */
    @Override
    public void shouldSkip(boolean shouldSkip) {

    }

    @Override
    public boolean isTypeContext() {
        return false;
    }

    @Override
    public boolean check(@NotNull JsClass jsClass) {
        return true;
    }

    public JsResolveResultsProcessorWrapper(@NotNull JsResolveResultsProcessor<?> resolveResultsProcessor) {
        super();
        if (resolveResultsProcessor == null) throw new NullPointerException("resolveResultsProcessor is marked non-null but is null");
        this.resolveResultsProcessor = resolveResultsProcessor;
    }

    @NotNull
    public List<JsType> getProcessedTypes() {
        return processedTypes;
    }
}
