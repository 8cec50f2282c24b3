/*
 * Named type that has no fully qualified name and keeps only a locality flag. The context argument
 * is not stored: getContext always reports DEFAULT, so clone returns the same instance for any
 * requested context. Hashing depends only on the class, and comparing through equals throws.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.impl.JsTypeBaseImpl;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsNamedTypeImpl extends JsTypeBaseImpl
    implements JsNamedType {

  public JsNamedTypeImpl(
      final JsTypePsiElement jsTypePsiElement, @NotNull final Context context,
      final boolean isLocal) {
    super(jsTypePsiElement);
    // isLocal is the only constructor argument kept in this class.
    this.isLocal = isLocal;
  }

  @Override
  @Nullable
  public JsFullyQualifiedName getFullyQualifiedName() {
    // No qualified name exists for this type, so callers must handle null.
    return null;
  }

  @Override
  public boolean isLocal() {
    return this.isLocal;
  }

  @Override
  public @NotNull JsType.Context getContext() {
    return JsType.Context.DEFAULT;
  }

  @Override
  protected int getHashCode() {
    // Every instance of this class has the same hash code.
    return getClass().hashCode();
  }

  @Override
  public void acceptChildren(@NotNull final JsTypeVisitor jsTypeVisitor) { }

  @Override
  public void serialize(@NotNull final StringBuilder stringBuilder) {
    super.serialize(stringBuilder);
  }

  @NotNull
  @Override
  public JsNamedType clone(@NotNull final JsType.Context context) {
    // The context is always DEFAULT, so there is nothing to change and the same object serves
    // every context.
    return this;
  }

  @Override
  public boolean equals(@NotNull final JsType jsType, @Nullable final ProcessingContext processingContext) {
    // Always throws, so callers must not compare this type through this method.
    throw JsUtil.unsupportedOperationException();
  }

  private final boolean isLocal;
}
