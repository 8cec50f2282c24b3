/*
 * Declares a string-keyed stub index of JsPsiElement entries under "js.global.symbol.index.key".
 * It keeps the inherited index version unchanged, since it has no getVersion override.
 */
package com.obriro.javascript.psi.js.stubs.index;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JsGlobalSymbolIndex extends StringStubIndexExtension<JsPsiElement> {
  public static final StubIndexKey<String, JsPsiElement> STUB_INDEX_KEY = StubIndexKey.createIndexKey("js.global.symbol.index.key");

  @NotNull
  @Override
  public StubIndexKey<String, JsPsiElement> getKey() {
    return STUB_INDEX_KEY;
  }
}
