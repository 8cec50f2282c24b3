/*
 * Parses TypeScript type syntax into PSI nodes by driving an IntelliJ PsiBuilder, on top of the
 * base JavaScript type parser. parseType reads a union through parseCompositeType, whose outer
 * level splits on `|` and inner level on `&`. Each operand goes through parseCompositeTypeElement,
 * which handles the `infer`, `keyof`, `awaited` and `readonly` prefixes, dispatches on the leading
 * token in doParseCompositeTypeElement, and then lets parseCompositeTypeElementTailing wrap `[]`
 * and `[K]` suffixes. When `extends` follows on the same line, parseType goes on into a
 * conditional type and passes a flag under IS_CONDITIONAL_TYPE_KEY in the builder's user data,
 * which the `infer` handling reads back. Object, mapped, tuple, template, function and
 * type-parameter syntax have their own methods, and these call back into parseType for nested
 * types; the only shared state is the builder position and its markers, so every marker opened
 * must be closed, dropped or rolled back in nesting order.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.parser.js.JsExpressionParser;
import com.obriro.javascript.parser.js.JsFunctionParser;
import com.obriro.javascript.parser.js.JsParser;
import com.obriro.javascript.parser.js.JsTypeParser;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.JsModifiers;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type parameter lets the function, expression, class and reference helper parsers be reached
 * through the shared parser field.
 */
public class TsTypeParser<P extends JsParser> extends JsTypeParser<P> {

  /**
   * Keyword tokens that form a complete type by themselves; parseScalarType turns one into a
   * single-token scalar node, and isTypeToken checks this set alongside
   * JsKeywordSets.BUILT_IN_TYPES.
   */
  private static final TokenSet BUILT_IN_TYPES = TokenSet.create(
    JsTokenType.ANY_KEYWORD, JsTokenType.NEVER_KEYWORD, JsTokenType.NULL_KEYWORD, JsTokenType.OBJECT_TYPE_KEYWORD,
    JsTokenType.SYMBOL_KEYWORD, JsTokenType.UNKNOWN_KEYWORD, JsTokenType.VOID_KEYWORD
  );
  /**
   * Builder user-data key carrying the flag handed to parseConditionalType;
   * parseCompositeTypeElement reads it to decide whether a `?` after `infer X extends C` belongs
   * to an enclosing conditional type.
   */
  private static final Key<Boolean> IS_CONDITIONAL_TYPE_KEY = Key.create("is.conditional.type");

  public TsTypeParser(P parser) {
    super(parser);
  }

  @Override
  public boolean parseType() {
    // The outer marker is needed only when a conditional type follows; it is dropped on the plain
    // path, so a simple type gets no extra wrapper node.
    final PsiBuilder.Marker mark = builder.mark();
    if (!parseCompositeType(true, true)) {
      mark.drop();
      return false;
    }
    // An `extends` after a line break ends the type and is left unconsumed, so `A` followed by
    // `extends` on the next line yields just `A`.
    if (builder.getTokenType() != JsTokenType.EXTENDS_KEYWORD || JsParseUtil.isNewLineBefore(builder)) {
      mark.drop();
      return true;
    }

    builder.advanceLexer();
    // The check type is parsed with the flag false and both branches with true; for `T extends
    // string ? A : B` the COMPOSITE_ELEMENT covers T, string, A and B.
    if (!parseConditionalType(false)) {
      // Every failure path still closes the marker as COMPOSITE_ELEMENT, so the partial
      // conditional keeps its errors inside one node.
      mark.done(JsElementType.COMPOSITE_ELEMENT);
      return false;
    }
    if (builder.getTokenType() != JsTokenType.QUEST) {
      builder.error(JsPsiBundle.message("question.expected"));
      mark.done(JsElementType.COMPOSITE_ELEMENT);
      return false;
    }

    builder.advanceLexer();
    if (!parseConditionalType(true)) {
      mark.done(JsElementType.COMPOSITE_ELEMENT);
      return false;
    }
    if (builder.getTokenType() != JsTokenType.COLON) {
      builder.error(JsPsiBundle.message("colon.expected"));
      mark.done(JsElementType.COMPOSITE_ELEMENT);
      return false;
    }

    builder.advanceLexer();
    // The node is closed whatever happens, and the result is that of the false branch alone, since
    // every earlier step has already succeeded by this point.
    final boolean typeFlag = parseConditionalType(true);
    mark.done(JsElementType.COMPOSITE_ELEMENT);
    return typeFlag;
  }

  @Override
  public boolean doParseType() {
    // Returns false without consuming anything when no colon is present; for `: number` it
    // consumes the colon and parses `number`.
    if (builder.getTokenType() != JsTokenType.COLON) {
      return false;
    }

    builder.advanceLexer();
    return parseType();
  }

  @Override
  protected boolean parseFullyQualifiedTypeNamePart(boolean insideComposite, @NotNull Ref<PsiBuilder.Marker> markerRef) {
    final IElementType tokenType = builder.getTokenType();
    // When `<` comes next, the name part stops here and reports success without consuming it,
    // leaving the type arguments to parseFullyQualifiedTypeName.
    if (tokenType != JsTokenType.LT) {
      return super.parseFullyQualifiedTypeNamePart(insideComposite, markerRef);
    }

    return true;
  }

  @Override
  protected boolean parseFullyQualifiedTypeName(PsiBuilder.Marker reference) {
    // The reference marker is dropped, and the argument list is parsed in non-top-level mode, so
    // errors stay in place instead of rewinding; when no `<` follows, the call returns true.
    reference.drop();
    return parseGenericTypeParameterList(false, false);
  }

  /**
   * With insideParenth true, this level separates operands by `|` and reads each one through a
   * nested call with insideParenth false, which separates by `&`; so `A & B | C` becomes a union
   * of the intersection `A & B` and `C`. topLevel reaches only the first operand, so only it may
   * start a function type; a later `(` operand is read as a parenthesized type.
   */
  protected boolean parseCompositeType(boolean insideParenth, boolean topLevel) {
    final PsiBuilder.Marker mark = builder.mark();

    boolean typeFlag = true;
    int typesCount = 0;
    while (true) {
      // Skips a leading `|` or `&`, as in `| A | B`, and on later iterations skips the separator
      // that let the loop continue.
      if (JsTokenType.isOneOf(builder.getTokenType(), JsTokenType.OR, JsTokenType.AND)) {
        builder.advanceLexer();
      }

      typesCount++;
      if (insideParenth) {
        typeFlag = parseCompositeType(false, topLevel && typesCount == 1);
      }
      else {
        typeFlag = parseCompositeTypeElement(topLevel && typesCount == 1);
      }
      // On failure the loop stops, but the wrapper below is still closed when two or more operands
      // were started.
      if (!typeFlag) {
        // error reported;
        break;
      }

      final IElementType tokenType = builder.getTokenType();
      if (insideParenth?(tokenType != JsTokenType.OR):(tokenType != JsTokenType.AND))
      {
        break;
      }
    }

    // A single operand leaves no wrapper, while `A | B` (count 2) becomes TS_COMPOSITE_TYPE.
    if (typesCount == 1) {
      mark.drop();
    }
    else {
      mark.done(TsStubElementTypes.TS_COMPOSITE_TYPE);
    }

    return typeFlag;
  }

