/*
 * An element type named from its keyword, so "if" becomes IF_KEYWORD.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.NotNull;

public class JsKeywordElementType extends JsElementType {
    public JsKeywordElementType(@NotNull String keyword) {
        super(keyword.toUpperCase() + "_KEYWORD");
    }
}
