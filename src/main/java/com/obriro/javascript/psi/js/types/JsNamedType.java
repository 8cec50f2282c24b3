/*
 * A type that carries an optional fully qualified name, with factories that build one from a name,
 * a PSI element or a reference expression. Every create overload funnels into the String version.
 * A null name gives a JsNamedTypeImpl, a local name gives a JsTypeImpl, and any other name goes
 * through JsType.create. A Binding becomes a Context through bindingToContext and comes back
 * through contextToBinding.
 */
package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsNamedTypeImpl;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.types.impl.JsTypeImpl;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsNamedType extends JsType {
    @Nullable
    JsFullyQualifiedName getFullyQualifiedName();

    default boolean isLocal() {
        return false;
    }

    @NotNull
    default Context getContext() {
        // Types that don't override this throw. getBinding depends on it, so getBinding throws for
        // them too.
        throw JsUtil.unsupportedOperationException();
    }

    @NotNull
    default JsNamedType clone(@NotNull Context context) {
        // By default the context is ignored and the same instance is returned.
        return this;
    }

    @NotNull
    static JsNamedType create(@Nullable JsFullyQualifiedName fullyQualifiedName, @NotNull JsElement.Binding binding, @Nullable PsiElement element, boolean isLocal, boolean isStrict, boolean explicit) {
        var context = Context.bindingToContext(binding, isStrict);
        var jsTypePsiElement = JsTypePsiElement.create(element, explicit);
        return create(fullyQualifiedName, jsTypePsiElement, context, isLocal);
    }

    @NotNull
    static JsNamedType create(@Nullable JsFullyQualifiedName fullyQualifiedName, @NotNull JsTypePsiElement jsTypePsiElement, @NotNull Context context, boolean isLocal) {
        return create(JsFullyQualifiedName.toString(fullyQualifiedName), jsTypePsiElement, context, isLocal);
    }

    @NotNull
    static JsNamedType create(@Nullable String fullyQualifiedName, @NotNull JsTypePsiElement jsTypePsiElement, @NotNull Context context, boolean isLocal) {
        // With no name there is nothing to look up, so only the element, context and local flag
        // are kept.
        if (fullyQualifiedName == null) {
            return new JsNamedTypeImpl(jsTypePsiElement, context, isLocal);
        }

        if (isLocal) {
            return new JsTypeImpl(fullyQualifiedName, jsTypePsiElement, context, true);
        }

        // JsType.create may return a type that isn't a JsNamedType. In that case a JsTypeAny over
        // the same element is returned, so this overload never yields null.
        var type = JsType.create(fullyQualifiedName, jsTypePsiElement, context, false);
        if (type instanceof JsNamedType) {
            return (JsNamedType) type;
        }

        return JsTypeAny.get(jsTypePsiElement);
    }

    @Nullable
    static JsNamedType create(@NotNull JsReferenceExpression jsReferenceExpression, @NotNull JsElement.Binding binding, boolean isStrict, boolean explicit) {
        var fullyQualifiedName = JsPsiUtil.getJsFullyQualifiedName(jsReferenceExpression);
        // A reference with no qualified name gives null here, not an any type.
        if (fullyQualifiedName == null) {
            return null;
        }

        // Types built from references are never local. The expression itself becomes the type's
        // PSI element.
        return create(fullyQualifiedName, binding, jsReferenceExpression, false, isStrict, explicit);
    }

    @Nullable
    static JsNamedType resolve(@NotNull PsiElement jsTypeExpression) {
        return JsPsiUtil.getNamedType(jsTypeExpression, false);
    }

    @Nullable
    static Pair<JsPsiElement, JsExpression> resolve0(@NotNull JsReferenceExpression jsReferenceExpression) {
        return null;
    }

    @NotNull
    default JsElement.Binding getBinding() {
        return getContext().contextToBinding();
    }

    @Nullable
    default JsFullyQualifiedName getFullyQualifiedNameIfNotLocal() {
        // Local types report null here even when getFullyQualifiedName has a value.
        return !isLocal() ? getFullyQualifiedName() : null;
    }
}
