/*
 * Stub for spread expressions, built either from a PSI element or read back from a stub stream.
 * When built from PSI, an optional type is wrapped into element-type data and returned by getStub.
 * The stream constructor restores no such data, and serialize adds nothing to what the base class
 * writes. The base class writes its packed int only for a pattern of positive size, and this class
 * supplies a pattern built from an empty list. createPsi turns the stub back into a spread
 * expression element.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsSpreadExpression;
import com.obriro.javascript.psi.js.impl.JsSpreadExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsSpreadExpressionStub;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsSpreadExpressionStubImpl
  extends JsStubElementImpl<JsSpreadExpression>
  implements JsSpreadExpressionStub
{

  @Nullable
  private final JsStubElementType.Data jsStubElementTypeData;

  public JsSpreadExpressionStubImpl(@NotNull final JsSpreadExpression psi, @Nullable final StubElement<?> parentStub, @NotNull final IStubElementType<? extends StubElement<?>, ?> elementType)
  {
    // Without a caller's type reference the Ref starts empty, so Data.create receives a null type.
    this(psi, parentStub, elementType, Ref.create());
  }

  public JsSpreadExpressionStubImpl(@NotNull final JsSpreadExpression psi, @Nullable final StubElement<?> parentStub, @NotNull final IStubElementType<? extends StubElement<?>, ?> elementType, @NotNull final Ref<JsType> typeRef)
  {
    super(psi, parentStub, elementType);

    // Only this PSI-based path fills the type data; the stream path leaves it null.
    jsStubElementTypeData = JsStubElementType.Data.create(typeRef.get());
  }


  public JsSpreadExpressionStubImpl(@NotNull final StubInputStream dataStream, @Nullable final StubElement<?> parentStub, @NotNull final IStubElementType elementType)
    throws IOException
  {
    super(dataStream, parentStub, elementType);

    // Type data is not part of the serialized form, so a stub rebuilt from a stream reports null
    // from getStub.
    this.jsStubElementTypeData = null;
  }


  @Override
  public void serialize(@NotNull final StubOutputStream outputStream)
    throws IOException
  {
    super.serialize(outputStream);
  }



  @Override
  public @NotNull JsSpreadExpressionImpl createPsi()
  {
    return new JsSpreadExpressionImpl(this);
  }


  @Override
  public @Nullable JsStubElementType.Data getStub()
  {
    return jsStubElementTypeData;
  }


  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern()
  {
    return SERIALIZABLE_CONTENT_PATTERN;
  }


  /**
   * Pattern with no data entries; the base class uses it to decide whether to write and read the
   * packed int for this stub.
   */
  private static final @NotNull JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(List.of());
}
