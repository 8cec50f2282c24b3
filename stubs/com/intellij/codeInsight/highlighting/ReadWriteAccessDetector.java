package com.intellij.codeInsight.highlighting;

/** Stand-in for the IntelliJ Platform's {@code ReadWriteAccessDetector}: only its {@code Access} kinds. */
public abstract class ReadWriteAccessDetector {
    public enum Access {
        Read,
        Write,
        ReadWrite
    }
}
