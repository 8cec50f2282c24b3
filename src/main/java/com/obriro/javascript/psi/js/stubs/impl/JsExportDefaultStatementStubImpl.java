/*
 * Stub for an export default statement that keeps three flags packed in one int, plus an optional
 * name and type written after the base data. When built from PSI, a static helper computes the
 * flags and hands the name and type back through Ref holders, since nothing can run before the
 * super call. When read, the base constructor restores the flags, and those flags decide what else
 * is read. serialize writes the same optional values in the same order, so writing and reading
 * stay aligned.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.impl.JsExportDefaultStatementImpl;
import com.obriro.javascript.psi.js.stubs.JsExportDefaultStatementStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExportDefaultStatementStubImpl
        extends JsStubElementImpl<JsExportDefaultStatement>
        implements JsExportDefaultStatementStub {

    private static final JsStubElementSerializableContentPattern.BooleanData IS_INITIALIZED =
            new JsStubElementSerializableContentPattern.BooleanData();

    private static final JsStubElementSerializableContentPattern.BooleanData IS_WITH_TYPE =
            new JsStubElementSerializableContentPattern.BooleanData();

    private static final JsStubElementSerializableContentPattern.BooleanData IS_DEPRECATED =
            new JsStubElementSerializableContentPattern.BooleanData();

    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(
                    List.of(IS_INITIALIZED, IS_WITH_TYPE, IS_DEPRECATED));

    /**
     * Holds the statement's declaration name, not an initializer. It is null when the PSI had
     * none, which also leaves IS_INITIALIZED false.
     */
    @Nullable
    private final String initializerString;

    @Nullable
    private final JsStubElementType.Data stubElementTypeData;

    public JsExportDefaultStatementStubImpl(
            final JsExportDefaultStatement psi, final StubElement parentStub) {
        // Fresh empty Refs are passed so the helper can fill them while it computes the packed
        // flags.
        this(psi, parentStub, Ref.create(), Ref.create());
    }

    public JsExportDefaultStatementStubImpl(
            final JsExportDefaultStatement psi,
            final StubElement parentStub,
            final Ref<String> initializerString,
            final Ref<JsType> object) {
        super(
                psi,
                parentStub,
                JsStubElementTypes.EXPORT_DEFAULT_STATEMENT,
                getPackedSerializableContent(psi, initializerString, object));
        // These reads happen after super returns, so the Refs already hold what the helper stored.
        this.initializerString = initializerString.get();
        this.stubElementTypeData = JsStubElementType.Data.create(object.get());
    }

    public JsExportDefaultStatementStubImpl(
            final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.EXPORT_DEFAULT_STATEMENT);
        // The name is read before the type data because serialize writes it first.
        this.initializerString =
                readData(IS_INITIALIZED) ? dataStream.readNameString() : null;
        this.stubElementTypeData =
                readData(IS_WITH_TYPE) ? JsStubElementType.Data.create(dataStream) : null;
    }

    @Override
    public JsExportDefaultStatement createPsi() {
        return new JsExportDefaultStatementImpl(this);
    }

    @Override
    public void serialize(final StubOutputStream dataStream) throws IOException {
        super.serialize(dataStream);
        // The flags decide what is written. With both a declaration name and a type, the stream
        // gets the base data, then the name, then the type data; with no name, only the type data
        // follows the base data.
        if (readData(IS_INITIALIZED)) {
            dataStream.writeName(initializerString);
        }
        if (readData(IS_WITH_TYPE)) {
            JsStubElementType.Data.serialize(Objects.requireNonNull(stubElementTypeData), dataStream);
        }
    }

    @Nullable
    @Override
    public JsStubElementType.Data getStub() {
        return stubElementTypeData;
    }

    @Override
    public void index(@NotNull final IndexSink sink) {
        super.index(sink);
    }

    @Override
    public boolean isDeprecated() {
        // Deprecation has no field of its own and is read from the packed flags.
        return readData(IS_DEPRECATED);
    }

    private static int getPackedSerializableContent(
            final JsExportDefaultStatement psi,
            final Ref<String> initializerString,
            final Ref<JsType> object) {
        // Example: a statement with a declaration name, no type, and marked deprecated gives
        // IS_INITIALIZED true, IS_WITH_TYPE false and IS_DEPRECATED true. Each flag is written
        // onto the value carried from the previous step, starting from 0.
        int packedSerializableContent =
                writeData(
                        0,
                        SERIALIZABLE_CONTENT_PATTERN,
                        IS_INITIALIZED,
                        psi.getDeclarationName() != null);
        initializerString.set(psi.getDeclarationName());
        packedSerializableContent =
                writeData(
                        packedSerializableContent,
                        SERIALIZABLE_CONTENT_PATTERN,
                        IS_WITH_TYPE,
                        psi.getJsType() != null);
        object.set(psi.getJsType());

        return writeData(packedSerializableContent, SERIALIZABLE_CONTENT_PATTERN, IS_DEPRECATED, psi.isDeprecated());

    }

    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