  protected boolean parseCompositeTypeElement(boolean topLevel) {
    if (builder.getTokenType() == JsTokenType.INFER_KEYWORD) {
      final PsiBuilder.Marker compElMarker = builder.mark();

      builder.advanceLexer();
      // An `infer` without an identifier after it is rewound, so the keyword is parsed again as an
      // ordinary element.
      if (!JsParseUtil.isIdentifier(builder.getTokenType())) {
        compElMarker.rollbackTo();
      }
      else {
        builder.advanceLexer();

        // parse `extends` part as conditional types
        if (builder.getTokenType() == JsTokenType.EXTENDS_KEYWORD) {
          // Additional error processing for conditional types
          // `infer` keyword followed by identifier and `extends` keyword.
          // When upper mentioned check failed then it should be `conditional type with extends subtype`, parse micro-scenario:
          // if (pass-1): `extends` subtype not including conditional part and
          // then pass-2: verify `?`, if there - it's a conditional type and conditional error should be produced
          // otherwise drop infer subtype and continue parsing type.
          final PsiBuilder.Marker tmpMarker = builder.mark();
          // Trial parse of the constraint: it is kept when no `?` follows or when the key holds
          // FALSE, as in the check type of `T extends infer U extends string ? U : never`;
          // otherwise it is rewound, so `extends` is left for parseType to read as a conditional
          // type whose check type is `infer U`.
          builder.advanceLexer();
          parseConditionalType(false);
          if (builder.getTokenType() == JsTokenType.QUEST && !Boolean.FALSE.equals(builder.getUserData(IS_CONDITIONAL_TYPE_KEY))) {
            tmpMarker.rollbackTo();
          } else {
            tmpMarker.drop();
          }
        }

        // An `infer` element always returns true and skips the array-suffix check.
        compElMarker.done(JsElementType.COMPOSITE_ELEMENT);
        return true;
      }
    }
    // The operand is parsed with its own suffix check, so in `keyof T[]` the array node wraps `T`
    // inside the keyof node, and `keyof keyof T` nests.
    if (JsTokenType.isOneOf(builder.getTokenType(), JsTokenType.AWAITED_KEYWORD, JsTokenType.KEYOF_KEYWORD)) {
      return createPsi(() -> {
        builder.advanceLexer();
        return parseCompositeTypeElement(true);
      }, JsElementType.COMPOSITE_ELEMENT);
    }
    return parseCompositeTypeElement(topLevel, true);
  }

  /**
   * tailingCheck false means the caller handles suffixes itself, and `readonly` is then read as a
   * predicate or scalar name instead of as a modifier.
   */
  protected boolean parseCompositeTypeElement(boolean topLevel, boolean tailingCheck) {
    final IElementType tokenType = builder.getTokenType();

    PsiBuilder.Marker typeMarker = builder.mark();
    Ref<PsiBuilder.Marker> attributesMarker = Ref.create(null);

    boolean typeFlag = true;
    if (tokenType == JsTokenType.READONLY_KEYWORD) {
      if (tailingCheck) {
        boolean result = false;
        // Three markers are opened in order: typeWrapper before `readonly`, an ATTRIBUTE_LIST
        // around `readonly`, and tailResult after it, so the resulting tuple or array node can
        // start either before or after the modifier.
        Ref<PsiBuilder.Marker> typeWrapper = Ref.create(builder.mark());
        attributesMarker = Ref.create(builder.mark());
        builder.advanceLexer();
        attributesMarker.get().done(JsStubElementTypes.ATTRIBUTE_LIST);
        Ref<PsiBuilder.Marker> tailResult = Ref.create(builder.mark());
        if (builder.getTokenType() == JsTokenType.LBRACKET) {
          if (this.parseTupleTypeElement(attributesMarker, typeWrapper, tailResult)) {
            result = true;
          }
        }
        else if (this.parseCompositeTypeElement(false, false)) {
          result = true;
        }
        // parseTupleTypeElement clears typeWrapper when it has already closed it as the tuple
        // node; otherwise it is dropped here.
        if (typeWrapper.get() != null) {
          typeWrapper.get().drop();
        }
        if (result) {
          // On success the suffix check starts from the position after `readonly`, while the
          // attribute marker still allows parseCompositeTypeElementTailing to open the array node
          // before it.
          if (tailResult.get() != null) {
            typeMarker.drop();
            typeMarker = tailResult.get();
          }
        }
        else {
          // On failure the tokens are rewound to before `readonly`, which is then read as a type
          // name or predicate.
          tailResult.get().drop();
          attributesMarker.get().rollbackTo();
          attributesMarker.set(null);
          typeFlag = this.parseTypePredicateOrScalarType();
        }
      }
      else {
        typeFlag = this.parseTypePredicateOrScalarType();
      }
    }
    else {
      typeFlag = doParseCompositeTypeElement(topLevel);
    }
    if (tailingCheck) {
      // The non-short-circuit `&` makes the suffix pass run even after a failure, which is
      // required because it is what closes or drops typeMarker.
      typeFlag = typeFlag & this.parseCompositeTypeElementTailing(typeMarker, attributesMarker.get());
    }
    else {
      // Without the suffix pass, the marker is dropped and any `[` is left for the caller.
      typeMarker.drop();
    }

    return typeFlag;
  }

