/*
 * PSI element for a name reference in an export statement, created from the AST or from a stub
 * under EXPORT_NAME_REFERENCE. A JsElementVisitor is sent to visitExportNameReferenceElement, and
 * other visitors get the inherited handling. Targets come from JsResolveUtil.resolveExportName,
 * and the enclosing import/export element is narrowed to an export element. The element adds
 * nothing to scope processing.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExportNameReferenceElement;
import com.obriro.javascript.psi.js.JsExportPsiElement;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsExportNameReferenceStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see JsStubElementTypes#EXPORT_NAME_REFERENCE
 */
public final class JsExportNameReferenceElementImpl extends JsExportNameReferenceElementBase<JsExportNameReferenceStub> implements JsExportNameReferenceElement {
	public JsExportNameReferenceElementImpl(final ASTNode node) {
		super(node);
	}

	public JsExportNameReferenceElementImpl(final JsExportNameReferenceStub greenStub) {
		super(greenStub, JsStubElementTypes.EXPORT_NAME_REFERENCE);
	}

	@Override
	public void accept(@NotNull final PsiElementVisitor visitor) {
		if (visitor instanceof JsElementVisitor) {
			((JsElementVisitor)visitor).visitExportNameReferenceElement(this);
		}
		else {
			super.accept(visitor);
		}
	}

	@Override
	public boolean processDeclarations(@NotNull final PsiScopeProcessor processor, @NotNull final ResolveState state, final PsiElement lastParent, @NotNull final PsiElement place) {
		// Returning true lets the scope walk continue, since this element declares nothing.
		return true;
	}

	@NotNull
	@Override
	public ResolveResult[] multiResolve(final boolean incompleteCode) {
		return JsResolveUtil.resolveExportName(this);
	}

	@Nullable
	@Override
	public JsExportPsiElement getImportExportPsiElement() {
		// tryCast gives null when the enclosing statement is not an export element, for example an
		// import.
		return ObjectUtils.tryCast(super.getImportExportPsiElement(), JsExportPsiElement.class);
	}

	@NotNull
	@Override
	public Icon getIcon(final int flags) {
		return getPlatformIcon(PlatformIcons.Export);
	}

	@Override
	public void delete() throws IncorrectOperationException {
		// Deletion defers entirely to the inherited behaviour.
		super.delete();
	}

}
