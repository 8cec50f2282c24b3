/*
 * Reports each default clause that comes before the last clause of a switch statement,
 * highlighting the clause's first child and offering no fix.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Inspection that reports if a switchStatement have a default case that is not the last switchClause.
 */
public class JsDefaultNotLastSwitchInspection extends JsInspection {
    @Override
    protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                       @NotNull LocalInspectionToolSession session) {

        return new JsElementVisitor() {
            @Override
            public void visitSwitchStatement(@NotNull JsSwitchStatement statement) {
                // Clauses come in source order, so index size()-1 is the last clause and is never
                // examined; an empty list gives a bound of -1 and the loop does not run.
                List<JsCaseDefaultLabel> caseClauses = statement.getCaseDefaultLabels();

                // Check if default case is not the last case clause
                for (int i = 0; i < caseClauses.size() - 1; i++) {
                    JsCaseDefaultLabel caseClause = caseClauses.get(i);

                    // Example: for case 1, default, case 2 the indices checked are 0 and 1, and
                    // the default at 1 is reported; each non-last default is reported, so two
                    // early defaults give two problems.
                    if (caseClause.isDefaultCase()) {
                        holder.registerProblem(caseClause.getFirstChild(),
                                JsInspectionBundle.message("js.switch.default.not.last.error"),
                                LocalQuickFix.EMPTY_ARRAY
                        );
                    }
                }
            }
        };
    }
}
