/*
 * Extends the JavaScript highlighting visitor with TypeScript-specific colouring. Each override
 * first runs the inherited handling and then highlights extra keyword tokens: the type keyword
 * inside type aliases, and the abstract, override and readonly modifiers inside attribute lists.
 */
package com.obriro.javascript.codeInsight;

import com.obriro.javascript.fileTypes.TsHighlighterColors;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.ts.TsTypeAlias;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NotNull;

public class TsHighlightElementVisitor extends JsHighlightElementVisitor {
  protected TsHighlightElementVisitor(HighlightInfoHolder holder) {
    super(holder);
  }

  @Override
  public void visitTsTypeAlias(@NotNull TsTypeAlias typeAlias) {
    super.visitTsTypeAlias(typeAlias);
    highlightElementTypes(typeAlias, JsTokenType.TYPE_KEYWORD);
  }

  @Override
  public void visitAttributeList(@NotNull JsAttributeList attributeList) {
    super.visitAttributeList(attributeList);
    highlightElementTypes(attributeList, JsTokenType.ABSTRACT_KEYWORD, JsTokenType.OVERRIDE_KEYWORD,
      JsTokenType.READONLY_KEYWORD);
  }

  @NotNull
  @Override
  protected TextAttributesKey getBuiltInTypeTextAttributesKey(ASTNode node) {
    // Every built-in type node gets the TypeScript keyword colour, and the node argument is not
    // inspected.
    return TsHighlighterColors.KEYWORD;
  }
}
