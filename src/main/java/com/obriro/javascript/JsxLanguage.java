/*
 * Defines the JSX language, a JavaScript dialect via the id-only constructor, with MIME type
 * text/jsx.
 */
package com.obriro.javascript;

public final class JsxLanguage extends JsLanguageBase {
    public static final JsLanguageBase INSTANCE = new JsxLanguage();

    public JsxLanguage() {
        super("JSX", "text/jsx");
    }
}
