/*
 * Represents a template-literal expression node, created with the string-template-literal stub
 * element type by default or with any type a caller passes. Visitor handling is taken unchanged
 * from the expression base class.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsExpressionList;
import com.obriro.javascript.psi.js.JsStringTemplateLiteralExpression;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsStringTemplateLiteralExpressionImpl extends JsExpressionImpl implements JsStringTemplateLiteralExpression {

    /**
     * The no-argument form is used when no element type is chosen explicitly.
     */
    public JsStringTemplateLiteralExpressionImpl() {
        this(JsStubElementTypes.STRING_TEMPLATE_LITERAL_EXPRESSION);
    }

    public JsStringTemplateLiteralExpressionImpl(IElementType elementType) {
        super(elementType);
    }

    /**
     * Visitors receive whatever the expression base class dispatches, and no
     * template-literal-specific callback is invoked here.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        super.accept(visitor);
    }

    @Override
    @Nullable
    public JsExpressionList getArgumentList1() {
        throw JsUtil.unsupportedOperationException();
    }
}
