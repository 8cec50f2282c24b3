/*
 * Reports JavaScript switch statements whose shape adds nothing: a switch with no clauses, one
 * with only a default clause, one with a single case, or a case followed by a default where the
 * case body is empty or ends in return or break. The visitor checks each switch that has an
 * expression, picks the first shape that matches, and registers the problem with unused-symbol
 * highlighting. Only the empty-switch report carries a quick fix. That fix deletes the switch,
 * first inserting the expression as its own statement when a scan based on class names says it may
 * have side effects. Helpers also copy clause statements up to the first break into a target, and
 * look for name clashes between moved declarations and those declared beside the switch.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsBreakStatement;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsIfStatement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each visited switch yields at most one problem, because every registration is followed by a
 * return or is the last step.
 */
public final class JsRedundantSwitchInspection extends JsInspection {

  @Override
  public @NotNull PsiElementVisitor createVisitor(final @NotNull ProblemsHolder holder,
                                                  final @NotNull LocalInspectionToolSession session) {
    return new JsElementVisitor() {
      @Override
      public void visitSwitchStatement(final @NotNull JsSwitchStatement switchStatement) {
        JsExpression switchExpression = switchStatement.getExpression();
        // A switch whose expression is null is skipped before any shape is checked.
        if (switchExpression == null) {
          return;
        }
        final List<JsCaseDefaultLabel> clauses = switchStatement.getCaseDefaultLabels();

        if (clauses.isEmpty()) {
          // An empty switch only evaluates its expression. The offered fix removes it and keeps
          // that evaluation when the expression may have side effects.
          final boolean preserveExpression = SimpleSideEffectChecker.mayHaveSideEffects(switchExpression);
          registerOnSwitchKeyword(
            holder,
            switchStatement,
            JsInspectionBundle.message("js.redundant.switch.problems.empty.switch"),
            new RemoveSwitchFix(preserveExpression)
          );
          return;
        }

        // A single case clause whose expression is null falls through to the two-clause check,
        // which needs exactly two clauses, so nothing is reported for it.
        if (clauses.size() == 1) {
          JsCaseDefaultLabel onlyClause = clauses.getFirst();
          if (onlyClause.isDefaultCase()) {
            SimpleSideEffectChecker.mayHaveSideEffects(switchExpression);
            registerOnSwitchKeyword(holder, switchStatement, JsInspectionBundle.message("js.redundant.switch.problems.only.default"), null);
            return;
          }
          if (onlyClause.getExpression() != null) {
            registerOnSwitchKeyword(holder, switchStatement, JsInspectionBundle.message("js.redundant.switch.problems.one.case"), null);
            return;
          }
        }

        // Reached for two or more clauses. For example, case 1: a(); break; default: is reported,
        // while case 1: a(); default: is not, because the case ends in a call.
        if (isCaseThenDefaultWithProperExit(clauses)) {
          registerOnSwitchKeyword(holder, switchStatement, JsInspectionBundle.message("js.redundant.switch.problems.case.then.default"), null);
        }
      }
    };
  }

  /**
   * Highlights the switch's first child rather than the whole statement, and falls back to the
   * statement itself when it has no children.
   */
  private static void registerOnSwitchKeyword(
    final @NotNull ProblemsHolder holder,
    final @NotNull JsSwitchStatement switchStatement,
    final @NotNull String message,
    final LocalQuickFix fix
  ) {
    PsiElement switchKeyword = switchStatement.getFirstChild();
    holder.registerProblem(
      switchKeyword != null ? switchKeyword : switchStatement,
      message,
      ProblemHighlightType.LIKE_UNUSED_SYMBOL,
      fix
    );
  }

  /**
   * True only for exactly two clauses: a case with an expression first and default second. For
   * [default:, case x:] it returns false at the first-index check.
   */
  private static boolean isCaseThenDefaultWithProperExit(final List<JsCaseDefaultLabel> clauses) {
    if (clauses.size() != 2) {
      return false;
    }
    if (clauses.get(0).isDefaultCase()) {
      return false;
    }
    if (!clauses.get(1).isDefaultCase()) {
      return false;
    }

    JsCaseDefaultLabel caseClause = clauses.get(0);
    if (caseClause.getExpression() == null) {
      return false;
    }

    // Only direct statement children count, so a break nested inside an if within the case does
    // not end the clause here.
    final List<JsPsiElement> statements = getChildStatements(caseClause);
    if (statements.isEmpty()) {
      return true;
    }

    // Only the last statement is inspected, so case x: break; a(); ends in a call and gives false.
    JsPsiElement last = statements.getLast();
    if (last instanceof JsReturnStatement) {
      return true;
    }
    if (last instanceof JsBreakStatement) {
      return true;
    }
    return false;
  }

