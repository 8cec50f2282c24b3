/*
 * Base class for this plugin's JavaScript inspections: subclasses supply a JsElementVisitor
 * through createVisitor, and buildVisitor wraps it in a plain PsiElementVisitor that hands every
 * visited element to it via accept, so each element reaches the matching visitXxx method. The
 * short name comes from the concrete class name, the group from the bundle, and reported problems
 * are tied to the nearest enclosing JsPsiElement. File-level checking through checkFile is closed
 * off, so all work must go through the visitor.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public abstract class JsInspection extends LocalInspectionTool {
	protected abstract @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session);

	/**
	 * Overwritten on each buildVisitor call, so it holds the flag from the most recent call, for
	 * subclasses to read.
	 */
	protected boolean myOnTheFly;

	@Override
	public @NotNull String getShortName() {
		return calcShortNameFromClass(getClass());
	}

	@Override
	public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, final boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
		// Stored before createVisitor runs, so a subclass can already read the flag while building
		// its visitor.
		myOnTheFly = isOnTheFly;
		// Use createVisitor in subclass!!
		final PsiElementVisitor jsVisitor = createVisitor(holder, session);
		return new PsiElementVisitor() {
			@Override
			public void visitElement(final @NotNull PsiElement element) {
				// accept double-dispatches, so a JsElementVisitor override such as
				// visitSwitchStatement receives the element without any type checks here.
				element.accept(jsVisitor);
			}
		};
	}

	@Override
	public boolean isEnabledByDefault() {
		return true;
	}

	@Override
	public String @NotNull [] getGroupPath() {
		return new String[]{"group.path.javascript", getGroupDisplayName()};
	}

	@Override
	public PsiNamedElement getProblemElement(@NotNull final PsiElement psiElement) {

		// The non-strict lookup returns psiElement itself when it is already a JsPsiElement;
		// otherwise the closest such ancestor.
		final JsPsiElement namedParent = PsiTreeUtil.getNonStrictParentOfType(psiElement, JsPsiElement.class);
		if (namedParent != null) {
			return namedParent;
		} else {
			return super.getProblemElement(psiElement);
		}
	}

	public @NotNull String getGroupDisplayName() {
		return JsInspectionBundle.message("js.inspection.group.name");
	}

	/**
	 * @noinspection deprecation
	 */
	@Override
	@Contract(value = "_, _, _ -> fail", pure = true)
	public final ProblemDescriptor @NotNull [] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
		// With assertions off this falls through and returns an empty array, so nothing is
		// reported.
		assert false : "should not be called, use visitFile in createVisitor instead";
		return ProblemDescriptor.EMPTY_ARRAY;
	}

	public static @NotNull String calcShortNameFromClass(@NotNull Class<?> aClass) {
		String name;
		// Any name containing '$' (an anonymous or nested class) is replaced by its superclass's
		// name, repeatedly, until a top-level name remains.
		for (name = aClass.getName(); name.indexOf('$') != -1; name = aClass.getName()) {
			aClass = aClass.getSuperclass();
		}
		// For com.obriro.javascript.inspections.JsNestedSwitchInspection this yields
		// JsNestedSwitchInspection, which is then passed to InspectionProfileEntry.getShortName.
		name = name.substring(name.lastIndexOf('.') + 1);
		return InspectionProfileEntry.getShortName(name);
	}
}
