/*
 * Wraps a single PsiElement as an element type whose builders are computed on demand by running a
 * JsPsiElementTypeResolver over that element.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.JsPsiElementTypeResolver;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class JsPsiElementTypeImpl extends JsPsiElementTypeImplBase<PsiElement> {
    public JsPsiElementTypeImpl(@NotNull PsiElement element) {
        // The default context carries only the element's containing file, with no element set.
        this(element, JsPsiElementTypeContext.create(element.getContainingFile()));
    }

    public JsPsiElementTypeImpl(@NotNull PsiElement element, @NotNull JsPsiElementTypeContext typeContext) {
        this(element, JsType.JsTypePsiElement.create(element, true));
    }

    private JsPsiElementTypeImpl(@NotNull PsiElement element, @NotNull JsType.JsTypePsiElement typePsiElement) {
        super(element, typePsiElement);
    }

    @NotNull
    public static JsPsiElementTypeImpl create(@NotNull PsiElement element, @NotNull JsPsiElementTypeContext typeContext) {
        return new JsPsiElementTypeImpl(element, typeContext);
    }

    @Override
    @NotNull
    public JsPsiElementTypeBuilder calculate(@NotNull JsPsiElementTypeContext typeContext) {
        // The resolver is bound to the context passed to this call, not to any context given at
        // construction.
        JsPsiElementTypeResolver psiElementTypeResolver = JsPsiElementTypeResolver.create(typeContext);
        psiElementTypeResolver.process(element);

        // An empty resolver result yields the shared empty Collection; otherwise nested
        // Collections are flattened by create.
        return JsPsiElementTypeBuilderImpl.Collection.create(psiElementTypeResolver.getResult().get());
    }

    @Override
    public void acceptChildren(@NotNull JsType.JsTypeVisitor typeVisitor) {
        // this type has no child types to visit
    }
}
