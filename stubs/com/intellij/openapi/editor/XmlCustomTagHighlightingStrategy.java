package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlCustomTagHighlightingStrategy}: only the members this plug-in implements. */
public interface XmlCustomTagHighlightingStrategy {
    boolean isAvailable(@NotNull PsiFile file, @NotNull XmlTag xmlTag);

    @Nullable
    TextAttributesKey highlightCustomTag(@NotNull PsiFile file, @NotNull XmlTag xmlTag);
}
