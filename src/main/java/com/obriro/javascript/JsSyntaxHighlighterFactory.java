/*
 * Builds a syntax highlighter per file, using TypeScript for files whose type is a TsFileType and
 * JavaScript otherwise, including when no file is given.
 */
package com.obriro.javascript;

import com.obriro.javascript.fileTypes.JsSyntaxHighlighter;
import com.obriro.javascript.fileTypes.TsFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    @NotNull
    @Override
    public SyntaxHighlighter getSyntaxHighlighter(@Nullable final Project project, @Nullable final VirtualFile virtualFile) {
        // JavaScript stays the choice for a null file and for any file type that is neither
        // TsFileType nor a subclass of it.
        JsLanguageBase language = JsLanguage.INSTANCE;

        if (virtualFile != null) {
            final FileType fileType = virtualFile.getFileType();
            if (fileType instanceof TsFileType) {
                language = TsLanguage.INSTANCE;
            }
        }

        return new JsSyntaxHighlighter(language);
    }
}
