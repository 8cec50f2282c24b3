/*
 * Parses type references for the JavaScript parser, using the builder and helpers inherited from
 * JsCodeFragmentParser. parseType accepts a single built-in type keyword. The fully qualified name
 * path starts with parseIdentifier, then walks dot-separated parts, wrapping each growing prefix
 * in a nested REFERENCE_EXPRESSION marker. Finally it drops the spare marker left open at the
 * start.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsTypeParser<P extends JsParser> extends JsCodeFragmentParser<P> {
    public boolean parseType() {
        IElementType token = this.builder.getTokenType();
        // Only a token in BUILT_IN_TYPES is consumed, and only that one token; anything else
        // throws, so callers must stand on a built-in type keyword.
        if (JsKeywordSets.BUILT_IN_TYPES.contains(token)) {
            this.builder.advanceLexer();
            return true;
        } else {
            throw JsUtil.unsupportedOperationException();
        }
    }


    public boolean parseTypeAlias() {
        throw new UnsupportedOperationException("Not supported");
    }

    public boolean parseGenericTypeParameterList(boolean functionElement, boolean strict) {
        return true;
    }

    public boolean parseArgumentList() {
        return true;
    }

    public boolean doParseType() {
        return false;
    }

    public boolean parseFullyQualifiedTypeName() {
        return this.parseFullyQualifiedTypeName(false);
    }

    public final boolean parseFullyQualifiedTypeName(boolean allowAnyIdentifier) {
        // With no identifier at the current token this returns false and consumes nothing;
        // otherwise the marker opened at the identifier seeds the dotted walk.
        PsiBuilder.Marker beginMarker = this.parseIdentifier();
        return beginMarker == null ? false : this.parseFullyQualifiedTypeName(allowAnyIdentifier, beginMarker);
    }

    public boolean parseFullyQualifiedTypeName(boolean allowAnyIdentifier, PsiBuilder.Marker beginMarker) {
        // Each pass eats one dot and one name part. The marker comes back through the Ref because
        // the part parser replaces it. For a.b.c, parts b and c close REFERENCE_EXPRESSION markers
        // spanning a.b and then a.b.c, each nested inside the next.
        while (this.builder.getTokenType() == JsTokenType.DOT) {
            this.builder.advanceLexer();
            Ref<PsiBuilder.Marker> markerRef = Ref.create(beginMarker);
            boolean anyIdentifier = this.parseFullyQualifiedTypeNamePart(allowAnyIdentifier, markerRef);
            beginMarker = markerRef.get();
            // An any identifier ends the name even when more dots follow it.
            if (anyIdentifier) {
                break;
            }
        }

        return this.parseFullyQualifiedTypeName(beginMarker);
    }

    // Returns true when the name part was an "any" identifier, which ends the qualified name.
    protected boolean parseFullyQualifiedTypeNamePart(boolean allowAnyIdentifier, @NotNull Ref<PsiBuilder.Marker> markerRef) {
        IElementType token = this.builder.getTokenType();
        PsiBuilder.Marker beginMarker = markerRef.get();
        boolean anyIdentifier;
        // ANY_IDENTIFIER counts only when the caller allowed it; otherwise it falls through to the
        // name checks below.
        if (token == JsTokenType.ANY_IDENTIFIER && allowAnyIdentifier) {
            this.builder.advanceLexer();
            anyIdentifier = true;
        } else {
            // A plain identifier, or a token that is not an identifier name, goes through
            // verifyAndPassTokenType with the name.expected key. A keyword usable as an identifier
            // name is simply consumed.
            if (token == JsTokenType.IDENTIFIER || !JsParseUtil.isIdentifierName(token)) {
                JsParseUtil.verifyAndPassTokenType(this.builder, JsTokenType.IDENTIFIER, "name.expected");
            } else {
                this.builder.advanceLexer();
            }

            anyIdentifier = false;
        }

        // Closing the marker here and opening a new one before it makes the next part wrap the
        // reference built so far, which gives left-nested qualifiers.
        beginMarker.done(JsElementType.REFERENCE_EXPRESSION);
        markerRef.set(beginMarker.precede());
        return anyIdentifier;
    }

    protected boolean parseFullyQualifiedTypeName(PsiBuilder.Marker beginMarker) {
        // The last preceding marker never receives a part, so it is dropped rather than left open.
        beginMarker.drop();
        return true;
    }

    @Nullable
    private PsiBuilder.Marker parseIdentifier() {
        if (!JsParseUtil.isIdentifier(this.builder.getTokenType())) {
            return null;
        } else {
            PsiBuilder.Marker beginMarker = this.builder.mark();
            this.createPsi(JsElementType.REFERENCE_EXPRESSION);
            return beginMarker;
        }
    }

    public JsTypeParser(P parser) {
        super(parser);
    }
}