  /**
   * Collects the direct children that are statements, in source order, without descending into
   * nested blocks. An element with no such children gives an empty list.
   */
  private static @NotNull List<JsPsiElement> getChildStatements(final @NotNull PsiElement element) {
    List<JsPsiElement> statements = new ArrayList<>();
    for (PsiElement child : element.getChildren()) {
      if (child instanceof JsStatement) {
        statements.add((JsPsiElement) child);
      }
    }
    return statements;
  }

  /**
   * The search includes the problem element itself (strict is false), so it works whether the
   * problem sits on the switch's first child or on the switch.
   */
  private static @Nullable JsSwitchStatement findSwitch(final @NotNull ProblemDescriptor descriptor) {
    return PsiTreeUtil.getParentOfType(descriptor.getPsiElement(), JsSwitchStatement.class, false);
  }

  /**
   * Builds a statement from the expression's source text plus a semicolon and inserts it into the
   * switch's parent just before the switch node. It must run before the switch is deleted or
   * replaced, since the switch is the insertion anchor.
   */
  private static void preserveSwitchExpressionIfNeeded(
    final @NotNull JsSwitchStatement switchStatement,
    final boolean shouldPreserve
  ) {
    if (!shouldPreserve) {
      return;
    }
    JsExpression expression = switchStatement.getExpression();
    if (expression == null) {
      return;
    }
    JsStatement statement = JSPsiElementFactory.createJSStatement(expression.getText() + ";", switchStatement);
    switchStatement.getParent().getNode().addChild(statement.getNode(), switchStatement.getNode());
  }

  /**
   * Copies statements into target in order and stops at the first break, which is not copied. Each
   * copy goes after the previous one, starting after anchor, or after target's first child when
   * anchor is null. With [a(); b(); break; c();], this adds a(); then b(); and drops both break
   * and c();.
   */
  private static void addStatementsUntilBreak(
    final @NotNull List<JsPsiElement> statements,
    final @NotNull PsiElement target,
    final @Nullable PsiElement anchor
  ) {
    PsiElement lastAdded = anchor != null ? anchor : target.getFirstChild();
    for (JsPsiElement statement : statements) {
      if (statement instanceof JsBreakStatement) {
        return;
      }
      PsiElement copy = statement.copy();
      // A target with no children has no anchor to add after, so the first copy is appended with
      // add instead.
      if (lastAdded == null) {
        lastAdded = target.add(copy);
      }
      else {
        lastAdded = target.addAfter(copy, lastAdded);
      }
    }
  }

  /**
   * Empty means no statements, or a single break; a break followed by anything else is not empty.
   */
  private static boolean isEffectivelyEmptyCase(final @NotNull JsCaseDefaultLabel clause) {
    List<JsPsiElement> statements = getChildStatements(clause);
    return statements.isEmpty() || (statements.size() == 1 && statements.getFirst() instanceof JsBreakStatement);
  }

  /**
   * Judges side effects by PSI class simple names: any call, new, assignment, await or yield node
   * found in the expression tree counts.
   */
  private static final class SimpleSideEffectChecker {
    static boolean mayHaveSideEffects(final @NotNull JsExpression expression) {
      // The traverser visits the root and all its descendants, so in switch (x + f()) the nested
      // call still makes this true.
      for (PsiElement element : SyntaxTraverser.psiTraverser(expression)) {
        if (isDefinitelySideEffectElement(element)) {
          return true;
        }
      }
      return false;
    }

    private static boolean isDefinitelySideEffectElement(final @NotNull PsiElement element) {
      String className = element.getClass().getSimpleName();
      String text = element.getText();

      if (className.contains("CallExpression")) {
        return true;
      }
      if (className.contains("NewExpression")) {
        return true;
      }
      if (className.contains("AssignmentExpression")) {
        return true;
      }
      if (className.contains("AwaitExpression")) {
        return true;
      }
      if (className.contains("YieldExpression")) {
        return true;
      }

      // Prefix and postfix nodes count only when their text holds ++ or --, or starts with delete
      // and a space, so -x and !x are treated as free of side effects.
      if (className.contains("PrefixExpression") || className.contains("PostfixExpression")) {
        return text.startsWith("++") || text.startsWith("--") || text.contains("++") || text.contains("--") || text.startsWith("delete ");
      }

      return false;
    }
  }

