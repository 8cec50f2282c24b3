/*
 * Represents one label of a switch statement, either a case label with an expression or the
 * default label. The two kinds are told apart only by whether an expression child exists. The
 * enclosing switch is read from the element's context.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsCaseDefaultLabelImpl extends JsPsiElementImpl implements JsCaseDefaultLabel {
    public JsCaseDefaultLabelImpl() {
        this(JsElementType.CASE_DEFAULT_LABEL);
    }

    public JsCaseDefaultLabelImpl(IElementType type) {
        super(type);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor jsElementVisitor) {
            jsElementVisitor.visitCaseDefaultLabel(this);
        }
        else {
            visitor.visitElement(this);
        }
    }

    /**
     * Null when no direct child has a type in EXPRESSIONS_SET.
     */
    @Nullable
    @Override
    public JsExpression getExpression() {
        return (JsExpression) JsParseUtil.getPsiOrNull(findChildNodeByType(JsElementType.EXPRESSIONS_SET));
    }

    /**
     * For `default:` there is no expression child, so this returns true; for `case 1:` the literal
     * child makes it false.
     */
    @Override
    public boolean isDefaultCase() {
        return getExpression() == null;
    }

    /**
     * Uses getContext rather than the parent, and returns null when that context is not a
     * JsSwitchStatement.
     */
    @Nullable
    @Override
    public JsSwitchStatement getEnclosingSwitchBlock() {
        return ObjectUtils.tryCast(getContext(), JsSwitchStatement.class);
    }
}
