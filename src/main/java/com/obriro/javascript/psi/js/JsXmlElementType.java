package com.obriro.javascript.psi.js;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Element type that creates PSI elements for its nodes.
 *
 * @param <T> the type of the created PSI element
 */
public interface JsXmlElementType<T extends PsiElement> {
    /**
     * Creates the PSI element for the node.
     *
     * @param node the node
     * @return the created element, or null
     */
    @Nullable
    T createPsi(@NotNull final ASTNode node);
}
