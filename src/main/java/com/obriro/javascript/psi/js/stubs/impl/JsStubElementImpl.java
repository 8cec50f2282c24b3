/*
 * Base stub for JS elements that packs small enumerated values into one int. A content pattern
 * from getSerializableContentPattern lists data slots in order, and each slot takes size() bits.
 * readData and writeData find a slot by summing the sizes of the slots before it. The packed int
 * is written and read only when the pattern's size is positive, so the stub writer and reader must
 * use the same pattern. Names are unsupported, and index records nothing unless a subclass
 * overrides it.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsStubElementImpl<T extends JsPsiElement>
  extends StubBase<T>
  implements JsStubElement<T>
{

  protected static final @NotNull JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(List.of());


  protected JsStubElementImpl(@NotNull final T psi, @Nullable final StubElement parentStub, @NotNull final IStubElementType elementType)
  {
    this(psi, parentStub, elementType, 0);
  }


  protected JsStubElementImpl(final @NotNull T psi, final @Nullable StubElement parentStub, final @NotNull IStubElementType elementType, final int packedSerializableContent)
  {
    super(parentStub, elementType);
    this.packedSerializableContent = packedSerializableContent;
  }


  protected JsStubElementImpl(@Nullable final StubElement parentStub, @NotNull final IStubElementType elementType, final int packedSerializableContent)
  {
    super(parentStub, elementType);
    this.packedSerializableContent = packedSerializableContent;
  }


  protected JsStubElementImpl(@Nullable final StubElement parentStub, @NotNull final IStubElementType elementType)
  {
    this(parentStub, elementType, 0);
  }


  protected JsStubElementImpl(@NotNull final StubInputStream dataStream, @Nullable final StubElement parentStub, @NotNull final IStubElementType elementType)
    throws IOException
  {
    super(parentStub, elementType);

    // The pattern is queried from within the constructor, so overrides must not depend on subclass
    // instance fields; a static constant works.
    if (getSerializableContentPattern().size() == 0) {
      packedSerializableContent = 0;
    } else {
      packedSerializableContent = DataInputOutputUtil.readINT(dataStream);
    }
  }


  /**
   * Bit-packed slot values; 0 for stubs built without content or read with an empty pattern.
   */
  private final int packedSerializableContent;


  @Override
  @NlsSafe
  @Nullable
  public String getName()
  {
    // Always throws; stubs that carry a name must override this.
    throw JsUtil.unsupportedOperationException();
  }


  @Override
  public void index(@NotNull final IndexSink sink)
  {
    // Nothing is indexed by default.
  }


  @Override
  public void serialize(final StubOutputStream dataStream)
    throws IOException
  {
    // Mirrors the stream constructor: the int is written exactly when it will be read back.
    if (getSerializableContentPattern().size() > 0) {
      DataInputOutputUtil.writeINT(dataStream, packedSerializableContent);
    }
  }


  protected  <D> D readData(final JsStubElementSerializableContentPattern.Data<D> data)
  {
    return readData(getSerializableContentPattern(), data, packedSerializableContent);
  }


  static protected <D> int writeData(final int packedSerializableContent, @NotNull final JsStubElementSerializableContentPattern jsStubElementSerializableContentPattern, @NotNull final JsStubElementSerializableContentPattern.Data<D> data, final D value)
  {
    return writeData(jsStubElementSerializableContentPattern, data, value, packedSerializableContent);
  }


  public static <D> D readData(@NotNull final JsStubElementSerializableContentPattern jsStubElementSerializableContentPattern, @NotNull final JsStubElementSerializableContentPattern.Data<D> data, final int packedSerializableContent)
  {
    var off = 0;
    for (final var d : jsStubElementSerializableContentPattern.getData()) {
      if (d == data) {
        // Example: slots of sizes 2 and 3; reading the second uses off 2 and mask 0b111, so packed
        // 0b10111 yields index 0b101, which is 5.
        final var index = (packedSerializableContent >> off) & ((1 << data.size()) - 1);

        return data.getDataByIndex(index);
      }

      off += d.size();
    }

    // Slots are matched by identity, and a slot not in the pattern reads as null.
    return null;
  }


  public static <D> int writeData(@NotNull final JsStubElementSerializableContentPattern jsStubElementSerializableContentPattern, @NotNull final JsStubElementSerializableContentPattern.Data<D> data, final D value, final int packedSerializableContent)
  {
    var off = 0;
    for (final var d : jsStubElementSerializableContentPattern.getData()) {
      if (d == data) {
        var index = data.getIndexByData(value);

        index <<= off;
        // Example: a slot of size 3 at off 2 gives mask 0b11100; packed 0b11111 written with index
        // 1 becomes 0b00111.
        final var indexOff = ((1 << data.size()) - 1) << off;

        return (packedSerializableContent & ~indexOff) | index;
      }

      off += d.size();
    }

    // Writing a slot that is not in the pattern throws, whereas readData returns null for it.
    throw JsUtil.unsupportedOperationException();
  }


  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern()
  {
    return SERIALIZABLE_CONTENT_PATTERN;
  }

}
