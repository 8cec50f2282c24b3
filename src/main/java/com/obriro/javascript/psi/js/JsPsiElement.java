/*
 * Base contract for JS PSI elements, with default behaviour for names, initializers, declared
 * types, language lookup and child lookup. A named type is computed by createNamedType from the
 * surrounding elements: parent namespace, enclosing context and scope. A parameterized cached
 * value can hold that type, and its provider prefers the stub's data when a green stub is loaded.
 * Many defaults return null or false, while renaming and name-node lookup throw until an
 * implementation overrides them.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.JsStubIndexData;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsPsiElement extends PsiNameIdentifierOwner, NavigatablePsiElement, JsElement {

  /**
   * Key for storing the cached named type on an element, to be used together with the provider
   * below.
   */
  Key<ParameterizedCachedValue<JsNamedType, JsPsiElement>> JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_KEY = Key.create(
      "js.named.type.psi.element.parameterized.cached.value"
  );

  // Uses the stub's named type when a green stub is available, otherwise builds it from the PSI
  ParameterizedCachedValueProvider<JsNamedType, JsPsiElement>
      JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_PROVIDER
      = psiElement -> {
        // The cast requires every element passed in to be a stub-based element whose stub is a
        // JsNamedStub.
        final JsNamedStub<?> stub = ((StubBasedPsiElementBase<JsNamedStub<?>>) psiElement).getGreenStub();
        final JsNamedType jsNamedType = stub != null
            ? stub.getNamedTypeFor(psiElement)
            : psiElement.createNamedType();
        // The result depends on the containing file, so any change to that file drops the cached
        // type.
        return CachedValueProvider.Result.create(
            jsNamedType,
            psiElement.getContainingFile()
        );
      };

  @Override
  @Nullable String getName();

  @Override
  default @Nullable PsiElement getNameIdentifier() {
    return null;
  }

  default @Nullable ASTNode getNameIdentifierNode() {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  default PsiElement setName(@NlsSafe @NotNull String name) throws IncorrectOperationException {
    throw JsUtil.unsupportedOperationException();
  }

  default @NotNull JsNamedType createNamedType() {
    // The prefix starts from JsPsiUtil.getPrefix but is replaced by the parent's fully qualified
    // name when a parent named type exists.
    JsFullyQualifiedName prefix = JsPsiUtil.getPrefix(this);
    final JsNamedType parentNamespace = JsPsiUtil.getParentNamedType(this);
    if (parentNamespace != null) {
      prefix = parentNamespace.getFullyQualifiedName();
    }
    // Explicitness comes from the parent namespace and is then forced true when the nearest
    // enclosing context is a file or a function.
    boolean isExplicit = parentNamespace != null && parentNamespace.isExplicit();
    final PsiElement context = PsiTreeUtil.getContextOfType(this, JsPsiElement.class, JsClass.class);
    // The element is local if its parent namespace is local or if JsPsiUtil.getElementScope finds
    // a scope for it; either condition alone is enough.
    final boolean isLocal = (parentNamespace != null && parentNamespace.isLocal()) || JsPsiUtil.getElementScope(this) != null;
    if (context instanceof JsFile || context instanceof JsFunction) {
      isExplicit = true;
    }
    return JsNamedType.create(
        prefix,
        JsPsiUtil.getBinding(this),
        this,
        isLocal,
        true,
        isExplicit
    );
  }

  default @Nullable JsComputedPropertyName getComputedPropertyName() {
    return null;
  }

  default boolean isPrivate() {
    return false;
  }

  default @Nullable PsiElement getTypePsiElement() {
    return null;
  }

  default JsType getDeclaredType() {
    // Both arguments are evaluated first, so resolveJsType runs even when getJsType already
    // returns a type, which is then preferred.
    return JsUtil.ifNonNullThenMeElse(getJsType(), JsResolveUtil.resolveJsType(this));
  }

  default boolean hasInitializer() {
    // With the default getInitializer, which returns null, this is false unless an implementation
    // overrides it.
    return getInitializer() != null;
  }

  default @Nullable JsExpression getInitializer() {
    return null;
  }

  default @Nullable JsExpression getInitializerExpression() {
    return null;
  }

  /* ---------------------------------------- Util ---------------------------------------- */

  @Override
  default @NotNull Language getLanguage() {
    return JsLanguage.INSTANCE;
  }

  static @Nullable JsLanguageBase getLanguage(@Nullable final PsiElement psiElement) {
    if (psiElement == null) {
      return null;
    }
    final Language language = psiElement.getLanguage();
    // A language outside the JsLanguageBase family gives null, the same as a null element.
    return language instanceof JsLanguageBase ? (JsLanguageBase) language : null;
  }

  static Language getLanguage(@NotNull final ASTNode astNode) {
    FileElement fileElement = null;
    // Only tree elements can reach their file element; any other node, or one with no file
    // element, gives null.
    if (astNode instanceof TreeElement) {
      fileElement = TreeUtil.getFileElement((TreeElement) astNode);
    }
    if (fileElement != null) {
      return fileElement.getElementType().getLanguage();
    }
    return null;
  }

  default <T extends PsiElement> T findChildPsiByType(final TokenSet elementType) {
    // Only direct children of this node are searched, and the unchecked type T is whatever the
    // caller expects.
    return JsParseUtil.getPsiOrNull(getNode().findChildByType(elementType));
  }

  default <T extends PsiElement> T findChildPsiByType(final IElementType elementType) {
    return JsParseUtil.getPsiOrNull(findChildNodeByType(elementType));
  }

  default @Nullable ASTNode findChildNodeByType(final IElementType elementType) {
    return getNode().findChildByType(elementType);
  }

  default @Nullable ASTNode findChildNodeByType(final TokenSet elementType) {
    return getNode().findChildByType(elementType);
  }

  default @Nullable JsStubIndexData getStubIndexData() {
    return null;
  }

  default @NotNull IElementType getElementType() {
    // Reads the type from the AST node, so the element must have a node.
    return getNode().getElementType();
  }

  default @NotNull Icon getPlatformIcon(final PlatformIcons platformIconsID) {
    return IconManager.getInstance().getPlatformIcon(platformIconsID);
  }
}
