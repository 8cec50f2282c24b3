/*
 * Base stub contract for implements-style lists, generic over the list PSI type so the
 * extends-list stub can reuse it.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsImplementsList;

public interface JsImplementsListStub<T extends JsImplementsList> extends JsStubElement<T> {
}
