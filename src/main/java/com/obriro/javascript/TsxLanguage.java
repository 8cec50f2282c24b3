/*
 * Defines the TSX language as a dialect of TypeScript rather than directly of JavaScript, with the
 * single MIME string tsx, tied to TsxFileType.
 */
package com.obriro.javascript;

import com.obriro.javascript.fileTypes.TsxFileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NotNull;

public final class TsxLanguage extends JsLanguageBase {
    public static final TsxLanguage INSTANCE = new TsxLanguage();

    public TsxLanguage() {
        super(TsLanguage.INSTANCE, "TSX", "tsx");
    }

    @NotNull
    @Override
    public LanguageFileType getAssociatedFileType() {
        return TsxFileType.INSTANCE;
    }
}
