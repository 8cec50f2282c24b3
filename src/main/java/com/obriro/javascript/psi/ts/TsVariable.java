/*
 * Variable whose type element getter is narrowed to a nullable TsType.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsVariable;

import org.jetbrains.annotations.Nullable;

public interface TsVariable extends JsVariable {
    @Nullable
    @Override
    TsType getTypePsiElement();
}
