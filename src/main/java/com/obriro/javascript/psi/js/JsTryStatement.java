/*
 * Try statement whose try block, catch sections and finally block may each come back null.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsTryStatement extends JsStatement {
    @Nullable
    JsStatement getTryBlock();

    @Nullable
    JsCatchSection[] getCatchSections();

    @Nullable
    JsStatement getFinallyBlock();
}
