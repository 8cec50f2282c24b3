/*
 * Represents a function parameter written as a destructuring pattern. Initializer lookup, type
 * annotation lookup and access to the nested pattern come from the shared destructuring base. This
 * class supplies the name, the type and the optional flag.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsDestructuringParameter;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringParameterStubImpl;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public final class JsDestructuringParameterImpl extends JsDestructuringPsiElementImpl<JsDestructuringParameterStubImpl>
        implements JsDestructuringParameter {
    public JsDestructuringParameterImpl(ASTNode node) {
        super(node);
    }

    public JsDestructuringParameterImpl(JsDestructuringParameterStubImpl stub) {
        super(stub, JsStubElementTypes.DESTRUCTURING_PARAMETER);
    }


    /**
     * The name is the full source text of the nested array or object pattern, so a parameter
     * written {a, b} is named "{a, b}". With no nested pattern the name is null.
     */
    @Override
    @Nullable
    public String getName() {
        //noinspection ConstantConditions
        return JsUtil.ifNonNullDoElseNull(getElement(), PsiElement::getText);
    }


    @Override
    @Nullable
    public JsType getJsType() {
        // The type is always the any type, whatever annotation or initializer the parameter has.
        return JsTypeAny.get(this);
    }

    @Override
    public boolean isOptional() {
        // A loaded green stub supplies the flag. Otherwise the parameter is optional when a
        // question-mark token is its direct child. That child lookup is an argument, so Java
        // evaluates it even when the stub answers.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsDestructuringParameterStubImpl::isOptional,
                findChildNodeByType(JsTokenType.QUEST) != null);
    }

}
