package com.obriro.javascript.psi.js.types;

/** @param <T> literal type value */
public interface JsLiteralType<T> extends JsType {
}
