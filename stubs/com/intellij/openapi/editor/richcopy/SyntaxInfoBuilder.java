package com.intellij.openapi.editor.richcopy;

import com.intellij.openapi.editor.markup.TextAttributes;

/** Stand-in for the IntelliJ Platform's {@code SyntaxInfoBuilder}: only its nested {@code RangeIterator}. */
public final class SyntaxInfoBuilder {
    private SyntaxInfoBuilder() {
    }

    /** Ranges with text attributes; {@code advance()} moves to the next range before it is read. */
    public interface RangeIterator {
        boolean atEnd();

        void advance();

        int getRangeStart();

        int getRangeEnd();

        TextAttributes getTextAttributes();

        void dispose();
    }
}
