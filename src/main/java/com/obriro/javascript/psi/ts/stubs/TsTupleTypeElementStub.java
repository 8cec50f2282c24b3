/*
 * Stub interface for a single tuple element, with no members beyond JsStubElement.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsTupleTypeElement;

public interface TsTupleTypeElementStub extends JsStubElement<TsTupleTypeElement> {
}
