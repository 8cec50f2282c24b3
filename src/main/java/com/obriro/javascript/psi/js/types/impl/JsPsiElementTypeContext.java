/*
 * Describes where a type was found: an optional file plus an optional PSI element, and merges two
 * such descriptions when builders are processed.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsPsiElementTypeContext {
    @Nullable
    public final PsiFile file;
    @Nullable
    private final PsiElement element;

    public static JsPsiElementTypeContext create(@Nullable PsiFile file) {
        return new JsPsiElementTypeContext(file, null);
    }

    @NotNull
    public JsPsiElementTypeContext create(@NotNull JsPsiElementTypeContext typeContext) {
        // The file always comes from this context, while the element comes from the argument when
        // non-null and otherwise from this one; receiver (f1, e1) with argument (f2, null) gives
        // (f1, e1).
        return new JsPsiElementTypeContext(file, ObjectUtils.chooseNotNull(typeContext.element, this.element));
    }

    private JsPsiElementTypeContext(@Nullable PsiFile file, @Nullable PsiElement element) {
        this.file = file;
        this.element = element;
    }

    @Nullable
    public PsiElement getElement() {
        return element;
    }
}
