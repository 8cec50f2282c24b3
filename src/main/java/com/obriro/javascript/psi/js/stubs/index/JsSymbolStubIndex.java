/*
 * Declares a string-keyed stub index of JsPsiElement entries, registered under the key
 * "js.symbol.stub.index.key".
 */
package com.obriro.javascript.psi.js.stubs.index;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JsSymbolStubIndex extends StringStubIndexExtension<JsPsiElement> {
  public static final StubIndexKey<String, JsPsiElement> STUB_INDEX_KEY = StubIndexKey.createIndexKey("js.symbol.stub.index.key");

  @NotNull
  @Override
  public StubIndexKey<String, JsPsiElement> getKey() {
    return STUB_INDEX_KEY;
  }

  @Override
  public int getVersion() {
    // The inherited version is raised by VER_OFFSET (1). Any edit to that number forces the
    // platform to rebuild this index.
    return super.getVersion() + VER_OFFSET;
  }

  private static final int VER_OFFSET = 1;
}
