/*
 * Highlights each element by having it accept a highlight visitor built from the element's own
 * language and the given annotation holder.
 */
package com.obriro.javascript.codeInsight;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class JsAnnotator implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement psiElement, @NotNull AnnotationHolder annotationHolder) {
        psiElement.accept(new JsHighlightVisitorImpl(psiElement.getLanguage(), annotationHolder));
    }
}
