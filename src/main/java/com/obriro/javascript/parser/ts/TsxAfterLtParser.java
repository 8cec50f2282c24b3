/*
 * Decides whether the tokens after a "<" in TSX begin a generic type parameter list or an XML tag
 * by scanning ahead without building any tree. Tokens are pulled from the producer once and cached
 * in a buffer indexed by position, so backtracking only resets position and reuses tokens already
 * fetched. Each try method saves position with start and calls finish, which rewinds on failure
 * and on success may record a semantic. ltSemantic starts as XmlTag, and getLtSemantic reads the
 * result after parse.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Producer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class TsxAfterLtParser {
    private final Producer<IElementType> elementTypeProducer;
    /**
     * Index of the next token in elementTypeBuffer; peekElementType keeps it no greater than the
     * buffer size.
     */
    private int position = 0;
    private final List<IElementType> elementTypeBuffer = new ArrayList<>();
    @Nullable
    private LtSemantic ltSemantic = LtSemantic.XmlTag;

    public boolean parse() {
        // Both readings require the first token to be in CONST_IDENTIFIER_KEYWORDS; the generic
        // reading is tried first, and the tag reading only after it has rewound.
        if (JsAggregateElementTypes.CONST_IDENTIFIER_KEYWORDS.contains(peekElementType())) {
            if (tryParseGenericParameter()) {
                return true;
            }

            return tryParseXmlTag();
        }

        return false;
    }

    public boolean tryParseGenericParameter() {
        if (JsAggregateElementTypes.CONST_IDENTIFIER_KEYWORDS.contains(peekElementType())) {
            // The saved semantic is null, and finish is given GenericParameter, so a match records
            // GenericParameter as the result.
            Pair<Integer, LtSemantic> save = start(null);

            // an optional leading const
            advanceLexerIfMatches(TokenSet.create(JsTokenType.CONST_KEYWORD));
            boolean match = advanceLexerIfMatches(JsKeywordSets.IDENTIFIER_KEYWORDS)
                            && doTryParseGenericParameter();

            finish(save, LtSemantic.GenericParameter, match);

            return match;
        }
        return false;
    }

    private boolean doTryParseGenericParameter() {
        // Inner helpers pass XmlTag to finish, which then takes the saved semantic instead; since
        // that is XmlTag too, they never change ltSemantic and only the outer call records a
        // result.
        Pair<Integer, LtSemantic> save = start(LtSemantic.XmlTag);

        // After the name, "> (", "extends" or "," each accept the generic reading; they are tried
        // in this order, each rewinding on failure.
        boolean match = tryParseGenericParameterGt();

        if (!match) {
            match = tryParseGenericParameterExtends();

            if (!match) {
                match = advanceLexerIfMatches(TokenSet.create(JsTokenType.COMMA));
            }
        }

        finish(save, LtSemantic.XmlTag, match);

        return match;
    }

    private boolean tryParseGenericParameterGt() {
        Pair<Integer, LtSemantic> save = start(LtSemantic.XmlTag);

        boolean match = advanceLexerIfMatches(TokenSet.create(JsTokenType.GT))
                        && advanceLexerIfMatches(TokenSet.create(JsTokenType.LPAR))
                        && doTryParseGenericParameterGt();

        finish(save, LtSemantic.XmlTag, match);
        return match;
    }

    private static boolean doTryParseGenericParameterGt() {
        throw JsUtil.unsupportedOperationException();
    }

    private boolean tryParseGenericParameterExtends() {
        Pair<Integer, LtSemantic> save = start(LtSemantic.XmlTag);

        boolean match = advanceLexerIfMatches(TokenSet.create(JsTokenType.EXTENDS_KEYWORD))
                        && tryParseGenericParameterDefault();

        finish(save, LtSemantic.XmlTag, match);

        return match;
    }

    private boolean tryParseGenericParameterDefault() {
        Pair<Integer, LtSemantic> save = start(LtSemantic.XmlTag);

        // Succeeds without consuming anything unless "=" comes next; a consumed "=" is rewound by
        // finish and the check fails.
        boolean match = advanceLexerIfMatches(TokenSet.create(JsTokenType.EQ));
        finish(save, LtSemantic.XmlTag, !match);

        return !match;
    }

    public boolean tryParseXmlTag() {
        if (JsParseUtil.isIdentifierName(peekElementType())) {
            Pair<Integer, LtSemantic> save = start(LtSemantic.XmlTag);

            boolean match = advanceLexerIfMatches(JsKeywordSets.IDENTIFIER_KEYWORDS)
                            && advanceLexerIfMatches(TokenSet.create(JsTokenType.EQ));

            finish(save, LtSemantic.GenericParameter, match);

            return match;
        }
        return false;
    }

    public Pair<Integer, LtSemantic> start(@Nullable LtSemantic ltSemantic) {
        return Pair.create(position, ltSemantic);
    }

    public boolean advanceLexerIfMatches(TokenSet tokenSet) {
        if (tokenSet.contains(peekElementType())) {
            position++;
            return true;
        }

        return false;
    }

    /**
     * Fetches from the producer only when position has reached the end of the buffer, so each
     * token is requested once however often the scan backtracks.
     */
    private IElementType peekElementType() {
        if (position == elementTypeBuffer.size()) {
            elementTypeBuffer.add(elementTypeProducer.get());
        }

        return elementTypeBuffer.get(position);
    }

    public void finish(Pair<Integer, LtSemantic> save, @Nullable LtSemantic currentSematnic, boolean match) {
        if (save == null) {
            return;
        }

        // A failed attempt restores the saved position; a match keeps the advanced position, and a
        // current semantic of XmlTag means the saved one is used, which is recorded only if it is
        // not XmlTag.
        if (!match) {
            position = save.first;
        }
        else {
            if (currentSematnic == LtSemantic.XmlTag) {
                currentSematnic = save.second;
            }

            if (currentSematnic != LtSemantic.XmlTag) {
                this.ltSemantic = currentSematnic;
            }
        }
    }

    public TsxAfterLtParser(Producer<IElementType> elementTypeProducer) {
        this.elementTypeProducer = elementTypeProducer;
    }

    @Nullable
    public LtSemantic getLtSemantic() {
        return ltSemantic;
    }

    public enum LtSemantic {
        // <xml.../>
        XmlTag,
        // <TypeParam, ... > (...) => ...
        GenericParameter;
    }
}
