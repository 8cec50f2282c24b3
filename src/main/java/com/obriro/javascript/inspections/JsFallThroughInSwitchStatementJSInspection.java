/*
 * Reports each switch clause that can be entered by falling through from the clause before it. For
 * every clause after the first, it takes the preceding clause's last statement. It runs a
 * recursive, purely syntactic check of whether that statement may complete normally, covering
 * jumps, blocks, `if`, `try`, loops and labels. A comment naming fall-through right before the
 * clause suppresses the report. No quick fix is offered.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsBreakStatement;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsCatchSection;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsContinueStatement;
import com.obriro.javascript.psi.js.JsDoWhileStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsForeachStatement;
import com.obriro.javascript.psi.js.JsIfStatement;
import com.obriro.javascript.psi.js.JsLabelStatement;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsLoopStatement;
import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.obriro.javascript.psi.js.JsThrowStatement;
import com.obriro.javascript.psi.js.JsTryStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsFallThroughInSwitchStatementJSInspection extends JsInspection {

  /**
   * Case-insensitive and used with find, so it matches anywhere in the comment: "falls through",
   * "fallthrough", "fall-thru" and "Fall Through" all qualify.
   */
  private static final Pattern FALL_THROUGH_COMMENT =
          Pattern.compile("(?i)falls?\\s*-?\\s*thro(?:ugh|u)");

  @Override
  protected @NotNull PsiElementVisitor createVisitor(
          final @NotNull ProblemsHolder holder,
          @NotNull LocalInspectionToolSession session
  ) {
    return new JsElementVisitor() {

      @Override
      public void visitSwitchStatement(@NotNull JsSwitchStatement switchStatement) {
        List<JsCaseDefaultLabel> clauses = switchStatement.getCaseDefaultLabels();
        // Starts at 1 because clause i is judged by the last statement of clause i - 1, and the
        // first clause has nothing above it.
        for (int i = 1; i < clauses.size(); i++) {
          JsCaseDefaultLabel clause = clauses.get(i);
          if (hasFallThroughComment(clause)) {
            continue;
          }
          JsStatement lastStatement = getLastStatement(clauses.get(i - 1));
          // A preceding clause with no statements gives null and is not reported, so stacked
          // labels such as `case 1: case 2:` pass.
          if (lastStatement != null && statementMayCompleteNormally(lastStatement)) {
            // Highlights the clause's first child, falling back to the whole clause when it has
            // none.
            PsiElement problemElement = clause.getFirstChild();
            holder.registerProblem(
                    problemElement != null ? problemElement : clause,
                    JsInspectionBundle.message("js.fall.through.in.switch.statement.problem"),
                    LocalQuickFix.EMPTY_ARRAY
            );
          }
        }
      }
    };
  }

  /**
   * Steps back over whitespace leaves only. The nearest non-whitespace leaf before the clause must
   * itself be a comment matching the pattern; a comment further up, followed by code, does not
   * count.
   */
  private static boolean hasFallThroughComment(@NotNull JsCaseDefaultLabel clause) {
    PsiElement previousLeaf = PsiTreeUtil.prevLeaf(clause, true);

    while (previousLeaf instanceof PsiWhiteSpace) {
      previousLeaf = PsiTreeUtil.prevLeaf(previousLeaf, true);
    }

    return previousLeaf instanceof PsiComment
            && FALL_THROUGH_COMMENT.matcher(previousLeaf.getText()).find();
  }

  /**
   * Returns the last direct child that is a JsStatement, or null if there is none. It is also used
   * to find the body of a label and of a catch section.
   */
  private static @Nullable JsStatement getLastStatement(@NotNull PsiElement parent) {
    JsStatement lastStatement = null;
    for (PsiElement child : parent.getChildren()) {
      if (child instanceof JsStatement) {
        lastStatement = (JsStatement) child;
      }
    }
    return lastStatement;
  }

  /**
   * Errs toward "may complete". `break`, `continue`, `return` and `throw` are the only leaves that
   * end a path, and any statement kind not handled below returns true.
   */
  private static boolean statementMayCompleteNormally(
          @NotNull JsStatement statement
  ) {
    if (statement instanceof JsBreakStatement
            || statement instanceof JsContinueStatement
            || statement instanceof JsReturnStatement
            || statement instanceof JsThrowStatement
    ) {
      return false;
    } else if (statement instanceof JsCodeBlockStatement) {
      return statementListMayCompleteNormally((JsCodeBlockStatement) statement);
    } else if (statement instanceof JsIfStatement) {
      JsIfStatement ifStatement = (JsIfStatement) statement;
      // An `if` without `else`, or without a then branch, may complete. With both it completes
      // unless both branches cannot, e.g. `if (a) return; else throw e;` gives false.
      JsStatement elseStatement = ifStatement.getElseStatement();
      if (elseStatement == null) {
        return true;
      }
      JsStatement thenStatement = ifStatement.getIfStatement();
      if (thenStatement == null) {
        return true;
      }
      return statementMayCompleteNormally(thenStatement)
              || statementMayCompleteNormally(elseStatement);
    } else if (statement instanceof JsTryStatement) {
      return tryStatementMayCompleteNormally((JsTryStatement) statement);
    } else if (statement instanceof JsLoopStatement) {
      return loopMayCompleteNormally((JsLoopStatement) statement);
    } else if (statement instanceof JsLabelStatement) {
      JsStatement labeledStatement = getLastStatement(statement);
      return labeledStatement == null || statementMayCompleteNormally(labeledStatement);
    }
    return true;
  }

  /**
   * One statement that cannot complete makes the whole list false, so `{ foo(); return; bar(); }`
   * gives false.
   */
  private static boolean statementListMayCompleteNormally(
          @NotNull PsiElement statementList
  ) {
    for (PsiElement child : statementList.getChildren()) {
      if (child instanceof JsStatement && !statementMayCompleteNormally((JsStatement) child)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A `finally` that cannot complete decides the result as false. Otherwise a try block that may
   * complete, or any catch body that may complete or is empty, gives true. `try { return a; }
   * catch (e) { throw e; }` gives false.
   */
  private static boolean tryStatementMayCompleteNormally(
          @NotNull JsTryStatement tryStatement
  ) {
    JsStatement finallyBlock = tryStatement.getFinallyBlock();
    if (finallyBlock != null && !statementMayCompleteNormally(finallyBlock)) {
      return false;
    }

    JsStatement tryBlock = tryStatement.getTryBlock();
    if (tryBlock == null || statementMayCompleteNormally(tryBlock)) {
      return true;
    }

    for (JsCatchSection catchSection : tryStatement.getCatchSections()) {
      JsStatement catchBlock = getLastStatement(catchSection);
      if (catchBlock == null || statementMayCompleteNormally(catchBlock)) {
        return true;
      }
    }

    return false;
  }

  /**
   * A loop with a condition other than literal `true` may complete. One with no condition or
   * literal `true` completes only through an unlabeled `break` aimed at it: `while (true) { if (x)
   * break; }` gives true, and `for (;;) { return; }` gives false.
   */
  private static boolean loopMayCompleteNormally(
          @NotNull JsLoopStatement loopStatement
  ) {
    if (loopStatement instanceof JsForeachStatement) {
      return true;
    }

    JsExpression condition = getLoopCondition(loopStatement);

    if (loopStatement instanceof JsDoWhileStatement && condition == null) {
      return true;
    }

    if (condition != null && !isAlwaysTrue(condition)) {
      return true;
    }

    return hasUnlabeledBreakExiting(loopStatement);
  }

  /**
   * When the loop reports no expression for a do-while, the last expression child is used as its
   * condition.
   */
  private static @Nullable JsExpression getLoopCondition(@NotNull JsLoopStatement loopStatement) {
    JsExpression condition = loopStatement.getLoopExpression();
    if (condition == null && loopStatement instanceof JsDoWhileStatement) {
      for (PsiElement child : loopStatement.getChildren()) {
        if (child instanceof JsExpression) {
          condition = (JsExpression) child;
        }
      }
    }
    return condition;
  }

  /**
   * Only the literal `true` counts, so `while (1)` is treated as a loop that may end.
   */
  private static boolean isAlwaysTrue(@NotNull JsExpression expression) {
    return expression instanceof JsLiteralExpression
            && ((JsLiteralExpression) expression).getExpressionVariant(false)
            == JsLiteralExpression.Variant.TRUE;
  }

  /**
   * Walks the whole loop subtree, but a `break` counts only when its nearest enclosing loop or
   * switch is this loop. Breaks that leave a nested switch or loop are ignored.
   */
  private static boolean hasUnlabeledBreakExiting(@NotNull JsLoopStatement loopStatement) {

    for (JsBreakStatement breakStatement
            : SyntaxTraverser.psiTraverser(loopStatement).filter(JsBreakStatement.class)) {
      if (isUnlabeledBreak(breakStatement)
              && PsiTreeUtil.getParentOfType(
              breakStatement,
              JsLoopStatement.class,
              JsSwitchStatement.class
      ) == loopStatement) {
        return true;
      }
    }

    return false;
  }

  /**
   * Decided by text alone. `break` and `break ;` match, while `break outer;` does not.
   */
  private static boolean isUnlabeledBreak(@NotNull JsBreakStatement breakStatement) {
    String text = breakStatement.getText();
    return text.matches("break\\s*;?");
  }
}
