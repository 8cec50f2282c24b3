package com.obriro.javascript.parser.js;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses JSX: an element or a fragment becomes an XML_LITERAL_EXPRESSION holding its start tag
 * tokens, XML_ATTRIBUTE nodes, and, between the start and the closing tag, XML_TEXT runs,
 * XML_EMBEDDED_EXPRESSION nodes for "{...}" and nested elements.
 *
 * @param <T> - parser type
 */
public class JsXmlParser<T extends JsParser> extends JsCodeFragmentParser<T> {

    /**
     * Tokens that make up the text between tags.
     */
    private static final TokenSet TEXT_TOKENS = TokenSet.create(JsTokenType.XML_TAG_CONTENT, JsTokenType.XML_ENTITY_REF);

    /**
     * Tokens that can only belong to the next tag or to the content, so a start tag that meets one
     * of them was not closed.
     */
    private static final TokenSet TAG_BOUNDARY_TOKENS = TokenSet.create(JsTokenType.XML_START_TAG_START, JsTokenType.XML_START_TAG_LIST,
            JsTokenType.XML_END_TAG_START, JsTokenType.XML_END_TAG_LIST, JsTokenType.XML_TAG_CONTENT);

    protected JsXmlParser(T parser) {
        super(parser);
    }

    /**
     * True for the tokens that open an element ("<") or a fragment ("<>").
     */
    public boolean isXmlTag(@Nullable IElementType tokenType) {
        return tokenType == JsTokenType.XML_START_TAG_START || tokenType == JsTokenType.XML_START_TAG_LIST;
    }

    /**
     * Parses one element or fragment, with everything nested in it, starting at its opening token.
     *
     * @param openTags names of the elements this one is nested in, innermost first ("" for a
     *                 fragment); the name of this element is pushed while its content is parsed and
     *                 popped again before returning
     */
    public void parseXmlTag(@NotNull LinkedList<String> openTags) {
        createPsi(() -> doParseXmlTag(openTags), JsElementType.XML_LITERAL_EXPRESSION);
    }

    private void doParseXmlTag(@NotNull LinkedList<String> openTags) {
        String name;
        if (builder.getTokenType() == JsTokenType.XML_START_TAG_LIST) {
            builder.advanceLexer(); // "<>" read as one token
            // The empty name marks a fragment, which only "</>" closes.
            name = "";
        } else {
            builder.advanceLexer(); // '<'
            name = parseTagName();
            // A missing name is a fragment only when '>' follows at once.
            if (name.isEmpty() && builder.getTokenType() != JsTokenType.XML_TAG_END) {
                builder.error(JsPsiBundle.message("name.expected"));
            }
            parseTypeArguments();
            parseAttributes();

            // A self-closing tag returns before its name is pushed, so it has no content and needs
            // no closing tag.
            if (builder.getTokenType() == JsTokenType.XML_EMPTY_TAG_END) {
                builder.advanceLexer();
                return;
            }
            // An unclosed start tag ends the element here, as if it had no content.
            if (!JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.XML_TAG_END, "gt.expected")) {
                return;
            }
        }

