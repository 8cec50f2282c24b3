package com.intellij.psi.templateLanguages;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.ILazyParseableElementTypeBase;
import java.util.function.Function;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code TemplateDataElementType}: only the members this plug-in calls. */
public class TemplateDataElementType {
    /** An element type whose lazily parsed contents may contain outer (template) ranges. */
    public interface TemplateAwareElementType extends ILazyParseableElementTypeBase {
        @NotNull TreeElement createTreeElement(@NotNull CharSequence text);
    }

    /** Parses the chameleon's text; this stand-in knows no outer template ranges, so the text is parsed as it is. */
    public static @NotNull ASTNode parseWithOuterAndRemoveRangesApplied(@NotNull ASTNode chameleon, @NotNull Language language,
                                                                        @NotNull Function<CharSequence, ASTNode> parser) {
        return parser.apply(chameleon.getChars());
    }
}
