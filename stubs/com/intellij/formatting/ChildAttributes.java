package com.intellij.formatting;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code ChildAttributes}: indent and alignment for a child added at a given index. */
public final class ChildAttributes {
    private final Indent childIndent;
    private final Alignment alignment;

    public ChildAttributes(@Nullable Indent childIndent, @Nullable Alignment alignment) {
        this.childIndent = childIndent;
        this.alignment = alignment;
    }

    public @Nullable Alignment getAlignment() {
        return alignment;
    }
}
