package com.intellij.formatting;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.util.text.CharArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IntelliJ Platform's {@code FormatterEx}: the formatting engine. It walks a model's block
 * tree in text order and rewrites the white space before each leaf block from the parent's spacing, the
 * block's indent (sizes from the indent options), its alignment and an always-wrap; the leaves' own text
 * stays as it is.
 */
public final class FormatterEx {
    private final CharSequence original;
    private final CommonCodeStyleSettings.IndentOptions indentOptions;
    private final StringBuilder out = new StringBuilder();
    private final Map<Alignment, Integer> alignmentColumns = new HashMap<>();
    private final Set<Wrap> seenWraps = new HashSet<>();
    /** End offset, in the original text, of the last leaf written. */
    private int lastEnd = -1;

    private FormatterEx(@NotNull CharSequence original, @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
        this.original = original;
        this.indentOptions = indentOptions;
    }

    /** The model's file text with the white space between its leaf blocks laid out anew. */
    public static @NotNull String format(@NotNull FormattingModel model, @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
        String text = model.getFile().getText();
        FormatterEx formatter = new FormatterEx(text, indentOptions);
        formatter.block(model.getRootBlock(), 0);
        if (formatter.lastEnd < 0) {
            return text;
        }
        // Trailing white space keeps one line feed when it had one.
        String trailing = text.substring(formatter.lastEnd);
        return formatter.out.append(trailing.indexOf('\n') >= 0 ? "\n" : trailing.isBlank() ? "" : trailing).toString();
    }

    /**
     * Writes the block, its white space before already written. {@code base} is the column the children's
     * indents count from: the block's own column when it starts a line, else its parent's base.
     */
    private void block(@NotNull Block block, int parentBase) {
        int column = column();
        boolean startsLine = onlySpacesOnLine();
        Alignment alignment = block.getAlignment();
        if (alignment != null) {
            alignmentColumns.putIfAbsent(alignment, column);
        }
        if (block.getWrap() != null) {
            seenWraps.add(block.getWrap());
        }
        int base = startsLine ? column : parentBase;
        List<Block> children = visible(block.getSubBlocks());
        if (block.isLeaf() || children.isEmpty()) {
            out.append(original, block.getTextRange().getStartOffset(), block.getTextRange().getEndOffset());
            lastEnd = block.getTextRange().getEndOffset();
            return;
        }
        Block previous = null;
        for (Block child : children) {
            if (previous != null || lastEnd < 0) {
                whiteSpace(previous == null ? null : block.getSpacing(previous, child), child, base, column);
            }
            block(child, base);
            previous = child;
        }
    }

    /** Blocks with text: empty blocks take no part in the layout. */
    private static @NotNull List<Block> visible(@NotNull List<Block> blocks) {
        return blocks.stream().filter(child -> !child.getTextRange().isEmpty()).toList();
    }

    /** Writes the white space before {@code next} as the spacing asks; a null spacing keeps the old one. */
    private void whiteSpace(@Nullable Spacing spacing, @NotNull Block next, int parentBase, int parentColumn) {
        if (lastEnd < 0) {
            // The first leaf of the file: leading white space goes.
            lastEnd = next.getTextRange().getStartOffset();
            return;
        }
        String old = original.subSequence(lastEnd, next.getTextRange().getStartOffset()).toString();
        lastEnd = next.getTextRange().getStartOffset();
        if (!old.isBlank()) {
            // Text that no block covers stays as it was.
            out.append(old);
            return;
        }
        int oldLineFeeds = StringUtil.countNewLines(old);
        int lineFeeds;
        int spaces;
        if (spacing == null) {
            lineFeeds = oldLineFeeds;
            spaces = old.length();
        } else {
            lineFeeds = spacing.getMinLineFeeds();
            if (spacing.getKeepLineBreaks() && oldLineFeeds > lineFeeds) {
                lineFeeds = Math.max(lineFeeds, Math.min(oldLineFeeds, spacing.getKeepBlankLines() + 1));
            }
            spaces = Math.max(spacing.getMinSpaces(), Math.min(spacing.getMaxSpaces(), old.length()));
        }
        Wrap wrap = next.getWrap();
        // Only ALWAYS wraps break lines here; the platform also wraps NORMAL and CHOP_DOWN_IF_LONG
        // blocks past the right margin.
        if (lineFeeds == 0 && wrap != null && wrap.getType() == WrapType.ALWAYS
                && (seenWraps.contains(wrap) || wrap.isWrapFirstElement())) {
            lineFeeds = 1;
        }
        if (lineFeeds > 0) {
            // Indents are always spaces; the platform formatter uses tabs when the indent options
            // ask for them.
            out.append("\n".repeat(lineFeeds)).append(" ".repeat(indent(next, parentBase, parentColumn)));
        } else {
            out.append(" ".repeat(spaces));
        }
    }

    /** The column of a block that starts a line: its alignment's column, else the parent's base plus its indent. */
    private int indent(@NotNull Block block, int parentBase, int parentColumn) {
        for (Block first = block; first != null; first = firstChild(first)) {
            Integer aligned = first.getAlignment() == null ? null : alignmentColumns.get(first.getAlignment());
            if (aligned != null) {
                return aligned;
            }
        }
        Indent indent = block.getIndent();
        if (indent == null) {
            return parentBase;
        }
        if (indent.isAbsolute()) {
            return size(indent);
        }
        return (indent.isRelativeToDirectParent() ? parentColumn : parentBase) + size(indent);
    }

    private static @Nullable Block firstChild(@NotNull Block block) {
        List<Block> children = block.isLeaf() ? List.of() : visible(block.getSubBlocks());
        return children.isEmpty() ? null : children.getFirst();
    }

    private int size(@NotNull Indent indent) {
        return switch (indent.getType()) {
            case NONE -> 0;
            case NORMAL -> indentOptions.INDENT_SIZE;
            case CONTINUATION -> indentOptions.CONTINUATION_INDENT_SIZE;
        };
    }

    private int column() {
        // Each character counts as one column, tabs included; the platform expands tabs to the tab
        // size.
        return out.length() - (out.lastIndexOf("\n") + 1);
    }

    private boolean onlySpacesOnLine() {
        int last = CharArrayUtil.shiftBackward(out, out.length() - 1, " ");
        return last < 0 || out.charAt(last) == '\n';
    }
}
