/*
 * Application service implementation of JsFixFactory that builds each requested fix from
 * RemoveFix.
 */
package com.obriro.javascript.highlighting;

import com.obriro.javascript.validation.fixes.RemoveFix;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class JsFixFactoryImpl extends JsFixFactory {
  public static final Logger LOG = Logger.getInstance(JsFixFactoryImpl.class);

  @Override
  public LocalQuickFixAndIntentionActionOnPsiElement removeFix(@NotNull @PropertyKey(resourceBundle = "messages.JsInspectionBundle") String key, boolean withSurroundingNewLines, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // Each call builds a new RemoveFix from the caller's arguments, so fixes are never shared
    // between calls; the newline flag goes straight through as withSurroundingNewLines.
    return new RemoveFix(key, withSurroundingNewLines, startElement, endElement);
  }
}
