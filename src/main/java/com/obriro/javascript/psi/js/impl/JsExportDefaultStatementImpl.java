/*
 * PSI element for an export default statement, built either from an AST node or from a stub. It
 * contributes no declarations to scope resolution and reports no type of its own; callers reach
 * the exported value through getDefaultExportExpression, which searches the tree, or through
 * getFunctionOrClassExpression, which looks among stub or PSI children. The deprecation flag is
 * read only from the green stub, and the declaration name comes from a shared resolve helper.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsTypedPsiElement;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsExportDefaultStatementStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubBasedStatementImpl;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExportDefaultStatementImpl extends JsStubBasedStatementImpl<JsExportDefaultStatementStub> implements JsExportDefaultStatement, JsTypedPsiElement {
    public JsExportDefaultStatementImpl(final ASTNode node) {
        super(node);
    }

    public JsExportDefaultStatementImpl(final JsExportDefaultStatementStub parentStub) {
        super(parentStub, JsStubElementTypes.EXPORT_DEFAULT_STATEMENT);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        super.accept(visitor);
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        // Returning true without calling the processor lets resolution continue past this
        // statement with nothing found here.
        return true;
    }

    @Override
    public String getDeclarationName() {
        return JsResolveUtil.getDeclarationName(this);
    }

    @Override
    public JsExpression getDefaultExportExpression() {
        // Returns the first child whose type is in ALL_EXPRESSIONS, or null when no child matches.
        return findChildByType(JsElementType.ALL_EXPRESSIONS);
    }

    @Override
    @Nullable
    public JsAttributeList getAttributeList() {
        return JsPsiUtil.getAttributeList(this);
    }

    @Override
    @Nullable
    public JsType doGetJsType() {
        // Always null, because the statement itself carries no type.
        return null;
    }

    @Override
    @Nullable
    public JsPsiElement getFunctionOrClassExpression() {
        // The child found among the function and class expression types is returned only if it is
        // a JsPsiElement; otherwise, or when nothing is found, the result is null.
        return ObjectUtils.tryCast(JsPsiUtil.getStubOrPsiChild(this, JsAggregateElementTypes.FUNCTION_CLASS_EXPRESSIONS), JsPsiElement.class);
    }

    @Override
    public boolean isDeprecated() {
        // Without a green stub the answer is always false, whatever the tree holds.
        return JsUtil.ifNonNullDoElseFalse(getGreenStub(), JsElement::isDeprecated);
    }

    @Override
    @NotNull
    public Icon getIcon(int flags) {
        return this.getPlatformIcon(PlatformIcons.Export);
    }
}
