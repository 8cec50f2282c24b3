/*
 * Builds the IntelliJ formatter's block tree for TypeScript source. Every non-whitespace child AST
 * node becomes another TsBlock, and it carries a wrap and an alignment chosen from its parent's
 * TsFormatContext. Indentation, the attributes for a newly typed child, and the spacing between
 * siblings are all decided by classifying nodes through TsFormatContext and JsFormatContext and
 * reading the common and TypeScript-specific code style settings. Spacing is a long ordered chain
 * of rules in which the first match returns, with TsSpacingBuilder's default rules as the last
 * resort. One CodeStyleSettings object is handed down unchanged from parent to children.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.lexer.JsTokenType;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TsBlock extends AbstractBlock {
  /**
   * Built per block from the same settings. It supplies the line-break, space and type-specific
   * Spacing values that getSpacing returns.
   */
  private final TsSpacingBuilder spacing;
  private final CodeStyleSettings settings;
  private final CommonCodeStyleSettings commonSettings;
  /**
   * TypeScript-only options read here: object-type wrapping, union wrapping and union alignment.
   */
  private final TsCodeStyleSettings tsSettings;

  /**
   * Resolves the language-level common settings and the custom TypeScript settings from one
   * CodeStyleSettings. Children receive that same object, so the whole tree reads one
   * configuration.
   */
  TsBlock(@NotNull ASTNode node, @Nullable Wrap wrap,
          @Nullable Alignment alignment, @NotNull CodeStyleSettings settings) {
    super(node, wrap, alignment);
    this.settings = settings;
    this.commonSettings = settings.getCommonSettings(TsLanguage.INSTANCE);
    this.spacing = new TsSpacingBuilder(settings);
    this.tsSettings = settings.getCustomSettings(TsCodeStyleSettings.class);
  }

  /**
   * The wrap and the alignment are created once per parent, so every non-delimiter child shares
   * the same instances. Sharing one Alignment is what lines union members up in a column, and
   * sharing one chop-down Wrap makes them split together.
   */
  @Override
  protected List<Block> buildChildren() {
    List<Block> result = new ArrayList<>();
    TsFormatContext context = TsFormatContext.of(myNode);
    Wrap sharedWrap = wrapFor(context);
    Alignment sharedAlignment = alignmentFor(context);
    for (ASTNode child = myNode.getFirstChildNode(); child != null; child =
        child.getTreeNext()) {
      // Whitespace nodes become no block. The gaps they held are decided afterwards by getSpacing.
      if (child.getElementType() == TokenType.WHITE_SPACE) {
        continue;
      }
      // Delimiters get no alignment, so brackets, commas and angle tokens never join the operands'
      // column.
      result.add(new TsBlock(child, wrapForChild(child, context, sharedWrap),
          isDelimiter(child) ? null : sharedAlignment, settings));
    }
    return result;
  }

  /**
   * Only object types and union or intersection types get a shared wrap. Type parameter and
   * argument lists, like every other context, map to 0, which is the platform's DO_NOT_WRAP value,
   * and so give null.
   */
  private @Nullable Wrap wrapFor(@NotNull TsFormatContext context) {
    int value = switch (context) {
      case TYPE_PARAMETER_LIST, TYPE_ARGUMENT_LIST -> 0;
      case OBJECT_TYPE -> tsSettings.OBJECT_TYPES_WRAP;
      case UNION_TYPE, INTERSECTION_TYPE -> tsSettings.UNION_TYPES_WRAP;
      default -> 0;
    };
    return value == CommonCodeStyleSettings.DO_NOT_WRAP ? null : createWrap(
        value);
  }

  private @Nullable Wrap wrapForChild(@NotNull ASTNode child,
                                      @NotNull TsFormatContext context,
                                      @Nullable Wrap sharedWrap) {
    // Nodes inside a generic list are never wrapped. This check runs first, so it also overrides
    // the operator branch below.
    if (TsFormatContext.isInsideGenericList(child)) {
      return null;
    }
    // Each PIPE, OR or AND token gets a fresh Wrap of its own, built from UNION_TYPES_WRAP, but
    // only when the parent is a union or intersection type. Anywhere else these tokens carry no
    // wrap.
    if (child.getElementType() == JsTokenType.PIPE
        || child.getElementType() == JsTokenType.OR
        || child.getElementType() == JsTokenType.AND) {
      return context == TsFormatContext.UNION_TYPE
          || context == TsFormatContext.INTERSECTION_TYPE ? createWrap(
          tsSettings.UNION_TYPES_WRAP) : null;
    }
    // Remaining children take the parent's shared wrap unless they are delimiters, so the shared
    // wrap never applies at a comma or a bracket.
    return isDelimiter(child) ? null : sharedWrap;
  }

  /**
   * A new Alignment is created per union or intersection parent, and only when ALIGN_UNION_TYPES
   * is set. For any other context the result is null.
   */
  private @Nullable Alignment alignmentFor(@NotNull TsFormatContext context) {
    return tsSettings.ALIGN_UNION_TYPES && (context == TsFormatContext.UNION_TYPE
        || context == TsFormatContext.INTERSECTION_TYPE) ? Alignment.createAlignment() : null;
  }

  /**
   * Maps an int wrap setting to a WrapType. WRAP_ALWAYS gives ALWAYS. A value with the
   * WRAP_ON_EVERY_ITEM bit set, such as the chop-down setting, gives CHOP_DOWN_IF_LONG. Anything
   * else, for example WRAP_AS_NEEDED, gives NORMAL. The true flag lets the first element wrap too.
   */
  private @NotNull Wrap createWrap(int setting) {
    if (setting == CommonCodeStyleSettings.WRAP_ALWAYS) {
      return Wrap.createWrap(WrapType.ALWAYS, true);
    }
    return Wrap.createWrap(
        (setting & CommonCodeStyleSettings.WRAP_ON_EVERY_ITEM) != 0 ?
            WrapType.CHOP_DOWN_IF_LONG : WrapType.NORMAL, true);
  }

  /**
   * Parentheses, brackets, braces, commas, semicolons and the LT and GT tokens count as
   * delimiters. Delimiters are kept out of the shared wrap and the shared alignment.
   */
  private static boolean isDelimiter(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    return type == JsTokenType.LPAR
        || type == JsTokenType.RPAR
        || type == JsTokenType.LBRACKET
        || type == JsTokenType.RBRACKET
        || type == JsTokenType.LBRACE
        || type == JsTokenType.RBRACE
        || type == JsTokenType.COMMA
        || type == JsTokenType.SEMICOLON
        || type == JsTokenType.LT
        || type == JsTokenType.GT;
  }

  @Override
  public boolean isLeaf() {
    // A node with no children at all is a leaf. This is where the recursion started in
    // buildChildren stops.
    return myNode.getFirstChildNode() == null;
  }

  /**
   * Gives the indent relative to the parent block. The checks run in a fixed order and the first
   * match returns, so the "none" cases near the top override the container rules further down.
   */
  @Override
  public Indent getIndent() {
    TsFormatContext parent = TsFormatContext.parentOf(myNode);
    // Direct children of a class or interface that are not a field, function or property stay at
    // the parent's indent.
    if (TsFormatContext.isDirectChildOfClassOrInterface(myNode) && !isClassMember(
        JsFormatContext.of(myNode))) {
      return Indent.getNoneIndent();
    }
    // Opening and closing tokens stay at the parent's column, so a brace lines up with the
    // construct that owns it.
    if (TsFormatContext.isOpening(myNode)) {
      return Indent.getNoneIndent();
    }
    if (TsFormatContext.isClosing(myNode)) {
      return Indent.getNoneIndent();
    }
    // An object type placed directly in an interface or class body gets no indent of its own. This
    // check runs before the container rule below, which would otherwise give it a normal indent.
    if (TsFormatContext.of(myNode) == TsFormatContext.OBJECT_TYPE && (
        parent == TsFormatContext.INTERFACE_BODY
            || parent == TsFormatContext.CLASS_BODY)) {
      return Indent.getNoneIndent();
    }
    JsFormatContext jsParent = JsFormatContext.parentOf(myNode);
    // Switch children depend on INDENT_CASE_FROM_SWITCH, so getSwitchChildIndent handles them.
    if (jsParent == JsFormatContext.SWITCH_STATEMENT) {
      return getSwitchChildIndent();
    }
    // Inside a case label, statement-like nodes are indented once. Every other child of the label
    // stays level with it.
    if (jsParent == JsFormatContext.CASE_LABEL) {
      return JsFormatContext.isStatementLike(JsFormatContext.of(myNode))
          ? Indent.getNormalIndent()
          : Indent.getNoneIndent();
    }
    // Members of code blocks, class, interface and enum bodies, object types and JSX get one
    // normal indent. The exception is the children of an inline type object, which stay at the
    // parent's indent.
    if (parent == TsFormatContext.CODE_BLOCK
        || parent == TsFormatContext.CLASS_BODY
        || parent == TsFormatContext.INTERFACE_BODY
        || parent == TsFormatContext.ENUM_BODY
        || parent == TsFormatContext.OBJECT_TYPE
        || parent == TsFormatContext.JSX) {
      if (parent == TsFormatContext.OBJECT_TYPE
          && myNode.getTreeParent() != null
          && TsFormatContext.isInlineTypeObject(myNode.getTreeParent())) {
        return Indent.getNoneIndent();
      }
      return Indent.getNormalIndent();
    }
    if (jsParent == JsFormatContext.OBJECT_LITERAL) {
      return Indent.getNormalIndent();
    }
    // Entries of type parameter lists, type argument lists and tuples that reach this point get a
    // continuation indent rather than a normal one.
    if (parent == TsFormatContext.TYPE_PARAMETER_LIST
        || parent == TsFormatContext.TYPE_ARGUMENT_LIST
        || parent == TsFormatContext.TUPLE_TYPE) {
      return Indent.getContinuationIndent();
    }
    return Indent.getNoneIndent();
  }

  /**
   * The first significant child of the switch and its braces get no indent. Case labels follow
   * INDENT_CASE_FROM_SWITCH. A node that comes after a case label gets a normal indent, and that
   * indent is relative to the direct parent when labels are indented.
   */
  private @NotNull Indent getSwitchChildIndent() {
    if (JsFormatContext.isFirstSignificantChild(myNode)
        || JsFormatContext.isOpeningBrace(myNode)
        || JsFormatContext.isClosingBrace(myNode)) {
      return Indent.getNoneIndent();
    }
    JsFormatContext context = JsFormatContext.of(myNode);
    if (context == JsFormatContext.CASE_LABEL) {
      return commonSettings.INDENT_CASE_FROM_SWITCH ? Indent.getNormalIndent()
          : Indent.getNoneIndent();
    }
    if (JsFormatContext.hasCaseLabelBefore(myNode)) {
      return commonSettings.INDENT_CASE_FROM_SWITCH ? Indent.getNormalIndent(true)
          : Indent.getNormalIndent();
    }
    // Any other switch child gets one normal indent.
    return Indent.getNormalIndent();
  }

  /**
   * Gives the indent for a child typed at newChildIndex, for example after pressing Enter inside
   * this block. It mirrors the container rules of getIndent, so a new line starts where an
   * existing child would sit. No alignment is given.
   */
  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    TsFormatContext context = TsFormatContext.of(myNode);
    if (context == TsFormatContext.TYPE_PARAMETER_LIST
        || context == TsFormatContext.TYPE_ARGUMENT_LIST
        || context == TsFormatContext.TUPLE_TYPE) {
      return new ChildAttributes(Indent.getContinuationIndent(), null);
    }
    if (JsFormatContext.of(myNode) == JsFormatContext.SWITCH_STATEMENT) {
      // In a switch a new line starts at the case-label level, so it follows
      // INDENT_CASE_FROM_SWITCH.
      return new ChildAttributes(
          commonSettings.INDENT_CASE_FROM_SWITCH ? Indent.getNormalIndent()
              : Indent.getNoneIndent(), null);
    }
    if (context == TsFormatContext.CODE_BLOCK
        || context == TsFormatContext.CLASS_BODY
        || context == TsFormatContext.INTERFACE_BODY
        || context == TsFormatContext.ENUM_BODY
        || context == TsFormatContext.OBJECT_TYPE) {
      // Inline type objects again stay at the parent's indent, matching getIndent.
      if (context == TsFormatContext.OBJECT_TYPE
          && TsFormatContext.isInlineTypeObject(myNode)) {
        return new ChildAttributes(Indent.getNoneIndent(), null);
      }
      return new ChildAttributes(Indent.getNormalIndent(), null);
    }
    if (JsFormatContext.of(myNode) == JsFormatContext.OBJECT_LITERAL) {
      return new ChildAttributes(Indent.getNormalIndent(), null);
    }
    return new ChildAttributes(Indent.getNoneIndent(), null);
  }

  /**
   * Chooses the spacing between two adjacent children of this block. The rules are tried top to
   * bottom and the first match returns, so a pair that fits several rules is settled by the
   * earlier one, and reordering the rules changes the output. If either neighbour is not a
   * TsBlock, null is returned.
   */
  @Override
  public @Nullable Spacing getSpacing(@Nullable Block child1,
                                      @NotNull Block child2) {
    if (!(child1 instanceof TsBlock) || !(child2 instanceof TsBlock)) {
      return null;
    }
    IElementType leftType = ((TsBlock) child1).myNode.getElementType();
    IElementType rightType = ((TsBlock) child2).myNode.getElementType();
    TsFormatContext rightContext = TsFormatContext.of(((TsBlock) child2).myNode);
    TsFormatContext leftContext = TsFormatContext.of(((TsBlock) child1).myNode);
    JsFormatContext rightJsContext = JsFormatContext.of(((TsBlock) child2).myNode);
    JsFormatContext leftJsContext = JsFormatContext.of(((TsBlock) child1).myNode);
    JsFormatContext containerContext = JsFormatContext.of(myNode);
    // Two declarations where at least one is a class body get blankLinesAroundClass blank lines.
    // lineBreaks counts line breaks, so n blank lines become n + 1 breaks; for example, 1 blank
    // line gives 2 breaks.
    if ((isClassContext(leftJsContext, leftContext)
        || isClassContext(rightJsContext, rightContext))
        && isDeclarationContext(leftJsContext, leftContext)
        && isDeclarationContext(rightJsContext, rightContext)) {
      return spacing.lineBreaks(spacing.blankLinesAroundClass() + 1);
    }
    // Leaving or entering a run of import/export statements adds the after-imports or
    // before-imports blank lines. A pair of two imports falls through to the later rules.
    if (leftContext == TsFormatContext.IMPORT_EXPORT
        && rightContext != TsFormatContext.IMPORT_EXPORT) {
      return spacing.lineBreaks(spacing.blankLinesAfterImports() + 1);
    }
    if (rightContext == TsFormatContext.IMPORT_EXPORT
        && leftContext != TsFormatContext.IMPORT_EXPORT) {
      return spacing.lineBreaks(spacing.blankLinesBeforeImports() + 1);
    }
    // Before an opening parenthesis or a parameter or argument list, the left node decides the
    // spacing. If spacingBeforeLeftParenthesis returns null, the later rules still run.
    if (rightType == JsTokenType.LPAR || rightJsContext == JsFormatContext.PARAMETER_LIST || rightJsContext == JsFormatContext.ARGUMENT_LIST) {
      Spacing spacingBeforeParenthesis = spacingBeforeLeftParenthesis(
          ((TsBlock) child1).myNode);
      if (spacingBeforeParenthesis != null) {
        return spacingBeforeParenthesis;
      }
    }
    // Spacing just inside parentheses. This runs before the bracket and brace rules.
    if (leftType == JsTokenType.LPAR || rightType == JsTokenType.RPAR) {
      return spacingInsideParentheses(((TsBlock) child1).myNode,
          ((TsBlock) child2).myNode);
    }
    if (leftType == JsTokenType.LBRACKET || rightType == JsTokenType.RBRACKET) {
      return spacingInsideBrackets(((TsBlock) child1).myNode,
          ((TsBlock) child2).myNode);
    }
    // A code block, a class body, or an interface body that is not directly in the file gets
    // brace-style handling: either a line break or the configured single space.
    if (rightJsContext == JsFormatContext.CODE_BLOCK
        || rightJsContext == JsFormatContext.CLASS_BODY
        || (rightContext == TsFormatContext.INTERFACE_BODY
        && TsFormatContext.of(myNode) != TsFormatContext.FILE)) {
      return spacingBeforeCodeBlock(((TsBlock) child1).myNode,
          ((TsBlock) child2).myNode);
    }
    // A plain left brace whose parent is a class, interface or enum body, or a switch, uses the
    // class or switch brace setting. Any other brace falls through.
    if (rightType == JsTokenType.LBRACE) {
      Spacing spacingBeforeBrace = spacingBeforeLeftBrace(((TsBlock) child2).myNode);
      if (spacingBeforeBrace != null) {
        return spacingBeforeBrace;
      }
    }
    // After a code block, the keywords else, while, catch and finally use their own space
    // settings. For example, "} else" is governed by SPACE_BEFORE_ELSE_KEYWORD.
    if (leftJsContext == JsFormatContext.CODE_BLOCK) {
      Spacing spacingAfterCodeBlock = spacingAfterCodeBlock(((TsBlock) child2).myNode,
          rightJsContext);
      if (spacingAfterCodeBlock != null) {
        return spacingAfterCodeBlock;
      }
    }
    if (leftJsContext == JsFormatContext.CATCH_SECTION
        && rightType == JsTokenType.FINALLY_KEYWORD) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_FINALLY_KEYWORD);
    }
    // Two adjacent type members are separated by the interface-method blank lines if either one is
    // a method, and by the interface-field blank lines otherwise.
    if (TsFormatContext.of(((TsBlock) child1).myNode) == TsFormatContext.TYPE_MEMBER
        && TsFormatContext.of(((TsBlock) child2).myNode) == TsFormatContext.TYPE_MEMBER) {
      int blankLines = TsFormatContext.isMethodTypeMember(((TsBlock) child1).myNode)
          || TsFormatContext.isMethodTypeMember(((TsBlock) child2).myNode)
          ? spacing.blankLinesAroundInterfaceMethod()
          : spacing.blankLinesAroundInterfaceField();
      return spacing.lineBreaks(blankLines + 1);
    }
    // For class members directly in a class body, the method blank lines apply when either side is
    // a function, and the field blank lines apply otherwise.
    if (containerContext == JsFormatContext.CLASS_BODY
        && isClassMember(leftJsContext) && isClassMember(rightJsContext)) {
      int blankLines =
          leftJsContext == JsFormatContext.FUNCTION || rightJsContext == JsFormatContext.FUNCTION
              ? spacing.blankLinesAroundMethod() : spacing.blankLinesAroundField();
      return spacing.lineBreaks(blankLines + 1);
    }
    // Function declarations next to other declarations, outside class bodies, get
    // blankLinesAroundFunction blank lines.
    if ((leftJsContext == JsFormatContext.FUNCTION
        || rightJsContext == JsFormatContext.FUNCTION)
        && containerContext != JsFormatContext.CLASS_BODY
        && isDeclarationContext(leftJsContext, leftContext)
        && isDeclarationContext(rightJsContext, rightContext)) {
      return spacing.lineBreaks(spacing.blankLinesAroundFunction() + 1);
    }
    // generic is true when either side is inside a generic list or the right side opens one. It
    // switches the later rules to the generic spacing variants.
    boolean generic = TsFormatContext.isInsideGenericList(((TsBlock) child1).myNode)
        || TsFormatContext.isInsideGenericList(((TsBlock) child2).myNode)
        || rightContext == TsFormatContext.TYPE_PARAMETER_LIST
        || rightContext == TsFormatContext.TYPE_ARGUMENT_LIST;
    // The extends keyword gets one space on each side, for example "T extends U". Inside generics
    // the generic one-space variant is used.
    if (leftType == JsTokenType.EXTENDS_KEYWORD
        || rightType == JsTokenType.EXTENDS_KEYWORD) {
      return generic ? spacing.genericOneSpace() : spacing.oneSpace();
    }
    // No space goes before a type parameter or argument list, so the result reads like Map<K, V>.
    if (rightContext == TsFormatContext.TYPE_PARAMETER_LIST
        || rightContext == TsFormatContext.TYPE_ARGUMENT_LIST) {
      return spacing.genericNoSpaces();
    }
    // At an angle bracket on a generic boundary, only an EQ or assignment operator on the right
    // gets one space. Every other neighbour touches the bracket.
    if (generic && (leftType == JsTokenType.LT
        || leftType == JsTokenType.GT
        || rightType == JsTokenType.LT
        || rightType == JsTokenType.GT)
        && (TsFormatContext.isGenericBoundary(((TsBlock) child1).myNode)
        || TsFormatContext.isGenericBoundary(((TsBlock) child2).myNode))) {
      return rightType == JsTokenType.EQ || JsTokenType.ASSIGNMENT_OPS_SET
          .contains(rightType) ? spacing.genericOneSpace() : spacing.genericNoSpaces();
    }
    // Commas inside generics follow the comma settings, but through the generic spacing variant.
    if (generic && rightType == JsTokenType.COMMA) {
      return spacing.genericSpaces(commonSettings.SPACE_BEFORE_COMMA);
    }
    if (generic && leftType == JsTokenType.COMMA) {
      return spacing.genericSpaces(commonSettings.SPACE_AFTER_COMMA);
    }
    // Assignment operators inside generics, such as a type parameter default written as "T =
    // string", get one space.
    if (generic && (leftType == JsTokenType.EQ
        || rightType == JsTokenType.EQ
        || JsTokenType.ASSIGNMENT_OPS_SET.contains(leftType)
        || JsTokenType.ASSIGNMENT_OPS_SET.contains(rightType))) {
      return spacing.genericOneSpace();
    }
    if (leftType == JsTokenType.SEMICOLON
        && rightContext == TsFormatContext.TYPE_MEMBER) {
      // After the semicolon that ends a type member, previousSignificant finds the member before
      // that semicolon, so a method on either side selects the method blank lines.
      ASTNode previousMember = TsFormatContext.previousSignificant(((TsBlock) child1).myNode);
      int blankLines = previousMember != null
          && TsFormatContext.isMethodTypeMember(previousMember)
          || TsFormatContext.isMethodTypeMember(((TsBlock) child2).myNode)
          ? spacing.blankLinesAroundInterfaceMethod()
          : spacing.blankLinesAroundInterfaceField();
      return spacing.lineBreaks(blankLines + 1);
    }
    // Semicolons in a for header stay on the line with SPACE_AFTER_SEMICOLON. This must come
    // before the general semicolon rule below, which forces a line break.
    if (leftType == JsTokenType.SEMICOLON
        && JsFormatContext.isForHeaderSemicolon(((TsBlock) child1).myNode)) {
      return spacing.spaces(commonSettings.SPACE_AFTER_SEMICOLON);
    }
    // When OBJECT_TYPES_WRAP is WRAP_ALWAYS, every gap inside a non-empty object type becomes a
    // line break.
    if (isAlwaysWrappedObjectTypePair(((TsBlock) child1).myNode,
        ((TsBlock) child2).myNode)) {
      return spacing.lineBreak();
    }
    // Any other semicolon ends the line.
    if (leftType == JsTokenType.SEMICOLON) {
      return spacing.lineBreak();
    }
    if (rightType == JsTokenType.SEMICOLON) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_SEMICOLON);
    }
    if (rightType == JsTokenType.COMMA) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_COMMA);
    }
    // The union spacing applies around union and intersection operators.
    if (TsFormatContext.isUnionOrIntersectionOperator(((TsBlock) child1).myNode)
        || TsFormatContext.isUnionOrIntersectionOperator(
        ((TsBlock) child2).myNode)) {
      return spacing.withinUnionType();
    }
    // The ternary ? and : are handled before the colon rule below, so they use the ternary
    // settings rather than the type or object colon spacing.
    Spacing ternarySpacing = spacingInTernaryExpression(((TsBlock) child1).myNode,
        ((TsBlock) child2).myNode);
    if (ternarySpacing != null) {
      return ternarySpacing;
    }
    if (leftType == JsTokenType.AS_KEYWORD
        || rightType == JsTokenType.AS_KEYWORD) {
      return spacing.oneSpace();
    }
    if (leftType == JsTokenType.COLON || rightType == JsTokenType.COLON) {
      // The colon itself is classified, whichever side it is on. Type annotation colons get the
      // type-colon spacing, and all other colons get the plain colon spacing.
      ASTNode colon = rightType == JsTokenType.COLON ? ((TsBlock) child2).myNode
          : ((TsBlock) child1).myNode;
      if (TsFormatContext.isTypeAnnotationColon(colon)) {
        return rightType == JsTokenType.COLON ? spacing.beforeTypeColon()
            : spacing.afterTypeColon();
      }
      return rightType == JsTokenType.COLON ? spacing.beforeColon()
          : spacing.afterColon();
    }
    if (TsFormatContext.isTypeAssertionBoundary(((TsBlock) child1).myNode)
        || TsFormatContext.isTypeAssertionBoundary(((TsBlock) child2).myNode)) {
      return spacing.withinTypeAssertion();
    }
    // Remaining LT and GT tokens touch their neighbours when they bound a generic. Otherwise the
    // builder's default rules decide.
    if (leftType == JsTokenType.LT
        || leftType == JsTokenType.GT
        || rightType == JsTokenType.LT
        || rightType == JsTokenType.GT) {
      return TsFormatContext.isGenericBoundary(((TsBlock) child1).myNode)
          || TsFormatContext.isGenericBoundary(((TsBlock) child2).myNode)
          ? spacing.noSpaces()
          : spacing.getSpacing(this, child1, child2);
    }
    // Spacing just inside braces. An empty pair uses spacingInsideBraces. Type objects use the
    // object-type spacing. Braces whose parent is a code block, class body or switch break the
    // line. All others use spacingInsideBraces.
    if (leftType == JsTokenType.LBRACE || rightType == JsTokenType.RBRACE) {
      ASTNode owner = leftType == JsTokenType.LBRACE ? ((TsBlock) child1).myNode
          : ((TsBlock) child2).myNode;
      if (JsFormatContext.isEmptyBracedPair(((TsBlock) child1).myNode,
          ((TsBlock) child2).myNode)) {
        return spacingInsideBraces(owner);
      }
      if (TsFormatContext.isTypeObject(owner)) {
        return spacing.insideObjectType();
      }
      JsFormatContext braceParent = JsFormatContext.parentOf(owner);
      if (isLineBreakBracedContext(braceParent)) {
        return spacing.lineBreak();
      }
      return spacingInsideBraces(owner);
    }
    // Among top-level file children, a node whose first leaf is GTGTEQ or GTGTGTEQ gets no space
    // before it. Every other top-level pair is put on separate lines by the next rule.
    if (TsFormatContext.parentOf(((TsBlock) child1).myNode) == TsFormatContext.FILE
        && startsWithGreaterThanAssignment(((TsBlock) child2).myNode)) {
      return spacing.genericNoSpaces();
    }
    if (TsFormatContext.parentOf(((TsBlock) child1).myNode) == TsFormatContext.FILE) {
      return spacing.lineBreak();
    }
    return spacing.getSpacing(this, child1, child2);
  }

  /**
   * Returns null outside a conditional expression, and also for tokens other than QUEST and COLON,
   * so getSpacing can carry on with its later rules.
   */
  private @Nullable Spacing spacingInTernaryExpression(@NotNull ASTNode left,
                                                       @NotNull ASTNode right) {
    IElementType leftType = left.getElementType();
    IElementType rightType = right.getElementType();
    boolean inConditional = JsFormatContext.isInsideConditionalExpression(left)
        || JsFormatContext.isInsideConditionalExpression(right);
    if (!inConditional) {
      return null;
    }
    if (rightType == JsTokenType.QUEST) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_QUEST);
    }
    if (leftType == JsTokenType.QUEST) {
      return spacing.spaces(commonSettings.SPACE_AFTER_QUEST);
    }
    if (rightType == JsTokenType.COLON) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_COLON);
    }
    if (leftType == JsTokenType.COLON) {
      return spacing.spaces(commonSettings.SPACE_AFTER_COLON);
    }
    return null;
  }

  /**
   * The node that holds the parenthesis decides which SPACE_WITHIN setting applies. A missing
   * parent maps to UNKNOWN and so to the general parentheses setting.
   */
  private @NotNull Spacing spacingInsideParentheses(@NotNull ASTNode left,
                                                    @NotNull ASTNode right) {
    ASTNode parent = left.getElementType() == JsTokenType.LPAR
        ? left.getTreeParent() : right.getTreeParent();
    JsFormatContext parentContext = parent == null ? JsFormatContext.UNKNOWN
        : JsFormatContext.of(parent);
    return switch (parentContext) {
      case PARAMETER_LIST -> spacing.spaces(
          commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
      case ARGUMENT_LIST -> spacing.spaces(
          commonSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES);
      case IF_STATEMENT -> spacing.spaces(
          commonSettings.SPACE_WITHIN_IF_PARENTHESES);
      case FOR_STATEMENT -> spacing.spaces(
          commonSettings.SPACE_WITHIN_FOR_PARENTHESES);
      case LOOP_STATEMENT -> spacing.spaces(
          commonSettings.SPACE_WITHIN_WHILE_PARENTHESES);
      case CATCH_SECTION -> spacing.spaces(
          commonSettings.SPACE_WITHIN_CATCH_PARENTHESES);
      case SWITCH_STATEMENT -> spacing.spaces(
          commonSettings.SPACE_WITHIN_SWITCH_PARENTHESES);
      default -> spacing.spaces(commonSettings.SPACE_WITHIN_PARENTHESES);
    };
  }

  /**
   * Only brackets whose parent is an array literal take SPACE_WITHIN_BRACKETS. All other brackets
   * get no spaces.
   */
  private @NotNull Spacing spacingInsideBrackets(@NotNull ASTNode left,
                                                 @NotNull ASTNode right) {
    ASTNode parent = left.getElementType() == JsTokenType.LBRACKET
        ? left.getTreeParent() : right.getTreeParent();
    JsFormatContext parentContext = parent == null ? JsFormatContext.UNKNOWN
        : JsFormatContext.of(parent);
    return parentContext == JsFormatContext.ARRAY_LITERAL
        ? spacing.spaces(commonSettings.SPACE_WITHIN_BRACKETS)
        : spacing.noSpaces();
  }

  /**
   * Type object braces use the object-type spacing. Object literal braces use SPACE_WITHIN_BRACES.
   * Any other brace gets no spaces.
   */
  private @NotNull Spacing spacingInsideBraces(@NotNull ASTNode brace) {
    if (TsFormatContext.isTypeObject(brace)) {
      return spacing.insideObjectType();
    }
    return JsFormatContext.parentOf(brace) == JsFormatContext.OBJECT_LITERAL
        ? spacing.spaces(commonSettings.SPACE_WITHIN_BRACES)
        : spacing.noSpaces();
  }

  /**
   * The order of checks matters. Statement keywords come first. Then, if the node or its parent is
   * a function, the method-declaration setting applies. Then expressions or unknown nodes are
   * treated as call sites. Anything else returns null.
   */
  private @Nullable Spacing spacingBeforeLeftParenthesis(@NotNull ASTNode left) {
    IElementType leftType = left.getElementType();
    if (leftType == JsTokenType.IF_KEYWORD) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_IF_PARENTHESES);
    }
    if (leftType == JsTokenType.FOR_KEYWORD) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_FOR_PARENTHESES);
    }
    if (leftType == JsTokenType.WHILE_KEYWORD) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_WHILE_PARENTHESES);
    }
    if (leftType == JsTokenType.SWITCH_KEYWORD) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_SWITCH_PARENTHESES);
    }
    if (leftType == JsTokenType.CATCH_KEYWORD) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_CATCH_PARENTHESES);
    }
    JsFormatContext leftContext = JsFormatContext.of(left);
    JsFormatContext parentContext = JsFormatContext.parentOf(left);
    if (leftContext == JsFormatContext.FUNCTION
        || parentContext == JsFormatContext.FUNCTION) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
    }
    if (leftContext == JsFormatContext.EXPRESSION
        || leftContext == JsFormatContext.UNKNOWN) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES);
    }
    return null;
  }

  /**
   * Gives the space before a keyword or catch section that follows a code block. Anything else
   * returns null so the caller's later rules decide.
   */
  private @Nullable Spacing spacingAfterCodeBlock(@NotNull ASTNode right,
                                                  @NotNull JsFormatContext rightContext) {
    IElementType rightType = right.getElementType();
    if (rightType == JsTokenType.ELSE_KEYWORD) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_ELSE_KEYWORD);
    }
    if (rightType == JsTokenType.WHILE_KEYWORD) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_WHILE_KEYWORD);
    }
    if (rightType == JsTokenType.CATCH_KEYWORD
        || rightContext == JsFormatContext.CATCH_SECTION) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_CATCH_KEYWORD);
    }
    if (rightType == JsTokenType.FINALLY_KEYWORD) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_FINALLY_KEYWORD);
    }
    return null;
  }

  /**
   * The brace's parent decides. A null parent, or a parent other than a class, interface or enum
   * body or a switch, returns null.
   */
  private @Nullable Spacing spacingBeforeLeftBrace(@NotNull ASTNode brace) {
    ASTNode parent = brace.getTreeParent();
    if (parent == null) {
      return null;
    }
    JsFormatContext jsParent = JsFormatContext.of(parent);
    TsFormatContext tsParent = TsFormatContext.of(parent);
    if (jsParent == JsFormatContext.CLASS_BODY
        || tsParent == TsFormatContext.INTERFACE_BODY
        || tsParent == TsFormatContext.ENUM_BODY) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_CLASS_LBRACE);
    }
    if (jsParent == JsFormatContext.SWITCH_STATEMENT) {
      return spacing.spaces(commonSettings.SPACE_BEFORE_SWITCH_LBRACE);
    }
    return null;
  }

  /**
   * True only when OBJECT_TYPES_WRAP is WRAP_ALWAYS and this block is an object type. In that case
   * it is true between a brace and a member, and between two type members. An empty {} pair is
   * false, so it keeps the inside-brace spacing.
   */
  private boolean isAlwaysWrappedObjectTypePair(@NotNull ASTNode left,
                                                @NotNull ASTNode right) {
    if (tsSettings.OBJECT_TYPES_WRAP != CommonCodeStyleSettings.WRAP_ALWAYS
        || TsFormatContext.of(myNode) != TsFormatContext.OBJECT_TYPE) {
      return false;
    }
    IElementType leftType = left.getElementType();
    IElementType rightType = right.getElementType();
    if (leftType == JsTokenType.LBRACE) {
      return rightType != JsTokenType.RBRACE;
    }
    if (rightType == JsTokenType.RBRACE) {
      return leftType != JsTokenType.LBRACE;
    }
    return TsFormatContext.of(left) == TsFormatContext.TYPE_MEMBER
        && TsFormatContext.of(right) == TsFormatContext.TYPE_MEMBER;
  }

  /**
   * END_OF_LINE and NEXT_LINE_IF_WRAPPED keep the brace on the same line with the configured
   * single space. Every other style returns a line break.
   */
  private @NotNull Spacing spacingBeforeCodeBlock(@NotNull ASTNode left,
                                                  @NotNull ASTNode right) {
    int style = braceStyle(right);
    if (style != CommonCodeStyleSettings.END_OF_LINE
        && style != CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED) {
      return spacing.lineBreak();
    }
    return spacing.spaces(spaceBeforeBrace(left, right));
  }

  /**
   * Class and interface bodies use CLASS_BRACE_STYLE. Blocks whose parent is a function use
   * METHOD_BRACE_STYLE. Everything else uses BRACE_STYLE.
   */
  private int braceStyle(@NotNull ASTNode block) {
    JsFormatContext jsContext = JsFormatContext.of(block);
    if (jsContext == JsFormatContext.CLASS_BODY
        || TsFormatContext.of(block) == TsFormatContext.INTERFACE_BODY) {
      return commonSettings.CLASS_BRACE_STYLE;
    }
    return JsFormatContext.parentOf(block) == JsFormatContext.FUNCTION
        ? commonSettings.METHOD_BRACE_STYLE : commonSettings.BRACE_STYLE;
  }

  /**
   * A keyword on the left takes precedence: else, do and finally have their own settings.
   * Otherwise the parent of the right block chooses. Interface bodies fall back to the class
   * setting, and anything unmatched falls back to the method setting.
   */
  private boolean spaceBeforeBrace(@NotNull ASTNode left,
                                   @NotNull ASTNode right) {
    IElementType leftType = left.getElementType();
    if (leftType == JsTokenType.ELSE_KEYWORD) {
      return commonSettings.SPACE_BEFORE_ELSE_LBRACE;
    }
    if (leftType == JsTokenType.DO_KEYWORD) {
      return commonSettings.SPACE_BEFORE_DO_LBRACE;
    }
    if (leftType == JsTokenType.FINALLY_KEYWORD) {
      return commonSettings.SPACE_BEFORE_FINALLY_LBRACE;
    }
    return switch (JsFormatContext.parentOf(right)) {
      case IF_STATEMENT -> commonSettings.SPACE_BEFORE_IF_LBRACE;
      case FOR_STATEMENT -> commonSettings.SPACE_BEFORE_FOR_LBRACE;
      case LOOP_STATEMENT -> commonSettings.SPACE_BEFORE_WHILE_LBRACE;
      case CATCH_SECTION -> commonSettings.SPACE_BEFORE_CATCH_LBRACE;
      case SWITCH_STATEMENT -> commonSettings.SPACE_BEFORE_SWITCH_LBRACE;
      case CLASS_BODY -> commonSettings.SPACE_BEFORE_CLASS_LBRACE;
      case FUNCTION -> commonSettings.SPACE_BEFORE_METHOD_LBRACE;
      case TRY_STATEMENT -> commonSettings.SPACE_BEFORE_TRY_LBRACE;
      default -> TsFormatContext.of(right) == TsFormatContext.INTERFACE_BODY
          ? commonSettings.SPACE_BEFORE_CLASS_LBRACE
          : commonSettings.SPACE_BEFORE_METHOD_LBRACE;
    };
  }

  /**
   * These are the parents whose braces always get a line break inside.
   */
  private static boolean isLineBreakBracedContext(@NotNull JsFormatContext context) {
    return context == JsFormatContext.CODE_BLOCK
        || context == JsFormatContext.CLASS_BODY
        || context == JsFormatContext.SWITCH_STATEMENT;
  }

  /**
   * Fields, functions and properties count as class members for indent and blank-line rules.
   */
  private static boolean isClassMember(@NotNull JsFormatContext context) {
    return context == JsFormatContext.FIELD || context == JsFormatContext.FUNCTION
        || context == JsFormatContext.PROPERTY;
  }

  private static boolean isClassContext(@NotNull JsFormatContext jsContext,
                                        @NotNull TsFormatContext tsContext) {
    return jsContext == JsFormatContext.CLASS_BODY || tsContext == TsFormatContext.CLASS_BODY;
  }

  /**
   * Statement-like nodes and top-level declaration kinds count as declarations for the blank-line
   * rules around classes and functions.
   */
  private static boolean isDeclarationContext(@NotNull JsFormatContext jsContext,
                                              @NotNull TsFormatContext tsContext) {
    return JsFormatContext.isStatementLike(jsContext)
        || jsContext == JsFormatContext.CLASS_BODY
        || tsContext == TsFormatContext.CLASS_BODY
        || tsContext == TsFormatContext.INTERFACE_BODY
        || tsContext == TsFormatContext.ENUM_BODY
        || tsContext == TsFormatContext.FUNCTION
        || tsContext == TsFormatContext.VARIABLE_DECLARATION
        || tsContext == TsFormatContext.TYPE_ALIAS
        || tsContext == TsFormatContext.IMPORT_EXPORT
        || tsContext == TsFormatContext.STATEMENT;
  }

  /**
   * True when the first non-whitespace leaf under the node is a GTGTEQ or GTGTGTEQ token.
   */
  private static boolean startsWithGreaterThanAssignment(@NotNull ASTNode node) {
    ASTNode first = firstSignificantLeaf(node);
    return first != null && (first.getElementType() == JsTokenType.GTGTEQ
        || first.getElementType() == JsTokenType.GTGTGTEQ);
  }

  /**
   * Descends through the first non-whitespace child at each level until it reaches a node without
   * children. It returns null when the node has no children, or when a level holds only
   * whitespace.
   */
  private static @Nullable ASTNode firstSignificantLeaf(@NotNull ASTNode node) {
    ASTNode first = node.getFirstChildNode();
    while (first != null && first.getElementType() == TokenType.WHITE_SPACE) {
      first = first.getTreeNext();
    }
    if (first == null) {
      return null;
    }
    return first.getFirstChildNode() == null ? first : firstSignificantLeaf(first);
  }
}
