/*
 * Base for class elements built from a node or a JsClassStub, adding type-parameter scoping to
 * declaration lookup and taking its use scope from JsPsiUtil.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.impl.JsClassImpl;
import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.obriro.javascript.psi.ts.TsClass;
import com.obriro.javascript.psi.ts.TsTypeParameterList;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TsClassBaseImpl<T extends JsClass, S extends JsClassStub<T>> extends JsClassImpl<T, S> implements TsClass {
    protected TsClassBaseImpl(ASTNode node) {
        super(node);
    }
    public TsClassBaseImpl(S stub, IStubElementType<S, T> nodeType) {
        super(stub, nodeType);
    }
    
    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                       @NotNull ResolveState substitutor,
                                       @Nullable PsiElement lastParent,
                                       @NotNull PsiElement place) {
        // The walk did not come up through a child, so only the class is offered, without its type
        // parameters.
        if (lastParent == null) {
            return processor.execute(this, substitutor);
        }
        // Returning true lets resolution continue past this class without offering anything.
        if (!isProcessClass(processor)) {
            return true;
        }
        // Read from the stub when present, so resolving need not parse the tree; an absent list is
        // skipped.
        TsTypeParameterList typeParameterList = getStubOrPsiChild(TsStubElementTypes.TS_TYPE_PARAMETER_LIST);
        if (typeParameterList != null) {
            // A false result means the processor wants no more, so resolution stops here.
            if (!typeParameterList.processDeclarations(processor, substitutor, lastParent, place)) {
                return false;
            }
        }
        return processor.execute(this, substitutor);
    }
    
    @NotNull
    @Override
    public SearchScope getUseScope() {
        return JsPsiUtil.getUseScope(this);
    }
}
