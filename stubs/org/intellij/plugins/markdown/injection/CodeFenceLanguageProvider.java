package org.intellij.plugins.markdown.injection;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Stand-in for the Markdown plug-in's {@code CodeFenceLanguageProvider}: only the members this plug-in implements. */
public interface CodeFenceLanguageProvider {
    @Nullable
    Language getLanguageByInfoString(@NotNull String infoString);

    @NotNull
    List<LookupElement> getCompletionVariantsForInfoString(@NotNull CompletionParameters parameters);
}
