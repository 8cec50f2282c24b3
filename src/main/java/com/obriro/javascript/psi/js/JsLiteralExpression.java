/*
 * Contract for literal expressions, which are also PSI literal values and language-injection
 * hosts. Classification rests on getExpressionVariant, which throws unless it is implemented, so
 * isStringLiteral and isRegExp work only where it is overridden. Injection is off by default:
 * isValidHost returns false, and the text-update and escaper methods throw.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsLiteralExpression extends JsExpression, PsiLiteralValue, PsiLanguageInjectionHost {
    @Nullable Object getValue();

    default @Nullable String asString() {
        throw JsUtil.unsupportedOperationException();
    }

    default @NotNull Variant getExpressionVariant(boolean strict) {
        throw JsUtil.unsupportedOperationException();
    }

    /**
     * Uses the non-strict variant.
     */
    default boolean isStringLiteral() {
        return isStringLiteral(getExpressionVariant(false));
    }

    /**
     * Quoted strings and both template forms count as strings, while REGEXP, XML and the numeric
     * variants do not.
     */
    static boolean isStringLiteral(@NotNull Variant variant) {
        return variant == Variant.QUOTED || variant == Variant.TEMPLATE_NO_ARGS
                || variant == Variant.TEMPLATE_WITH_ARGS;
    }

    default boolean isRegExp() {
        return getExpressionVariant(false) == Variant.REGEXP;
    }

    @Override
    default boolean isValidHost() {
        return false;
    }

    @Override
    default PsiLanguageInjectionHost updateText(@NotNull String text) {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    default @NotNull LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
        throw JsUtil.unsupportedOperationException();
    }

    enum Variant {
        BIN,
        BIN_BIGINT,
        DEC,
        DEC_BIGINT,
        FALSE,
        HEX,
        HEX_BIGINT,
        NULL,
        OBSOLETE_OCT,
        OCT,
        OCT_BIGINT,
        OTHER_NUMERIC,
        QUOTED,
        REGEXP,
        TEMPLATE_NO_ARGS,
        TEMPLATE_WITH_ARGS,
        TRUE,
        UNKNOWN,
        XML;

        /**
         * Covers every integer variant plus OTHER_NUMERIC.
         */
        public boolean isNum() {
            return isInt() || this == OTHER_NUMERIC;
        }

        public boolean isInt() {
            return this == BIN || this == BIN_BIGINT || this == DEC || this == DEC_BIGINT || this == HEX
                    || this == HEX_BIGINT || this == OBSOLETE_OCT || this == OCT || this == OCT_BIGINT;
        }
        /**
         * Maps the four plain radix variants to their BIGINT forms, so HEX becomes HEX_BIGINT.
         * OBSOLETE_OCT, the variants that are already BIGINT and the non-numeric variants are
         * returned unchanged.
         */
        public Variant asNumBigInt() {
            if (this == BIN) return BIN_BIGINT;
            if (this == DEC) return DEC_BIGINT;
            if (this == HEX) return HEX_BIGINT;
            if (this == OCT) return OCT_BIGINT;
            return this;
        }
    }
}
