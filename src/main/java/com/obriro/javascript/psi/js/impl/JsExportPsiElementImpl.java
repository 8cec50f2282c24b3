/*
 * PSI element for an export statement, created from the AST or from a JsExportStatementStub under
 * EXPORT_STATEMENT. It exposes the optional `*` token as an AST node and the optional import-from
 * clause as a child. The clause lookup goes through the stub when one is present.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsExportPsiElement;
import com.obriro.javascript.psi.js.JsImportFrom;
import com.obriro.javascript.psi.js.stubs.JsExportStatementStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see JsStubElementTypes#EXPORT_STATEMENT
 */
public final class JsExportPsiElementImpl extends JsStubPsiElement<JsExportStatementStub> implements JsExportPsiElement {
	public JsExportPsiElementImpl(final ASTNode node) {
		super(node);
	}

	public JsExportPsiElementImpl(final JsExportStatementStub exportStatementStub) {
		super(exportStatementStub, JsStubElementTypes.EXPORT_STATEMENT);
	}

	@Override
	public void accept(@NotNull final PsiElementVisitor visitor) {
		super.accept(visitor);
	}

	@Nullable
	@Override
	public ASTNode getMult() {
		// Searches this element's direct children for the MULT token and returns null when there
		// is none.
		return findChildNodeByType(JsTokenType.MULT);
	}

	@Nullable
	@Override
	public JsImportFrom getImportFrom() {
		// Uses the stub child when a stub exists and the PSI child otherwise, returning null if no
		// IMPORT_FROM child is present.
		return getStubOrPsiChild(JsStubElementTypes.IMPORT_FROM);
	}

}
