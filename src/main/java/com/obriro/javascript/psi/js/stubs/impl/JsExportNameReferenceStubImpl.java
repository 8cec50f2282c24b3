/*
 * Concrete stub for export name references that fixes the element type to EXPORT_NAME_REFERENCE.
 * Reference name storage and serialization are left to JsExportNameReferenceStubBaseImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportNameReferenceElement;
import com.obriro.javascript.psi.js.impl.JsExportNameReferenceElementImpl;
import com.obriro.javascript.psi.js.stubs.JsExportNameReferenceStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JsExportNameReferenceStubImpl extends JsExportNameReferenceStubBaseImpl<JsExportNameReferenceElement> implements JsExportNameReferenceStub {

    public JsExportNameReferenceStubImpl(final JsExportNameReferenceElement psi, final StubElement parentStub) {
        // Both constructors pass the same element type constant, so stubs built from PSI and from
        // a stream report the same type.
        super(psi, parentStub, JsStubElementTypes.EXPORT_NAME_REFERENCE);
    }

    public JsExportNameReferenceStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.EXPORT_NAME_REFERENCE);
    }

    @Override
    public JsExportNameReferenceElement createPsi() {
        // Rebuilds the PSI element around this stub.
        return new JsExportNameReferenceElementImpl(this);
    }

}
