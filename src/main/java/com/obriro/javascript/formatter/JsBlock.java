/*
 * Builds the formatter block tree for JavaScript source. Each block wraps one AST node and turns
 * its non-whitespace children into child blocks, picking wrap and alignment from the node's
 * JsFormatContext and from the common and JavaScript code style settings. For each pair of
 * neighbouring children, getSpacing first tries an ordered chain of context rules in
 * getContextualSpacing, and falls back to the shared JsSpacingBuilder when no rule returns a
 * value. getIndent decides a block's own indent, mostly from its parent's context.
 * getChildAttributes gives the indent for a child inserted at a new position. Every block in one
 * tree shares the same spacing builder and settings, which buildChildren passes down.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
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
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * AbstractBlock calls buildChildren lazily and caches the list. Each child built here is again a
 * JsBlock, so the same rules apply at every depth of the tree.
 */
final class JsBlock extends AbstractBlock {

  /**
   * The same instance is handed to every child block. It answers the spacing questions that
   * getContextualSpacing leaves open, and supplies the numeric spacing values those rules use.
   */
  private final JsSpacingBuilder spacingBuilder;
  private final CodeStyleSettings settings;
  /**
   * Derived from settings once per block, so the many checks below read plain fields instead of
   * looking up the JavaScript language view on each call.
   */
  private final CommonCodeStyleSettings commonSettings;
  private final JsCodeStyleSettings jsSettings;

  JsBlock(@NotNull ASTNode node,
          @Nullable Wrap wrap,
          @Nullable Alignment alignment,
          @NotNull JsSpacingBuilder spacingBuilder,
          @NotNull CodeStyleSettings settings) {
    super(node, wrap, alignment);
    this.spacingBuilder = spacingBuilder;
    this.settings = settings;
    this.commonSettings = settings.getCommonSettings(JsLanguage.INSTANCE);
    this.jsSettings = settings.getCustomSettings(JsCodeStyleSettings.class);
  }

  @Override
  protected List<Block> buildChildren() {
    // The container wrap and alignment are created once, before the loop. Every child that
    // receives them then shares one object: for a shared Wrap the children break together, and for
    // a shared Alignment they line up in one column. Creating them inside the loop would give each
    // child its own object, and nothing would line up.
    List<Block> result = new ArrayList<>();
    JsFormatContext context = JsFormatContext.of(myNode);
    Wrap sharedParentWrap = createWrapForContainer(context, myNode);
    Alignment sharedAlignment = createAlignmentForContainer(context, myNode);

    ASTNode child = myNode.getFirstChildNode();
    while (child != null) {
      IElementType type = child.getElementType();
      // Whitespace never becomes a block, because spacing between blocks comes from getSpacing.
      // Comments and every other token do become blocks.
      if (type != TokenType.WHITE_SPACE) {
        Wrap wrap = wrapForChild(child, context, sharedParentWrap);
        Alignment alignment = alignmentForChild(child, context, sharedAlignment);
        result.add(new JsBlock(child, wrap, alignment, spacingBuilder, settings));
      }
      child = child.getTreeNext();
    }
    return result;
  }

  /**
   * Checks run in a fixed order and the first match wins. First come the paren-on-next-line
   * settings for parameter and argument lists. Then the extends keyword, then the parens of a
   * parenthesized expression. After that, brackets and commas get no wrap, other children take the
   * container's shared wrap, and a chained-call dot gets its own wrap. The wraps built for the
   * paren rules are new objects per child, so they never group with siblings.
   */
  @Nullable
  private Wrap wrapForChild(@NotNull ASTNode child, @NotNull JsFormatContext context, @Nullable Wrap sharedParentWrap) {
    // The new line after an opening paren goes before what follows the paren, unless that is the
    // closing paren of an empty list.
    ASTNode previous = TreeUtil.skipWhitespaceAndComments(child.getTreePrev(), false);
    // previous is null when child is the first significant child, which makes afterLpar false. For
    // f() the RPAR follows the LPAR directly, so it is excluded here.
    boolean afterLpar = previous != null && previous.getElementType() == JsTokenType.LPAR && child.getElementType() != JsTokenType.RPAR;
    if (context == JsFormatContext.PARAMETER_LIST && commonSettings.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE && afterLpar
        || context == JsFormatContext.ARGUMENT_LIST && commonSettings.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE && afterLpar) {
      // The second argument true makes the wrap apply to the first element as well. This forces
      // a line break after the paren whenever the setting is on.
      return Wrap.createWrap(WrapType.ALWAYS, true);
    }
    // Each closing paren of a parameter or argument list gets a forced break whenever the matching
    // RPAR-on-next-line setting is on. This does not depend on whether the list is empty.
    if (context == JsFormatContext.PARAMETER_LIST && commonSettings.METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE && child.getElementType() == JsTokenType.RPAR
        || context == JsFormatContext.ARGUMENT_LIST && commonSettings.CALL_PARAMETERS_RPAREN_ON_NEXT_LINE && child.getElementType() == JsTokenType.RPAR) {
      return Wrap.createWrap(WrapType.ALWAYS, true);
    }
    // Only the keyword itself gets this wrap, built from the wrap setting through createWrap. The
    // types after it are handled by the container rules.
    if (child.getElementType() == JsTokenType.EXTENDS_KEYWORD && commonSettings.EXTENDS_KEYWORD_WRAP != CommonCodeStyleSettings.DO_NOT_WRAP) {
      return createWrap(commonSettings.EXTENDS_KEYWORD_WRAP);
    }
    // Same forced break as for lists, but for the first token after "(" in a parenthesized
    // expression.
    if (afterLpar && myNode.getElementType() == JsElementType.PARENTH_EXPRESSION
        && commonSettings.PARENTHESES_EXPRESSION_LPAREN_WRAP) {
      return Wrap.createWrap(WrapType.ALWAYS, true);
    }
    if (child.getElementType() == JsTokenType.RPAR && myNode.getElementType() == JsElementType.PARENTH_EXPRESSION
        && commonSettings.PARENTHESES_EXPRESSION_RPAREN_WRAP) {
      return Wrap.createWrap(WrapType.ALWAYS, true);
    }
    // Returning null here, before the shared wrap is handed out, keeps brackets and commas from
    // breaking with the items. Only the content items of a container share its wrap.
    if (isDelimiter(child) || child.getElementType() == JsTokenType.COMMA) {
      return null;
    }
    // A container wrap takes precedence. A dot that is a direct child of a container with a wrap
    // setting uses that wrap, not the chained-call rule below.
    if (sharedParentWrap != null) {
      return sharedParentWrap;
    }
    // Both conditions must hold: the dot-on-new-line setting is on and the chain wrap is not
    // DO_NOT_WRAP. Otherwise a dot gets no wrap.
    if (child.getElementType() == JsTokenType.DOT && jsSettings.CHAINED_CALL_DOT_ON_NEW_LINE && commonSettings.METHOD_CALL_CHAIN_WRAP != CommonCodeStyleSettings.DO_NOT_WRAP) {
      return createWrap(commonSettings.METHOD_CALL_CHAIN_WRAP);
    }
    return null;
  }

