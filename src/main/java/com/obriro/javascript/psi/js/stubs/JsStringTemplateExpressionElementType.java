/*
 * Literal-expression element type for string templates. It overrides the inherited factories so
 * createStub and deserialize produce JsStringTemplateExpressionStubImpl and createPsi produces
 * JsStringTemplateExpressionImpl. These stubs are still returned as JsLiteralExpressionStub, so
 * code that handles literal stubs takes templates as well. The stub constructors get only the PSI
 * or stream plus the parent stub, not this element type.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.impl.JsStringTemplateExpressionImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsLiteralExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsStringTemplateExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsStringTemplateExpressionElementType extends JsLiteralExpressionStubElementType {

    public JsStringTemplateExpressionElementType() {
        super("STRING_TEMPLATE_EXPRESSION");
    }

    @NotNull
    @Override
    public JsLiteralExpressionStub createStub(@NotNull JsLiteralExpression psi, StubElement parentStub) {
        if (psi == null) {
            reportNull(0);
        }

        return new JsStringTemplateExpressionStubImpl(psi, parentStub);
    }

    @NotNull
    @Override
    public JsLiteralExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        if (dataStream == null) {
            reportNull(1);
        }

        return new JsStringTemplateExpressionStubImpl(dataStream, parentStub);
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {
        if (node == null) {
            reportNull(2);
        }

        return new JsStringTemplateExpressionImpl(node);
    }

    /**
     * The numbering differs from the sibling element types. Here 0 or any unlisted value means psi
     * in createStub, 1 means dataStream in deserialize, and 2 means node in createPsi. A new
     * caller must use these numbers to get the right message.
     */
    private static void reportNull(int index) {
        Object[] args = new Object[3];
        switch (index) {
            case 1:
                args[0] = "dataStream";
                break;
            case 2:
                args[0] = "node";
                break;
            default:
                args[0] = "psi";
                break;
        }

        args[1] = "com/obriro/javascript/psi/js/stubs/JsStringTemplateExpressionElementType";
        switch (index) {
            case 1:
                args[2] = "deserialize";
                break;
            case 2:
                args[2] = "createPsi";
                break;
            default:
                args[2] = "createStub";
                break;
        }

        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
