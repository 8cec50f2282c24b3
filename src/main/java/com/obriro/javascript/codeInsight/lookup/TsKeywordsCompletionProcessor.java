/*
 * TypeScript version of the keyword processor: it keeps the JS import handling and adds TS-only
 * keywords. When the base process lets processing go on, an identifier that forms a whole
 * statement directly in the file, outside an expression position, is offered declaration keywords.
 * The tryAddTypeKeyword override offers type inside imported bindings.
 */
package com.obriro.javascript.codeInsight.lookup;

import com.obriro.javascript.codeInsight.completion.JsPrioritizedLookupElementDecorator.PriorityExplicitProximity;
import com.obriro.javascript.codeInsight.lookup.JsKeywordCompletionProvider.Keyword;
import com.obriro.javascript.codeInsight.lookup.JsKeywordCompletionProvider.KeywordSink;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.obriro.javascript.codeInsight.completion.JsCompletionUtil.isExpressionPlace;
import static com.obriro.javascript.util.JsUtil.ifNonNullDo;
import static com.intellij.util.ObjectUtils.tryCast;

/**
 * TS keywords completion processor.
 *
 */
public class TsKeywordsCompletionProcessor extends JsKeywordsCompletionProcessor
{
    @Override
    public boolean process(@NotNull PsiElement psiElement)
    {
        // Extra keywords are considered only when the base returned true, so a spot where from or
        // type was added gets no other keywords from here.
        if (super.process(psiElement))
        {
            // The chain requires element, then reference expression, then statement, then file, so
            // only statements directly in the file qualify and nested blocks get nothing.
            ifNonNullDo(tryCast(psiElement.getParent(), JsReferenceExpression.class), referenceExpression ->
                ifNonNullDo(tryCast(referenceExpression.getParent(), JsStatement.class), statement ->
                    ifNonNullDo(tryCast(statement.getParent(), PsiFile.class), () ->
                {
                    // Positions where an expression is expected get none of these keywords.
                    if (isExpressionPlace(referenceExpression))
                    {
                        return;
                    }

                    // All eight keywords share NORMAL priority, below the HIGH used for from and
                    // type.
                    keywordSink.addAll(
                        List.of(
                            Keyword.ABSTRACT,
                            Keyword.ASYNC,
                            Keyword.CLASS,
                            Keyword.ENUM,
                            Keyword.EXPORT,
                            Keyword.IMPORT,
                            Keyword.INTERFACE,
                            Keyword.TYPE
                        ),
                        PriorityExplicitProximity.NORMAL
                    );
                })
            ));

            // Returns true whether or not keywords were added, so the caller keeps processing.
            return true;
        }

        return false;
    }

    @Override
    protected void tryAddTypeKeyword()
    {
        // Called by the base process when the element's parent is an imported binding inside an
        // import element.
        keywordSink.add(Keyword.TYPE, PriorityExplicitProximity.HIGH);
    }

    public TsKeywordsCompletionProcessor(@NotNull KeywordSink keywordSink)
    {
        super(keywordSink);
    }
}
