/*
 * Function stub bound to TsStubElementTypes.TS_FUNCTION_PROPERTY. It inherits from
 * TsFunctionStubImpl the serialized content and an isOptional that throws. It changes only the
 * element type it is built with and the element it creates.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.JsFunctionPropertyStub;
import com.obriro.javascript.psi.ts.TsFunctionProperty;
import com.obriro.javascript.psi.ts.impl.TsFunctionPropertyImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TsFunctionPropertyStubImpl extends TsFunctionStubImpl<TsFunctionProperty> implements JsFunctionPropertyStub<TsFunctionProperty> {

    public TsFunctionPropertyStubImpl(TsFunctionProperty psi, StubElement parentStub) {
        // Uses the protected constructor so this stub carries its own type, not the TS_FUNCTION
        // fallback of the two-argument constructors.
        super(psi, parentStub, TsStubElementTypes.TS_FUNCTION_PROPERTY);
    }

    public TsFunctionPropertyStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
        super(dataStream, parentStub, TsStubElementTypes.TS_FUNCTION_PROPERTY);
    }

    @Override
    public TsFunctionProperty createPsi() {
        // Needed because the inherited createPsi would build a TsFunctionImpl typed TS_FUNCTION
        // and cast it.
        return new TsFunctionPropertyImpl(this);
    }
}
