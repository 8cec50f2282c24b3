/*
 * Stub-backed composite type element created from a node or a stub, dispatched to
 * visitTsCompositeType for JsElementVisitors, and typed as plain JsTypeAny.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsCompositeType;
import com.obriro.javascript.psi.ts.stubs.TsCompositeTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public final class TsCompositeTypeImpl extends JsStubPsiElement<TsCompositeTypeStub> implements TsCompositeType {
    public TsCompositeTypeImpl(ASTNode node) {
        super(node);
    }
    public TsCompositeTypeImpl(TsCompositeTypeStub stub, IStubElementType nodeType) {
        super(stub, nodeType);
    }
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitTsCompositeType(this);
        } else {
            super.accept(visitor);
        }
    }
    
    /**
     * Unlike TsType's default, which passes this element to JsTypeAny.get, this passes the
     * element's language, so the result does not depend on which composite node asked.
     */
    @NotNull
    @Override
    public JsType findJsType() {
        return JsTypeAny.get(getLanguage());
    }
}
