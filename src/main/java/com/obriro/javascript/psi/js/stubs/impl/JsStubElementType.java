/*
 * Provides the shared element-type base for stubbed JavaScript PSI, handing serialization, PSI
 * creation and indexing to the stub object itself. The nested Data class writes a type as a single
 * name in the stub stream and reads it back. Each element type gets an external id prefixed with
 * "js.", and PSI can only be built from stubs here, since the AST-based factory throws.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.IOUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsStubElementType<S extends JsStubElement<T>, T extends JsPsiElement> extends IStubElementType<S, T> {
    public JsStubElementType(@NonNls String debugName) {
        super(debugName, JsLanguage.INSTANCE);
    }

    @Override
    public void serialize(@NotNull S parentStub, @NotNull StubOutputStream dataStream) throws IOException {
        parentStub.serialize(dataStream);
    }

    @Override
    public T createPsi(@NotNull S parentStub) {
        return parentStub.createPsi();
    }

    @Nullable
    public PsiElement createPsi(@NotNull ASTNode node) {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public void indexStub(@NotNull S stub, @NotNull IndexSink sink) {
        stub.index(sink);
    }

    public boolean shouldIndexElement(@NotNull T element) {
        return true;
    }

    @NotNull
    public String getExternalId() {
        // For a debug name of FUNCTION this yields js.FUNCTION.
        return "js." + getDebugName();
    }

    public String toString() {
        return super.toString();
    }

    public static final class Data {
        @Nullable
        private final JsType jsType;

        // The serialized type string is not parsed; the type always falls back to "any".
        public Data(String serializedType) {
            JsLanguage storage = JsLanguage.INSTANCE;
            this.jsType = JsTypeAny.get(storage);
        }

        public Data(@NotNull JsType jsType) {
            this.jsType = jsType;
        }

        @Nullable
        public static Data create(@Nullable JsType jsType) {
            // A null type yields no Data at all, so callers must handle a null result.
            if (jsType != null) {
                return new Data(jsType);
            } else {
                return null;
            }
        }

        public static void serialize(@NotNull Data jsStubElementTypeData, @NotNull DataOutput dataOutput) throws IOException {
            JsType jsType = jsStubElementTypeData.jsType;
            String typeName = jsType.getTypeIdString();
            // The type id is written through the stub name table, so only stub output streams are
            // accepted and any other DataOutput throws.
            if (dataOutput instanceof StubOutputStream) {
                ((StubOutputStream) dataOutput).writeName(typeName);
            } else {
                throw JsUtil.unsupportedOperationException();
            }
        }

        @NotNull
        public static Data create(@NotNull DataInput dataInput) throws IOException {
            String name;
            // Stub streams read the name back from their name table; other inputs are read as a
            // UTF string.
            if (dataInput instanceof StubInputStream) {
                name = ((StubInputStream) dataInput).readNameString();
            } else {
                name = IOUtil.readUTF(dataInput);
            }

            // The name is read even though the constructor ignores it, so the stream advances past
            // it and later reads stay aligned with what serialize wrote.
            return new Data(name);
        }

        @Nullable
        public JsType getJsType() {
            return jsType;
        }
    }
}