  /**
   * Flags a possible clash when a variable, class or function name declared in the moved
   * statements is also declared by another statement in the nearest enclosing code block.
   */
  private static final class SimpleScopeConflictChecker {
    static boolean hasPossibleScopeConflicts(
      final @NotNull List<JsPsiElement> movedStatements,
      final @NotNull JsSwitchStatement switchStatement
    ) {
      Set<String> movedNames = new HashSet<>();
      for (JsPsiElement statement : movedStatements) {
        collectTopLevelBlockScopedNames(statement, movedNames);
      }
      if (movedNames.isEmpty()) {
        return false;
      }

      Set<String> surroundingNames = new HashSet<>();
      // getParentOfType is strict here, so the search starts above the switch, and no enclosing
      // block means no conflict.
      JsCodeBlockStatement statementList = PsiTreeUtil.getParentOfType(switchStatement, JsCodeBlockStatement.class);
      if (statementList == null) {
        return false;
      }

      List<JsPsiElement> statements = getChildStatements(statementList);
      for (JsPsiElement sibling : statements) {
        // The switch is skipped by identity so that its own clauses are not counted as surrounding
        // names.
        if (sibling == switchStatement) {
          continue;
        }
        collectTopLevelBlockScopedNames(sibling, surroundingNames);
      }

      // After retainAll the set holds the shared names. For moved {a, b} and surrounding {b, c},
      // {b} remains, so a conflict is reported.
      movedNames.retainAll(surroundingNames);
      return !movedNames.isEmpty();
    }

    private static void collectTopLevelBlockScopedNames(final @NotNull PsiElement root, final @NotNull Set<String> out) {
      for (PsiElement element : SyntaxTraverser.psiTraverser(root)) {
        if (element != root && element instanceof JsCodeBlockStatement) {
          continue;
        }

        // Each declared variable adds its own name, and the continue keeps the declaration node
        // out of the class and function check below.
        if (element instanceof JsVariableDeclarationStatement varStatement) {
          for (JsVariable variable : varStatement.getVariables()) {
            addName(variable, out);
          }
          continue;
        }

        if (element instanceof JsClass || element instanceof JsFunction) {
          addName((PsiNamedElement) element, out);
        }
      }
    }

    /**
     * Null or empty names are dropped so they can never count as a clash.
     */
    private static void addName(final @NotNull PsiNamedElement namedElement, final @NotNull Set<String> out) {
      String name = namedElement.getName();
      if (name != null && !name.isEmpty()) {
        out.add(name);
      }
    }
  }

  /**
   * Deletes the switch. When preserveExpression is set, it first keeps the expression as a
   * statement, so f() in switch (f()) {} still runs.
   */
  private static final class RemoveSwitchFix implements LocalQuickFix {
    private final boolean preserveExpression;

    private RemoveSwitchFix(final boolean preserveExpression) {
      this.preserveExpression = preserveExpression;
    }

    @Override
    public @Nls @NotNull String getFamilyName() {
      return preserveExpression ? "Remove switch but keep expression evaluation" : "Remove redundant switch";
    }

    @Override
    public void applyFix(final @NotNull Project project, final @NotNull ProblemDescriptor descriptor) {
      JsSwitchStatement switchStatement = findSwitch(descriptor);
      // Returns quietly when no switch encloses the problem element.
      if (switchStatement == null) {
        return;
      }
      preserveSwitchExpressionIfNeeded(switchStatement, preserveExpression);
      switchStatement.delete();
    }
  }

  /**
   * Replaces a switch holding only a default clause with that clause's statements up to the first
   * break, optionally keeping the expression's evaluation in front of them.
   */
  private static final class UnwrapDefaultSwitchFix implements LocalQuickFix {
    private final boolean preserveExpression;

    private UnwrapDefaultSwitchFix(final boolean preserveExpression) {
      this.preserveExpression = preserveExpression;
    }

    @Override
    public @Nls @NotNull String getFamilyName() {
      return preserveExpression ? "Unwrap default branch and keep expression evaluation" : "Unwrap default branch";
    }

