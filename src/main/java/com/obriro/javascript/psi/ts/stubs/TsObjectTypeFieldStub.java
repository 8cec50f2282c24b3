/*
 * Named stub for object type fields; by default no field reports as optional unless an
 * implementation overrides isOptional.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsObjectTypeField;

public interface TsObjectTypeFieldStub extends JsStubElement<TsObjectTypeField>, JsNamedStub<TsObjectTypeField> {
    @Override
    default boolean isOptional() {
        return false;
    }
}