  @Nullable
  private Alignment alignmentForChild(@NotNull ASTNode child, @NotNull JsFormatContext context, @Nullable Alignment sharedAlignment) {
    if (isDelimiter(child) || child.getElementType() == JsTokenType.COMMA) {
      return null;
    }
    return sharedAlignment;
  }

  @Nullable
  private Wrap createWrapForContainer(@NotNull JsFormatContext context, @NotNull ASTNode node) {
    int wrapSetting = wrapSetting(context, node);
    return wrapSetting == CommonCodeStyleSettings.DO_NOT_WRAP ? null : createWrap(wrapSetting);
  }

  @Nullable
  private Alignment createAlignmentForContainer(@NotNull JsFormatContext context, @NotNull ASTNode node) {
    boolean enabled = switch (context) {
      case PARAMETER_LIST -> commonSettings.ALIGN_MULTILINE_PARAMETERS;
      case ARGUMENT_LIST -> commonSettings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS;
      case FOR_STATEMENT -> commonSettings.ALIGN_MULTILINE_FOR;
      case CONDITIONAL_EXPRESSION -> commonSettings.ALIGN_MULTILINE_TERNARY_OPERATION;
      case OBJECT_LITERAL -> jsSettings.ALIGN_OBJECT_PROPERTIES != JsCodeStyleSettings.DO_NOT_ALIGN;
      case IMPORT_EXPORT -> jsSettings.ALIGN_IMPORTS;
      case VARIABLE_DECLARATION -> jsSettings.ALIGN_VAR_STATEMENTS != JsCodeStyleSettings.DO_NOT_ALIGN;
      // Every context without its own arm lands here, apart from UNKNOWN. Since && binds tighter
      // than ||, it enables alignment in two cases. One is a binary expression node in EXPRESSION
      // context with binary alignment on. The other is any node whose type name contains EXTENDS
      // or IMPLEMENTS, with extends-list alignment on.
      default -> context == JsFormatContext.EXPRESSION && myNode.getElementType() == JsElementType.BINARY_EXPRESSION && commonSettings.ALIGN_MULTILINE_BINARY_OPERATION
          || (myNode.getElementType().toString().contains("EXTENDS") || myNode.getElementType().toString().contains("IMPLEMENTS")) && commonSettings.ALIGN_MULTILINE_EXTENDS_LIST;
      // A node whose context is UNKNOWN aligns only when its type name contains NAMED_IMPORT and
      // import alignment is on.
      case UNKNOWN -> myNode.getElementType().toString().contains("NAMED_IMPORT") && jsSettings.ALIGN_IMPORTS;
    };
    return enabled ? Alignment.createAlignment() : null;
  }

