/*
 * Implements the PSI element for one TypeScript type parameter, built from an AST node or a stub,
 * which supports visiting and reports its name from the stub when present, otherwise from the
 * tree.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.ts.TsTypeParameter;
import com.obriro.javascript.psi.ts.stubs.TsTypeParameterStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.NamedStub;

import org.jetbrains.annotations.NotNull;

public final class TsTypeParameterImpl extends JsStubPsiElement<TsTypeParameterStub> implements TsTypeParameter {

    public TsTypeParameterImpl(final ASTNode astNode) {super(astNode);}

    public TsTypeParameterImpl(final TsTypeParameterStub stub, final IStubElementType<?, ?> nodeType) {super(stub, nodeType);}

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor == null) {
            reportNull(0);
        }
        super.accept(visitor);
    }

    @Override
    public String getName() {
        // getGreenStub returns the stub this element still holds, or null when there is none.
        final TsTypeParameterStub tsTypeParameterStub = getGreenStub();
        // With a stub, the name comes from the stub. Otherwise it is the text of an IDENTIFIER
        // token child, or null when there is none. Java evaluates both arguments before the call,
        // so the tree lookup runs even when a stub exists.
        return JsUtil.ifNonNullDoElse(tsTypeParameterStub, NamedStub::getName, JsUtil.ifNonNullDoElseNull(findChildNodeByType(JsTokenType.IDENTIFIER), ASTNode::getText));
    }

    private static /* synthetic */ void reportNull(int n) {
        String string = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        throw new IllegalArgumentException(String.format(string, "visitor", "com/obriro/javascript/psi/ts/impl/TsTypeParameterImpl", "accept"));
    }
}
