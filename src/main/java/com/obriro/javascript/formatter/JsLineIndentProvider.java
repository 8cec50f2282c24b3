package com.obriro.javascript.formatter;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.intellij.application.options.CodeStyle;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings.IndentOptions;
import com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition;
import com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScript line indent provider based on {@link JavaLikeLangLineIndentProvider}.
 * Inside object literals, content lines are indented one level past the indentation
 * of the line where the object literal starts.
 */
public final class JsLineIndentProvider extends JavaLikeLangLineIndentProvider {

  @Override
  public boolean isSuitableForLanguage(@NotNull Language language) {
    return language.isKindOf(JsLanguage.INSTANCE);
  }

  @Override
  public @Nullable String getLineIndent(@NotNull final Project project,
                                        @NotNull final Editor editor,
                                        final @Nullable Language language,
                                        final int offset) {
    // Start with default behavior
    final String base = super.getLineIndent(project, editor, language, offset);

    // Adjust the indent for lines inside object literals
    final Document doc = editor.getDocument();
    final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(doc);
    if (file == null) return base;

    // Clamping the offset keeps getLineNumber valid when the caret offset equals the document
    // length, for example at the very end of the file.
    final int lineNumber = doc.getLineNumber(Math.min(offset, doc.getTextLength()));
    final int start = doc.getLineStartOffset(lineNumber);
    final int end = doc.getLineEndOffset(lineNumber);

    // Skip whitespace
    int pos = start;
    final CharSequence text = doc.getCharsSequence();
    while (pos < end && Character.isWhitespace(text.charAt(pos))) pos++;
    // A blank or whitespace-only line has no token to inspect, so the default indent from the
    // superclass is kept.
    if (pos >= end) return base;

    // Find PSI element at current line start
    final PsiElement element = file.findElementAt(pos);
    // The check walks the ancestors up to the nearest function, so a line within a function inside
    // a literal keeps the default indent of its own block.
    if (element != null && isInsideObjectLiteral(element)) {
      // Lines starting with a brace keep the default indent
      final IElementType type = element.getNode() == null ? null : element.getNode().getElementType();
      if (type == JsTokenType.LBRACE || type == JsTokenType.RBRACE) {
        return base;
      }

      // Indent exactly one level past the line where the literal starts
      final int objOpenOffset = findObjectLiteralStart(element);
      // The negative value means no enclosing literal was found, and the default indent applies.
      if (objOpenOffset < 0) return base;

      final int objLine = doc.getLineNumber(objOpenOffset);
      final int lineStart = doc.getLineStartOffset(objLine);
      final int lineEnd = doc.getLineEndOffset(objLine);

      // Copy leading indentation from the line where the object literal starts
      final IndentOptions opts = CodeStyle.getIndentOptions(file);
      int i = 0;
      int existingIndent = 0;
      // Only spaces and tabs are counted; a space is one column and a tab is TAB_SIZE columns.
      while (lineStart + i < lineEnd) {
        final char c = text.charAt(lineStart + i);
        if (c == ' ') existingIndent++;
        else if (c == '\t') existingIndent += opts.TAB_SIZE;
        else break;
        i++;
      }

      final int extraIndent = opts.INDENT_SIZE; // exactly one level

      // With four spaces before the literal's line and INDENT_SIZE 4, the result is eight columns;
      // tabs are used for whole tab widths when tabs are configured.
      final int total = Math.max(0, existingIndent + extraIndent);
      if (opts.USE_TAB_CHARACTER && opts.TAB_SIZE > 0) {
        return "\t".repeat(total / opts.TAB_SIZE) + " ".repeat(total % opts.TAB_SIZE);
      }
      return " ".repeat(total);
    }

    return base;
  }

  /**
   * Returns true if the element or any ancestor is an object literal; the walk ends at the tree
   * root or at a function, whose body is laid out as its own blocks.
   */
  private static boolean isInsideObjectLiteral(@NotNull PsiElement element) {
    PsiElement cur = element;
    while (cur != null) {
      if (cur instanceof JsObjectLiteralExpression) return true;
      if (cur instanceof JsFunction) return false;
      cur = cur.getParent();
    }
    return false;
  }

  /**
   * Returns the start offset of the innermost enclosing object literal, which is its opening
   * brace, or -1 when there is none.
   */
  private static int findObjectLiteralStart(@NotNull PsiElement element) {
    PsiElement cur = element;
    while (cur != null) {
      if (cur instanceof JsObjectLiteralExpression) {
        // Starting offset of object literal (including leading '{')
        PsiElement obj = cur;
        if (obj.getTextRange() != null) return obj.getTextRange().getStartOffset();
      }
      cur = cur.getParent();
    }
    return -1;
  }

  @Override
  protected SemanticEditorPosition.SyntaxElement mapType(@NotNull IElementType tokenType) {
    if (tokenType == JsTokenType.WHITE_SPACE) return JavaLikeElement.Whitespace;
    if (tokenType == JsTokenType.SEMICOLON) return JavaLikeElement.Semicolon;
    if (tokenType == JsTokenType.LBRACE) return JavaLikeElement.BlockOpeningBrace;
    if (tokenType == JsTokenType.RBRACE) return JavaLikeElement.BlockClosingBrace;
    if (tokenType == JsTokenType.LBRACKET) return JavaLikeElement.ArrayOpeningBracket;
    if (tokenType == JsTokenType.RBRACKET) return JavaLikeElement.ArrayClosingBracket;
    if (tokenType == JsTokenType.LPAR) return JavaLikeElement.LeftParenthesis;
    if (tokenType == JsTokenType.RPAR) return JavaLikeElement.RightParenthesis;
    if (tokenType == JsTokenType.COLON) return JavaLikeElement.Colon;
    if (tokenType == JsTokenType.COMMA) return JavaLikeElement.Comma;
    if (tokenType == JsTokenType.C_STYLE_COMMENT) return JavaLikeElement.BlockComment;
    if (tokenType == JsTokenType.END_OF_LINE_COMMENT) return JavaLikeElement.LineComment;
    if (tokenType == JsTokenType.IF_KEYWORD) return JavaLikeElement.IfKeyword;
    if (tokenType == JsTokenType.ELSE_KEYWORD) return JavaLikeElement.ElseKeyword;
    if (tokenType == JsTokenType.FOR_KEYWORD) return JavaLikeElement.ForKeyword;
    if (tokenType == JsTokenType.DO_KEYWORD) return JavaLikeElement.DoKeyword;
    if (tokenType == JsTokenType.TRY_KEYWORD) return JavaLikeElement.TryKeyword;
    if (tokenType == JsTokenType.CASE_KEYWORD) return JavaLikeElement.SwitchCase;
    if (tokenType == JsTokenType.DEFAULT_KEYWORD) return JavaLikeElement.SwitchDefault;
    return null;
  }
}
