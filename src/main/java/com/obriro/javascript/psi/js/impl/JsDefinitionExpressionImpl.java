/*
 * Models the target of an assignment such as x.y. Its name comes from the last reference name or
 * indexed property, and its named type comes from the qualifier. Data is read from the green stub
 * when one is loaded. Otherwise it is computed from the AST, and the named type is built by
 * findNamedType and cached through getStubCachedData using the two keys and the provider below.
 * The nested Visitor walks the qualifier and follows resolved definitions recursively, keeping the
 * elements on the current path in a set so that cyclic definitions stop. setName, getBinding and
 * findNamedType on a stub-backed element throw.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsIndexedExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.obriro.javascript.psi.js.stubs.JsDefinitionExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubIndexData;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubPsiElementBase;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.util.IncorrectOperationException;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a JavaScript definition expression, such as the left side of
 * <pre><code class="js">x.y = {}</code></pre>
 */
public final class JsDefinitionExpressionImpl
  extends JsNamedStubPsiElementBase<JsDefinitionExpressionStub>
  implements JsDefinitionExpression {

  /**
   * Key for the parameterized cached value that holds the computed named type, used together with
   * the stub-cached-data key and the provider below.
   */
  private static final Key<ParameterizedCachedValue<JsNamedType, JsDefinitionExpression>>
    JS_DEFINITION_EXPRESSION_NAMED_TYPE_KEY = Key.create("js.definition.expression.named.type");
  private static final Key<JsStubPsiElement.StubCachedData<JsNamedType>>
    JS_DEFINITION_EXPRESSION_NAMED_TYPE_STUB_CACHED_DATA_KEY =
    Key.create("js.definition.expression.named.type.stub.cached.data");
  /**
   * Computes the type with a null visited set, so each cache fill starts a fresh cycle guard. The
   * result lists the containing file as its dependency, so the cached type is recomputed after
   * that file changes.
   */
  private static final ParameterizedCachedValueProvider<JsNamedType, JsDefinitionExpression>
    JS_DEFINITION_EXPRESSION_NAMED_TYPE_PROVIDER = definitionExpression -> {
    final JsNamedType namedType = definitionExpression.findNamedType(null);
    return CachedValueProvider.Result.create(
      namedType,
      definitionExpression.getContainingFile());
  };
  /**
   * Lazily filled name cache for the AST path. It holds the real name or the "__DUMMY_NAME__"
   * sentinel, never null once computed.
   */
  private String name;

  public JsDefinitionExpressionImpl(final ASTNode node) {
    super(node);
  }

  /**
   * The stub constructor fixes the element type to DEFINITION_EXPRESSION whatever the stub's own
   * type.
   */
  public JsDefinitionExpressionImpl(final @NotNull JsDefinitionExpressionStub parentStub) {
    super(parentStub, JsStubElementTypes.DEFINITION_EXPRESSION);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor) {
      ((JsElementVisitor)visitor).visitDefinitionExpression(this);
    } else {
      visitor.visitElement(this);
    }
  }

  @Override
  @Nullable
  public JsExpression getExpression() {
    // Finds the defined expression among the children of this node. The result is null when the
    // node is absent or has no PSI.
    final ASTNode expression = JsDefinitionExpression.getExpressionNode(getNode());
    return (JsExpression)JsParseUtil.getPsiOrNull(expression);
  }

  @Override
  @Nullable
  public JsExpression getInitializer() {
    return JsPsiUtil.getInitializer(this);
  }

  @Override
  public String getName() {
    // With a green stub the stored name is returned directly. Otherwise it is derived from the AST
    // and cached in the name field.
    return JsUtil.ifNonNullDoElseGet(
      getGreenStub(),
      JsNamedStub::getName,
      () -> {
        // The name is computed once and cached; "__DUMMY_NAME__" marks a missing name
        if (name == null) {
          final JsExpression expression = getExpression();
          if (expression instanceof JsReferenceExpression) {
            // For x.y = {} the reference name is "y". Any other expression kind, such as a call,
            // leaves the name null and so becomes the sentinel.
            name = ((JsReferenceExpression)expression).getReferenceName();
          } else if (expression instanceof JsIndexedExpression) {
            name = ((JsIndexedExpression)expression).getProperty();
          }
          if (name == null) {
            name = "__DUMMY_NAME__";
          }
        }
        // Private names are not exposed
        if (!Strings.areSameInstance(name, "__DUMMY_NAME__") &&
            (JsPsiElement.getLanguage(this) != null) && JsPsiUtil.isPrivate(getExpression())) {
          name = "__DUMMY_NAME__";
        }
        // The sentinel is mapped back to null, so callers never see "__DUMMY_NAME__".
        return !Strings.areSameInstance(name, "__DUMMY_NAME__") ? name : null;
      });
  }

  @Override
  public String getFullyQualifiedName() {
    return null;
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  @Nullable
  public ASTNode getNameIdentifierNode() {
    final PsiElement nameIdentifier = getNameIdentifier();
    // Yields null whenever getNameIdentifier does, for example for an indexed expression.
    return nameIdentifier != null ? nameIdentifier.getNode() : null;
  }

  /**
   * {@inheritDoc}
   * <p>
   * If the defined expression is a reference, returns its referenced
   * element.</p>
   *
   * @return the referenced element of the expression or {@code null}
   *         if the expression is not a reference.</p>
   */
  @Override
  public PsiElement getNameIdentifier() {
    final JsExpression expression = getExpression();
    if (expression instanceof JsReferenceExpression) {
      // Only reference expressions give an identifier. Indexed and other expressions fall through
      // to null even when getName finds a name.
      return ((JsReferenceExpression)expression).getReferencePsiElement();
    }
    return null;
  }

  @Override
  @Nullable
  public JsFullyQualifiedName getFullyQualifiedNameImpl() {
    return null;
  }

  @Override
  public boolean isExplicitNamedType() {
    // The stub value is preferred. Without a stub, the explicit flag is read from the cached named
    // type, which is never null since findNamedType is @NotNull.
    final JsDefinitionExpressionStub stub = getGreenStub();
    if (stub != null) {
      return stub.isExplicitNamedType();
    }
    final JsNamedType namedType = getStubCachedData(
      getProject(),
      JS_DEFINITION_EXPRESSION_NAMED_TYPE_STUB_CACHED_DATA_KEY,
      this,
      JS_DEFINITION_EXPRESSION_NAMED_TYPE_KEY,
      JS_DEFINITION_EXPRESSION_NAMED_TYPE_PROVIDER,
      this);
    return namedType.isExplicit();
  }

  @Override
  @NotNull
  public JsNamedType findNamedType(@Nullable Set<PsiElement> visited) {
    final JsDefinitionExpressionStub stub = getGreenStub();
    if (stub != null) {
      // This method works only on the AST. Stub-backed callers must go through getJsNamedType,
      // which asks the stub instead.
      throw JsUtil.unsupportedOperationException();
    }
    JsExpression expression = null;
    final JsExpression definitionExpression = getExpression();
    if (definitionExpression instanceof JsReferenceExpression) {
      // Both branches take the qualifier, so for x.y = {} the type is resolved from x. An
      // unqualified target such as y = {} gets a null qualifier and goes to the fallback.
      expression = definitionExpression.getQualifier();
    } else if (definitionExpression instanceof JsIndexedExpression) {
      expression = definitionExpression.getQualifier();
    }
    if (expression != null) {
      JsNamedType type = new Visitor(visited).visit(expression);
      if (type != null) {
        // A default context is replaced by the context of this element's binding
        if (type.getContext() == JsType.Context.DEFAULT) {
          // The clone keeps the resolved type but swaps the DEFAULT context for one derived from
          // this element's binding. Other contexts, such as PROTOTYPE set by the Visitor, are kept
          // as they are.
          type = type.clone(JsType.Context.bindingToContext(JsPsiUtil.getBinding(this), true));
        }
        return type;
      }
    }
    // The fallback type is created with no source expression but with this element and its
    // binding, used when the qualifier is missing or cannot be resolved.
    return JsNamedType.create(null, JsPsiUtil.getBinding(this), this, false, true, false);
  }

  @Override
  @NotNull
  public JsNamedType getJsNamedType() {
    final JsDefinitionExpressionStub stub = getGreenStub();
    if (stub != null) {
      // The stub builds the type for this element, so the AST path and its cache are skipped while
      // a stub is loaded.
      return stub.getNamedTypeFor(this);
    } else {
      return getStubCachedData(
        getProject(),
        JS_DEFINITION_EXPRESSION_NAMED_TYPE_STUB_CACHED_DATA_KEY,
        this,
        JS_DEFINITION_EXPRESSION_NAMED_TYPE_KEY,
        JS_DEFINITION_EXPRESSION_NAMED_TYPE_PROVIDER,
        this);
    }
  }

  @Override
  @NotNull
  public JsElement.Binding getBinding() {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  @NotNull
  public JsAttributeList.AccessModifier getAccessModifier() {
    final JsDefinitionExpressionStub stub = getGreenStub();
    if (stub != null) {
      return stub.getAccessModifier();
    } else {
      // Without a stub, the modifier is computed from this element's attributes on each call, with
      // no caching.
      return JsAttributeList.getAccessModifier(this);
    }
  }

  @Override
  @Nullable
  public JsStubIndexData getStubIndexData() {
    return JsStubPsiElement.getStubIndexData(this);
  }

  /**
   * Resolves the named type of the qualifier of a definition expression.
   */
  public static final class Visitor {
    /**
     * Elements on the current resolution path. It is created lazily on the first resolved
     * reference, and entries are removed after each recursive step.
     */
    @Nullable
    private Set<PsiElement> visited;

    /**
     * Constructs a new visitor instance.
     *
     * @param visited the set of visited elements, used to prevent recursive
     *                traversal; may be {@code null}.
     */
    public Visitor(final @Nullable Set<PsiElement> visited) {
      this.visited = visited;
    }

    /**
     * Returns the named type for the provided {@code JsExpression} element.
     *
     * @param element JavaScript expression, the type for which needs to be resolved.
     * @return the named type for the provided expression or {@code null}
     *         if it can't be resolved.
     */
    @Nullable
    public JsNamedType visit(@Nullable final JsExpression element) {
      // Only reference and this expressions can be resolved. Any other expression kind, or null,
      // yields null, which makes findNamedType use its fallback.
      if (element instanceof JsReferenceExpression) {
        return visitReferenceExpression((JsReferenceExpression)element);
      } else if (element instanceof JsThisExpression) {
        return JsNamedType.resolve((JsThisExpression)element);
      }
      return null;
    }

    @Nullable
    private JsNamedType visitReferenceExpression(final @NotNull JsReferenceExpression jsReferenceExpression) {
      final JsExpression qualifier = jsReferenceExpression.getQualifier();
      if (qualifier != null) {
        final String referenceName = jsReferenceExpression.getReferenceName();
        // For a name accepted by JsUtil.isFnOrPrototype with a reference qualifier, the qualifier
        // is resolved recursively and its type is cloned into the PROTOTYPE context. A
        // non-reference qualifier falls through to plain resolution.
        if (isFnOrPrototypeName(referenceName)) {
          // For a prototype reference, use the qualifier's type
          // in the prototype context
          if (qualifier instanceof JsReferenceExpression) {
            final JsNamedType namedType = visitReferenceExpression((JsReferenceExpression) qualifier);
            return namedType != null ? namedType.clone(JsType.Context.PROTOTYPE) : null;
          }
        }
      }
      // Resolve the reference and follow its definition,
      // using the visited set to avoid cycles
      final Pair<JsPsiElement, JsExpression> pair = JsNamedType.resolve0(jsReferenceExpression);
      if (pair == null) {
        // An unresolved reference still gives a STATIC-bound type built from the reference itself
        // rather than null.
        return JsNamedType.create(jsReferenceExpression, JsElement.Binding.STATIC, true, true);
      }
      if (visited == null) {
        visited = new HashSet<>();
      }
      final JsExpression expression = pair.second;
      // The definition's expression is followed first. If it is missing or already on the path,
      // the resolved element is tried instead. Removing the entry afterwards limits the set to the
      // current path, so sibling branches may revisit an element.
      if (expression != null && visited.add(expression)) {
        final JsNamedType namedType = visit(expression);
        visited.remove(expression);
        return namedType;
      } else if (visited.add(pair.first)) {
        final JsNamedType namedType = JsPsiUtil.createNamedType(pair.first, visited);
        visited.remove(pair.first);
        return namedType;
      }
      // Both the expression and the element are already on the path, which means a cycle, so
      // resolution stops with null.
      return null;
    }

    private static boolean isFnOrPrototypeName(final String referenceName) {
      return JsUtil.isFnOrPrototype(referenceName);
    }
  }
}
