/*
 * Specialises the property stub element type for computed properties. It swaps in
 * JsComputedPropertyImpl for the PSI and JsComputedPropertyStubImpl for the stubs, and inherits
 * the rest of the property behaviour.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.impl.JsComputedPropertyImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsComputedPropertyStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsComputedPropertyStubElementType extends JsPropertyStubElementType
{
  public JsComputedPropertyStubElementType()
  {
    // A separate debug name keeps computed properties distinguishable from plain ones in the tree.
    super("JS_COMPUTED_PROPERTY");
  }

  @Override
  public JsPsiElement createPsi(@NotNull final ASTNode node)
  {
    return new JsComputedPropertyImpl(node);
  }

  @NotNull
  @Override
  public JsPropertyStub createStub(@NotNull final JsProperty psi, final StubElement parentStub)
  {
    // Unlike the computed-name type, this stub is not given the element type, because its
    // constructors take only the source and the parent.
    return new JsComputedPropertyStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public JsPropertyStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException
  {
    return new JsComputedPropertyStubImpl(dataStream, parentStub);
  }
}
