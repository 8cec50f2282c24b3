/*
 * Resolves a JavaScript or TypeScript reference expression to the declarations it may name, as a
 * poly-variant resolver for the platform's resolve cache. resolve builds a JsResolveResults
 * collector wrapped in a JsResolveResultsProcessor. For an unqualified or super-qualified
 * reference it walks scopes upward from the reference; for any other qualifier it lets the
 * processor handle the qualifier against the file. The static doResolve sets the processor's type,
 * member and hierarchy flags, then doResolveUp climbs the context chain and offers each level's
 * children to the processor until it answers YES.
 */
package com.obriro.javascript.psi.js.impl.resolve;

import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsSuperExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessor;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessorImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsPolyVariantResolver implements ResolveCache.PolyVariantResolver<JsReferenceExpression> {
    @NotNull
    public static JsPolyVariantResolver create(@NotNull JsReferenceExpression referenceExpression) {
        // Captures the expression and its containing file, which resolve later passes to the
        // processor.
        return new JsPolyVariantResolver(referenceExpression, referenceExpression.getContainingFile());
    }

    @NotNull
    public ResolveResult[] resolve(@NotNull JsReferenceExpression jsReferenceExpression, boolean incompleteCode) {
        // Works on the expression captured at construction, not on the jsReferenceExpression
        // argument; an expression without a name resolves to nothing before any collector is
        // built.
        if (this.referenceExpression.getReferenceName() == null) {
            return ResolveResult.EMPTY_ARRAY;
        }

        // The collector matches elements named like the reference, and with acceptAllResults false
        // its add always returns false.
        JsResolveResults resolveResults = new JsResolveResults(this.referenceExpression, this.referenceExpression.getReferenceName(), incompleteCode, false);
        JsResolveResultsProcessor<JsResolveResults> resolveResultsProcessor = new JsResolveResultsProcessor<>(resolveResults, this.referenceExpression.getContainingFile());
        // The type-context flag set here and the hierarchy flag set below for unqualified lookups
        // are both overwritten inside the static doResolve, which recomputes them from the
        // reference's position.
        resolveResultsProcessor.setTypeContext(true);
        JsExpression qualifier = this.referenceExpression.getQualifier();
        ResolveResult[] results;
        if (qualifier == null || qualifier instanceof JsSuperExpression) {
            resolveResultsProcessor.setShouldProcessHierarchy(true);
            doResolve(this.referenceExpression, qualifier, resolveResultsProcessor);
            PsiElement jsElement = resolveResultsProcessor.getResult();
            if (jsElement != null) {
                results = resolveResultsProcessor.getResolveResults();
                return results;
            }

            if (qualifier == null) {
                // An unqualified "undefined" that matched no declaration resolves to a result
                // wrapping the reference itself rather than to an empty array.
                if ("undefined".equals(this.referenceExpression.getReferenceName()) && this.referenceExpression.getQualifier() == null) {
                    results = new ResolveResult[]{new JsResolveResult(this.referenceExpression)};
                    return results;
                }

                return ResolveResult.EMPTY_ARRAY;
            }
        } else {
            // The processor handles the qualifier directly against the file, and a non-null array
            // it gives back is returned as is.
            resolveResultsProcessor.processPsiElement(qualifier, this.psiFile);
            results = resolveResultsProcessor.getResolveResults();
            if (results != null) {
                return results;
            }
        }

        // Reached when a super-qualified lookup finds nothing or the processor gives back null, so
        // the fallback array is returned.
        results = this.doResolve();
        if (results == null) {
            throw JsUtil.unsupportedOperationException();
        } else {
            return results;
        }
    }

    protected ResolveResult[] doResolve() {
        ResolveResult[] results = ResolveResult.EMPTY_ARRAY;
        PsiElement parent = this.referenceExpression.getParent();
        // Returns an empty array whether or not the parent is a definition expression.
        if (results.length == 0 && parent instanceof JsDefinitionExpression) {
            results = ResolveResult.EMPTY_ARRAY;
        }

        return results;
    }

    public static void doResolve(
            @NotNull PsiElement psiElement,
            @Nullable JsExpression expression,
            JsPsiScopeProcessorImpl psiScopeProcessor) {
        // Example: an unqualified reference not directly under new has a null expression and is a
        // reference, so hierarchy processing is off and member processing is on. When
        // JsResolveUtil.getClass returns a class, a this qualifier turns both on, and any other
        // qualifier, or none, turns both off.
        boolean isReferenceExpression = psiElement instanceof JsReferenceExpression;
        boolean isPlaceForType = isReferenceExpression
                || expression == null && psiElement.getLanguage() == TsLanguage.INSTANCE;
        PsiElement parent = psiElement.getParent();

        // Hierarchy is processed for qualified lookups, for non-reference elements and for
        // references whose parent is a new expression.
        boolean shouldProcessHierarchy =
                expression != null
                        || !isReferenceExpression
                        || parent instanceof JsNewExpression;
        JsClass jsClass = JsResolveUtil.getClass(psiElement, expression instanceof JsThisExpression);
        boolean shouldProcessMembers = true;
        if (jsClass != null) {
            // inside a class only an explicit "this" qualifier walks members and hierarchy
            shouldProcessMembers = shouldProcessHierarchy = expression instanceof JsThisExpression;
        }

        // Type context is also entered for an unqualified element whose parent is itself a
        // reference expression.
        psiScopeProcessor.setTypeContext(isPlaceForType || expression == null && parent instanceof JsReferenceExpression);
        psiScopeProcessor.setShouldProcessMembers(shouldProcessMembers);

        if (psiElement != null) {
            psiScopeProcessor.setShouldProcessHierarchy(shouldProcessHierarchy);
            psiScopeProcessor.shouldSkip(false);
            psiScopeProcessor.setShouldProcessTree(true);
            doResolveUp(psiElement, psiElement, psiElement, psiScopeProcessor);
        }
    }

    /**
     * parent holds the level just left and is passed with the current one to processChildren.
     * scopeFlag turns true at the first JsPsiElement and stays true for the rest of the walk,
     * while lastParent stays null throughout. The walk returns only when processChildren answers
     * YES; a NO at a file, an UNSURE answer, or a null or directory context ends in an exception.
     */
    public static void doResolveUp(PsiElement psiElement, PsiElement parent, PsiElement whereElement, JsPsiScopeProcessor psiScopeProcessor) {
        PsiElement lastParent = null;
        boolean scopeFlag = false;

        // walk up the context chain until the processor stops or a directory is reached
        while(true) {
            if (psiElement != null && !(psiElement instanceof PsiDirectory)) {
                if (psiElement instanceof JsPsiElement) {
                    scopeFlag = true;
                }

                PsiElement context = psiElement.getContext();
                ThreeState result = JsResolveUtil.processChildren(psiElement, parent, whereElement, lastParent, context, scopeFlag, psiScopeProcessor);
                if (result == ThreeState.YES) {
                    return;
                }

                if (psiElement instanceof PsiFile) {
                    throw JsUtil.unsupportedOperationException();
                }

                if (result == ThreeState.UNSURE) {
                    throw JsUtil.unsupportedOperationException();
                }

                parent = psiElement;
                psiElement = context;
                continue;
            }

            throw JsUtil.unsupportedOperationException();
        }
    }

    public JsPolyVariantResolver(JsReferenceExpression referenceExpression, PsiFile psiFile) {
        this.referenceExpression = referenceExpression;
        this.psiFile = psiFile;
    }

    protected final JsReferenceExpression referenceExpression;
    protected final PsiFile psiFile;

}
