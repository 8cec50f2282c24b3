/*
 * Declares a string-keyed stub index of JsPsiElement entries, registered under the key
 * "js.class.stub.index.key".
 */
package com.obriro.javascript.psi.js.stubs.index;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JsClassStubIndex extends StringStubIndexExtension<JsPsiElement> {
  public static final StubIndexKey<String, JsPsiElement> STUB_INDEX_KEY = StubIndexKey.createIndexKey("js.class.stub.index.key");

  @NotNull
  @Override
  public StubIndexKey<String, JsPsiElement> getKey() {
    return STUB_INDEX_KEY;
  }

  @Override
  public int getVersion() {
    // VER_OFFSET (2) is added to the inherited version. Any change to that sum makes the platform
    // rebuild this index's stored data.
    return super.getVersion() + VER_OFFSET;
  }

  private static final int VER_OFFSET = 2;
}
