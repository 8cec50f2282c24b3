/*
 * Collects the named types reachable from a reference's qualifier and turns their named elements
 * into lookup elements keyed by name. The constructor runs two passes. The first resolves the
 * qualifier from the original file and keeps named types that are not JsTypeAny. The second adds
 * the qualifier's inferred type. Each pass goes through accumulate and add, which group decorated
 * elements by name. getCompletionResults then returns one element per name.
 */
package com.obriro.javascript.codeInsight.completion;

import com.obriro.javascript.codeInsight.lookup.JsLookupElementRenderer;
import com.obriro.javascript.codeInsight.lookup.JsLookupElementTypeTailRenderer;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.PsiElementList;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveResultsProcessor;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.CompletionUtilCoreImpl;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsQualifiedIdentifierCompletionResults extends PsiElementList<JsNamedType> {
  /**
   * Insertion order is kept, so results follow the order in which names were first found. Each
   * list holds every candidate with that name so that collisions can be detected later.
   */
  @NotNull
  private final Map<String, List<LookupElement>> nameToLookupElement = new LinkedHashMap<>();

  public JsQualifiedIdentifierCompletionResults(@NotNull JsReferenceExpression referenceExpression) {
    super(referenceExpression);
    JsUtil.ifNonNullDo(referenceExpression.getQualifier(),
                       qualiferExpression -> {
                         // Completion works on a copy of the file, so the qualifier is mapped back
                         // to the original element. If getOriginalElement returns null, the copy
                         // itself is used.
                         final JsExpression originalCompletionQualifierExpression =
                                 JsUtil.ifNonNullDoElseNull(qualiferExpression,
                                                            element -> Objects.requireNonNullElse(CompletionUtilCoreImpl.getOriginalElement(element), element));

                         JsResolveResultsProcessor
                                 .processPsiElement(originalCompletionQualifierExpression,
                                                    originalCompletionQualifierExpression.getContainingFile(),
                                                    (type, binding) -> {
                                                      // Only named results that are not the any type are
                                                      // kept.
                                                      if (type instanceof JsNamedType namespace && JsUtil.notInstance(type, JsTypeAny.class)) {
                                                        accumulate(namespace);
                                                      }
                                                    });
                       });
    // A second pass adds the qualifier's inferred type, which findQualifierExpressionType gives as a
    // JsNamedType.
    JsUtil.ifNonNullDo(referenceExpression.getQualifier(),
                       qualifier -> JsUtil.ifNonNullDo(JsCompletionUtil.findQualifierExpressionType(qualifier, new HashSet<>()),
                                                       qualifierType -> accumulate(qualifierType)));
  }


  /**
   * A type with no fully qualified name is dropped. The name value itself isn't used; only whether
   * it exists matters.
   */
  public void accumulate(@NotNull final JsNamedType namespace) {
    JsUtil.ifNonNullDo(namespace.getFullyQualifiedName(),
                       (Runnable)
                               () -> add(namespace));
  }

  @Override
  public String getName() {
    return null;
  }

  /**
   * Always returns true, even when an element is skipped.
   */
  public boolean add(@NotNull JsPsiElement element) {
    final @Nullable String elementName = element.getName();
    if (elementName == null) {
      return true;
    }
    // Private members and constructors of a class are not offered as completions.
    if (element.getContext() instanceof JsClass) {
      if (element.getAccessModifier().isPrivate() || JsPsiUtil.isConstructor(element)) {
        return true;
      }
    }
    // create gets a null element, which is not a reference expression, so calculate returns
    // HIGHEST. That rank is above LOW, so the decorated element is never null. The original PSI
    // element is preferred so that the smart pointer targets the real file and not the completion
    // copy.
    nameToLookupElement.computeIfAbsent(elementName, (it) -> new ArrayList<>())
            .add(JsPrioritizedLookupElementDecorator
                         .create(null,
                                 (PsiElement) ObjectUtils.chooseNotNull(JsUtil.ifNonNullDoElseNull(element,
                                                                                                   CompletionUtil::getOriginalElement),
                                                                        element),
                                 elementName));
    return true;
  }

  @NotNull
  public Collection<LookupElement> getCompletionResults() {
    return ContainerUtil.mapNotNull(nameToLookupElement.entrySet(), entry -> {
      // If two accumulated types both declare "init", the list has size 2 and becomes one bare
      // "init" entry with empty type text, since no single PSI element stands for it.
      if (entry.getValue().size() > 1) {
        return LookupElementBuilder.create(entry.getKey())
                .withTypeText("")
                .withRenderer(new JsLookupElementRenderer(entry.getKey()))
                .withExpensiveRenderer(new JsLookupElementTypeTailRenderer(entry.getKey()));
      }
      if (entry.getValue().size() == 1) {
        return ContainerUtil.getFirstItem(entry.getValue());
      }
      // Any other case maps to null, which mapNotNull leaves out of the result.
      return null;
    });
  }
}
