/*
 * Stub contract for TypeScript new expressions, the JavaScript one narrowed to TsNewExpression.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsNewExpressionStub;
import com.obriro.javascript.psi.ts.TsNewExpression;

public interface TsNewExpressionStub extends JsNewExpressionStub<TsNewExpression> {

}
