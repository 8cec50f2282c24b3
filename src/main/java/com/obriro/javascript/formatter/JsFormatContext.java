/*
 * Sorts AST nodes into a small set of coarse contexts and supplies tree-walking checks that the
 * formatter uses to choose layout. `of` tests a node's element type against an ordered chain of
 * checks and returns the first match, so specific kinds are caught before the broad statement and
 * expression sets. Ancestor helpers such as parentOf, hasFileParent and isTopLevel classify
 * parents with `of`. Sibling helpers such as hasCaseLabelBefore, previousSignificantSibling and
 * isEmptyBracedPair walk one tree level with getTreePrev or getTreeNext. Every method is static
 * and holds no state.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Coarse JavaScript AST context used by the formatter. */
enum JsFormatContext {
  FILE,
  CODE_BLOCK,
  CLASS_BODY,
  FUNCTION,
  PARAMETER_LIST,
  ARGUMENT_LIST,
  OBJECT_LITERAL,
  ARRAY_LITERAL,
  CONDITIONAL_EXPRESSION,
  PROPERTY,
  FIELD,
  VARIABLE_DECLARATION,
  IF_STATEMENT,
  FOR_STATEMENT,
  LOOP_STATEMENT,
  SWITCH_STATEMENT,
  CASE_LABEL,
  TRY_STATEMENT,
  CATCH_SECTION,
  IMPORT_EXPORT,
  STATEMENT,
  EXPRESSION,
  COMMENT,
  UNKNOWN;

  /**
   * The first matching check wins, so order matters: individual statement kinds come before the
   * broad STATEMENTS set, and EXPRESSIONS_SET comes last. Moving a specific check below a broad
   * set it also belongs to would change its result.
   */
  @NotNull
  static JsFormatContext of(@NotNull ASTNode node) {
    final IElementType type = node.getElementType();
    // Check the PSI type first so that the file node is recognised regardless of its element type.
    if (node.getPsi() instanceof PsiFile) {
      return FILE;
    }
    // Whitespace is mapped to UNKNOWN explicitly, before any of the token-set checks run.
    if (type == com.intellij.psi.TokenType.WHITE_SPACE) {
      return UNKNOWN;
    }
    if (JsTokenType.JS_COMMENT_BIT_SET.contains(type)) {
      return COMMENT;
    }
    if (type == JsElementType.CODE_BLOCK) {
      return CODE_BLOCK;
    }
    if (JsAggregateElementTypes.CLASSES.contains(type)) {
      return CLASS_BODY;
    }
    if (JsElementType.ALL_FUNCTIONS.contains(type)) {
      return FUNCTION;
    }
    if (JsElementType.PARAMETER_LISTS.contains(type)) {
      return PARAMETER_LIST;
    }
    if (JsAggregateElementTypes.ARGUMENT_LIST_TOKEN_SET.contains(type)) {
      return ARGUMENT_LIST;
    }
    if (type == JsElementType.OBJECT_LITERAL_EXPRESSION) {
      return OBJECT_LITERAL;
    }
    if (type == JsElementType.ARRAY_LITERAL_EXPRESSION) {
      return ARRAY_LITERAL;
    }
    if (type == JsElementType.CONDITIONAL_EXPRESSION) {
      return CONDITIONAL_EXPRESSION;
    }
    if (JsAggregateElementTypes.PROPERTY_TOKEN_SET.contains(type)) {
      return PROPERTY;
    }
    // Plain field declaration statements, TypeScript enum fields and every type in ALL_FIELDS all
    // map to FIELD, and this check runs before the variable-declaration check.
    if (type == JsStubElementTypes.FIELD_DECLARATION_STATEMENT || type == TsStubElementTypes.TS_ENUM_FIELD_DECLARATION_STATEMENT || JsElementType.ALL_FIELDS.contains(type)) {
      return FIELD;
    }
    if (JsElementType.ALL_VARIABLE_DECLARATION_STATEMENTS.contains(type)) {
      return VARIABLE_DECLARATION;
    }
    if (type == JsElementType.IF_STATEMENT) {
      return IF_STATEMENT;
    }
    if (type == JsElementType.FOR_STATEMENT || type == JsElementType.FOREACH_STATEMENT) {
      return FOR_STATEMENT;
    }
    if (type == JsElementType.WHILE_STATEMENT || type == JsElementType.DO_WHILE_STATEMENT) {
      return LOOP_STATEMENT;
    }
    if (type == JsElementType.SWITCH_STATEMENT) {
      return SWITCH_STATEMENT;
    }
    if (type == JsElementType.CASE_DEFAULT_LABEL) {
      return CASE_LABEL;
    }
    if (type == JsElementType.TRY_STATEMENT) {
      return TRY_STATEMENT;
    }
    if (type == JsElementType.CATCH_SECTION) {
      return CATCH_SECTION;
    }
    // Imports, exports, default exports and namespace exports are checked before the STATEMENTS
    // set, so they keep their own context even if that set also contains them.
    if (type == JsStubElementTypes.IMPORT_STATEMENT
        || type == JsStubElementTypes.EXPORT_STATEMENT
        || type == JsStubElementTypes.EXPORT_DEFAULT_STATEMENT
        || type == JsStubElementTypes.NAMESPACE_EXPORT) {
      return IMPORT_EXPORT;
    }
    if (JsAggregateElementTypes.STATEMENTS.contains(type)) {
      return STATEMENT;
    }
    if (JsElementType.EXPRESSIONS_SET.contains(type)) {
      return EXPRESSION;
    }
    return UNKNOWN;
  }

