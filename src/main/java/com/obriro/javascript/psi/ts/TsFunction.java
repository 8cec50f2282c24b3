/*
 * Function element whose getReturnType is narrowed to a nullable TsType.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsFunction;

import org.jetbrains.annotations.Nullable;

public interface TsFunction extends JsFunction, TsPsiElement {
    @Nullable
    @Override
    TsType getReturnType();
}
