package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code AnnotationBuilder}: collects the chained values and adds the annotation to its holder on create(). */
public class AnnotationBuilder {
    private final AnnotationHolder myHolder;
    private final HighlightSeverity mySeverity;
    private final String myMessage;
    private TextRange myRange;
    private TextAttributesKey myTextAttributes;

    AnnotationBuilder(@NotNull AnnotationHolder holder, @NotNull HighlightSeverity severity, @Nullable String message) {
        myHolder = holder;
        mySeverity = severity;
        myMessage = message;
    }

    public @NotNull AnnotationBuilder range(@NotNull PsiElement element) {
        myRange = element.getTextRange();
        return this;
    }

    public @NotNull AnnotationBuilder textAttributes(@NotNull TextAttributesKey key) {
        myTextAttributes = key;
        return this;
    }

    public void create() {
        TextRange range = myRange != null ? myRange : myHolder.getDefaultRange();
        myHolder.add(new Annotation(mySeverity, myMessage, range, myTextAttributes));
    }
}
