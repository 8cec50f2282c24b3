/*
 * Collects candidate PSI elements during a completion scope walk and turns them into lookup
 * elements. isSameName filters each candidate by the prefix matcher and drops the variable that
 * encloses the completion position; add counts candidates that have a name, with an export default
 * statement named "default", and tells the walk to stop once the count passes the cap.
 * getCompletionResults later maps the stored elements to prioritized lookups, skipping any without
 * a name.
 */
package com.obriro.javascript.codeInsight.completion;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.PsiElementList;
import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element list for collecting completion results.
 */
public class JsCompletionResults extends PsiElementList<PsiElement> {
  /**
   * Upper bound on counted named candidates before add starts returning false.
   */
  public static final int MAX_COMPLETION_RESULTS = 100;
  private final PrefixMatcher prefixMatcher;
  /**
   * Used only for its size, as the count checked against the cap.
   */
  private final List<PsiElement> addedPsiElements = new ArrayList<>();

  public JsCompletionResults(@Nullable PsiElement psiElement,
    @Nullable PrefixMatcher prefixMatcher) {
    super(psiElement);
    this.prefixMatcher = prefixMatcher;
  }

  @Override
  public boolean add(@Nullable PsiElement psiElement, @Nullable PsiElement context,
    @Nullable ResolveState state) {
    if (psiElement instanceof PsiNamedElement)
      JsUtil.ifNonNullDo(getElementName(psiElement), (Runnable) () -> addedPsiElements.add(psiElement));

    super.add(psiElement, context, state);
    // The element is still passed to the superclass before the check, so the 101st named element
    // is kept and then false is returned.
    return addedPsiElements.size() <= MAX_COMPLETION_RESULTS;
  }

  public @NotNull
  List<LookupElement> getCompletionResults() {
    List<PsiElement> allCompletionResults = getAll();
    // A null list from getAll yields an empty result instead of failing.
    if (allCompletionResults != null) {
      return ContainerUtil.mapNotNull(allCompletionResults,
        completionResult -> Optional.ofNullable(getElementName(completionResult))
          .map(elementName -> JsPrioritizedLookupElementDecorator.create(psiElement,
            completionResult, elementName)).orElse(null));
    } else
      return List.of();
  }

  private @Nullable
  static String getElementName(@NotNull PsiElement psiElement) {
    // An export default statement has no identifier of its own, so it is offered under the fixed
    // name "default".
    if (psiElement instanceof JsExportDefaultStatement)
      return "default";
    return JsPsiUtil.getName(psiElement);
  }

  @Override
  public @Nullable
  String getName() {
    return null;
  }

  /**
   * Skips elements whose name doesn't match the prefix and the variable enclosing the
   * completion position.
   */
  @Override
  public boolean isSameName(PsiElement context) {
    String elementName = JsPsiUtil.getName(context);
    // The prefix filter is skipped when there is no matcher or the candidate has no name.
    if (prefixMatcher != null && elementName != null && !prefixMatcher.prefixMatches(elementName))
      return false;
    // psiElement is the completion position passed to the constructor; the variable being declared
    // around it is excluded, so in "let foo = f" the candidate foo is rejected.
    JsVariable variable = PsiTreeUtil.getContextOfType(psiElement, JsVariable.class);
    return variable == null || !variable.equals(context)
      ? super.isSameName(context)
      : false;
  }
}
