/*
 * Reports a plain name in a definition expression when every target it resolves to is itself a
 * definition expression, meaning no declaration for the name was found. The visitor checks each
 * reference expression, then uses the nearest enclosing switch, function or loop to decide the
 * scope. A name whose nearest such element is a switch is skipped. A name with none of them is
 * checked only while checkGlobalDefinitions is set. That flag is bound to a checkbox in the
 * options pane and can also be loaded by readSettings from stored settings, and problems default
 * to weak warnings.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsLoopStatement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class JsUndeclaredVariableInspection extends JsInspection {
    /**
     * Public so the options pane checkbox can bind it by its field name; when false, definitions
     * outside any function, loop or switch go unreported.
     */
    public boolean checkGlobalDefinitions = true;

    @Override
    @NotNull
    protected PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {

            @Override
            public void visitReferenceExpression(@NotNull JsReferenceExpression node) {
                PsiElement parentElement = node.getParent();
                // Only unqualified names whose parent is a definition expression go on to the
                // scope and resolve checks.
                if (!(parentElement instanceof JsCallExpression) && node.getQualifier() == null
                        && parentElement instanceof JsDefinitionExpression) {
                    // undeclared variable
                    JsPsiElement element = PsiTreeUtil.getParentOfType(node, JsSwitchStatement.class, JsFunction.class, JsLoopStatement.class);
                    // global definitions are checked only when enabled; switch statements are never checked
                    if ((element != null || checkGlobalDefinitions) && !(element instanceof JsSwitchStatement)) {

                        // Stays true only if every resolve target is a definition expression; with
                        // no resolve results the loop never runs, so a name that resolves to
                        // nothing is reported too.
                        boolean varReferenceWithoutVar = true;

                        // All candidate targets are collected, so a single target of another kind
                        // among several definitions clears the flag and stops the report.
                        ResolveResult[] resolveResults = node.multiResolve(false);
                        for (ResolveResult r : resolveResults) {
                            PsiElement resolveResult = r.getElement();
                            if (!(resolveResult instanceof JsDefinitionExpression)) {
                                varReferenceWithoutVar = false;
                                break;
                            }
                        }
                        if (varReferenceWithoutVar) {
                            // The problem is anchored on the name element, and without one nothing
                            // is registered.
                            PsiElement nameIdentifier = node.getReferencePsiElement();
                            if (nameIdentifier != null) {
                                final List<LocalQuickFix> fixes = new LinkedList<>();

                                holder.registerProblem(nameIdentifier,
                                        JsInspectionBundle.message("js.undeclared.var.name.message", node.getReferenceName()),
                                        ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                                        fixes.isEmpty() ? null : fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
                            }
                        }
                    }
                }
                // Hands the node on to the base visitor's handling after the check, whether or not
                // a problem was registered.
                super.visitReferenceExpression(node);
            }
        };
    }

    @NotNull
    public OptPane getOptionsPane() {
        return OptPane.pane(
                OptPane.checkbox("checkGlobalDefinitions", JsInspectionBundle.message("js.undeclared.var.option.check.global.definitions"))
        );
    }

    @NotNull
    @Override
    public HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.WEAK_WARNING;
    }

    @Override
    public void readSettings(@NotNull Element node) {
        // The base class loads its own settings first. Afterwards only option elements named
        // myCheckGlobalDefinitions override the field; for example, a value of "false" turns
        // global checks off. A value other than "true" (case-insensitive), including a missing
        // one, also parses to false.
        super.readSettings(node);

        List<Element> children = node.getChildren().stream().filter(option -> "option".equals(option.getName())).toList();
        for (Element child : children) {
            if (StringUtil.equals(child.getAttributeValue("name"), "myCheckGlobalDefinitions")) {
                checkGlobalDefinitions = Boolean.parseBoolean(child.getAttributeValue("value"));
            }
        }
    }
}
