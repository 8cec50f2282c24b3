/*
 * A field is modelled as a variable with no added members.
 */
package com.obriro.javascript.psi.js;

public interface JsField extends JsVariable{
}
