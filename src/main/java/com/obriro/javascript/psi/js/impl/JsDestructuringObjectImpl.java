/*
 * Provides the stub-backed PSI element for an object destructuring pattern. It can be built from a
 * parsed AST node or from an index stub, and it routes visitors to the destructuring-object
 * callback.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsDestructuringObject;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringObjectStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class JsDestructuringObjectImpl extends JsStubPsiElement<JsDestructuringObjectStubImpl>
        implements JsDestructuringObject {
    public JsDestructuringObjectImpl(ASTNode node) {
        super(node);
    }

    public JsDestructuringObjectImpl(JsDestructuringObjectStubImpl stub) {
        super(stub, JsStubElementTypes.DESTRUCTURING_OBJECT);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors of this language get the specific visitDestructuringObject callback, and any
        // other visitor falls back to the generic visitElement, so platform-wide traversals still
        // reach this node.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitDestructuringObject(this);
        } else {
            visitor.visitElement(this);
        }
    }

}
