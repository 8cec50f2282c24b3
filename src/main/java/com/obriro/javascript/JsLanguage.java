/*
 * Holds the one JavaScript language, the root that the other languages here build on.
 */
package com.obriro.javascript;

import com.intellij.lang.Language;

public class JsLanguage extends JsLanguageBase {
    public static final JsLanguage INSTANCE = new JsLanguage();

    private JsLanguage() {
        // The cast selects the base-language constructor, giving JavaScript no base.
        super((Language) null, "JavaScript", "text/javascript", "application/javascript", "javascript");
    }
}
