/*
 * Represents a type alias through the class-like TypeScript base and answers the class-shaped
 * queries with empty results. An alias is neither an interface nor an explicit named type, and it
 * has no methods and no extends or implements list. Its use scope is the top-level file scope.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsImplementsList;
import com.obriro.javascript.psi.ts.TsTypeAlias;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTypeAliasStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypeAliasImpl extends TsClassBaseImpl<TsTypeAlias, TsTypeAliasStub> implements TsTypeAlias {
    public TsTypeAliasImpl(final ASTNode node) {
        super(node);
    }

    public TsTypeAliasImpl(final TsTypeAliasStub stub) {
        super(stub, TsStubElementTypes.TS_TYPE_ALIAS);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof final JsElementVisitor jsVisitor) {
            jsVisitor.visitTsTypeAlias(this);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    public boolean isExplicitNamedType() {
        return false;
    }

    @Override
    public boolean isInterface() {
        return false;
    }

    @Override
    public JsFunction @NotNull [] getMethods() {
        // Returns a new empty array on each call, so callers can iterate without null checks.
        return new JsFunction[0];
    }

    @Override
    public @Nullable JsImplementsList getExtendsList() {
        return null;
    }

    @Override
    public @Nullable JsImplementsList getImplementsList() {
        return null;
    }

    @Override
    public @NotNull SearchScope getUseScope() {
        // Usage searches for the alias run within the scope that getTopLevelFileUseScope computes
        // for this element.
        return JsPsiUtil.getTopLevelFileUseScope(this);
    }
}
