/*
 * Element type for attribute lists. It wraps AST nodes in JsAttributeListImpl and creates or reads
 * JsAttributeListStubImpl stubs, passing itself as the element type so each stub records the
 * instance that made it. Whether a node gets a stub is left to JsPsiUtil.shouldCreateParentStub.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.impl.JsAttributeListImpl;
import com.obriro.javascript.psi.js.stubs.JsAttributeListStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JsAttributeListStubElementType extends JsStubElementType<JsAttributeListStub, JsAttributeList> {
  public JsAttributeListStubElementType() {
    super("ATTRIBUTE_LIST");
  }

  /**
   * Lets a subclass register under its own debug name while reusing the PSI and stub creation
   * here; the no-argument constructor uses ATTRIBUTE_LIST.
   */
  public JsAttributeListStubElementType(@NotNull String debugName) {
    super(debugName);
  }

  @Override
  public PsiElement createPsi(@NotNull final ASTNode node) {
    return new JsAttributeListImpl(node);
  }

  @Override
  public @NotNull JsAttributeListStub createStub(@NotNull final JsAttributeList psi, final StubElement<?> parentStub) {
    return new JsAttributeListStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull JsAttributeListStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    return new JsAttributeListStubImpl(dataStream, parentStub, this);
  }

  @Override
  public boolean shouldCreateStub(final ASTNode node) {
    return JsPsiUtil.shouldCreateParentStub(node);
  }
}
