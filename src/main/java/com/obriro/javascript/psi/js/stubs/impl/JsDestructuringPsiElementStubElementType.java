/*
 * Defines the generic stub element type for destructuring patterns, parameterized by the PSI
 * interface. Stubs created from PSI or read from a stream are both tagged
 * DESTRUCTURING_PSI_ELEMENT, whatever debug name the type was built with.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringPsiElement;
import com.obriro.javascript.psi.js.impl.JsDestructuringPsiElementImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsDestructuringPsiElementStubElementType<T extends JsDestructuringPsiElement> extends JsStubElementType<JsDestructuringPsiElementStubImpl<T>, T> {
    /**
     * The public constructor fixes the debug name; the protected one lets subclasses supply their
     * own.
     */
    public JsDestructuringPsiElementStubElementType() {
        this("DESTRUCTURING_PSI_ELEMENT");
    }
    
    protected JsDestructuringPsiElementStubElementType(final String debugName) {
        super(debugName);
    }
    
    /**
     * Uses the same stub-or-not test as variable declaration statements.
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JsVariableDeclarationStatementStubElementType.shouldCreateStubFor(node);
    }
    
    /**
     * Returns the generic PSI implementation, built from the AST node.
     */
    @Override
    public @Nullable PsiElement createPsi(@NotNull final ASTNode node) {
        return new JsDestructuringPsiElementImpl<>(node);
    }
    
    /**
     * The element type is fixed to DESTRUCTURING_PSI_ELEMENT here, so a subclass built with
     * another debug name still creates stubs of this type unless it overrides this method.
     */
    @Override
    public @NotNull JsDestructuringPsiElementStubImpl<T> createStub(@NotNull final T psi, final StubElement<? extends PsiElement> parentStub) {
        return new JsDestructuringPsiElementStubImpl<>(psi, parentStub, JsStubElementTypes.DESTRUCTURING_PSI_ELEMENT);
    }
    
    /**
     * Must pass the same element type as createStub so read-back stubs match freshly built ones.
     */
    @Override
    public @NotNull JsDestructuringPsiElementStubImpl<T> deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new JsDestructuringPsiElementStubImpl<>(dataStream, parentStub, JsStubElementTypes.DESTRUCTURING_PSI_ELEMENT);
    }
}
