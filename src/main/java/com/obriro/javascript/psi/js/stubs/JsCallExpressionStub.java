package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsCallExpression;

/**
 * JsCallExpression 에 대한 스텁 요소입니다.
 * 예시:
 * a = b()
 * 여기서 'b()'는 호출 표현식이 될 것입니다.
 */
public interface JsCallExpressionStub extends JsStubElement<JsCallExpression> {
}
