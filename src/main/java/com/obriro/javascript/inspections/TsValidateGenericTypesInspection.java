/*
 * Reports malformed TypeScript generics: class type parameter lists with no parameters, type
 * argument lists with no arguments, and argument lists whose count does not fit the type they
 * apply to. The visitor sends each class to inspectTypeScriptClass and each type argument list to
 * inspectTypeArgumentList. The latter counts top-level arguments, finds the reference written just
 * before the list, resolves it, and then checks the count. Enums and type parameters reject any
 * arguments, classes are checked against their own parameter list, and anything unresolved or
 * otherwise resolved falls back to the built-in arity table. Files that are not TypeScript get an
 * empty visitor.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.ts.TsEnum;
import com.obriro.javascript.psi.ts.TsGenericTypeVariableList;
import com.obriro.javascript.psi.ts.TsScalarType;
import com.obriro.javascript.psi.ts.TsTypeParameter;
import com.obriro.javascript.psi.ts.TsTypeParameterList;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsValidateGenericTypesInspection extends JsInspection {
  /**
   * Exact argument counts for built-in generic names, used only when the reference does not
   * resolve to an enum, type parameter or class. A name missing here is never reported; for
   * example Map<string> gives actual 1 against expected 2 and is reported, while an unknown
   * Foo<string> passes silently.
   */
  private static final Map<String, Integer> BUILT_IN_GENERIC_ARITY = Map.ofEntries(
    Map.entry("Array", 1),
    Map.entry("ReadonlyArray", 1),
    Map.entry("Promise", 1),
    Map.entry("Map", 2),
    Map.entry("ReadonlyMap", 2),
    Map.entry("WeakMap", 2),
    Map.entry("Set", 1),
    Map.entry("ReadonlySet", 1),
    Map.entry("WeakSet", 1),
    Map.entry("Record", 2),
    Map.entry("Partial", 1),
    Map.entry("Required", 1),
    Map.entry("Readonly", 1),
    Map.entry("Pick", 2),
    Map.entry("Omit", 2),
    Map.entry("Exclude", 2),
    Map.entry("Extract", 2),
    Map.entry("NonNullable", 1),
    Map.entry("ReturnType", 1),
    Map.entry("InstanceType", 1),
    Map.entry("Parameters", 1),
    Map.entry("ConstructorParameters", 1),
    Map.entry("ThisParameterType", 1),
    Map.entry("OmitThisParameter", 1),
    Map.entry("Awaited", 1),
    Map.entry("Uppercase", 1),
    Map.entry("Lowercase", 1),
    Map.entry("Capitalize", 1),
    Map.entry("Uncapitalize", 1)
  );

  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    // The file check runs once per session, so non-TypeScript files cost nothing per element.
    PsiFile file = holder.getFile();
    if (!isTypeScriptFile(file)) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }

    return new JsElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement node) {
        // The super call runs before the checks, and the early return after the class branch ends
        // handling of that node.
        super.visitElement(node);
        if (node instanceof JsClass) {
          inspectTypeScriptClass((JsClass) node, holder);
          return;
        }
        if (node instanceof TsGenericTypeVariableList) {
          inspectTypeArgumentList((TsGenericTypeVariableList) node, holder);
        }
      }
    };
  }

  /**
   * Only a parameter list written directly on the class header is examined; a class with no such
   * list, or one holding at least one parameter, produces no problem.
   */
  private static void inspectTypeScriptClass(@NotNull JsClass typeScriptClass, @NotNull ProblemsHolder holder) {
    TsTypeParameterList parameterList = getTypeParameterList(typeScriptClass);
    if (parameterList == null) {
      return;
    }

    List<TsTypeParameter> parameters = getTsTypeParameter(parameterList);
    if (!parameters.isEmpty()) {
      return;
    }

    holder.registerProblem(parameterList,
      JsInspectionBundle.message("ts.validate.generic.types.empty.type.parameter.list"),
      ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
  }

  private static void inspectTypeArgumentList(@NotNull TsGenericTypeVariableList argumentList,
                                              @NotNull ProblemsHolder holder) {
    // A count of zero means only brackets, whitespace, comments or commas were found, as in "<>",
    // and it is reported before any resolution is attempted.
    int actualArgumentCount = countTopLevelTypeArguments(argumentList);
    if (actualArgumentCount == 0) {
      holder.registerProblem(argumentList,
        JsInspectionBundle.message("ts.validate.generic.types.empty.type.argument.list"),
        ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
      return;
    }

    // No reference within the searched ancestors means the list is left unchecked rather than
    // guessed at.
    JsReferenceExpression referenceExpression = findReferencedType(argumentList);
    if (referenceExpression == null) {
      return;
    }

    validateReferencedType(argumentList, referenceExpression, actualArgumentCount, holder);
  }

  private static void validateReferencedType(@NotNull TsGenericTypeVariableList argumentList,
                                             @NotNull JsReferenceExpression referenceExpression,
                                             int actualArgumentCount,
                                             @NotNull ProblemsHolder holder) {
    // An absent reference name becomes the empty string, which matches no built-in entry and so
    // cannot be reported through the fallback.
    String name = notNull(referenceExpression.getReferenceName());
    // Only the first result with a non-null element is used, so with several resolve targets the
    // order from multiResolve decides which kind of check runs.
    ResolveResult resolveResult = first(referenceExpression.multiResolve(false));
    if (resolveResult == null) {
      checkBuiltInGenericType(argumentList, name, actualArgumentCount, holder);
      return;
    }

    PsiElement resolvedElement = resolveResult.getElement();
    if (resolvedElement == null) {
      checkBuiltInGenericType(argumentList, name, actualArgumentCount, holder);
      return;
    }
    // Enums and type parameters cannot take type arguments, so any argument count here is an
    // error.
    if (resolvedElement instanceof TsEnum || resolvedElement instanceof TsTypeParameter) {
      registerTypeArgumentsNotAllowed(argumentList, name, holder);
      return;
    }
    if (resolvedElement instanceof JsClass) {
      validateClassGenericArguments(argumentList, (JsClass) resolvedElement, name, actualArgumentCount, holder);
      return;
    }

    checkBuiltInGenericType(argumentList, name, actualArgumentCount, holder);
  }

  private static void validateClassGenericArguments(@NotNull TsGenericTypeVariableList argumentList,
                                                    @NotNull JsClass resolvedClass,
                                                    @NotNull String name,
                                                    int actualArgumentCount,
                                                    @NotNull ProblemsHolder holder) {
    // A resolved class with no header parameter list, or an empty one, is reported as not
    // accepting arguments at all.
    TsTypeParameterList expectedList = getTypeParameterList(resolvedClass);
    if (expectedList == null) {
      registerTypeArgumentsNotAllowed(argumentList, name, holder);
      return;
    }

    List<TsTypeParameter> expectedParameters = getTsTypeParameter(expectedList);
    if (expectedParameters.isEmpty()) {
      registerTypeArgumentsNotAllowed(argumentList, name, holder);
      return;
    }

    // Parameters with a default may be omitted. For class Foo<T, U = string>, expected is 2 and
    // required is 1, so Foo<A> and Foo<A, B> pass while Foo<A, B, C> is reported.
    int expectedArgumentCount = expectedParameters.size();
    int requiredArgumentCount = countParametersWithoutDefault(expectedParameters);
    if (actualArgumentCount < requiredArgumentCount || actualArgumentCount > expectedArgumentCount) {
      registerWrongArgumentCountProblem(argumentList, name, actualArgumentCount, requiredArgumentCount, expectedArgumentCount, holder);
    }
  }

  private static void checkBuiltInGenericType(@NotNull TsGenericTypeVariableList argumentList,
                                              @NotNull String name,
                                              int actualArgumentCount,
                                              @NotNull ProblemsHolder holder) {
    Integer expectedArgumentCount = BUILT_IN_GENERIC_ARITY.get(name);
    // Built-in generics need an exact count; there is no range because the table records no
    // defaults.
    if (expectedArgumentCount == null || actualArgumentCount == expectedArgumentCount) {
      return;
    }

    // The plural suffix follows the expected count, so Promise yields no suffix and Map yields
    // "s".
    holder.registerProblem(argumentList,
      JsInspectionBundle.message("ts.validate.generic.types.builtin.argument.count.exact",
        name, expectedArgumentCount, pluralSuffix(expectedArgumentCount)),
      ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
  }

  private static void registerTypeArgumentsNotAllowed(@NotNull TsGenericTypeVariableList argumentList,
                                                      @NotNull String name,
                                                      @NotNull ProblemsHolder holder) {
    holder.registerProblem(argumentList,
      JsInspectionBundle.message("ts.validate.generic.types.type.arguments.not.allowed", name),
      ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
  }

  private static void registerWrongArgumentCountProblem(@NotNull TsGenericTypeVariableList argumentList,
                                                        @NotNull String name,
                                                        int actualArgumentCount,
                                                        int requiredArgumentCount,
                                                        int expectedArgumentCount,
                                                        @NotNull ProblemsHolder holder) {
    // A negative count produces no problem.
    if (actualArgumentCount < 0) {
      return;
    }
    // When defaults make the required and expected counts differ, the message gives the range;
    // otherwise it gives the single exact count.
    if (requiredArgumentCount != expectedArgumentCount) {
      holder.registerProblem(argumentList,
        JsInspectionBundle.message("ts.validate.generic.types.argument.count.between",
          name, requiredArgumentCount, expectedArgumentCount),
        ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
      return;
    }

    holder.registerProblem(argumentList,
      JsInspectionBundle.message("ts.validate.generic.types.argument.count.exact",
        name, expectedArgumentCount, pluralSuffix(expectedArgumentCount)),
      ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
  }

  // Walks up a limited number of parents looking for the reference that ends closest before the argument list.
  private static @Nullable JsReferenceExpression findReferencedType(@NotNull TsGenericTypeVariableList argumentList) {
    // The start offset is the cutoff; only references ending at or before it count as candidates.
    int argumentListStart = argumentList.getTextRange().getStartOffset();
    PsiElement scope = argumentList.getParent();
    int checkedLevels = 0;
    int maximumLevels = 6;
    // The search widens one ancestor at a time, so the closest enclosing scope that holds a
    // candidate wins over farther ones, and the file node itself is never scanned.
    while (scope != null && !(scope instanceof PsiFile) && checkedLevels < maximumLevels) {
      JsReferenceExpression reference = findNearestReferenceBefore(scope, argumentList, argumentListStart);
      if (reference != null) {
        return reference;
      }
      scope = scope.getParent();
      checkedLevels++;
    }
    return null;
  }

  private static @Nullable JsReferenceExpression findNearestReferenceBefore(@NotNull PsiElement root,
                                                                            @NotNull TsGenericTypeVariableList argumentList,
                                                                            int argumentListStart) {
    // A fresh candidate per scope keeps results from an inner scope from leaking into the next
    // wider one.
    ReferenceCandidate candidate = new ReferenceCandidate();
    collectReferenceCandidates(root, argumentList, argumentListStart, candidate);
    return candidate.reference;
  }

  private static void collectReferenceCandidates(@NotNull PsiElement element,
                                                 @NotNull TsGenericTypeVariableList argumentList,
                                                 int argumentListStart,
                                                 @NotNull ReferenceCandidate candidate) {
    // The argument list's own subtree is skipped, so references inside the arguments, such as B in
    // Map<A, B>, are never taken as the generic's name.
    if (element == argumentList) {
      return;
    }
    if (element instanceof JsReferenceExpression) {
      int referenceEnd = element.getTextRange().getEndOffset();
      // The comparison is strict, so on equal end offsets the first reference met in pre-order is
      // kept; an outer reference that ends where an inner one ends is visited first and wins.
      if (referenceEnd <= argumentListStart && referenceEnd > candidate.endOffset) {
        candidate.reference = (JsReferenceExpression) element;
        candidate.endOffset = referenceEnd;
      }
    }

    // Every descendant is visited, so cost grows with the size of the scope being searched.
    PsiElement child = element.getFirstChild();
    while (child != null) {
      collectReferenceCandidates(child, argumentList, argumentListStart, candidate);
      child = child.getNextSibling();
    }
  }

  // Counts arguments by the commas between the direct children of the list, ignoring the angle brackets.
  private static int countTopLevelTypeArguments(@NotNull TsGenericTypeVariableList argumentList) {
    int commaCount = 0;
    boolean hasArgument = false;
    PsiElement child = argumentList.getFirstChild();
    while (child != null) {
      // Whitespace and comments are skipped so that they do not count as arguments.
      if (child instanceof PsiWhiteSpace || child instanceof PsiComment) {
        child = child.getNextSibling();
        continue;
      }
      String text = child.getText();
      if ("<".equals(text) || ">".equals(text)) {
        child = child.getNextSibling();
        continue;
      }
      // Only direct children are examined, so commas inside a nested argument child do not add to
      // the count; if the nested list is a single child, <A, B<C, D>> has one top-level comma and
      // counts 2.
      if (",".equals(text)) {
        commaCount++;
      }
      else {
        hasArgument = true;
      }
      child = child.getNextSibling();
    }

    if (!hasArgument) {
      return 0;
    }
    // N top-level commas separate N + 1 arguments, so one comma gives 2.
    return commaCount + 1;
  }

  /**
   * Collects only direct TsTypeParameter children in source order; a null list gives an empty,
   * modifiable list.
   */
  public static @NotNull List<TsTypeParameter> getTsTypeParameter(@Nullable TsTypeParameterList parameterList) {
    List<TsTypeParameter> result = new ArrayList<>();
    if (parameterList == null) {
      return result;
    }
    PsiElement child = parameterList.getFirstChild();
    while (child != null) {
      if (child instanceof TsTypeParameter) {
        result.add((TsTypeParameter) child);
      }
      child = child.getNextSibling();
    }
    return result;
  }

  public static @Nullable TsTypeParameterList getTypeParameterList(@Nullable JsClass jsClass) {
    if (jsClass == null) {
      return null;
    }
    // Scanning stops at the first "{" child so that parameter lists inside the class body are
    // never mistaken for the class's own list.
    PsiElement child = jsClass.getFirstChild();
    while (child != null) {
      if (child instanceof TsTypeParameterList) {
        return (TsTypeParameterList) child;
      }
      if ("{".equals(child.getText())) {
        return null;
      }
      child = child.getNextSibling();
    }
    return null;
  }

  /**
   * Returns the first type argument list anywhere below the owner, or null for a null owner.
   */
  public static @Nullable TsGenericTypeVariableList getTypeArgumentList(@Nullable JsPsiElement typeOwner) {
    if (typeOwner == null) {
      return null;
    }
    return findFirstTypeArgumentList(typeOwner);
  }

  /**
   * The search is depth-first: each child is checked, then its descendants, before the next
   * sibling, so the first list in document order is returned.
   */
  private static @Nullable TsGenericTypeVariableList findFirstTypeArgumentList(@NotNull PsiElement element) {
    PsiElement child = element.getFirstChild();
    while (child != null) {
      if (child instanceof TsGenericTypeVariableList) {
        return (TsGenericTypeVariableList) child;
      }
      TsGenericTypeVariableList nested = findFirstTypeArgumentList(child);
      if (nested != null) {
        return nested;
      }
      child = child.getNextSibling();
    }
    return null;
  }

  /**
   * Only direct TsScalarType children are returned; arguments of any other element type are not
   * included.
   */
  public static @NotNull List<TsScalarType> getTypeArgument(@Nullable TsGenericTypeVariableList argumentList) {
    List<TsScalarType> result = new ArrayList<>();
    if (argumentList == null) {
      return result;
    }
    PsiElement child = argumentList.getFirstChild();
    while (child != null) {
      if (child instanceof TsScalarType) {
        result.add((TsScalarType) child);
      }
      child = child.getNextSibling();
    }
    return result;
  }

  /**
   * For parameters <T, U = string, V>, T and V have no default, so the result is 2.
   */
  private static int countParametersWithoutDefault(@NotNull List<TsTypeParameter> parameters) {
    int result = 0;
    for (TsTypeParameter parameter : parameters) {
      if (!hasDefaultType(parameter)) {
        result++;
      }
    }
    return result;
  }

  /**
   * A default is detected purely by finding an "=" token somewhere inside the parameter.
   */
  private static boolean hasDefaultType(@NotNull TsTypeParameter parameter) {
    return containsStandaloneEquals(parameter);
  }

  // True if any leaf token below the element is a lone "=".
  private static boolean containsStandaloneEquals(@NotNull PsiElement element) {
    // A node with no children is a leaf, and only leaves are compared with "=".
    PsiElement firstChild = element.getFirstChild();
    if (firstChild == null) {
      return "=".equals(element.getText());
    }

    PsiElement child = firstChild;
    while (child != null) {
      if (containsStandaloneEquals(child)) {
        return true;
      }
      child = child.getNextSibling();
    }
    return false;
  }

  private static @Nullable ResolveResult first(@Nullable ResolveResult[] results) {
    // Both a null array and an empty array mean "unresolved" to the caller, which then uses the
    // built-in table.
    if (results == null || results.length == 0) {
      return null;
    }
    for (ResolveResult result : results) {
      // Entries that are null or point to no element are skipped rather than ending the search.
      if (result != null && result.getElement() != null) {
        return result;
      }
    }
    return null;
  }

  private static @NotNull String notNull(@Nullable String value) {
    return value == null ? "" : value;
  }

  private static boolean isTypeScriptFile(@NotNull PsiFile file) {
    // The lowercased name makes extensions such as ".TS" match too; Locale.ROOT keeps the
    // lowercasing independent of the default locale.
    String fileName = file.getName().toLowerCase(Locale.ROOT);
    if (fileName.endsWith(".ts") || fileName.endsWith(".tsx") || fileName.endsWith(".mts") || fileName.endsWith(".cts")) {
      return true;
    }
    // Files without a known extension still qualify when their file type name contains
    // "typescript".
    String fileTypeName = file.getFileType().getName().toLowerCase(Locale.ROOT);
    return fileTypeName.contains("typescript");
  }

  private static @NotNull String pluralSuffix(int count) {
    // Only exactly 1 takes the singular form; 0 and 2 both get "s".
    return count == 1 ? "" : "s";
  }

  /**
   * Mutable holder shared across the recursive walk, so each call can compare against and replace
   * the best match found so far.
   */
  private static final class ReferenceCandidate {
    private JsReferenceExpression reference;
    /**
     * Starting at -1 lets a reference ending at offset 0 still be accepted, since 0 is greater
     * than -1.
     */
    private int endOffset = -1;
  }
}
