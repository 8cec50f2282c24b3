/*
 * Reports `this` expressions inside nested functions whose `this` may differ from the enclosing
 * function's, when that enclosing function is a class method or itself reads fields through
 * `this`. The per-file visitor passes each function it sees to processFunction at most once.
 * processFunction walks the function body with a recursive visitor that keeps a stack of states,
 * tracking the current nested function and whether its `this` still matches the outer one. The two
 * sets belong to the per-file visitor and are shared by every processFunction call it makes.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.inspections.utils.BasePsiTreeUtil;
import com.obriro.javascript.inspections.utils.JsRecursiveElementVisitor;
import com.obriro.javascript.inspections.utils.ThisUsageAnalyzer;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class JsPotentiallyInvalidUsageOfThisInspection extends JsInspection {
	@Override
	protected @NotNull PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder,
			@NotNull final LocalInspectionToolSession session) {
		return new JsElementVisitor() {
			// Shared by all analyzed outer functions, so a `this` nested in several of them is
			// reported only once.
			private final Set<JsThisExpression> processedExpressions = new HashSet<>();
			private final Set<JsFunction> processedFunctions = new HashSet<>();

			private void processOnce(@NotNull JsFunction function) {
				// Set.add returns false for a function already seen, so a function reaching both
				// visit methods is analyzed once.
				if (processedFunctions.add(function)) {
					processFunction(function, holder, processedExpressions);
				}
			}

			@Override
			public void visitFunctionExpression(@NotNull JsFunctionExpression node) {
				processOnce(node);
			}

			@Override
			public void visitFunction(@NotNull JsFunction node) {
				processOnce(node);
			}
		};
	}

	private static void processFunction(
			@NotNull final JsFunction outerFunction,
			@NotNull final ProblemsHolder holder,
			@NotNull final Set<JsThisExpression> processedExpressions) {
		final boolean outerIsClassMethod = BasePsiTreeUtil.isClassMethodDeclaration(outerFunction);
		final Set<String> referencedOuterThisFields = ThisUsageAnalyzer.collectReferencedThisFields(outerFunction);
		// A plain function that reads no `this` fields gives a nested `this` nothing to be
		// mistaken for.
		if (!outerIsClassMethod && referencedOuterThisFields.isEmpty()) {
			return;
		}

		outerFunction.acceptChildren(new JsRecursiveElementVisitor() {
			// Starts as the outer function, so a `this` directly in its body is never reported.
			private JsFunction currentFunction = outerFunction;
			private boolean sameThisAsOuter = true;
			private boolean thisContextExplicitlyDeclared = false;
			private final Deque<State> stack = new ArrayDeque<>();

			@Override
			public void visitThisExpression(@NotNull JsThisExpression node) {
				boolean insideNestedFunction = currentFunction != outerFunction;

				// In class methods any `this` member access counts; otherwise shouldReportThis
				// decides against the fields collected from the outer function.
				boolean looksLikeOuterThisUsage = outerIsClassMethod
						? ThisUsageAnalyzer.isThisMemberAccess(node)
						: ThisUsageAnalyzer.shouldReportThis(node, referencedOuterThisFields);

				if (insideNestedFunction &&
						!sameThisAsOuter &&
						!thisContextExplicitlyDeclared &&
						looksLikeOuterThisUsage &&
						processedExpressions.add(node)) {
					holder.registerProblem(node,
							JsInspectionBundle.message("js.inspections.potentially.invalid.this.problem.descriptor"),
							LocalQuickFix.EMPTY_ARRAY);
				}

				super.visitThisExpression(node);
			}

			@Override
			public boolean enterJSFunction(@NotNull JsFunction function) {
				// Saved so exitJsFunction can restore it; enter and exit calls must pair.
				stack.push(new State(currentFunction, sameThisAsOuter, thisContextExplicitlyDeclared));
				boolean parentHasOuterThis = sameThisAsOuter;
				currentFunction = function;
				// A nested function keeps the outer 'this' only if every enclosing function does too
				sameThisAsOuter = parentHasOuterThis && ThisUsageAnalyzer.isSameThisAsOuter(function);
				// Unlike sameThisAsOuter, this flag comes from the current function alone and is
				// not inherited.
				thisContextExplicitlyDeclared = ThisUsageAnalyzer.hasExplicitThisContext(function);
				return true;
			}

			@Override
			public void exitJsFunction(@NotNull JsFunction function) {
				// Example: method, then arrow (same `this`), then function expression (different);
				// leaving the expression restores the arrow's true.
				final State previous = stack.pop();
				currentFunction = previous.function;
				sameThisAsOuter = previous.sameThisAsOuter;
				thisContextExplicitlyDeclared = previous.thisContextExplicitlyDeclared;
			}

			private final class State {
				private final JsFunction function;
				private final boolean sameThisAsOuter;
				private final boolean thisContextExplicitlyDeclared;

				private State(@NotNull JsFunction function, boolean sameThisAsOuter, boolean thisContextExplicitlyDeclared) {
					this.function = function;
					this.sameThisAsOuter = sameThisAsOuter;
					this.thisContextExplicitlyDeclared = thisContextExplicitlyDeclared;
				}
			}
		});
	}
}