        // The name stays on the list only while the content and the closing tag are read; the
        // finally keeps the list balanced for the enclosing elements even when parsing throws.
        openTags.push(name);
        try {
            parseContent(openTags);
            parseClosingTag(openTags, name);
        } finally {
            openTags.pop();
        }
    }

    /**
     * Reads the tag name at the current token; "" when there is none. A name the lexer split at
     * '.' or ':' ("Foo.Bar", "svg:rect") is read whole.
     */
    @NotNull
    private String parseTagName() {
        StringBuilder name = new StringBuilder();
        while (builder.getTokenType() == JsTokenType.XML_TAG_NAME) {
            name.append(builder.getTokenText());
            builder.advanceLexer();
            IElementType tokenType = builder.getTokenType();
            // A trailing separator with no name after it, as in "Foo.", is left unread for the
            // caller.
            if ((tokenType != JsTokenType.DOT && tokenType != JsTokenType.COLON) || builder.lookAhead(1) != JsTokenType.XML_TAG_NAME) {
                break;
            }
            name.append(builder.getTokenText());
            builder.advanceLexer();
        }
        return name.toString();
    }

    /**
     * Offers the tokens after the tag name to parseTsGenericParameters until it consumes nothing
     * more, so a '>' it leaves behind after the list is offered again.
     */
    private void parseTypeArguments() {
        IElementType tokenType = builder.getTokenType();
        while (tokenType != null) {
            int offset = builder.getCurrentOffset();
            if (parseTsGenericParameters(tokenType)) {
                return;
            }
            IElementType next = builder.getTokenType();
            // Guards against a hook that reports a list but neither moved nor remapped a token.
            if (next == tokenType && builder.getCurrentOffset() == offset) {
                return;
            }
            // A '>' left behind after a consumed list is offered on the next pass and ends the
            // loop, because it starts no list.
            tokenType = next;
        }
    }

    /**
     * Type arguments after a tag name ("&lt;List&lt;T&gt;&gt;") are TypeScript only: here a '<'
     * list is consumed up to its matching '>' and marked as an error. TSX overrides this.
     *
     * @return false when the list was consumed here, true when the token starts no list
     */
    protected boolean parseTsGenericParameters(IElementType firstTypeParameterToken) {
        if (firstTypeParameterToken != JsTokenType.LT) {
            return true;
        }
        PsiBuilder.Marker error = builder.mark();
        int depth = 0;
        IElementType tokenType = builder.getTokenType();
        // Stops at the end of the tag as well, so an unclosed list never runs past it.
        while (tokenType != null && tokenType != JsTokenType.XML_TAG_END && tokenType != JsTokenType.XML_EMPTY_TAG_END) {
            if (tokenType == JsTokenType.LT) {
                depth++;
            } else if (tokenType == JsTokenType.GT && --depth == 0) {
                builder.advanceLexer();
                break;
            }
            builder.advanceLexer();
            tokenType = builder.getTokenType();
        }
        error.error(JsPsiBundle.message("jsx.type.arguments.not.allowed"));
        return false;
    }

    /**
     * Reads attributes and spread attributes ("{...props}") up to the end of the start tag. A stray
     * XML token is marked as an error and skipped; anything that cannot be inside a start tag ends
     * the loop and is left to the caller.
     */
    private void parseAttributes() {
        while (true) {
            // End-of-tag and boundary tokens are tested before the stray test, so they end the
            // start tag instead of being skipped one by one as errors.
            IElementType tokenType = builder.getTokenType();
            if (tokenType == JsTokenType.XML_NAME) {
                parseAttribute();
            } else if (tokenType == JsTokenType.XML_LBRACE) {
                parser.getExpressionParser().parseXmlEmbeddedExpression(false);
            } else if (tokenType == null || tokenType == JsTokenType.XML_TAG_END || tokenType == JsTokenType.XML_EMPTY_TAG_END
                       || TAG_BOUNDARY_TOKENS.contains(tokenType) || !isStrayXmlToken(tokenType)) {
                return;
            } else {
                skipUnexpectedToken();
            }
        }
    }

    private void parseAttribute() {
        createPsi(() -> {
            builder.advanceLexer(); // attribute name
            if (builder.getTokenType() == JsTokenType.XML_ATTR_EQUAL) {
                builder.advanceLexer();
                parseAttributeValue();
            }
        }, JsStubElementTypes.XML_ATTRIBUTE);
    }

    /**
     * An attribute value is a quoted string (an XML attribute value node), an embedded expression,
     * or an element.
     */
    private void parseAttributeValue() {
        IElementType tokenType = builder.getTokenType();
        if (tokenType == JsTokenType.XML_ATTR_VALUE_START || tokenType == JsTokenType.XML_ATTR_VALUE) {
            createPsi(() -> {
                if (builder.getTokenType() != JsTokenType.XML_ATTR_VALUE_START) {
                    builder.advanceLexer(); // unquoted value
                    return;
                }
                builder.advanceLexer();
                while (builder.getTokenType() == JsTokenType.XML_ATTR_VALUE || builder.getTokenType() == JsTokenType.XML_ENTITY_REF) {
                    builder.advanceLexer();
                }
                JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.XML_ATTR_VALUE_END, "jsx.closing.quote.expected");
            }, JsElementType.XML_ATTRIBUTE);
        } else if (tokenType == JsTokenType.XML_LBRACE) {
            parser.getExpressionParser().parseXmlEmbeddedExpression(false);
        } else if (isXmlTag(tokenType)) {
            // The element in the value cannot close any tag around it.
            parseXmlTag(new LinkedList<>());
        } else {
            builder.error(JsPsiBundle.message("jsx.attribute.value.expected"));
        }
    }

    /**
     * Reads the children up to a closing tag. Returns at the end of input or at a token from outside
     * JSX, for the caller to report the missing closing tag.
     */
    private void parseContent(@NotNull LinkedList<String> openTags) {
        while (true) {
            IElementType tokenType = builder.getTokenType();
            // Closing-tag tokens are left unconsumed for parseClosingTag.
            if (tokenType == null || tokenType == JsTokenType.XML_END_TAG_START || tokenType == JsTokenType.XML_END_TAG_LIST) {
                return;
            }
            if (isXmlTag(tokenType)) {
                parseXmlTag(openTags);
            } else if (tokenType == JsTokenType.XML_LBRACE) {
                parser.getExpressionParser().parseXmlEmbeddedExpression(false);
            } else if (TEXT_TOKENS.contains(tokenType)) {
                createPsi(() -> {
                    // Adjacent content and entity references form one XML_TEXT node, so "a &amp;
                    // b" is a single text run.
                    while (TEXT_TOKENS.contains(builder.getTokenType())) {
                        builder.advanceLexer();
                    }
                }, JsElementType.XML_TEXT);
            } else if (isStrayXmlToken(tokenType)) {
                skipUnexpectedToken();
            } else {
                return;
            }
        }
    }

    /**
     * Reads the closing tag of the element named {@code name} ("" for a fragment). A closing tag
     * that belongs to an element further out is left for that element, and this one is reported
     * as unclosed; any other wrong name still closes this element and is marked as an error.
     */
    private void parseClosingTag(@NotNull LinkedList<String> openTags, @NotNull String name) {
        IElementType tokenType = builder.getTokenType();
        if (tokenType == JsTokenType.XML_END_TAG_LIST) { // "</>" read as one token
            if (name.isEmpty()) {
                builder.advanceLexer();
            } else if (isOpenFurtherOut(openTags, "")) {
                builder.error(closingTagExpected(name));
            } else {
                PsiBuilder.Marker error = builder.mark();
                builder.advanceLexer();
                error.error(closingTagExpected(name));
            }
            return;
        }
        if (tokenType != JsTokenType.XML_END_TAG_START) {
            builder.error(closingTagExpected(name));
            return;
        }

        PsiBuilder.Marker closingTag = builder.mark();
        builder.advanceLexer(); // "</"
        PsiBuilder.Marker nameMarker = builder.mark();
        String closingName = parseTagName();
        if (closingName.equals(name)) {
            nameMarker.drop();
        } else if (isOpenFurtherOut(openTags, closingName)) {
            nameMarker.drop();
            // Rolling back to before "</" hands the whole closing tag to the enclosing element it
            // belongs to. In "<a><b></a>" the list inside b is [b, a], so b is reported unclosed
            // and a then reads "</a>".
            closingTag.rollbackTo();
            builder.error(closingTagExpected(name));
            return;
        } else {
            // A name that no enclosing element has, as in "<a><b></c>", still closes b: only the
            // name is marked, and the '>' is read as usual.
            nameMarker.error(closingTagExpected(name));
        }
        closingTag.drop();
        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.XML_TAG_END, "gt.expected");
    }

    /**
     * True if an element enclosing the innermost open one (the head of the list) has this name.
     */
    private static boolean isOpenFurtherOut(@NotNull LinkedList<String> openTags, @NotNull String name) {
        // The head is the element being closed, so it is skipped. A name matching only the head
        // was already accepted as the expected closing tag.
        return openTags.stream().skip(1).anyMatch(name::equals);
    }

    @NotNull
    private static String closingTagExpected(@NotNull String name) {
        return JsPsiBundle.message("jsx.closing.tag.expected", name);
    }

    /**
     * An XML token, or a bad character, out of its place; the tokens of the code around the JSX are
     * not stray but end it.
     */
    private static boolean isStrayXmlToken(@NotNull IElementType tokenType) {
        return JsTokenType.XML_TOKENS.contains(tokenType) || tokenType == JsTokenType.BAD_CHARACTER;
    }

    private void skipUnexpectedToken() {
        PsiBuilder.Marker error = builder.mark();
        String text = builder.getTokenText();
        // Every call consumes exactly one token, so the loops that call this always make progress.
        builder.advanceLexer();
        error.error(JsPsiBundle.message("jsx.unexpected.token", text == null ? "" : text));
    }
}
