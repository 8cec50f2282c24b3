package com.obriro.javascript.formatter;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsElementType;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Semantic formatting context for TypeScript AST nodes.
 *
 * <p>Main entry points:
 * <ul>
 *   <li>{@link #of(ASTNode)}: classify a node and return its formatting context.</li>
 *   <li>{@link #parentOf(ASTNode)}: classify the direct parent of a node.</li>
 *   <li>{@link #hasAncestorNamed(ASTNode, String)}: scan upward for an ancestor whose
 *       element type name contains a given fragment.</li>
 * </ul>
 */
enum TsFormatContext {
  FILE,
  CODE_BLOCK,
  CLASS_BODY,
  INTERFACE_BODY,
  ENUM_BODY,
  FUNCTION,
  PARAMETER_LIST,
  TYPE_PARAMETER_LIST,    // <T, U> declaration
  TYPE_ARGUMENT_LIST,     // <Foo, Bar> reference
  OBJECT_TYPE,            // { a: string } as a type (or generic argument)
  FUNCTION_TYPE,          // (a: A) => B
  UNION_TYPE,             // A | B
  INTERSECTION_TYPE,      // A & B
  TUPLE_TYPE,             // [A, B] (type position)
  TYPE_ALIAS,             // type Foo = ...
  TYPE_MEMBER,            // interface / object type field
  PROPERTY,               // class property or getter/setter
  VARIABLE_DECLARATION,
  IMPORT_EXPORT,
  JSX,
  STATEMENT,
  EXPRESSION,
  COMMENT,
  UNKNOWN;

  @NotNull
  static TsFormatContext of(@NotNull ASTNode node) {
    IElementType elementType = node.getElementType();
    // File nodes are checked first so that a file whose element type name happens to contain "XML"
    // or "JSX" still classifies as FILE.
    if (node.getPsi() instanceof PsiFile) return FILE;

    if (elementType == TokenType.WHITE_SPACE) return UNKNOWN;
    if (JsTokenType.JS_COMMENT_BIT_SET.contains(elementType)) return COMMENT;

    // Names are upper-cased once so every contains() check below is case-insensitive; the order of
    // checks matters, since a name like "TS_TYPE_PARAMETER_LIST" would also match later fragments.
    String name = elementType.toString().toUpperCase();
    // Any element type whose name mentions XML is treated as JSX before type checks run, so an
    // XML-named node never reaches the TypeScript branches.
    if (name.contains("XML")) return JSX;

    if (elementType == TsStubElementTypes.TS_TYPE_PARAMETER_LIST
        || elementType == TsStubElementTypes.TS_GENERIC_TYPE_VARIABLE_LIST) return TYPE_PARAMETER_LIST;
    if (elementType == TsStubElementTypes.TS_FUNCTION_TYPE) return FUNCTION_TYPE;
    if (elementType == TsStubElementTypes.TS_TYPE_OBJECT) return OBJECT_TYPE;
    if (elementType == TsStubElementTypes.TS_OBJECT_TYPE_FIELD) return TYPE_MEMBER;
    // Checked after TS_OBJECT_TYPE_FIELD so field nodes keep their direct match; this catches
    // method-shaped members of an inline object type whose element type is not a field.
    if (isObjectTypeMethodMember(node)) return TYPE_MEMBER;
    if (elementType == TsStubElementTypes.TS_TYPE_ALIAS) return TYPE_ALIAS;
    if (elementType == TsStubElementTypes.TS_TUPLE_TYPE) return TUPLE_TYPE;
    if (elementType == TsStubElementTypes.TS_INTERFACE) return INTERFACE_BODY;
    if (elementType == TsStubElementTypes.TS_ENUM) return ENUM_BODY;

    // A composite type has no distinct union or intersection element type, so the operator among
    // its direct children decides; the first operator found wins. With no operator, classification
    // falls through to the name checks below.
    if (name.contains("COMPOSITE_TYPE")) {
      ASTNode child = node.getFirstChildNode();
      while (child != null) {
        if (child.getElementType() == JsTokenType.OR
            || child.getElementType() == JsTokenType.PIPE) return UNION_TYPE;
        if (child.getElementType() == JsTokenType.AND) return INTERSECTION_TYPE;
        child = child.getTreeNext();
      }
    }

    // Fragment matches run only after the exact element type comparisons above, so they classify
    // only types those did not recognise.
    if (name.contains("TYPE_PARAMETER")) return TYPE_PARAMETER_LIST;
    if (name.contains("TYPE_ARGUMENT")) return TYPE_ARGUMENT_LIST;
    if (name.contains("INTERFACE") && name.contains("BODY")) return INTERFACE_BODY;
    if (name.contains("ENUM") && name.contains("BODY")) return ENUM_BODY;
    if (name.contains("OBJECT_TYPE") || name.contains("TYPE_OBJECT")) return OBJECT_TYPE;
    if (name.contains("FUNCTION_TYPE")) return FUNCTION_TYPE;
    if (name.contains("UNION_TYPE")) return UNION_TYPE;
    if (name.contains("INTERSECTION_TYPE")) return INTERSECTION_TYPE;
    if (name.contains("TUPLE_TYPE")) return TUPLE_TYPE;
    if (name.contains("TYPE_ALIAS")) return TYPE_ALIAS;
    if (name.contains("TYPE_MEMBER") || name.contains("PROPERTY_SIGNATURE")) return TYPE_MEMBER;

    // JS-level checks come after all TypeScript checks, so a TypeScript node that is also in a JS
    // set keeps its TypeScript context.
    if (elementType == JsElementType.CODE_BLOCK) return CODE_BLOCK;
    if (JsAggregateElementTypes.CLASSES.contains(elementType)) return CLASS_BODY;
    if (JsElementType.ALL_FUNCTIONS.contains(elementType)) return FUNCTION;
    if (JsElementType.PARAMETER_LISTS.contains(elementType)) return PARAMETER_LIST;
    if (JsAggregateElementTypes.PROPERTY_TOKEN_SET.contains(elementType)) return PROPERTY;
    if (JsElementType.ALL_VARIABLE_DECLARATION_STATEMENTS.contains(elementType)) return VARIABLE_DECLARATION;
    if (elementType == JsStubElementTypes.IMPORT_STATEMENT
        || elementType == JsStubElementTypes.EXPORT_STATEMENT
        || elementType == JsStubElementTypes.EXPORT_DEFAULT_STATEMENT) return IMPORT_EXPORT;
    if (JsAggregateElementTypes.STATEMENTS.contains(elementType)) return STATEMENT;
    if (JsElementType.EXPRESSIONS_SET.contains(elementType)) return EXPRESSION;
    // JSX is tested last so that JSX-named nodes already in a statement or expression set keep
    // that context.
    if (name.contains("JSX")) return JSX;

    return UNKNOWN;
  }

  static TsFormatContext parentOf(@NotNull ASTNode node) {
    ASTNode parent = node.getTreeParent();
    // A root node with no parent classifies as UNKNOWN instead of throwing.
    return parent == null ? UNKNOWN : of(parent);
  }

  static boolean isDirectChildOfClassOrInterface(@NotNull ASTNode node) {
    ASTNode parent = node.getTreeParent();
    if (parent == null) return false;
    IElementType type = parent.getElementType();
    return type == TsStubElementTypes.TS_INTERFACE
        || JsAggregateElementTypes.CLASSES.contains(type);
  }

  /**
   * Walk up parents looking for an element type whose token name contains
   * {@code fragment} (case-insensitive).
   */
  static boolean hasAncestorNamed(@NotNull ASTNode node, @NotNull String fragment) {
    // Both the fragment and each ancestor name are upper-cased, which makes the match
    // case-insensitive. The node itself is not examined, only its strict ancestors.
    String target = fragment.toUpperCase();
    ASTNode parent = node.getTreeParent();
    while (parent != null) {
      if (parent.getElementType().toString().toUpperCase().contains(target)) return true;
      parent = parent.getTreeParent();
    }
    return false;
  }

  static boolean isGenericBoundary(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    return (type == JsTokenType.LT || type == JsTokenType.GT) && isInsideGenericList(node);
  }

  static boolean isInsideGenericList(@NotNull ASTNode node) {
    ASTNode current = node;
    while (current != null) {
      // The node itself is tested before its ancestors, so a list node counts as inside itself.
      // The walk climbs to the root, which makes a `<` anywhere under an argument list count as a
      // generic boundary.
      TsFormatContext context = of(current);
      if (context == TYPE_PARAMETER_LIST || context == TYPE_ARGUMENT_LIST) return true;
      current = current.getTreeParent();
    }
    return false;
  }

  /** Type-annotation colon: a colon followed by a type node, as in {@code foo: Type}. */
  static boolean isTypeAnnotationColon(@NotNull ASTNode node) {
    if (node.getElementType() != JsTokenType.COLON) return false;
    ASTNode next = nextSignificant(node);
    // Only the immediate next non-whitespace sibling is inspected; a colon that is the last child
    // yields false.
    return next != null && isTypeNode(next);
  }

  static boolean isUnionOrIntersectionOperator(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    if (type != JsTokenType.PIPE && type != JsTokenType.OR && type != JsTokenType.AND) return false;
    ASTNode parent = node.getTreeParent();
    while (parent != null) {
      TsFormatContext context = of(parent);
      // The nearest union or intersection ancestor decides, so an `&` directly inside a union is
      // not reported even if an outer intersection exists.
      if (context == UNION_TYPE) return type == JsTokenType.PIPE || type == JsTokenType.OR;
      if (context == INTERSECTION_TYPE) return type == JsTokenType.AND;
      parent = parent.getTreeParent();
    }
    return false;
  }

  private static boolean isTypeNode(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    return TsElementType.TS_ALL_TYPES.contains(type)
        || type.toString().toUpperCase().startsWith("TS_");
  }

  /**
   * True if the node is a type member, or lies inside an object type field
   * or property signature.
   */
  static boolean isInterfaceMember(@NotNull ASTNode node) {
    return of(node) == TYPE_MEMBER
        || hasAncestorNamed(node, "OBJECT_TYPE_FIELD")
        || hasAncestorNamed(node, "PROPERTY_SIGNATURE");
  }

  /**
   * True if the node is, or is part of, a method-shaped type member in an
   * interface or object type literal, i.e. the nearest type member has a
   * {@code (} among its direct children.
   */
  static boolean isMethodTypeMember(@NotNull ASTNode node) {
    // The early exit avoids the upward walk for nodes that have no TYPE_MEMBER and no field or
    // signature ancestor.
    if (!isInterfaceMember(node)) return false;
    ASTNode current = node;
    while (current != null) {
      // Only the nearest TYPE_MEMBER is inspected. If it has no `(` as a direct child, the answer
      // is false even when an outer member is method-shaped.
      if (of(current) == TYPE_MEMBER) {
        ASTNode child = current.getFirstChildNode();
        while (child != null) {
          // Only direct children count, so a `(` nested inside a parameter type does not make a
          // property a method.
          if (child.getElementType() == JsTokenType.LPAR) return true;
          child = child.getTreeNext();
        }
        return false;
      }
      current = current.getTreeParent();
    }
    return false;
  }

  /**
   * True if the node is a direct child of a TS_TYPE_OBJECT (inline type
   * literal) and has a {@code (} among its direct children.
   */
  private static boolean isObjectTypeMethodMember(@NotNull ASTNode node) {
    ASTNode parent = node.getTreeParent();
    if (parent == null) return false;
    if (parent.getElementType() != TsStubElementTypes.TS_TYPE_OBJECT) return false;
    ASTNode child = node.getFirstChildNode();
    while (child != null) {
      if (child.getElementType() == JsTokenType.LPAR) return true;
      child = child.getTreeNext();
    }
    return false;
  }

  /**
   * True for `<` or `>` tokens bounding a type assertion such as `<T>expr`.
   * Tokens inside generic lists are excluded; the parent must be a
   * {@code COMPOSITE_ELEMENT} whose first non-whitespace child is `<`, and a
   * `>` must directly follow a type node.
   */
  static boolean isTypeAssertionBoundary(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    if (type != JsTokenType.LT && type != JsTokenType.GT) return false;
    // This check must come before the parent test, because the `<` of `Foo<Bar>` can also open a
    // composite parent.
    if (isInsideGenericList(node)) return false;
    ASTNode parent = node.getTreeParent();
    // The parent's type name must equal "COMPOSITE_ELEMENT" exactly; a contains() check here would
    // also match COMPOSITE_TYPE nodes.
    if (parent == null || !parent.getElementType().toString().equals("COMPOSITE_ELEMENT")) return false;
    // Skip leading whitespace to find the parent's first significant child.
    ASTNode firstChild = parent.getFirstChildNode();
    // Only whitespace is skipped; a leading comment makes the first child fail the `<` test.
    while (firstChild != null && firstChild.getElementType() == TokenType.WHITE_SPACE) {
      firstChild = firstChild.getTreeNext();
    }
    if (firstChild == null || firstChild.getElementType() != JsTokenType.LT) return false;
    if (type == JsTokenType.LT) return true;
    // For `>` the preceding significant token must be a type node.
    return isTypeNode(previousSignificant(node));
  }

  /** True if the node is, or is inside, an object type. */
  static boolean isTypeObject(@NotNull ASTNode node) {
    // The name fragments are matched against ancestors only, and the two direct classifications
    // cover the node and its parent.
    return parentOf(node) == OBJECT_TYPE
        || of(node) == OBJECT_TYPE
        || hasAncestorNamed(node, "TYPE_OBJECT")
        || hasAncestorNamed(node, "OBJECT_TYPE");
  }

  /** True if the node is an object type inside a type parameter list. */
  static boolean isInlineTypeObject(@NotNull ASTNode node) {
    return isTypeObject(node)
        && (hasAncestorNamed(node, "TYPE_PARAMETER_LIST")
        || hasAncestorNamed(node, "GENERIC_TYPE_VARIABLE_LIST"));
  }

  static boolean isOpening(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    return type == JsTokenType.LBRACE || type == JsTokenType.LBRACKET || type == JsTokenType.LPAR;
  }

  static boolean isClosing(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    return type == JsTokenType.RBRACE || type == JsTokenType.RBRACKET || type == JsTokenType.RPAR;
  }

  static ASTNode nextSignificant(@NotNull ASTNode node) {
    ASTNode next = node.getTreeNext();
    while (next != null && next.getElementType() == TokenType.WHITE_SPACE) next = next.getTreeNext();
    return next;
  }

  static ASTNode previousSignificant(@NotNull ASTNode node) {
    ASTNode previous = node.getTreePrev();
    while (previous != null && previous.getElementType() == TokenType.WHITE_SPACE) previous = previous.getTreePrev();
    return previous;
  }
}
