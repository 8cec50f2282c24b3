/*
 * Index data that reports emptiness and converts to Content, a member-less interface.
 */
package com.obriro.javascript.psi.js.stubs;

public interface JsStubIndexData {

    boolean isEmpty();

    Content convert();

    interface Content
    {

    }

}
