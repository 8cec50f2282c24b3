/*
 * PSI node for an if statement, built from an element type with no stub. Visitors are dispatched
 * by kind, and the two branches are found among the children whose types are in the STATEMENTS
 * set. The then-branch is the first such child, and the else-branch is the first such node found
 * from the else keyword onward.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsIfStatement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsIfStatementImpl extends JsStatementImpl implements JsIfStatement {
   public JsIfStatementImpl() {
      // The no-argument form always uses IF_STATEMENT as the element type.
      this(JsElementType.IF_STATEMENT);
   }

   public JsIfStatementImpl(IElementType type) {
      super(type);
   }

   @Override
   public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor == null) {
         reportNull(0);
      }

      if (visitor instanceof JsElementVisitor) {
         ((JsElementVisitor)visitor).visitIfStatement(this);
      } else {
         // Visitors that are not JS visitors get only the generic visitElement callback.
         visitor.visitElement(this);
      }
   }

   @Nullable
   @Override
   public JsStatement getIfStatement() {
      // The first child in STATEMENTS is the branch before any else: for `if (a) f(); else g();`
      // it is `f();`. getPsiOrNull turns a missing node into null, for incomplete code such as `if
      // (a)`.
      return (JsStatement)JsParseUtil.getPsiOrNull(this.getNode().findChildByType(JsAggregateElementTypes.STATEMENTS));
   }

   @Nullable
   @Override
   public JsStatement getElseStatement() {
      // Without an else keyword the result is null at once.
      ASTNode elseKeyword = this.getNode().findChildByType(JsTokenType.ELSE_KEYWORD);
      // The search runs forward from the else keyword, so for `if (a) f(); else g();` it yields
      // `g();`, and an else with no statement after it yields null.
      return elseKeyword != null ? (JsStatement)JsParseUtil.getPsiOrNull(TreeUtil.findSibling(elseKeyword, JsAggregateElementTypes.STATEMENTS)) : null;
   }

   /**
    * Only index 0 exists: IllegalArgumentException naming parameter 'visitor' of accept.
    */
   private static void reportNull(int i) {
      String exceptionMessageFormat = "@NotNull method %s.%s must not return null";
      int exceptionToThrow = 2;
      switch (i) {
         case 0:
         default:
            exceptionMessageFormat = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
            exceptionToThrow = 3;
      }

      Object[] args = new Object[exceptionToThrow];
      switch (i) {
         case 0:
         default:
            args[0] = "visitor";
      }

      switch (i) {
         case 0:
         default:
            args[1] = "com/obriro/javascript/psi/js/impl/JsIfStatementImpl";
      }

      switch (i) {
         case 0:
         default:
            args[2] = "accept";
      }

      String messageFormat = String.format(exceptionMessageFormat, args);
      IllegalArgumentException exception = new IllegalArgumentException(messageFormat);
      throw exception;
   }
}
