/*
 * Declares a string-keyed stub index of JsPsiElement entries under
 * "js.qualified.identifier.stub.index.key". It uses the inherited version with no offset.
 */
package com.obriro.javascript.psi.js.stubs.index;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JsQualifiedIdentifierStubIndex extends StringStubIndexExtension<JsPsiElement> {
  public static final StubIndexKey<String, JsPsiElement> STUB_INDEX_KEY =
      StubIndexKey.createIndexKey("js.qualified.identifier.stub.index.key");

  @NotNull
  @Override
  public StubIndexKey<String, JsPsiElement> getKey() {
    return STUB_INDEX_KEY;
  }
}
