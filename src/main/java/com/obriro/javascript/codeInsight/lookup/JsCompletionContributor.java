package com.obriro.javascript.codeInsight.lookup;

import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PlatformPatterns;

/**
 * Hands the keyword and identifier completion providers to basic completion: keywords wherever
 * the caret is, identifiers where the caret's parent is a reference expression, which is what the
 * identifier provider casts it to.
 */
public class JsCompletionContributor extends CompletionContributor {
    public JsCompletionContributor() {
        // Keyword completion is offered at any caret position, so this pattern has no parent
        // constraint.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new JsKeywordCompletionProvider());
        // The withParent pattern guarantees the parent type that the identifier provider casts to.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(JsReferenceExpression.class), new JsIdentifierCompletionProvider());
    }
}
