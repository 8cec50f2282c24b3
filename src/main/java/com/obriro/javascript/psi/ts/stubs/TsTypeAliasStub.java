/*
 * Type alias stubs reuse the class stub contract JsClassStub and add no members.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.obriro.javascript.psi.ts.TsTypeAlias;

public interface TsTypeAliasStub extends JsClassStub<TsTypeAlias> {
}
