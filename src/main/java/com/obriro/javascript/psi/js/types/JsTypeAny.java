/*
 * Models the 'any' type tied to either JavaScript or TypeScript. The static get overloads find a
 * language from a type element or a PSI context, and each call builds a new instance. That
 * instance is TypeScript only when the language is exactly the TypeScript singleton, otherwise
 * JavaScript. The stored language drives serialize, which writes a single letter. The type has no
 * children, no fully qualified name and the default context, and its ProcessingContext equality
 * overload throws.
 */
package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.psi.js.types.impl.JsTypeBaseImpl;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Base represents any structure
 *
 * The 'any' type, bound to either the JavaScript or the TypeScript language.
 */
public class JsTypeAny extends JsTypeBaseImpl implements JsNamedType {

    @NotNull
    private final Language myLanguage;

    /**
     * The backing type element holds no PSI element, only the chosen language and a true flag, so
     * the language is read from the field.
     */
    protected JsTypeAny(final @NotNull Language language) {
        super(new JsTypePsiElement(null, language, true));
        myLanguage = language;
    }

    @Override
    public @NotNull String getTypeString() {
        return "any";
    }

    public static @NotNull JsTypeAny get(final @NotNull JsTypePsiElement jsTypePsiElement) {
        return get(jsTypePsiElement.getLanguage());
    }

    public static @NotNull JsTypeAny get(final @Nullable PsiElement context) {
        return get(JsTypePsiElement.getLanguage(context));
    }

    /**
     * Any other language, including null, maps to JavaScript; for example, a plain JS language
     * gives a JavaScript-bound instance.
     */
    public static @NotNull JsTypeAny get(final Language language) {
        if (language == TsLanguage.INSTANCE) {
            return new JsTypeAny(TsLanguage.INSTANCE);
        } else {
            return new JsTypeAny(JsLanguage.INSTANCE);
        }
    }

    @Override
    public void serialize(final @NotNull StringBuilder stringBuilder) {
        // Writes 'J' or 'T'; a language other than these two throws, although the get overloads
        // and the subclass only ever pass one of the two.
        if (myLanguage == JsLanguage.INSTANCE) {
            stringBuilder.append('J');
        } else if (myLanguage == TsLanguage.INSTANCE) {
            stringBuilder.append('T');
        } else {
            throw JsUtil.unsupportedOperationException();
        }
    }

    @Override
    public @Nullable JsFullyQualifiedName getFullyQualifiedName() {
        // 'any' has no fully qualified name
        return null;
    }

    @Override
    public @NotNull Context getContext() {
        return Context.DEFAULT;
    }

    @Override
    public void acceptChildren(final @NotNull JsTypeVisitor jsTypeVisitor) {
        // no need to visit anything
    }

    @Override
    public boolean equals(final @NotNull JsType jsType, final @Nullable ProcessingContext processingContext) {
        throw JsUtil.unsupportedOperationException();
    }
}
