/*
 * Stub interface for decorators, adding nothing beyond JsStubElement typed to JsDecorator.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsDecorator;

public interface JsDecoratorStub extends JsStubElement<JsDecorator>
{
}
