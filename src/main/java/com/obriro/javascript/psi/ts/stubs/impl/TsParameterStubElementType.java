/*
 * Element type "TS_PARAMETER" built on the JavaScript parameter type. It creates TsParameterImpl
 * from AST nodes and TsParameterStubImpl from PSI or from a stream. It limits indexing to
 * parameters that JsPsiUtil.isRealField accepts.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.stubs.JsParameterStub;
import com.obriro.javascript.psi.js.stubs.impl.JsParameterStubElementType;
import com.obriro.javascript.psi.ts.impl.TsParameterImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsParameterStubElementType extends JsParameterStubElementType {

    public TsParameterStubElementType() {
        super("TS_PARAMETER");
    }

    @Override
    public PsiElement createPsi(@NotNull final ASTNode node) {
        return new TsParameterImpl(node);
    }

    @NotNull
    @Override
    public JsParameterStub createStub(@NotNull final JsParameter psi, final StubElement parentStub) {
        // No element type is passed, because TsParameterStubImpl fixes TS_PARAMETER itself in both
        // constructors.
        return new TsParameterStubImpl(psi, parentStub);
    }

    @NotNull
    @Override
    public JsParameterStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new TsParameterStubImpl(dataStream, parentStub);
    }

    @Override
    public boolean shouldIndexElement(@NotNull final JsParameter jsParameter) {
        // Indexing is decided per parameter. A false result from JsPsiUtil.isRealField keeps this
        // parameter out of indexing through this hook.
        return JsPsiUtil.isRealField(jsParameter);
    }
}
