/*
 * PSI element for a namespace name in an import/export statement, backed by a
 * JsExportNamespaceStub or by the AST. The name is read from the stub when one exists. Otherwise
 * it is the text of the last child whose type is an identifier-only keyword or the default
 * keyword, found by scanning backwards. The import/export name is the same as that name, and
 * renaming through setName is not supported.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsExportNamespace;
import com.obriro.javascript.psi.js.JsImportExportPsiElement;
import com.obriro.javascript.psi.js.stubs.JsExportNamespaceStub;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExportNamespaceImpl extends JsStubPsiElement<JsExportNamespaceStub> implements JsExportNamespace {
	public JsExportNamespaceImpl(@NotNull final ASTNode node) {
		super(node);
	}

	public JsExportNamespaceImpl(@NotNull final JsExportNamespaceStub greenStub, @NotNull final IStubElementType elementType) {
		super(greenStub, elementType);
	}

	@Override
	public void accept(@NotNull final PsiElementVisitor visitor) {
		super.accept(visitor);
	}

	@Nullable
	@Override
	public ASTNode getNameIdentifierNode() {
		return getNameIdentifierNode(getNode());
	}

	/**
	 * Static so it can be used on a bare AST node. It walks from the last child towards the first
	 * and stops at the first match, so a trailing keyword wins over earlier ones. It returns null
	 * when nothing matches or the node has no children.
	 */
	public static ASTNode getNameIdentifierNode(@NotNull final ASTNode node) {
		ASTNode nameNode = node.getLastChildNode();
		while (nameNode != null && !isIdentifier(nameNode)) {
			nameNode = nameNode.getTreePrev();
		}
		return nameNode;
	}

	private static boolean isIdentifier(@NotNull final ASTNode lastChild) {
		return JsTokenType.isOneOf(lastChild.getElementType(), JsKeywordSets.IDENTIFIER_ONLY_KEYWORDS, JsTokenType.DEFAULT_KEYWORD);
	}

	@Nullable
	@Override
	public PsiElement getNameIdentifier() {
		return JsParseUtil.getPsiOrNull(getNameIdentifierNode());
	}

	@Override
	public String getName() {
		// Returns the stub's name when there is a stub, otherwise the identifier node's text, or
		// null when no identifier node exists.
		return JsUtil.ifNonNullDoElse(getGreenStub(), JsNamedStub::getName, JsUtil.ifNonNullDoElseNull(getNameIdentifierNode(), ASTNode::getText));
	}

	@Nullable
	@Override
	public String getImportExportName() {
		return getName();
	}

	@Nullable
	@Override
	public JsImportExportPsiElement getImportExportPsiElement() {
		return JsPsiUtil.getStubOrPsiParentOfType(this, JsImportExportPsiElement.class);
	}

	@Override
	public PsiElement setName(@NonNls @NotNull final String name) throws IncorrectOperationException {
		// Always throws, so rename flows cannot change this name through the element.
		throw JsUtil.unsupportedOperationException();
	}

}
