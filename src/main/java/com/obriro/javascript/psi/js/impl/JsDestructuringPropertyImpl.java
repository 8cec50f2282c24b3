/*
 * Models a non-shorthand property inside an object destructuring pattern, such as key: target or
 * ...rest. A scan of the child tokens finds the name identifier. The name text and the name AST
 * node are both derived from that one lookup, and the rest flag prefers stub data over the
 * inherited tree check.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsDestructuringProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringPropertyStubImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDestructuringPropertyImpl
        extends JsAbstractDestructuringProperty<JsDestructuringProperty, JsDestructuringPropertyStubImpl>
        implements JsPsiElement {

    public JsDestructuringPropertyImpl(ASTNode node) {
        super(node);
    }

    public JsDestructuringPropertyImpl(JsDestructuringPropertyStubImpl stub) {
        super(stub, JsStubElementTypes.DESTRUCTURING_PROPERTY);
    }

    /**
     * Takes the first child that is an identifier, keyword, literal, colon or spread token. A
     * colon reached before any identifier-like token gives null. After a spread, the next sibling
     * that is not whitespace or a comment is used if it is identifier-like. Otherwise that
     * sibling's own name identifier is used when it owns one, and the spread token itself is the
     * last fallback.
     */
    @Override
    @Nullable
    public PsiElement getNameIdentifier() {
        //noinspection ConstantConditions
        return JsUtil.ifNonNullDoElseNull(this.<PsiElement>findChildByType(TokenSet.orSet(JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS,
                TokenSet.create(JsTokenType.COLON, JsTokenType.DOT_DOT_DOT))), nameIdentifier -> {
            IElementType elementType = PsiUtilCore.getElementType(nameIdentifier);
            if (elementType == JsTokenType.COLON) {
                return null;
            } else if (elementType == JsTokenType.DOT_DOT_DOT) {
                PsiElement next = PsiTreeUtil.skipWhitespacesAndCommentsForward(nameIdentifier);
                if (JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(PsiUtilCore.getElementType(next))) {
                    return next;
                }
                return JsUtil.ifNonNullDoElse(ObjectUtils.tryCast(next, PsiNameIdentifierOwner.class),
                        PsiNameIdentifierOwner::getNameIdentifier, nameIdentifier);
            } else {
                return nameIdentifier;
            }
        });
    }

    @Override
    @Nullable
    public ASTNode getNameIdentifierNode() {
        //noinspection ConstantConditions
        return JsUtil.ifNonNullDoElseNull(getNameIdentifier(), PsiElement::getNode);
    }

    /**
     * For ...rest the name is rest, and a property with nothing identifier-like before its colon
     * has a null name.
     */
    @Override
    @Nullable
    protected String doGetName() {
        //noinspection ConstantConditions
        return JsUtil.ifNonNullDoElseNull(getNameIdentifier(), PsiElement::getText);
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        // Renaming is not performed here; the element is returned unchanged.
        return this;
    }

    @Override
    public boolean isRest() {
        // A loaded green stub supplies the rest flag. Otherwise the inherited check applies,
        // though Java evaluates it as an argument in every case.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsDestructuringPropertyStubImpl::isRest, super.isRest());
    }

}
