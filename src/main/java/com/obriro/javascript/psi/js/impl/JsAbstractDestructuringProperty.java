/*
 * Shared base for destructuring properties that can be backed either by a stub or by the syntax
 * tree. Subclasses supply only the raw tree name through doGetName. The base resolves the final
 * name, finds the computed-name and nested destructuring children, and detects rest properties
 * from the leading token.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.JsDestructuringProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubBase;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsAbstractDestructuringProperty<
    T extends JsDestructuringProperty,
    S extends JsNamedStubBase<T>
> extends JsStubPsiElement<S> implements JsDestructuringProperty {

    protected JsAbstractDestructuringProperty(ASTNode node) {
        super(node);
    }

    protected JsAbstractDestructuringProperty(S stub, IStubElementType elementType) {
        super(stub, elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        visitor.visitElement(this);
    }

    @Override
    public @Nullable String getName() {
        // The name comes from the green stub when one exists. Otherwise it is the subclass's tree
        // name with quotes stripped, so a key written 'a' yields a. Failing both, it is the name
        // derived from a computed property name child.
        return JsUtil.ifNonNullDoElse(
                getGreenStub(),
                JsNamedStubBase::getName,
                JsUtil.ifNonNullDoElse(
                        doGetName(),
                        StringUtil::unquoteString,
                        JsComputedPropertyName.doGetNameImpl(getComputedPropertyName())
                )
        );
    }

    /**
     * Returns the name as written in the tree, which may still carry quotes that getName strips,
     * or null when there is no plain name.
     */
    protected abstract @Nullable String doGetName();

    @Override
    public @Nullable JsComputedPropertyName getComputedPropertyName() {
        return getStubOrPsiChild(JsStubElementTypes.COMPUTED_PROPERTY_NAME);
    }

    @Override
    public @Nullable JsPsiElement getDestructuringPsiElement() {
        // Returns null when the matching child is not a JsPsiElement.
        return ObjectUtils.tryCast(
                JsPsiUtil.getStubOrPsiChild(this, JsAggregateElementTypes.VARIABLES_DESTRUCTURING_PSI_ELEMENT_TOKEN_SET),
                JsPsiElement.class
        );
    }

    @Override
    public boolean isRest() {
        // A property whose first child is the ... token, as in {...rest}, is a rest property; a
        // node with no children gives false.
        return JsUtil.ifNonNullDoElseFalse(
                getNode().getFirstChildNode(),
                node -> node.getElementType() == JsTokenType.DOT_DOT_DOT
        );
    }

}
