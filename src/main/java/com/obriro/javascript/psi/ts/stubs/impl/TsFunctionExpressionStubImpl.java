/*
 * Stub for a function expression, built from the element or from a stub stream. Both constructors
 * fix the type to TsStubElementTypes.TS_FUNCTION_EXPRESSION, so a built stub and a read stub carry
 * the same type. It keeps the JavaScript function-expression content unchanged and yields
 * TsFunctionExpressionImpl elements. It sits outside the TsFunctionStubImpl hierarchy, so it does
 * not inherit that class's throwing isOptional.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsFunctionExpressionStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementSerializableContentPattern;
import com.obriro.javascript.psi.ts.TsFunctionExpression;
import com.obriro.javascript.psi.ts.impl.TsFunctionExpressionImpl;
import com.obriro.javascript.psi.ts.stubs.TsFunctionExpressionStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TsFunctionExpressionStubImpl extends JsFunctionExpressionStubImpl<TsFunctionExpression> implements TsFunctionExpressionStub {

    /**
     * The empty list means no extra content beyond what JsFunctionExpressionStubImpl already
     * records.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(JsFunctionExpressionStubImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());

    public TsFunctionExpressionStubImpl(TsFunctionExpression psi, StubElement parentStub) {
        super(psi, parentStub, TsStubElementTypes.TS_FUNCTION_EXPRESSION);
    }

    public TsFunctionExpressionStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
        super(dataStream, parentStub, TsStubElementTypes.TS_FUNCTION_EXPRESSION);
    }

    @Override
    public TsFunctionExpression createPsi() {
        return new TsFunctionExpressionImpl(this);
    }

    @Override
    public boolean isOptional() {
        // A constant answer that reads nothing from the stub. TsFunctionStubImpl throws here
        // instead.
        return false;
    }

    @Override
    public @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        // Declared public, wider than the protected override in the sibling stub classes; Java
        // allows widening on override.
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
