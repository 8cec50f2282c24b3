/*
 * Element type for export name references. It wraps an AST node in
 * JsExportNameReferenceElementImpl and creates or restores JsExportNameReferenceStubImpl, whose
 * name storage comes from JsExportNameReferenceStubBaseImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportNameReferenceElement;
import com.obriro.javascript.psi.js.impl.JsExportNameReferenceElementImpl;
import com.obriro.javascript.psi.js.stubs.JsExportNameReferenceStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * There is no shouldCreateStub override here, so the rule inherited from JsStubElementType decides
 * which nodes get stubs.
 */
public final class JsExportNameReferenceStubElementType extends JsStubElementType<JsExportNameReferenceStub, JsExportNameReferenceElement> {

    public JsExportNameReferenceStubElementType() {
        super("EXPORT_NAME_REFERENCE");
    }

    @Nullable
    @Override
    public JsExportNameReferenceElement createPsi(@NotNull final ASTNode node) {
        return new JsExportNameReferenceElementImpl(node);
    }

    @NotNull
    @Override
    public JsExportNameReferenceStub createStub(@NotNull final JsExportNameReferenceElement psi, final StubElement parentStub) {
        // The stub copies the reference name from the PSI at this point.
        return new JsExportNameReferenceStubImpl(psi, parentStub);
    }

    @NotNull
    @Override
    public JsExportNameReferenceStub deserialize(
            @NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        // The restored stub reads the base data and then the reference name from the stream.
        return new JsExportNameReferenceStubImpl(dataStream, parentStub);
    }

}
