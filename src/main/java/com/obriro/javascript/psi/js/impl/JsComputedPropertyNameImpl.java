package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.stubs.JsComputedPropertyNameStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a JavaScript computed property name.
 * <p>
 * Computed property names are used in object literals or class
 * declarations with computed names, such as {@code { [key]: value }}
 * or {@code class A { [key]() {} }}. This PSI element wraps the
 * {@code [key]} part.
 */
public final class JsComputedPropertyNameImpl extends JsStubPsiElement<JsComputedPropertyNameStub>
        implements JsComputedPropertyName {
    /**
     * Used when the element is built from the syntax tree.
     */
    public JsComputedPropertyNameImpl(ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is built from an index stub, without parsing the file.
     */
    public JsComputedPropertyNameImpl(JsComputedPropertyNameStub stub) {
        super(stub, JsStubElementTypes.COMPUTED_PROPERTY_NAME);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // No dedicated visitor method exists, so the visit falls to the superclass.
        super.accept(visitor);
    }

    @Override
    @Nullable
    public String getNameImpl()
    {
        // A computed key has no static name, so no name is ever reported.
        return null;
    }
}
