/*
 * Element type for TypeScript numeric literal types. It turns AST nodes into PSI elements, PSI
 * elements into stubs, and stored stub data back into stubs. The literal value travels through the
 * stub implementation, so what it writes and what it reads back must match.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.ts.TsNumericLiteralType;
import com.obriro.javascript.psi.ts.impl.TsNumericLiteralTypeImpl;
import com.obriro.javascript.psi.ts.stubs.impl.TsNumericLiteralTypeStubImpl;
import com.obriro.javascript.psi.ts.stubs.impl.TsStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsNumericLiteralTypeElementType extends TsStubElementType<TsLiteralTypeStub<
        TsNumericLiteralType>, TsNumericLiteralType> {

    @Override
    public @Nullable TsNumericLiteralType createPsi(@NotNull ASTNode node) {
        return new TsNumericLiteralTypeImpl(node);
    }

    @Override
    public @NotNull TsLiteralTypeStub<TsNumericLiteralType> createStub(@NotNull TsNumericLiteralType psi, StubElement parentStub) {
        // Built from the live PSI element, with this element type recorded on the stub so its
        // parent links and type stay consistent.
        return new TsNumericLiteralTypeStubImpl(psi, parentStub, this);
    }

    @Override
    public @NotNull TsLiteralTypeStub<TsNumericLiteralType> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        // Rebuilds the stub from the stream; the fields must be read in the order the stub
        // implementation wrote them, or an IOException or wrong values result.
        return new TsNumericLiteralTypeStubImpl(dataStream, parentStub, this);
    }

    public TsNumericLiteralTypeElementType() {
        // The string is this element type's debug name and must differ from the other literal
        // types' names.
        super("TS_NUMERIC_LITERAL_TYPE");
    }
}
