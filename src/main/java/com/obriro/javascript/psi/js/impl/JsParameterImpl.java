/*
 * PSI for a function parameter, treated as a variable whose search scope is its holder element
 * rather than the whole project. Optionality goes through the doIsOptional hook so subclasses can
 * change it, and deletion is refused.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.stubs.JsParameterStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class JsParameterImpl extends JsVariableImpl<JsParameterStub> implements JsParameter {
    public JsParameterImpl(ASTNode node) {
        super(node);
    }

    public JsParameterImpl(final JsParameterStub stub) {
        super(stub, JsStubElementTypes.PARAMETER);
    }

    /**
     * Lets a subclass supply its own parameter stub element type instead of PARAMETER.
     */
    public JsParameterImpl(final JsParameterStub stub, JsStubElementType<JsParameterStub, JsParameter> type) {
        super(stub, type);
    }

    @Override
    public boolean isOptional() {
        // Delegates to doIsOptional so that a subclass only overrides the hook. Here the result is
        // false.
        return doIsOptional();
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor jsElementVisitor) {
            jsElementVisitor.visitParameter(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public boolean isCodeBlockScope() {
        // A parameter does not open a block scope of its own.
        return false;
    }

    @NotNull
    @Override
    public SearchScope getUseScope() {
        // Usages are searched only inside the element that getHolderElement returns, so
        // find-usages and rename stay local to it.
        return new LocalSearchScope(JsParameter.getHolderElement(this));
    }

    @Override
    public ASTNode getNameIdentifierNode() {
        return JsVariable.getNameIdentifierNode(getNode());
    }

    @Override
    public JsAttributeList getAttributeList() {
        return JsPsiUtil.getAttributeList(this);
    }

    @NotNull
    @Override
    public PsiReference[] getReferences() {
        // An invalid element answers with no references instead of querying the provider registry.
        return isValid() ? ReferenceProvidersRegistry.getReferencesFromProviders(this) : PsiReference.EMPTY_ARRAY;
    }

    public boolean doIsOptional() {
        return false;
    }

    @Override
    public void delete() throws IncorrectOperationException {
        // Deletion always throws, so callers cannot remove a parameter through this PSI method.
        throw JsUtil.unsupportedOperationException();
    }
}