  /**
   * A node with no parent gives UNKNOWN, the same value as an unrecognised parent, so callers
   * cannot tell the two cases apart.
   */
  @NotNull
  static JsFormatContext parentOf(@NotNull ASTNode node) {
    final ASTNode parent = node.getTreeParent();
    return parent == null ? UNKNOWN : of(parent);
  }

  static boolean hasFileParent(@NotNull ASTNode node) {
    final ASTNode parent = node.getTreeParent();
    if (parent == null) {
      return false;
    }
    return of(parent) == FILE;
  }

  /**
   * Climbs through ancestors that classify as UNKNOWN and stops at the first recognised one. For
   * example, a statement directly under the file returns true, while a statement inside a
   * CODE_BLOCK returns false at the block. Reaching the root without finding FILE also returns
   * false.
   */
  static boolean isTopLevel(@NotNull ASTNode node) {
    ASTNode parent = node.getTreeParent();
    while (parent != null) {
      final JsFormatContext context = of(parent);
      if (context == FILE) {
        return true;
      }
      if (context != UNKNOWN) {
        return false;
      }
      parent = parent.getTreeParent();
    }
    return false;
  }

  /**
   * Covers square brackets and parentheses as well as curly braces.
   */
  static boolean isOpeningBrace(@NotNull ASTNode node) {
    final IElementType type = node.getElementType();
    return type == JsTokenType.LBRACE || type == JsTokenType.LBRACKET || type == JsTokenType.LPAR;
  }

  static boolean isClosingBrace(@NotNull ASTNode node) {
    final IElementType type = node.getElementType();
    return type == JsTokenType.RBRACE || type == JsTokenType.RBRACKET || type == JsTokenType.RPAR;
  }

  /**
   * Parameter and argument lists count as braced containers here, together with blocks, class
   * bodies and object and array literals.
   */
  static boolean isBracedContainer(@NotNull JsFormatContext context) {
    return context == CODE_BLOCK
        || context == CLASS_BODY
        || context == OBJECT_LITERAL
        || context == ARRAY_LITERAL
        || context == PARAMETER_LIST
        || context == ARGUMENT_LIST;
  }

  static boolean isStatementLike(@NotNull JsFormatContext context) {
    return context == STATEMENT
        || context == FIELD
        || context == VARIABLE_DECLARATION
        || context == FUNCTION
        || context == IF_STATEMENT
        || context == FOR_STATEMENT
        || context == LOOP_STATEMENT
        || context == SWITCH_STATEMENT
        || context == TRY_STATEMENT
        || context == CATCH_SECTION
        || context == IMPORT_EXPORT;
  }

