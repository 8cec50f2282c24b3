/*
 * Base contract for every stub in this package. Each stub is tied to a PSI type, writes itself to
 * a stub output stream, and reports entries to an index sink.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface JsStubElement<T extends JsPsiElement> extends StubElement<T>, JsElement {
    /**
     * Returns null by default, so a stub that does not override it yields no PSI element from this
     * method.
     */
    default T createPsi() {
        return null;
    }

    void index(@NotNull IndexSink sink);

    void serialize(StubOutputStream stream) throws IOException;
}
