/*
 * Named stub contract shared by functions, properties and imports. It offers a nullable name, a
 * private flag, and a non-null named type looked up for an optional field.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.NamedStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsNamedStub<T extends JsPsiElement> extends NamedStub<T>, JsStubElement<T> {
    @Nullable
    @Override
    String getName();

    /**
     * By default this throws the exception that JsUtil supplies. Only stubs that override it can
     * answer whether they are private.
     */
    default boolean isPrivate() {
        throw JsUtil.unsupportedOperationException();
    }

    @NotNull
    JsNamedType getNamedTypeFor(@Nullable PsiElement field);
}
