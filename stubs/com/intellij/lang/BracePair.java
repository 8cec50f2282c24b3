package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

/** Stand-in for the IntelliJ Platform's {@code BracePair}: a left/right brace token pair. */
public class BracePair {
    private final IElementType leftBrace;
    private final IElementType rightBrace;
    private final boolean structural;

    public BracePair(IElementType leftBrace, IElementType rightBrace, boolean structural) {
        this.leftBrace = leftBrace;
        this.rightBrace = rightBrace;
        this.structural = structural;
    }

    public IElementType getLeftBraceType() {
        return leftBrace;
    }

    public IElementType getRightBraceType() {
        return rightBrace;
    }
}
