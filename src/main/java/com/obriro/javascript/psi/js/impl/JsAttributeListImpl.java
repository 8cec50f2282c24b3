/*
 * Reads the access modifier and other modifiers of a declaration, either from its stub or from its
 * keyword children. getAccessModifier tries the explicit modifier first, which is a private marker
 * reported by hasSharp or else the first public, protected or private keyword. Failing that, it
 * falls back to the implicit rule, which yields public whenever a context exists. hasModifier
 * answers from the green stub when present and otherwise looks for the token that getModifierToken
 * maps each modifier to. Adding children is rejected.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsAttribute;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsAttributeListStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsAttributeListImpl extends JsStubPsiElement<JsAttributeListStub> implements JsAttributeList {

    public JsAttributeListImpl(ASTNode node) {
        super(node);
    }

    public JsAttributeListImpl(
            @NotNull JsAttributeListStub stub,
            @NotNull JsStubElementType<JsAttributeListStub, JsAttributeList> elementType
    ) {
        super(stub, elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitAttributeList(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public @NotNull AccessModifier getAccessModifier() {
        // An explicit keyword or private marker takes precedence over the implicit default.
        AccessModifier explicitAccessModifier = getExplicitAccessModifier();

        if (explicitAccessModifier != null) {
            return explicitAccessModifier;
        }

        // The implicit rule receives this list's context, not the list itself, and then checks
        // that element's own context.
        PsiElement parent = getContext();

        return getImplicitAccessModifier(parent);
    }

    @Override
    public @Nullable AccessModifier getExplicitAccessModifier() {
        // When hasSharp reports a private owner, PRIVATE wins over any keyword.
        if (hasSharp()) {
            return AccessModifier.PRIVATE;
        }

        // The first access keyword child is checked; without one the result is null.
        return JsUtil.ifNonNullDoElseGet(
                getNode().findChildByType(TokenSet.create(
                        JsTokenType.PUBLIC_KEYWORD, JsTokenType.PROTECTED_KEYWORD, JsTokenType.PRIVATE_KEYWORD)),
                node -> {
                    if (node.getElementType() == JsTokenType.PUBLIC_KEYWORD) {
                        return AccessModifier.PUBLIC;
                    }

                    if (node.getElementType() == JsTokenType.PROTECTED_KEYWORD) {
                        return AccessModifier.PROTECTED;
                    }

                    if (node.getElementType() == JsTokenType.PRIVATE_KEYWORD) {
                        return AccessModifier.PRIVATE;
                    }

                    return null;
                },
                () -> null
        );
    }

    /**
     * Without a context an exception is thrown; everything else, interface members included,
     * defaults to public.
     */
    public static @NotNull AccessModifier getImplicitAccessModifier(@NotNull PsiElement element) {
        PsiElement parent = element.getContext();

        if (parent == null) {
            throw JsUtil.unsupportedOperationException();
        }

        return AccessModifier.PUBLIC;
    }

    @Override
    public boolean hasSharp() {
        JsAttributeListStub stub = getGreenStub();

        if (stub != null) {
            return false;
        }

        PsiElement parent = getContext();

        // A field declaration statement is judged by its first declared variable; any other
        // context is judged directly.
        if (parent instanceof JsFieldDeclarationStatementImpl fieldDeclarationStatement) {
            parent = fieldDeclarationStatement.getVariables()[0];
        }

        // Only a JsPsiElement context that reports isPrivate yields true.
        return parent instanceof JsPsiElement element && element.isPrivate();
    }

    @Override
    public boolean hasModifier(@NotNull Modifier modifier) {
        // Stub-backed lists answer from the stub's recorded modifiers; otherwise the keyword
        // children are searched as hasModifierInTree does.
        return (boolean) JsUtil.ifNonNullDoElse(
                getGreenStub(),
                stub -> stub.hasModifier(modifier),
                hasModifierInTree(modifier)
        );
    }

    @Override
    public boolean hasModifierInTree(@NotNull Modifier modifier) {
        return findModifier(modifier) != null;
    }

    private @Nullable ASTNode findModifier(Modifier modifier) {
        // Returns the first child whose type is the token mapped for the modifier, or null when
        // none is present.
        return findChildNodeByType(getModifierToken(modifier));
    }

    @Override
    public @Nullable JsAttribute findAttribute(@NotNull String attributeName) {
        return null;
    }

    private @NotNull IElementType getModifierToken(Modifier modifier) {
        // The switch expression covers every Modifier constant with no default, so a new constant
        // fails to compile until it gets a token here.
        return switch (modifier) {
            case ABSTRACT -> JsTokenType.ABSTRACT_KEYWORD;
            case ACCESSOR -> JsTokenType.ACCESSOR_KEYWORD;
            case ASYNC -> JsTokenType.ASYNC_KEYWORD;
            case CONST -> JsTokenType.CONST_KEYWORD;
            case DECLARE -> JsTokenType.DECLARE_KEYWORD;
            case DYNAMIC -> JsTokenType.DYNAMIC_KEYWORD;
            case EXPORT -> JsTokenType.EXPORT_KEYWORD;
            case FINAL -> JsTokenType.FINAL_KEYWORD;
            // A generator is marked by the * token rather than a keyword, as in *gen() inside a
            // class body.
            case GENERATOR -> JsTokenType.MULT;
            case GET -> JsTokenType.GET_KEYWORD;
            case IN -> JsTokenType.IN_KEYWORD;
            case NATIVE -> JsTokenType.NATIVE_KEYWORD;
            case OUT -> JsTokenType.OUT_KEYWORD;
            case OVERRIDE -> JsTokenType.OVERRIDE_KEYWORD;
            case PROTO -> JsTokenType.PROTO_KEYWORD;
            case READONLY -> JsTokenType.READONLY_KEYWORD;
            case SET -> JsTokenType.SET_KEYWORD;
            case STATIC -> JsTokenType.STATIC_KEYWORD;
            case VIRTUAL -> JsTokenType.VIRTUAL_KEYWORD;
        };
    }

    @Override
    public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
        // Adding children is rejected with the exception from
        // JsUtil.unsupportedOperationException.
        throw JsUtil.unsupportedOperationException();
    }

}
