package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code GotoDeclarationHandler}: only the members this plug-in implements. */
public interface GotoDeclarationHandler {

    PsiElement @Nullable [] getGotoDeclarationTargets(@Nullable PsiElement sourceElement, int offset, Editor editor);
}
