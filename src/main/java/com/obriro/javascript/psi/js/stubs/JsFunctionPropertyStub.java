/*
 * Function stub contract narrowed to function-property PSI, with no added members.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsFunctionProperty;

public interface JsFunctionPropertyStub<T extends JsFunctionProperty> extends JsFunctionStub<T> {
}
