/*
 * Base class for named types that carry a fixed Context (STATIC, INSTANCE, PROTOTYPE or DEFAULT).
 * The context is set once in the constructor and then drives hashing, equality and serialization.
 * The fully qualified name comes from the doGetFullyQualifiedName hook, which defaults to the type
 * string. Cloning with a different context builds a new named type through JsNamedType.create with
 * the same name, PSI element and locality.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.impl.JsTypeBaseImpl;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.intellij.util.ProcessingContext;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsNamedTypeBaseImpl extends JsTypeBaseImpl
    implements JsNamedType {

  protected JsNamedTypeBaseImpl(@NotNull JsTypePsiElement jsTypePsiElement, @NotNull Context context) {
    super(jsTypePsiElement);
    this.context = context;
  }

  @Override
  @NotNull
  public final Context getContext() {
    return this.context;
  }

  @NotNull
  @Override
  public final JsFullyQualifiedName getFullyQualifiedName() {
    // Subclasses change the name by overriding doGetFullyQualifiedName, because this method is
    // final and only wraps that string.
    return JsFullyQualifiedName.create(doGetFullyQualifiedName());
  }

  @NotNull
  protected String doGetFullyQualifiedName() {
    // By default the name equals the type string, so JsNumericLiteralType gets the qualified name
    // "number".
    return getTypeString();
  }

  @NotNull
  @Override
  public JsNamedType clone(@NotNull final Context context) {
    // An enum identity check is enough, and returning this avoids an allocation when the context
    // would not change.
    if (getContext() == context) {
      return this;
    }
    // The copy keeps the raw name, the PSI element and isLocal but takes the requested context;
    // JsNamedType.create picks the concrete class.
    return JsNamedType.create(
        doGetFullyQualifiedName(),
        getJsTypePsiElement(),
        context,
        this.isLocal()
    );
  }

  @Override
  protected int getHashCode() {
    // The context is part of the hash, so "number" in INSTANCE and "number" in STATIC hash
    // differently.
    return Objects.hash(getContext(), getTypeString());
  }

  @Override
  public void acceptChildren(@NotNull final JsTypeVisitor jsTypeVisitor) { }

  @Override
  public void serialize(@NotNull final StringBuilder stringBuilder) {
    serialize(this.context, stringBuilder);
  }

  /**
   * Writes one letter per context: s, i, p or u for STATIC, INSTANCE, PROTOTYPE or DEFAULT; a
   * context not matched by a case appends nothing.
   */
  public static void serialize(@NotNull final Context jsTypeContext, @NotNull final StringBuilder stringBuilder) {
    switch (jsTypeContext) {
      case STATIC: {
        stringBuilder.append('s');
        break;
      }
      case INSTANCE: {
        stringBuilder.append('i');
        break;
      }
      case PROTOTYPE: {
        stringBuilder.append('p');
        break;
      }
      case DEFAULT: {
        stringBuilder.append('u');
        break;
      }
      // no default
    }
  }

  @Override
  protected boolean equals(@NotNull final JsType jsType, @Nullable final ProcessingContext processingContext) {
    // Only the contexts are compared here, and the cast requires the argument to be a
    // JsNamedTypeBaseImpl.
    return this.getContext() == ((JsNamedTypeBaseImpl) jsType).getContext();
  }

  private final @NotNull Context context;
}
