package com.intellij.psi.impl.source.codeStyle.lineIndent;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the IntelliJ Platform's {@code JavaLikeLangLineIndentProvider}: base of a line indent provider for
 * brace languages; a language maps its tokens to {@link JavaLikeElement}s.
 */
public abstract class JavaLikeLangLineIndentProvider {

    /** Token kinds shared by Java-like languages. */
    public enum JavaLikeElement implements SemanticEditorPosition.SyntaxElement {
        Whitespace,
        Semicolon,
        BlockOpeningBrace,
        BlockClosingBrace,
        ArrayOpeningBracket,
        ArrayClosingBracket,
        LeftParenthesis,
        RightParenthesis,
        Colon,
        Comma,
        BlockComment,
        LineComment,
        IfKeyword,
        ElseKeyword,
        ForKeyword,
        DoKeyword,
        TryKeyword,
        SwitchCase,
        SwitchDefault
    }

    public JavaLikeLangLineIndentProvider() {
    }

    public abstract boolean isSuitableForLanguage(@NotNull Language language);

    /** Indent for a new line at {@code offset}; {@code null} means no opinion (needs the IDE's editor). */
    public @Nullable String getLineIndent(@NotNull Project project, @NotNull Editor editor,
                                          @Nullable Language language, int offset) {
        return null;
    }

    protected abstract @Nullable SemanticEditorPosition.SyntaxElement mapType(@NotNull IElementType tokenType);
}
