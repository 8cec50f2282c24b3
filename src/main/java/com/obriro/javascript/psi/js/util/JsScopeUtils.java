package com.obriro.javascript.psi.js.util;

import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;

/**
 * Utility methods related to scope analysis.
 */
public final class JsScopeUtils {

  private static final Logger LOG = Logger.getInstance(JsScopeUtils.class);

  /**
   * Checks the directive prologue of the scope for a "use strict" pragma.
   * 
   * @param scope input scope
   * 
   * @return true, if found.
   */
  public static boolean hasUseStrictPragma(ASTNode scope) {
    // The scan stops at the first child that is not a literal expression, so "use strict" is still
    // found after other string literals at the top of the scope.
    for (ASTNode node = scope.getFirstChildNode(); node != null; node = node.getTreeNext()) {
      if (isUseStrictDirective(node)) {
        return true;
      }
      else if (!isDirectivePrologue(node)) {
        return false;
      }
      // is Directive Prologue statement, but not the use strict pragma => check next directive in prologue
    }

    return false;
  }

  private static boolean isUseStrictDirective(ASTNode node) {
    if (node.getElementType() != JsStubElementTypes.LITERAL_EXPRESSION) {
      return false;
    }
    String text = node.getText();
    // Only an exact match with single or double quotes counts, so an escape or an inner space is
    // not recognised.
    return "'use strict'".equals(text) || "\"use strict\"".equals(text);
  }

  private static boolean isDirectivePrologue(ASTNode node) {
    // Any literal expression is treated as a Directive Prologue statement.
    return node.getElementType() == JsStubElementTypes.LITERAL_EXPRESSION;
  }
}
