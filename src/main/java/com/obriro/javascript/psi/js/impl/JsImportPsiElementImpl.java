/*
 * Backs a whole import statement and gives access to its imported bindings, named imports,
 * from-clause and module name. Children are fetched with stub-or-PSI lookups, so these accessors
 * work whether or not the tree is loaded. During scope walking, imported bindings are offered
 * first. Then each named import runs its own declaration processing, and the walk stops at the
 * first false. References come from JsResolveUtil, and the single reference is the last of them.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsImportFrom;
import com.obriro.javascript.psi.js.JsImportName;
import com.obriro.javascript.psi.js.JsImportPsiElement;
import com.obriro.javascript.psi.js.JsImportedBinding;
import com.obriro.javascript.psi.js.JsNamedImports;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsImportStatementStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportPsiElementImpl extends JsStubPsiElement<JsImportStatementStub>
        implements JsImportPsiElement {
    public JsImportPsiElementImpl(ASTNode node) {
        super(node);
    }

    public JsImportPsiElementImpl(JsImportStatementStub stub) {
        super(stub, JsStubElementTypes.IMPORT_STATEMENT);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors get only the generic visitElement callback; no JS-specific visit method exists
        // for this element.
        visitor.visitElement(this);
    }

    @Override
    public @NotNull JsImportName[] getImportNames() {
        // Without a named-imports child, a new empty array is returned, so callers can iterate
        // without a null check.
        return JsUtil.ifNonNullDoElse(getNamedImports(), JsNamedImports::getImportNames, new JsImportName[0]);
    }

    @Override
    public @NotNull JsImportedBinding[] getImportedBindings() {
        // Bindings are read from stub children when a stub exists, else from PSI children; the
        // array constructor gives the typed result.
        return getStubOrPsiChildren(JsStubElementTypes.IMPORTED_BINDING, JsImportedBinding[]::new);
    }

    @Override
    public @Nullable String getImportModuleName() {
        // The module name is read from the green stub, else from the from-clause in the tree.
        return JsUtil.ifNonNullDoElseGet(getGreenStub(), JsImportStatementStub::getImportModuleName,
            () -> JsUtil.ifNonNullDoElseNull(getImportFrom(), JsResolveUtil::getModuleReferenceString));
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
                                       PsiElement lastParent, @NotNull PsiElement place) {
        // Each binding is offered directly as a declaration. A false from the processor means it
        // needs nothing more, so false is returned at once and named imports are not visited.
        for (JsImportedBinding importedBinding : getImportedBindings()) {
            if (!processor.execute(importedBinding, state)) return false;
        }

        // Named imports delegate instead of being executed directly, so an import name with an
        // alias contributes the alias rather than itself.
        for (JsImportName importName : getImportNames()) {
            if (!importName.processDeclarations(processor, state, lastParent, place)) return false;
        }

        return true;
    }

    @Override
    public PsiReference getReference() {
        PsiReference[] references = getReferences();
        // Gives null when there are no references; with three references, the third is returned.
        return ContainerUtil.getLastItem(Arrays.asList(references));
    }

    @Override
    public @NotNull PsiReference[] getReferences() {
        return JsResolveUtil.resolveReferences(this);
    }

    @Override
    public @Nullable JsImportFrom getImportFrom() {
        return getStubOrPsiChild(JsStubElementTypes.IMPORT_FROM);
    }

    @Override
    public @Nullable JsNamedImports getNamedImports() {
        return getStubOrPsiChild(JsStubElementTypes.NAMED_IMPORTS);
    }
}
