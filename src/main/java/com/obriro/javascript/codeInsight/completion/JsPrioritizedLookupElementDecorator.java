/*
 * Builds completion lookup elements for named JavaScript/TypeScript elements and wraps each in a
 * decorator that forwards its lookup strings, rendering, expensive renderer and PSI element to the
 * wrapped element. PriorityExplicitProximity ranks candidates: calculate gives ABOVE_LOW to
 * unqualified references to TypeScript elements and HIGHEST to everything else. The three-argument
 * create keeps only ranks above LOW. The two-argument create with a rank adds the rank's priority
 * through PrioritizedLookupElement.
 */
package com.obriro.javascript.codeInsight.completion;

import com.obriro.javascript.codeInsight.lookup.JsLookupElementRenderer;
import com.obriro.javascript.codeInsight.lookup.JsLookupElementTypeTailRenderer;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

/**
 * Wraps a lookup element and forwards the lookup strings, the rendering, the expensive renderer
 * and the PSI element to it.
 */
public class JsPrioritizedLookupElementDecorator<T extends LookupElement> extends LookupElement {
  @NotNull
  public final T lookupElement;

  @Nullable
  public static LookupElement create(final PsiElement element,
                                     @Nullable final PsiElement namedElement,
                                     @NotNull final String elementName) {
    // The rank is used only as a filter here; the element returned below carries no priority
    // because the one-argument create is called.
    final PriorityExplicitProximity priorityExplicitProximity = PriorityExplicitProximity.calculate(element, namedElement);
    // compareTo looks only at priority, so ABOVE_LOW (429496728) beats LOW (214748364) and passes,
    // and so does HIGHEST.
    if (priorityExplicitProximity.compareTo(PriorityExplicitProximity.LOW) > 0) {
      LookupElementBuilder lookupElementBuilder = LookupElementBuilder.createWithSmartPointer(elementName, namedElement)
              .withRenderer(new JsLookupElementRenderer(elementName))
              .withExpensiveRenderer(new JsLookupElementTypeTailRenderer(elementName));
      // handle disambiguating between a quoted/non-quoted string in auto-completion
      if (StringUtil.isQuotedString(elementName)) {
        // The unquoted form is added as a second lookup string, so a name such as "foo" in double
        // quotes also matches when the user types foo.
        lookupElementBuilder = lookupElementBuilder.withLookupString(StringUtil.unquoteString(elementName));
      }
      return create(lookupElementBuilder);
    }
    else {
      return null;
    }
  }

  @NotNull
  public static <E extends LookupElement> LookupElement create(final E lookupElement) {
    return new JsPrioritizedLookupElementDecorator<>(lookupElement);
  }

  @NotNull
  public static <E extends LookupElement> LookupElement create(final E lookupElement,
                                                               @NotNull final PriorityExplicitProximity priorityExplicitProximity) {
    // The decorator is built first and the priority wrapper goes around it, so the priority sits
    // on the outermost element the lookup sees.
    return PrioritizedLookupElement.withPriority(create(lookupElement), priorityExplicitProximity.getPriority());
  }

  @Override
  @NotNull
  public String getLookupString() {
    return lookupElement.getLookupString();
  }

  /**
   * All strings are forwarded, so the unquoted alias added in create still matches through the
   * decorator.
   */
  @Override
  public Set<String> getAllLookupStrings() {
    return lookupElement.getAllLookupStrings();
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    lookupElement.renderElement(presentation);
  }

  @Override
  public LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
    return lookupElement.getExpensiveRenderer();
  }

  @Override
  @Nullable
  public PsiElement getPsiElement() {
    return lookupElement.getPsiElement();
  }

  private JsPrioritizedLookupElementDecorator(@NotNull final T lookupElement) {
    // The @NotNull annotation is not checked at run time, so a null element fails here and not
    // later inside a delegating call.
    if (lookupElement == null) {
      throw new NullPointerException("lookupElement is marked non-null but is null");
    }
    this.lookupElement = lookupElement;
  }

  /**
   * Ordering and comparison use priority alone; two instances that differ only in
   * explicitProximity compare as equal.
   */
  public static final class PriorityExplicitProximity implements Comparable<PriorityExplicitProximity>  {
    /**
     * Tiers are spaced in tenths of Integer.MAX_VALUE (214748364 each), so BELOW_NORMAL is
     * 644245092. Dividing before multiplying keeps every product inside the int range.
     */
    public static final PriorityExplicitProximity LOWEST = new PriorityExplicitProximity(0, 0);
    public static final PriorityExplicitProximity LOW = new PriorityExplicitProximity(Integer.MAX_VALUE / 10, 0);
    public static final PriorityExplicitProximity ABOVE_LOW = new PriorityExplicitProximity(2 * (Integer.MAX_VALUE / 10), 0);
    public static final PriorityExplicitProximity BELOW_NORMAL = new PriorityExplicitProximity(3 * (Integer.MAX_VALUE / 10), 0);
    public static final PriorityExplicitProximity NORMAL = new PriorityExplicitProximity(4 * (Integer.MAX_VALUE / 10), 0);
    public static final PriorityExplicitProximity BELOW_HIGH = new PriorityExplicitProximity(5 * (Integer.MAX_VALUE / 10), 0);
    public static final PriorityExplicitProximity HIGH = new PriorityExplicitProximity(6 * (Integer.MAX_VALUE / 10), 0);
    public static final PriorityExplicitProximity HIGHEST = new PriorityExplicitProximity(Integer.MAX_VALUE, 0);

    private final int priority;
    private final int explicitProximity;

    /**
     * Example: a TypeScript element reached as plain foo gets ABOVE_LOW, while obj.foo, or any
     * element that is not a reference expression, gets HIGHEST.
     */
    public static PriorityExplicitProximity calculate(final PsiElement element, @NotNull final PsiElement namedElement) {
      if (JsPsiUtil.isTs(namedElement)) {
        if (element instanceof JsReferenceExpression referenceExpression) {
          if (referenceExpression.getQualifier() == null) {
            return PriorityExplicitProximity.ABOVE_LOW;
          }
        }
      }
      return PriorityExplicitProximity.HIGHEST;
    }

    @Override
    public int compareTo(PriorityExplicitProximity o) {
      // Integer.compare does not overflow, which subtracting priorities could do near HIGHEST.
      return Integer.compare(this.priority, o.priority);
    }

    public PriorityExplicitProximity(final int priority, final int explicitProximity) {
      this.priority = priority;
      this.explicitProximity = explicitProximity;
    }

    public int getPriority() {
      return priority;
    }
  }

}
