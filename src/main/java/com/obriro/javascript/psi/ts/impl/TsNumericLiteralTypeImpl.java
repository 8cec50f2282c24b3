/*
 * Numeric literal type element that reports a numeric literal type only when its literal text
 * parses as a Java double, and any otherwise.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.JsNumericLiteralType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsLiteralType;
import com.obriro.javascript.psi.ts.TsNumericLiteralType;
import com.obriro.javascript.psi.ts.stubs.TsLiteralTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public final class TsNumericLiteralTypeImpl extends TsLiteralTypeImpl<Double> implements TsNumericLiteralType {
    public TsNumericLiteralTypeImpl(ASTNode node) {
        super(node);
    }

    public TsNumericLiteralTypeImpl(TsLiteralTypeStub<? extends TsLiteralType<Double>> stub, IStubElementType elementType) {
        super(stub, elementType);
    }

    @NotNull
    @Override
    public JsType findJsType() {
        String literal = getLiteral();
        if (literal != null) {
            try {
                // The parsed value is discarded, so parsing only validates the text. For example,
                // "1e3" parses and yields the numeric type, while "1_000" or "0x10" throw
                // NumberFormatException and fall through to any.
                Double.parseDouble(literal);
                return new JsNumericLiteralType(JsType.JsTypePsiElement.create(this, true));
            } catch (Exception ignore) {
            }
        }
        // Also reached when there is no literal text at all.
        return JsTypeAny.get(this);
    }
}
