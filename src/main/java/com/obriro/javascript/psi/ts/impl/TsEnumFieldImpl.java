/*
 * Enum field element, created from a node or from a variable stub that is tagged TS_ENUM_FIELD
 * through TsFieldImpl's constructor.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.ts.TsEnumField;
import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsVariableStub;
import com.intellij.lang.ASTNode;

public final class TsEnumFieldImpl extends TsFieldImpl implements TsEnumField {
    public TsEnumFieldImpl(ASTNode node) {
        super(node);
    }
    public TsEnumFieldImpl(TsVariableStub<TsVariable> stub) {
        super(stub, TsStubElementTypes.TS_ENUM_FIELD);
    }
    
    /**
     * Reports non-optional regardless of the element's text or stub.
     */
    @Override
    public boolean isOptional() {
        return false;
    }
}
