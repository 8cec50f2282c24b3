/*
 * Gives the JsStubIndexData.Content contract static hooks for writing, reading and indexing
 * content. As shown, writing and reading throw the exception built by
 * JsUtil.unsupportedOperationException, and indexing adds nothing to the sink.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.js.stubs.JsStubIndexData;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsElementIndexingDataStructureImpl implements JsStubIndexData.Content {

    public static void serialize(@Nullable final JsStubIndexData.Content content, final StubOutputStream dataStream) throws IOException {
        throw JsUtil.unsupportedOperationException();
    }

    @Nullable
    public static JsElementIndexingDataStructureImpl deserialize(final StubInputStream dataStream) throws IOException {
        throw JsUtil.unsupportedOperationException();
    }

    /**
     * Neither the stub nor the sink is touched, so this call puts no keys into any index.
     */
    public static void index(@NotNull final JsStubElement<?> stub, @NotNull final IndexSink sink) {

    }

}
