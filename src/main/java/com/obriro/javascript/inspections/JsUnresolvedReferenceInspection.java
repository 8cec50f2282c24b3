/*
 * Reports function calls whose callee cannot be resolved. The visitor handles each call
 * expression, and when the callee is a reference expression it asks for all of that reference's
 * resolve targets; an empty result registers a problem with no quick fixes.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;

public class JsUnresolvedReferenceInspection extends JsInspection {
    @Override
    @NotNull
    protected JsElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {

            @Override
            public void visitCallExpression(@NotNull JsCallExpression node) {
                checkCallExpressionReference(node);
            }

            /**
             * 检查方法调用表达式中引用表达式的可解析性
             * 简化版：只检查是否是有效函数
             */
            private void checkCallExpressionReference(@NotNull JsCallExpression callExpression) {
                JsExpression expression = callExpression.getExpression();
                // Callees that are not reference expressions are not checked.
                if (expression instanceof JsReferenceExpression) {
                    JsReferenceExpression referenceExpression = (JsReferenceExpression) expression;

                    // 例如把 game(4) 误写成 gane(4)，被调用的引用无法解析
                    ResolveResult[] resolveResults = referenceExpression.multiResolve(false);

                    // A reference with one or more targets, even several ambiguous ones, is
                    // accepted; only zero targets is reported.
                    if (resolveResults.length == 0) {
                        PsiElement referencePsiElement = referenceExpression.getReferencePsiElement();
                        // The problem is placed on the reference's name element when there is one,
                        // otherwise on the whole reference expression.
                        holder.registerProblem(referencePsiElement != null ? referencePsiElement : referenceExpression,
                                JsInspectionBundle.message("js.unresolved.not.to.function"),
                                LocalQuickFix.EMPTY_ARRAY);
                    }

                }
            }
        };
    }
}
