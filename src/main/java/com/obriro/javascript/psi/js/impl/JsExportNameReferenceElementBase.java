/*
 * Base PSI element for a name reference inside an import or export statement, built from either
 * the AST or a green stub. The referenced name comes from the stub when one exists; otherwise
 * getRangeInElement finds the last identifier-like child, and getCanonicalText cuts this element's
 * text with that range. getReferenceName, getImportExportName and getName are layered on that
 * result. isReferenceTo delegates to JsResolveUtil with the reference name, while setName,
 * bindToElement and handleElementRename return this unchanged. Subclasses supply multiResolve, and
 * getImportExportAlias here is always null.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsExportNameBase;
import com.obriro.javascript.psi.js.JsImportExportPsiElement;
import com.obriro.javascript.psi.js.JsImportExportStatementPsiReferenceElement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsExportNameReferenceStubBase;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.refactoring.rename.BindablePsiReference;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsExportNameReferenceElementBase<T extends JsExportNameReferenceStubBase<? extends JsPsiElement>> extends JsPsiPolyVariantReference<T> implements BindablePsiReference, JsImportExportStatementPsiReferenceElement {
	public JsExportNameReferenceElementBase(ASTNode node) {
		super(node);
	}

	public JsExportNameReferenceElementBase(final T greenStub, final IStubElementType elementType) {
		super(greenStub, elementType);
	}

	@Override
	public String getName() {
		// Yields the import/export name only when there is no alias and null when there is one;
		// with this class's null alias it ends up as getReferenceName.
		return getImportExportAlias() == null ? getImportExportName() : null;
	}

	@Override
	@Nullable
	public JsExportNameBase getImportExportAlias() {
		return null;
	}

	@Override
	public PsiElement setName(@NotNull final String name) throws IncorrectOperationException {
		return this;
	}

	@NotNull
	@Override
	public String getReferenceName() {
		// With a stub, the stored reference name is used so the AST is not needed; without one,
		// the canonical text is used. requireNonNull throws if the chosen value is null.
		return Objects.requireNonNull(JsUtil.ifNonNullDoElseGet(getGreenStub(), JsExportNameReferenceStubBase::getReferenceName, this::getCanonicalText));
	}

	@Nullable
	public static ASTNode getDeclarationNode(@NotNull final ASTNode node) {
		// An IMPORTED_NAME child is preferred over an EXPORT_NAME child, and the name identifier
		// inside it is returned. With neither, the last identifier-like child of the node itself
		// is used, which may be null.
		ASTNode name = node.findChildByType(JsStubElementTypes.IMPORTED_NAME);
		if (name == null) {
			name = node.findChildByType(JsStubElementTypes.EXPORT_NAME);
		}
		if (name != null) {
			return JsExportNameBaseImpl.findNameIdentifierNode(name);
		}
		return getIdentifierNode(node);
	}

	@Nullable
	@Override
	public String getImportExportName() {
		final JsExportNameBase alias = getImportExportAlias();
		// name can be an alias in imports
		return alias != null ? alias.getName() : getReferenceName();
	}

	@Override
	public boolean isReferenceTo(@NotNull final PsiElement element) {
		return JsResolveUtil.isReferenceTo(this, element, getReferenceName());
	}

	@Override
	@Nullable
	public JsImportExportPsiElement getImportExportPsiElement() {
		return JsPsiUtil.getStubOrPsiParentOfType(this, JsImportExportPsiElement.class);
	}

	@NotNull
	@Override
	public String getCanonicalText() {
		// The range is relative to this element, so it indexes directly into getText().
		return getRangeInElement().substring(this.getText());
	}

	@NotNull
	@Override
	public TextRange getRangeInElement() {
		final ASTNode identifierNode = getIdentifierNode(getNode());
		if (identifierNode == null) {
			return new TextRange(0, getTextLength());
		}
		// Converts the identifier's file offset into one relative to this element: an element
		// starting at 100 with a 3-character identifier at 108 gives (8, 11). With no identifier
		// the range covers the whole text.
		final int startOffset = identifierNode.getTextRange().getStartOffset() - getNode().getStartOffset();
		final int endOffset = startOffset + identifierNode.getTextLength();
		return new TextRange(startOffset, endOffset);
	}

	@Nullable
	private static ASTNode getIdentifierNode(@NotNull final ASTNode node) {
		// the last identifier-like child is the referenced name
		for (ASTNode child = node.getLastChildNode(); child != null; child = child.getTreePrev()) {
			final IElementType childType = child.getElementType();
			if (JsParseUtil.isIdentifierName(childType)) {
				return child;
			}
		}
		// Null when no child has an identifier-name type, including a node with no children.
		return null;
	}

	@Override
	public boolean isSoft() {
		// A hard reference, so a failure to resolve is not treated as optional.
		return false;
	}

	@Override
	public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
		return this;
	}

	@Override
	public PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
		return this;
	}
}
