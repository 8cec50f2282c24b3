/*
 * Element type for TypeScript generic type-parameter lists, mapping between parse-tree nodes, PSI
 * and stubs. Stubs built by createStub or deserialize receive this element type instance. A
 * subclass made through the protected constructor therefore gets stubs tied to itself. Whether a
 * list gets a stub at all is decided by shouldCreateStub.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsGenericTypeVariableList;
import com.obriro.javascript.psi.ts.impl.TsGenericTypeVariableListImpl;
import com.obriro.javascript.psi.ts.stubs.TsGenericTypeVariableListStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsGenericTypeVariableListStubElementType extends JsStubElementType<TsGenericTypeVariableListStub, TsGenericTypeVariableList> {

  public TsGenericTypeVariableListStubElementType() {
    super("TS_GENERIC_TYPE_VARIABLE_LIST");
  }

  /**
   * Lets a subclass register under a different debug name while reusing the same PSI and stub
   * factories.
   */
  protected TsGenericTypeVariableListStubElementType(String debugName) {
    super(debugName);
  }

  @Override
  @Nullable
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new TsGenericTypeVariableListImpl(node);
  }

  @Override
  @NotNull
  public TsGenericTypeVariableListStub createStub(@NotNull TsGenericTypeVariableList psi, StubElement parentStub) {
    return new TsGenericTypeVariableListStubImpl(psi, parentStub, this);
  }

  @Override
  @NotNull
  public TsGenericTypeVariableListStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new TsGenericTypeVariableListStubImpl(dataStream, parentStub, this);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // A stub is made only when JsPsiUtil.shouldCreateParentStub accepts the node; otherwise the
    // list is left out of the stub tree.
    return JsPsiUtil.shouldCreateParentStub(node);
  }
}
