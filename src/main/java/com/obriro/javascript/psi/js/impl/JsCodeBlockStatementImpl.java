/*
 * Lazily parsed PSI element for a JavaScript code block: it is built from the block's text with
 * the CODE_BLOCK element type, so the contents are parsed only when the tree is needed. Structural
 * edits through add, addBefore, addAfter and replace all throw.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class JsCodeBlockStatementImpl extends LazyParseablePsiElement implements JsCodeBlockStatement {

  public JsCodeBlockStatementImpl(CharSequence buffer) {
    super(JsElementType.CODE_BLOCK, buffer);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor) ((JsElementVisitor) visitor).visitCodeBlockStatement(this);
    else visitor.visitElement(this);
  }

  /**
   * Uses the JsLanguageBase dialect found on the node when there is one; any other language, or
   * none, falls back to JsLanguage.INSTANCE, so the result is never null.
   */
  @Override
  public @NotNull Language getLanguage() {
    return Objects.requireNonNullElse(ObjectUtils.tryCast(JsPsiElement.getLanguage(getNode()), JsLanguageBase.class), JsLanguage.INSTANCE);
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    throw JsUtil.unsupportedOperationException();
  }

  /**
   * Prints only the simple class name, not the block text.
   */
  @Override
  public String toString() {
    return this.getClass().getSimpleName();
  }
}
