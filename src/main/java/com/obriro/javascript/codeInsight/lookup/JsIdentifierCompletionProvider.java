/*
 * Supplies JavaScript identifier completions for the reference expression at the caret. Unless the
 * completion utility flags the spot as an expression place, an unqualified or super-qualified
 * reference first gets every variant the poly-variant resolver finds, gathered in a
 * JsCompletionResults collector. Most references, qualified or not, then also get qualified
 * identifiers from the whole project plus, when qualified and prefixed, matching non-global
 * symbols.
 */
package com.obriro.javascript.codeInsight.lookup;

import com.obriro.javascript.codeInsight.completion.JsCompletionResults;
import com.obriro.javascript.codeInsight.completion.JsCompletionUtil;
import com.obriro.javascript.codeInsight.completion.JsQualifiedIdentifierCompletionResults;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsNamedTypeBaseImpl;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsSuperExpression;
import com.obriro.javascript.psi.js.impl.resolve.JsPolyVariantResolver;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveResultsProcessor;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JsIdentifierCompletionProvider extends CompletionProvider<CompletionParameters> {

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet resultSet) {
    // The cast requires the caret element's parent to be a JsReferenceExpression; any other parent
    // throws ClassCastException.
    final JsReferenceExpression referenceExpression = (JsReferenceExpression)parameters.getPosition().getParent();
    // Returning here adds nothing at all, skipping both the resolver results and the qualified
    // identifiers below.
    if (JsCompletionUtil.isExpressionPlace(referenceExpression)) {
      return;
    }

    final JsExpression qualifier = referenceExpression.getQualifier();
    if (qualifier == null || qualifier instanceof JsSuperExpression) {
      // unqualified or super-qualified reference: add everything the resolver finds
      final JsCompletionResults completionResults = new JsCompletionResults(referenceExpression, resultSet.getPrefixMatcher());
      // The processor is built from the collector's own element, name and file and writes each
      // resolved variant back into that collector, so completionResults holds the lookups once
      // doResolve returns.
      JsPolyVariantResolver.doResolve(
        referenceExpression,
        qualifier,
        new JsResolveResultsProcessor<>(completionResults.getPsiElement(), completionResults.getName(), completionResults, referenceExpression.getContainingFile())
      );
      final List<LookupElement> lookupElements = completionResults.getCompletionResults();
      if (!lookupElements.isEmpty()) {
        resultSet.addAllElements(lookupElements);
      }
    }

    // add qualified identifiers from the project, except for private references
    // and references directly inside an export default statement
    if (!JsPsiUtil.isPrivate(referenceExpression) && !JsUtil.isInstance(referenceExpression.getContext(), JsExportDefaultStatement.class)) {
      final JsQualifiedIdentifierCompletionResults completionResults = getQualifiedIdentifiers(referenceExpression);
      addNonGlobalSymbols(resultSet.getPrefixMatcher(), referenceExpression, completionResults);
      resultSet.addAllElements(completionResults.getCompletionResults());
    }
  }

  /**
   * Uses one results object as both the source of namespaces and the sink for their identifiers;
   * the namespaces set makes sure each namespace is expanded at most once, even if it is seen
   * again.
   */
  public static JsQualifiedIdentifierCompletionResults getQualifiedIdentifiers(@NotNull JsReferenceExpression referenceExpression) {
    JsQualifiedIdentifierCompletionResults completionResults = new JsQualifiedIdentifierCompletionResults(referenceExpression);
    Set<JsNamedType> namespaces = new HashSet<>();
    completionResults.forEach(namespace -> {
      if (namespaces.add(namespace)) {
        // Only JsNamedTypeBaseImpl namespaces carry a type string to parse; any other namespace
        // yields null, and if the name's string form is null the empty string is searched instead,
        // across all project and library scope.
        JsFullyQualifiedName typepath = namespace instanceof JsNamedTypeBaseImpl ?
          JsFullyQualifiedName.create(((JsNamedTypeBaseImpl)namespace).getTypeString()) : null;
        // collect identifiers defined under the namespace's qualified name
        JsCompletionUtil.collectQualifiedIdentifiers(
          ObjectUtils.chooseNotNull(JsFullyQualifiedName.toString(typepath), ""),
          GlobalSearchScope.allScope(referenceExpression.getProject())
        ).forEach(completionResults::add);
      }
    });
    return completionResults;
  }

  /**
   * Adds nothing for unqualified references or an empty prefix; for a qualifier with prefix "fo",
   * only symbols whose names pass prefixMatches("fo") are added.
   */
  private static void addNonGlobalSymbols(PrefixMatcher prefixMatcher, JsReferenceExpression referenceExpression, JsQualifiedIdentifierCompletionResults completionResults) {
    // qualified reference with a non-empty prefix: also offer matching non-global symbols
    if (referenceExpression.getQualifier() != null && !prefixMatcher.getPrefix().isEmpty()) {
      JsCompletionUtil.collectNonGlobalSymbols(prefixMatcher::prefixMatches, referenceExpression.getProject())
        .forEach(completionResults::add);
    }
  }

}
