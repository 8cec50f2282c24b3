/*
 * Stub interface for doc comments that re-declares two inherited members, tightening getBinding so
 * it never returns null.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsDocComment;
import com.obriro.javascript.psi.js.JsElement;

import org.jetbrains.annotations.NotNull;

public interface JsDocCommentStub extends JsStubElement<JsDocComment>
{
  @Override
  @NotNull
  JsElement.Binding getBinding();

  @Override
  boolean isExplicitNamedType();
}
