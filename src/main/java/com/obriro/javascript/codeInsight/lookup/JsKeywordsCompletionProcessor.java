/*
 * Decides, for the PSI element at a completion position, whether to offer import-related keywords
 * and whether other keyword completion should go on. process first tries to add from after an
 * unfinished import. It then sends an imported binding inside an import element to the
 * tryAddTypeKeyword hook, which does nothing here and is overridden by the TS processor. Every
 * keyword goes to the shared keywordSink, and a false result tells the caller that this position
 * is done.
 */
package com.obriro.javascript.codeInsight.lookup;

import com.obriro.javascript.codeInsight.completion.JsPrioritizedLookupElementDecorator.PriorityExplicitProximity;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsImportExportStatementPsiReferenceElement;
import com.obriro.javascript.psi.js.JsImportPsiElement;
import com.obriro.javascript.psi.js.JsImportedBinding;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.obriro.javascript.util.JsUtil.ifNonNullDoElseFalse;
import static com.obriro.javascript.util.JsUtil.notInstance;
import static com.intellij.util.ObjectUtils.tryCast;

/**
 * JS keywords completion processor.
 *
 */
public class JsKeywordsCompletionProcessor
{
    /**
     * Receives every keyword this processor offers; subclasses add to it directly.
     */
    @NotNull
    protected final JsKeywordCompletionProvider.KeywordSink keywordSink;

    /**
     * Processes given {@code psiElement} and provides completions if any.
     *
     * @param psiElement PSI element to process
     *
     * @return {@code false} if a keyword was added here or the parent of {@code psiElement} is an imported binding
     *         or an import/export reference, otherwise {@code true}
     */
    public boolean process(@NotNull PsiElement psiElement)
    {
        // The from check runs only when nothing but whitespace or comments comes before the
        // element within its parent, so a word typed after an import such as `import x ` can be
        // offered from.
        if (PsiTreeUtil.skipWhitespacesAndCommentsBackward(psiElement) == null && tryAddFromKeyword(psiElement.getParent()))
        {
            return false;
        }

        JsImportedBinding importedBinding = tryCast(psiElement.getParent(), JsImportedBinding.class);

        // A binding directly inside an import element gets the type keyword hook and ends
        // processing; bindings anywhere else fall through to the check below.
        if (importedBinding != null && tryCast(importedBinding.getParent(), JsImportPsiElement.class) != null)
        {
            tryAddTypeKeyword();

            return false;
        }

        // Bindings outside an import element are reached here and also end processing; every other
        // parent lets processing continue.
        return notInstance(psiElement.getParent(), JsImportedBinding.class, JsImportExportStatementPsiReferenceElement.class);
    }

    /**
     * Each step casts one node and yields false on a mismatch: the reference's parent statement
     * must follow whitespace, and the nearest earlier sibling of that statement that is not
     * whitespace or a comment must be an import element.
     */
    private boolean tryAddFromKeyword(@Nullable PsiElement psiElement)
    {
        return ifNonNullDoElseFalse(tryCast(psiElement, JsReferenceExpression.class), refExpr ->
            ifNonNullDoElseFalse(tryCast(refExpr.getParent(), JsStatement.class), importStatement ->
                ifNonNullDoElseFalse(tryCast(importStatement.getPrevSibling(), PsiWhiteSpace.class), whiteSpace ->
                    ifNonNullDoElseFalse(
                        tryCast(
                            PsiTreeUtil.skipWhitespacesAndCommentsBackward(importStatement), JsImportPsiElement.class
                        ), importPsiElement ->
                    {
                        // An import that already has a from clause or a module string is complete,
                        // so nothing is added and false lets process carry on.
                        if (importPsiElement.getNode().findChildByType(JsStubElementTypes.IMPORT_FROM) != null ||
                            importPsiElement.getNode().findChildByType(JsTokenType.STRING_LITERAL) != null)
                        {
                            return false;
                        }

                        // HIGH priority ranks from above the other suggestions at this spot.
                        keywordSink.add(JsKeywordCompletionProvider.Keyword.FROM, PriorityExplicitProximity.HIGH);

                        return true;
                    })
                )
            )
        );
    }

    protected void tryAddTypeKeyword()
    {
    }

    public JsKeywordsCompletionProcessor(@NotNull JsKeywordCompletionProvider.KeywordSink keywordSink)
    {
        this.keywordSink = keywordSink;
    }
}
