/*
 * Implements the PSI element for a TypeScript type predicate, built from an AST node or a stub. In
 * the AST, the predicate's name is an identifier or keyword token under a child reference
 * expression. getTypePredicateName prefers the name stored in the stub over that tree lookup.
 * findJsType returns the any type from JsTypeAny.get. reportNull turns a null visitor into an
 * IllegalArgumentException and a null findJsType result into an IllegalStateException.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsTypePredicate;
import com.obriro.javascript.psi.ts.stubs.TsTypePredicateStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypePredicateImpl extends JsStubPsiElement<TsTypePredicateStub> implements TsTypePredicate {

    public TsTypePredicateImpl(final ASTNode astNode) {super(astNode);}

    public TsTypePredicateImpl(final TsTypePredicateStub stub, final IStubElementType<?, ?> nodeType) {super(stub, nodeType);}

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor == null) {
            reportNull(0);
        }
        super.accept(visitor);
    }

    @Nullable
    @Override
    public PsiElement getNameIdentifier() {
        //The name is the identifier or keyword token inside the child REFERENCE_EXPRESSION
        final ASTNode node = findChildNodeByType(JsElementType.REFERENCE_EXPRESSION);
        // Returns null when there is no reference expression child. It also returns null when that
        // expression has no token from IDENTIFIER_KEYWORDS, because getPsiOrNull is then given
        // null.
        return JsUtil.ifNonNullDoElseNull(node, n -> JsParseUtil.getPsiOrNull(n.findChildByType(JsKeywordSets.IDENTIFIER_KEYWORDS)));
    }

    @Nullable
    @Override
    public String getTypePredicateName() {
        final TsTypePredicateStub tsTypePredicateStub = getGreenStub();
        // Uses the name stored in the stub when a green stub exists. Otherwise it uses the text of
        // getNameIdentifier, and returns null when that finds nothing. The fallback argument is
        // evaluated before the call even when a stub is present.
        return JsUtil.ifNonNullDoElse(tsTypePredicateStub, TsTypePredicateStub::getTypePredicateName, JsUtil.ifNonNullDoElseNull(getNameIdentifier(), PsiElement::getText));
    }

    @NotNull
    @Override
    public JsType findJsType() {
        // A predicate is given no narrower type than any here. If JsTypeAny.get returns null, code
        // 1 throws IllegalStateException rather than returning it.
        final JsTypeAny jsTypeAny = JsTypeAny.get(this);
        if (jsTypeAny == null) {
            reportNull(1);
        }
        return jsTypeAny;
    }

    /**
     * Code 0 is a null visitor in accept: the template becomes the argument form with the values
     * visitor, the class path and accept, thrown as IllegalArgumentException. Code 1 is a null
     * result of findJsType: the template stays the return form with the values class path and
     * findJsType, thrown as IllegalStateException.
     */
    private static /* synthetic */ void reportNull(int n) {
        Object[] objectArray;
        String string = "@NotNull method %s.%s must not return null";
        switch (n) {
            default: {
                string = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
            }
            case 1:
        }
        // The return message has two placeholders and the argument message three, so the array
        // size follows the code.
        int n2 = 2;
        switch (n) {
            default: {
                n2 = 3;
            }
            case 1:
        }
        Object[] objectArray2 = new Object[n2];
        switch (n) {
            default: {
                objectArray2[0] = "visitor";
                break;
            }
            case 1: {
                objectArray2[0] = "com/obriro/javascript/psi/ts/impl/TsTypePredicateImpl";
            }
        }
        switch (n) {
            default: {
                objectArray2[1] = "com/obriro/javascript/psi/ts/impl/TsTypePredicateImpl";
                break;
            }
            case 1: {
                objectArray2[1] = "findJsType";
            }
        }
        switch (n) {
            default: {
                objectArray2[2] = "accept";
                break;
            }
            case 1: {
                break;
            }
        }
        objectArray = objectArray2;
        String string2 = String.format(string, objectArray);
        // Any code except 1 throws IllegalArgumentException here. Code 1 falls through to the
        // IllegalStateException below.
        switch (n) {
            default: {
                throw new IllegalArgumentException(string2);
            }
            case 1:
        }
        throw new IllegalStateException(string2);
    }
}
