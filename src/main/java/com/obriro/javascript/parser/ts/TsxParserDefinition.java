/*
 * Defines TSX parsing by reusing the TypeScript definition, but creates the lexer and a TsParser
 * for TsxLanguage and gives files a TSX-specific file element type.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.TsxLanguage;
import com.obriro.javascript.parser.js.JsParser;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.impl.JsFileElementType;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

public class TsxParserDefinition extends TsParserDefinition {
    /**
     * A single file element type shared by all TSX files, named with JsFile's simple class name
     * and bound to TsxLanguage.
     */
    private static final JsFileElementType TSX_FILE =
            new JsFileElementType(JsFile.class.getSimpleName(), TsxLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return createLexer(TsxLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public JsParser createParser(@NotNull PsiBuilder builder) {
        return new TsParser(TsxLanguage.INSTANCE, builder);
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return TSX_FILE;
    }
}
