/*
 * Base for named export entries whose name is the identifier after an "as" keyword. Name lookup
 * prefers the green stub's stored name and falls back to reading that identifier from the AST, and
 * the fully qualified name is that same name. Each entry presents itself as a public, static,
 * explicitly named declaration and offers itself to scope processors. resolveAs reaches the target
 * through the parent reference element, so it only gives a result when the parent is a
 * JsExportNameReferenceElementBase.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsExportNameBase;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubPsiElementBase;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsExportNameBaseImpl<S extends JsNamedStub<? extends JsPsiElement>> extends JsNamedStubPsiElementBase<S> implements JsExportNameBase {
    public JsExportNameBaseImpl(final ASTNode node) {
        super(node);
    }
    public JsExportNameBaseImpl(final S parentStub, final IStubElementType elementType) {
        super(parentStub, elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        super.accept(visitor);
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        // Hands this element to the processor and returns its verdict, so a processor looking for
        // this name can stop here.
        return processor.execute(this, state);
    }

    @Override
    public boolean isExplicitNamedType() {
        return true;
    }

    @NotNull
    @Override
    public JsAttributeList.AccessModifier getAccessModifier() {
        return JsAttributeList.AccessModifier.PUBLIC;
    }

    @NotNull
    @Override
    public JsElement.Binding getBinding() {
        return JsElement.Binding.STATIC;
    }

    @Override
    public String getName() {
        // The stub is tried first so the name can be read without the tree; with no stub, the text
        // of the identifier after "as" is used, or null when there is no "as" or no identifier
        // follows it.
        return JsUtil.ifNonNullDoElseGet((JsNamedStub<?>) this.getGreenStub(), JsNamedStub::getName, () -> JsUtil.ifNonNullDoElseNull(this.getNameIdentifierNode(), ASTNode::getText));
    }

    @Override
    @Nullable
    public ASTNode getNameIdentifierNode() {
        return findNameIdentifierNode(this.getNode());
    }

    // The name is the identifier that follows the "as" keyword.
    @Nullable
    public static ASTNode findNameIdentifierNode(final ASTNode node) {
        // Example: for children reading "foo as bar", the search starts at the node after "as" and
        // returns the first sibling in IDENTIFIER_KEYWORDS, here "bar", skipping whitespace and
        // any other node not in that set.
        return JsUtil.ifNonNullDoElseNull(node.findChildByType(JsTokenType.AS_KEYWORD), as -> TreeUtil.findSibling(as.getTreeNext(), JsKeywordSets.IDENTIFIER_KEYWORDS));
    }

    @Override
    @Nullable
    public PsiElement getNameIdentifier() {
        return JsParseUtil.getPsiOrNull(this.getNameIdentifierNode());
    }


    @Override
    public String getFullyQualifiedName() {
        // Identical to getName, so it is null in the same cases.
        return getName();
    }

    // Renaming is not applied; the element is returned unchanged.
    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        return this;
    }

    @Override
    @Nullable
    public JsFullyQualifiedName getFullyQualifiedNameImpl() {
        // Always null; getFullyQualifiedName does not go through this method.
        return null;
    }
    @Override
    @Nullable
    public PsiElement resolveAs() {
        // Any other kind of parent makes the cast yield null, and then nothing is resolved.
        final JsExportNameReferenceElementBase reference = ObjectUtils.tryCast(getParent(), JsExportNameReferenceElementBase.class);
        return JsUtil.ifNonNullDoElseNull(reference, JsPsiPolyVariantReference::resolve);
    }

}
