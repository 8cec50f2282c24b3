/*
 * Gives TypeScript parameters their optional flag, read from the stub when one is available and
 * otherwise from a '?' token in the AST.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.impl.JsParameterImpl;
import com.obriro.javascript.psi.js.stubs.JsParameterStub;
import com.obriro.javascript.psi.ts.TsParameter;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.impl.TsParameterStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

public final class TsParameterImpl extends JsParameterImpl implements TsParameter {
    public TsParameterImpl(final ASTNode node) {
        super(node);
    }

    public TsParameterImpl(final JsParameterStub stub) {
        super(stub, TsStubElementTypes.TS_PARAMETER);
    }

    @Override
    public boolean isOptional() {
        // The cast assumes any green stub of this element is a TsParameterStubImpl; without a
        // stub, the tree is inspected directly.
        final TsParameterStubImpl stub = (TsParameterStubImpl) getGreenStub();
        return stub != null ? stub.isOptional() : doIsOptional();
    }

    @Override
    public boolean doIsOptional() {
        return withQuest();
    }

    public boolean withQuest() {
        // Only a direct '?' child counts: `x?: number` is optional, while `x: number = 1` has no
        // such token and yields false here.
        return getNode().findChildByType(JsTokenType.QUEST) != null;
    }

    @Override
    public @NotNull SearchScope getUseScope() {
        return super.getUseScope();
    }
}
