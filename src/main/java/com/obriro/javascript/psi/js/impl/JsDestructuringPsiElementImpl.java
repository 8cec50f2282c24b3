/*
 * Acts as the shared stub-backed base for destructuring declarations that wrap a nested array or
 * object pattern. getElement finds the nested pattern, and declaration processing uses that
 * pattern. The type comes from an explicit type annotation, or failing that from an initializer
 * hook that subclasses may override.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsDestructuringPsiElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringPsiElementStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsDestructuringPsiElementImpl<S extends JsDestructuringPsiElementStubImpl<? extends JsPsiElement>>
        extends JsStubPsiElement<S> implements JsDestructuringPsiElement {
    public JsDestructuringPsiElementImpl(ASTNode node) {
        super(node);
    }

    public JsDestructuringPsiElementImpl(S stub, IStubElementType elementType) {
        super(stub, elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitDestructuringPsiElement(this);
        } else {
            visitor.visitElement(this);
        }

    }

    @Override
    public JsExpression getInitializer() {
        // The initializer is resolved from the AST node through the shared utility, not from stub
        // data.
        return JsPsiUtil.getInitializerExpression(getNode());
    }

    @Override
    @Nullable
    public JsType getJsType() {
        // An explicit type annotation wins. Without one, the result of buildTypeFromInitializer is
        // used, and that result is null in this base class. Both values are computed before the
        // choice is made, because Java evaluates the fallback argument eagerly.
        return JsUtil.ifNonNullDoElse(getTypePsiElement(), TsType::getJsType, buildTypeFromInitializer());
    }

    @Nullable
    protected JsType buildTypeFromInitializer() {
        // Subclasses override this to infer a type from the initializer, and returning null here
        // means such a declaration has no type.
        return null;
    }

    @Override
    @Nullable
    public TsType getTypePsiElement() {
        return JsType.getType(this);
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
                                       PsiElement lastParent, @NotNull PsiElement place) {
        // Declaration processing is delegated to the first child that is an Element. With no such
        // child the result is true, which tells the scope processor to keep searching.
        return JsUtil.ifNonNullDoElse(PsiTreeUtil.getChildOfType(this, Element.class),
                el -> el.processDeclarations(processor, state, lastParent, place), true);
    }

    @Override
    public Element getElement() {
        // Looks for a child of the destructuring-array or destructuring-object element type. The
        // result is null when there is no such child or when that child is not an Element.
        return ObjectUtils.tryCast(JsPsiUtil.getStubOrPsiChild(this, JsStubElementTypes.DESTRUCTURING_ARRAY,
                JsStubElementTypes.DESTRUCTURING_OBJECT), Element.class);
    }

    @Override
    public void delete() throws IncorrectOperationException {
        super.delete();
    }

}
