/*
 * PSI element for the class expression after an extends clause, backed by a stub when one is
 * loaded and by the AST node otherwise. Both getExtendsExpression and getExtendsExpressionText go
 * through the same JsExpression child, so both require that child to exist, and deletion is always
 * refused.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsExtendsClass;
import com.obriro.javascript.psi.js.stubs.JsExtendsClassStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExtendsClassImpl extends JsStubPsiElement<JsExtendsClassStub> implements JsExtendsClass {
    public JsExtendsClassImpl(final ASTNode node) {
        super(node);
    }

    public JsExtendsClassImpl(final JsExtendsClassStub parentStub) {
        super(parentStub, JsStubElementTypes.EXTENDS_CLASS);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // Double dispatch: JS-aware visitors get the specific visitExtendsClass callback, and any
        // other visitor falls back to the generic element visit.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitExtendsClass(this);
        }
        else {
            visitor.visitElement(this);
        }
    }

    @NotNull
    @Override
    public JsExpression getExtendsExpression() {
        // Throws NullPointerException rather than returning null when no JsExpression child is
        // found.
        return Objects.requireNonNull(findChildByClass(JsExpression.class));
    }

    @Nullable
    @Override
    public String getExtendsExpressionText() {
        return getExtendsExpression().getText();
    }

    @Override
    public void delete() throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }
}
