/*
 * Offers the two static formatting entry points under this class name, passing the arguments
 * straight to the same-named methods of JsCodeFormatService without adding any behaviour.
 */
package com.obriro.javascript.refactoring;

import com.intellij.psi.PsiFile;

import java.util.List;

/**
 * @deprecated Use {@link JsCodeFormatService} instead.
 */
@Deprecated
public final class JsCodeFormatter {
    private JsCodeFormatter() {
    }

    public static void doReformat(PsiFile file, int startOffset, int endOffset) {
        JsCodeFormatService.doReformat(file, startOffset, endOffset);
    }

    public static void fixAll(List<? extends JsCodeFormatService> formatters) {
        JsCodeFormatService.fixAll(formatters);
    }
}