  /**
   * Climbs from the semicolon. If FOR_STATEMENT is reached before any CODE_BLOCK, the semicolon
   * belongs to the loop header. If a CODE_BLOCK comes first, the semicolon ends a statement inside
   * a block, for example in a loop body.
   */
  static boolean isForHeaderSemicolon(@NotNull ASTNode semicolon) {
    if (semicolon.getElementType() != JsTokenType.SEMICOLON) {
      return false;
    }
    ASTNode parent = semicolon.getTreeParent();
    while (parent != null) {
      final IElementType parentType = parent.getElementType();
      if (parentType == JsElementType.FOR_STATEMENT) {
        return true;
      }
      if (parentType == JsElementType.CODE_BLOCK) {
        return false;
      }
      parent = parent.getTreeParent();
    }
    return false;
  }

  static boolean isInsideConditionalExpression(@NotNull ASTNode node) {
    return hasAncestor(node, JsElementType.CONDITIONAL_EXPRESSION);
  }

  static boolean isInsideSwitch(@NotNull ASTNode node) {
    return hasAncestor(node, JsElementType.SWITCH_STATEMENT);
  }

  /**
   * Scans earlier siblings on the same level. An LBRACE stops the scan with false, while a
   * case/default label or a bare case or default keyword seen first gives true.
   */
  static boolean hasCaseLabelBefore(@NotNull ASTNode node) {
    ASTNode prev = node.getTreePrev();
    while (prev != null) {
      final IElementType type = prev.getElementType();
      if (type == JsTokenType.LBRACE) {
        return false;
      }
      if (type == JsElementType.CASE_DEFAULT_LABEL
          || type == JsTokenType.CASE_KEYWORD
          || type == JsTokenType.DEFAULT_KEYWORD) {
        return true;
      }
      prev = prev.getTreePrev();
    }
    return false;
  }

  /**
   * The search starts at the parent, so the node's own type is never matched.
   */
  static boolean hasAncestor(@NotNull ASTNode node, @NotNull IElementType type) {
    ASTNode parent = node.getTreeParent();
    while (parent != null) {
      if (parent.getElementType() == type) {
        return true;
      }
      parent = parent.getTreeParent();
    }
    return false;
  }

  static boolean isImportFrom(@NotNull ASTNode node) {
    return node.getElementType() == JsStubElementTypes.IMPORT_FROM;
  }

  /**
   * Skips only whitespace, so a comment counts as a significant sibling. Returns null when nothing
   * but whitespace comes before the node.
   */
  @Nullable
  static ASTNode previousSignificantSibling(@NotNull ASTNode node) {
    ASTNode prev = node.getTreePrev();
    while (prev != null && prev.getElementType() == TokenType.WHITE_SPACE) {
      prev = prev.getTreePrev();
    }
    return prev;
  }

  static boolean isFirstSignificantChild(@NotNull ASTNode node) {
    return previousSignificantSibling(node) == null;
  }

  /**
   * Looks back over all earlier siblings for any opening brace, bracket or parenthesis, without
   * checking whether it has already been closed.
   */
  static boolean hasOpeningBraceBefore(@NotNull ASTNode node) {
    ASTNode prev = node.getTreePrev();
    while (prev != null) {
      if (prev.getElementType() == JsTokenType.LBRACE
          || prev.getElementType() == JsTokenType.LBRACKET
          || prev.getElementType() == JsTokenType.LPAR) {
        return true;
      }
      prev = prev.getTreePrev();
    }
    return false;
  }

  /**
   * Expects right to be a later sibling of left. The walk stops at right, or at the end of the
   * sibling list, and fails as soon as it meets anything that is not whitespace.
   */
  static boolean isEmptyBracedPair(@NotNull ASTNode left, @NotNull ASTNode right) {
    if (!isOpeningBrace(left) || !isClosingBrace(right)) {
      return false;
    }
    ASTNode cursor = left.getTreeNext();
    while (cursor != null && cursor != right) {
      if (cursor.getElementType() != TokenType.WHITE_SPACE) {
        return false;
      }
      cursor = cursor.getTreeNext();
    }
    return true;
  }
}
