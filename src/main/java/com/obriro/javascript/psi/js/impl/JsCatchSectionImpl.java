/*
 * Represents the catch clause of a try statement as a PSI element, built from the CATCH_SECTION
 * type by default. It dispatches visitors by type, adds nothing to declaration lookups and refuses
 * deletion.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsCatchSection;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public final class JsCatchSectionImpl extends JsPsiElementImpl implements JsCatchSection {
    public JsCatchSectionImpl() {
        this(JsElementType.CATCH_SECTION);
    }

    public JsCatchSectionImpl(IElementType type) {
        super(type);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor jsElementVisitor) {
            jsElementVisitor.visitCatchSection(this);
        }
        else {
            visitor.visitElement(this);
        }
    }

    /**
     * Returning true without calling the processor offers no names from this clause and tells the
     * caller to keep searching outer scopes.
     */
    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        return true;
    }

    /**
     * Deletion always fails by throwing the exception built by
     * JsUtil.unsupportedOperationException.
     */
    @Override
    public void delete() throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }
}