  private boolean parseTupleTypeElement(Ref<PsiBuilder.Marker> attributesMarker, Ref<PsiBuilder.Marker> typeWrapper, Ref<PsiBuilder.Marker> tailResult) {
    // Sets up the nodes for the `readonly [...]` case; on failure the marker from createPsi is
    // dropped and cleared, and the caller rewinds the rest.
    return createPsi(tailMarker -> {
      if (!doParseTupleType()) {
        tailMarker.get().drop();
        tailMarker.set(null);
        return false;
      }
      // When `[]` follows, as in `readonly [A][]`, the createPsi node becomes the tuple over
      // `[A]`, and the suffix pass later builds the array that starts at `readonly`.
      if (JsTokenType.isTokenSequence(this.builder, JsTokenType.LBRACKET, JsTokenType.RBRACKET)) {
        return true;
      }

      // Otherwise, as in `readonly [A, B]`, the inner markers are discarded and typeWrapper
      // becomes the tuple covering the modifier too; clearing attributesMarker stops the suffix
      // pass from using it.
      tailMarker.get().drop();
      tailMarker.set(null);
      tailResult.get().drop();
      tailResult.set(null);
      typeWrapper.get().done(TsStubElementTypes.TS_TUPLE_TYPE);
      typeWrapper.set(null);
      attributesMarker.set(null);
      return true;
    }, TsStubElementTypes.TS_TUPLE_TYPE);
  }

  protected boolean parseFunctionType(boolean topLevel) {
    // At top level, `(` followed by function-like tokens starts a function type; any other `(`,
    // such as `(A | B)[]`, is a parenthesized type wrapped as COMPOSITE_ELEMENT, and its `[]` is
    // added later by the suffix pass.
    if (topLevel && isFunctionType(0)) {
      return parseFunctionType();
    }
    else {
      return createPsi(() -> {
        builder.advanceLexer();

        boolean typeFlag = parseType();
        if (builder.getTokenType() != JsTokenType.RPAR) {
          builder.error(JsPsiBundle.message("rparenth.expected"));
          typeFlag = false;
        }
        else {
          builder.advanceLexer();
        }

        return typeFlag;
      }, JsElementType.COMPOSITE_ELEMENT);
    }
  }

  private boolean parseTypePredicateOrScalarType() {
    // Detects `x is T`, `asserts x is T` and `asserts x`; with `asserts` in front, the `is` is
    // looked for two tokens ahead instead of one.
    boolean found = this.builder.getTokenType() == JsTokenType.ASSERTS_KEYWORD;
    IElementType nextToken = this.builder.lookAhead(found ? 2 : 1);
    if (nextToken == JsTokenType.IS_KEYWORD) {
      PsiBuilder.Marker refExpr;
      PsiBuilder.Marker typeMark = this.builder.mark();
      if (found) {
        this.builder.advanceLexer();
      }
      refExpr = this.builder.mark();
      this.builder.advanceLexer();
      refExpr.done(JsElementType.REFERENCE_EXPRESSION);
      // The predicate is built only when `is` is on the same line; otherwise the whole attempt is
      // rewound and the token is parsed as a scalar type.
      if (!JsParseUtil.isNewLineBefore(this.builder)) {
        return this.parseTypePredicate(typeMark);
      }
      typeMark.rollbackTo();
    }
    else {
      // `asserts` without `is` becomes a TS_TYPE_PREDICATE made of the keyword and the following
      // token wrapped as a reference.
      if (found) {
        PsiBuilder.Marker refExpr;
        PsiBuilder.Marker predicateMark = this.builder.mark();
        this.builder.advanceLexer();
        refExpr = this.builder.mark();
        this.builder.advanceLexer();
        refExpr.done(JsElementType.REFERENCE_EXPRESSION);
        predicateMark.done(TsStubElementTypes.TS_TYPE_PREDICATE);
        return true;
      }
      if (JsParseUtil.isIdentifier(nextToken)) {
        PsiBuilder.Marker typeMark3 = this.builder.mark();
        this.builder.advanceLexer();
        typeMark3.rollbackTo();
      }
    }
    return this.parseScalarType();
  }

  private boolean parseScalarType() {
    // Built-in keywords become single-token scalar nodes; anything else goes through the
    // qualified-name path.
    if (BUILT_IN_TYPES.contains(builder.getTokenType())) {
      final PsiBuilder.Marker marker = builder.mark();
      builder.advanceLexer();
      marker.done(getScalarTypeElementType());
      return true;
    }
    else {
      return doParseScalarType();
    }
  }

  protected boolean doParseScalarType() {
    final PsiBuilder.Marker marker = builder.mark();

    boolean result = true;
    result = parseFullyQualifiedTypeName();

    // The scalar node is closed even when the name fails, so errors attach inside it.
    marker.done(getScalarTypeElementType());

    return result;
  }

  protected boolean doParseCompositeTypeElement(boolean topLevel) {
    final IElementType tokenType = builder.getTokenType();

    // The order of checks matters; for example, `this` not followed by `is` is caught before the
    // general `this` check below, so only `this is T` reaches the predicate path.
    if (tokenType == JsTokenType.LPAR) {
      return parseFunctionType(topLevel);
    }
    if (JsTokenType.LITERAL_EXPRESSION.contains(tokenType)) {
      parseLiteralType(TsStubElementTypes.TS_STRING_LITERAL_TYPE);
      return true;
    }
    if (JsTokenType.isOneOf(tokenType, JsTokenType.TRUE_KEYWORD, JsTokenType.FALSE_KEYWORD)) {
      parseLiteralType(TsStubElementTypes.TS_BOOLEAN_LITERAL_TYPE);
      return true;
    }
    // `new (...) => T`, `abstract new (...) => T` and generic signatures starting with `<` go
    // straight to the function-type parser.
    if (JsTokenType.isOneOf(tokenType, JsTokenType.NEW_KEYWORD, JsTokenType.LT)
        ||JsTokenType.isTokenSequence(
        builder, JsTokenType.ABSTRACT_KEYWORD, JsTokenType.NEW_KEYWORD
    )) {
      return parseFunctionType();
    }
    // `-1` becomes TS_NUMERIC_LITERAL_TYPE containing a PREFIX_EXPRESSION around the literal;
    // without the minus, only the literal node is nested.
    if (tokenType == JsTokenType.NUMERIC_LITERAL || JsTokenType.isTokenSequence(builder, JsTokenType.MINUS, JsTokenType.NUMERIC_LITERAL)) {
      createPsi(() -> {
        PsiBuilder.Marker prefixMarker;
        prefixMarker = null;
        if (tokenType == JsTokenType.MINUS) {
          prefixMarker = builder.mark();
          builder.advanceLexer();
        }
        createPsi(JsStubElementTypes.LITERAL_EXPRESSION);
        if (prefixMarker != null) {
          prefixMarker.done(JsElementType.PREFIX_EXPRESSION);
        }
      }, TsStubElementTypes.TS_NUMERIC_LITERAL_TYPE);
      return true;
    }
    if (tokenType == JsTokenType.LBRACKET) {
      return createPsi(() -> doParseTupleType(), TsStubElementTypes.TS_TUPLE_TYPE);
    }
    if (tokenType == JsTokenType.THIS_KEYWORD && builder.lookAhead(1) != JsTokenType.IS_KEYWORD) {
      createPsi(JsElementType.COMPOSITE_ELEMENT);
      return true;
    }
    if (tokenType == JsTokenType.THIS_KEYWORD || BUILT_IN_TYPES.contains(tokenType) || JsParseUtil.isIdentifier(tokenType)) {
      return parseTypePredicateOrScalarType();
    }
    if (tokenType == JsTokenType.IMPORT_KEYWORD) {
      createPsi(this::parseDynamicImport, getScalarTypeElementType());
      return true;
    }
    if (tokenType == JsTokenType.TYPEOF_KEYWORD) {
      // `typeof a.b` becomes TS_TYPEOF_TYPE, while `typeof import("m")` is parsed as a dynamic
      // import inside a scalar node.
      if (builder.lookAhead(1) != JsTokenType.IMPORT_KEYWORD) {
        createPsi(() -> {
          builder.advanceLexer();
          parseTypeofType();
        }, TsStubElementTypes.TS_TYPEOF_TYPE);
      }
      else {
        createPsi(() -> {
          builder.advanceLexer();
          parseDynamicImport();
        }, getScalarTypeElementType());
      }
      return true;
    }
    if (tokenType == JsTokenType.BACKQUOTE) {
      return parseStringTemplateType();
    }
    if (tokenType == JsTokenType.LBRACE) {
      // isTypeObject tells an object type apart from a mapped type such as `{ [K in T]: V }`.
      if (isTypeObject()) {
        return parseTypeObject();
      }
      else {
        return parseMappedType();
      }
    }
    // Prefix `!`, `?` and a lone `*` are handled by the private overload below.
    if (JsTokenType.isOneOf(tokenType, JsTokenType.EXCL, JsTokenType.QUEST, JsTokenType.MULT)) {
      return doParseCompositeTypeElement();
    }

    builder.error(JsPsiBundle.message("typename.expected"));

    return false;
  }

