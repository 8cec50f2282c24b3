/*
 * Backs a binding introduced by an import statement, and the binding is itself a declaration. It
 * decides whether the binding is a namespace import from the stub flag or, without a green stub,
 * from a MULT token among its children. That flag selects how declarations are found: namespace
 * imports resolve to the imported modules, and other bindings use the base class's default-export
 * lookup. The use scope comes from JsPsiUtil, and the text offset points at the name identifier.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsImportedBinding;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsImportedBindingStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.SearchScope;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportedBindingImpl extends JsImportedExportedBindingBase<JsImportedBindingStub>
        implements JsImportedBinding {
    public JsImportedBindingImpl(ASTNode node) {
        super(node);
    }

    public JsImportedBindingImpl(JsImportedBindingStub stub) {
        super(stub, JsStubElementTypes.IMPORTED_BINDING);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitImportedBinding(this);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
                                       PsiElement lastParent, @NotNull PsiElement place) {
        // The binding always offers itself and returns the processor's answer, unlike an import
        // name, which may defer to its alias.
        return processor.execute(this, state);
    }

    @Override
    public boolean isImportNamespace() {
        // The green stub's flag is used when a stub exists; otherwise a MULT token among the
        // direct children marks a namespace import.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsImportedBindingStub::isImportNamespace,
                findChildNodeByType(JsTokenType.MULT) != null);
    }

    @Override
    public @NotNull SearchScope getUseScope() {
        return JsPsiUtil.getUseScope(this);
    }

    @Override
    public int getTextOffset() {
        // The offset of the name identifier is used so navigation lands on the name. Without an
        // identifier, the element's own offset is used.
        return JsUtil.ifNonNullDoElse(getNameIdentifier(), PsiElement::getTextOffset, super.getTextOffset());
    }

    @Override
    public @NotNull Collection<PsiElement> getDeclarations() {
        // A null result from module resolution becomes an empty immutable list, so callers always
        // receive a collection.
        return isImportNamespace() ?
                Objects.requireNonNullElse(JsResolveUtil.resolveModules(getImportExportPsiElement()), List.of()) :
                super.getDeclarations();
    }

    @Override
    public @Nullable Icon getIcon(int flags) {
        return getPlatformIcon(PlatformIcons.Import);
    }

    @Override
    public void delete() throws IncorrectOperationException {
        super.delete();
    }
}
