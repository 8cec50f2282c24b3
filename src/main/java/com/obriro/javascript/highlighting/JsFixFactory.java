/*
 * Abstract application service for building quick fixes; getInstance looks up whichever
 * implementation the application has registered. removeFix returns a fix that removes the elements
 * from startElement through endElement, labelled by a message key.
 */
package com.obriro.javascript.highlighting;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public abstract class JsFixFactory {
  public static JsFixFactory getInstance() {
    return ApplicationManager.getApplication().getService(JsFixFactory.class);
  }

  public abstract LocalQuickFixAndIntentionActionOnPsiElement removeFix(@NotNull @PropertyKey(resourceBundle = "messages.JsInspectionBundle") String key, boolean removeNewLines, @NotNull PsiElement startElement, @NotNull PsiElement endElement);
}
