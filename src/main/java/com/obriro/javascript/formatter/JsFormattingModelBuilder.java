/*
 * Builds the platform formatting model for a JavaScript file. It creates one JsSpacingBuilder from
 * the current code style settings and wraps the file's AST node in a root JsBlock. It then hands
 * that block to FormattingModelProvider to produce the model for the PSI file.
 */
package com.obriro.javascript.formatter;

import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public final class JsFormattingModelBuilder implements FormattingModelBuilder {

  @Override
  @NotNull
  public FormattingModel createModel(@NotNull FormattingContext formattingContext) {
    final CodeStyleSettings settings = formattingContext.getCodeStyleSettings();
    final PsiFile file = formattingContext.getContainingFile();
    final JsSpacingBuilder spacingBuilder = new JsSpacingBuilder(settings);
    // The root block gets a non-wrapping Wrap, and the same spacing builder and settings are
    // passed on to it.
    final com.intellij.formatting.Block rootBlock =
        new JsBlock(
            file.getNode(),
            Wrap.createWrap(WrapType.NONE, false),
            null,
            spacingBuilder,
            settings);
    return FormattingModelProvider.createFormattingModelForPsiFile(file, rootBlock, settings);
  }
}
