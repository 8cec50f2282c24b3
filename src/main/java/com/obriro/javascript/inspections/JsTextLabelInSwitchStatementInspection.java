/*
 * Marks every labeled statement that is a direct child of a case or default clause in a switch,
 * reporting each one on the label statement itself with no quick fix.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsLabelStatement;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsTextLabelInSwitchStatementInspection extends JsInspection {

  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder,
                                                     @NotNull LocalInspectionToolSession session) {
    return new JsElementVisitor() {
      @Override
      public void visitSwitchStatement(@NotNull JsSwitchStatement statement) {
        super.visitSwitchStatement(statement);
        // Only each clause's direct children are inspected, so a label inside a block, as in case
        // 1: { foo: x(); }, is not reported.
        List<JsCaseDefaultLabel> caseClauses = statement.getCaseDefaultLabels();

        for (JsCaseDefaultLabel caseClause : caseClauses) {
          for (PsiElement child : caseClause.getChildren()) {
            if (child instanceof JsLabelStatement) {
              holder.registerProblem((JsLabelStatement) child, JsInspectionBundle.message("js.text.label.in.switch.error.string"),
                                     LocalQuickFix.EMPTY_ARRAY);
            }
          }
        }
      }
    };
  }

}
