/*
 * Contract for the from-module part of an import or export. Implementations must resolve modules
 * and supply their references. The static helpers give any JsPsiElement a shared way to find its
 * LITERAL_EXPRESSION child, returned either as PSI or as raw text.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsImportFrom extends JsPsiElement {
    @SuppressWarnings("SpellCheckingInspection")
    @NotNull
    Collection<PsiElement> resolveModules();

    @Nullable @NlsSafe String getModuleReferenceString();

    @Nullable
    @Override PsiReference getReference();

    @NotNull
    @Override PsiReference[] getReferences();

    /**
     * Converts the found node to PSI through JsParseUtil.getPsiOrNull.
     */
    static @Nullable PsiElement getLiteralExpression(JsPsiElement importFrom) {
        return JsParseUtil.getPsiOrNull(importFrom.findChildNodeByType(JsTokenType.LITERAL_EXPRESSION));
    }

    /**
     * Returns the node text exactly as written in the source, so any quote characters of the
     * literal stay in the string.
     */
    static @Nullable String getModuleReferenceString(JsPsiElement importFrom) {
        return JsUtil.ifNonNullDoElseNull(importFrom.findChildNodeByType(JsTokenType.LITERAL_EXPRESSION), ASTNode::getText);
    }
}