  /**
   * Contexts are tested first, then element types, and the first match wins. For example, a node
   * in PARAMETER_LIST context returns METHOD_PARAMETERS_WRAP. An assignment expression with no
   * listed context returns ASSIGNMENT_WRAP. A node that matches nothing returns DO_NOT_WRAP, which
   * makes createWrapForContainer return null.
   */
  private int wrapSetting(@NotNull JsFormatContext context, @NotNull ASTNode node) {
    if (context == JsFormatContext.PARAMETER_LIST) {
      return commonSettings.METHOD_PARAMETERS_WRAP;
    }
    if (context == JsFormatContext.ARGUMENT_LIST) {
      return commonSettings.CALL_PARAMETERS_WRAP;
    }
    if (context == JsFormatContext.ARRAY_LITERAL) {
      return commonSettings.ARRAY_INITIALIZER_WRAP;
    }
    if (context == JsFormatContext.OBJECT_LITERAL) {
      return jsSettings.OBJECT_LITERAL_WRAP;
    }
    if (context == JsFormatContext.CONDITIONAL_EXPRESSION) {
      return commonSettings.TERNARY_OPERATION_WRAP;
    }
    if (context == JsFormatContext.FOR_STATEMENT) {
      return commonSettings.FOR_STATEMENT_WRAP;
    }
    if (context == JsFormatContext.VARIABLE_DECLARATION) {
      return jsSettings.VAR_DECLARATION_WRAP;
    }
    if (node.getElementType() == JsElementType.ASSIGNMENT_EXPRESSION) {
      return commonSettings.ASSIGNMENT_WRAP;
    }
    // Matches the exact stub type, or any element type whose debug name contains NAMED_IMPORT.
    if (node.getElementType() == JsStubElementTypes.NAMED_IMPORTS || node.getElementType().toString().contains("NAMED_IMPORT")) {
      return jsSettings.IMPORTS_WRAP;
    }
    if (node.getElementType() == JsElementType.BINARY_EXPRESSION) {
      return commonSettings.BINARY_OPERATION_WRAP;
    }
    if (node.getElementType() == JsElementType.CONDITIONAL_EXPRESSION) {
      return commonSettings.TERNARY_OPERATION_WRAP;
    }
    // The type's toString text is matched, so any element type whose name contains EXTENDS or
    // IMPLEMENTS uses the extends-list wrap setting.
    String type = node.getElementType().toString();
    if (type.contains("EXTENDS") || type.contains("IMPLEMENTS")) {
      return commonSettings.EXTENDS_LIST_WRAP;
    }
    return CommonCodeStyleSettings.DO_NOT_WRAP;
  }

  @NotNull
  private Wrap createWrap(int wrapSetting) {
    return Wrap.createWrap((wrapSetting & CommonCodeStyleSettings.WRAP_ON_EVERY_ITEM) != 0 ? WrapType.CHOP_DOWN_IF_LONG : WrapType.NORMAL, true);
  }

  /**
   * The six bracket tokens (paren, bracket and brace, opening and closing) are the only
   * delimiters. They never receive wrap or alignment from buildChildren.
   */
  private static boolean isDelimiter(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    return type == JsTokenType.LPAR || type == JsTokenType.RPAR
        || type == JsTokenType.LBRACKET || type == JsTokenType.RBRACKET
        || type == JsTokenType.LBRACE || type == JsTokenType.RBRACE;
  }

  @Override
  public Indent getIndent() {
    if (JsFormatContext.hasFileParent(myNode) || JsFormatContext.isTopLevel(myNode)) {
      return Indent.getNoneIndent(); // only top-level nodes
    }
    // The check holds when the comment starts the file or the leaf just before it ends with a
    // newline. In both cases nothing precedes the comment on its line.
    if (myNode.getElementType() == JsTokenType.END_OF_LINE_COMMENT && spacingBuilder.lineCommentAtFirstColumn()
        && (myNode.getStartOffset() == 0 || TreeUtil.prevLeaf(myNode).getText().endsWith("\n"))) {
      // Absolute none keeps a comment that starts at column zero there, regardless of the enclosing indent.
      return Indent.getAbsoluteNoneIndent();
    }
    // Gives the block node itself a normal indent, so in the shifted styles its braces and
    // contents sit one level right of the statement that owns it.
    if ((JsFormatContext.of(myNode) == JsFormatContext.CODE_BLOCK || JsFormatContext.of(myNode) == JsFormatContext.CLASS_BODY) && isShiftedBraceStyle(myNode)) {
      return Indent.getNormalIndent(); // only with shifted braces style
    }
    // Tested before the parent-context rules. Otherwise a closing brace of a code block would get
    // the normal indent from the CODE_BLOCK rule below, which excludes only opening braces.
    if (JsFormatContext.isClosingBrace(myNode)) {
      return Indent.getNoneIndent();
    }
    JsFormatContext parentContext = JsFormatContext.parentOf(myNode);
    // For example, the if keyword of an if statement stays at the statement's own column.
    if (JsFormatContext.isStatementLike(parentContext) && JsFormatContext.isFirstSignificantChild(myNode)) {
      return Indent.getNoneIndent(); // first child of a statement
    }
    if (parentContext == JsFormatContext.CLASS_BODY) {
      // Children before the opening brace, such as the name or extends clause, stay at the class's
      // column. Children after it are indented one level.
      return JsFormatContext.hasOpeningBraceBefore(myNode) ? Indent.getNormalIndent() : Indent.getNoneIndent(); // class members
    }
    if (parentContext == JsFormatContext.FUNCTION && !JsFormatContext.hasOpeningBraceBefore(myNode)) {
      return Indent.getNoneIndent(); // function children outside the body
    }
    if (parentContext == JsFormatContext.SWITCH_STATEMENT) {
      return getSwitchChildIndent();
    }
    if (parentContext == JsFormatContext.CASE_LABEL) {
      return JsFormatContext.isStatementLike(JsFormatContext.of(myNode)) ? Indent.getNormalIndent() : Indent.getNoneIndent(); // statements in case
    }
    if (parentContext == JsFormatContext.PARAMETER_LIST || parentContext == JsFormatContext.ARGUMENT_LIST) {
      // Items of a parameter or argument list get continuation indent. An opening delimiter, as
      // isOpeningBrace reports it, stays at none.
      return JsFormatContext.isOpeningBrace(myNode) ? Indent.getNoneIndent() : Indent.getContinuationIndent();
    }
    if (parentContext == JsFormatContext.ARRAY_LITERAL || parentContext == JsFormatContext.OBJECT_LITERAL) {
      return Indent.getNormalIndent();
    }
    if (parentContext == JsFormatContext.CODE_BLOCK && !JsFormatContext.isOpeningBrace(myNode)) {
      return Indent.getNormalIndent(); // statements and comments in block
    }
    // Reached only for parents not handled above. A block directly after an opening brace gets one
    // level of indent.
    ASTNode previous = JsFormatContext.previousSignificantSibling(myNode);
    if (previous != null && JsFormatContext.isOpeningBrace(previous)) {
      return Indent.getNormalIndent();
    }
    // Covers later children of a braced container that are not directly after the brace, such as
    // the second member. isBracedContainer decides which contexts count.
    if (JsFormatContext.hasOpeningBraceBefore(myNode) && JsFormatContext.isBracedContainer(parentContext)) {
      return Indent.getNormalIndent(); // children after the opening brace of a braced container
    }
    return Indent.getNoneIndent();
  }

