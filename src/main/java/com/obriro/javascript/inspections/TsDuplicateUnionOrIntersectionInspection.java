/*
 * Reports repeated members of TypeScript union or intersection types. The visitor passes each
 * composite type node to checkCompositeType, which collects that node's direct scalar-type
 * children as operands. It then walks the operands in source order, keeping a list of first
 * occurrences. Each operand is matched against that list with a recursive structural comparison,
 * and only a later copy is reported, so the first occurrence stays unmarked.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.ts.TsCompositeType;
import com.obriro.javascript.psi.ts.TsScalarType;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsDuplicateUnionOrIntersectionInspection extends JsInspection {
  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new JsElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        super.visitElement(element);
        if (element instanceof TsCompositeType) {
          checkCompositeType((TsCompositeType)element, holder);
        }
      }
    };
  }

  private static final class CompositeTypeUtil {
    private static @NotNull List<PsiElement> getDirectTypeOperands(@NotNull TsCompositeType compositeType) {
      List<PsiElement> result = new ArrayList<>();
      // Only direct children are scanned, and any child that is not a TsScalarType is skipped, so
      // members of a nested composite type are not collected here.
      for (PsiElement child = compositeType.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (isTypeOperand(child)) result.add(child);
      }
      return result;
    }

    private static boolean isTypeOperand(@NotNull PsiElement element) {
      return element instanceof TsScalarType;
    }
  }

  private static final class TypeDuplicateUtil {
    /**
     * This is a linear scan over earlier operands, so checking n operands does at most n(n-1)/2
     * comparisons. For `A | B | A`, B does not match A and is added, and the third operand matches
     * the first A, which is returned.
     */
    private static @Nullable PsiElement findSameType(@NotNull PsiElement currentType, @NotNull List<PsiElement> seenTypes) {
      for (PsiElement seenType : seenTypes) {
        if (areSameTypes(seenType, currentType)) return seenType;
      }
      return null;
    }

    /**
     * Types are compared part by part. For each pair of references, resolved targets decide only
     * when both sides resolve. If either side has no target, the two are compared by text, so `Foo`
     * resolving and `Foo` not resolving can still match.
     */
    private static boolean areSameTypes(@NotNull PsiElement firstType, @NotNull PsiElement secondType) {
      if (firstType instanceof JsReferenceExpression && secondType instanceof JsReferenceExpression) {
        PsiElement firstResolvedTarget = ((JsReferenceExpression)firstType).resolve();
        PsiElement secondResolvedTarget = ((JsReferenceExpression)secondType).resolve();
        if (firstResolvedTarget != null && secondResolvedTarget != null) {
          return firstResolvedTarget.getManager().areElementsEquivalent(firstResolvedTarget, secondResolvedTarget);
        }
        // Fall back to comparing the type text without whitespace.
        return normalizeTypeText(firstType).equals(normalizeTypeText(secondType));
      }
      // Other types are compared child by child after whitespace children are dropped, and each
      // pair of children is compared recursively.
      List<PsiElement> firstParts = getSignificantChildren(firstType);
      List<PsiElement> secondParts = getSignificantChildren(secondType);
      // A part with no children, such as a single token, is compared by text. The same happens
      // when only one side has children.
      if (firstParts.isEmpty() || secondParts.isEmpty()) {
        return normalizeTypeText(firstType).equals(normalizeTypeText(secondType));
      }
      // A different number of parts means the shapes differ, so no pairwise check is needed.
      if (firstParts.size() != secondParts.size()) return false;
      for (int i = 0; i < firstParts.size(); i++) {
        if (!areSameTypes(firstParts.get(i), secondParts.get(i))) return false;
      }
      return true;
    }

    private static @NotNull List<PsiElement> getSignificantChildren(@NotNull PsiElement element) {
      List<PsiElement> result = new ArrayList<>();
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (!(child instanceof PsiWhiteSpace)) result.add(child);
      }
      return result;
    }

    private static @NotNull String normalizeTypeText(@NotNull PsiElement type) {
      // Every run of whitespace is removed, so `{ a: 1 }` and `{a:1}` give the same text and count
      // as the same type.
      return type.getText().replaceAll("\\s+", "");
    }
  }

  private static void checkCompositeType(@NotNull TsCompositeType compositeType, @NotNull ProblemsHolder holder) {
    List<PsiElement> typeOperands = CompositeTypeUtil.getDirectTypeOperands(compositeType);
    // Zero or one operand cannot contain a repeat.
    if (typeOperands.size() <= 1) return;

    List<PsiElement> seenTypes = new ArrayList<>();
    for (PsiElement type : typeOperands) {
      PsiElement sameType = TypeDuplicateUtil.findSameType(type, seenTypes);
      if (sameType != null) {
        // The duplicate is not added to seenTypes, so later copies are still matched against the
        // first. `A | A | A` reports both the second and the third operand.
        registerDuplicateProblem(type, holder);
        continue;
      }
      seenTypes.add(type);
    }
  }

  /**
   * The problem is attached to the duplicate operand itself, so only that member is highlighted.
   */
  private static void registerDuplicateProblem(@NotNull PsiElement duplicateType, @NotNull ProblemsHolder holder) {
    holder.registerProblem(
      duplicateType,
      JsInspectionBundle.message("typescript.duplicate.typescript.union.inspection.name.message"),
      ProblemHighlightType.GENERIC_ERROR_OR_WARNING
    );
  }
}
