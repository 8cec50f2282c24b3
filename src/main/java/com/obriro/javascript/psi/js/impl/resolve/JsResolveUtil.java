/*
 * Static helpers that resolve JavaScript and TypeScript PSI: finding declarations by name through
 * scope processors, deciding whether a reference points at a given element, turning import
 * specifiers into module files or directory index files, and following export and import chains to
 * the declarations behind them. Name lookups build a JsPsiScopeProcessorImpl that collects every
 * match and hand it to JsPsiUtil.processDeclarations. Module lookups go from an import element to
 * its specifier string, then to the original containing file, then through every registered
 * JsModuleReferenceProvider. Export chasing uses a set of visited elements so that cyclic
 * re-exports end. The only shared state is the constant extension array; every other method works
 * from its arguments alone.
 */
package com.obriro.javascript.psi.js.impl.resolve;

import com.obriro.javascript.config.TsConfig;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.JsArrayLiteralExpression;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.JsExportNameBase;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsIfStatement;
import com.obriro.javascript.psi.js.JsImportExportPsiElement;
import com.obriro.javascript.psi.js.JsImportExportStatementPsiElement;
import com.obriro.javascript.psi.js.JsImportExportStatementPsiReferenceElement;
import com.obriro.javascript.psi.js.JsImportFrom;
import com.obriro.javascript.psi.js.JsIndexedExpression;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.scope.JsModuleReferenceProvider;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessor;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessorImpl;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsPsiElementType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeBuilderImpl;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeCollector;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeContext;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeConverter;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeImpl;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeProcessorImpl;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.obriro.javascript.util.TsUtil;
import com.intellij.codeInsight.completion.CompletionUtilCoreImpl;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.AstLoadingFilter;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsResolveUtil {
  /**
   * TS extensions come first, then ".jsx", then ".js". findIndexFile tries them in this order, so
   * in a directory holding several index files a TS one is picked before a JSX or JS one.
   */
  public static final String[] JS_TS_FILE_EXTENSIONS = ArrayUtil.mergeArrays(TsUtil.TS_FILE_EXTENSIONS,new String[]{".jsx",".js"});

  /**
   * Returns null for every input; callers get no context from here.
   */
  @Nullable
  public static PsiElement getContext(@NotNull PsiElement psiElement) {
    return null;
  }

  /**
   * Null-tolerant wrapper over PsiElement.getContext, used by getClass to step from a file to
   * whatever hosts it.
   */
  public static PsiElement doGetContext(PsiElement psiElement) {
    return psiElement != null ? psiElement.getContext() : null;
  }

  /**
   * Identity test, not resolution. The target is first reduced to the element a reference would
   * be: the wrapped expression of a definition expression, the name identifier of a JS PSI
   * element, or the target itself. Elements from different files never match.
   */
  public static boolean isReferenceTo(@NotNull JsReferenceExpression referenceExpression, @NotNull PsiElement psiElement) {
    if (referenceExpression.getContainingFile() != psiElement.getContainingFile()) {
      return false;
    }

    // Stays null when a JsPsiElement has no name identifier, in which case the final identity
    // check fails.
    PsiElement futureRef;
    if (psiElement instanceof JsDefinitionExpression) {
      futureRef = ((JsDefinitionExpression) psiElement).getExpression();
    } else if (psiElement instanceof JsPsiElement) {
      futureRef = ((JsPsiElement) psiElement).getNameIdentifier();
    } else {
      futureRef = psiElement;
    }

    return futureRef == referenceExpression;
  }

  /**
   * Cheap name check before the costly multiResolve: the target's name is derived per type and
   * compared case-sensitively with the given name. Export default statements count as named
   * "default". JsPsiElement is tested before JsElement, so the JsElement branch only covers
   * elements outside that type. Targets of any other type are never matched.
   */
  public static boolean isReferenceTo(@NotNull PsiPolyVariantReference reference, @NotNull PsiElement psiElement, @Nullable String name) {
    String psiElementName;
    // An export default statement has no name of its own, so it matches only references named
    // "default".
    if (psiElement instanceof JsExportDefaultStatement) {
      psiElementName = "default";
    } else if (psiElement instanceof JsPsiElement) {
      psiElementName = ((JsPsiElement) psiElement).getName();
    } else if (psiElement instanceof XmlAttributeValue) {
      // For XML attribute values the attribute's value text stands in as the name.
      psiElementName = ((XmlAttributeValue) psiElement).getValue();
    } else if (psiElement instanceof JsElement) {
      psiElementName = ((JsElement) psiElement).getName();
    } else if (psiElement instanceof JsonProperty) {
      psiElementName = ((JsonProperty) psiElement).getName();
    } else {
      return false;
    }

    if (!Comparing.equal(name, psiElementName, true)) {
      return false;
    }

    ResolveResult[] results = reference.multiResolve(false);

    return isReferenceTo(reference, psiElement, results);
  }

  /**
   * Returns true at the first result that matches the target in any of several ways; an empty
   * result array gives false.
   */
  public static boolean isReferenceTo(@NotNull PsiPolyVariantReference reference, @NotNull PsiElement psiElement, @NotNull ResolveResult[] resolveResults) {
    // Computed once for all results; when the target sits in library source, each result is
    // swapped for its navigation element before the second comparison.
    boolean isInLibrarySource = JsPsiUtil.isInLibrarySource(psiElement);
    for (ResolveResult resolveResult : resolveResults) {
      PsiElement resolveResultElement = resolveResult.getElement();
      if (resolveResultElement != null && areEquivalent(psiElement, resolveResultElement)) {
        return true;
      }
      // unwrap returns its argument, so a null result element is skipped here and a non-null one
      // reaches the library-source and structural checks.
      resolveResultElement = unwrap(resolveResultElement);
      if (resolveResultElement == null) {
        continue;
      }
      if (isInLibrarySource) {
        resolveResultElement = resolveResultElement.getNavigationElement();
      }
      if (areEquivalent(psiElement, resolveResultElement)) {
        return true;
      }
      // A named function expression also matches when the target is the parent or grandparent of
      // its name identifier node, that is, the declaration that holds the name.
      if (resolveResultElement instanceof JsFunctionExpression) {
        ASTNode node = ((JsFunctionExpression) resolveResultElement).getNameIdentifierNode();
        if (node != null) {
          ASTNode parent = node.getTreeParent();
          // node.getTreeParent() is dereferenced unchecked; a name identifier node is expected to
          // always have a parent.
          if (parent.getPsi() == psiElement || parent.getTreeParent().getPsi() == psiElement) {
            return true;
          }
        }
      }
      // A class, function or variable matches an XML file target when its parent lies in that same
      // file.
      if (JsUtil.isInstance(
        resolveResultElement,
        JsClass.class, JsFunction.class, JsVariable.class) && psiElement instanceof XmlFile && resolveResultElement.getParent().getContainingFile() == psiElement) {
        return true;
      }
    }

    return false;
  }

  /**
   * Collects every element in scope of context named name. The processor returns true each time,
   * so scanning never stops early and matches from every enclosing scope are kept in the order
   * they are met. With includeDefinitions false, JsDefinitionExpression matches are dropped.
   */
  @NotNull
  public static List<PsiElement> resolve(@NotNull String name, @NotNull PsiElement context, boolean includeDefinitions) {
    final List<PsiElement> results = new ArrayList<>();
    final PsiScopeProcessor processor = new JsPsiScopeProcessorImpl(name) {
      @Override
      public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        if ((includeDefinitions || !(element instanceof JsDefinitionExpression)) && JsElement.isMyName(element, this.name)) {
          results.add(element);
        }
        return true;
      }
    };
    JsPsiUtil.processDeclarations(processor, context, true);
    return results;
  }

  /**
   * Walks the elements that JsPsiUtil.getElementsInScope returns for the original
   * (non-completion-copy) element, narrowed by the processor's name when it is a
   * JsPsiScopeProcessor. Each element that the private check does not skip gets its own
   * processDeclarations call. Results are ANDed but the loop does not stop, so every element is
   * visited even after one returns false.
   */
  public static boolean processDeclarations(PsiScopeProcessor psiScopeProcessor, ResolveState resolveState, PsiElement anchorParent, PsiElement anchor, JsPsiElement jsPsiElement) {
    JsPsiElement originalElement = CompletionUtilCoreImpl.getOriginalElement(jsPsiElement);
    // A completion copy with no original cannot be resolved, so this throws instead of falling
    // back.
    if (originalElement == null) {
      throw JsUtil.unsupportedOperationException();
    }
    String name = null;
    if (psiScopeProcessor instanceof JsPsiScopeProcessor) {
      name = ((JsPsiScopeProcessor) psiScopeProcessor).getName();
    }

    boolean result = true;
    for (JsPsiElement element : JsPsiUtil.getElementsInScope(originalElement, name, false)) {
      if (!processDeclarations(psiScopeProcessor, anchor, jsPsiElement, element)) {
        result &= element.processDeclarations(psiScopeProcessor, resolveState, null, anchor);
      }
    }
    return result;
  }

  /**
   * Returns true, meaning skip this scope element, only when the element is non-null, the place is
   * a reference or indexed expression, and checkPlace reports a privacy mismatch between the place
   * and the element.
   */
  private static boolean processDeclarations(PsiScopeProcessor processor, @NotNull PsiElement place, @NotNull JsPsiElement jsPsiElement, @Nullable JsPsiElement originalElement) {
    if (originalElement != null &&
        ((place instanceof JsReferenceExpression) || (place instanceof JsIndexedExpression)) &&
        checkPlace(place, originalElement)) {
      return true;
    }
    return false;
  }

  /**
   * True when the place and the element differ in privacy. A null element or one that is not a
   * JsPsiElement counts as not private. For example, a private place against a non-private element
   * gives true, while two private ones give false.
   */
  public static boolean checkPlace(@NotNull PsiElement place, @Nullable PsiElement clazz) {
    boolean isPrivate;
    if (clazz instanceof JsPsiElement) {
      isPrivate = ((JsPsiElement) clazz).isPrivate();
    } else {
      isPrivate = false;
    }

    if (JsPsiUtil.isPrivate(place) == isPrivate) {
      return false;
    }
    return true;
  }

  /**
   * Feeds the siblings around psiElement to the processor, starting with psiElement itself and
   * moving backwards. Returns YES as soon as a non-function, non-class child or the starting child
   * stops the processor. A function or class that stops it later only sets the result to YES and
   * the walk goes on. NO means nothing stopped it.
   */
  @NotNull
  public static ThreeState processChildren(@NotNull PsiElement psiElement, PsiElement parent, PsiElement whereElement, PsiElement lastParent, PsiElement context, boolean scopeFlag, @NotNull JsPsiScopeProcessor jsPsiScopeProcessor) {
    // Null when context is not a file, qualifying code block or switch; indexOf then gives -1 and
    // nextChild falls back to plain prevSibling steps.
    PsiElement[] kids = getChildren(psiElement, context, scopeFlag);
    int psiElementIndex = indexOf(psiElement, kids);
    // One-element array so nextChild can move the shared index between calls.
    int[] kidsIndex = {psiElementIndex};
    PsiElement currentChild = psiElement;
    ThreeState ts = ThreeState.NO;
    do {
      // Only the starting child gets parent as its lastParent hint; every later sibling is
      // processed as a whole.
      PsiElement upToChild = currentChild == psiElement ? parent : null;
      if (JsUtil.isInstance(
        currentChild,
        JsPsiElement.class, XmlElement.class)) {
        boolean processed = currentChild.processDeclarations(jsPsiScopeProcessor, ResolveState.initial(), upToChild, whereElement);
        if (!processed) {
          // Hoisted declarations: a function or class met while walking back stops the search only
          // through the final YES, so declarations before it are still processed.
          if (TsPsiUtil.isFunctionOrClass(currentChild) && upToChild == null) {
            ts = ThreeState.YES;
          } else {
            return ThreeState.YES;
          }
        }
      }
      if (lastParent == currentChild) {
        throw JsUtil.unsupportedOperationException();
      }
      // A file ends the walk, and inside an if statement one statement child is all that is
      // scanned.
      if ((currentChild instanceof PsiFile) || ((currentChild instanceof JsStatement && context instanceof JsIfStatement))) {
        return ts;
      }
      // For class, object literal and array literal contexts only the starting child is processed
      // before returning.
      if (JsUtil.isInstance(
        context,
        JsClass.class, JsObjectLiteralExpression.class, JsArrayLiteralExpression.class)) {
        return ts;
      }
      currentChild = nextChild(currentChild, kidsIndex, kids, psiElementIndex);
    }
    while (currentChild != null);

    return ts;
  }

  /**
   * The second parameter receives the context from processChildren. Children are returned for a
   * file, for a code block when scopeFlag is set or the block sits inside a JS PSI element, and
   * for a switch when the start is a case or default label; in that last case only the case labels
   * are returned. Every other context gives null.
   */
  private static PsiElement[] getChildren(PsiElement psiElement, PsiElement parent, boolean scopeFlag) {
    boolean childrenFlag;
    childrenFlag = parent instanceof JsFile;

    childrenFlag |= (parent instanceof JsCodeBlockStatement) && (scopeFlag || (parent.getParent() instanceof JsPsiElement));

    childrenFlag |= (parent instanceof JsSwitchStatement) && psiElement instanceof JsCaseDefaultLabel;

    if (childrenFlag) {
      if (parent instanceof JsSwitchStatement) {
        return ((JsSwitchStatement)parent).getCaseLabels();
      }

      return parent.getChildren();
    }

    return null;
  }

  /**
   * Result is -1 for a null or empty array, the position when found, and the array length when
   * absent. A start equal to length makes nextChild visit every child from last to first, once.
   */
  private static int indexOf(@NotNull PsiElement psiElement, @Nullable PsiElement[] psiElements) {
    if (psiElements == null || psiElements.length <= 0) {
      return -1;
    }
    for (int i = 0; i < psiElements.length; i++) {
      if (psiElements[i] == psiElement) {
        return i;
      }
    }
    return psiElements.length;
  }

  // Steps backwards through the children, wrapping around to the last child once the start is reached.
  private static PsiElement nextChild(PsiElement currentChild, int[] index, PsiElement[] children, int startIndex) {
    // Trace with 5 children and start 2: the index moves 2 to 1 to 0, wraps to 4, then 3, and on
    // index 3 (start + 1) the walk ends, so the order is 2, 1, 0, 4, 3.
    if (index[0] == -1) {
      return currentChild.getPrevSibling();
    } else if (index[0] == startIndex + 1) {
      return null;
    } else if (index[0] == 0) {
      index[0] = children.length - 1;

      // With the start at the last index, wrapping finds no child beyond it and the walk ends
      // instead of revisiting.
      return index[0] > startIndex ? children[index[0]] : null;
    } else {
      return children[--index[0]];
    }
  }

  /**
   * Returns the stub or PSI children whose element type is in ALL_TOKEN_SET; other kinds of
   * element throw.
   */
  public static JsPsiElement[] getAllTokenSet(PsiElement element) {
    if (element instanceof JsStubPsiElement) {
      return ((JsStubPsiElement<?>) element).getStubOrPsiChildren(JsAggregateElementTypes.ALL_TOKEN_SET, JsPsiElement.class);
    }
    throw JsUtil.unsupportedOperationException();
  }

  /**
   * Looks for the nearest enclosing class along the context chain. Failing that, it takes the
   * class, if any, that hosts the containing file. A null element or explicit set to true throws.
   */
  @Nullable
  public static JsClass getClass(@Nullable PsiElement psiElement, boolean explicit) {
    if (psiElement == null) {
      throw JsUtil.unsupportedOperationException();
    }

    PsiElement parent;

    if (explicit) {
      throw JsUtil.unsupportedOperationException();
    }

    // getContextOfType walks getContext links, so it can leave the file for a host element, unlike
    // a plain parent walk.
    JsClass cls = PsiTreeUtil.getContextOfType(psiElement, JsClass.class);
    if (cls != null) {
      return cls;
    }

    parent = doGetContext(psiElement.getContainingFile());

    if (parent instanceof JsClass) {
      return (JsClass) parent;
    }

    return null;
  }

  /**
   * Climbs while the parent is a reference expression and returns the highest one. For a.b.c,
   * starting at the reference a, the parents a.b and a.b.c are visited and a.b.c is returned.
   */
  public static PsiElement getTopmostReferenceExpression(@NotNull PsiElement parent) {
    PsiElement topmost = parent;
    parent = parent.getParent();
    while (parent instanceof JsReferenceExpression) {
      topmost = parent;

      parent = parent.getParent();
    }

    return topmost;
  }

  /**
   * Returns its argument as is; null stays null.
   */
  @Nullable
  public static PsiElement unwrap(@Nullable PsiElement psiElement) {
    return psiElement;
  }

  /**
   * Equivalence is tried both ways first. Otherwise a property or XML attribute value matches a
   * result that is its direct child, and an expression matches the element it is initializing;
   * every other case is false.
   */
  public static boolean areEquivalent(@NotNull PsiElement psiElement, @NotNull PsiElement resolveResultElement) {
    if (!resolveResultElement.isEquivalentTo(psiElement) && !psiElement.isEquivalentTo(resolveResultElement)) {
      if (JsUtil.isInstance(
        psiElement,
        JsProperty.class, XmlAttributeValue.class) && resolveResultElement.getParent() == psiElement) {
        return true;
      } else if (!(psiElement instanceof JsExpression)) {
        return false;
      } else if (JsPsiUtil.getBeingInitialized((JsExpression) psiElement) == resolveResultElement) {
        return true;
      } else {
        return false;
      }
    }

    return true;
  }

  /**
   * Only the first dotted segment is looked up: for "ns.Foo" the name "ns" is resolved in scope,
   * without definition expressions, and then followed through exports.
   */
  @NotNull
  public static Collection<PsiElement> resolveType(@NotNull String fullyQualifiedTypeName, @NotNull PsiElement psiElement) {
    JsFullyQualifiedName fullyQualifiedName = JsFullyQualifiedName.createFromDottedName(fullyQualifiedTypeName);
    List<String> nameParts = fullyQualifiedName.split();

    return resolveType(nameParts, psiElement);
  }

  @NotNull
  private static Collection<PsiElement> resolveType(@NotNull List<String> fullyQualifiedNameParts, @NotNull PsiElement typePsiElement) {
    // An empty name list throws rather than returning no results.
    if (fullyQualifiedNameParts.isEmpty()) {
      throw JsUtil.unsupportedOperationException();
    }

    String containerName = ContainerUtil.getFirstItem(fullyQualifiedNameParts);
    if (containerName == null) {
      throw JsUtil.unsupportedOperationException();
    }
    return resolveContainerName(containerName, typePsiElement);
  }

  @NotNull
  private static Collection<PsiElement> resolveContainerName(String containerName, @NotNull PsiElement typePsiElement) {
    return resolveContainerNameRecursively(resolve(containerName, typePsiElement, false));
  }

  /**
   * Follows each distinct element through import, export and default export declarations with its
   * own fresh visited set. An element that leads to nothing is kept as is. Duplicates are removed
   * from the merged result, and the returned list is mutable.
   */
  @NotNull
  public static Collection<PsiElement> resolveContainerNameRecursively(@NotNull Collection<PsiElement> psiElementCollection) {
    return psiElementCollection
        .stream()
        .distinct()
        .map(psiElement -> {
          Collection<PsiElement> declarations = resolveContainerNameRecursively(psiElement, new HashSet<>());
          return declarations != null && !declarations.isEmpty() ? declarations : Collections.singletonList(psiElement);
        })
        .flatMap(Collection::stream)
        .distinct()
        .collect(Collectors.toCollection(ArrayList::new));
  }

  /**
   * Builds a type for the element in a context tied to its file and converts it. The converted
   * collection is then pushed through a processor into a fresh collector. The first non-null
   * JsType of the collected entries is returned, or null when there is none.
   */
  @Nullable
  public static JsType resolveJsType(@NotNull PsiElement psiElement) {
    JsPsiElementTypeContext psiElementTypeContext = JsPsiElementTypeContext.create(psiElement.getContainingFile());
    JsPsiElementTypeImpl psiElementType = JsPsiElementTypeImpl.create(psiElement, psiElementTypeContext);
    JsPsiElementTypeConverter psiElementTypeConverter = new JsPsiElementTypeConverter() {
      @Override
      @NotNull
      protected JsPsiElementTypeCollector createPsiElementTypeCollector(@NotNull JsPsiElementType psiElementType, @NotNull JsPsiElementTypeContext psiElementTypeContext) {
        return new JsPsiElementTypeCollector();
      }
    };
    JsPsiElementTypeCollector psiElementTypeCollector = new JsPsiElementTypeCollector();
    JsPsiElementTypeBuilderImpl.Collection resolvedPsiElementType = psiElementTypeConverter.convert(psiElementType, psiElementTypeContext);
    resolvedPsiElementType.process(new JsPsiElementTypeProcessorImpl(psiElementTypeCollector, psiElementTypeConverter));
    JsPsiElementTypeBuilderImpl.Collection collection = psiElementTypeCollector.getCollection();
    return ContainerUtil.getFirstItem(ContainerUtil.mapNotNull(collection.get(), JsPsiElementTypeBuilderImpl::getTypeOrNull));
  }

  /**
   * Only reference expressions have their type resolved here; any other element gives null.
   */
  @Nullable
  public static JsType resolveActualType(@NotNull PsiElement element) {
    return JsUtil.ifNonNullDoElseNull(
      ObjectUtils.tryCast(element, JsReferenceExpression.class),
      JsExpression::resolveJsType
    );
  }

  /**
   * Only JsFile elements contribute; each file is scanned for declarations named localName and the
   * matches are wrapped as resolve results, while non-file elements add nothing.
   */
  @NotNull
  public static ResolveResult[] resolveNotExportDeclarationsInScopes(@NotNull String localName, @NotNull Collection<PsiElement> psiElements) {
    return psiElements
      .stream()
      .flatMap(psiElement -> {
        if (psiElement instanceof JsFile file) {
          List<PsiElement> notExportDeclarations = new ArrayList<>();

          JsPsiUtil.processDeclarations(
            new JsPsiScopeProcessorImpl(localName) {
              @Override
              public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
                // Only declarations named localName count. Of those, only JS elements directly under
                // an export default statement are left out.
                if (JsElement.isMyName(element, this.name) && (!(element instanceof JsPsiElement) || !(element.getParent() instanceof JsExportDefaultStatement))) {
                  notExportDeclarations.add(element);
                }
                return true;
              }
            },
            file, false
          );

          return notExportDeclarations.stream().map(JsResolveResult::new);
        }
        return Stream.of(new JsResolveResult[0]);
      })
      .toArray(ResolveResult[]::new);
  }

  /**
   * Drops null results, invalid results and results without an element. Empty or null input gives
   * an immutable empty list, any other input a mutable ArrayList.
   */
  @NotNull
  public static List<PsiElement> getValidResultNonNullPsiElements(@Nullable ResolveResult[] resolveResults) {
    if (resolveResults == null || resolveResults.length == 0) {
      return List.of();
    }

    //noinspection Convert2MethodRef
    return Arrays.stream(resolveResults)
      .filter(Objects::nonNull)
      .filter(ResolveResult::isValidResult)
      .map(ResolveResult::getElement)
      .filter(Objects::nonNull)
      .collect(Collectors.toCollection(ArrayList::new));
  }

  /**
   * Gets the specifier string and resolves it; a null or empty specifier gives an empty list
   * without touching any provider.
   */
  @NotNull
  public static Collection<PsiElement> resolveModules(@NotNull PsiElement importFrom) {
    String refStr = getModuleReferenceString(importFrom);
    if (StringUtil.isEmpty(refStr)) {
      return Collections.emptyList();
    }

    return resolveModules(importFrom, refStr);
  }

  /**
   * A literal gives its full text, a JsImportFrom its own module reference string, and anything
   * else null.
   */
  @Nullable
  public static String getModuleReferenceString(@NotNull PsiElement importFrom) {
    if (importFrom instanceof JsLiteralExpression) {
      return importFrom.getText();
    }

    return importFrom instanceof JsImportFrom ? ((JsImportFrom) importFrom).getModuleReferenceString() : null;
  }

  /**
   * Empty input gives an empty list. A missing containing file gives an empty set, so callers must
   * not depend on the returned collection type.
   */
  @NotNull
  public static Collection<PsiElement> resolveModules(@Nullable PsiElement psiElement, @NotNull String refStr) {
    Collection<PsiElement> modulePsiElements;

    if (psiElement == null || StringUtil.isEmpty(refStr)) {
      return Collections.emptyList();
    }

    // Resolution runs against the original file, so a completion copy resolves the same way as the
    // real file.
    PsiElement moduleFile = getModuleFile(psiElement);
    if (moduleFile == null) {
      return Collections.emptySet();
    }

    modulePsiElements = doResolveModules(moduleFile, refStr);

    return modulePsiElements;
  }

  @Nullable
  public static PsiElement getModuleFile(@NotNull PsiElement psiElement) {
    PsiFile containingFile = psiElement.getContainingFile();
    if (containingFile == null) {
      return null;
    }
    return containingFile.getOriginalFile();
  }

  /**
   * Asks every registered provider that accepts the file. Results from all such providers are
   * merged in registration order, so duplicates across providers are possible. Directory results
   * are replaced by their index file, or dropped when they have none.
   */
  @NotNull
  public static Collection<PsiElement> doResolveModules(@NotNull PsiElement moduleFile, @NotNull String refStr) {
    Collection<PsiElement> modulePsiElements = new ArrayList<>();
    String unwrappedRefStr  = JsUtil.doUnwrapName(refStr);
    // A TS file only accepts TS index files; any other file also accepts ".jsx" and ".js".
    String[] fileExtensions = JsPsiUtil.isTs(moduleFile) ? TsUtil.TS_FILE_EXTENSIONS : JS_TS_FILE_EXTENSIONS;

    for (JsModuleReferenceProvider moduleReferenceProvider : JsModuleReferenceProvider.EP_NAME.getExtensionList()) {
      if (moduleReferenceProvider.isValid(moduleFile)) {
        Collection<PsiElement> resolvedElements = moduleReferenceProvider.multiResolve(unwrappedRefStr, moduleFile);
        if (!resolvedElements.isEmpty()) {
          for (PsiElement resolvedElement : resolvedElements) {
            PsiElement module = findModule(resolvedElement, fileExtensions);
            if (module != null) {
              modulePsiElements.add(module);
            }
          }
        }
      }
    }

    return modulePsiElements;
  }

  /**
   * A non-directory result passes through unchanged; a directory becomes the PSI file of its index
   * file, or null when no index file exists or it has no PSI file.
   */
  @Nullable
  public static PsiElement findModule(@NotNull PsiElement resolvedElement, @NotNull String[] fileExtensions) {
    if (resolvedElement instanceof PsiFileSystemItem && ((PsiFileSystemItem) resolvedElement).isDirectory()) {
      PsiFileSystemItem psiFileSystemItem = (PsiFileSystemItem) resolvedElement;
      VirtualFile virtualFile = psiFileSystemItem.getVirtualFile();
      VirtualFile indexFile = findIndexFile(virtualFile, fileExtensions);
      if (indexFile != null) {
        return psiFileSystemItem.getManager().findFile(indexFile);
      }
      return null;
    } else {
      return resolvedElement;
    }
  }

  /**
   * Tries "index" plus each extension in array order and returns the first child that exists. With
   * ".jsx" the name tried is "index.jsx". A null directory gives null.
   */
  @Nullable
  public static VirtualFile findIndexFile(@Nullable VirtualFile directory, @NotNull String[] fileExtensions) {
    if (directory != null) {
      for (String extension : fileExtensions) {
        String indexFileName = "index" + extension;
        VirtualFile indexFile = directory.findChild(indexFileName);
        if (indexFile != null) {
          return indexFile;
        }
      }
    }
    return null;
  }

  /**
   * Builds references for the specifier in an import element. The offset given is the literal's
   * start within the element plus one, so reference ranges begin one character into the literal.
   * Without both a literal and a string, the result is the shared empty array.
   */
  public static PsiReference[] resolveReferences(@NotNull JsPsiElement importFrom) {
    PsiElement moduleReferenceElement = JsImportFrom.getLiteralExpression(importFrom);
    String moduleReferenceString = JsImportFrom.getModuleReferenceString(importFrom);

    if (moduleReferenceElement != null && moduleReferenceString != null) {
      return JsModuleReferenceProvider.doMultiResolve(
        JsUtil.doUnwrapName(moduleReferenceString),
        importFrom,
        moduleReferenceElement.getStartOffsetInParent() + 1
      );
    }

    return PsiReference.EMPTY_ARRAY;
  }

  /**
   * Checks only the first two characters. "" and "x" are not relative; "." is. "./a", ".\a" and
   * "..": relative. ".hidden" is not. Any string starting with ".." is relative here, including
   * "..foo".
   */
  public static boolean isModulePathRelative(@NotNull String modulePath) {
    int length = modulePath.length();
    if (length == 0) {
      return false;
    }
    char ch = modulePath.charAt(0);
    if (length == 1) {
      return ch == '.';
    }
    if (ch != '.') {
      return false;
    }
    ch = modulePath.charAt(1);
    return ch == '/' || ch == '\\' || ch == '.';
  }

  /**
   * Separators are normalised first, so ".\a" counts as "./a". Relative means exactly "." or "..",
   * starting with "./" or "../", or absolute. Unlike isModulePathRelative, "..foo" is not relative
   * here.
   */
  public static boolean isModuleNameRelative(@NotNull String moduleName) {
    String systemIndependentName = FileUtil.toSystemIndependentName(moduleName);
    return StringUtil.equals(systemIndependentName, ".") ||
           StringsKt.startsWith(systemIndependentName, "./", false) ||
           StringUtil.equals(systemIndependentName, "..") ||
           StringsKt.startsWith(systemIndependentName, "../", false) ||
           FileUtil.isAbsolute(moduleName);
  }

  /**
   * A reference without a name, or whose import or export element has no modules, gives an empty
   * array; otherwise the name is looked up among the exports of every resolved module.
   */
  @NotNull
  public static ResolveResult[] resolveExportName(@NotNull JsImportExportStatementPsiReferenceElement psiReferenceElement) {
    return JsUtil.ifNonNullDoElse(
      psiReferenceElement.getReferenceName(),
      name -> JsUtil.ifNonNullDoElseGet(
        resolveModules(psiReferenceElement.getImportExportPsiElement()),
        els -> resolveExportName(name, psiReferenceElement, els),
        () -> ResolveResult.EMPTY_ARRAY
      ),
      ResolveResult.EMPTY_ARRAY
    );
  }

  /**
   * "default" is handled by scanning modules for export default statements; any other name goes
   * through export processing into a JsResolveResults built for this reference.
   */
  @NotNull
  public static ResolveResult[] resolveExportName(@NotNull String referenceName, @NotNull PsiElement psiReferenceElement, @NotNull Collection<PsiElement> modulePsiElements) {
    if (modulePsiElements.isEmpty()) {
      return ResolveResult.EMPTY_ARRAY;
    } else if (referenceName.equals("default")) {
      return ContainerUtil.map2Array(
        resolveExportDefault(modulePsiElements),
        ResolveResult.class,
        JsResolveResult::new
      );
    } else {
      JsResolveResults resolveResults = new JsResolveResults(psiReferenceElement, referenceName, true, false);
      collectExportNames(psiReferenceElement, modulePsiElements, resolveResults);

      return resolveResults.getResolveResults();
    }
  }

  /**
   * One results processor is shared by all modules, so matches from every module collect in the
   * same resolveResults. A new wrapper per module gathers that module's processed types, and the
   * non-null ones are returned in module order.
   */
  @NotNull
  public static List<JsType> collectExportNames(
    @NotNull PsiElement psiReferenceElement,
    @NotNull Collection<PsiElement> modulePsiElements,
    @NotNull JsResolveResults resolveResults
  ) {
    List<JsType> types = new ArrayList<>();
    JsResolveResultsProcessor<JsResolveResults> resolveResultsProcessor = new JsResolveResultsProcessor<>(resolveResults, psiReferenceElement.getContainingFile());

    for (PsiElement modulePsiElement : modulePsiElements) {
      JsResolveResultsProcessorWrapper processorWrapper = new JsResolveResultsProcessorWrapper(resolveResultsProcessor);
      JsResolveResultsProcessor.processPsiElement(modulePsiElement, psiReferenceElement.getContainingFile(), processorWrapper);
      ContainerUtil.addAllNotNull(types, processorWrapper.getProcessedTypes());
    }

    return types;
  }

  @NotNull
  public static Collection<PsiElement> resolveExportDefault(@Nullable JsImportExportPsiElement importExportPsiElement) {
    return JsUtil.ifNonNullDoElseGet(
      JsResolveUtil.resolveModules(importExportPsiElement),
      JsResolveUtil::resolveExportDefault,
      List::of
    );
  }

  /**
   * For a JS module the export default statements are read from stubs when possible, falling back
   * to a children scan when the stub lookup returns null. A module with none contributes nothing
   * unless it is a .d.ts file, which is kept itself. Modules that are not JS PSI elements are kept
   * as they are.
   */
  @NotNull
  public static Collection<PsiElement> resolveExportDefault(@NotNull Collection<PsiElement> modulePsiElements) {
    return modulePsiElements
      .stream()
      .flatMap(module -> {
        if(module instanceof JsPsiElement) {
          // A supplier rather than a stream, because a stream can be consumed once; each get()
          // builds a fresh one for the emptiness check and the result.
          Supplier<Stream<PsiElement>> psiElements = () ->
            JsPsiUtil.getStubChildrenByElementType(module, JsAggregateElementTypes.EXPORT_DEFAULT_STATEMENTS);
          if (psiElements.get() == null) {
            psiElements = () -> JsPsiUtil.getChildrenByClassAndElementType(module, JsAggregateElementTypes.EXPORT_DEFAULT_STATEMENTS, JsExportDefaultStatement.class);
          }
          if (psiElements.get().findAny().isPresent()) {
            return psiElements.get();
          } else {
            if(!TsUtil.isDtsFile(ObjectUtils.tryCast(module, JsFile.class))) {
              return Stream.of();
            }
          }
        }
        return Stream.of(module);
      })
      .toList();
  }

  /**
   * Null-tolerant wrapper: a null element gives null, not an empty collection, which the callers
   * check for.
   */
  @Nullable
  public static Collection<PsiElement> resolveModules(@Nullable JsImportExportPsiElement importExportPsiElement) {
    return JsUtil.ifNonNullDoElseNull(
      importExportPsiElement,
      JsImportExportPsiElement::resolveModules
    );
  }

  /**
   * Only a default export whose expression is a reference yields a name, taken from its fully
   * qualified name; anything else, or a reference without one, gives null.
   */
  @Nullable
  public static String getDeclarationName(@NotNull JsExportDefaultStatement exportDefaultStatement) {
    JsExpression expression = exportDefaultStatement.getDefaultExportExpression();
    if (expression instanceof JsReferenceExpression) {
      JsReferenceExpression referenceExpression = (JsReferenceExpression) expression;
      JsFullyQualifiedName fullyQualifiedName = JsPsiUtil.getJsFullyQualifiedName(referenceExpression);
      return fullyQualifiedName != null ? fullyQualifiedName.getName() : null;
    }

    return null;
  }

  /**
   * Follows an element to the declarations behind it. Variables follow reference initializers,
   * export names follow their resolveAs target, and import or export statements follow their
   * declarations. Export default statements resolve their declaration name in scope. A filter hit,
   * an already visited element, or an element that leads nowhere ends the chain with that element.
   * Example: for const x = y where y resolves to class C, the result is [C].
   */
  @NotNull
  public static Collection<PsiElement> getDeclarations(
    @NotNull PsiElement element,
    @Nullable Predicate<PsiElement> filter,
    @Nullable Set<PsiElement> processedElements
  ) {
    if (filter != null && filter.test(element)) {
      return List.of(element);
    } else if (processedElements != null && !processedElements.add(element)) {
      return List.of(element);
    }

    String declarationName = null;

    Collection<PsiElement> declarations = new ArrayList<>();

    if (element instanceof JsVariable) {
      JsExpression initializerExpression = ((JsVariable) element).getInitializerExpression();
      if (initializerExpression instanceof JsReferenceExpression) {
        Collection<PsiElement> resolvedElements =
          JsResolveResult.multiResolve((JsReferenceExpression) initializerExpression);
        declarations.addAll(resolvedElements);
      }
    } else if (element instanceof JsExportNameBase) {
      JsUtil.ifNonNullDo(
        ((JsExportNameBase) element).resolveAs(),
        (Consumer<PsiElement>) declarations::add
      );
    } else if (element instanceof JsImportExportStatementPsiElement) {
      JsImportExportStatementPsiElement importExportStatementPsiElement = (JsImportExportStatementPsiElement) element;
      declarations.addAll(importExportStatementPsiElement.getDeclarations());
    } else if (element instanceof JsExportDefaultStatement) {
      declarationName = ((JsExportDefaultStatement) element).getDeclarationName();
    }

    if (declarationName != null) {
      PsiElement resolvedElement = JsPsiUtil.resolveNameInScope(declarationName, element);
      ContainerUtil.addIfNotNull(declarations, resolvedElement);
    }

    if (!declarations.isEmpty()) {
      if (processedElements == null) {
        // The visited set is created lazily, only once there is something to follow, and is then
        // shared by every recursive branch.
        processedElements = new HashSet<>();
      }

      return getDeclarations(declarations, filter, processedElements);
    }

    return List.of(element);
  }

  /**
   * Flattens the chains of all declarations, in order, into one immutable list sharing the same
   * visited set.
   */
  @NotNull
  private static List<PsiElement> getDeclarations(
    @NotNull Collection<PsiElement> declarations,
    @Nullable Predicate<PsiElement> filter,
    @NotNull Set<PsiElement> processedElements
  ) {
    return declarations
      .stream()
      .flatMap(el -> getDeclarations(el, filter, processedElements).stream())
      .toList();
  }

  /**
   * Same lookup as resolve without definition expressions, with each match added to a
   * JsResolveResults for elem, with no extra data.
   */
  public static ResolveResult[] resolveUnqualifiedName(@NotNull String name, @NotNull PsiElement elem) {
    Collection<PsiElement> psiElements = resolve(name, elem, false);
    JsResolveResults resolveResults = new JsResolveResults(elem, name, false, false);
    psiElements.forEach(el -> resolveResults.add(el, null, null));

    return resolveResults.getResolveResults();
  }

  /**
   * Only import or export reference elements are resolved. The result is null when there are no
   * results or the first one is invalid; validity is checked on the first result only and the rest
   * are wrapped as they are. Every wrapper gets the flag true.
   */
  @Nullable
  public static List<JsResolveResults.ResolveResultWrapper> resolveImportExportName(
    @NotNull PsiElement element
  ) {
    ResolveResult[] resolveResults = null;
    if (element instanceof JsImportExportStatementPsiReferenceElement) {
      JsImportExportStatementPsiReferenceElement moduleReference = (JsImportExportStatementPsiReferenceElement) element;
      ResolveResult[] results = moduleReference.multiResolve(false);
      if (results.length != 0) {
        resolveResults = results;
      }
    }

    return resolveResults != null && resolveResults.length > 0 && resolveResults[0].isValidResult()
      ? ContainerUtil.map(resolveResults, resolveResult -> {
      JsResolveResult jsResolveResult = new JsResolveResult(resolveResult.getElement());
      return new JsResolveResults.ResolveResultWrapper(jsResolveResult, true);
    })
      : null;
  }

  /**
   * Returns null for elements outside the three import and export kinds so the caller keeps them.
   * An element already in the visited set gives an empty list. Export name elements are returned
   * as themselves.
   */
  @Nullable
  private static Collection<PsiElement> resolveContainerNameRecursively(@NotNull PsiElement element, @Nullable Set<PsiElement> processedElements) {
    if (!JsUtil.isInstance(
      element,
      JsImportExportStatementPsiElement.class, JsExportNameBase.class, JsExportDefaultStatement.class)
    ) {
      return null;
    }

    if (processedElements != null && !processedElements.add(element)) {
      return ContainerUtil.emptyList();
    }

    if (element instanceof JsImportExportStatementPsiElement) {
      return resolveContainerNameRecursively(((JsImportExportStatementPsiElement) element).getDeclarations(), processedElements);
    }

    if (element instanceof JsExportDefaultStatement) {
      JsExportDefaultStatement exportDefaultStatement = (JsExportDefaultStatement) element;
      String declarationName = exportDefaultStatement.getDeclarationName();
      if (declarationName != null) {
        // Re-resolving a named default export keeps the same visited set, so cycle detection
        // carries across it.
        String containerName = ContainerUtil.getFirstItem(JsFullyQualifiedName.createFromDottedName(declarationName).split());
        return resolveContainerNameRecursively(resolve(containerName, exportDefaultStatement, false), processedElements);
      } else {
        JsPsiElement functionOrClassExpression = exportDefaultStatement.getFunctionOrClassExpression();
        if (functionOrClassExpression == null) {
          // Tree loading is allowed explicitly here because the default export expression may need
          // the full AST, not only stubs.
          functionOrClassExpression = (JsPsiElement) AstLoadingFilter.forceAllowTreeLoading(
            exportDefaultStatement.getContainingFile(),
            exportDefaultStatement::getDefaultExportExpression
          );
        }

        // Class and function expressions are final results; a reference is resolved and followed
        // further, and any other expression yields nothing.
        if (JsUtil.isInstance(
          functionOrClassExpression,
          JsClass.class, JsFunctionExpression.class)
        ) {
          return Collections.singletonList(functionOrClassExpression);
        }

        return functionOrClassExpression instanceof JsReferenceExpression
          ? resolveContainerNameRecursively(
          getValidResultNonNullPsiElements(((JsReferenceExpression) functionOrClassExpression).multiResolve(false)), null
        )
          : ContainerUtil.emptyList();
      }
    }

    return Collections.singletonList(element);
  }

  /**
   * Elements the single-element version does not handle (null result) are kept unchanged; the rest
   * are replaced by what they lead to.
   */
  @NotNull
  private static Collection<PsiElement> resolveContainerNameRecursively(@NotNull Collection<? extends PsiElement> elements, @Nullable Set<PsiElement> processedElements) {
    return elements
      .stream()
      .flatMap(element -> {
        Collection<PsiElement> collection = resolveContainerNameRecursively(element, processedElements);
        return collection != null ? collection.stream() : Stream.of(element);
      })
      .toList();
  }

  @NotNull
  public static Collection<String> getCompilerOptionsPaths(@NotNull TsConfig config, @NotNull String moduleName) {
    TsConfig.CompilerOptionsPaths foundCompilerOptionsPaths = null;
    String foundModuleName = null;
    int maxLength = -1;
    Iterable<TsConfig.CompilerOptionsPaths> compilerOptionsPathsIterable = config.getCompilerOptionsPaths();
    for (TsConfig.CompilerOptionsPaths compilerOptionsPaths : compilerOptionsPathsIterable) {
      int indexOfAsterisk = compilerOptionsPaths.key().indexOf("*");
      if (indexOfAsterisk != -1) {
        String startsWithString = compilerOptionsPaths.key().substring(0, indexOfAsterisk);
        String endsWithString = compilerOptionsPaths.key().substring(indexOfAsterisk + 1);
        // The length check stops prefix and suffix from overlapping: with key "a*a", the name "a"
        // passes both starts and ends tests but is shorter than 2, so it is rejected.
        if (startsWithString.length() > maxLength &&
            moduleName.startsWith(startsWithString) &&
            moduleName.endsWith(endsWithString) &&
            moduleName.length() >= compilerOptionsPaths.key().length() - 1
        ) {
          maxLength = startsWithString.length();
          foundCompilerOptionsPaths = compilerOptionsPaths;
          foundModuleName = moduleName.substring(startsWithString.length(), moduleName.length() - endsWithString.length());
        }
      } else if (compilerOptionsPaths.key().equals(moduleName)) {
        return compilerOptionsPaths.values();
      }
    }

    if (foundCompilerOptionsPaths != null && foundModuleName != null) {
      String finalFoundModuleName = foundModuleName;
      // Values outside the both-end-with-asterisk case come first, then those inside it, so the
      // result keeps that grouping, not the tsconfig order.
      return Stream.concat(
        expandCompilerOptionsPaths(foundCompilerOptionsPaths, false),
        expandCompilerOptionsPaths(foundCompilerOptionsPaths, true)
      )
        .map(s -> s.replace("*", finalFoundModuleName))
        .toList();
    }

    return List.of();
  }

  /**
   * Keeps the values whose JsUtil.endsWithAsterisk result for both the value and the key matches
   * the flag; false keeps every value that fails that test, including all values of a key that
   * does not end with one.
   */
  @NotNull
  public static Stream<String> expandCompilerOptionsPaths(@NotNull TsConfig.CompilerOptionsPaths paths, boolean endsWithAsterisk) {
    return paths.values().stream().filter(s -> {
      return (JsUtil.endsWithAsterisk(s) && JsUtil.endsWithAsterisk(paths.key())) == endsWithAsterisk;
    });
  }
}
