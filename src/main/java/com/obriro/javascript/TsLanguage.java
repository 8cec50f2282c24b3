/*
 * Defines the single TypeScript language as a JavaScript dialect with no MIME types, tied to
 * TsFileType.
 */
package com.obriro.javascript;

import com.obriro.javascript.fileTypes.TsFileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NotNull;

public final class TsLanguage extends JsLanguageBase {
    public static final TsLanguage INSTANCE = new TsLanguage();

    private TsLanguage() {
        super("TypeScript");
    }

    @NotNull
    @Override
    public LanguageFileType getAssociatedFileType() {
        return TsFileType.INSTANCE;
    }
}