    @Override
    public void applyFix(final @NotNull Project project, final @NotNull ProblemDescriptor descriptor) {
      JsSwitchStatement switchStatement = findSwitch(descriptor);
      if (switchStatement == null) {
        return;
      }

      final List<JsCaseDefaultLabel> clauses = switchStatement.getCaseDefaultLabels();
      // The shape is checked again when the fix runs; anything other than one default clause
      // leaves the code unchanged.
      if (clauses.size() != 1 || !clauses.getFirst().isDefaultCase()) {
        return;
      }

      JsCaseDefaultLabel defaultClause = clauses.getFirst();
      // The statements are gathered before any edit, so they refer to the clause's original
      // children.
      List<JsPsiElement> statements = getChildStatements(defaultClause);

      // The expression statement is added just before the switch, before the switch is deleted or
      // replaced.
      preserveSwitchExpressionIfNeeded(switchStatement, preserveExpression);

      // A default that is empty or holds only a break has nothing to move, so the switch is just
      // deleted.
      if (isEffectivelyEmptyCase(defaultClause)) {
        switchStatement.delete();
        return;
      }

      // On a name clash, the statements go into a new block that replaces the switch, so their
      // declarations stay in their own scope.
      if (SimpleScopeConflictChecker.hasPossibleScopeConflicts(statements, switchStatement)) {
        final JsCodeBlockStatement block = JSPsiElementFactory.createJSStatement("{}", switchStatement, JsCodeBlockStatement.class);
        addStatementsUntilBreak(statements, block, null);
        switchStatement.replace(block);
        return;
      }

      // Otherwise the statements are inserted into the parent right after the switch, in order,
      // before it is deleted. For switch (x) { default: a(); break; } this leaves a(); in its
      // place.
      PsiElement parent = switchStatement.getParent();
      addStatementsUntilBreak(statements, parent, switchStatement);
      switchStatement.delete();
    }
  }

  /**
   * Rewrites a single-case switch, or a case followed by default, into an if with strict equality.
   * The case body becomes the then branch and the default body the else branch.
   */
  private static final class ReplaceSwitchWithIfFix implements LocalQuickFix {
    @Override
    public @Nls @NotNull String getFamilyName() {
      return "Replace switch with if";
    }

    @Override
    public void applyFix(final @NotNull Project project, final @NotNull ProblemDescriptor descriptor) {
      JsSwitchStatement switchStatement = findSwitch(descriptor);
      if (switchStatement == null) {
        return;
      }
      JsExpression switchExpression = switchStatement.getExpression();
      if (switchExpression == null) {
        return;
      }

      List<JsCaseDefaultLabel> clauses = switchStatement.getCaseDefaultLabels();
      if (clauses.isEmpty()) {
        return;
      }

      JsCaseDefaultLabel caseClause = clauses.getFirst();
      JsCaseDefaultLabel defaultClause = null;
      // One clause must be a case, two must be a case then a default, and any other count leaves
      // the code alone.
      if (clauses.size() == 1) {
        if (caseClause.isDefaultCase()) {
          return;
        }
      }
      else if (clauses.size() == 2) {
        if (clauses.getFirst().isDefaultCase() || !clauses.get(1).isDefaultCase()) {
          return;
        }
        caseClause = clauses.get(0);
        defaultClause = clauses.get(1);
      }
      else {
        return;
      }

      JsExpression caseExpression = caseClause.getExpression();
      if (caseExpression == null) {
        return;
      }

      // For switch (k) { case 1: a(); break; default: b(); } this gives if (k === 1) {} else {},
      // and a(); and b(); are copied into the branches next.
      String ifText = "if (" + switchExpression.getText() + " === " + caseExpression.getText() + ") {}";
      if (defaultClause != null) {
        ifText += " else {}";
      }

      JsIfStatement ifStatement = JSPsiElementFactory.createJSStatement(ifText, switchStatement, JsIfStatement.class);
      JsStatement thenBranch = ifStatement.getIfStatement();
      // If the parsed if has no then branch, the fix stops before touching the switch.
      if (thenBranch == null) {
        return;
      }

      List<JsPsiElement> statements = getChildStatements(caseClause);
      addStatementsUntilBreak(statements, thenBranch, null);

      if (defaultClause != null) {
        JsStatement elseBranch = ifStatement.getElseStatement();
        // When no else branch is found, the default statements are left out.
        if (elseBranch != null) {
          List<JsPsiElement> defaultClauseStatements = getChildStatements(defaultClause);
          addStatementsUntilBreak(defaultClauseStatements, elseBranch, null);
        }
      }

      // The switch is replaced only after both branches are filled, so any earlier return leaves
      // the source unchanged.
      switchStatement.replace(ifStatement);
    }
  }
}