  private boolean doParseCompositeTypeElement() {
    final PsiBuilder.Marker typeMarker = builder.mark();
    final IElementType tokenType = builder.getTokenType();
    builder.advanceLexer();

    // a lone `*` is a complete type
    if (tokenType == JsTokenType.MULT) {
      // A lone `*` is a complete scalar type.
      typeMarker.done(getScalarTypeElementType());
      return true;
    }

    // The operand is parsed without its own suffix check; when it fails after `?`, everything is
    // rewound and the `?` alone becomes a scalar type, which also discards the operand's errors; a
    // failed `!` keeps its COMPOSITE_ELEMENT and returns false.
    boolean result = parseCompositeTypeElement(false, false);
    if (!result && tokenType != JsTokenType.EXCL) {
      typeMarker.rollbackTo();
      createPsi(getScalarTypeElementType());
      return true;
    }

    typeMarker.done(JsElementType.COMPOSITE_ELEMENT);

    return result;
  }

  private void parseLiteralType(@NotNull IElementType elementType) {
    // Wraps the literal expression node in the given literal-type node.
    final PsiBuilder.Marker marker = builder.mark();
    createPsi(JsStubElementTypes.LITERAL_EXPRESSION);
    marker.done(elementType);
  }

  protected boolean parseCompositeTypeElementTailing(@NotNull PsiBuilder.Marker typeMarker, @Nullable PsiBuilder.Marker attrsMarker) {
    boolean result = true;
    // Each `[` on the same line adds one suffix; after each node is closed, precede() opens the
    // next wrapper, so `string[][]` nests two TS_ARRAY_TYPE nodes, and the last preceded marker is
    // dropped at the end.
    while (JsPsiUtil.isLbracketNoNewLine(builder)) {
      builder.advanceLexer();

      // A type token after `[` means indexed access, as in `T[K]`; only the closing `]` decides
      // the result, not the parse of K.
      if (isTypeToken(builder.getTokenType(), 0)) {
        parseType();

        if (builder.getTokenType() != JsTokenType.RBRACKET) {
          builder.error(JsPsiBundle.message("rbracket.expected"));
          result = false;
          break;
        }
        builder.advanceLexer();
        typeMarker.done(TsStubElementTypes.TS_INDEXED_ACCESS_TYPE);
      }
      else {
        if (builder.getTokenType() != JsTokenType.RBRACKET) {
          builder.error(JsPsiBundle.message("rbracket.expected"));
          result = false;
          break;
        }

        builder.advanceLexer();
        // For `readonly string[][]` the inner array is closed normally, and at the last pair the
        // attribute marker's preceding marker becomes the outer TS_ARRAY_TYPE, so it covers
        // `readonly`.
        if (attrsMarker != null && !JsPsiUtil.isLbracketNoNewLine(builder)) {
          typeMarker.drop();
          // drop nested marker
          attrsMarker.precede().done(TsStubElementTypes.TS_ARRAY_TYPE);
          return true;
        }
        typeMarker.done(TsStubElementTypes.TS_ARRAY_TYPE);
      }
      typeMarker = typeMarker.precede();
    }

    typeMarker.drop();
    return result;
  }

  private boolean parseFunctionType() {
    final PsiBuilder.Marker marker = builder.mark();
    if (builder.getTokenType() == JsTokenType.ABSTRACT_KEYWORD) {
      createPsi(JsStubElementTypes.ATTRIBUTE_LIST);
    }
    // The marker starts before any `abstract` or `new`, so the TS_FUNCTION_TYPE covers them.
    JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, JsTokenType.NEW_KEYWORD);

