/*
 * An ArrayList of items that carries an optional PSI element, with subclasses supplying a name.
 */
package com.obriro.javascript.psi;

import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class PsiElementList<T> extends ArrayList<T> {
  @Nullable
  protected final PsiElement psiElement;

  /**
   * Always throws the exception built by JsUtil.unsupportedOperationException().
   */
  public @Nullable PsiElement get() {
    throw JsUtil.unsupportedOperationException();
  }

  /**
   * Returns this list itself, so changes made through the result change the list.
   */
  public @Nullable List<T> getAll() {
    return this;
  }

  /**
   * Appends t, null included, ignores psiElement and resolveState, and always reports success.
   */
  public boolean add(@Nullable T t, @Nullable PsiElement psiElement, @Nullable ResolveState resolveState) {
    super.add(t);
    return true;
  }

  @Nullable
  public abstract String getName();

  /**
   * Matches every element by default.
   */
  public boolean isSameName(PsiElement other) {
    return true;
  }

  public PsiElementList(@Nullable PsiElement psiElement) {
    this.psiElement = psiElement;
  }

  public @Nullable PsiElement getPsiElement() {
    return psiElement;
  }
}
