/*
 * Maps a Markdown code-fence info string to the JavaScript, TypeScript or TSX language so that the
 * fenced code is handled as that language, and offers no completions for info strings.
 */
package com.obriro.javascript.markdown.injection;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.TsxLanguage;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.Language;

import java.util.List;

import org.intellij.plugins.markdown.injection.CodeFenceLanguageProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsInMarkdownLanguageProvider implements CodeFenceLanguageProvider
{
    @Nullable
    @Override
    public Language getLanguageByInfoString(@NotNull final String string)
    {
        // Matching ignores case, so "JS" and "Jsx" also match, and jsx fences get plain JavaScript
        // rather than TSX.
        if (string.equalsIgnoreCase("js") || string.equalsIgnoreCase("jsx"))
        {
            return JsLanguage.INSTANCE;
        }

        if (string.equalsIgnoreCase("ts"))
        {
            return TsLanguage.INSTANCE;
        }

        if (string.equalsIgnoreCase("tsx"))
        {
            return TsxLanguage.INSTANCE;
        }

        // Any other string, such as "javascript", yields no language.
        return null;
    }

    @Override
    public @NotNull List<LookupElement> getCompletionVariantsForInfoString(@NotNull final CompletionParameters completionParameters)
    {
        return List.of();
    }
}
