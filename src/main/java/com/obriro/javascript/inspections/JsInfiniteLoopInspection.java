package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsBreakStatement;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsContinueStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsForStatement;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsIfStatement;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsLoopStatement;
import com.obriro.javascript.psi.js.JsPrefixExpression;
import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.obriro.javascript.psi.js.JsThrowStatement;
import com.obriro.javascript.psi.js.JsWhileStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Inspection that detects infinite loops in JavaScript code.
 * <p>
 * Reports while and for loops whose condition is always true (or, for a for loop,
 * missing) and whose body contains neither a reachable break exiting the loop
 * nor a return statement.
 */
public class JsInfiniteLoopInspection extends JsInspection {
	@NotNull
	@Override
	protected PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
		return new JsElementVisitor() {
			@Override
			public void visitForStatement(@NotNull JsForStatement statement) {
				if (isInfiniteLoop(statement)) {
					holder.registerProblem(statement, JsInspectionBundle.message("infinite.loop.error.string"), LocalQuickFix.EMPTY_ARRAY);
				}
			}

			@Override
			public void visitWhileStatement(@NotNull JsWhileStatement statement) {
				if (isInfiniteLoop(statement)) {
					holder.registerProblem(statement, JsInspectionBundle.message("infinite.loop.error.string"), LocalQuickFix.EMPTY_ARRAY);
				}
			}

			/**
			 * Checks whether a loop statement represents an infinite loop.
			 * <p>
			 * A loop is considered infinite if:
			 * <ul>
			 *   <li>The loop contains no reachable break exiting it and no return statement</li>
			 *   <li>AND the loop condition is always true, or a for loop has no condition</li>
			 * </ul>
			 */
			private boolean isInfiniteLoop(@NotNull JsLoopStatement loop) {
				if (hasExitingBreak(loop)) return false;
				if (containsReturnOrYield(loop)) return false;
				if (isConditionAlwaysTrue(loop)) return true;
				// A for loop with no condition, such as "for (;;)", never reaches
				// isConditionAlwaysTrue's literal checks, which is why it is handled separately
				// here.
				if (loop instanceof JsForStatement && ((JsForStatement) loop).getExpression() == null) {
					return true;
				}
				return false;
			}

			/**
			 * Checks if the loop contains a break statement that exits this loop.
			 * <p>
			 * A break statement is considered to exit this loop if:
			 * <ul>
			 *   <li>It is directly contained within this loop (not inside a nested loop or switch)</li>
			 *   <li>It will actually be executed (not after an unconditional jump statement)</li>
			 * </ul>
			 */
			private boolean hasExitingBreak(@NotNull JsLoopStatement loop) {
				// The traversal also descends into nested loops, switches and functions;
				// getExitedStatement filters those breaks out by requiring the nearest enclosing
				// loop or switch to be this loop.
				Collection<JsBreakStatement> breaks = SyntaxTraverser.psiTraverser(loop).filter(JsBreakStatement.class).toList();
				for (JsBreakStatement breakStatement : breaks) {
					// Labels are not considered, so "break outer;" inside a nested loop counts as
					// exiting the nested loop, not this one.
					JsStatement exitedStatement = getExitedStatement(breakStatement);
					if (exitedStatement != null &&
							exitedStatement == loop &&
							isBreakReachable(breakStatement)) {
						return true;
					}
				}
				return false;
			}

			/**
			 * Finds which statement the break statement exits from.
			 * <p>
			 * In JavaScript, a break statement exits the nearest enclosing
			 * loop or switch statement.
			 */
			@Nullable
			private JsStatement getExitedStatement(@NotNull JsBreakStatement breakStatement) {
				return PsiTreeUtil.getParentOfType(breakStatement, JsLoopStatement.class, JsSwitchStatement.class);
			}

			/**
			 * Checks if a break statement is actually reachable during execution.
			 * <p>
			 * A break is reachable if the statement preceding it can complete normally
			 * (without throwing an exception or jumping elsewhere).
			 */
			private boolean isBreakReachable(@NotNull JsBreakStatement breakStatement) {
				// Only the immediately preceding sibling statement is checked, so "return; foo();
				// break;" still counts as reachable.
				PsiElement prevSibling = PsiTreeUtil.getPrevSiblingOfType(breakStatement, JsStatement.class);
				if (prevSibling == null) return true;
				return statementMayCompleteNormally(prevSibling);
			}

			/**
			 * Checks if the ancestor element strictly contains the descendant.
			 */
			private boolean isAncestor(@NotNull PsiElement ancestor, @NotNull PsiElement descendant) {
				return PsiTreeUtil.isAncestor(ancestor, descendant, true);
			}

			/**
			 * Checks if the given statement contains a return statement or a yield.
			 */
			private boolean containsReturnOrYield(@Nullable JsStatement body) {
				if (body == null) return false;
				// Returns and yields inside nested function declarations or expressions are counted
				// too, so a loop whose body only defines a function that returns is never reported.
				return !SyntaxTraverser.psiTraverser(body)
						.filter(e -> e instanceof JsReturnStatement || PsiUtilCore.getElementType(e) == JsTokenType.YIELD_KEYWORD)
						.toList()
						.isEmpty();
			}

			/**
			 * Checks if the loop condition is always evaluated to true.
			 * For example, {@code while (true)} is always true.
			 */
			private boolean isConditionAlwaysTrue(@NotNull JsLoopStatement loop) {
				JsExpression condition = getLoopCondition(loop);
				if (condition == null) return false;
				if (isLiteralTrue(condition)) return true;
				if (isConstantTrueExpression(condition)) return true;
				return false;
			}

			/**
			 * Extracts the condition expression from a while or for loop.
			 * Returns null for other kinds of loops.
			 */
			@Nullable
			private JsExpression getLoopCondition(@NotNull JsLoopStatement loop) {
				if (loop instanceof JsWhileStatement) {
					return ((JsWhileStatement) loop).getExpression();
				} else if (loop instanceof JsForStatement) {
					return ((JsForStatement) loop).getExpression();
				}
				return null;
			}

			/**
			 * Checks if the expression is a literal boolean {@code true}.
			 */
			private boolean isLiteralTrue(@Nullable JsExpression expression) {
				return expression instanceof JsLiteralExpression &&
						((JsLiteralExpression) expression).getExpressionVariant(false) == JsLiteralExpression.Variant.TRUE;
			}

			/**
			 * Checks if the expression is a constant expression that evaluates to true.
			 * <p>
			 * Handles simple cases like:
			 * <ul>
			 *   <li>{@code true}</li>
			 *   <li>{@code !false}</li>
			 * </ul>
			 */
			private boolean isConstantTrueExpression(@NotNull JsExpression expression) {
				if (isLiteralTrue(expression)) return true;

				// !false -> true
				if (expression instanceof JsPrefixExpression jsPrefixExpression &&
						JsTokenType.EXCL.equals(jsPrefixExpression.getOperationElementType()) &&
						isLiteralFalse((JsExpression) jsPrefixExpression.getLastChild())) {
					return true;
				}
				return false;
			}

			/**
			 * Checks if the expression is a literal boolean {@code false}.
			 */
			private boolean isLiteralFalse(@Nullable JsExpression expression) {
				return expression instanceof JsLiteralExpression &&
						((JsLiteralExpression) expression).getExpressionVariant(false) == JsLiteralExpression.Variant.FALSE;
			}

			/**
			 * Checks if the loop body can complete its execution normally
			 * (i.e., reach the end without throwing or hitting control flow statements).
			 */
			private boolean canBodyCompleteNormally(@Nullable JsStatement body) {
				if (body == null) return true;
				return statementMayCompleteNormally(body);
			}

			/**
			 * Determines if a statement can complete normally.
			 * <p>
			 * This method analyzes the structure of the statement to determine
			 * whether execution could reach the end of the statement without
			 * encountering return, throw, break, or continue statements in all paths.
			 */
			private boolean statementMayCompleteNormally(@Nullable PsiElement statement) {
				if (statement == null) return true;
				if (statement instanceof JsReturnStatement ||
						statement instanceof JsThrowStatement ||
						statement instanceof JsBreakStatement ||
						statement instanceof JsContinueStatement) {
					return false;
				}
				if (statement instanceof JsCodeBlockStatement) {
					JsCodeBlockStatement block = (JsCodeBlockStatement) statement;
					for (PsiElement child : block.getChildren()) {
						if (child instanceof JsStatement) {
							if (!statementMayCompleteNormally(child)) {
								return false;
							}
						}
					}
					return true;
				}
				if (statement instanceof JsIfStatement) {
					JsIfStatement ifStatement = (JsIfStatement) statement;
					// An if without else may still skip its then-branch, so it can always
					// complete normally.
					JsStatement thenBranch = ifStatement.getIfStatement();
					JsStatement elseBranch = ifStatement.getElseStatement();
					boolean thenCompletes = statementMayCompleteNormally(thenBranch);
					if (elseBranch == null) {
						return true;
					}
					boolean elseCompletes = statementMayCompleteNormally(elseBranch);
					// The if completes normally when either branch can, since either branch may
					// run.
					return thenCompletes || elseCompletes;
				}
				if (statement instanceof JsLoopStatement) {
					JsLoopStatement loop = (JsLoopStatement) statement;
					JsExpression condition = getLoopCondition(loop);
					// Loops with a non-constant condition, or a for loop with no condition, are
					// treated as able to complete normally.
					if (condition != null && isConditionAlwaysTrue(loop)) {
						return hasExitingBreak(loop);
					}
					return true;
				}
				if (statement instanceof JsSwitchStatement) {
					return switchMayCompleteNormally((JsSwitchStatement) statement);
				}
				return true;
			}

			/**
			 * Determines if a switch statement can complete normally.
			 * <p>
			 * A switch statement can complete normally if:
			 * <ul>
			 *   <li>It has no clauses or no default case</li>
			 *   <li>The last statement in the last clause can complete normally</li>
			 * </ul>
			 */
			private boolean switchMayCompleteNormally(@NotNull JsSwitchStatement switchStatement) {
				List<JsCaseDefaultLabel> cases = switchStatement.getCaseDefaultLabels();
				if (cases.isEmpty()) return true;
				boolean hasDefault = false;
				for (JsCaseDefaultLabel clause : cases) {
					if (clause.isDefaultCase()) {
						hasDefault = true;
						break;
					}
				}
				// Without a default clause some value may match no case, so the switch can always
				// fall out of its end.
				if (!hasDefault) return true;
				JsCaseDefaultLabel lastClause = cases.get(cases.size() - 1);
				// Only the last clause is examined, on the assumption that earlier clauses fall
				// through into it.
				PsiElement[] statements = lastClause.getChildren();
				// function declarations at the end of the clause are skipped
				for (int i = statements.length - 1; i >= 0; i--) {
					if (!(statements[i] instanceof JsFunction)) {
						if (statements[i] instanceof JsBreakStatement) {
							return true;
						}
						if (statements[i] instanceof JsStatement) {
							return statementMayCompleteNormally(statements[i]);
						}
						break;
					}
				}
				return true;
			}
		};
	}
}
