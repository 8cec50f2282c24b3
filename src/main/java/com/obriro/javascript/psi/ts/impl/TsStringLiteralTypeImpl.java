/*
 * Represents a string literal used as a type, reusing the generic literal-type base with String
 * values.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.JsStringLiteralType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.ts.TsStringLiteralType;
import com.obriro.javascript.psi.ts.stubs.TsLiteralTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public final class TsStringLiteralTypeImpl extends TsLiteralTypeImpl<String> implements TsStringLiteralType {
    public TsStringLiteralTypeImpl(final ASTNode node) {
        super(node);
    }

    public TsStringLiteralTypeImpl(final TsLiteralTypeStub<TsStringLiteralType> stub, final IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public @NotNull JsType findJsType() {
        // Each call creates a new string literal type wrapping this element rather than resolving
        // or caching one.
        return new JsStringLiteralType(JsType.JsTypePsiElement.create(this, true));
    }
}
