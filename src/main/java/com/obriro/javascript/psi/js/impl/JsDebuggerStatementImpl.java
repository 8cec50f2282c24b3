package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsDebuggerStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a JavaScript debugger statement.
 * <pre><code class="js">if (test()) {
 *    debugger;
 * }</code></pre>
 */
public final class JsDebuggerStatementImpl extends JsStatementImpl implements JsDebuggerStatement {
    /**
     * Constructs a new debugger statement instance with the default element type.
     */
    public JsDebuggerStatementImpl() {
        // Delegates with the DEBUGGER_STATEMENT element type.
        this(JsElementType.DEBUGGER_STATEMENT);
    }

    /**
     * Constructs a new debugger statement instance with the specified
     * element kind.
     *
     * @param elementType the element kind.
     */
    public JsDebuggerStatementImpl(IElementType elementType) {
        super(elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // JavaScript visitors get visitDebuggerStatement; any other visitor gets visitElement.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitDebuggerStatement(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
