package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IntelliJ Platform's {@code SpacingBuilder}: an ordered list of token-pair spacing rules;
 * the first rule that matches two neighbouring blocks gives their spacing.
 */
public class SpacingBuilder {

    /** One recorded rule: a {@code null} side matches any element type. */
    public static final class Rule {
        public final @Nullable IElementType left;
        public final @Nullable IElementType right;
        public final @NotNull Spacing spacing;

        Rule(@Nullable IElementType left, @Nullable IElementType right, @NotNull Spacing spacing) {
            this.left = left;
            this.right = right;
            this.spacing = spacing;
        }

        public boolean matches(@Nullable IElementType leftType, @Nullable IElementType rightType) {
            return (left == null || left == leftType) && (right == null || right == rightType);
        }
    }

    /** Collects the token pairs of one before/after/around/between call until a spacing is chosen. */
    public final class RuleBuilder {
        private final List<IElementType[]> pairs = new ArrayList<>();

        private RuleBuilder(IElementType left, IElementType right) {
            pairs.add(new IElementType[]{left, right});
        }

        private RuleBuilder(IElementType left1, IElementType right1, IElementType left2, IElementType right2) {
            this(left1, right1);
            pairs.add(new IElementType[]{left2, right2});
        }

        public SpacingBuilder spaces(int count) {
            return add(Spacing.createSpacing(count, count, 0, keepLineBreaks(), keepBlankLines()));
        }

        public SpacingBuilder spaceIf(boolean space) {
            return spaces(space ? 1 : 0);
        }

        public SpacingBuilder none() {
            return spaces(0);
        }

        public SpacingBuilder lineBreakInCode() {
            return add(Spacing.createSpacing(0, 0, 1, keepLineBreaks(), keepBlankLines()));
        }

        private SpacingBuilder add(Spacing spacing) {
            for (IElementType[] pair : pairs) {
                rules.add(new Rule(pair[0], pair[1], spacing));
            }
            return SpacingBuilder.this;
        }
    }

    protected final CodeStyleSettings settings;
    protected final Language language;
    protected final CommonCodeStyleSettings commonSettings;
    protected final List<Rule> rules = new ArrayList<>();

    public SpacingBuilder(@NotNull CodeStyleSettings settings, @NotNull Language language) {
        this.settings = settings;
        this.language = language;
        this.commonSettings = settings.getCommonSettings(language);
    }

    public RuleBuilder before(@NotNull IElementType type) {
        return new RuleBuilder(null, type);
    }

    public RuleBuilder after(@NotNull IElementType type) {
        return new RuleBuilder(type, null);
    }

    public RuleBuilder around(@NotNull IElementType type) {
        return new RuleBuilder(null, type, type, null);
    }

    public RuleBuilder between(@NotNull IElementType left, @NotNull IElementType right) {
        return new RuleBuilder(left, right);
    }

    /** Spacing of the first rule matching the element types of the two children, or {@code null}. */
    public @Nullable Spacing getSpacing(@Nullable Block parent, @Nullable Block child1, @Nullable Block child2) {
        // The parent is never read. This stub has no parent-restricted rules; the platform matches
        // those against the parent's type.
        IElementType leftType = elementType(child1);
        IElementType rightType = elementType(child2);
        if (leftType == null || rightType == null) {
            return null;
        }
        for (Rule rule : rules) {
            if (rule.matches(leftType, rightType)) {
                return rule.spacing;
            }
        }
        return null;
    }

    private static @Nullable IElementType elementType(@Nullable Block block) {
        // Only AbstractBlock children give a type here, whereas the platform reads the node of any
        // ASTBlock. Other ASTBlock implementations therefore get no spacing in this stub.
        if (block instanceof AbstractBlock abstractBlock) {
            ASTNode node = abstractBlock.getNode();
            return node == null ? null : node.getElementType();
        }
        return null;
    }

    private boolean keepLineBreaks() {
        return commonSettings.KEEP_LINE_BREAKS;
    }

    private int keepBlankLines() {
        return commonSettings.KEEP_BLANK_LINES_IN_CODE;
    }
}
