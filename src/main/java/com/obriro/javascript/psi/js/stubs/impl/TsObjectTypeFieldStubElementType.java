/*
 * Connects the TS_OBJECT_TYPE_FIELD element type to its two forms. An AST node from the parser
 * becomes a TsObjectTypeFieldImpl. A TsObjectTypeField PSI element becomes a
 * TsObjectTypeFieldStubImpl under its parent stub. Stored stub data is read back into that same
 * stub class.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.ts.TsObjectTypeField;
import com.obriro.javascript.psi.ts.impl.TsObjectTypeFieldImpl;
import com.obriro.javascript.psi.ts.stubs.TsObjectTypeFieldStub;
import com.obriro.javascript.psi.ts.stubs.impl.TsObjectTypeFieldStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsObjectTypeFieldStubElementType extends JsStubElementType<TsObjectTypeFieldStub, TsObjectTypeField> {
  public TsObjectTypeFieldStubElementType() {
    super("TS_OBJECT_TYPE_FIELD");
  }

  @Nullable
  @Override
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new TsObjectTypeFieldImpl(node);
  }

  @NotNull
  @Override
  public TsObjectTypeFieldStub createStub(@NotNull TsObjectTypeField psi, StubElement parentStub) {
    return new TsObjectTypeFieldStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public TsObjectTypeFieldStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Unlike createStub, the constructor here also receives this element type, next to the input
    // stream and the parent stub.
    return new TsObjectTypeFieldStubImpl(dataStream, parentStub, this);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // The decision is left to JsPsiUtil.shouldCreateParentStub. When it returns false, the
    // platform builds no stub for this node, so createStub is not reached for it.
    return JsPsiUtil.shouldCreateParentStub(node);
  }
}
