package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsAssignmentExpression;

/**
 * JsAssignmentExpression 의 스텁 요소입니다.
 * 예시:
 * variableName = 0;
 */
public interface JsAssignmentExpressionStub extends JsStubElement<JsAssignmentExpression> {
}
