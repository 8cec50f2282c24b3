/*
 * Named stub interface for definition expressions, with no members of its own.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsDefinitionExpression;

public interface JsDefinitionExpressionStub extends JsNamedStub<JsDefinitionExpression>
{
}
