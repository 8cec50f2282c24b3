package com.intellij.lang.annotation;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code AnnotationHolder}: records the annotations built through it. */
public class AnnotationHolder {
    private final PsiElement myElement;
    private final List<Annotation> myAnnotations = new ArrayList<>();

    /** @param element the element being annotated; its range is used when a builder sets none (may be null) */
    public AnnotationHolder(@Nullable PsiElement element) {
        myElement = element;
    }

    public @NotNull AnnotationBuilder newSilentAnnotation(@NotNull HighlightSeverity severity) {
        return new AnnotationBuilder(this, severity, null);
    }

    public @NotNull List<Annotation> getAnnotations() {
        return Collections.unmodifiableList(myAnnotations);
    }

    @Nullable TextRange getDefaultRange() {
        return myElement != null ? myElement.getTextRange() : null;
    }

    void add(@NotNull Annotation annotation) {
        myAnnotations.add(annotation);
    }
}
