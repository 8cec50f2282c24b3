/*
 * Element type for TS variables that builds PSI from AST nodes, and stubs from PSI or from a
 * stream. Its shouldCreateStub filter admits only variable nodes with no function declaration or
 * function expression among their ancestors.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.impl.TsVariableImpl;
import com.obriro.javascript.psi.ts.stubs.TsVariableStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.TokenSet;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsVariableStubElementType extends JsStubElementType<TsVariableStub<TsVariable>, TsVariable> {

    public TsVariableStubElementType() {
        this("TS_VARIABLE");
    }

    /**
     * Lets a subclass register under a different debug name; the no-argument constructor passes
     * TS_VARIABLE.
     */
    public TsVariableStubElementType(String name) {
        super(name);
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {

        return new TsVariableImpl(node);
    }

    @NotNull
    @Override
    public TsVariableStub<TsVariable> createStub(@NotNull TsVariable psi, StubElement parent) {

        return new TsVariableStubImpl(psi, parent, this);
    }

    @NotNull
    @Override
    public TsVariableStub<TsVariable> deserialize(@NotNull StubInputStream dataStream, StubElement parent)
            throws IOException {

        return new TsVariableStubImpl(dataStream, parent, this);
    }

    // Variables declared inside a function get no stub.
    @Override
    public boolean shouldCreateStub(ASTNode node) {

        // Built on every call. It joins both function kinds so that one membership test covers
        // declarations and expressions alike.
        final TokenSet functions = TokenSet.orSet(JsElementType.FUNCTION_DECLARATIONS,
                JsElementType.FUNCTION_EXPRESSIONS);

        // Starts at the node itself and climbs to the root, so nesting depth does not matter. For
        // a variable in a block inside a function expression, the walk passes the block, reaches
        // the function expression and returns false.
        for (ASTNode parent = node; parent != null; parent = parent.getTreeParent()) {

            if (JsTokenType.isOneOf(parent.getElementType(), functions)) {
                return false;
            }
        }

        return true;
    }
}
