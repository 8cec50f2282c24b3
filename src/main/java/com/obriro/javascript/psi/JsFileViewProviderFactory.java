/*
 * Builds a single-root view provider for a file, limiting its language to JavaScript, TypeScript
 * or TSX.
 */
package com.obriro.javascript.psi;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.TsxLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;

import org.jetbrains.annotations.NotNull;

public class JsFileViewProviderFactory implements FileViewProviderFactory {
  @Override
  public @NotNull FileViewProvider createFileViewProvider(
      @NotNull VirtualFile file,
      Language language,
      @NotNull PsiManager manager,
      boolean eventSystemEnabled
  ) {

    // Any other non-null language is replaced with JavaScript, so a file reported as some other
    // language is parsed as JS; TS and TSX pass through unchanged.
    if (language != null && language != TsLanguage.INSTANCE && language != TsxLanguage.INSTANCE) {
      language = JsLanguage.INSTANCE;
    }

    // A null language uses the constructor that takes no language argument.
    return language != null
           ? new SingleRootFileViewProvider(manager, file, eventSystemEnabled, language) {
      }
           : new SingleRootFileViewProvider(manager, file, eventSystemEnabled);
  }
}
