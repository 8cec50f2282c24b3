package com.intellij.openapi.editor.richcopy;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.awt.Font;

/** Stand-in for the IntelliJ Platform's {@code HtmlSyntaxInfoUtil}: escapes the text and wraps each coloured range in a styled span. */
public final class HtmlSyntaxInfoUtil {
    private HtmlSyntaxInfoUtil() {
    }

    /**
     * This stub ignores file and scheme and adds no wrapping element, background or font, only
     * escaped text with spans for foreground, bold and italic, while the platform method also
     * draws on the scheme's defaults.
     */
    @Nullable
    public static CharSequence getHtmlContent(@NotNull PsiFile file, @NotNull CharSequence text,
                                              @Nullable SyntaxInfoBuilder.RangeIterator ranges,
                                              @NotNull EditorColorsScheme scheme, int startOffset, int endOffset) {
        StringBuilder html = new StringBuilder();
        int position = startOffset;
        if (ranges != null) {
            try {
                while (!ranges.atEnd()) {
                    ranges.advance();
                    int start = Math.max(ranges.getRangeStart(), position);
                    int end = Math.min(ranges.getRangeEnd(), endOffset);
                    if (end <= start) {
                        continue;
                    }
                    appendEscaped(html, text, position, start);
                    String style = style(ranges.getTextAttributes());
                    if (style.isEmpty()) {
                        appendEscaped(html, text, start, end);
                    } else {
                        html.append("<span style=\"").append(style).append("\">");
                        appendEscaped(html, text, start, end);
                        html.append("</span>");
                    }
                    position = end;
                }
            } finally {
                ranges.dispose();
            }
        }
        appendEscaped(html, text, position, endOffset);
        return html;
    }

    private static String style(@Nullable TextAttributes attributes) {
        if (attributes == null) {
            return "";
        }
        StringBuilder style = new StringBuilder();
        Color foreground = attributes.getForegroundColor();
        if (foreground != null) {
            style.append(String.format("color:#%02x%02x%02x;", foreground.getRed(), foreground.getGreen(), foreground.getBlue()));
        }
        if ((attributes.getFontType() & Font.BOLD) != 0) {
            style.append("font-weight:bold;");
        }
        if ((attributes.getFontType() & Font.ITALIC) != 0) {
            style.append("font-style:italic;");
        }
        return style.toString();
    }

    private static void appendEscaped(StringBuilder html, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<' -> html.append("&lt;");
                case '>' -> html.append("&gt;");
                case '&' -> html.append("&amp;");
                case '"' -> html.append("&quot;");
                default -> html.append(c);
            }
        }
    }
}
