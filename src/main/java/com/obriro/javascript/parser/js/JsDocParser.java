/*
 * Builds one DOC_COMMENT node from a doc comment's tokens, with leading asterisks enforced as
 * comment tokens. Only the start token and whitespace are skipped before the body; the body up to
 * the end token gets no inner structure.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.lexer.JsTokenType;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.JavaDocTokenType;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public final class JsDocParser {

  public static void parseJsDocCommentText(@NotNull com.intellij.lang.PsiBuilder builder) {
    builder.enforceCommentTokens(TokenSet.create(JavaDocTokenType.DOC_COMMENT_LEADING_ASTERISKS));
    PsiBuilder.Marker root = builder.mark();
    // Skip the comment start and whitespace before the first tag or the comment end
    while (true) {
      if (builder.eof()
          || JsTokenType.isOneOf(builder.getTokenType(), JavaDocTokenType.DOC_TAG_NAME, JavaDocTokenType.DOC_COMMENT_END)
          || JsTokenType.isNoneOf(builder.getTokenType(), JavaDocTokenType.DOC_COMMENT_START, TokenType.WHITE_SPACE))
        break;
      builder.advanceLexer();
    }
    if (builder.getTokenType() != JavaDocTokenType.DOC_COMMENT_END) {
      while (true) {
        if (builder.eof()) break;
        IElementType tokenType = builder.getTokenType();
        builder.advanceLexer();
        if (tokenType == JavaDocTokenType.DOC_COMMENT_END) break;
      }
    }
    else builder.advanceLexer();

    root.done(JsTokenType.DOC_COMMENT);
  }

}
