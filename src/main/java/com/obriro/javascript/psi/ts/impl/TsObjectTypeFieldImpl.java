/*
 * Represents a field inside a TypeScript object type literal as a named, stub-backed PSI element.
 * When a green stub exists, the name comes from it, so index-backed lookups avoid parsing the
 * file. Otherwise the name is read from the AST. The field reports type any and declares nothing
 * to scope processors. Its named type comes from getJsNamedType, which goes through the stub
 * cached-data mechanism.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubPsiElementBase;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsObjectTypeField;
import com.obriro.javascript.psi.ts.stubs.TsObjectTypeFieldStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsObjectTypeFieldImpl extends JsNamedStubPsiElementBase<TsObjectTypeFieldStub> implements TsObjectTypeField {
    public TsObjectTypeFieldImpl(final ASTNode node) {
        super(node);
    }

    public TsObjectTypeFieldImpl(final TsObjectTypeFieldStub stub, final IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public void accept(final @NotNull PsiElementVisitor visitor) {
        // JS-aware visitors get the dedicated visitObjectTypeField callback; any other visitor
        // falls back to the generic element dispatch.
        if (visitor instanceof final JsElementVisitor jsVisitor) {
            jsVisitor.visitObjectTypeField(this);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    public String getName() {
        final TsObjectTypeFieldStub stub = getGreenStub();
        // With a green stub, the stored name is returned. Without one, the name is derived by
        // JsComputedPropertyName.doGetNameImpl from this field's computed property name child.
        return JsUtil.ifNonNullDoElse(stub, JsNamedStub::getName, JsComputedPropertyName.doGetNameImpl(getComputedPropertyName()));
    }

    @Override
    public @Nullable PsiElement getNameIdentifier() {
        return JsParseUtil.getPsiOrNull(getNameIdentifierNode());
    }

    @Override
    public @Nullable ASTNode getNameIdentifierNode() {
        // Picks the first direct child whose token type is in the identifier, keyword and literal
        // set, and returns null when the key has no such token.
        return getNode().findChildByType(JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS);
    }


    @Override
    public PsiElement setName(final @NotNull @NonNls String name) throws IncorrectOperationException {
        return this;
    }

    @Override
    public @Nullable String getFullyQualifiedName() {
        return JsPsiUtil.getFullyQualifiedName(this);
    }

    @Override
    public boolean processDeclarations(
            final @NotNull PsiScopeProcessor processor,
            final @NotNull ResolveState state,
            final PsiElement lastParent,
            final @NotNull PsiElement place
    ) {
        // Returning true lets the scope walk continue past this field, because it contributes no
        // declarations.
        return true;
    }

    @Override
    public @Nullable JsType getJsType() {
        // Always yields any for this element, whatever type annotation the field carries.
        return JsTypeAny.get(this);
    }

    @Override
    public @NotNull JsNamedType createNamedType() {
        // Builds a new named type on each call, with a null first argument, instance binding and
        // this element as its source.
        return JsNamedType.create(
                null,
                JsElement.Binding.INSTANCE,
                this,
                false,
                true,
                false
        );
    }

    @Override
    public @NotNull JsNamedType getJsNamedType() {
        // Looks the value up under the two JS_NAMED_TYPE keys with the matching provider. This
        // element is passed both as the cache holder and as the provider's parameter.
        return getStubCachedData(
                getProject(),
                JS_NAMED_TYPE_STUB_CACHED_DATA_KEY,
                this,
                JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_KEY,
                JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_PROVIDER,
                this
        );
    }

    @Override
    public @Nullable JsAttributeList getAttributeList() {
        return JsPsiUtil.getAttributeList(this);
    }
}
