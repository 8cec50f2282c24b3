/*
 * An element of an import or export statement that links to its clause and has a name that may be
 * null. Its declarations default to an immutable empty list.
 */
package com.obriro.javascript.psi.js;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsImportExportStatementPsiElement extends JsPsiElement {
    @Nullable JsImportExportPsiElement getImportExportPsiElement();

    default @NotNull Collection<PsiElement> getDeclarations() {
        return List.of();
    }

    @Nullable String getImportExportName();
}