  /**
   * Decides the indent of a direct child of a switch statement. With INDENT_CASE_FROM_SWITCH off,
   * "case 1:" stays at the switch column and the statements after it get one normal level. With it
   * on, the label is indented one level, and the following statements use the normal indent
   * relative to the direct parent.
   */
  private Indent getSwitchChildIndent() {
    if (JsFormatContext.isFirstSignificantChild(myNode)) {
      return Indent.getNoneIndent();
    }
    if (JsFormatContext.isOpeningBrace(myNode) || JsFormatContext.isClosingBrace(myNode)) {
      return Indent.getNoneIndent();
    }
    JsFormatContext context = JsFormatContext.of(myNode);
    if (context == JsFormatContext.CASE_LABEL) {
      return commonSettings.INDENT_CASE_FROM_SWITCH ? Indent.getNormalIndent() : Indent.getNoneIndent();
    }
    if (JsFormatContext.hasCaseLabelBefore(myNode)) {
      return commonSettings.INDENT_CASE_FROM_SWITCH ? Indent.getNormalIndent(true) : Indent.getNormalIndent();
    }
    return Indent.getNormalIndent();
  }

  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    JsFormatContext context = JsFormatContext.of(myNode);
    if (!JsFormatContext.isBracedContainer(context) && !JsFormatContext.isOpeningBrace(myNode)) {
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }
    if (context == JsFormatContext.PARAMETER_LIST || context == JsFormatContext.ARGUMENT_LIST) {
      return new ChildAttributes(Indent.getContinuationIndent(), null);
    }
    if (context == JsFormatContext.ARRAY_LITERAL || context == JsFormatContext.OBJECT_LITERAL) {
      return new ChildAttributes(Indent.getNormalIndent(), null);
    }
    return new ChildAttributes(Indent.getNormalIndent(), null);
  }

  @Nullable
  @Override
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    if (child1 instanceof JsBlock && child2 instanceof JsBlock) {
      Spacing spacing = getContextualSpacing(((JsBlock) child1).myNode, ((JsBlock) child2).myNode);
      if (spacing != null) {
        return spacing;
      }
    }
    return spacingBuilder.getSpacing(this, child1, child2);
  }

  @Nullable
  private Spacing getContextualSpacing(@NotNull ASTNode left, @NotNull ASTNode right) {
    IElementType leftType = left.getElementType();
    IElementType rightType = right.getElementType();
    JsFormatContext leftContext = JsFormatContext.of(left);
    JsFormatContext rightContext = JsFormatContext.of(right);

    if (isImportOrExport(leftContext) && !isImportOrExport(rightContext)) {
      // n blank lines need n + 1 line breaks. With one blank line after imports, the first
      // non-import element is placed two line feeds below the last import.
      return spacingBuilder.lineBreaks(spacingBuilder.blankLinesAfterImports() + 1);
    }
    // Handled before the brace rules below, so an empty code block "{}" gets no spaces instead of
    // the line break that those rules give after "{" in a code block.
    if (JsFormatContext.isEmptyBracedPair(left, right)) {
      JsFormatContext parentContext = JsFormatContext.parentOf(left);
      if (parentContext == JsFormatContext.ARRAY_LITERAL) {
        return spacingBuilder.spaces(spacingBuilder.spaceWithinBrackets());
      }
      if (parentContext == JsFormatContext.OBJECT_LITERAL) {
        return spacingBuilder.spaces(spacingBuilder.spaceWithinBraces());
      }
      return spacingBuilder.noSpaces();
    }
    // In a for header "for (;;)", a semicolon followed by another semicolon or ")" gets no space.
    // Other for-header semicolons get the after-semicolon spacing, and a semicolon outside a for
    // header ends its line.
    if (leftType == JsTokenType.SEMICOLON) {
      if (JsFormatContext.isForHeaderSemicolon(left) && (rightType == JsTokenType.SEMICOLON || rightType == JsTokenType.RPAR)) {
        return spacingBuilder.noSpaces();
      }
      return JsFormatContext.isForHeaderSemicolon(left) ? spacingBuilder.spacesAfterSemicolon() : spacingBuilder.lineBreak();
    }
    // Runs after the left-semicolon check, so the ";;" case of a for header is already settled
    // above.
    if (rightType == JsTokenType.SEMICOLON) {
      return spacingBuilder.noSpaces();
    }
    // Applies only when signs stay on the same line. With signs on the next line, the rule further
    // down handles the space before ? and :.
    if (JsFormatContext.isInsideConditionalExpression(left) && !commonSettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE) {
      if (rightType == JsTokenType.QUEST) {
        return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_QUEST);
      }
      if (leftType == JsTokenType.QUEST) {
        return spacingBuilder.spaces(commonSettings.SPACE_AFTER_QUEST);
      }
      if (rightType == JsTokenType.COLON) {
        return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_COLON);
      }
      if (leftType == JsTokenType.COLON) {
        return spacingBuilder.spaces(commonSettings.SPACE_AFTER_COLON);
      }
    }
    // Covers both a bare "(" token and a right node that is a whole parameter or argument list.
    // spacingBeforeLeftParenthesis may return null, which again defers to the builder.
    if (rightType == JsTokenType.LPAR || rightContext == JsFormatContext.PARAMETER_LIST || rightContext == JsFormatContext.ARGUMENT_LIST) {
      return spacingBeforeLeftParenthesis(left);
    }
    // Chooses the spacing by the kind of parenthesized construct, through
    // spacingInsideParentheses.
    if (leftType == JsTokenType.LPAR || rightType == JsTokenType.RPAR) {
      return spacingInsideParentheses(left, right);
    }
    // Space after an opening brace or bracket depends on the parent. Arrays and objects use their
    // within-bracket or within-brace spaces, and import braces use the import spacing. Code
    // blocks, class bodies and switch statements get a line break, and anything else gets no
    // space.
    if (leftType == JsTokenType.LBRACE || leftType == JsTokenType.LBRACKET) {
      JsFormatContext parentContext = JsFormatContext.parentOf(left);
      if (parentContext == JsFormatContext.ARRAY_LITERAL) {
        return spacingBuilder.spaces(spacingBuilder.spaceWithinBrackets());
      }
      if (parentContext == JsFormatContext.OBJECT_LITERAL) {
        return spacingBuilder.spaces(spacingBuilder.spaceWithinBraces());
      }
      // Import braces are recognised only by a parent whose type name contains IMPORT, and only
      // when that parent's context is UNKNOWN.
      if (parentContext == JsFormatContext.UNKNOWN && left.getTreeParent() != null && left.getTreeParent().getElementType().toString().contains("IMPORT")) {
        return spacingBuilder.spaces(spacingBuilder.spaceWithinImports());
      }
      return isLineBreakBracedContext(parentContext) ? spacingBuilder.lineBreak() : spacingBuilder.noSpaces();
    }
    // Mirrors the rule above for the space before a closing brace or bracket.
    if (rightType == JsTokenType.RBRACE || rightType == JsTokenType.RBRACKET) {
      JsFormatContext parentContext = JsFormatContext.parentOf(right);
      if (parentContext == JsFormatContext.ARRAY_LITERAL) {
        return spacingBuilder.spaces(spacingBuilder.spaceWithinBrackets());
      }
      if (parentContext == JsFormatContext.OBJECT_LITERAL) {
        return spacingBuilder.spaces(spacingBuilder.spaceWithinBraces());
      }
      if (parentContext == JsFormatContext.UNKNOWN && right.getTreeParent() != null && right.getTreeParent().getElementType().toString().contains("IMPORT")) {
        return spacingBuilder.spaces(spacingBuilder.spaceWithinImports());
      }
      return isLineBreakBracedContext(parentContext) ? spacingBuilder.lineBreak() : spacingBuilder.noSpaces();
    }
    // Only the colon of an object property is handled here. Ternary colons are handled earlier,
    // and case-label colons further down.
    if (rightType == JsTokenType.COLON && JsFormatContext.parentOf(right) == JsFormatContext.PROPERTY) {
      return spacingBuilder.spaces(spacingBuilder.spaceBeforePropertyColon());
    }
    if (leftType == JsTokenType.COLON && JsFormatContext.parentOf(left) == JsFormatContext.PROPERTY) {
      return spacingBuilder.spaces(spacingBuilder.spaceAfterPropertyColon());
    }
    // Returns the builder's line break before each dot whenever the setting is on and chain
    // wrapping is enabled.
    if (rightType == JsTokenType.DOT && jsSettings.CHAINED_CALL_DOT_ON_NEW_LINE && commonSettings.METHOD_CALL_CHAIN_WRAP != CommonCodeStyleSettings.DO_NOT_WRAP) {
      return spacingBuilder.lineBreak();
    }
    // For any binary-like token with a BINARY_EXPRESSION ancestor, the operator spacing is applied
    // here, and a line break before the operator comes only from the wrap.
    if (isBinaryOperator(rightType) && commonSettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE && JsFormatContext.hasAncestor(right, JsElementType.BINARY_EXPRESSION)) {
      return spacingAroundOperator(left, right);
    }
    // Applies to an EQ token anywhere below an assignment expression. It puts the sign at the
    // start of the next line.
    if (rightType == JsTokenType.EQ && commonSettings.PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE && JsFormatContext.hasAncestor(right, JsElementType.ASSIGNMENT_EXPRESSION)) {
      return spacingBuilder.lineBreak();
    }
    // With ternary signs on the next line, only the space before the sign is set here. The line
    // break itself comes from the wrap.
    if ((rightType == JsTokenType.QUEST || rightType == JsTokenType.COLON) && commonSettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE
        && JsFormatContext.hasAncestor(right, JsElementType.CONDITIONAL_EXPRESSION)) {
      return spacingBuilder.spaces(rightType == JsTokenType.QUEST ? commonSettings.SPACE_BEFORE_QUEST : commonSettings.SPACE_BEFORE_COLON);
    }

    Spacing operatorSpacing = spacingAroundOperator(left, right);
    if (operatorSpacing != null) {
      return operatorSpacing;
    }
    // A colon inside a case label, whose own context is UNKNOWN, ends the line, so the case body
    // starts on the next line.
    if (leftType == JsTokenType.COLON && JsFormatContext.of(left) == JsFormatContext.UNKNOWN && JsFormatContext.parentOf(left) == JsFormatContext.CASE_LABEL) {
      return spacingBuilder.lineBreak();
    }
    if (rightContext == JsFormatContext.CODE_BLOCK || rightContext == JsFormatContext.CLASS_BODY) {
      return spacingBeforeCodeBlock(left, right);
    }
    // After a block, each of else, finally, while and catch either starts a new line or takes the
    // keyword's space setting. For example, "} else" with ELSE_ON_NEW_LINE off gets
    // SPACE_BEFORE_ELSE_KEYWORD spaces.
    if (leftContext == JsFormatContext.CODE_BLOCK) {
      if (rightType == JsTokenType.ELSE_KEYWORD) {
        return commonSettings.ELSE_ON_NEW_LINE ? spacingBuilder.lineBreak() : spacingBuilder.spaces(commonSettings.SPACE_BEFORE_ELSE_KEYWORD);
      }
      if (rightType == JsTokenType.FINALLY_KEYWORD) {
        return commonSettings.FINALLY_ON_NEW_LINE ? spacingBuilder.lineBreak() : spacingBuilder.spaces(commonSettings.SPACE_BEFORE_FINALLY_KEYWORD);
      }
      if (rightType == JsTokenType.WHILE_KEYWORD) {
        return commonSettings.WHILE_ON_NEW_LINE ? spacingBuilder.lineBreak() : spacingBuilder.spaces(commonSettings.SPACE_BEFORE_WHILE_KEYWORD);
      }
      if (rightType == JsTokenType.CATCH_KEYWORD || rightContext == JsFormatContext.CATCH_SECTION) {
        return commonSettings.CATCH_ON_NEW_LINE ? spacingBuilder.lineBreak() : spacingBuilder.spaces(commonSettings.SPACE_BEFORE_CATCH_KEYWORD);
      }
    }
    if (leftContext == JsFormatContext.CATCH_SECTION && rightType == JsTokenType.FINALLY_KEYWORD) {
      return commonSettings.FINALLY_ON_NEW_LINE ? spacingBuilder.lineBreak() : spacingBuilder.spaces(commonSettings.SPACE_BEFORE_FINALLY_KEYWORD);
    }
    // Exactly one space on either side of from, or of an import-from node, regardless of settings.
    if (rightType == JsTokenType.FROM_KEYWORD || leftType == JsTokenType.FROM_KEYWORD
        || JsFormatContext.isImportFrom(right) || JsFormatContext.isImportFrom(left)) {
      return spacingBuilder.oneSpace();
    }
    if (rightContext == JsFormatContext.CASE_LABEL || rightType == JsTokenType.CASE_KEYWORD || rightType == JsTokenType.DEFAULT_KEYWORD) {
      return spacingBuilder.lineBreak();
    }
    // containerContext is the context of this block, the parent of both children. For example, a
    // field followed by a method in a class body is separated by blankLinesAroundMethod() + 1 line
    // breaks.
    JsFormatContext containerContext = JsFormatContext.of(myNode);
    if (containerContext == JsFormatContext.CLASS_BODY && isClassMember(leftContext) && isClassMember(rightContext)) {
      return spacingBuilder.lineBreaks(blankLinesBetweenClassMembers(leftContext, rightContext) + 1);
    }
    if ((leftContext == JsFormatContext.CLASS_BODY || rightContext == JsFormatContext.CLASS_BODY)
        && isDeclarationContext(leftContext) && isDeclarationContext(rightContext)) {
      return spacingBuilder.lineBreaks(spacingBuilder.blankLinesAroundClass() + 1);
    }
    // Class bodies are excluded because their members were already handled by the member rule
    // above.
    if ((leftContext == JsFormatContext.FUNCTION || rightContext == JsFormatContext.FUNCTION)
        && containerContext != JsFormatContext.CLASS_BODY
        && isDeclarationContext(leftContext) && isDeclarationContext(rightContext)) {
      return spacingBuilder.lineBreaks(spacingBuilder.blankLinesAroundFunction() + 1);
    }
    if (JsFormatContext.isStatementLike(leftContext) && JsFormatContext.isStatementLike(rightContext)) {
      return spacingBuilder.lineBreak();
    }
    return null;
  }

  @Nullable
  private Spacing spacingBeforeLeftParenthesis(@NotNull ASTNode left) {
    IElementType leftType = left.getElementType();
    if (leftType == JsTokenType.FUNCTION_KEYWORD) {
      return spacingBuilder.spaces(spacingBuilder.spaceBeforeFunctionLeftParenthesis());
    }
    if (leftType == JsTokenType.IF_KEYWORD) {
      return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_IF_PARENTHESES);
    }
    if (leftType == JsTokenType.FOR_KEYWORD) {
      return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_FOR_PARENTHESES);
    }
    if (leftType == JsTokenType.WHILE_KEYWORD) {
      return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_WHILE_PARENTHESES);
    }
    if (leftType == JsTokenType.SWITCH_KEYWORD) {
      return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_SWITCH_PARENTHESES);
    }
    if (leftType == JsTokenType.CATCH_KEYWORD) {
      return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_CATCH_PARENTHESES);
    }
    if (leftType == JsTokenType.WITH_KEYWORD) {
      return spacingBuilder.oneSpace();
    }
    JsFormatContext leftContext = JsFormatContext.of(left);
    JsFormatContext parentContext = JsFormatContext.parentOf(left);
    if (leftContext == JsFormatContext.FUNCTION || parentContext == JsFormatContext.FUNCTION) {
      return spacingBuilder.spaces(spacingBuilder.spaceBeforeMethodParentheses());
    }
    if (leftContext == JsFormatContext.EXPRESSION || leftContext == JsFormatContext.UNKNOWN) {
      return spacingBuilder.spaces(spacingBuilder.spaceBeforeMethodCallParentheses());
    }
    return null;
  }

  /**
   * The parent comes from whichever side is the paren, so both "(" and ")" of one construct use
   * the same setting. A null parent counts as UNKNOWN and uses the plain within-parentheses
   * spacing.
   */
  private Spacing spacingInsideParentheses(@NotNull ASTNode left, @NotNull ASTNode right) {
    ASTNode parent = left.getElementType() == JsTokenType.LPAR ? left.getTreeParent() : right.getTreeParent();
    JsFormatContext parentContext = parent == null ? JsFormatContext.UNKNOWN : JsFormatContext.of(parent);
    return switch (parentContext) {
      case PARAMETER_LIST -> spacingBuilder.spaces(spacingBuilder.spaceWithinParameterParentheses());
      case ARGUMENT_LIST -> spacingBuilder.spaces(spacingBuilder.spaceWithinArgumentParentheses());
      case FOR_STATEMENT -> spacingBuilder.spaces(spacingBuilder.spaceWithinForParentheses());
      case IF_STATEMENT -> spacingBuilder.spaces(spacingBuilder.spaceWithinIfParentheses());
      // Loop statements use the while-parentheses setting.
      case LOOP_STATEMENT -> spacingBuilder.spaces(spacingBuilder.spaceWithinWhileParentheses());
      case CATCH_SECTION -> spacingBuilder.spaces(spacingBuilder.spaceWithinCatchParentheses());
      case SWITCH_STATEMENT -> spacingBuilder.spaces(spacingBuilder.spaceWithinSwitchParentheses());
      default -> spacingBuilder.spaces(spacingBuilder.spaceWithinParentheses());
    };
  }

  /**
   * If either neighbour is a function, method blank lines apply, even next to a field. Otherwise
   * the field setting is used.
   */
  private int blankLinesBetweenClassMembers(@NotNull JsFormatContext leftContext, @NotNull JsFormatContext rightContext) {
    if (leftContext == JsFormatContext.FUNCTION || rightContext == JsFormatContext.FUNCTION) {
      return spacingBuilder.blankLinesAroundMethod();
    }
    return spacingBuilder.blankLinesAroundField();
  }

  private static boolean isLineBreakBracedContext(@NotNull JsFormatContext context) {
    return context == JsFormatContext.CODE_BLOCK || context == JsFormatContext.CLASS_BODY || context == JsFormatContext.SWITCH_STATEMENT;
  }

  /**
   * Brace styles other than END_OF_LINE and NEXT_LINE_IF_WRAPPED put the brace on its own line.
   * The two kept styles get spaces from the keyword before the brace, or from the builder's
   * setting for the block's parent context.
   */
  private Spacing spacingBeforeCodeBlock(@NotNull ASTNode left, @NotNull ASTNode right) {
    int braceStyle = braceStyle(right);
    if (braceStyle != CommonCodeStyleSettings.END_OF_LINE && braceStyle != CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED) {
      return spacingBuilder.lineBreak();
    }
    IElementType leftType = left.getElementType();
    if (leftType == JsTokenType.ELSE_KEYWORD) {
      return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_ELSE_LBRACE);
    }
    if (leftType == JsTokenType.DO_KEYWORD) {
      return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_DO_LBRACE);
    }
    if (leftType == JsTokenType.FINALLY_KEYWORD) {
      return spacingBuilder.spaces(commonSettings.SPACE_BEFORE_FINALLY_LBRACE);
    }
    return spacingBuilder.spaces(spacingBuilder.spaceBeforeBrace(JsFormatContext.parentOf(right)));
  }

  /**
   * A class body uses the class brace style, and a block directly inside a function uses the
   * method brace style. Every other block uses the general style.
   */
  private int braceStyle(@NotNull ASTNode block) {
    if (JsFormatContext.of(block) == JsFormatContext.CLASS_BODY) {
      return commonSettings.CLASS_BRACE_STYLE;
    }
    JsFormatContext parentContext = JsFormatContext.parentOf(block);
    return parentContext == JsFormatContext.FUNCTION ? commonSettings.METHOD_BRACE_STYLE : commonSettings.BRACE_STYLE;
  }

  private boolean isShiftedBraceStyle(@NotNull ASTNode block) {
    int braceStyle = braceStyle(block);
    return braceStyle == CommonCodeStyleSettings.NEXT_LINE_SHIFTED || braceStyle == CommonCodeStyleSettings.NEXT_LINE_SHIFTED2;
  }

  @Nullable
  private Spacing spacingAroundOperator(@NotNull ASTNode left, @NotNull ASTNode right) {
    if (left.getElementType() == JsTokenType.DOT_DOT_DOT) {
      return spacingBuilder.spaces(spacingBuilder.spaceAfterRestSpreadDots());
    }
    if (isGeneratorAsterisk(left)) {
      return spacingBuilder.spaces(spacingBuilder.spaceAfterGeneratorAsterisk());
    }
    if (isGeneratorAsterisk(right)) {
      return spacingBuilder.spaces(spacingBuilder.spaceBeforeGeneratorAsterisk());
    }
    Spacing leftSpacing = spacingForOperator(left);
    return leftSpacing != null ? leftSpacing : spacingForOperator(right);
  }

  private static boolean isGeneratorAsterisk(@NotNull ASTNode node) {
    // A MULT token directly inside a function, as in "function* g", counts as a generator asterisk
    // rather than multiplication.
    return node.getElementType() == JsTokenType.MULT && JsFormatContext.parentOf(node) == JsFormatContext.FUNCTION;
  }

  @Nullable
  private Spacing spacingForOperator(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    ASTNode parent = node.getTreeParent();

    if (JsTokenType.UNARY_OPERATIONS.contains(type) && parent != null && (parent.getElementType() == JsElementType.PREFIX_EXPRESSION
        || parent.getElementType() == JsElementType.POSTFIX_EXPRESSION)) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_UNARY_OPERATOR);
    }
    if (JsTokenType.ASSIGNMENT_OPS_SET.contains(type)) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
    }
    if (JsTokenType.ADDITIVE_OPERATIONS.contains(type)) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_ADDITIVE_OPERATORS);
    }
    if ((JsTokenType.MULTIPLICATIVE_OPERATIONS.contains(type) && !isGeneratorAsterisk(node))
        || type == JsTokenType.MULTMULT) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS);
    }
    if (JsTokenType.EQUALITY_OPERATIONS.contains(type)) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_EQUALITY_OPERATORS);
    }
    if (JsTokenType.RELATIONAL_OPERATIONS.contains(type)) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_RELATIONAL_OPERATORS);
    }
    if (JsTokenType.SHIFT_OPERATIONS.contains(type)) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_SHIFT_OPERATORS);
    }
    if (type == JsTokenType.AND || type == JsTokenType.OR || type == JsTokenType.XOR) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_BITWISE_OPERATORS);
    }
    if (type == JsTokenType.ANDAND || type == JsTokenType.OROR || type == JsTokenType.QUEST_QUEST) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_LOGICAL_OPERATORS);
    }
    if (type == JsTokenType.EQGT) {
      return spacingBuilder.spaces(commonSettings.SPACE_AROUND_LAMBDA_ARROW);
    }
    return null;
  }

  private static boolean isClassMember(@NotNull JsFormatContext context) {
    return context == JsFormatContext.FIELD || context == JsFormatContext.FUNCTION || context == JsFormatContext.PROPERTY;
  }

  private static boolean isImportOrExport(@NotNull JsFormatContext context) {
    return context == JsFormatContext.IMPORT_EXPORT;
  }

  private static boolean isDeclarationContext(@NotNull JsFormatContext context) {
    // Statement-like contexts and class bodies are treated as declarations when the blank-line
    // rules for classes and functions are chosen.
    return JsFormatContext.isStatementLike(context) || context == JsFormatContext.CLASS_BODY;
  }

  private static boolean isBinaryOperator(@NotNull IElementType type) {
    // Used only by the binary-sign-on-next-line rule. It also counts assignment and associative
    // operator tokens.
    return JsTokenType.ASSIGNMENT_OPS_SET.contains(type) || JsTokenType.ADDITIVE_OPERATIONS.contains(type)
        || JsTokenType.MULTIPLICATIVE_OPERATIONS.contains(type) || JsTokenType.EQUALITY_OPERATIONS.contains(type)
        || JsTokenType.RELATIONAL_OPERATIONS.contains(type) || JsTokenType.SHIFT_OPERATIONS.contains(type)
        || JsTokenType.ASSOC_OPERATIONS.contains(type) || type == JsTokenType.MULTMULT
        || type == JsTokenType.QUEST_QUEST || type == JsTokenType.ANDAND || type == JsTokenType.OROR;
  }

  @Override
  public boolean isLeaf() {
    return myNode.getFirstChildNode() == null;
  }

}
