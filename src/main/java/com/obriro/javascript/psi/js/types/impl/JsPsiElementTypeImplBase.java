/*
 * Base for PSI-backed JS types: it holds the wrapped PSI element and passes a type PSI element to
 * the superclass, and subclasses read the element back through getElement.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class JsPsiElementTypeImplBase<T extends PsiElement> extends JsPsiElementTypeBase {
    @NotNull
    protected final T element;

    protected JsPsiElementTypeImplBase(@NotNull T element) {
        // Derives the type PSI element from the wrapped element itself, passing true as the second
        // argument to create.
        this(element, JsType.JsTypePsiElement.create(element, true));
    }

    protected JsPsiElementTypeImplBase(@NotNull T element, @NotNull JsType.JsTypePsiElement typePsiElement) {
        super(typePsiElement);
        this.element = element;
    }

    @NotNull
    public T getElement() {
        return element;
    }
}
