package com.intellij.psi.impl.source.codeStyle;

/** Stand-in for the IntelliJ Platform's {@code SemanticEditorPosition}: only its {@link SyntaxElement} type is used. */
public class SemanticEditorPosition {

    /** A language-neutral kind of token seen by a line indent provider. */
    public interface SyntaxElement {
    }
}
