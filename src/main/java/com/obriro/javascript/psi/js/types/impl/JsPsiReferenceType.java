/*
 * Resolves a source reference expression to its PSI targets and turns each JS element target into
 * a named-type builder. calculate maps the output of resolveType one target at a time, and both
 * read the same type PSI element. The name is used only for cloning and serialization.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsPsiReference;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsPsiReferenceType extends JsPsiElementTypeBase implements JsPsiReference {
    @NotNull private final String name;

    public JsPsiReferenceType(@NotNull JsReferenceExpression referenceExpression, @NotNull String name) {
        super(referenceExpression);
        this.name = name;
    }

    public JsPsiReferenceType(@NotNull JsType.JsTypePsiElement typePsiElement, @NotNull String name) {
        super(typePsiElement);
        this.name = name;
    }

    @Override
    @NotNull
    public String getReferenceName() {
        // The reference name is not available through this method, which always throws.
        throw JsUtil.unsupportedOperationException();
    }

    @NotNull
    @Override
    protected JsType doClone(@NotNull JsType.JsTypePsiElement typePsiElement) {
        return new JsPsiReferenceType(typePsiElement, name);
    }

    @NotNull
    @Override
    public JsPsiElementTypeBuilder calculate(@NotNull JsPsiElementTypeContext typeContext) {
        PsiElement sourceElement = doGetJsTypePsiElement();
        // Without a source element there is nothing to resolve, so the shared DUMMY collection is
        // returned.
        if (sourceElement == null) {
            return JsPsiElementTypeBuilderImpl.Collection.DUMMY;
        }
        // Each resolved target maps to exactly one builder, so the list keeps the order and count
        // of resolveType; non-JS targets, or ones with no named type, become DUMMY entries.
        List<JsPsiElementTypeBuilder> psiElementTypeBuilders = resolveType().stream().map(psiElement -> {
            if (psiElement instanceof JsElement jsElement) {
                JsNamedType jsNamedType = JsPsiUtil.createNamedType(jsElement, false);
                if (jsNamedType != null) {
                    return JsPsiElementTypeBuilderImpl.create(jsNamedType, typeContext);
                }
            }
            return JsPsiElementTypeBuilderImpl.Collection.DUMMY;
        }).toList();
        return JsPsiElementTypeBuilderImpl.Collection.create(psiElementTypeBuilders);
    }

    @NotNull
    @Override
    public Collection<PsiElement> resolveType() {
        PsiElement jsTypePsiElement = doGetJsTypePsiElement();
        // Only a reference expression can be multi-resolved; any other element, or null, gives an
        // empty list.
        if (!(jsTypePsiElement instanceof JsReferenceExpression referenceExpression)) return List.of();
        // false is passed as the incompleteCode flag of multiResolve.
        ResolveResult[] resolveResults = referenceExpression.multiResolve(false);
        return JsResolveUtil.getValidResultNonNullPsiElements(resolveResults);
    }

    /**
     * This type has no child types, so the visitor is never passed on.
     */
    @Override
    public void acceptChildren(@NotNull JsType.JsTypeVisitor typeVisitor) {
    }

    @Override
    public void serialize(@NotNull StringBuilder outputStream) {
        // The name is written after whatever the base class serializes.
        super.serialize(outputStream);
        JsUtil.writeString(name, outputStream);
    }
}
