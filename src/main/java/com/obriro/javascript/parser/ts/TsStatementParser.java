/*
 * Extends the JavaScript statement parser with TypeScript statement forms: "import [type] Name =
 * expr", global and namespace/module blocks, interfaces, enums, type aliases, "export =" and
 * "export as namespace", and a leading "type" in named import/export specifiers. doParseCodeBlock
 * looks at the current token and one lookahead token to pick a TypeScript form and otherwise falls
 * back to the JavaScript rules. parseTsTypeImportModuleEnum offers the same forms to a caller that
 * already holds a marker. Each of the enum, type alias, import and module helpers takes a marker
 * opened before its keyword and either closes or drops it itself, so ownership of that marker
 * passes to the helper.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.parser.js.JsFunctionParser;
import com.obriro.javascript.parser.js.JsStatementParser;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public final class TsStatementParser extends JsStatementParser<TsParser> {
    TsStatementParser(TsParser parser) {
        super(parser);
    }

    @Override
    protected void doParseCodeBlock() {
        // The choice rests on this token pair, so a keyword used as a plain name falls through to
        // the JavaScript rules; for example "type = 1" has EQ after TYPE_KEYWORD and goes to
        // super.doParseCodeBlock.
        IElementType tokenType = builder.getTokenType();
        IElementType lookAhead = builder.lookAhead(1);

        // "import(" and "import." are left to the JavaScript rules in the final branch rather than
        // treated as import declarations.
        if (tokenType == JsTokenType.IMPORT_KEYWORD
            && JsTokenType.isNoneOf(lookAhead, JsTokenType.LPAR, JsTokenType.DOT)) {
            parseImportStatement();
        }
        else if (JsTokenType.isTokenSequence(builder, JsTokenType.GLOBAL_KEYWORD, JsTokenType.LBRACE)) {
            parseModule(getEmptyAttributeList());
        }
        else if (JsTokenType.isOneOf(tokenType, JsTokenType.NAMESPACE_KEYWORD, JsTokenType.MODULE_KEYWORD)
                 && (JsParseUtil.isIdentifier(lookAhead) || JsTokenType.LITERAL_EXPRESSION.contains(lookAhead))) {
            parseModule(getEmptyAttributeList());
        }
        else if (tokenType == JsTokenType.INTERFACE_KEYWORD && JsParseUtil.isIdentifier(lookAhead)) {
            parser.getClassParser().parseInterface(getEmptyAttributeList());
        }
        else if (builder.getTokenType() == JsTokenType.ENUM_KEYWORD) {
            doParseEnum(getEmptyAttributeList());
        }
        else if (tokenType == JsTokenType.TYPE_KEYWORD && JsParseUtil.isIdentifier(lookAhead)) {
            parseTypeAlias(getEmptyAttributeList());
        }
        else {
            super.doParseCodeBlock();
        }
    }

    /**
     * Consumes "enum Name { a, b = expr, }" and closes the marker as TS_ENUM on every path,
     * including error paths. The fields are wrapped in one TS_ENUM_FIELD_DECLARATION_STATEMENT
     * only when at least one field was seen, so "enum E {}" produces no empty list node.
     */
    protected void doParseEnum(PsiBuilder.Marker scheduledMarkerToDrop) {
        builder.advanceLexer();

        if (!JsParseUtil.isIdentifier(builder.getTokenType())) {
            builder.error(JsPsiBundle.message("name.expected"));

            // With the name missing, parsing still continues if "{" follows, so "enum { A }"
            // reports the error but keeps its fields.
            if (builder.getTokenType() != JsTokenType.LBRACE) {
                scheduledMarkerToDrop.done(TsStubElementTypes.TS_ENUM);

                return;
            }
        }
        else {
            builder.advanceLexer();
        }

        if (!JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.LBRACE, "lbrace.expected")) {
            scheduledMarkerToDrop.done(TsStubElementTypes.TS_ENUM);
            return;
        }

        PsiBuilder.Marker fieldListMarker = builder.mark();

        boolean isAnyFields = false;

        // The loop stops at "}" or end of input; a token that cannot be a property name is
        // consumed with an error and ends the list, so each pass either consumes input or exits.
        while (!builder.eof() && builder.getTokenType() != JsTokenType.RBRACE) {
            if (!JsPsiUtil.isPropertyName(builder.getTokenType())) {
                builder.error(JsPsiBundle.message("property.name.expected"));
                builder.advanceLexer();
                break;
            }

            isAnyFields = true;

            PsiBuilder.Marker field = builder.mark();

            parser.getExpressionParser().parsePropertyName();

            IElementType facadeTokenType = builder.getTokenType();
            // An initializer is parsed only when "=" follows the field name; a bare name is a
            // field on its own.
            if (facadeTokenType == JsTokenType.EQ) {
                parser.getDeclarationParser().parseInitializer(false);
            }

            JsPsiUtil.doneWithDefaultWhitespacesBinders(field, TsStubElementTypes.TS_ENUM_FIELD);

            // A comma continues the list, so a trailing comma before "}" is consumed here and the
            // loop then exits on RBRACE; any other token ends the list and is left for the brace
            // check.
            if (builder.getTokenType() == JsTokenType.COMMA) {
                builder.advanceLexer();
            }
            else {
                break;
            }
        }

        if (isAnyFields) {
            JsPsiUtil.doneWithDefaultWhitespacesBinders(fieldListMarker,
                                                       TsStubElementTypes.TS_ENUM_FIELD_DECLARATION_STATEMENT);
        }
        else {
            fieldListMarker.drop();
        }

        // After the loop stops on an invalid property name, a comma can still be current;
        // consuming it lets the closing brace be matched next.
        JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, JsTokenType.COMMA);

        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACE, "rbrace.expected");

        JsPsiUtil.doneWithDefaultWhitespacesBinders(scheduledMarkerToDrop, TsStubElementTypes.TS_ENUM);
    }

    @Override
    protected boolean isModifier(IElementType tokenType) {
        // in and out are never modifiers here, and neither are override and readonly below,
        // whatever the base rule says.
        if (tokenType == JsTokenType.IN_KEYWORD || tokenType == JsTokenType.OUT_KEYWORD) {
            return false;
        }
        else if (tokenType == JsTokenType.ABSTRACT_KEYWORD) {
            // abstract counts as a modifier only before class, type, enum or interface, or at end
            // of input where lookAhead is null; "abstract" followed by anything else is left for
            // other rules.
            IElementType lookAhead = builder.lookAhead(1);
            TokenSet tokenSet = TokenSet.create(JsTokenType.CLASS_KEYWORD,
                                                JsTokenType.TYPE_KEYWORD,
                                                JsTokenType.ENUM_KEYWORD,
                                                JsTokenType.INTERFACE_KEYWORD);

            return lookAhead == null || tokenSet.contains(lookAhead);
        }
        else if (tokenType == JsTokenType.OVERRIDE_KEYWORD || tokenType == JsTokenType.READONLY_KEYWORD) {
            return false;
        }

        // Any other token is a modifier by the base rule or when JsPsiUtil.isConstEnum reports a
        // const enum start at the builder.
        return super.isModifier(tokenType) || JsPsiUtil.isConstEnum(builder);
    }

    /**
     * Parses "type Name<...> = ..." with the reference parser handling the argument list and the
     * aliased part, then ends at a semicolon or newline. Without a name the marker is dropped and
     * no alias node is created.
     */
    private void parseTypeAlias(PsiBuilder.Marker scheduledMarkerToDrop) {
        builder.advanceLexer();

        if (JsParseUtil.isIdentifier(builder.getTokenType())) {
            builder.advanceLexer(); // identifier

            parser.getReferenceParser().parseArgumentList();

            parser.getReferenceParser().parseTypeAlias();

            JsParseUtil.tryPassSemicolonOrNewLine(builder);
            JsPsiUtil.doneWithDefaultWhitespacesBinders(scheduledMarkerToDrop, TsStubElementTypes.TS_TYPE_ALIAS);
        }
        else {
            builder.error(JsPsiBundle.message("name.expected"));
            scheduledMarkerToDrop.drop();
        }
    }

    // import x = require("y");
    @Override
    protected void parseImportStatement() {
        // isImportStatement only peeks ahead, so when it fails the builder is still at "import"
        // for the base parser.
        if (isImportStatement()) {
            doParseImportStatement(getEmptyAttributeList());
        }
        else {
            super.parseImportStatement();
        }
    }

    // ts only
    private boolean isImportStatement() { // import [type] <IDENTIFIER> = ...
        // Example: for "import type T = X", lookAhead(1) is TYPE_KEYWORD and lookAhead(2) is T, so
        // steps becomes 2 and lookAhead(3) must be EQ. For "import type = X", lookAhead(2) is EQ,
        // so steps stays 1 and "type" itself is checked as the name.
        int steps = 1;
        if (builder.lookAhead(1) == JsTokenType.TYPE_KEYWORD && builder.lookAhead(2) != JsTokenType.EQ) {
            steps = 2;
        }

        return JsParseUtil.isIdentifier(builder.lookAhead(steps)) && builder.lookAhead(steps + 1) == JsTokenType.EQ;
    }

    // export = ...
    // export as namespace
    @Override
    protected boolean parseExportStatement() {
        IElementType lookAhead = builder.lookAhead(1);
        // Both forms become one COMPOSITE_ELEMENT built by createPsi; returning true tells the
        // caller the export was fully handled here.
        if (JsTokenType.isOneOf(lookAhead, JsTokenType.EQ, JsTokenType.AS_KEYWORD)) {
            this.createPsi(() -> {
                               // Skips "export" and the "=" or "as" after it in one step, which is
                               // why lookAhead was read before createPsi.
                               JsPsiUtil.advanceLexerGetTokenType(builder, 2);
                               if (lookAhead == JsTokenType.EQ) {
                                   parser.getExpressionParser().parseAssignment(false);
                                   JsParseUtil.tryPassTokenType(builder, JsTokenType.SEMICOLON);
                               }
                               else if (JsParseUtil.verifyAndPassTokenType(builder,
                                                                           JsTokenType.NAMESPACE_KEYWORD,
                                                                           "javascript.parser.message.expected.namespace")) {
                                   // A missing namespace name is reported but the element is still
                                   // completed, and an optional semicolon is consumed either way.
                                   if (JsParseUtil.isIdentifier(builder.getTokenType())) {
                                       builder.advanceLexer();
                                   }
                                   else {
                                       builder.error(JsPsiBundle.message("name.expected"));
                                   }
                                   JsParseUtil.tryPassTokenType(builder, JsTokenType.SEMICOLON);
                               }
                           },
                           JsElementType.COMPOSITE_ELEMENT);
            return true;
        }
        return super.parseExportStatement();
    }

    @Override
    protected boolean withModuleImportExports() {
        return true;
    }

    // import x = require("y");
    private void doParseImportStatement(PsiBuilder.Marker scheduledMarkerToDrop) {
        // Consumes "import", then a "type" modifier unless that "type" is itself the name because
        // "=" comes right after it, mirroring the check in isImportStatement.
        builder.advanceLexer();

        if (builder.getTokenType() == JsTokenType.TYPE_KEYWORD && builder.lookAhead(1) != JsTokenType.EQ) {
            builder.advanceLexer();
        }

        if (JsParseUtil.isIdentifier(builder.getTokenType())) {
            builder.advanceLexer();
            // Without "=" an error is reported but the node is still closed over "import" and the
            // name, so the caller sees a completed element.
            if (builder.getTokenType() == JsTokenType.EQ) {
                builder.advanceLexer();
                parser.getExpressionParser().parseAssignment(false);
                JsParseUtil.tryPassTokenType(builder, JsTokenType.SEMICOLON);
            }
            else {
                builder.error(JsPsiBundle.message("equal.expected"));
            }

            // "import [type] Name =" and the right-hand side after "=" are consumed here.
            scheduledMarkerToDrop.done(JsElementType.COMPOSITE_ELEMENT);
        }
        else {
            builder.error(JsPsiBundle.message("name.expected"));
            scheduledMarkerToDrop.drop();
        }
    }

    @Override
    protected boolean parseTsTypeImportModuleEnum(PsiBuilder.Marker marker) {
        // Returns false without touching the builder or the marker when the current token starts
        // none of these forms, so the caller keeps ownership of the marker in that case.
        IElementType tokenType = builder.getTokenType();
        if (tokenType == JsTokenType.TYPE_KEYWORD) {
            parseTypeAlias(marker);
        }
        else if (tokenType == JsTokenType.IMPORT_KEYWORD) {
            doParseImportStatement(marker);
        }
        else if (JsPsiUtil.isExportAs(builder)) {
            throw JsUtil.unsupportedOperationException();
        }
        else if (JsKeywordSets.MODULES_AND_GLOBAL_KEYWORDS.contains(tokenType)) {
            parseModule(marker);
        }
        else if (tokenType == JsTokenType.ENUM_KEYWORD) {
            doParseEnum(marker);
        }
        else {
            return false;
        }

        return true;
    }

    /**
     * Runs with the builder's IS_EMPTY_METHOD_KEY user data set to FALSE through runUserDataSafe.
     * The name may be absent for global, a string literal, which becomes a LITERAL_EXPRESSION and
     * may end without a body, or a dotted identifier path.
     */
    private void parseModule(PsiBuilder.Marker marker) {
        JsParseUtil.runUserDataSafe(() -> {
                                        PsiBuilder.Marker startMarker = builder.mark();

                                        PsiBuilder.Marker codeBlockMarker = null;

                                        IElementType keywordTokenType = builder.getTokenType();
                                        builder.advanceLexer();

                                        boolean literal = false;

                                        if (keywordTokenType == JsTokenType.GLOBAL_KEYWORD) {
                                            // global block has no name
                                        }
                                        else if (JsTokenType.LITERAL_EXPRESSION.contains(builder.getTokenType())) {
                                            literal = true;
                                            this.createPsi(JsStubElementTypes.LITERAL_EXPRESSION);
                                        }
                                        else if (JsParseUtil.isIdentifier(builder.getTokenType())) {
                                            // Each dot closes the name so far as a
                                            // REFERENCE_EXPRESSION and opens a new marker before
                                            // it. For "A.B.C" this builds REF(REF(A).B); the
                                            // marker that would wrap ".C" is dropped, and a single
                                            // "A" stays a plain identifier.
                                            PsiBuilder.Marker referenceExpressionMarker = builder.mark();
                                            builder.advanceLexer();
                                            while (builder.getTokenType() == JsTokenType.DOT) {
                                                referenceExpressionMarker.done(JsElementType.REFERENCE_EXPRESSION);
                                                referenceExpressionMarker = referenceExpressionMarker.precede();
                                                builder.advanceLexer();
                                                if (JsParseUtil.isIdentifier(builder.getTokenType())) {
                                                    builder.advanceLexer();
                                                }
                                                else {
                                                    builder.error(JsPsiBundle.message("name.expected"));
                                                }

                                                // For a dotted name, one extra COMPOSITE_ELEMENT is
                                                // started at the name and closed after the body,
                                                // nesting the name and body inside the outer marker;
                                                // it is created only on the first dot.
                                                if (codeBlockMarker == null) {
                                                    codeBlockMarker = startMarker.precede();
                                                }
                                            }

                                            referenceExpressionMarker.drop();
                                        }
                                        else {
                                            // Without a usable name, both the caller's marker and
                                            // the anchor are dropped, so nothing is built for this
                                            // declaration.
                                            builder.error(JsPsiBundle.message("name.expected"));
                                            marker.drop();
                                            startMarker.drop();

                                            return;
                                        }

                                        // startMarker served only as the anchor for precede, so it
                                        // is dropped once the name is parsed.
                                        startMarker.drop();

                                        // A literal name without "{" is a shorthand declaration
                                        // such as declare module "x"; and ends at a semicolon or
                                        // newline. Every other case goes to parseBlock.
                                        if (literal && builder.getTokenType() != JsTokenType.LBRACE) {
                                            JsParseUtil.tryPassSemicolonOrNewLine(builder);
                                        }
                                        else {
                                            parseBlock(JsStatementParser.BaseContext.CODE_BLOCK);
                                        }

                                        if (codeBlockMarker != null) {
                                            codeBlockMarker.done(JsElementType.COMPOSITE_ELEMENT);
                                        }

                                        JsPsiUtil.doneWithDefaultWhitespacesBinders(marker,
                                                                                   JsElementType.COMPOSITE_ELEMENT);
                                    },
                                    builder,
                                    JsFunctionParser.IS_EMPTY_METHOD_KEY,
                                    Boolean.FALSE);
    }

    @Override
    protected void doParseExportDefault() {
        // "export default abstract class": on success the class is parsed into classMarker;
        // otherwise the builder rolls back to before "abstract" and this call parses nothing
        // further.
        if (builder.getTokenType() == JsTokenType.ABSTRACT_KEYWORD && builder.lookAhead(1) == JsTokenType.CLASS_KEYWORD) {
            PsiBuilder.Marker classMarker = builder.mark();
            boolean parseResult = parser.getFunctionParser().parseArgumentList();
            if (parseResult) {
                parser.getClassParser().parseClass(classMarker, elementTypeFactory.getClassElementType(true), false);
            }
            else {
                classMarker.rollbackTo();
            }
        }
        else if (builder.getTokenType() == JsTokenType.INTERFACE_KEYWORD) {
            parser.getClassParser().parseInterface(getEmptyAttributeList());
        }
        else {
            super.doParseExportDefault();
        }
    }

    @Override
    protected boolean parseNamedImportExport(@NotNull PsiBuilder.Marker marker, boolean abortOnError, boolean mode) {
        // Skips a leading "type" only when isTypeImportExport judges it a modifier, so the base
        // parser sees a plain specifier.
        if (isTypeImportExport()) {
            builder.advanceLexer();
        }
        return super.parseNamedImportExport(marker, abortOnError, mode);
    }

    // type IDENT
    // type IDENT as IDENT
    // type as as IDENT
    private boolean isTypeImportExport() {
        // Decides whether a leading "type" is a modifier or the specifier's own name. The traces
        // below treat "as" as passing isIdentifier, as the AS_KEYWORD comparisons imply. "type A,"
        // gives true at the second check. "type as B," reaches the third check with a
        // non-identifier after B and gives false, so "type" is the name renamed to B. "type A as
        // B" gives true because tokenType2 is AS_KEYWORD.
        IElementType elementType = builder.getTokenType();
        if (elementType != JsTokenType.TYPE_KEYWORD) {
            return false;
        }

        // IDENT
        IElementType tokenType1 = builder.lookAhead(1);
        if (!JsParseUtil.isIdentifier(tokenType1)) {
            return false;
        }

        // IDENT...
        IElementType tokenType2 = builder.lookAhead(2);
        if (!JsParseUtil.isIdentifier(tokenType2)) { // IDENTIFIER SEMICOLON/COMMA
            return true;
        }

        // IDENT IDENT...
        IElementType tokenType3 = builder.lookAhead(3);
        if (!JsParseUtil.isIdentifier(tokenType3)) { // IDENTIFIER IDENTIFIER SEMICOLON/COMMA
            return tokenType1 != JsTokenType.AS_KEYWORD;
        }

        return tokenType2 == JsTokenType.AS_KEYWORD;
    }
}
