/*
 * Base stub for named JavaScript elements, holding the name, a serialized named type and two
 * export flags. Built from PSI, it packs isExport and isExportDefault into the inherited packed
 * content, records the name and a type (falling back to the any type), and asks the element type
 * whether to index the element's qualified name. serialize writes the parent's data, then the type
 * data, then the name, and the stream constructor reads them back in that same order. index feeds
 * the symbol, non-global symbol, qualified identifier and class indexes from the name and the
 * named type's qualified name.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.impl.JsFileImpl;
import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.index.JsClassStubIndex;
import com.obriro.javascript.psi.js.stubs.index.JsNonGlobalSymbolStubIndex;
import com.obriro.javascript.psi.js.stubs.index.JsQualifiedIdentifierStubIndex;
import com.obriro.javascript.psi.js.stubs.index.JsSymbolStubIndex;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsNamedStubBase<T extends JsPsiElement> extends JsStubElementImpl<T> implements JsNamedStub<T> {
  /**
   * The two export flags live in the packed int content rather than as separate stream fields;
   * SERIALIZABLE_CONTENT_PATTERN extends the parent's pattern with them so readData and writeData
   * can locate both.
   */
  private static final JsStubElementSerializableContentPattern.BooleanData IS_EXPORT_FLAG =
      new JsStubElementSerializableContentPattern.BooleanData();
  private static final JsStubElementSerializableContentPattern.BooleanData IS_EXPORT_DEFAULT_FLAG =
      new JsStubElementSerializableContentPattern.BooleanData();
  public static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
      new JsStubElementSerializableContentPattern(JsStubElementImpl.SERIALIZABLE_CONTENT_PATTERN,
          List.of(IS_EXPORT_FLAG, IS_EXPORT_DEFAULT_FLAG));

  /**
   * Serialized form of the element's named type; getJsNamedType rebuilds the type from it on each
   * call instead of keeping the type object.
   */
  public final @NotNull JsStubElementType.Data jsStubElementTypeData;
  protected String name;
  private final boolean isExport;
  private final boolean shouldIndexElement;

  protected JsNamedStubBase(@NotNull T psi, @Nullable StubElement parentStub,
                            @NotNull JsStubElementType<?, T> elementType,
                            int packedSerializableContent, Object ignore) {
    // The flags are folded into the packed content before it reaches the super constructor: the
    // inner writeData sets the export flag and the outer one the export-default flag, so packed
    // content 0 for an exported, non-default element ends with only the export flag set.
    super(psi, parentStub, elementType, writeData(writeData(packedSerializableContent, SERIALIZABLE_CONTENT_PATTERN, IS_EXPORT_FLAG, psi.isExport()),
        SERIALIZABLE_CONTENT_PATTERN, IS_EXPORT_DEFAULT_FLAG, psi.isExportDefault()));
    shouldIndexElement = elementType.shouldIndexElement(psi);
    name = psi.getName();
    isExport = psi.isExport();
    // When the named type has no data form, the any type for this element is stored instead.
    JsStubElementType.Data data = JsStubElementType.Data.create(psi.getJsNamedType());
    if (data == null) {
      data = JsStubElementType.Data.create(JsTypeAny.get(psi));
    }
    jsStubElementTypeData = data;
  }

  protected JsNamedStubBase(String ignore, StubElement parentElement, @NotNull IStubElementType elementType,
                            int packedSerializableContent) {
    super(parentElement, elementType, packedSerializableContent);
    shouldIndexElement = true;
    throw JsUtil.unsupportedOperationException();
  }

  protected JsNamedStubBase(@NotNull T psi, @Nullable StubElement parentStub,
                            @NotNull JsStubElementType<?, T> elementType, int packedSerializableContent) {
    // The trailing null fills the unused last parameter of the main constructor.
    this(psi, parentStub, elementType, packedSerializableContent, null);
  }

  protected JsNamedStubBase(@NotNull T psi, @Nullable StubElement parentStub,
                            @NotNull JsStubElementType<?, T> elementType) {
    // Starts from packed content 0, so no flags are preset before the main constructor adds the
    // export flags.
    this(psi, parentStub, elementType, 0);
  }

  /**
   * Stubs read back from a stream take isExport from the packed content and never index the
   * element-level qualified identifier, since that value is not read from the stream.
   */
  protected JsNamedStubBase(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub,
                            @NotNull IStubElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    // Reads must mirror serialize: super has consumed the parent's content, then come the type
    // data and then the name.
    jsStubElementTypeData = JsStubElementType.Data.create(dataStream);
    try {
      // A stream that ends before the name leaves name null, which getPrefixedName and index treat
      // as an unnamed element.
      name = dataStream.readNameString();
    } catch (EOFException ignored) {
    }
    // isExport comes from the packed content restored by super; isExportDefault is instead read
    // from it on each call.
    isExport = readData(IS_EXPORT_FLAG);
    shouldIndexElement = false;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Joins the name of the named type's fully qualified name with the element name, e.g. qualified
   * name module and element name exports give module.exports; with no qualified name the bare name
   * is returned, and a null name gives null.
   */
  private @Nullable @NlsSafe String getPrefixedName() {
    var name = getName();
    if (name == null) {
      return null;
    }
    var fqn = getJsNamedType().getFullyQualifiedName();
    if (fqn != null) {
      name = fqn.getName() + '.' + name;
    }
    return name;
  }

  @Override
  public @Nullable JsFullyQualifiedName getFullyQualifiedNameImpl() {
    return getJsNamedType().getFullyQualifiedNameIfNotLocal();
  }

  @Override
  public final @NotNull JsNamedType getJsNamedType() {
    // Falls back to the any type with no element when the data or its type is missing; the clone
    // carries this stub's explicit-named-type flag.
    JsType t = JsUtil.ifNonNullDoElseNull(jsStubElementTypeData, JsStubElementType.Data::getJsType);
    if (t == null) {
      t = JsTypeAny.get((PsiElement) null);
    }
    return (JsNamedType) t.clone(isExplicitNamedType());
  }

  @Override
  public @NotNull JsNamedType getNamedTypeFor(@Nullable PsiElement psiElement) {
   return JsTypeAny.get(psiElement);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream); // the order is important
    // Whatever is written here must be matched by the stream constructor, which reads the type
    // data and then the name right after the parent's content.
    if (jsStubElementTypeData != null) {
      JsStubElementType.Data.serialize(jsStubElementTypeData, dataStream);
    }
    dataStream.writeName(name);
  }

  /**
   * Stub-level defaults: public access here, not deprecated and an unknown class kind below,
   * unless a subclass overrides them.
   */
  @Override
  public @NotNull JsAttributeList.AccessModifier getAccessModifier() {
    return JsAttributeList.AccessModifier.PUBLIC;
  }

  @Override
  public boolean isExport() {
    return isExport;
  }

  @Override
  public boolean isExportDefault() {
    return readData(IS_EXPORT_DEFAULT_FLAG);
  }

  @Override
  public boolean isDeprecated() {
    return false;
  }

  @Override
  public final @NotNull JsElement.Binding getBinding() {
    return getJsNamedType().getBinding();
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    // Only a prefixed name exactly equal to module.exports skips symbol indexing; every other
    // value, including null, goes through indexSymbols.
    String prefixedName = getPrefixedName();
    if (!"module.exports".equals(prefixedName)) {
      indexSymbols(sink);
    }
    // doIndex returns false in this class, so the qualified-name and global hooks run only for
    // subclasses that override it and have a non-null prefixed name.
    if (prefixedName != null && doIndex()) {
      doIndexFullyQualifiedName();
      doIndexGlobal();
    }

    String name = getName();
    if (name != null) {
      doIndexName();

      // Only stubs built from PSI can reach this, as the stream constructor sets
      // shouldIndexElement false; a null qualified name skips the occurrence.
      if (shouldIndexElement) {
        JsFullyQualifiedName fullyQualifiedName = getJsNamedType().getFullyQualifiedNameIfNotLocal();
        if (fullyQualifiedName != null) {
          sink.occurrence(JsQualifiedIdentifierStubIndex.STUB_INDEX_KEY, fullyQualifiedName.getName());
        }
      }
      // Class stubs are also listed in the class index under their simple name.
      if (this instanceof JsClassStub) {
        sink.occurrence(JsClassStubIndex.STUB_INDEX_KEY, name);
      }
    }
  }
  /**
   * Subclass hooks called from index; doIndex gates the qualified-name and global step and is off
   * by default.
   */
  protected boolean doIndex() {
    return false;
  }

  protected boolean doIndexName() {
    return false;
  }

  protected boolean doIndexFullyQualifiedName() {
    return true;
  }

  protected boolean doIndexGlobal() {
    throw JsUtil.unsupportedOperationException();
  }

  /**
   * Runs the parent's indexing, then, for a named stub whose type is a JsStubElementType, records
   * the name in the symbol index. The non-global symbol index also gets the name when the type is
   * not explicit, is the any type, or has a qualified name, so only an explicit non-any type
   * without a qualified name is kept out.
   */
  private void indexSymbols(@NotNull IndexSink sink) {
    super.index(sink);
    var name = getName();
    if (name != null) {
      if (getStubType() instanceof JsStubElementType) {
        sink.occurrence(JsSymbolStubIndex.STUB_INDEX_KEY, name);
        if (!isExplicitNamedType() || getJsNamedType() instanceof JsTypeAny ||
            getJsNamedType().getFullyQualifiedName() != null) {
          sink.occurrence(JsNonGlobalSymbolStubIndex.STUB_INDEX_KEY, name);
        }
      }
    }
  }

  @Override
  public String toString() {
    return super.toString() + "[name=" + getPrefixedName() + ']';
  }

  protected boolean isGlobal() {
    return isGlobal(this);
  }

  /**
   * Walks parent stubs upward starting from the parent, so the element itself is not checked. The
   * first file stub decides: a JsFileStubImpl counts as global only while its cached content is
   * null, any other file stub counts as global, and a chain with no file stub also gives true.
   */
  public static boolean isGlobal(StubElement<?> stubElement) {
    stubElement = stubElement.getParentStub();
    while (stubElement != null) {
      if (stubElement instanceof PsiFileStub) {
        if (stubElement instanceof JsFileStubImpl) {
          JsFileImpl.CachedContent jsFileCache = ((JsFileStubImpl) stubElement).getCachedContent();
          return jsFileCache == null;
        }
        return true;
      }
      stubElement = stubElement.getParentStub();
    }

    return true;
  }

  @Override
  public @NotNull JsElement.ClassKind getClassKind() {
    return JsElement.ClassKind.UNKNOWN;
  }

  /**
   * Returning the extended pattern lets readData and writeData find the two export flags in the
   * packed content.
   */
  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
