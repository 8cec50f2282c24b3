/*
 * Import or export element that exposes an optional node through getMult.
 */
package com.obriro.javascript.psi.js;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.Nullable;

public interface JsExportPsiElement extends JsImportExportPsiElement {
	@Nullable ASTNode getMult();
}
