/*
 * Field declaration statement that keeps the variable-declaration behaviour but registers under
 * its own stub element type and limits its variables to field elements.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.JsVariableDeclarationStatementStub;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public final class JsFieldDeclarationStatementImpl extends JsVariableDeclarationStatementImpl {
    public JsFieldDeclarationStatementImpl(final ASTNode node) {
        super(node);
    }

    public JsFieldDeclarationStatementImpl(final JsVariableDeclarationStatementStub parentStub) {
        super(parentStub, JsStubElementTypes.FIELD_DECLARATION_STATEMENT);
    }

    @NotNull
    @Override
    public JsVariable[] getVariables() {
        // Overridden so generic variable lookups on this statement see exactly the field
        // variables.
        return getFieldVariables();
    }

    @NotNull
    @Override
    public JsVariable[] getFieldVariables() {
        // Collects children whose element type is in ALL_FIELDS, reading them from the stub tree
        // when one is present and from the AST otherwise.
        return getStubOrPsiChildren(JsElementType.ALL_FIELDS, JsVariable.class);
    }
}
