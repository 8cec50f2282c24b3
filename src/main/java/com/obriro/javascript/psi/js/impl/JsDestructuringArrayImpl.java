/*
 * A PSI element for an array destructuring pattern, created here only from an AST node. It reports
 * no destructured element and contributes no declarations, so scope processing passes straight
 * through it.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsDestructuringArray;
import com.obriro.javascript.psi.js.JsDestructuringPsiElement;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a JavaScript array destructuring pattern.
 * <pre><code class="js">const [ a0, a1, a2 ] = [ 'a0', 'a1', 'a2' ]</code></pre>
 */
public final class JsDestructuringArrayImpl
  extends JsStubPsiElement<JsStubElementImpl<JsDestructuringArray>>
  implements JsDestructuringArray {

  public JsDestructuringArrayImpl(final ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @Override
  @Nullable
  public JsDestructuringPsiElement.Element getElement() {
    // Returns no element for every pattern, so callers must handle null.
    return null;
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    // Returning true tells the processor to keep going. Nothing inside the pattern is offered as a
    // declaration.
    return true;
  }
}
