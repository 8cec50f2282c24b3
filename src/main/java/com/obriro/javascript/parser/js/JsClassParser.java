/*
 * Builds the PSI tree for classes on a PsiBuilder. parse dispatches on the class keyword, and
 * parseClass reads the name, an argument list, extends and implements clauses and a braced body,
 * handing each body element to parseMember. A member first gets its decorators and modifiers
 * wrapped in an attribute-list node. The token after its name then picks field or method, and both
 * close the marker opened before the modifiers, so the modifiers sit inside the member node.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsModifiers;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class JsClassParser<T extends JsParser> extends JsCodeFragmentParser<T> {

  /**
   * Modifier groups handed to JsModifiers.parse; the async/static group appears twice with its
   * members swapped, and a parsed MULT is what parseModifiers records as a generator.
   */
  private static final JsModifiers MEMBER_MODIFIERS =
      new JsModifiers.All(
          new JsModifiers.Any(JsTokenType.PRIVATE_KEYWORD, JsTokenType.PUBLIC_KEYWORD),
          new JsModifiers.Any(JsTokenType.ASYNC_KEYWORD, JsTokenType.STATIC_KEYWORD),
          new JsModifiers.Any(JsTokenType.STATIC_KEYWORD, JsTokenType.ASYNC_KEYWORD),
          new JsModifiers.Single(JsTokenType.ACCESSOR_KEYWORD),
          new JsModifiers.Any(JsAggregateElementTypes.GET_SET_KEYWORDS.getTypes()),
          new JsModifiers.Single(JsTokenType.MULT));

  protected JsModifiers getMemberModifiers() {
    return MEMBER_MODIFIERS;
  }

  protected boolean isMemberName(PsiBuilder builder) {
    IElementType elementType = builder.getTokenType();
    return JsTokenType.isOneOf(elementType,
        JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS,
        JsTokenType.MULT, JsTokenType.LBRACKET);
  }

  protected JsClassParser(T parser) {
    super(parser);
  }

  /**
   * The caller has already opened the marker. Outside a class or TypeScript input, the marker is
   * dropped and an expression parsed, with one token skipped on failure so parsing moves on.
   */
  protected void parse(@NotNull PsiBuilder.Marker marker) {
    if (builder.getTokenType() == JsTokenType.CLASS_KEYWORD) {
      parseClass(marker, elementTypeFactory.getClassElementType(false), true);
    } else {
      if (isTs()) parseInterface(marker);
      else {
        marker.drop();
        if (!parser.getStatementParser().parseExpression()) {
          builder.error(JsPsiBundle.message("statement.expected"));
          builder.advanceLexer();
        }
      }
    }
  }

  public void parseClass(PsiBuilder.Marker marker, IElementType classElementType, boolean withName) {
    // A false result means parseClassName already closed the marker, so nothing more belongs to
    // this class.
    if (!parseClassName(marker, classElementType, withName)) return;
    parser.getReferenceParser().parseArgumentList();
    parseExtendsClass();
    if (builder.getTokenType() == JsTokenType.LBRACE) {
      builder.advanceLexer();
      while (true) {
        // The closing brace is consumed and ends the body, end of input is reported, and any other
        // token goes to parseMember.
        if (builder.getTokenType() == JsTokenType.RBRACE) {
          builder.advanceLexer();
          break;
        }
        if (builder.eof()) {
          builder.error(JsPsiBundle.message("rbrace.missing"));
          break;
        }
        parseMember();
      }
    } else builder.error(JsPsiBundle.message("lbrace.expected"));
    JsPsiUtil.doneWithDefaultWhitespacesBinders(marker, classElementType);
  }

  /**
   * Consumes the class keyword, then a name if present. Without a name, anonymous classes
   * (withName false) pass silently; named ones report an error and continue only if a brace or
   * extends follows, otherwise the marker is closed here and false stops parseClass.
   */
  protected boolean parseClassName(PsiBuilder.Marker marker, IElementType classElementType, boolean withName) {
    builder.advanceLexer();
    IElementType tokenType = builder.getTokenType();
    if (!JsParseUtil.isIdentifier(tokenType)) {
      if (withName) {
        builder.error(JsPsiBundle.message("name.expected"));
        if (!isLBraceOrExtends(tokenType)) {
          marker.done(classElementType);
          return false;
        }
      }
    } else builder.advanceLexer();
    return true;
  }

  public boolean isLBraceOrExtends(IElementType elementType) {
    return JsTokenType.isOneOf(elementType, JsTokenType.LBRACE, JsTokenType.EXTENDS_KEYWORD);
  }

  /**
   * Extends is checked before implements, so `extends A implements B` yields both lists, while an
   * extends written after implements is not taken here.
   */
  protected void parseExtendsClass() {
    if (builder.getTokenType() == JsTokenType.EXTENDS_KEYWORD) parseExtendsClass(JsStubElementTypes.JS_EXTENDS_CLASS);
    if (builder.getTokenType() == JsTokenType.IMPLEMENTS_KEYWORD) parseExtendsClass(JsStubElementTypes.IMPLEMENTS_LIST);
  }


  /**
   * A lone semicolon becomes an empty statement and gets no member marker; otherwise the marker
   * opened here, before the modifiers, becomes the whole member node.
   */
  protected void parseMember() {
    if (!parseStatic()) {
      PsiBuilder.Marker marker = builder.mark();
      if (builder.getTokenType() == JsTokenType.SEMICOLON) {
        marker.drop();
        parser.getStatementParser().parseEmptyStatement();
      } else {
        boolean advanceLexer = parseMemberModifiers();
        parseMember(marker, advanceLexer);
      }
    }
  }

  protected boolean parseStatic() {
    return false;
  }

  protected boolean parseMemberModifiers() {
    return parseModifiers(getMemberModifiers(), this::isMemberName);
  }

  /**
   * advanceLexer is true when the modifiers consumed text, so the extra skip happens only when
   * they did not, and an unparseable member always moves the lexer before the body loop repeats.
   */
  protected void parseMember(PsiBuilder.Marker classMember, boolean advanceLexer) {
    if (JsParseUtil.isPropertyName(builder.getTokenType())) parseMember(classMember);
    else {
      builder.error(JsPsiBundle.message("statement.expected"));
      if (!advanceLexer) builder.advanceLexer();
      classMember.drop();
    }
  }

  protected void parseMember(@NotNull PsiBuilder.Marker classMarker) {
    PsiBuilder.Marker memberMarker = builder.mark();
    // For a plain name the deciding token is one past the name. For a computed name such as `[k]`
    // that would land on k, so the bracket is parsed first and the token after `]` is used
    // instead.
    IElementType elementType = builder.lookAhead(1);
    boolean passedPropertyName;
    if (builder.getTokenType() != JsTokenType.LBRACKET) passedPropertyName = false;
    else {
      passedPropertyName = true;
      parser.getExpressionParser().parsePropertyName();
    }
    if (passedPropertyName) elementType = builder.getTokenType();
    if (!JsAggregateElementTypes.LPAR_LT_TOKENS.contains(elementType)) {
      parseField(memberMarker, classMarker, passedPropertyName);
    } else {
      memberMarker.drop();
      // Runs the method parse through runUserDataSafe with IS_GENERATOR_FUNCTION_KEY, the key that
      // parseModifiers set from a star modifier.
      JsParseUtil.runUserDataSafe(() -> parseMethod(classMarker, passedPropertyName),
          builder, JsFunctionParser.IS_GENERATOR_FUNCTION_KEY, false);
    }
  }

  /**
   * Closes two nodes: the inner marker becomes FIELD over name, type and initializer, and after
   * the semicolon or newline the outer marker becomes FIELD_DECLARATION_STATEMENT, which also
   * holds the modifier list.
   */
  protected void parseField(@NotNull PsiBuilder.Marker memberMarker, @NotNull PsiBuilder.Marker classMarker, boolean passedPropertyName) {
    if (!passedPropertyName) parsePropertyName();
    parser.getReferenceParser().doParseType();
    if (builder.getTokenType() == JsTokenType.EQ) parser.getDeclarationParser().parseInitializer(false);
    JsPsiUtil.doneWithDefaultWhitespacesBinders(memberMarker, JsStubElementTypes.FIELD);
    JsParseUtil.tryPassSemicolonOrNewLine(parser.getStatementParser().builder);
    JsPsiUtil.doneWithDefaultWhitespacesBinders(classMarker, JsStubElementTypes.FIELD_DECLARATION_STATEMENT);
  }

  /**
   * A body or a semicolon is required; a further semicolon after a body is taken if present. The
   * outer marker becomes the function node.
   */
  protected void parseMethod(PsiBuilder.Marker classMarker, boolean passedPropertyName) {
    if (!passedPropertyName) parserMethodName();
    JsFunctionParser<?> functionParser = parser.getFunctionParser();
    functionParser.parseArgumentList(false);
    parser.getReferenceParser().doParseType();
    if (builder.getTokenType() == JsTokenType.LBRACE) parser.getFunctionParser().parseFunctionBody();
    else JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.SEMICOLON, "lbrace.or.semicolon.expected");
    JsParseUtil.tryPassTokenType(parser.getStatementParser().builder, JsTokenType.SEMICOLON);
    JsPsiUtil.doneWithDefaultWhitespacesBinders(classMarker, elementTypeFactory.getFunctionElementType(false));
  }

  protected boolean parserMethodName() {
    boolean nameParsed = parser.getFunctionParser().parseFunctionName(true, JsFunctionParser.BaseContext.PROPERTY);
    if(!nameParsed)
      throw JsUtil.unsupportedOperationException();
    return true;
  }

  public void parseInterface(@NotNull PsiBuilder.Marker marker) {
    throw JsUtil.unsupportedOperationException();
  }


  protected void parsePropertyName() {
    parser.getExpressionParser().parsePropertyName();
  }

  /**
   * Always closes an attribute-list node, even an empty one. The generator key is true only when
   * the parse result's first element is MULT. The result is whether the offset moved, which
   * parseMember uses to decide on skipping a token.
   */
  public boolean parseModifiers(@NotNull JsModifiers modifiers, @NotNull Predicate<? super PsiBuilder> predicate) {
    return createPsi(() -> {
      int currentOffset = builder.getCurrentOffset();
      parser.expressionParser.parseDecorators();
      Pair<IElementType, Boolean> parseResults = modifiers.parse(builder, predicate);
      builder.putUserData(JsFunctionParser.IS_GENERATOR_FUNCTION_KEY, parseResults != null && JsTokenType.MULT.equals(parseResults.first));
      return builder.getCurrentOffset() > currentOffset;
    }, elementTypeFactory.getAttributeListElementType());
  }

  /**
   * Consumes the extends or implements keyword and wraps all comma-separated entries in one node.
   * Example: `extends A, B` gives two EXTENDS_CLASS children; `extends A,` followed by a
   * non-identifier reports a missing type name; a failed entry after a comma ends the list
   * silently.
   */
  public void parseExtendsClass(IElementType elementType) {
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    if (doParseExtends()) {
      while (true) {
        if (builder.getTokenType() == JsTokenType.COMMA) {
          builder.advanceLexer();
          if (JsParseUtil.isIdentifier(builder.getTokenType())) {
             if (doParseExtends()) continue;
             else break;
          }
          builder.error(JsPsiBundle.message("type.name.expected"));
        }
        break;
      }
    } else builder.error(JsPsiBundle.message("type.name.expected"));
    marker.done(elementType);
  }

  /**
   * Each entry is a left-hand-side expression parsed with the inheritance flag, then a generic
   * parameter list; the EXTENDS_CLASS node is kept only when the expression parse succeeds.
   */
  protected boolean doParseExtends() {
    PsiBuilder.Marker marker = builder.mark();
    JsExpressionParser<?> expressionParser = parser.getExpressionParser();
    boolean parseResult = JsExpressionParser.JsExpressionLeftHandSideParser.builder()
        .expressionParser(expressionParser)
        .builder(builder)
        .isInheritanceFlag(true)
        .build()
        .parse();
    if (parseResult) {
      parser.getReferenceParser().parseGenericTypeParameterList(true, false);
      marker.done(JsStubElementTypes.EXTENDS_CLASS);
    } else {
      marker.drop();
    }
    return parseResult;
  }

}
