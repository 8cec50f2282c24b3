/*
 * Represents a labelled statement such as `outer: for (...)` in the JavaScript PSI tree. Visitors
 * are dispatched to the label-statement callback. Its name and name identifier both come from the
 * first child whose type is in the identifier-keyword set, so keyword-like words are accepted as
 * labels. Renaming and use-scope queries are not supported and throw.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsLabelStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public final class JsLabelStatementImpl extends JsStatementImpl implements JsLabelStatement {

  public JsLabelStatementImpl(IElementType type) {
    super(type);
  }

  public JsLabelStatementImpl() {
    this(JsElementType.LABEL_STATEMENT);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor jsVisitor) {
      jsVisitor.visitLabelStatement(this);
    } else {
      visitor.visitElement(this);
    }
  }

  @Override
  public PsiElement getNameIdentifier() {
    // Returns the PSI form of the same child token that getName reads, or null when the statement
    // has no such child.
    return findChildPsiByType(JsKeywordSets.IDENTIFIER_KEYWORDS);
  }

  @Override
  public @NotNull SearchScope getUseScope() {
    // Any caller asking for a use scope, for example a usage search, gets an unsupported-operation
    // exception rather than a scope.
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public String getName() {
    // Reads the label text straight from the AST token: `outer: for (...)` gives "outer". A
    // missing identifier gives null instead of throwing.
    return JsUtil.ifNonNullDoElseNull(getNode().findChildByType(JsKeywordSets.IDENTIFIER_KEYWORDS), ASTNode::getText);
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // Renaming a label always fails with an unsupported-operation exception.
    throw JsUtil.unsupportedOperationException();
  }

}
