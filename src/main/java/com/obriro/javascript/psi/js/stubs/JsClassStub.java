/*
 * Stub contract for class elements; the default isBlockScope throws
 * JsUtil.unsupportedOperationException's result, so implementers must override it.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.util.JsUtil;

public interface JsClassStub<T extends JsClass> extends JsNamedStub<T> {
    default boolean isBlockScope() {
        throw JsUtil.unsupportedOperationException();
    }
}
