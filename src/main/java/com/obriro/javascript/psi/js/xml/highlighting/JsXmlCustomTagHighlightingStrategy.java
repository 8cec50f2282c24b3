/*
 * Reports every custom tag in every file as available but returns no text attributes for it, so
 * this strategy gives custom tags no special highlighting colour.
 */
package com.obriro.javascript.psi.js.xml.highlighting;

import com.intellij.openapi.editor.XmlCustomTagHighlightingStrategy;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsXmlCustomTagHighlightingStrategy implements XmlCustomTagHighlightingStrategy {
@Override
public boolean isAvailable(@NotNull PsiFile file, @NotNull XmlTag xmlTag) {
	return true;
}

@Nullable
@Override
public TextAttributesKey highlightCustomTag(@NotNull PsiFile file, @NotNull XmlTag xmlTag) {
	return null;
}
}
