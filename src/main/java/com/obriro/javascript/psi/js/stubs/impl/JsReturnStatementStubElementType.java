/*
 * Stub element type for return statements. A return gets a stub only when it returns an object
 * literal, a function expression, or a call whose extracted expression is a function expression.
 * Creation and deserialization go through stub constructors that fix the element type themselves,
 * so this type is not passed along.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.impl.JsCallExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsReturnStatementImpl;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsReturnStatementStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsReturnStatementStubElementType extends JsStubElementType<
        JsReturnStatementStub,
        JsReturnStatement> {
    public JsReturnStatementStubElementType() {
        super("RETURN_STATEMENT");
    }

    @Override
    @Nullable
    public PsiElement createPsi(@NotNull final ASTNode node) {
        return new JsReturnStatementImpl(node);
    }

    @Override
    @NotNull
    public JsReturnStatementStub createStub(@NotNull final JsReturnStatement psi, final StubElement parentStub) {
        // The stub constructor supplies JsStubElementTypes.RETURN_STATEMENT itself, so no type
        // argument is needed.
        return new JsReturnStatementStubImpl(psi, parentStub);
    }

    @Override
    @NotNull
    public JsReturnStatementStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new JsReturnStatementStubImpl(dataStream, parentStub);
    }

    @Override
    public boolean shouldCreateStub(final ASTNode node) {
        // The returned expression's AST node, read directly from the AST without building PSI.
        final var expression = JsReturnStatement.getExpression(node);

        if (expression == null) {
            // A bare `return;` has no expression and gets no stub.
            return false;
        }

        if (expression.getElementType() == JsStubElementTypes.OBJECT_LITERAL_EXPRESSION) {
            // For example, `return { a: 1 }` gets a stub.
            return true;
        }

        if (JsElementType.FUNCTION_EXPRESSIONS.contains(expression.getElementType())) {
            // For example, `return function () {}` gets a stub.
            return true;
        }

        if (expression.getElementType() != JsStubElementTypes.CALL_EXPRESSION) {
            // Any other non-call, such as `return x`, is rejected here.
            return false;
        }

        // For a call, the stub is kept only when the expression extracted by
        // JsCallExpressionImpl.getExpression is a function expression; a null result gives false.
        return JsUtil.ifNonNullDoElseFalse(
                JsCallExpressionImpl.getExpression(expression),
                expr -> JsElementType.FUNCTION_EXPRESSIONS.contains(expr.getElementType())
        );
    }
}