    // The non-short-circuit `&` makes the return type run even after bad arguments, since it is
    // what closes the marker.
    return parseFunctionArgumentList() & parseFunctionReturnType(marker);
  }

  protected boolean parseFunctionReturnType(PsiBuilder.Marker marker) {
    // A missing `=>` is reported, but the return type is still parsed and the TS_FUNCTION_TYPE
    // node closed; the return type allows a conditional type.
    boolean flag = JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.EQGT, "eqgt.expected");
    flag &= parseConditionalType(true);
    marker.done(TsStubElementTypes.TS_FUNCTION_TYPE);
    return flag;
  }

  private boolean parseConditionalType(boolean incConditional) {
    // Runs parseType through JsParseUtil.runUserDataSafe with IS_CONDITIONAL_TYPE_KEY and the
    // given flag.
    return JsParseUtil.runUserDataSafe(this::parseType, this.builder, IS_CONDITIONAL_TYPE_KEY, incConditional);
  }

  protected boolean parseTypeofType() {
    if (builder.getTokenType() == JsTokenType.THIS_KEYWORD) {
      PsiBuilder.Marker mark = builder.mark();
      createPsi(JsElementType.THIS_EXPRESSION);

      // When a dot and a PRIVATE_KEYWORD token follow `this`, both are consumed, the part read so
      // far is closed as a REFERENCE_EXPRESSION, and a preceding marker is opened so the rest of
      // the qualified name can grow around it.
      if (builder.getTokenType() == JsTokenType.DOT && builder.lookAhead(1) == JsTokenType.PRIVATE_KEYWORD) {
        JsPsiUtil.advanceLexerGetTokenType(builder, 2);

        mark.done(JsElementType.REFERENCE_EXPRESSION);
        mark = mark.precede();
      }
      if (parseFullyQualifiedTypeName(false, mark)) {
        return true;
      }

      builder.error(JsPsiBundle.message("expression.expected"));
      return false;
    }
    else {
      boolean result = parseFullyQualifiedTypeName();

      if (!result) {
        builder.error(JsPsiBundle.message("expression.expected"));
        return false;
      }

      return true;
    }
  }

  protected boolean parseFunctionArgumentList() {
    return parser.getFunctionParser().parseArgumentList(false);
  }

  /**
   * Precondition: tokenType is the token at the given offset from the current position, because
   * the `-` and `(` checks look at offset + 1; a null token means end of input and returns false.
   */
  protected boolean isTypeToken(IElementType tokenType, int offset) {
    if (tokenType == null) return false;

    if (JsKeywordSets.BUILT_IN_TYPES.contains(tokenType)) return true;
    if (BUILT_IN_TYPES.contains(tokenType)) return true;

    if (JsTokenType.isOneOf(tokenType,
                           JsTokenType.AND, JsTokenType.BACKQUOTE, JsTokenType.FALSE_KEYWORD, JsTokenType.IMPORT_KEYWORD, JsTokenType.LBRACE, JsTokenType.LBRACKET,
                           JsTokenType.LT, JsTokenType.NEW_KEYWORD, JsTokenType.NUMERIC_LITERAL, JsTokenType.OR, JsTokenType.STRING_LITERAL, JsTokenType.THIS_KEYWORD,
                           JsTokenType.TRUE_KEYWORD, JsTokenType.TYPEOF_KEYWORD)) {
      return true;
    }

    if (JsTokenType.MINUS == tokenType && builder.lookAhead(offset + 1) == JsTokenType.NUMERIC_LITERAL) return true;

    if (tokenType == JsTokenType.LPAR) {
      // A `(` counts when it starts a function type, is immediately closed as in `()`, or is
      // followed by another type token, checked recursively, so `((A))` is accepted.
      if (isFunctionType(offset)) return true;

      IElementType nextTokenType = builder.lookAhead(offset + 1);
      return nextTokenType == JsTokenType.RPAR || isTypeToken(nextTokenType, offset + 1);
    }

    return JsParseUtil.isIdentifier(tokenType);
  }

  /**
   * offset is the position of `(`; end of input right after it counts as a function type, and so
   * do `(...` and `()`.
   */
  private boolean isFunctionType(int offset) {
    IElementType tokenType = builder.lookAhead(offset + 1);
    if (tokenType == null) return true;
    if (JsTokenType.isOneOf(tokenType, JsTokenType.DOT_DOT_DOT, JsTokenType.RPAR)) return true;

    // Destructuring parameters such as `({a}) =>` are confirmed by the function parser's
    // arrow-function lookahead.
    if (JsTokenType.isOneOf(tokenType, JsTokenType.LBRACE, JsTokenType.LBRACKET) && parser.getFunctionParser().lookAheadIfArrowFunction()) {
      return true;
    }
    if (!(tokenType == JsTokenType.THIS_KEYWORD || JsParseUtil.isIdentifier(tokenType))) return false;

    tokenType = builder.lookAhead(offset + 2);
    // `(x:`, `(x,`, `(x?` and `(x) =>` mean parameters; any other continuation, such as `(A)` or
    // `(A | B)`, means a parenthesized type.
    if (JsTokenType.isOneOf(tokenType, JsTokenType.COLON, JsTokenType.COMMA, JsTokenType.QUEST)) return true;
    if (tokenType == JsTokenType.RPAR && builder.lookAhead(offset + 3) == JsTokenType.EQGT) return true;

    return false;
  }


  @Override
  public boolean parseArgumentList() {
    boolean typeFlag = true;

    // Parses declared type parameters such as `<T extends U = V, K>` into TS_TYPE_PARAMETER_LIST;
    // a trailing comma as in `<T,>` is accepted.
    if (builder.getTokenType() == JsTokenType.LT) {
      final PsiBuilder.Marker typeMark = builder.mark();
      builder.advanceLexer();

      boolean nothingParsed = true;
      while (true) {
        if (builder.getTokenType() == JsTokenType.GT || builder.eof()) break;
        if (!nothingParsed) {
          // A missing comma drops the list marker and returns false, leaving the remaining tokens
          // unconsumed.
          if (!JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.COMMA, "comma.expected")) {
            typeMark.drop();
            return false;
          }

          if (builder.getTokenType() == JsTokenType.GT) {
            break;
          }
        }

        boolean nextParam = parseTypeParameter();
        typeFlag &= nextParam;
        // A failed parameter skips one token so the loop always makes progress.
        if (!nextParam) {
          builder.advanceLexer();
        }
        nothingParsed = false;
      }

      builder.advanceLexer();
      typeMark.done(TsStubElementTypes.TS_TYPE_PARAMETER_LIST);
    }

    return typeFlag;
  }

  private boolean parseTypePredicate(PsiBuilder.Marker typeMark) {
    // Consumes `is` and the predicate type, then closes the marker that began at the reference or
    // at `asserts`.
    builder.advanceLexer();

    boolean result = parseType();
    typeMark.done(TsStubElementTypes.TS_TYPE_PREDICATE);
    return result;
  }

  /**
   * Reads `T extends C = D`: the constraint is wrapped as TS_TYPE_PARAMETER_CONSTRAINT and the
   * default as COMPOSITE_ELEMENT; once the name is present, the result is true whatever the nested
   * types return.
   */
  public boolean parseTypeParameter() {
    boolean nameSkipped = false;
    if (!JsParseUtil.isIdentifier(builder.getTokenType()) && !nameSkipped) {
      builder.error(JsPsiBundle.message("identifier.expected"));
      return false;
    }

    final PsiBuilder.Marker typeParamMarker = builder.mark();
    builder.advanceLexer();
    if (builder.getTokenType() == JsTokenType.EXTENDS_KEYWORD) {
      builder.advanceLexer();
      createPsi(this::parseType, TsStubElementTypes.TS_TYPE_PARAMETER_CONSTRAINT);
    }
    if (builder.getTokenType() == JsTokenType.EQ) {
      builder.advanceLexer();
      createPsi(this::parseType, JsElementType.COMPOSITE_ELEMENT);
    }

    typeParamMarker.done(TsStubElementTypes.TS_TYPE_PARAMETER);
    return true;
  }

  public boolean parseGenericTypeParameterList() {
    if (builder.getTokenType() != JsTokenType.LT) {
      return false;
    }
    // Speculative parse: the type arguments are kept only when TsPsiUtil accepts the token after
    // them; otherwise everything from `<` is rewound and false is returned.
    final PsiBuilder.Marker mark = builder.mark();
    if (parseGenericTypeParameterList(false, true)) {
      final IElementType tokenType = builder.getTokenType();
      if (TsPsiUtil.shouldDropMarkerAfterGenericTypeParameterList(builder, tokenType)) {
        mark.drop();
        return true;
      }
    }

    mark.rollbackTo();
    return false;
  }

  /**
   * Overridable node type used for built-in keywords, qualified names, import types, `*` and a
   * lone `?`.
   */
  @NotNull protected IElementType getScalarTypeElementType() {
    return TsStubElementTypes.TS_SCALAR_TYPE;
  }
  
  @Override
  public boolean parseTypeAlias() {
    // Reads the `= Type` part of a type alias, reporting an error and consuming nothing when `=`
    // is missing.
    if (builder.getTokenType() == JsTokenType.EQ) {
      builder.advanceLexer();
      return parseType();
    }
    else {
      builder.error(JsPsiBundle.message("equal.expected"));
      return false;
    }
  }
  
  protected boolean isTypeObject() {
    // Skips an optional `+` or `-` followed by an optional `readonly`, or a lone `readonly`; for
    // `{ -readonly [K in keyof T]: T[K] }` the offsets reach `[`, `K` and `in`, so the result is
    // false and the braces are read as a mapped type, while `{ [key: string]: V }` has `:` where
    // `in` would be and stays an object type.
    int offset = 1;

    if (JsAggregateElementTypes.PLUS_MINUS_TOKENS.contains(builder.lookAhead(offset))) {
      offset++;
      if (builder.lookAhead(offset) == JsTokenType.READONLY_KEYWORD) {
        offset++;
      }
    }
    else if (builder.lookAhead(offset) == JsTokenType.READONLY_KEYWORD) {
      offset++;
    }

    return builder.lookAhead(offset) != JsTokenType.LBRACKET || !JsParseUtil.isIdentifier(builder.lookAhead(offset + 1)) ||
           builder.lookAhead(offset + 2) != JsTokenType.IN_KEYWORD;
  }

  public boolean parseTypeObject() {
    if (builder.getTokenType() == JsTokenType.LBRACE) {
      final PsiBuilder.Marker objTypePs = builder.mark();
      final IElementType beginToken = builder.getTokenType();
      builder.advanceLexer();

      while (true) {
        if (builder.getTokenType() == JsTokenType.RBRACE) break;
        // Hitting end of input or another `{` where a member should start reports the missing
        // brace, closes TS_TYPE_OBJECT and returns false.
        if (builder.eof() || builder.getTokenType() == beginToken) {
          builder.error(JsPsiBundle.message("rbrace.missing"));
          objTypePs.done(TsStubElementTypes.TS_TYPE_OBJECT);
          return false;
        }

        parseTypeObjectMember();
      }

      builder.advanceLexer();
      objTypePs.done(TsStubElementTypes.TS_TYPE_OBJECT);
      return true;
    }
    else {
      builder.error(JsPsiBundle.message("lbrace.expected"));
      return false;
    }
  }

  protected boolean parseTypeObjectMember() {
    final PsiBuilder.Marker memberMarker = builder.mark();
    // Modifiers are parsed before the member kind is chosen, so `readonly` can prefix any member.
    parseTypeObjectMemberModifiers();

    boolean result;
    if (JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(builder.getTokenType())
        || (JsAggregateElementTypes.GET_SET_KEYWORDS.contains(builder.getTokenType()) &&
            JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(builder.lookAhead(1)))) {
      // `get x` or `set x` puts the accessor keyword into an ATTRIBUTE_LIST before the property
      // name is parsed.
      if (JsAggregateElementTypes.GET_SET_KEYWORDS.contains(builder.getTokenType()) &&
          JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(builder.lookAhead(1))) {
        createPsi(JsStubElementTypes.ATTRIBUTE_LIST);
      }

      parser.getExpressionParser().doParsePropertyName(builder.getTokenType());
      result = parseTypeObjectMember(memberMarker);
    }
    else if (JsAggregateElementTypes.LPAR_LT_TOKENS.contains(builder.getTokenType()) ||
             (builder.getTokenType() == JsTokenType.NEW_KEYWORD && JsAggregateElementTypes.LPAR_LT_TOKENS.contains(builder.lookAhead(1)))) {
      result = parseFunctionSignature(memberMarker);
    }
    else if (builder.getTokenType() == JsTokenType.LBRACKET) {
      // `[k: T]` is an index signature; any other bracket, such as `[Symbol.iterator]`, is a
      // computed property name.
      if (JsParseUtil.isIdentifier(builder.lookAhead(1)) && builder.lookAhead(2) == JsTokenType.COLON) {
        result = parseObjectTypeIndexSignature(memberMarker);
      }
      else {
        parser.getExpressionParser().parsePropertyName();
        result = parseTypeObjectMember(memberMarker);
      }
    }
    else {
      builder.error(JsPsiBundle.message("type.member.expected"));

      // A nameless member starting with `:` or `?` is still parsed as a field, so its type is
      // read; any other stray token is skipped with the marker dropped.
      if (JsTokenType.isOneOf(builder.getTokenType(), JsTokenType.COLON, JsTokenType.QUEST)) {
        parseTypeObjectMember(memberMarker);
      }
      else {
        builder.advanceLexer();
        memberMarker.drop();
      }

      result = false;
    }

    // Members are separated by `;`, `,` or a line break; otherwise an error is reported but
    // parsing goes on.
    if (!JsParseUtil.tryPassTokenType(builder, JsTokenType.SEMICOLON)
        && !JsParseUtil.tryPassTokenType(builder, JsTokenType.COMMA)
        && !JsParseUtil.isNewLineBefore(builder)) {
      builder.error(JsPsiBundle.message("newline.or.semicolon.expected"));
    }

    return result;
  }

  private boolean parseFunctionSignature(PsiBuilder.Marker memberMarker) {
    // Optional `new`, then the parameters, then an optional `: ReturnType`; the member marker is
    // closed as COMPOSITE_ELEMENT even when a part fails.
    JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, JsTokenType.NEW_KEYWORD);
    boolean result = parseFunctionArgumentList();
    if (builder.getTokenType() == JsTokenType.COLON) {
      if (!doParseType()) {
        result = false;
      }
    }

    JsPsiUtil.doneWithDefaultWhitespacesBinders(memberMarker, JsElementType.COMPOSITE_ELEMENT);
    return result;
  }

  private void parseTypeObjectMemberModifiers() {
    // Only `readonly` is accepted as a modifier here; the predicate returns false at end of input,
    // at a token on a new line, and at `(`, `,`, `;`, `:` or `?`.
    parser.getClassParser().parseModifiers(new JsModifiers.Single(JsTokenType.READONLY_KEYWORD), psiBuilder -> {
      IElementType tokenType = psiBuilder.getTokenType();
      return tokenType != null
             && JsTokenType.isNoneOf(tokenType, JsTokenType.LPAR, JsTokenType.COMMA, JsTokenType.SEMICOLON, JsTokenType.COLON, JsTokenType.QUEST)
             && !JsParseUtil.isNewLineBefore(psiBuilder);
    });
  }

  public boolean parseTypeObjectMember(PsiBuilder.Marker memberMarker) {
    // A `?` makes the member optional; if `(` or `<` follows, the member is a method signature,
    // otherwise a field whose `: Type` may be missing, as in `{ a; }`.
    JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, JsTokenType.QUEST);
    if (JsAggregateElementTypes.LPAR_LT_TOKENS.contains(builder.getTokenType())) {
      parseFunctionSignature(memberMarker);
      return true;
    }

    if (builder.getTokenType() == JsTokenType.COLON) {
      doParseType();
    }
    JsPsiUtil.doneWithDefaultWhitespacesBinders(memberMarker, TsStubElementTypes.TS_OBJECT_TYPE_FIELD);
    return true;
  }

  @Override
  public boolean parseGenericTypeParameterList(boolean newLineSkipped, boolean topLevel) {
    boolean typeFlag = true;

    // A `<` on a new line is not treated as type arguments unless the caller says the line break
    // was already skipped. In top-level mode any error rewinds the whole list and returns false;
    // otherwise errors are reported and the partial TS_GENERIC_TYPE_VARIABLE_LIST is kept.
    if ((builder.getTokenType() == JsTokenType.LT) && (newLineSkipped || !JsParseUtil.isNewLineBefore(builder))) {
      final PsiBuilder.Marker typeMark = builder.mark();
      builder.advanceLexer();

      boolean first = true;
      while (!builder.eof() && builder.getTokenType() != JsTokenType.GT) {
        if (!first) {
          if (!JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.COMMA, "comma.expected")) {
            if (topLevel) {
              typeMark.rollbackTo();
            } else {
              typeMark.drop();
            }
            return false;
          }

          if (builder.getTokenType() == JsTokenType.GT) {
            builder.error(JsPsiBundle.message("type.expected"));
            break;
          }
        }
        // An empty slot, as in `<,A>` or `<A,,B>`, reports a missing type; the next iteration
        // consumes the comma, so progress is guaranteed.
        if (builder.getTokenType() == JsTokenType.COMMA) {
          if (first) {
            first = false;
          }
          builder.error(JsPsiBundle.message("type.expected"));
          continue;
        }

        // A named argument `X = T` is wrapped as COMPOSITE_ELEMENT around the name, `=` and type.
        if (JsParseUtil.isIdentifier(builder.getTokenType()) && builder.lookAhead(1) == JsTokenType.EQ) {
          typeFlag &= createPsi(() -> {
            JsPsiUtil.advanceLexerGetTokenType(builder, 2);
            return parseType();
          }, JsElementType.COMPOSITE_ELEMENT);
        }
        else {
          typeFlag &= parseType();
        }
        if (!typeFlag && topLevel) {
          typeMark.rollbackTo();
          return false;
        }
        first = false;
      }

      if (builder.getTokenType() != JsTokenType.GT) {
        if (topLevel) {
          typeMark.rollbackTo();
          return false;
        }
        else {
          builder.error(JsPsiBundle.message("gt.expected"));
        }
      }
      else {
        builder.advanceLexer();
      }
      typeMark.done(TsStubElementTypes.TS_GENERIC_TYPE_VARIABLE_LIST);
    }

    return typeFlag;
  }

  protected boolean doParseTupleType() {
    // Precondition: the current token is `[`, which is consumed without a check.
    builder.advanceLexer();

    boolean result = true;
    boolean afterElement = false; // pass comma
    while (!builder.eof() && builder.getTokenType() != JsTokenType.RBRACKET) {
      // expect ","
      if (afterElement && !JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.COMMA, "comma.or.rbracket.expected")) {
        result = false;
        break;
      }

      // In `[A,,B]` the first comma is taken as the separator, the second is reported once, and
      // any further commas are skipped.
      if (builder.getTokenType() == JsTokenType.COMMA) {
        builder.error(JsPsiBundle.message("typename.expected"));
        // skip repeated commas
        while (builder.getTokenType() == JsTokenType.COMMA) {
          builder.advanceLexer();
        }
      }
      // trailing comma - expect right bracket
      if (builder.getTokenType() == JsTokenType.RBRACKET) {
        break;
      }
      if (!parseTupleTypeElement()) {
        result = false;
        break;
      }

      // else - parse next iteration
      afterElement = true;
    }

    if (!JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACKET, "rbracket.expected")) {
      result = false;
    }

    return result;
  }

  private boolean parseTupleTypeElement() {
    final PsiBuilder.Marker typeMark = builder.mark();

    // Handles `...T`, named elements such as `x: T` and `y?: T`, and the optional suffix `T?`,
    // which is not applied after a spread.
    final boolean spreadType = builder.getTokenType() == JsTokenType.DOT_DOT_DOT;
    if (spreadType) builder.advanceLexer();

    // named tuple elements.
    if (JsParseUtil.isIdentifierName(builder.getTokenType()) && isTypeToken(builder.getTokenType(), 0)
        && (builder.lookAhead(1) == JsTokenType.COLON ||
            (builder.lookAhead(1) == JsTokenType.QUEST && builder.lookAhead(2) == JsTokenType.COLON))) {
      builder.advanceLexer();

      if (builder.getTokenType() == JsTokenType.QUEST) {
        builder.advanceLexer();
      }

      // skip the colon
      builder.advanceLexer();

      if (!parseType()) {
        typeMark.drop();
        return false;
      }
    }
    else if (!parseType()) {
      typeMark.drop();
      return false;
    }
    else if (builder.getTokenType() == JsTokenType.QUEST && !spreadType) builder.advanceLexer();

    typeMark.done(TsStubElementTypes.TS_TUPLE_TYPE_ELEMENT);
    return true;
  }

  private boolean parseStringTemplateType() {
    return createPsi(passedMark -> {
      // Consumes the opening backquote, then reads string parts and `${ Type }` placeholders until
      // the closing backquote; for `` `id-${number}` `` the type inside the braces is parsed by
      // parseType.
      builder.advanceLexer();
      boolean empty = true;
      while (true) {
        final IElementType tokenType = builder.getTokenType();
        if (tokenType == JsTokenType.BACKQUOTE) {
          JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.BACKQUOTE, "backquote.missing");

          return true;
        }

        // At end of input the node is closed here and cleared from the reference so it is not
        // closed again; the result is true only if at least one part was read.
        if (builder.eof()) {
          builder.error(JsPsiBundle.message("backquote.missing"));
          passedMark.get().done(JsElementType.COMPOSITE_ELEMENT);
          passedMark.set(null);

          return !empty;
        }

        if (JsTokenType.isOneOf(tokenType, JsTokenType.DOLLAR, JsTokenType.STRING_TEMPLATE_PART)) {
          builder.advanceLexer();

          if (builder.getTokenType() == JsTokenType.LBRACE && tokenType == JsTokenType.DOLLAR) {
            // `${ type }` placeholder
            builder.advanceLexer();

            if (!parseType()) {
              builder.error(JsPsiBundle.message("type.name.expected"));
            }

            JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACE, "rbrace.expected");
          }
        } else {
          // Any unexpected token is reported and skipped, so the loop always advances.
          builder.error(JsPsiBundle.message("backquote.missing"));
          builder.advanceLexer();
        }
        empty = false;
      }
    }, JsElementType.COMPOSITE_ELEMENT);
  }

  public boolean parseMappedType() {
    return createPsi(() -> {
      if (!JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.LBRACE, "lbrace.expected")) return false;

      // Accepts `+readonly`, `-readonly` or `readonly` before the bracket; after a `+` or `-`,
      // `readonly` is required.
      IElementType sign = builder.getTokenType();
      if (JsTokenType.isOneOf(sign, JsAggregateElementTypes.PLUS_MINUS_TOKENS, JsTokenType.READONLY_KEYWORD)) builder.advanceLexer();

      if ((JsTokenType.isNoneOf(sign, JsAggregateElementTypes.PLUS_MINUS_TOKENS) ||
           JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.READONLY_KEYWORD, "readonly.expected")) &&
          JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.LBRACKET, "lbracket.expected") &&
          doParseMappedType() &&
          JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACKET, "rbracket.expected")) {

        sign = builder.getTokenType();
        // After `]`, accepts `?`, `+?` or `-?`, so `{ -readonly [K in keyof T]-?: T[K] }` is read
        // in full; the value type and the `;` or line break are optional, and the closing brace is
        // required.
        if (JsTokenType.isOneOf(sign, JsAggregateElementTypes.PLUS_MINUS_TOKENS, JsTokenType.QUEST)) builder.advanceLexer();

        if (JsTokenType.isNoneOf(sign, JsAggregateElementTypes.PLUS_MINUS_TOKENS) || JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.QUEST, "question.expected")) {
          doParseType();

          JsParseUtil.tryPassSemicolonOrNewLine(builder);
          return JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACE, "rbrace.expected");
        }
      }

      return false;
    }, JsElementType.COMPOSITE_ELEMENT);
  }

  protected boolean doParseMappedType() {
    // Reads `K in T` or `K in T as N` into a COMPOSITE_ELEMENT; without a leading identifier
    // nothing is consumed and the marker is dropped.
    PsiBuilder.Marker compElMarker = builder.mark();
    if (JsParseUtil.isIdentifier(builder.getTokenType())) {
      builder.advanceLexer();

      if (JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.IN_KEYWORD, "in.expected")) {
        boolean resultFlag = parseType();

        if (builder.getTokenType() == JsTokenType.AS_KEYWORD) {
          builder.advanceLexer();
          resultFlag &= parseType();
        }
        compElMarker.done(JsElementType.COMPOSITE_ELEMENT);

        return resultFlag;
      }
    }
    compElMarker.drop();

    return false;
  }

  public boolean parseObjectTypeIndexSignature(PsiBuilder.Marker memberMarker) {
    // Consumes `[`; from parseTypeObjectMember an identifier followed by `:` is already guaranteed
    // here, so empty is false and no exception is thrown.
    builder.advanceLexer();
    boolean empty = builder.lookAhead(1) != JsTokenType.COLON;
    if (!JsParseUtil.isIdentifier(builder.getTokenType()) && !empty) {
      throw JsUtil.unsupportedOperationException();
    }

    // The parameter is parsed by the function parser with IS_EMPTY_METHOD_KEY passed as empty,
    // through the same user-data helper.
    boolean result = JsParseUtil.runUserDataSafe(() -> parser.getFunctionParser().parseArgument(builder.mark()), builder, JsFunctionParser.IS_EMPTY_METHOD_KEY, empty);
    if (builder.getTokenType() != JsTokenType.RBRACKET) {
      builder.error(JsPsiBundle.message("rbracket.expected"));
    } else {
      builder.advanceLexer();
      // The value type after `]` is parsed by the reference parser; the member is closed as
      // COMPOSITE_ELEMENT even when `]` is missing.
      if (builder.getTokenType() == JsTokenType.COLON && !parser.getReferenceParser().doParseType()) {
        result = false;
      }
    }

    JsPsiUtil.doneWithDefaultWhitespacesBinders(memberMarker, JsElementType.COMPOSITE_ELEMENT);
    return result;
  }

  private void parseDynamicImport() {
    // Precondition: the current token is `import`; a left-hand-side expression parser over the
    // same builder reads `import(...)`, then any `.A.B` tail is attached as a qualified name, with
    // an error reported if that fails.
    final PsiBuilder.Marker dynamicMarker = builder.mark();

    JsExpressionParser.JsExpressionLeftHandSideParser expressionParser =
      JsExpressionParser.JsExpressionLeftHandSideParser.builder()
        .expressionParser(parser.getExpressionParser())
        .builder(builder)
        .build();

    expressionParser.parseDynamicImport();
    if (parseFullyQualifiedTypeName(false, dynamicMarker)) {
      return;
    }

    builder.error(JsPsiBundle.message("expression.expected"));
  }
}
