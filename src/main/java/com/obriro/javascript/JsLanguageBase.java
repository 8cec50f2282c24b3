/*
 * Base for the JavaScript-family languages, passing base, id and MIME types to Language and
 * reporting case-sensitive matching.
 */
package com.obriro.javascript;

import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.Language;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class JsLanguageBase extends Language {
    /**
     * Makes the new language a dialect of JavaScript by reading JsLanguage.INSTANCE.
     */
    public JsLanguageBase(@NonNls @NotNull String id, String... mimeTypes) {
        this(JsLanguage.INSTANCE, id, mimeTypes);
    }

    public JsLanguageBase(Language baseLanguage, @NonNls @NotNull String id, String... mimeTypes) {
        super(baseLanguage, id, mimeTypes);
    }

    @Override
    public void unregisterDialect(@NotNull Language language) {
        // Always throws the exception that JsUtil.unsupportedOperationException() returns, so no
        // dialect can be removed this way.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean isCaseSensitive() {
        return true;
    }
}
