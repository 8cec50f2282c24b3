/*
 * PSI element for a binding in an export statement, built from the AST or from a
 * JsExportedBindingStub under EXPORTED_BINDING. Its behaviour comes from
 * JsImportedExportedBindingBase, and accept adds nothing to the inherited dispatch.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsExportedBinding;
import com.obriro.javascript.psi.js.stubs.JsExportedBindingStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * @see JsStubElementTypes#EXPORTED_BINDING
 */
public final class JsExportedBindingImpl extends JsImportedExportedBindingBase<JsExportedBindingStub> implements JsExportedBinding {
	public JsExportedBindingImpl(final ASTNode node) {
		super(node);
	}

	public JsExportedBindingImpl(final JsExportedBindingStub greenStub) {
		super(greenStub, JsStubElementTypes.EXPORTED_BINDING);
	}

	@Override
	public void accept(@NotNull final PsiElementVisitor visitor) {
		super.accept(visitor);
	}

}
