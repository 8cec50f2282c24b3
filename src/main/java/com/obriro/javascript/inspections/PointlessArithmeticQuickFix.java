/*
 * Replaces a flagged binary expression in the editor document with the simplified text from
 * PointlessArithmeticUtil, for example turning "x * 1" into "x". The edit goes through the
 * Document rather than the PSI tree. The document is therefore unblocked first and committed
 * afterwards so the PSI catches up. If any piece along the way is missing, the fix does nothing.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsBinaryExpression;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Provides a quick-fix action for simplifying redundant arithmetic expressions.
 */
public final class PointlessArithmeticQuickFix implements LocalQuickFix {

  /**
   * Returns the inspection family name used by IntelliJ IDEA.
   */
  @NotNull
  @Override
  public String getFamilyName() {
    return JsInspectionBundle.message("js.pointless.arithmetic.expression.quickfix.family.name");
  }

  /**
   * Applies the quick-fix by replacing the inspected expression with its simplified text.
   */
  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    if (!(element instanceof JsBinaryExpression binaryExpression)) {
      return;
    }

    String replacementText = PointlessArithmeticUtil.calculateReplacement(binaryExpression);
    if (replacementText == null) {
      return;
    }

    PsiFile containingFile = binaryExpression.getContainingFile();
    if (containingFile == null || !containingFile.isValid()) {
      return;
    }

    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
    Document document = documentManager.getDocument(containingFile);
    if (document == null) {
      return;
    }

    // Pending PSI-based operations can leave the document blocked, and changing a blocked document
    // throws, so this call has to come before replaceString.
    documentManager.doPostponedOperationsAndUnblockDocument(document);

    TextRange range = binaryExpression.getTextRange();
    // Skips the edit when the element's range no longer fits inside the current document text.
    if (range.getStartOffset() < 0 || range.getEndOffset() > document.getTextLength()) {
      return;
    }

    document.replaceString(range.getStartOffset(), range.getEndOffset(), replacementText);
    // Commits so the PSI tree reflects the replaced text for whatever runs next.
    documentManager.commitDocument(document);
  }
}
