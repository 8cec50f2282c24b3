/*
 * A named JavaScript type identified by a fully qualified name string and a local flag, built on
 * JsNamedTypeBaseImpl, which supplies the context and binding. Call typing, serialization, hashing
 * and equality each add to the superclass behaviour. doResolveType looks up the name through
 * JsResolveUtil, starting from the PSI element the type was created from.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsNamedTypeBaseImpl;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.Objects;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsTypeImpl extends JsNamedTypeBaseImpl implements JsType {

    @NotNull
    private final String fullyQualifiedTypeName;
    private final boolean isLocal;

    public JsTypeImpl(@NotNull String fullyQualifiedTypeName,
                      @NotNull JsTypePsiElement jsTypePsiElement,
                      @NotNull Context context,
                      boolean isLocal) {
        this(fullyQualifiedTypeName, jsTypePsiElement, context, isLocal, null);
    }

    private JsTypeImpl(@NotNull String fullyQualifiedTypeName,
                       @NotNull JsTypePsiElement jsTypePsiElement,
                       @NotNull Context context,
                       boolean isLocal,
                       @Nullable Object o) {
        super(jsTypePsiElement, context);
        this.fullyQualifiedTypeName = fullyQualifiedTypeName;
        this.isLocal = isLocal;
    }

    @Override
    @NotNull
    protected Stream<JsType> doGetJsCallExpressionType(boolean isNewCall) {
        // The flag is true only in the STATIC context. For example, a STATIC type from a JS
        // JsFunction returns itself for any call. A STATIC type from any other element gives an
        // INSTANCE clone only when isNewCall is true. Every other case gives an empty stream.
        boolean instance = getContext() == Context.STATIC;

        JsTypePsiElement jsTypePsiElement = this.getJsTypePsiElement();
        if (jsTypePsiElement.isJs() && instance && jsTypePsiElement.getPsiElement() instanceof JsFunction)
            return Stream.of(this);

        if (isNewCall && instance)
            return Stream.of(clone(Context.INSTANCE));

        return Stream.of();
    }

    @Override
    public void serialize(@NotNull StringBuilder sb) {
        super.serialize(sb);

        // The name and then the local flag are appended after whatever super.serialize wrote, so
        // the output layout depends on this order.
        JsUtil.writeString(fullyQualifiedTypeName, sb);
        JsUtil.writeBoolean(isLocal, sb);
    }

    @NotNull
    public String getTypeString() {
        // The fully qualified name replaces the class-name default from JsTypeBaseImpl, so
        // toString shows it as well.
        return this.fullyQualifiedTypeName;
    }

    @Nullable
    private PsiElement getLocalScope() {
        // This always returns null, so it adds a constant to getHashCode, and the local-scope
        // comparison in equals always compares two nulls.
        return null;
    }

    @Override
    @NotNull
    public Collection<? extends PsiElement> resolveType() {
        return super.resolveType();
    }

    @NotNull
    @Override
    public Collection<? extends PsiElement> doResolveType() {
        JsTypePsiElement jsTypePsiElement = this.getJsTypePsiElement();
        PsiElement psiElement =
                jsTypePsiElement.getPsiElement();
        return JsResolveUtil.resolveType(fullyQualifiedTypeName, psiElement);
    }

    @Override
    protected int getHashCode() {
        // The hash combines the TS-type flag, the superclass hash and the local scope, which is
        // always null. The name and isLocal are not included in it.
        return Objects.hash(new Object[]{this.isTsType(), super.getHashCode(), this.getLocalScope()});
    }

    @Override
    public boolean equals(@NotNull JsType type, @Nullable ProcessingContext processingContext) {
        // Only two paths return: false when the superclass comparison fails, and false when the
        // names differ. Every other path ends in JsUtil.unsupportedOperationException.
        if (!super.equals(type, processingContext)) {
            return false;
        } else if (this.getJsTypePsiElement().getLanguage() != type.getJsTypePsiElement().getLanguage()) {
            throw JsUtil.unsupportedOperationException();
        } else {
            JsTypeImpl jsTypeImpl = (JsTypeImpl) type;
            if (this.getBinding() != jsTypeImpl.getBinding()) {
                throw JsUtil.unsupportedOperationException();
            } else if (this.isLocal() != jsTypeImpl.isLocal()) {
                throw JsUtil.unsupportedOperationException();
            } else if (!Objects.equals(this.getLocalScope(), jsTypeImpl.getLocalScope())) {
                throw JsUtil.unsupportedOperationException();
            } else if (!this.fullyQualifiedTypeName.equals(jsTypeImpl.fullyQualifiedTypeName)) {
                return false;
            } else {
                throw JsUtil.unsupportedOperationException();
            }
        }
    }

    public boolean isLocal() {
        return this.isLocal;
    }
}
