/*
 * Reports an assignment whose right side is a unary-plus prefix expression placed directly against
 * the assignment operator, as in "x =+ y", highlighting the two characters from the operator
 * onward. No quick fix is offered.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsPrefixExpression;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JsSuspiciousEqPlusInspection extends JsInspection {

  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder,
                                                     @NotNull LocalInspectionToolSession session) {
    return new JsElementVisitor() {

      @Override
      public void visitAssignmentExpression(@NotNull JsAssignmentExpression node) {
        // Runs the base visitor behaviour before the check.
        super.visitAssignmentExpression(node);
        JsExpression rOperand = node.getRExpression();
        if (rOperand instanceof JsPrefixExpression && rOperand.getOperationElementType() == JsTokenType.PLUS) {
          // In "a = +b" the whitespace is the previous sibling, so nothing is reported; in "a =+
          // b" the operator is, so it is.
          PsiElement prevSibling = rOperand.getPrevSibling();
          ASTNode opNode = node.getExpressionNode();
          // An assignment without an operator node is skipped without a report.
          if (opNode == null) return;
          PsiElement operationNode = opNode.getPsi();
          // Report "=+" only when the unary plus directly follows the assignment operator
          if (prevSibling == operationNode) {
            // The operator is a sibling of the right operand, so its offset is relative to the
            // assignment; for "x=+1" that is 1, giving range 1..3 over "=+".
            int eqStart = operationNode.getStartOffsetInParent();
            holder.registerProblem(node,
                                   new TextRange(eqStart, eqStart + 2),
                                   JsInspectionBundle.message("js.suspicious.eq.plus.inspection.desc"),
                                   LocalQuickFix.EMPTY_ARRAY);
          }
        }
      }
    };
  }

}
