/*
 * Class field built on the variable implementation but never treated as local or code-block
 * scoped. It can carry a computed name, and it answers privacy from stub data when that is
 * available. During resolve it withholds its declarations from lookups that start inside its
 * sibling attribute list.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.JsField;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.JsVariableStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsFieldImpl extends JsVariableImpl<JsVariableStub<JsVariable>> implements JsField {
    public JsFieldImpl(final ASTNode node) {
        super(node);
    }

    /**
     * The public stub constructor fixes the element type to FIELD.
     */
    public JsFieldImpl(final JsVariableStub<JsVariable> stub) {
        this(stub, JsStubElementTypes.FIELD);
    }

    private JsFieldImpl(final JsVariableStub<JsVariable> stub, final JsStubElementType<JsVariableStub<JsVariable>, JsVariable> elementType) {
        super(stub, elementType);
    }

    @Override
    public boolean isPrivate() {
        // Uses the private flag stored in the green stub when one exists, and otherwise checks the
        // PSI name with JsPsiUtil.hasPrivateName.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsNamedStub::isPrivate, JsPsiUtil.hasPrivateName(this));
    }

    @Override
    public boolean isCodeBlockScope() {
        return false;
    }

    @Override
    public boolean isLocalScope() {
        return false;
    }

    @Nullable
    @Override
    public JsComputedPropertyName getComputedPropertyName() {
        // Returns the COMPUTED_PROPERTY_NAME child from the stub or the AST, or null when there is
        // none.
        return getStubOrPsiChild(JsStubElementTypes.COMPUTED_PROPERTY_NAME);
    }

    @Override
    public boolean processDeclarations(@NotNull final PsiScopeProcessor processor,
                                       @NotNull final ResolveState state,
                                       final PsiElement lastParent,
                                       @NotNull final PsiElement place
    ) {
        // When resolution climbs out of an attribute list that shares this field's parent,
        // returning true continues the walk without passing this field's declarations to the
        // processor.
        if (lastParent instanceof JsAttributeList && getParent() == lastParent.getParent()) {
            return true;
        }
        return super.processDeclarations(processor, state, lastParent, place);
    }
}
