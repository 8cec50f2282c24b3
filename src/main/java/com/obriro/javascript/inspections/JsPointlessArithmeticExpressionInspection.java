/*
 * Reports binary expressions that have a simpler replacement, as computed by
 * PointlessArithmeticUtil.calculateReplacement, showing that replacement text in a weak-warning
 * message and offering one shared quick fix.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsBinaryExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class JsPointlessArithmeticExpressionInspection extends JsInspection {
    /**
     * A single static instance is attached to every reported problem, so it must keep no
     * per-problem state.
     */
    private static final PointlessArithmeticQuickFix QUICK_FIX = new PointlessArithmeticQuickFix();

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    protected @NotNull PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder,
                                                        @NotNull final LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitBinaryExpression(@NotNull final JsBinaryExpression expression) {
                super.visitBinaryExpression(expression);
                // A null result means the expression has no simpler form and is left unreported;
                // any non-null text is passed as the message argument.
                final String replacement = PointlessArithmeticUtil.calculateReplacement(expression);
                if (replacement == null) {
                    return;
                }
                // Registered at weak-warning level, with the whole binary expression as the
                // highlighted range.
                holder.registerProblem(
                        expression,
                        JsInspectionBundle.message("js.pointless.arithmetic.expression.problem.descriptor", replacement),
                        ProblemHighlightType.WEAK_WARNING,
                        QUICK_FIX
                );
            }
        };
    }
}
