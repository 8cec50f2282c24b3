package com.intellij.openapi.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the IntelliJ Platform's {@code NlsContexts}: only the nested {@code ParsingError} annotation. */
public final class NlsContexts {
    private NlsContexts() {
    }

    /** Marks a string as a parser error message. */
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
    public @interface ParsingError {
    }
}
