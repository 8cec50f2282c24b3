/*
 * Collects the JavaScript types that a PSI element stands for by choosing a type-building route
 * from the element's concrete kind and sending each resulting JsType into one collector bound to a
 * single type context. There are two entry points: process(PsiElement) sends plain expressions to
 * the expression dispatcher and everything else to the general element handler, while
 * process(ResolveResult) wraps the resolved element itself. Most routes end in
 * processType(JsType), which passes the type to the collector together with the context. Reference
 * expressions instead give the collector to their own calculated type. getResult reads back what
 * has been gathered so far.
 */
package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsArrayLiteralExpression;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.types.impl.JsCallExpressionType;
import com.obriro.javascript.psi.js.types.impl.JsExpressionPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.impl.JsModuleType;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeBuilderImpl;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeCollector;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeContext;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeImpl;
import com.obriro.javascript.psi.js.types.impl.JsReferenceExpressionType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsPsiElementTypeResolver
{
  /**
   * Shared by every type built here and by each collector call. The field is not final, but the
   * shown code assigns it only in the constructor.
   */
  @NotNull
  protected JsPsiElementTypeContext psiElementTypeContext;

  /**
   * Created once per resolver in the constructor. It accumulates every type passed to it, and
   * getResult reads from it.
   */
  @NotNull
  protected final JsPsiElementTypeCollector psiElementTypeCollector;

  @NotNull
  public static JsPsiElementTypeResolver create(@NotNull JsPsiElementTypeContext typeContext)
  {
    return new JsPsiElementTypeResolver(typeContext);
  }

  @NotNull
  public JsPsiElementTypeBuilderImpl.Collection getResult()
  {
    // If the collector returns null, reportNull(1) raises an IllegalStateException rather than
    // returning null.
    JsPsiElementTypeBuilderImpl.Collection c = this.psiElementTypeCollector.getCollection();
    if (c == null)
    {
      reportNull(1);
    }
    return c;
  }

  public void process(@NotNull PsiElement element)
  {
    if (element == null)
    {
      reportNull(2);
    }


    // Definition expressions skip the expression dispatcher. They reach the general element
    // handler, which types them by what kind of element they are, such as variable or named
    // element.
    if(element instanceof JsExpression resolveExpression && (!(element instanceof JsDefinitionExpression)))
    {
      doProcess(resolveExpression);
      return;
    }

    doProcess(element);
  }

  private void doProcess(@NotNull JsExpression expression)
  {
    if (expression == null)
    {
      reportNull(3);
    }

    // A type-pattern switch takes the first case that matches, so an expression implementing
    // several of these interfaces goes to the earliest one listed. Any other kind of expression
    // adds no type.
    switch(expression)
    {
      case JsReferenceExpression referenceExpression:
      {
        processReferenceExpression(referenceExpression);

        break;
      }
      case JsNewExpression newExpression:
      {
        processNewExpression(newExpression);

        break;
      }
      case JsCallExpression callExpression:
        processCallExpressionTypes(callExpression);
        break;
      case JsThisExpression thisExpression:
      {
        processThisExpression(thisExpression);

        break;
      }
      default:
        break;
    }
  }

  private void processReferenceExpression(@NotNull JsReferenceExpression referenceExpression)
  {
    if (referenceExpression == null)
    {
      reportNull(4);
    }

    JsReferenceExpressionType referenceExpressionType = new JsReferenceExpressionType(referenceExpression);

    // The reference type resolves its candidates against the context and pushes them into the
    // collector directly, bypassing processType.
    referenceExpressionType
        .calculate(this.psiElementTypeContext)
        .process(this.psiElementTypeCollector, this.psiElementTypeContext);
  }

  protected void processNewExpression(@NotNull JsNewExpression newExpression)
  {
    if (newExpression == null)
    {
      reportNull(5);
    }
    // The builder is created fresh and is not given the resolver's context.
    JsType type = new JsExpressionPsiElementTypeBuilder().calculateJsExpressionType(newExpression);
    processType(type);
  }

  protected void processCallExpressionTypes(@NotNull JsCallExpression callExpression)
  {
    if (callExpression == null)
    {
      reportNull(6);
    }
    final JsExpression expression = callExpression.getExpression();
    // A call with no callee expression adds nothing.
    if(expression != null) {
      final JsPsiElementTypeImpl psiElementType = JsPsiElementTypeImpl.create(expression, psiElementTypeContext);
      // Pairs the callee's element type with the call itself as the source element, marked
      // explicit.
      final JsCallExpressionType type = new JsCallExpressionType(psiElementType, JsType.JsTypePsiElement.create(callExpression, true));
      processType(type);
    }
  }

  private void processThisExpression(@NotNull JsThisExpression thisExpression)
  {
    if (thisExpression == null)
    {
      reportNull(7);
    }
    // Only a `this` that resolves to a JsClass produces a type. Anything else, including an
    // unresolved `this`, adds nothing.
    final JsClass variable = ObjectUtils.tryCast(JsThisExpression.resolve(thisExpression), JsClass.class);

    if(variable != null) {
      final JsType.JsTypePsiElement referenceElementElement = JsType.JsTypePsiElement.create(thisExpression, true);

      // The explicit flag is read back from the wrapper just created with true, so the named type
      // is always explicit.
      final JsType type = JsPsiUtil.createNamedType(variable, referenceElementElement.isExplicit());
      processType(type);
    }
  }

  private void doProcess(@NotNull PsiElement element)
  {
    if (element == null)
    {
      reportNull(8);
    }

    element.getNode();

    JsType type = null;
    switch(element) {
      case JsVariable variable:
        // getJsType may return null, and then the null check below skips collection.
        type = variable.getJsType();

        break;
      // The guard keeps JsFile out of name-based typing so that a file can still reach the PsiFile
      // case below.
      case JsPsiElement jsPsiElement when !(element instanceof JsFile):
        // Prefers the fully qualified name and falls back to the plain name. For example, an
        // element with no qualified name but the name Foo gets the type string Foo. If both are
        // null, no type is made.
        String fqn = JsUtil.ifNonNullDoElseNull(jsPsiElement, el -> Objects.requireNonNull(jsPsiElement).getFullyQualifiedName());
        if (fqn == null) {
          fqn = jsPsiElement.getName();
        }
        if(fqn != null) {
          final JsType.JsTypePsiElement typePsiElement = JsType.JsTypePsiElement.create(jsPsiElement, false);
          // JsType.create maps the names Object, Array and unknown to built-in types and any other
          // name to a plain named type. The context here is STATIC, because a static binding
          // ignores the prototype flag.
          type = JsType.create(fqn, typePsiElement, JsType.Context.bindingToContext(JsElement.Binding.STATIC, false), true);
        }

        break;
      case PsiFile psiFile:
        // A file contributes a module type built from the whole file.
        type = new JsModuleType(psiFile);
        break;
      default:
        break;
    }

    if (type != null)
    {
      processType(type);
    }
  }

  public boolean process(ResolveResult resolveResult)
  {
    PsiElement element = resolveResult.getElement();
    if (element == null)
    {
      // A result with no element cannot be typed, so it is rejected with an exception instead of
      // being skipped.
      throw JsUtil.unsupportedOperationException();
    }

    processType(element);

    // Always returns true, so a caller iterating over results keeps going after each one.
    return true;
  }

  protected final void processType(@NotNull PsiElement element)
  {
    if (element == null)
    {
      reportNull(9);
    }

    // Array literals are dropped here without adding any type.
    if (element instanceof JsArrayLiteralExpression)
    {
      return;
    }

    // Wraps any other element in an element type bound to the context before collecting it.
    JsPsiElementTypeImpl psiElementType = JsPsiElementTypeImpl.create(element, this.psiElementTypeContext);

    processType(psiElementType);
  }

  public void processType(@Nullable JsType type)
  {
    if (type == null)
    {
      // Null types are ignored, so callers can pass the result of a lookup that may fail without
      // checking it first.
      return;
    }
    this.psiElementTypeCollector.process(type, this.psiElementTypeContext);
  }

  public JsPsiElementTypeResolver(@NotNull JsPsiElementTypeContext psiElementTypeContext)
  {
    if (psiElementTypeContext == null)
    {
      reportNull(10);
    }
    // The collector is created before the context is checked and stored, so each resolver starts
    // with an empty collection.
    this.psiElementTypeCollector = new JsPsiElementTypeCollector();
    if(psiElementTypeContext == null) {
      throw new NullPointerException("psiElementTypeContext is marked non-null but is null");
    }
    this.psiElementTypeContext = psiElementTypeContext;
  }

  private static void reportNull(int index) {
    String message;
    switch(index) {
      case 1:
        message = "@NotNull method %s.%s must not return null";
        break;
      default:
        message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
    }

    Object[] args;
    switch(index) {
      case 1:
        // A return-value message has only two placeholders (class and method), so only two
        // arguments are filled. Parameter messages need three: parameter, class and method.
        args = new Object[2];
        break;
      default:
        args = new Object[3];
    }

    switch(index) {
      case 1:
        args[0] = "com/obriro/javascript/psi/js/types/JsPsiElementTypeResolver";
        break;
      case 2:
      case 8:
      case 9:
        args[0] = "element";
        break;
      case 3:
        args[0] = "expression";
        break;
      case 4:
        args[0] = "referenceExpression";
        break;
      case 5:
        args[0] = "newExpression";
        break;
      case 6:
        args[0] = "callExpression";
        break;
      case 7:
        args[0] = "thisExpression";
        break;
      case 10:
        args[0] = "psiElementTypeContext";
        break;
      default:
        args[0] = "typeContext";
    }

    switch(index) {
      case 1:
        args[1] = "getResult";
        break;
      default:
        args[1] = "com/obriro/javascript/psi/js/types/JsPsiElementTypeResolver";
    }

    switch(index) {
      case 1:
        break;
      case 2:
        args[2] = "process";
        break;
      case 3:
      case 8:
        args[2] = "doProcess";
        break;
      case 4:
        args[2] = "processReferenceExpression";
        break;
      case 5:
        args[2] = "processNewExpression";
        break;
      case 6:
        args[2] = "processCallExpressionTypes";
        break;
      case 7:
        args[2] = "processThisExpression";
        break;
      case 9:
        args[2] = "processType";
        break;
      case 10:
        args[2] = "<init>";
        break;
      default:
        args[2] = "create";
    }

    String formatted = String.format(message, args);
    RuntimeException exception;
    switch(index) {
      case 1:
        exception = new IllegalStateException(formatted);
        break;
      default:
        exception = new IllegalArgumentException(formatted);
    }

    throw exception;
  }
}
