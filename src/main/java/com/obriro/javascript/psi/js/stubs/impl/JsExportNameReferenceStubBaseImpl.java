/*
 * Base stub for import or export reference elements that stores one reference name after the base
 * data and has no flag bits of its own. The PSI constructor copies the name from the element. The
 * stream constructor reads it back right after the base data, matching the order in which
 * serialize writes it.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportExportStatementPsiReferenceElement;
import com.obriro.javascript.psi.js.stubs.JsExportNameReferenceStubBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsExportNameReferenceStubBaseImpl<T extends JsImportExportStatementPsiReferenceElement>
        extends JsStubElementImpl<T>
        implements JsExportNameReferenceStubBase<T> {

    /**
     * The pattern is empty, so this class claims no bits of the packed content.
     */
    protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(List.of());

    @Nullable
    private final String referenceName;

    public JsExportNameReferenceStubBaseImpl(final T psi, final StubElement parentStub, final IStubElementType elementType) {
        super(psi, parentStub, elementType);
        this.referenceName = psi.getReferenceName();
    }

    public JsExportNameReferenceStubBaseImpl(final StubInputStream dataStream, final StubElement parentStub, final IStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
        this.referenceName = dataStream.readNameString();
    }

    @Override
    public @NotNull String getReferenceName() {
        // A null stored name is returned as an empty string, so callers never get null.
        return StringUtil.notNullize(referenceName);
    }

    @Override
    public void serialize(final StubOutputStream dataStream) throws IOException {
        super.serialize(dataStream);
        // The name is written after the base data, in the position the stream constructor reads
        // from.
        dataStream.writeName(referenceName);
    }

    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
