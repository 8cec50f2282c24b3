/*
 * Element type for type aliases, named "TS_TYPE_ALIAS", that builds PSI from an AST node and
 * builds stubs either from live PSI or from a stub stream. It extends JsStubElementType directly
 * and does not pass itself to the stub. The stub constructors set their element type to
 * TS_TYPE_ALIAS themselves.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsTypeAlias;
import com.obriro.javascript.psi.ts.impl.TsTypeAliasImpl;
import com.obriro.javascript.psi.ts.stubs.TsTypeAliasStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypeAliasStubElementType extends JsStubElementType<TsTypeAliasStub, TsTypeAlias> {
  public TsTypeAliasStubElementType() {
    super("TS_TYPE_ALIAS");
  }

  @Nullable
  @Override
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new TsTypeAliasImpl(node);
  }

  @NotNull
  @Override
  public TsTypeAliasStub createStub(@NotNull TsTypeAlias psi, StubElement parentStub) {
    return new TsTypeAliasStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public TsTypeAliasStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // All reading is delegated to the stub's stream constructor.
    return new TsTypeAliasStubImpl(dataStream, parentStub);
  }
}
