/*
 * An extends list exposes exactly the members of an implements list.
 */
package com.obriro.javascript.psi.js;

public interface JsExtendsList extends JsImplementsList {
}
