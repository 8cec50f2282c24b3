package com.intellij.psi.formatter.common;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code AbstractBlock}: a block over one AST node, children built once on demand. */
public abstract class AbstractBlock implements Block {
    protected final ASTNode myNode;
    protected final @Nullable Wrap myWrap;
    protected final @Nullable Alignment myAlignment;
    private List<Block> mySubBlocks;

    protected AbstractBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment) {
        this.myNode = node;
        this.myWrap = wrap;
        this.myAlignment = alignment;
    }

    protected abstract List<Block> buildChildren();

    public @NotNull ASTNode getNode() {
        return myNode;
    }

    @Override
    public @NotNull TextRange getTextRange() {
        return myNode.getTextRange();
    }

    @Override
    public @NotNull List<Block> getSubBlocks() {
        if (mySubBlocks == null) {
            mySubBlocks = buildChildren();
        }
        return mySubBlocks;
    }

    @Override
    public @Nullable Wrap getWrap() {
        return myWrap;
    }

    @Override
    public @Nullable Alignment getAlignment() {
        return myAlignment;
    }
}
