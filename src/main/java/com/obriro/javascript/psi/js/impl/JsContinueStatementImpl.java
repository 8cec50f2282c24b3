package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsContinueStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a JavaScript continue statement.
 * <p>
 * JavaScript continue statements are used to skip remaining statements
 * in the loop body and start the next loop iteration. The statement may
 * also include an optional label, which specifies the loop to continue.
 */
public final class JsContinueStatementImpl extends JsStatementImpl implements JsContinueStatement {
    /**
     * Constructs a new continue statement instance with the default element type.
     */
    public JsContinueStatementImpl() {
        // Delegates with the CONTINUE_STATEMENT element type.
        this(JsElementType.CONTINUE_STATEMENT);
    }

    /**
     * Constructs a new continue statement instance with the specified element kind.
     *
     * @param elementType the element type.
     */
    public JsContinueStatementImpl(IElementType elementType) {
        super(elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Every visitor, including JavaScript visitors, receives only the generic visitElement
        // call; no continue-specific callback is made.
        visitor.visitElement(this);
    }
}
