/*
 * Empty marker interface; JsElementType.EXPRESSIONS_SET gathers the types matching it through
 * JsTokenType.forAllMatching.
 */
package com.obriro.javascript.psi.js.stubs;

public interface JsExpressionElementType {

}
