package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code Annotation}: what an {@link AnnotationBuilder} recorded. */
public class Annotation {
    private final HighlightSeverity mySeverity;
    private final String myMessage;
    private final TextRange myRange;
    private final TextAttributesKey myTextAttributes;

    public Annotation(@NotNull HighlightSeverity severity, @Nullable String message, @Nullable TextRange range,
                      @Nullable TextAttributesKey textAttributes) {
        mySeverity = severity;
        myMessage = message;
        myRange = range;
        myTextAttributes = textAttributes;
    }

    public @NotNull HighlightSeverity getSeverity() {
        return mySeverity;
    }

    /** Null for a silent annotation. */
    public @Nullable String getMessage() {
        return myMessage;
    }

    /** Null when neither the builder nor the holder gave a range. */
    public @Nullable TextRange getTextRange() {
        return myRange;
    }

    public @Nullable TextAttributesKey getTextAttributes() {
        return myTextAttributes;
    }
}
