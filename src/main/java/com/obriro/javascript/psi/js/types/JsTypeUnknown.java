/*
 * An 'any' type whose language is TypeScript when the given type element reports isTs, otherwise
 * JavaScript.
 */
package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.TsLanguage;

/** Base represents unknown.
 *
 */
public final class JsTypeUnknown extends JsTypeAny {

    /**
     * Only the element's language survives; the element itself is not kept, because the parent
     * builds its own backing element.
     */
    public JsTypeUnknown(final JsTypePsiElement typePsiElement) {
        super(typePsiElement.isTs() ? TsLanguage.INSTANCE : JsLanguage.INSTANCE);
    }
}
