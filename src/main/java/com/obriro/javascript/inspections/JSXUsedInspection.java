/*
 * Flags every JSX expression the visitor reaches, one problem per JsXmlLiteralExpression, using a
 * bundle message and no quick fixes.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsXmlLiteralExpression;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * 用于检查 JSX 语法的检查工具
 * 该工具用于标记代码中出现的 JSX 语法
 */
public class JSXUsedInspection extends JsInspection {

  @Override
  @NotNull
  protected PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new JsElementVisitor() {
      @Override
      public void visitXmlLiteralExpression(@NotNull JsXmlLiteralExpression node) {
        // No condition is checked, so any JSX literal in the file is reported, including nested
        // ones if the visitor reaches them.
        holder.registerProblem(node, JsInspectionBundle.message("jsx.syntax.used.description"), LocalQuickFix.EMPTY_ARRAY);
      }
    };
  }
}
