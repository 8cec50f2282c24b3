/*
 * Models a JavaScript function expression as a PSI element that can be backed by either a syntax
 * tree node or a stub. Most queries read the green stub first when one exists. Without a stub they
 * fall back to the element this function initializes, as found by JsPsiUtil, and then to the
 * superclass. The function's own name is made visible only to references inside its body, through
 * processInnerDeclarations, while processSelf hides it from the enclosing scope. Deleting the
 * element is refused.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsFunctionExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsFunctionStub;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsFunctionExpressionImpl<S extends JsFunctionExpressionStub<? extends JsPsiElement>> extends JsFunctionImpl<S> implements JsFunctionExpression {

    /**
     * Builds the element from a parsed syntax tree node.
     */
    public JsFunctionExpressionImpl(ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from a stub, used when only indexed data is loaded.
     */
    public JsFunctionExpressionImpl(S parentStub, IStubElementType elementType) {
        super(parentStub, elementType);
    }

    /**
     * JS-aware visitors get the specific visitFunctionExpression callback, and any other visitor
     * gets the generic visitElement.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitFunctionExpression(this);
        } else {
            visitor.visitElement(this);
        }

    }

    /**
     * Prefers the function's own name; failing that, it borrows the name node of the element being
     * initialized, and returns null when neither exists.
     */
    public ASTNode getNameIdentifierNode() {
        PsiElement ownNameIdentifier = getOwnNameIdentifier();
        if (ownNameIdentifier != null) {
            return ownNameIdentifier.getNode();
        }
        JsPsiElement assignee = getBeingInitialized();
        if (assignee != null) {
            return assignee.getNameIdentifierNode();
        }
        return null;
    }

    @Nullable
    private PsiElement getOwnNameIdentifier() {
        PsiElement parent = getParent();
        // a property holding this function must have the "name: value" form
        if (parent instanceof JsProperty) {
            // Without a colon the property is in shorthand or method form, for which this lookup
            // returns null.
            if (parent.getNode().findChildByType(JsTokenType.COLON) == null) {
                return null;
            }
        }
        ASTNode functionName = JsPsiUtil.getFunctionName(getNode(), true);
        return JsParseUtil.getPsiOrNull(functionName);
    }

    @Nullable
    public JsFullyQualifiedName getFullyQualifiedNameImpl() {
        // The stub's qualified name wins; with no stub the initialized element's name is used, and
        // the result is null when both are absent.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsElement::getFullyQualifiedNameImpl,
            JsUtil.ifNonNullDoElseNull(getBeingInitialized(), JsElement::getFullyQualifiedNameImpl));
    }

    @NotNull
    public JsNamedType getJsNamedType() {
        JsFunctionStub<?> stub = getGreenStub();
        if (stub != null) {
            // The stub decides the type for this element.
            return stub.getNamedTypeFor(this);
        }
        // Without a stub, the initialized element's named type comes first, and the superclass
        // default is used only when that is null.
        JsNamedType jsNamedType = JsPsiUtil.getInitializedElementNamedType(this);
        if (jsNamedType != null) {
            return jsNamedType;
        } else {
            return super.getJsNamedType();
        }
    }

    public boolean isExplicitNamedType() {
        // Yields false when there is neither a stub nor an initialized element.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsElement::isExplicitNamedType,
            JsUtil.ifNonNullDoElseFalse(getBeingInitialized(), JsElement::isExplicitNamedType));
    }

    protected boolean processInnerDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        boolean flag = super.processInnerDeclarations(processor, state, lastParent, place);
        // A false result from the superclass means the processor has stopped, so the search ends.
        if (!flag) return false;
        if (lastParent == null) return true;
        // The function offers itself only when the lookup comes from one of its direct children
        // and it has its own name, so a named function expression can refer to itself from inside.
        if (lastParent.getParent() != this) return true;
        if (getOwnNameIdentifier() == null) return true;
        return processor.execute(this, state);
    }

    protected boolean processSelf(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, @NotNull PsiElement place) {
        // The function is not offered to the outer scope here, so its own name does not leak out
        // of its body.
        return true;
    }

    public boolean isGet() {
        return super.isGet();
    }

    public boolean isSet() {
        // The superclass answers, as for isGet.
        return super.isSet();
    }

    public boolean isArrowFunction() {
        // A stub answers directly, and otherwise the syntax tree is inspected.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsFunctionExpressionStub::isArrowFunction, doIsArrowFunction());
    }

    @Nullable
    public JsPsiElement getBeingInitialized() {
        return JsPsiUtil.getBeingInitialized(this);
    }

    @NotNull
    public ClassKind getClassKind() {
        // With no stub, a function that initializes some element reports UNKNOWN, and only an
        // unattached function uses the superclass kind.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsElement::getClassKind,
            JsUtil.ifNonNullDoElse(JsPsiUtil.getBeingInitialized(this), (el) -> ClassKind.UNKNOWN, super.getClassKind()));
    }

    public void delete() throws IncorrectOperationException {
        // Deletion is always rejected with the exception built by JsUtil.
        throw JsUtil.unsupportedOperationException();
    }

}
