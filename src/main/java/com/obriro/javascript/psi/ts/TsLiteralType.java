/*
 * Exposes the literal as nullable text; subtypes fix T to Boolean, Double or String.
 */
package com.obriro.javascript.psi.ts;

import org.jetbrains.annotations.Nullable;

public interface TsLiteralType<T> extends TsType {
    @Nullable
    String getLiteral();
}
