/*
 * Backs one name in a named-imports list, and the element is its own reference. Resolution goes
 * through the project's ResolveCache, which calls the static multiResolve helper. That helper
 * gives no results when the element has no reference name and otherwise asks JsResolveUtil to
 * resolve the export name. During scope walking the element either offers itself to the processor
 * or, when an import/export alias is present, hands the whole walk to that alias. Deletion always
 * fails, and the icon is the platform import icon.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExportNameBase;
import com.obriro.javascript.psi.js.JsImportName;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsImportNameReferenceStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.refactoring.rename.BindablePsiReference;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportNameImpl extends JsExportNameReferenceElementBase<JsImportNameReferenceStub>
        implements JsImportName, BindablePsiReference {

    public JsImportNameImpl(ASTNode node) {
        super(node);
    }

    public JsImportNameImpl(JsImportNameReferenceStub stub) {
        super(stub, JsStubElementTypes.IMPORT_NAME_REFERENCE);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitImportName(this);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
                                       PsiElement lastParent, @NotNull PsiElement place) {
        // When the walk is resolving this very element, it contributes nothing and returns true so
        // the walk goes on, which keeps a name from resolving to itself.
        if (place == this) return true;

        // With an alias element, the alias does the processing and its result is returned. Without
        // one, this element is the declaration offered, and a false from the processor stops the
        // walk.
        JsExportNameBase exportAlias =  getImportExportAlias();
        return exportAlias == null ? processor.execute(this, state) :
                exportAlias.processDeclarations(processor, state, lastParent, place);
    }

    @Override
    public @NotNull ResolveResult[] multiResolve(boolean incompleteCode) {
        // ResolveCache keeps the results per element. The lambda ignores its own incomplete-code
        // flag and always calls the static helper. The true argument asks the cache to guard
        // against recursive resolution of the same reference.
        return ResolveCache.getInstance(getProject()).resolveWithCaching(this,
                (ResolveCache.PolyVariantResolver<JsImportNameImpl>) (reference, incompleteCode1) ->
                        multiResolve(reference), true, incompleteCode);
    }

    /**
     * Only the presence of a reference name is checked; the name itself is not passed on, because
     * JsResolveUtil works from the element. A null name yields the shared empty array.
     */
    private static @NotNull ResolveResult[] multiResolve(@NotNull JsImportName importName) {
        return JsUtil.ifNonNullDoElse(importName.getReferenceName(),
                name -> JsResolveUtil.resolveExportName(importName), ResolveResult.EMPTY_ARRAY);
    }

    @Override
    public void delete() throws IncorrectOperationException {
        // An import name cannot be deleted by itself; every call throws the exception built by
        // JsUtil.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public @Nullable Icon getIcon(int flags) {
        return getPlatformIcon(PlatformIcons.Import);
    }
}
