/*
 * Stub contract for TypeScript literal types that exposes the literal's text, which may be null
 * when no text is stored.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsLiteralType;

import org.jetbrains.annotations.Nullable;

public interface TsLiteralTypeStub<T extends TsLiteralType<?>> extends JsStubElement<T> {
    @Nullable String getLiteral();
}
