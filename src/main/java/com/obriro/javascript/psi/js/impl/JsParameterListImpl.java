/*
 * PSI for a parameter list that returns its parameters, reaching into destructuring patterns to
 * collect the parameters nested inside them. With no destructuring children, it reads parameter
 * children from the stub or the tree. Otherwise a local visitor walks the direct children in
 * order, unwraps destructuring elements and the shorthand properties of destructuring objects, and
 * collects each parameter it meets.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsDestructuringObject;
import com.obriro.javascript.psi.js.JsDestructuringProperty;
import com.obriro.javascript.psi.js.JsDestructuringPsiElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsParameterListStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;

public class JsParameterListImpl extends JsStubPsiElement<JsParameterListStub> implements JsParameterList {

    public JsParameterListImpl(final ASTNode node) {
        super(node);
    }

    public JsParameterListImpl(final JsParameterListStub stub) {
        this(stub, JsStubElementTypes.PARAMETER_LIST);
    }

    protected JsParameterListImpl(final JsParameterListStub stub, final IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor jsElementVisitor) {
            jsElementVisitor.visitParameterList(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    @NotNull
    public JsParameter[] getParameters() {
        // Fast path: with no destructuring child, the plain PARAMETERS_TOKEN_SET children are the
        // whole answer, so (a, b) gives [a, b].
        if (0 == (
                getStubOrPsiChildren(JsAggregateElementTypes.DESTRUCTURING_PSI_ELEMENT_TOKEN_SET, JsPsiElement.class)).length) {
            return getStubOrPsiChildren(JsAggregateElementTypes.PARAMETERS_TOKEN_SET, JsParameter.class);
        }

        class MyJsElementVisitor extends JsElementVisitor {
            /**
             * Sends each element it reaches back to this same visitor, which is how the walk
             * recurses into nested patterns.
             */
            private final Consumer<PsiElement> ACCEPT = element -> element.accept(this);
            private final List<JsParameter> parameters = new ArrayList<>();

            private JsParameter[] getParameters() {
                return parameters.toArray(JsParameter[]::new);
            }

            @Override
            public void visitDestructuringPsiElement(@NotNull JsDestructuringPsiElement destructuringPsiElement) {
                // Unwraps the destructuring element and visits its inner element, if there is one.
                JsUtil.ifNonNullDo(destructuringPsiElement.getElement(), ACCEPT);
            }

            @Override
            public void visitDestructuringObject(@NotNull JsDestructuringObject destructuringObject) {
                // Only shorthand properties are taken, so other property forms in the object yield
                // no parameters. The cast is there to reach getStubOrPsiChildren on the
                // implementation class.
                JsDestructuringProperty[] destructuringProperties =
                        ((JsDestructuringObjectImpl) destructuringObject).getStubOrPsiChildren(
                                TokenSet.create(JsStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY),
                                JsDestructuringProperty.class);
                // Properties with no destructuring element are dropped before the recursion.
                ContainerUtil.mapNotNull(destructuringProperties, JsDestructuringProperty::getDestructuringPsiElement)
                        .forEach(ACCEPT);
            }

            @Override
            public void visitParameter(@NotNull JsParameter parameter) {
                // Parameters are appended in visit order, which follows the source order of the
                // children.
                parameters.add(parameter);
            }
        }

        MyJsElementVisitor myJsElementVisitor = new MyJsElementVisitor();
        // Null children are skipped. A plain parameter child goes straight to visitParameter, so
        // for (a, {b}) the result has a first, followed by whatever the shorthand b leads to.
        StreamEx.of(getChildren()).nonNull().forEach(element -> element.accept(myJsElementVisitor));
        return myJsElementVisitor.getParameters();
    }
}
