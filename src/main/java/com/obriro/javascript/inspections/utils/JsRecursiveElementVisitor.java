/*
 * Walks a JavaScript/TypeScript PSI tree top-down, routing each element to the most specific
 * callback through a fixed chain of instanceof checks. Each specific callback falls back to a more
 * general one: this, call and reference go to visitJSExpression, which goes to visitJSElement,
 * which goes to visitPsiElement, which descends into the children. Functions are handled apart:
 * enterJSFunction decides whether to descend, and exitJsFunction runs afterwards, so subclasses
 * can track nested function scopes.
 */
package com.obriro.javascript.inspections.utils;

import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Recursive PSI visitor for JavaScript/TypeScript trees.
 * <br><br>
 * Performs a full top-down traversal and dispatches callbacks for commonly used
 * PSI node types.
 * <br><br>
 * Elements of any other {@link PsiElement} type are not dispatched to a specific
 * callback; their children are visited.
 *
 * @see JsElementVisitor
 */

public class JsRecursiveElementVisitor extends JsElementVisitor {

    /**
     * Final, so subclasses hook in only through the typed callbacks; the specific types are tested
     * before JsExpression and JsElement, so a call expression reaches visitCallExpression rather
     * than stopping at visitJSExpression.
     */
    @Override
    public final void visitElement(final @NotNull PsiElement element) {
        if (element instanceof JsFunction jsFunction) {
            visitFunction(jsFunction);
        } else if (element instanceof JsThisExpression jsThisExpression) {
            visitThisExpression(jsThisExpression);
        } else if (element instanceof JsCallExpression jsCallExpression) {
            visitCallExpression(jsCallExpression);
        } else if (element instanceof JsReferenceExpression jsReferenceExpression) {
            visitReferenceExpression(jsReferenceExpression);
        } else if (element instanceof JsParameterList jsParameterList) {
            visitParameterList(jsParameterList);
        } else if (element instanceof JsExpression jsExpression) {
            visitJSExpression(jsExpression);
        } else if (element instanceof JsElement jsElement) {
            visitJSElement(jsElement);
        } else {
            // not a JavaScript element - just keep descending into its children
            visitPsiElement(element);
        }
    }

    @Override
    public void visitFunction(final @NotNull JsFunction jsFunction) {
        // Returning false skips the whole function subtree and also skips exitJsFunction, keeping
        // enter and exit calls paired.
        final boolean visit = enterJSFunction(jsFunction);
        if (!visit) {
            return;
        }
        // The finally block runs exit even when a nested callback throws, so scope state pushed on
        // enter is always popped.
        try {
            // Descends with visitChildren, so a function never passes through visitJSExpression or
            // visitJSElement.
            visitChildren(jsFunction);
        } finally {
            exitJsFunction(jsFunction);
        }
    }

    /**
     * By default every function is entered, and exiting does nothing.
     */
    public boolean enterJSFunction(@NotNull JsFunction function){return true;};
    public void exitJsFunction(@NotNull JsFunction function) {};

    @Override
    public void visitThisExpression(final @NotNull JsThisExpression expression) {
        visitJSExpression(expression);
    }

    @Override
    public void visitCallExpression(final @NotNull JsCallExpression expression) {
        visitJSExpression(expression);
    }

    @Override
    public void visitReferenceExpression(final @NotNull JsReferenceExpression expression) {
        visitJSExpression(expression);
    }

    @Override
    public void visitParameterList(final @NotNull JsParameterList parameterList) {
        visitJSElement(parameterList);
    }

    public void visitJSExpression(final @NotNull JsExpression expression) {
        visitJSElement(expression);
    }

    public void visitJSElement(final @NotNull JsElement element) {
        visitPsiElement((PsiElement) element);
    }

    /**
     * This is the last step of every fallback chain: an override that does not call super here, or
     * in any more specific callback, stops descent below that element.
     */
    public void visitPsiElement(final @NotNull PsiElement element) {
        element.acceptChildren(this);
    }

    /**
     * Final and separate from visitPsiElement, so overriding visitPsiElement leaves function-body
     * traversal unchanged.
     */
    protected final void visitChildren(final @NotNull PsiElement psiElement) {
        psiElement.acceptChildren(this);
    }

}
