/*
 * Base for TypeScript literal type elements, with the value type given by the type parameter. The
 * literal text is taken from the stub when one is loaded. Otherwise doGetLiteral computes it from
 * the tree, and subclasses may override doGetLiteral. Because getLiteral is final, this choice
 * between stub and tree stays fixed for every subclass.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.ts.TsLiteralType;
import com.obriro.javascript.psi.ts.stubs.TsLiteralTypeStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TsLiteralTypeImpl<T> extends JsStubPsiElement<TsLiteralTypeStub<? extends TsLiteralType<T>>>
        implements TsLiteralType<T> {
    public TsLiteralTypeImpl(ASTNode node) {
        super(node);
    }

    /**
     * The subclass passes in the element type, so this one base serves several literal element
     * types.
     */
    public TsLiteralTypeImpl(TsLiteralTypeStub<? extends TsLiteralType<T>> stub, IStubElementType elementType) {
        super(stub, elementType);
    }


    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        super.accept(visitor);
    }

    @Override
    public final @Nullable String getLiteral() {
        return JsUtil.ifNonNullDoElse(getGreenStub(), TsLiteralTypeStub::getLiteral, doGetLiteral());
    }

    // Prefers the string value of a literal child and falls back to the unwrapped expression text.
    protected @Nullable String doGetLiteral() {
        // findChildOfType searches all descendants depth-first and takes the first expression it
        // finds, not only a direct child.
        JsExpression expression = PsiTreeUtil.findChildOfType(this, JsExpression.class);
        JsLiteralExpression literalExpression = ObjectUtils.tryCast(expression, JsLiteralExpression.class);
        if (literalExpression != null) {
            String literal = literalExpression.asString();
            // A non-null string value returns immediately, so the text fallback applies only when
            // asString yields null or the child is not a literal.
            if (literal != null) {
                return literal;
            }
        }
        // Non-string literals or other expressions fall back to their source text after
        // unwrapAndUnescapeName; no expression yields null.
        return JsUtil.ifNonNullDoElseNull(expression, expr -> JsUtil.unwrapAndUnescapeName(expr.getText()));
    }
}
