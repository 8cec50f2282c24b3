package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsArrayLiteralExpression;

/**
 * JsArrayLiteralExpression 에 대한 스텁 요소입니다.
 * [예시]
 * const test = [this is an array literal];
 */
public interface JsArrayLiteralExpressionStub extends JsStubElement<JsArrayLiteralExpression> {
}
