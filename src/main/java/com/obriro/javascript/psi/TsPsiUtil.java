package com.obriro.javascript.psi;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubBase;
import com.obriro.javascript.psi.ts.TsClass;
import com.obriro.javascript.psi.ts.TsFunction;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.psi.ts.stubs.TsElementType;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsPsiUtil {

    /**
     * Decides if a named stub should be indexed. A stub is indexed if it has no parent stub, or if its
     * parent stub (skipping an enclosing variable declaration statement) has no stub type.
     *
     * @param jsNamedStubBase the stub to be examined
     * @return true, if this stub should be indexed
     */
    public static boolean shouldIndex(@NotNull JsNamedStubBase<?> jsNamedStubBase) {
        StubElement<?> parentStub = jsNamedStubBase.getParentStub();

        // skip definitions inside variable declaration statement
        if (parentStub != null && JsElementType.ALL_VARIABLE_DECLARATION_STATEMENTS.contains(parentStub.getStubType())) {
            parentStub = parentStub.getParentStub();
        }

        // A top-level stub, with no parent, is always indexed.
        return parentStub != null ? parentStub.getStubType() == null : true;
    }

    /**
     * This method is used to evaluate if the current PsiElement is a function or a class.
     *
     * @param psiElement The current PsiElement to check
     * @return returns true if this is a function or class
     */
    public static boolean isFunctionOrClass(@Nullable PsiElement psiElement) {
        return psiElement instanceof TsFunction || psiElement instanceof TsClass;
    }

    /**
     * Decides whether the marker after a generic type parameter list should be dropped,
     * based on the token that follows the list.
     *
     * @param builder the current builder
     * @param tokenType the token following the generic type parameter list
     * @return true, if the marker should be dropped
     */
    public static boolean shouldDropMarkerAfterGenericTypeParameterList(final PsiBuilder builder, final IElementType tokenType) {
        // At end of input nothing can follow the list, so the marker is dropped.
        if (tokenType == null) {
            return true;
        }
        if (JsTokenType.isOneOf((tokenType), JsTokenType.LPAR, JsTokenType.STRING_TEMPLATE_PART)) {
            // call arguments or a template follow
            // const a = go<Boolean>("")
            return true;
        }
        // These could continue an expression such as "B<Boolean>+1", so the comparison reading is
        // kept.
        if (JsTokenType.isOneOf(tokenType, JsTokenType.LT, JsTokenType.GT, JsTokenType.PLUS, JsTokenType.MINUS)) {
            // we should not drop marker
            // const a = B<Boolean>+1;
            return false;
        }

        // A binary operator or a line break after '>' ends the type argument list, as in
        // "a:B<C>/2".
        if (JsTokenType.isOneOf(
            tokenType,
            JsTokenType.AND,
            JsTokenType.ANDAND,
            JsTokenType.AS_KEYWORD,
            JsTokenType.DIV,
            JsTokenType.EQEQ,
            JsTokenType.EQEQEQ,
            JsTokenType.GE,
            JsTokenType.GTGT,
            JsTokenType.GTGTGT,
            JsTokenType.IN_KEYWORD,
            JsTokenType.INSTANCEOF_KEYWORD,
            JsTokenType.LE,
            JsTokenType.LTLT,
            JsTokenType.MULT,
            JsTokenType.MULTMULT,
            JsTokenType.NE,
            JsTokenType.NEQEQ,
            JsTokenType.OR,
            JsTokenType.OROR,
            JsTokenType.PERC,
            JsTokenType.QUEST_QUEST,
            JsTokenType.SATISFIES_KEYWORD,
            JsTokenType.XOR
        ) || JsParseUtil.isNewLineBefore(builder)) {
            // a binary operator or a line break follows
            // a:B<C>/2
            // we should drop marker
            return true;
        }

        // An operand right after '>' means the '<' and '>' were comparisons, as in "a:B<C>3".
        if (JsTokenType.isOneOf(tokenType,
            JsTokenType.CLASS_KEYWORD,
            JsTokenType.DIVEQ,
            JsTokenType.FALSE_KEYWORD,
            JsTokenType.FUNCTION_KEYWORD,
            JsTokenType.IDENTIFIER,
            JsTokenType.LBRACE,
            JsTokenType.LBRACKET,
            JsTokenType.NEW_KEYWORD,
            JsTokenType.NULL_KEYWORD,
            JsTokenType.NUMERIC_LITERAL,
            JsTokenType.STRING_LITERAL,
            JsTokenType.STRING_LITERAL_PART,
            JsTokenType.SUPER_KEYWORD,
            JsTokenType.TRUE_KEYWORD
        )) {
            // we should not drop marker
            // a:B<C>3
            return false;
        }

        // Looks one token past the current one to tell the kinds of import apart.
        IElementType lookAhead1Token = builder.lookAhead(1);

        // An import followed by '(', '<' or '.' starts an expression, so the comparison reading is
        // kept.
        if (tokenType == JsTokenType.IMPORT_KEYWORD && !JsTokenType.isNoneOf(lookAhead1Token,
            JsAggregateElementTypes.LPAR_LT_TOKENS,
            JsTokenType.DOT
        )) {
            // we should not drop marker
            // import followed by '(', '<' or '.'
            return false;
        }

        // Prefix operators and await, yield, typeof and the like keep the marker; any other token
        // drops it.
        return JsTokenType.isNoneOf(tokenType,
            JsTokenType.AWAIT_KEYWORD,
            JsTokenType.DELETE_KEYWORD,
            JsTokenType.EXCL,
            JsTokenType.MINUSMINUS,
            JsTokenType.PLUSPLUS,
            JsTokenType.PRIVATE_IDENTIFIER,
            JsTokenType.TILDE,
            JsTokenType.TYPEOF_KEYWORD,
            JsTokenType.VOID_KEYWORD,
            JsTokenType.YIELD_KEYWORD
        );
    }

    @Nullable
    public static TsType getStubOrPsiChildTypeElement(@NotNull StubBasedPsiElementBase<?> stubBasedPsiElement) {
        // The cast holds only if every element type in TS_ALL_TYPES is backed by a TsType.
        return (TsType) JsPsiUtil.getStubOrPsiChild(stubBasedPsiElement, TsElementType.TS_ALL_TYPES);
    }

}
