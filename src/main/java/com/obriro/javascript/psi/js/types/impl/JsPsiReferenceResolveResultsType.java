/*
 * Stands for resolve results of a reference whose targets are still PSI element types. Calculating
 * it evaluates each stored builder's type under a merged context and gathers the outcomes in a
 * collector. It then returns them to the owning JsReferenceExpressionType, which splits them again
 * into plain types and a further wrapper of this kind.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsPsiElementType;
import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.JsType;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public final class JsPsiReferenceResolveResultsType extends JsPsiElementTypeBase {
    private final JsReferenceExpressionType referenceExpressionType;
    @NotNull private final Collection<JsPsiElementTypeBuilderImpl> psiElementTypeBuilders;

    public JsPsiReferenceResolveResultsType(
            JsReferenceExpressionType referenceExpressionType,
            @NotNull JsType.JsTypePsiElement typePsiElement,
            @NotNull Collection<JsPsiElementTypeBuilderImpl> psiElementTypeBuilders
    ) {
        super(typePsiElement);
        this.referenceExpressionType = referenceExpressionType;
        this.psiElementTypeBuilders = psiElementTypeBuilders;
    }

    @NotNull
    @Override
    public JsPsiElementTypeBuilder calculate(@NotNull JsPsiElementTypeContext typeContext) {
        JsPsiElementTypeCollector typeCollector = new JsPsiElementTypeCollector();
        psiElementTypeBuilders.forEach(psiElementTypeBuilder -> {
            JsType typeOrNull = psiElementTypeBuilder.getTypeOrNull();
            // Merges the caller's context with the one the builder was created in; the builders
            // passed in by JsReferenceExpressionType were chosen by isPsiElementType, which the
            // cast below depends on.
            JsPsiElementTypeContext psiElementTypeContext = typeContext.create(psiElementTypeBuilder.getTypeContext());
            ((JsPsiElementType) typeOrNull).calculate(psiElementTypeContext).process(typeCollector, psiElementTypeContext);
        });
        // Passing the results back through getJsPsiElementType means any that are again PSI
        // element types are wrapped in a new instance of this class rather than calculated here.
        return referenceExpressionType.getJsPsiElementType(typeCollector.getCollection(), getJsTypePsiElement(), typeContext);
    }
}
