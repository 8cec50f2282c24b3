/*
 * Boolean literal type element built from a node or a literal-type stub; it overrides TsType's
 * default findJsType with a boolean literal JsType.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.JsBooleanLiteralType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.ts.TsBooleanLiteralType;
import com.obriro.javascript.psi.ts.TsLiteralType;
import com.obriro.javascript.psi.ts.stubs.TsLiteralTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public final class TsBooleanLiteralTypeImpl extends TsLiteralTypeImpl<Boolean> implements TsBooleanLiteralType {
    public TsBooleanLiteralTypeImpl(ASTNode node) {
        super(node);
    }
    public TsBooleanLiteralTypeImpl(TsLiteralTypeStub<? extends TsLiteralType<Boolean>> stub, IStubElementType nodeType) {
        super(stub, nodeType);
    }
    @NotNull
    @Override
    public JsType findJsType() {
        // Wraps this element with the flag set to true and builds a new JsBooleanLiteralType on
        // every call; nothing is cached here.
        return new JsBooleanLiteralType(JsType.JsTypePsiElement.create(this, true));
    }
    
}
