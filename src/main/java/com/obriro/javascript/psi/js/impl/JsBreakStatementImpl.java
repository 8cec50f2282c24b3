/*
 * PSI element for a JavaScript break statement, built with the BREAK_STATEMENT element type unless
 * another type is passed in, which sends JavaScript-aware visitors to visitBreakStatement.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsBreakStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class JsBreakStatementImpl extends JsStatementImpl implements JsBreakStatement {
    public JsBreakStatementImpl() {
        this(JsElementType.BREAK_STATEMENT);
    }

    public JsBreakStatementImpl(IElementType type) {
        super(type);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Double dispatch: any visitor that is not a JsElementVisitor falls back to the generic
        // visitElement callback.
        if (visitor instanceof JsElementVisitor jsElementVisitor) {
            jsElementVisitor.visitBreakStatement(this);
        }
        else {
            visitor.visitElement(this);
        }
    }
}
