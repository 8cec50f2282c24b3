/*
 * Holds the named-import entries of an import, which can be read from the AST or from a stub, and
 * hands itself to language visitors.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsImportName;
import com.obriro.javascript.psi.js.JsNamedImports;
import com.obriro.javascript.psi.js.stubs.JsNamedImportsStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public final class JsNamedImportsImpl extends JsStubPsiElement<JsNamedImportsStub> implements JsNamedImports {
    public JsNamedImportsImpl(@NotNull ASTNode node) {
        super(node);
    }

    public JsNamedImportsImpl(@NotNull final JsNamedImportsStub stub, @NotNull final IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Language-aware visitors get the specific callback, and any other visitor falls back to
        // the generic element visit.
        if (visitor instanceof JsElementVisitor jsElementVisitor) {
            jsElementVisitor.visitNamedImports(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    @NotNull
    public JsImportName[] getImportNames() {
        // Reads IMPORT_NAME_REFERENCE children from the stub when one is present and from the tree
        // otherwise. An element with no such children gives an empty array.
        return getStubOrPsiChildren(JsStubElementTypes.IMPORT_NAME_REFERENCE, JsImportName[]::new);
    }
}
