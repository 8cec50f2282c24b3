/*
 * Reports every switch statement that has another switch among its ancestors; the outermost switch
 * is never reported. Each nested level is reported separately, so three nested switches yield two
 * problems.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JsNestedSwitchInspection extends JsInspection {
	@Override
	protected @NotNull
	PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
		return new JsElementVisitor() {
			@Override
			public void visitSwitchStatement(@NotNull JsSwitchStatement jsSwitchStatement) {
				// With strict set to true the switch itself is not matched. The search is not
				// bounded by functions, so a switch inside a function declared within a case is
				// also reported.
				JsSwitchStatement parentSwitchStatement = PsiTreeUtil.getParentOfType(jsSwitchStatement, JsSwitchStatement.class, true);
				if (parentSwitchStatement != null) {
					holder.registerProblem(jsSwitchStatement, JsInspectionBundle.message("js.nested.switch.error.string"), LocalQuickFix.EMPTY_ARRAY);
				}
			}
		};
	}
}
