/*
 * Named stub for an enum declaration, built from a TsEnum or from a stub stream, with
 * TsStubElementTypes.TS_ENUM fixed in both constructors. Its three hooks set how the stub is
 * indexed. doIndex defers to TsPsiUtil.shouldIndex. isGlobal adds that check in front of the base
 * result, and doIndexGlobal asks JsNamedStubBase.isGlobal about this stub.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubBase;
import com.obriro.javascript.psi.ts.TsEnum;
import com.obriro.javascript.psi.ts.impl.TsEnumImpl;
import com.obriro.javascript.psi.ts.stubs.TsEnumStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TsEnumStubImpl extends JsNamedStubBase<TsEnum> implements TsEnumStub {

    public TsEnumStubImpl(TsEnum psi, StubElement parentStub) {
        super(psi, parentStub, TsStubElementTypes.TS_ENUM, 0);
    }

    public TsEnumStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
        super(dataStream, parentStub, TsStubElementTypes.TS_ENUM);
    }

    @Override
    public TsEnum createPsi() {
        return new TsEnumImpl(this);
    }

    @Override
    protected boolean doIndex() {
        // Whether this enum is indexed at all is decided outside this class, by
        // TsPsiUtil.shouldIndex.
        return TsPsiUtil.shouldIndex(this);
    }

    @Override
    protected boolean doIndexGlobal() {
        // Global indexing is delegated to the static JsNamedStubBase.isGlobal, applied to this
        // stub.
        return JsNamedStubBase.isGlobal(this);
    }

    @Override
    protected boolean isGlobal() {
        // The short-circuit makes an enum that doIndex rejects never global, whatever the base
        // class would say. The base check runs only when indexing is allowed.
        return doIndex() && super.isGlobal();
    }
}
