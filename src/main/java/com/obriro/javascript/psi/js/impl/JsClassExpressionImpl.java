/*
 * Represents a JavaScript class expression backed either by a stub or by its AST node. Its named
 * type and its explicit-named flag come from the green stub when one exists. Otherwise they come
 * from the element that this expression initializes. The qualified name is derived from that named
 * type.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsClassExpression;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.obriro.javascript.psi.js.stubs.impl.JsClassExpressionStubElementType;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsClassExpressionImpl extends JsClassImpl<JsClassExpression, JsClassStub<JsClassExpression>>
        implements JsClassExpression {

    public JsClassExpressionImpl(ASTNode node) {
        super(node);
    }

    public JsClassExpressionImpl(JsClassStub<JsClassExpression> stub, JsClassExpressionStubElementType type) {
        super(stub, type);
    }

    /**
     * With a green stub, the stub answers. Without one, the element being initialized by this
     * expression answers, and the result is false when there is no such element.
     */
    @Override
    public boolean isExplicitNamedType() {
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsElement::isExplicitNamedType,
                JsUtil.ifNonNullDoElseFalse(JsPsiUtil.getBeingInitialized(this), JsElement::isExplicitNamedType));
    }

    /**
     * Null when the named type gives no non-local qualified name.
     */
    @Nullable
    @Override
    public JsFullyQualifiedName getFullyQualifiedNameImpl() {
        return getJsNamedType().getFullyQualifiedNameIfNotLocal();
    }

    /**
     * super.getJsNamedType() is evaluated on every call because it is passed as an argument.
     * Objects.requireNonNullElse throws NullPointerException if that fallback is also null.
     */
    @Override
    @NotNull
    public JsNamedType getJsNamedType() {
        // The stub, or else getInitializedElementNamedType when there is no stub, is tried first; the superclass
        // type is used only when that result is null.
        return Objects.requireNonNullElse(JsUtil.ifNonNullDoElse(getGreenStub(),
                s -> s.getNamedTypeFor(this),
                JsPsiUtil.getInitializedElementNamedType(this)), super.getJsNamedType());
    }
}
