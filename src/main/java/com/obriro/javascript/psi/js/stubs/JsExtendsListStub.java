/*
 * Extends-list stub: the implements-list stub contract bound to JsExtendsList, with no added
 * members.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExtendsList;

public interface JsExtendsListStub extends JsImplementsListStub<JsExtendsList> {
}
