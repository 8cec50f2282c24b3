/*
 * Resolves a module path string, one path segment per reference, as a platform file reference with
 * extended completion. Each reference holds a module resolve context and a resolver, both supplied
 * by its creator. When the reference set's path is non-empty, resolution goes through the
 * resolver, whose result is looked up by element and segment index. When it is empty, resolution
 * falls back to the referencing file's directory.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.scope.JsModuleFileReferenceResolver;
import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.completion.FileReferenceWithExtendedCompletion;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class JsModuleReference extends FileReference implements FileReferenceWithExtendedCompletion {

  @NotNull
  private final JsModuleFileReferenceResolver moduleFileReferenceResolver;

  @NotNull
  private final JsModuleResolveContext moduleResolveContext;

  public JsModuleReference(String str,
                           TextRange range,
                           int index,
                           @NotNull FileReferenceSet fileReferenceSet,
                           @NotNull JsModuleResolveContext moduleResolveContext,
                           @NotNull JsModuleFileReferenceResolver moduleFileReferenceResolver) {
    // The segment text is unescaped before it reaches FileReference, so matching works on the
    // decoded name rather than on the escaped source text.
    super(fileReferenceSet, range, index, JsUtil.unescapeName(str));
    this.moduleResolveContext = moduleResolveContext;
    this.moduleFileReferenceResolver = moduleFileReferenceResolver;
  }

  @Override
  protected @NotNull ResolveResult[] innerResolve(boolean caseSensitive, @NotNull PsiFile containingFile) {
    // A non-empty path is resolved through the shared module resolver, not by the platform's own
    // file lookup.
    if (!StringUtil.isEmpty(getFileReferenceSet().getPathString())) {

      var result = moduleFileReferenceResolver.resolve();
      // A resolver that produced nothing means the segment does not resolve.
      if (result == null) return ResolveResult.EMPTY_ARRAY;

      // The resolver's result covers the whole path. Passing this reference's element and segment
      // index selects the matches for just this segment.
      return result.get(getElement(), getIndex());
    }

    // An empty path string points at the directory of the referencing file. A missing file or
    // directory gives no match.
    final PsiFile file = getElement().getContainingFile();
    if (file == null) {
      return ResolveResult.EMPTY_ARRAY;
    }

    final PsiDirectory directory = file.getContainingDirectory();
    if (directory == null) {
      return ResolveResult.EMPTY_ARRAY;
    }

    return new ResolveResult[]{new PsiElementResolveResult(directory)};
  }

  @Override
  public void bindToExtendedElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // Binding this reference to an element picked from extended completion always fails with an
    // unsupported-operation exception.
    throw JsUtil.unsupportedOperationException();
  }
}
