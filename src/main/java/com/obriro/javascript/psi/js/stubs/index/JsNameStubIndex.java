/*
 * Declares a string-keyed stub index of JsPsiElement entries, registered under the key
 * "js.name.stub.index.key".
 */
package com.obriro.javascript.psi.js.stubs.index;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JsNameStubIndex extends StringStubIndexExtension<JsPsiElement> {
  public static final StubIndexKey<String, JsPsiElement> STUB_INDEX_KEY = StubIndexKey.createIndexKey("js.name.stub.index.key");

  @NotNull
  @Override
  public StubIndexKey<String, JsPsiElement> getKey() {
    return STUB_INDEX_KEY;
  }

  @Override
  public int getVersion() {
    // The inherited version is raised by VER_OFFSET (4). Editing that number changes the version
    // and forces this index to be rebuilt.
    return super.getVersion() + VER_OFFSET;
  }

  private static final int VER_OFFSET = 4;
}
