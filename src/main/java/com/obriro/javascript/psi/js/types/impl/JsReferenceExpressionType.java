/*
 * Computes the type of a reference expression by resolving it to all its targets and turning each
 * result into type builders. getJsPsiElementType then sorts those builders. Plain types are
 * rebound to the caller's context and kept. Builders whose types are still PSI element types are
 * grouped into one JsPsiReferenceResolveResultsType, which calls back into getJsPsiElementType
 * when it is itself calculated.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.JsPsiElementTypeResolver;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsReferenceExpressionType extends JsPsiElementTypeImplBase<JsReferenceExpression> {
    public JsReferenceExpressionType(@NotNull JsReferenceExpression referenceExpression) {
        super(referenceExpression);
    }

    @NotNull
    @Override
    public JsPsiElementTypeBuilder calculate(@NotNull JsPsiElementTypeContext typeContext) {
        JsReferenceExpression referenceExpression = getElement();
        ResolveResult[] resolveResults = multiResolve(referenceExpression);
        JsPsiElementTypeResolver psiElementTypeResolver = JsPsiElementTypeResolver.create(typeContext);
        // ContainerUtil.process feeds each resolve result to the resolver in order and stops early
        // if the resolver returns false.
        ContainerUtil.process(resolveResults, psiElementTypeResolver::process);
        return getJsPsiElementType(psiElementTypeResolver.getResult(), getJsTypePsiElement(), typeContext);
    }

    public JsPsiElementTypeBuilder getJsPsiElementType(
            @NotNull JsPsiElementTypeBuilderImpl.Collection psiElementTypeBuilderCollection,
            @NotNull JsType.JsTypePsiElement typePsiElement,
            @NotNull JsPsiElementTypeContext psiElementTypeContext
    )  {
        List<JsPsiElementTypeBuilder> allTypes = new ArrayList<>();
        List<JsPsiElementTypeBuilderImpl> psiElementTypes = new ArrayList<>();
        for (JsPsiElementTypeBuilderImpl psiElementTypeBuilder : psiElementTypeBuilderCollection.get()) {
            JsType typeOrNull = psiElementTypeBuilder.getTypeOrNull();
            // A null from getTypeOrNull falls into the plain branch, where getType supplies the
            // type instead.
            if (typeOrNull != null && typeOrNull.isPsiElementType()) {
                psiElementTypes.add(psiElementTypeBuilder);
            } else {
                // Each plain type is re-created under the caller's context merged with the
                // builder's own context.
                JsPsiElementTypeContext typeContext = psiElementTypeContext.create(psiElementTypeBuilder.getTypeContext());
                JsType type = psiElementTypeBuilder.getType();
                allTypes.add(JsPsiElementTypeBuilderImpl.create(type, typeContext));
            }
        }
        // All PSI element builders share one deferred wrapper added last; for example, three
        // results of which two are PSI types give one plain builder followed by one wrapper
        // holding two.
        if (!psiElementTypes.isEmpty()) {
            JsPsiReferenceResolveResultsType referenceResolveResultsType = new JsPsiReferenceResolveResultsType(this, typePsiElement, psiElementTypes);
            allTypes.add(JsPsiElementTypeBuilderImpl.create(referenceResolveResultsType, psiElementTypeContext));
        }
        // When nothing resolves, both lists stay empty and the collection is built from an empty
        // list.
        return JsPsiElementTypeBuilderImpl.Collection.create(allTypes);
    }

    @NotNull
    private static ResolveResult[] multiResolve(@NotNull JsReferenceExpression referenceExpression) {
        return referenceExpression.multiResolve(false);
    }
}
