/*
 * Specialises TsClass without adding members, so it is also a JsClass.
 */
package com.obriro.javascript.psi.ts;

public interface TsInterface extends TsClass {
}
