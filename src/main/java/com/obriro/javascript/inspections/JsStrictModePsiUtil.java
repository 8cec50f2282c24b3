/*
 * Answers strict-mode questions about JavaScript PSI scopes: whether a scope is plain legacy
 * script (not TypeScript, not a module, no ES6 syntax), whether it or an ancestor carries a "use
 * strict" directive, and where to insert new text with matching indentation. The checks work from
 * file extensions, lowercased class simple names, element-type names and a small hand parser for
 * string-literal statements. findScopeBody feeds both the module check and the directive prologue
 * scan, and findInsertionAnchor pairs with getIndentationBefore for placing text. All methods are
 * static and keep no state.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsXmlEmbeddedExpression;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JsStrictModePsiUtil {
  /**
   * Compared with the literal's unescaped content, so 'use strict' and "use strict" both match,
   * while any spelling containing a backslash is rejected through the escape flag.
   */
  private static final @NotNull String USE_STRICT = "use strict";

  /**
   * Matched against each node's element type printed with toString(); ARROW and ARROW_TOKEN, and
   * SPREAD and ELLIPSIS, are both listed, so either name counts.
   */
  private static final @NotNull Set<String> ES6_TOKEN_TYPES = Set.of(
    "CLASS_KEYWORD",
    "IMPORT_KEYWORD",
    "EXPORT_KEYWORD",
    "LET_KEYWORD",
    "CONST_KEYWORD",
    "ARROW",
    "ARROW_TOKEN",
    "YIELD_KEYWORD",
    "AWAIT_KEYWORD",
    "BACKQUOTE",
    "TEMPLATE_LITERAL_START",
    "SPREAD",
    "ELLIPSIS"
  );

  private JsStrictModePsiUtil() {
  }

  /**
   * Legacy only when all three checks pass; the full subtree walk in containsEcma6Syntax runs only
   * after the language and module checks have passed.
   */
  static boolean isLegacyJavaScriptScope(@NotNull PsiElement scope) {
    if (!isPlainJavaScript(scope)) {
      return false;
    }

    if (isEcmaScriptModule(scope)) {
      return false;
    }

    return !containsEcma6Syntax(scope);
  }

  /**
   * A language id containing "typescript" wins first; otherwise the lowercased extension decides,
   * so "A.JS" counts as JavaScript, and only without a file or with another extension such as
   * ".html" does the language id decide.
   */
  private static boolean isPlainJavaScript(@NotNull PsiElement element) {
    String languageId = element.getLanguage().getID().toLowerCase(Locale.ROOT);
    if (languageId.contains("typescript")) {
      return false;
    }

    PsiFile file = element.getContainingFile();
    if (file != null) {
      String fileName = file.getName().toLowerCase(Locale.ROOT);
      if (fileName.endsWith(".ts") ||
          fileName.endsWith(".tsx") ||
          fileName.endsWith(".mts") ||
          fileName.endsWith(".cts")) {
        return false;
      }
      if (fileName.endsWith(".js") ||
          fileName.endsWith(".jsx") ||
          fileName.endsWith(".cjs") ||
          fileName.endsWith(".mjs")) {
        return true;
      }
    }

    return languageId.contains("javascript") || languageId.contains("ecmascript");
  }

  /**
   * ".mjs" and ".mts" files are modules outright; otherwise the body's first significant child is
   * tested, so "export default x" is a module but "var a; import x from 'y'" is not.
   */
  private static boolean isEcmaScriptModule(@NotNull PsiElement scope) {
    PsiFile file = scope.getContainingFile();
    if (file != null) {
      String fileName = file.getName().toLowerCase(Locale.ROOT);
      if (fileName.endsWith(".mjs") || fileName.endsWith(".mts")) {
        return true;
      }
    }

    // Only the first significant statement of the body decides whether it is an import/export
    PsiElement body = findScopeBody(scope);
    if (body != null) {
      for (PsiElement child = body.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (isTrivia(child) || isStructuralBrace(child)) {
          continue;
        }

        // The class name check catches import/export PSI nodes whatever their text looks like.
        String className = child.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        if (className.contains("import") || className.contains("export")) {
          return true;
        }

        String text = child.getText().stripLeading();
        if (startsWithKeyword(text, "import") || startsWithKeyword(text, "export")) {
          return true;
        }
        break;
      }
    }

    // Also reached when the body is null or its first statement is neither import nor export.
    return isEmbeddedModuleScript(scope);
  }

  /**
   * Applies only to embedded expressions and reads the parent's text, where the script tag's
   * attributes would appear.
   */
  private static boolean isEmbeddedModuleScript(@NotNull PsiElement scope) {
    if (!(scope instanceof JsXmlEmbeddedExpression)) {
      return false;
    }

    PsiElement parent = scope.getParent();
    if (parent == null) {
      return false;
    }

    // Look for type="module" near the start of the enclosing script tag
    String parentText = parent.getText();
    // A type attribute starting after the first 500 characters of the parent text is not seen.
    if (parentText.length() > 500) {
      parentText = parentText.substring(0, 500);
    }

    // Stripping whitespace lets type = "module" match as type="module".
    String normalized = parentText.toLowerCase(Locale.ROOT)
        .replace(" ", "")
        .replace("\t", "")
        .replace("\r", "")
        .replace("\n", "");
    return normalized.contains("type=\"module\"") || normalized.contains("type='module'");
  }

  /**
   * Iterative depth-first walk with an explicit stack that stops at the first ES6 hit; the root
   * itself is checked too.
   */
  private static boolean containsEcma6Syntax(@NotNull PsiElement root) {
    Deque<PsiElement> stack = new ArrayDeque<>();
    stack.push(root);
    while (!stack.isEmpty()) {
      PsiElement element = stack.pop();
      if (isEcma6PsiElement(element)) {
        return true;
      }

      // Elements without an AST node get only the class name test.
      if (element.getNode() != null) {
        String typeName = element.getNode().getElementType().toString();
        if (ES6_TOKEN_TYPES.contains(typeName)) {
          return true;
        }
      }

      // Pushing children last to first makes the first child pop first, so nodes are visited in
      // source order.
      for (PsiElement child = element.getLastChild(); child != null; child = child.getPrevSibling()) {
        stack.push(child);
      }
    }
    return false;
  }

  /**
   * A heuristic on the lowercased simple class name, e.g. "JsArrowFunctionImpl" contains
   * "arrowfunction"; class names are matched exactly, so a name like "JsClassMemberImpl" does not
   * match.
   */
  private static boolean isEcma6PsiElement(@NotNull PsiElement element) {
    String className = element.getClass().getSimpleName().toLowerCase(Locale.ROOT);
    return className.contains("arrowfunction") ||
           className.contains("templateliteral") ||
           className.contains("importdeclaration") ||
           className.contains("exportdeclaration") ||
           className.equals("jsclass") ||
           className.equals("jsclassimpl") ||
           className.contains("classexpression");
  }

  /**
   * True when the whole statement text is a quoted use strict literal, optionally followed by ';',
   * with no backslashes.
   */
  static boolean isUseStrictDirective(@NotNull PsiElement statement) {
    LiteralStatementInfo literal = parseStringLiteralStatement(statement.getText());
    return literal != null && !literal.hasEscapeSequences && USE_STRICT.equals(literal.value);
  }

  /**
   * Scans the prologue and returns on the first directive, so "a"; "use strict"; f(); gives true
   * while f(); "use strict"; gives false; a body with only braces and trivia gives false.
   */
  static boolean hasOwnUseStrictDirective(@NotNull PsiElement scope) {
    PsiElement body = findScopeBody(scope);
    if (body == null) {
      return false;
    }

    // Directives form the prologue: leading string literal statements only
    for (PsiElement child = body.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (isTrivia(child) || isStructuralBrace(child)) {
        continue;
      }

      LiteralStatementInfo literal = parseStringLiteralStatement(child.getText());
      if (literal == null) {
        return false;
      }
      if (!literal.hasEscapeSequences && USE_STRICT.equals(literal.value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Starts at the parent, so the scope's own directive is not counted; any class element makes
   * code strict unconditionally, functions only with their own directive, and files and embedded
   * scripts when they are modules or have a directive.
   */
  static boolean isStrictInheritedFromAncestor(@NotNull PsiElement currentScope) {
    for (PsiElement parent = currentScope.getParent(); parent != null; parent = parent.getParent()) {
      if (isClassElement(parent)) {
        return true;
      }
      if (parent instanceof JsFunction && hasOwnUseStrictDirective(parent)) {
        return true;
      }
      if (parent instanceof JsFile) {
        if (isEcmaScriptModule(parent)) {
          return true;
        }
        if (hasOwnUseStrictDirective(parent)) {
          return true;
        }
      }
      if (parent instanceof JsXmlEmbeddedExpression) {
        if (isEcmaScriptModule(parent)) {
          return true;
        }
        if (hasOwnUseStrictDirective(parent)) {
          return true;
        }
      }
    }
    return false;
  }

  static boolean isTopLevelScope(@NotNull PsiElement scope) {
    return scope instanceof PsiFile || scope instanceof JsXmlEmbeddedExpression;
  }

  /**
   * Class methods and properties also match, so code nested in them inherits strictness through
   * isStrictInheritedFromAncestor.
   */
  private static boolean isClassElement(@NotNull PsiElement element) {
    String className = element.getClass().getSimpleName().toLowerCase(Locale.ROOT);
    return className.equals("jsclass") ||
           className.equals("jsclassimpl") ||
           className.equals("jsex6class") ||
           className.contains("classexpression") ||
           className.contains("classmethod") ||
           className.contains("classproperty");
  }

  /**
   * Files and embedded expressions are their own body; other scopes use their first direct child
   * whose class name contains "blockstatement", falling back to the scope itself, e.g. for a
   * function without a block child.
   */
  static @Nullable PsiElement findScopeBody(@NotNull PsiElement scope) {
    if (scope instanceof PsiFile || scope instanceof JsXmlEmbeddedExpression) {
      return scope;
    }

    for (PsiElement child = scope.getFirstChild(); child != null; child = child.getNextSibling()) {
      String className = child.getClass().getSimpleName().toLowerCase(Locale.ROOT);
      if (className.contains("codeblockstatement") || className.contains("blockstatement")) {
        return child;
      }
    }
    return scope;
  }

  /**
   * Skips trivia and an opening brace, so for "{ }" the closing "}" is returned; null only when
   * the container holds nothing beyond trivia and "{".
   */
  static @Nullable PsiElement findInsertionAnchor(@NotNull PsiElement container) {
    for (PsiElement child = container.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (isTrivia(child)) {
        continue;
      }
      String text = child.getText();
      if (!"{".equals(text)) {
        return child;
      }
    }
    return null;
  }

  /**
   * Returns the spaces and tabs on the anchor's line before it, e.g. previous whitespace "\n    "
   * gives four spaces; whitespace without a line break is returned whole.
   */
  static @NotNull String getIndentationBefore(@Nullable PsiElement anchor) {
    if (anchor == null) {
      return "";
    }

    PsiElement previous = anchor.getPrevSibling();
    if (!(previous instanceof PsiWhiteSpace)) {
      return "";
    }

    String text = previous.getText();
    // Taking the later of '\n' and '\r' handles CRLF and lone CR line breaks alike.
    int newLineIndex = Math.max(text.lastIndexOf('\n'), text.lastIndexOf('\r'));
    String indentation = newLineIndex >= 0 ? text.substring(newLineIndex + 1) : text;
    for (int i = 0; i < indentation.length(); i++) {
      char character = indentation.charAt(i);
      // Any other character, such as a form feed, yields no indentation at all.
      if (character != ' ' && character != '\t') {
        return "";
      }
    }
    return indentation;
  }

  /**
   * Whitespace and comments are skipped in every scan of scope children.
   */
  private static boolean isTrivia(@NotNull PsiElement element) {
    return element instanceof PsiWhiteSpace || element instanceof PsiComment;
  }

  /**
   * Any element whose text is exactly one brace is treated as a block delimiter and skipped.
   */
  private static boolean isStructuralBrace(@NotNull PsiElement element) {
    String text = element.getText();
    return "{".equals(text) || "}".equals(text);
  }

  /**
   * The keyword must end the text or be followed by whitespace, '{' or '*', so "imports = 1" is
   * rejected while "export{a}" and "export* from 'x'" are accepted.
   */
  private static boolean startsWithKeyword(@NotNull String text, @NotNull String keyword) {
    if (!text.startsWith(keyword)) {
      return false;
    }
    if (text.length() == keyword.length()) {
      return true;
    }

    char nextCharacter = text.charAt(keyword.length());
    return Character.isWhitespace(nextCharacter) || nextCharacter == '{' || nextCharacter == '*';
  }

  // Parses a statement consisting solely of a quoted string literal, optionally followed by ';'
  private static @Nullable LiteralStatementInfo parseStringLiteralStatement(@NotNull String statementText) {
    // Trims whitespace at both ends, then one trailing ';' and the whitespace before it, so "
    // 'use strict' ;\n" narrows to 'use strict'.
    int start = 0;
    int end = statementText.length();
    while (start < end && Character.isWhitespace(statementText.charAt(start))) {
      start++;
    }
    while (end > start && Character.isWhitespace(statementText.charAt(end - 1))) {
      end--;
    }

    if (end > start && statementText.charAt(end - 1) == ';') {
      end--;
      while (end > start && Character.isWhitespace(statementText.charAt(end - 1))) {
        end--;
      }
    }

    // Fewer than two characters cannot hold both an opening and a closing quote.
    if (end - start < 2) {
      return null;
    }

    char quote = statementText.charAt(start);
    if (quote != '\'' && quote != '"') {
      return null;
    }

    StringBuilder value = new StringBuilder();
    boolean escaped = false;
    boolean hasEscapeSequences = false;
    // A backslash sets the escape flag and the next character is kept as is, so 'a\nb' yields
    // value "anb" with the flag set; escapes are not decoded.
    for (int index = start + 1; index < end; index++) {
      char character = statementText.charAt(index);
      if (escaped) {
        hasEscapeSequences = true;
        value.append(character);
        escaped = false;
      }
      else if (character == '\\') {
        hasEscapeSequences = true;
        escaped = true;
      }
      else if (character == quote) {
        // Only whitespace may follow the closing quote within the trimmed range, so 'a' + b gives
        // null.
        int restIndex = index + 1;
        while (restIndex < end && Character.isWhitespace(statementText.charAt(restIndex))) {
          restIndex++;
        }
        if (restIndex != end) {
          return null;
        }
        return new LiteralStatementInfo(value.toString(), hasEscapeSequences);
      }
      else {
        value.append(character);
      }
    }
    // Reached when no matching closing quote appears, e.g. 'abc.
    return null;
  }

  /**
   * Holds the text between the quotes with escape backslashes dropped, plus whether any backslash
   * appeared, which is used to reject escaped directives.
   */
  private static final class LiteralStatementInfo {
    private final @NotNull String value;
    private final boolean hasEscapeSequences;

    private LiteralStatementInfo(@NotNull String value, boolean hasEscapeSequences) {
      this.value = value;
      this.hasEscapeSequences = hasEscapeSequences;
    }
  }
}
