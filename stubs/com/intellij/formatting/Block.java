package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code Block}: one node of the formatting block tree. */
public interface Block {

    @NotNull TextRange getTextRange();

    @NotNull List<Block> getSubBlocks();

    @Nullable Wrap getWrap();

    @Nullable Indent getIndent();

    @Nullable Alignment getAlignment();

    @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2);

    @NotNull ChildAttributes getChildAttributes(int newChildIndex);

    boolean isLeaf();
}
