/*
 * Represents a TypeScript function type node, built either from a parsed AST node or from a stub.
 * It reports no qualified name, attribute list or optional flag. It takes its name identifier from
 * an enclosing property or variable. The constructor flag comes from the stub when one is loaded
 * and from the tree otherwise.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.stubs.JsFunctionStub;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.psi.ts.TsFunctionType;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsFunctionTypeImpl extends TsFunctionImpl<JsFunctionStub<TsFunctionType>> implements TsFunctionType {
    public TsFunctionTypeImpl(ASTNode node) {
        super(node);
    }

    /**
     * Stub-backed instances are always bound to the TS_FUNCTION_TYPE element type.
     */
    public TsFunctionTypeImpl(JsFunctionStub<TsFunctionType> stub) {
        super(stub, TsStubElementTypes.TS_FUNCTION_TYPE);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        super.accept(visitor);
    }

    @Override
    public @Nullable JsFullyQualifiedName getFullyQualifiedNameImpl() {
        // No qualified name is built, so callers receive null for every function type.
        return null;
    }

    // A function type has no name of its own; it borrows the one of an enclosing property or variable.
    @Override
    public ASTNode getNameIdentifierNode() {
        // Only the immediate tree parent is inspected. With no parent, or with a parent of any
        // other kind, the result is null.
        return JsUtil.ifNonNullDoElseNull(getNode().getTreeParent(), it -> {
            PsiElement parent = it.getPsi();
            if (JsUtil.isInstance(parent, JsProperty.class, JsVariable.class)) {
                return ((JsPsiElement) parent).getNameIdentifierNode();
            }
            return null;
        });
    }

    @Override
    public boolean isConstructor() {
        // With a green stub, the stored flag is used. Without one, the node counts as a
        // constructor type exactly when it has a direct new keyword child, as in new () => T.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsFunctionStub::isConstructor, findChildByType(JsTokenType.NEW_KEYWORD) != null);
    }

    @Override
    public @Nullable JsAttributeList getAttributeList() {
        return null;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean isExplicitNamedType() {
        return false;
    }

    @Override
    public @Nullable Icon getIcon(int flags) {
        return super.getIcon(flags);
    }

    @NotNull
    @Override
    public JsType findJsType() {
        // The type is always any, whatever the parameters and return type are.
        return JsTypeAny.get(this);
    }
}
