/*
 * Stub contract for TypeScript function expressions, the JavaScript one narrowed to
 * TsFunctionExpression.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsFunctionExpressionStub;
import com.obriro.javascript.psi.ts.TsFunctionExpression;

public interface TsFunctionExpressionStub extends JsFunctionExpressionStub<TsFunctionExpression> {

}
