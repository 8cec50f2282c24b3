/*
 * Represents the type of a whole file used as a module, keeping the file as its PSI element.
 * Working out its type yields the shared DUMMY builder, so nothing further is derived from the
 * module itself.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsModuleType extends JsPsiElementTypeBase {
  /**
   * The file is wrapped with the same create(file, true) call used elsewhere in this package.
   */
  public JsModuleType(@NotNull PsiFile file) {
    this(JsType.JsTypePsiElement.create(file, true));
  }

  private JsModuleType(@NotNull JsType.JsTypePsiElement typePsiElement) {
    super(typePsiElement);
  }

  @Override
  public @NotNull JsPsiElementTypeBuilder calculate(@NotNull JsPsiElementTypeContext evaluateContext){
    return JsPsiElementTypeBuilderImpl.Collection.DUMMY;
  }

  /**
   * Returns the element wrapped at construction; requireNonNull throws NullPointerException if the
   * stored element is null.
   */
  public @NotNull PsiElement getModulePsiElement() {
    return Objects.requireNonNull(getJsTypePsiElement().getPsiElement());
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  protected boolean equals(@NotNull JsType jsType, @Nullable ProcessingContext context) {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  protected int getHashCode() {
    // Hashing is left to the base class's computation.
    return super.getHashCode();
  }
}
