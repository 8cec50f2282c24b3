/*
 * A PSI element for a decorator that is built either from a parsed AST node or from a stub typed
 * DECORATOR. Visitors always reach it through the generic visitElement callback.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsDecorator;
import com.obriro.javascript.psi.js.stubs.JsDecoratorStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a JavaScript decorator.
 */
public final class JsDecoratorImpl extends JsStubPsiElement<JsDecoratorStub> implements JsDecorator {
  public JsDecoratorImpl(final ASTNode node) {
    super(node);
  }

  public JsDecoratorImpl(final JsDecoratorStub stub) {
    super(stub, JsStubElementTypes.DECORATOR);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Even a JsElementVisitor gets only visitElement here, because no cast to a
    // JavaScript-specific visitor method is made.
    visitor.visitElement(this);
  }
}
