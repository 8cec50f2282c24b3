package com.intellij.codeInsight.completion;

/** Stand-in for the IntelliJ Platform's {@code CompletionType}: the kind of completion the user asked for. */
public enum CompletionType {
    BASIC
}
