package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsConditionalExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a JavaScript conditional expression.
 * <p>
 * JavaScript conditional expressions (also known as ternary expressions) are
 * expressions of the form {@code x ? a : b}, where {@code x} is the condition
 * to be tested and {@code a} and {@code b} are the expressions of the
 * consequent and the alternative, respectively.
 */
public final class JsConditionalExpressionImpl extends JsExpressionImpl implements JsConditionalExpression {
    /**
     * Constructs a new conditional expression instance with the default element type.
     */
    public JsConditionalExpressionImpl() {
        // Delegates with the CONDITIONAL_EXPRESSION element type.
        this(JsElementType.CONDITIONAL_EXPRESSION);
    }

    /**
     * Constructs a new conditional expression instance with the specified element kind.
     *
     * @param elementType the element type.
     */
    public JsConditionalExpressionImpl(IElementType elementType) {
        super(elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // JavaScript-aware visitors get the specific callback; any other visitor sees it as a
        // generic element.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitConditionalExpression(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
