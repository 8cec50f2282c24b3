/*
 * Variable stub generic over its PSI type, bounded by TsVariable; adds nothing to JsVariableStub.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsVariableStub;
import com.obriro.javascript.psi.ts.TsVariable;

public interface TsVariableStub<T extends TsVariable> extends JsVariableStub<T> {
}
