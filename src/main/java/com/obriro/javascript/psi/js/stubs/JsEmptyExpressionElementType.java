/*
 * Element type for empty expressions: it wraps AST nodes in JsEmptyExpressionImpl and leaves the
 * stub decision to JsPsiUtil.shouldCreateParentStub, while both ways of building a stub, from PSI
 * or from a stream, throw. Each public entry first checks its @NotNull argument and reports a null
 * through reportNullArgument.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsEmptyExpression;
import com.obriro.javascript.psi.js.impl.JsEmptyExpressionImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsEmptyExpressionStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsEmptyExpressionElementType extends JsStubElementType<JsEmptyExpressionStubImpl, JsEmptyExpression> {

    public JsEmptyExpressionElementType() {
        super("EMPTY_EXPRESSION");
    }

    @Override
    public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
        // The annotation alone does not stop a null at run time, so this check throws an
        // IllegalArgumentException naming the parameter before the node is used.
        if (node == null) {
            reportNullArgument(0);
        }
        return new JsEmptyExpressionImpl(node);
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JsPsiUtil.shouldCreateParentStub(node);
    }

    @Override
    public @NotNull JsEmptyExpressionStubImpl createStub(@NotNull JsEmptyExpression psi, StubElement parentStub) {
        if (psi == null) {
            reportNullArgument(1);
        }
        // Throws the exception that JsUtil.unsupportedOperationException supplies, so a stub of
        // this type is never built from PSI.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public @NotNull JsEmptyExpressionStubImpl deserialize(@NotNull StubInputStream dataStream,
                                                      StubElement parentStub) throws IOException {
        if (dataStream == null) {
            reportNullArgument(2);
        }
        // Reading this stub back from a stream throws in the same way.
        throw JsUtil.unsupportedOperationException();
    }

    private static void reportNullArgument(final int i) {
        final String message;
        switch (i) {
            default:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 1:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 2:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }

        final Object[] args;
        switch (i) {
            default:
                args = new Object[]{"node", "com/obriro/javascript/psi/js/stubs/JsEmptyExpressionElementType", "createPsi"};
                break;
            case 1:
                args = new Object[]{"psi", "com/obriro/javascript/psi/js/stubs/JsEmptyExpressionElementType", "createStub"};
                break;
            case 2:
                args = new Object[]{"dataStream", "com/obriro/javascript/psi/js/stubs/JsEmptyExpressionElementType", "deserialize"};
                break;
        }

        throw new IllegalArgumentException(String.format(message, args));
    }
}
