/*
 * Builds the formatting model for a TypeScript file from the context the platform passes in. The
 * model is rooted at a single TsBlock over the whole file's AST node, and the context's code style
 * settings go both to that block and to the model.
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

public final class TsFormattingModelBuilder implements FormattingModelBuilder {
    @NotNull
    public FormattingModel createModel(@NotNull FormattingContext formattingContext) {
        CodeStyleSettings codeStyleSettings = formattingContext.getCodeStyleSettings();
        PsiFile containingFile = formattingContext.getContainingFile();
        // The root block gets a wrap of type NONE, so nothing above the file forces a line break,
        // and null as its third argument.
        return FormattingModelProvider.createFormattingModelForPsiFile(containingFile, new TsBlock(containingFile.getNode(), Wrap.createWrap(WrapType.NONE, false), null, codeStyleSettings), codeStyleSettings);
    }
}
