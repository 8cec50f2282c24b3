/*
 * Models a scalar type annotation, turning either a simple reference or a built-in type keyword
 * into a type. getFullyQualifiedTypeName picks the name, and findJsType wraps it, falling back to
 * any when no name is found.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsScalarType;
import com.obriro.javascript.psi.ts.stubs.TsScalarTypeStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

public class TsScalarTypeImpl extends JsStubPsiElement<TsScalarTypeStub> implements TsScalarType {
    public TsScalarTypeImpl(final ASTNode node) {
        super(node);
    }

    public TsScalarTypeImpl(final TsScalarTypeStub stub, final IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public void accept(final @NotNull PsiElementVisitor visitor) {
        // JS-aware visitors receive visitTsScalarType; other visitors use the default dispatch.
        if (visitor instanceof final JsElementVisitor jsVisitor) {
            jsVisitor.visitTsScalarType(this);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    public @NotNull JsType findJsType() {
        // A name such as `number` or `Foo` becomes a type tied to this element, while a null name,
        // as for `ns.Foo`, gives any.
        return JsUtil.ifNonNullDoElse(
                getFullyQualifiedTypeName(),
                fullName -> JsType.create(fullName, JsType.JsTypePsiElement.create(this, true), JsType.Context.INSTANCE, false),
                JsTypeAny.get(this)
        );
    }

    @Override
    public String getFullyQualifiedTypeName() {
        // A qualified reference yields no name; otherwise the reference name or the built-in type keyword is used
        return JsUtil.ifNonNullDoElse(
                findChildNodeByType(JsElementType.REFERENCE_EXPRESSION),
                child -> JsUtil.ifNonNullDoElseNull(
                        ObjectUtils.tryCast(child.getPsi(), JsReferenceExpression.class),
                        referenceExpression -> JsUtil.ifNonNullDoElse(referenceExpression.getQualifier(), qualifier -> null, referenceExpression.getReferenceName())
                ),
                JsUtil.ifNonNullDoElseNull(getNode().findChildByType(JsKeywordSets.BUILT_IN_TYPES), ASTNode::getText)
        );
    }
}
