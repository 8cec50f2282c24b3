/*
 * Represents a JavaScript while statement as a PSI node. It dispatches visitors to
 * visitWhileStatement and exposes the loop condition as its first expression child.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsWhileStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsWhileStatementImpl extends JsStatementImpl implements JsWhileStatement {

    /**
     * The default element type is WHILE_STATEMENT; the other constructor lets callers supply a
     * different type.
     */
    public JsWhileStatementImpl() {
        this(JsElementType.WHILE_STATEMENT);
    }

    public JsWhileStatementImpl(IElementType elementType) {
        super(elementType);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            reportNull(0);
        }

        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitWhileStatement(this);
        } else {
            visitor.visitElement(this);
        }

    }

    @Nullable
    public JsExpression getLoopExpression() {
        // Takes the first child node whose type is in ALL_EXPRESSIONS. Returns null when no such
        // child exists, such as in an incomplete statement.
        return (JsExpression) JsParseUtil.getPsiOrNull(this.getNode().findChildByType(JsElementType.ALL_EXPRESSIONS));
    }

    /**
     * The index is ignored: the only null check is accept's visitor, so the message always names
     * 'visitor' of accept.
     */
    private static void reportNull(int i) {
        String format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        IllegalArgumentException exception = new IllegalArgumentException(String.format(format, "visitor",
                "com/obriro/javascript/psi/js/impl/JsWhileStatementImpl", "accept"));

        throw exception;
    }
}
