package com.intellij.psi.impl.source.codeStyle.lineIndent;

import com.intellij.application.options.CodeStyle;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.text.CharArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the IntelliJ Platform's {@code JavaLikeLangLineIndentProvider}: base of a line indent provider for
 * brace languages; a language maps its tokens to {@link JavaLikeElement}s, and the indent of a new line comes
 * from the brackets, case labels and control keywords before it, read from the editor's text as the language's
 * highlighting lexer splits it.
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

    /**
     * Indent for the line that starts at {@code offset}, as after Enter: the indent of the line holding the
     * innermost open bracket before it, plus one indent (a brace or bracket, or a case label before it inside a
     * block) or a continuation indent (a parenthesis); a line that starts with a closing bracket takes its
     * opener's line indent. {@code null} when the text can't be read.
     */
    public @Nullable String getLineIndent(@NotNull Project project, @NotNull Editor editor,
                                          @Nullable Language language, int offset) {
        Document document = editor.getDocument();
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
        if (file == null || language == null) {
            return null;
        }
        SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(language, project, file.getVirtualFile());
        if (highlighter == null) {
            return null;
        }
        CommonCodeStyleSettings.IndentOptions options = CodeStyle.getIndentOptions(file);
        CharSequence text = document.getCharsSequence();
        // A new highlighting lexer re-reads the whole document on every call; the platform reads
        // the editor's own highlighter.
        SemanticEditorPosition after = new SemanticEditorPosition(text, highlighter.getHighlightingLexer(), offset, this::mapType);
        while (after.isAt(JavaLikeElement.Whitespace) && !containsLineFeed(text, offset, after)) {
            after.moveAfter();
        }
        // White space that runs to a line feed leaves the new line blank.
        boolean blank = after.isAtEnd() || after.isAt(JavaLikeElement.Whitespace);
        SemanticEditorPosition before = after.copy();
        before.moveBefore();
        before.moveBeforeOptionalMix(JavaLikeElement.Whitespace, JavaLikeElement.LineComment, JavaLikeElement.BlockComment);

        boolean closing = !blank && after.isAtAnyOf(JavaLikeElement.BlockClosingBrace, JavaLikeElement.ArrayClosingBracket,
                JavaLikeElement.RightParenthesis);
        if (!closing) {
            SemanticEditorPosition statement = controlStatement(before);
            if (statement != null) {
                // Always spaces here, even with USE_TAB_CHARACTER set; the platform writes tabs
                // when the options ask for them.
                return lineIndent(text, statement.getStartOffset()) + " ".repeat(options.INDENT_SIZE);
            }
        }
        // Back to the innermost open bracket, noting the last case label on its level.
        SemanticEditorPosition caseLabel = null;
        int depth = 0;
        SemanticEditorPosition position = closing ? after.copy() : before.copy();
        if (closing) {
            position.moveBefore();
        }
        for (; !position.isAtEnd(); position.moveBefore()) {
            if (position.isAtAnyOf(JavaLikeElement.BlockClosingBrace, JavaLikeElement.ArrayClosingBracket,
                    JavaLikeElement.RightParenthesis)) {
                depth++;
            } else if (position.isAtAnyOf(JavaLikeElement.BlockOpeningBrace, JavaLikeElement.ArrayOpeningBracket,
                    JavaLikeElement.LeftParenthesis)) {
                if (depth == 0) {
                    break;
                }
                depth--;
            } else if (depth == 0 && caseLabel == null && !closing
                    && position.isAtAnyOf(JavaLikeElement.SwitchCase, JavaLikeElement.SwitchDefault)) {
                caseLabel = position.copy();
            }
        }
        if (position.isAtEnd()) {
            return "";
        }
        String openerIndent = lineIndent(text, position.getStartOffset());
        if (closing) {
            return openerIndent;
        }
        if (position.isAt(JavaLikeElement.LeftParenthesis)) {
            return openerIndent + " ".repeat(options.CONTINUATION_INDENT_SIZE);
        }
        if (caseLabel != null && position.isAt(JavaLikeElement.BlockOpeningBrace)) {
            String caseIndent = lineIndent(text, caseLabel.getStartOffset());
            return after.isAtAnyOf(JavaLikeElement.SwitchCase, JavaLikeElement.SwitchDefault)
                    ? caseIndent : caseIndent + " ".repeat(options.INDENT_SIZE);
        }
        return openerIndent + " ".repeat(options.INDENT_SIZE);
    }

    protected abstract @Nullable SemanticEditorPosition.SyntaxElement mapType(@NotNull IElementType tokenType);

    /** The if / for / else / do whose body, given without braces, starts on the new line; else {@code null}. */
    private static @Nullable SemanticEditorPosition controlStatement(@NotNull SemanticEditorPosition before) {
        if (before.isAtAnyOf(JavaLikeElement.ElseKeyword, JavaLikeElement.DoKeyword)) {
            return before;
        }
        if (!before.isAt(JavaLikeElement.RightParenthesis)) {
            return null;
        }
        SemanticEditorPosition position = before.copy();
        int depth = 0;
        for (; !position.isAtEnd(); position.moveBefore()) {
            if (position.isAt(JavaLikeElement.RightParenthesis)) {
                depth++;
            } else if (position.isAt(JavaLikeElement.LeftParenthesis) && --depth == 0) {
                break;
            }
        }
        position.moveBefore();
        position.moveBeforeOptionalMix(JavaLikeElement.Whitespace, JavaLikeElement.LineComment, JavaLikeElement.BlockComment);
        return position.isAtAnyOf(JavaLikeElement.IfKeyword, JavaLikeElement.ForKeyword) ? position : null;
    }

    private static boolean containsLineFeed(@NotNull CharSequence text, int offset, @NotNull SemanticEditorPosition whitespace) {
        SemanticEditorPosition next = whitespace.copy();
        next.moveAfter();
        return StringUtil.indexOf(text, '\n', Math.max(offset, whitespace.getStartOffset()), next.getStartOffset()) >= 0;
    }

    /** The spaces and tabs that start the line holding {@code offset}. */
    private static @NotNull String lineIndent(@NotNull CharSequence text, int offset) {
        int start = StringUtil.lastIndexOf(text, '\n', 0, offset) + 1;
        return text.subSequence(start, CharArrayUtil.shiftForward(text, start, " \t")).toString();
    }
}
