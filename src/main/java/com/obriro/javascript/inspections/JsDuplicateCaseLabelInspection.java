/*
 * Checks each switch statement for repeated labels in two independent passes over its clauses in
 * source order. The case pass keys each case expression by its trimmed text in a map, so the first
 * occurrence is kept and each later one with the same text is reported on its own expression.
 * Texts are compared verbatim, so 1 and 1.0, or a+b and a + b, are not duplicates. Case
 * expressions that look like increments or decrements are skipped. The default pass reports every
 * default clause after the first, and neither pass offers a fix.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsPostfixExpression;
import com.obriro.javascript.psi.js.JsPrefixExpression;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class JsDuplicateCaseLabelInspection extends JsInspection {
    @Override
    protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                       @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitSwitchStatement(@NotNull JsSwitchStatement statement) {
                List<JsCaseDefaultLabel> clauses = statement.getCaseDefaultLabels();
                if (clauses.isEmpty()) {
                    return;
                }

                checkDuplicateCaseLabels(holder, clauses);
                checkDuplicateDefaultLabels(holder, clauses);
            }

            private void checkDuplicateCaseLabels(@NotNull ProblemsHolder holder, @NotNull List<JsCaseDefaultLabel> clauses) {
                // Maps normalized text to the first case expression seen with it; later matches
                // are reported but never replace the entry.
                Map<String, JsExpression> normalizedToExpression = new HashMap<>();

                for (JsCaseDefaultLabel clause : clauses) {
                    if (clause.isDefaultCase()) {
                        continue;
                    }

                    JsExpression caseExpression = clause.getExpression();
                    // A case clause without a parsed expression has nothing to compare and is
                    // skipped.
                    if (caseExpression == null) {
                        continue;
                    }

                    JsExpression normalized = unparenthesize(caseExpression);

                    // Skipping these means that two case i++: clauses are not reported as
                    // duplicates.
                    if (hasSideEffects(normalized)) {
                        continue;
                    }

                    String normalizedText = getNormalizedText(normalized);

                    JsExpression existing = normalizedToExpression.get(normalizedText);
                    // Example: case 1, case 2, case 1 stores 1 and 2, then finds 1 again and
                    // reports only the third clause.
                    if (existing != null) {
                        String message = JsInspectionBundle.message("duplicate.case.label.error.string");
                        holder.registerProblem(caseExpression, message, LocalQuickFix.EMPTY_ARRAY);
                    }
                    else {
                        normalizedToExpression.put(normalizedText, caseExpression);
                    }
                }
            }

            private void checkDuplicateDefaultLabels(@NotNull ProblemsHolder holder, @NotNull List<JsCaseDefaultLabel> clauses) {
                // Set by the first default, which is never reported; each default after it is.
                boolean defaultFound = false;

                for (JsCaseDefaultLabel clause : clauses) {
                    if (!clause.isDefaultCase()) {
                        continue;
                    }

                    if (defaultFound) {
                        // The clause's first child is the highlight target, with the whole clause
                        // as the fallback when it has no children.
                        PsiElement problemElement = clause.getFirstChild();
                        if (problemElement == null) {
                            problemElement = clause;
                        }

                        String message = JsInspectionBundle.message("duplicate.case.label.error.string");

                        holder.registerProblem(problemElement, message, LocalQuickFix.EMPTY_ARRAY);
                    }
                    else {
                        defaultFound = true;
                    }
                }
            }

            private @NotNull JsExpression unparenthesize(@NotNull JsExpression expression) {
                return expression;
            }

            // Tests the whole expression's text, not an operator token alone. A postfix expression
            // counts when its text ends with ++ or --, and a prefix one when its text starts with
            // either, so x++ and --x return true while -x or !x return false.
            private boolean hasSideEffects(@NotNull JsExpression expression) {
                if (expression instanceof JsPostfixExpression) {
                    String operator = ((JsPostfixExpression) expression).getText();
                    return operator != null && (operator.endsWith("++") || operator.endsWith("--"));
                }
                if (expression instanceof JsPrefixExpression) {
                    String operator = ((JsPrefixExpression) expression).getText();
                    return operator != null && (operator.startsWith("++") || operator.startsWith("--"));
                }
                return false;
            }

            private @NotNull String getNormalizedText(@NotNull JsExpression expression) {
                // Trimming removes only outer whitespace; inner spacing stays part of the key.
                return expression.getText().trim();
            }
        };
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }
}
