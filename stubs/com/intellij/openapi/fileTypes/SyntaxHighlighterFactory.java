package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code SyntaxHighlighterFactory}: factories are looked up per language through the jar's {@code LanguageExtension}. */
public abstract class SyntaxHighlighterFactory {
    private static final LanguageExtension<SyntaxHighlighterFactory> LANGUAGE_FACTORY =
            new LanguageExtension<>("com.intellij.lang.syntaxHighlighterFactory");

    public SyntaxHighlighterFactory() {
    }

    @NotNull
    public abstract SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile);

    @Nullable
    public static SyntaxHighlighter getSyntaxHighlighter(@NotNull Language language, @Nullable Project project, @Nullable VirtualFile file) {
        // A language with no registered factory gives null here; the platform's lookup falls back
        // to a plain-text highlighter instead.
        SyntaxHighlighterFactory factory = LANGUAGE_FACTORY.forLanguage(language);
        return factory == null ? null : factory.getSyntaxHighlighter(project, file);
    }
}
