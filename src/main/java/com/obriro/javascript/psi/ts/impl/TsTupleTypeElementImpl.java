/*
 * Represents one element of a tuple type. Its optional label serves as its name, and its type is
 * taken from its child type element, read via the stub when present.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.ts.TsTupleTypeElement;
import com.obriro.javascript.psi.ts.stubs.TsTupleTypeElementStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTupleTypeElementImpl extends JsStubPsiElement<TsTupleTypeElementStub> implements TsTupleTypeElement {
    public TsTupleTypeElementImpl(final @NotNull ASTNode node) {
        super(node);
    }

    public TsTupleTypeElementImpl(final @NotNull TsTupleTypeElementStub stub, final @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public @Nullable String getName() {
        // The stub is checked first. Otherwise the first identifier-only child is read, so an
        // unlabelled element yields null while a labelled one like `first: string` yields its
        // label.
        return JsUtil.ifNonNullDoElse(
                getGreenStub(),
                JsElement::getName,
                JsUtil.ifNonNullDoElseNull(
                        this.<PsiElement>findChildByType(JsKeywordSets.IDENTIFIER_ONLY_KEYWORDS),
                        nameIdentifier -> JsPsiUtil.getIdentifierName(nameIdentifier.getNode())
                )
        );
    }

    @Override
    public @NotNull JsType getJsType() {
        // Requires a child type element; if none is found, requireNonNull throws a
        // NullPointerException instead of returning a type.
        return Objects.requireNonNull(JsPsiUtil.getStubOrPsiChildTypeElement(this)).getJsType();
    }
}
