/*
 * Element type that links computed property names to their PSI class and to a stub implementation,
 * so they can be written to the stub tree and read back from it.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.impl.JsComputedPropertyNameImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsComputedPropertyNameStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsComputedPropertyNameElementType extends JsStubElementType<JsComputedPropertyNameStub, JsComputedPropertyName>
{
  public JsComputedPropertyNameElementType()
  {
    super("COMPUTED_PROPERTY_NAME");
  }

  @Nullable
  @Override
  public PsiElement createPsi(@NotNull final ASTNode node)
  {
    return new JsComputedPropertyNameImpl(node);
  }

  @NotNull
  @Override
  public JsComputedPropertyNameStub createStub(@NotNull final JsComputedPropertyName psi, final StubElement parentStub)
  {
    // Both stub paths pass this element type to the stub, so a stub built from PSI and one read
    // from a stream report the same type.
    return new JsComputedPropertyNameStubImpl(psi, parentStub, this);
  }

  @NotNull
  @Override
  public JsComputedPropertyNameStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException
  {
    // The stream constructor of JsComputedPropertyNameStubImpl must read fields in the same order
    // they were written for the stub.
    return new JsComputedPropertyNameStubImpl(dataStream, parentStub, this);
  }
}
