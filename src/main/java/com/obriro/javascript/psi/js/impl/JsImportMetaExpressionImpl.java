/*
 * Expression node for import.meta, built from an element type with no stub; visitors get only
 * visitElement, and the name identifier is the node's last child.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsImportMetaExpression;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class JsImportMetaExpressionImpl extends JsExpressionImpl implements JsImportMetaExpression {
   public JsImportMetaExpressionImpl() {
      // The no-argument form always uses IMPORT_META_EXPRESSION.
      this(JsElementType.IMPORT_META_EXPRESSION);
   }

   public JsImportMetaExpressionImpl(IElementType type) {
      super(type);
   }

   @Override
   public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor == null) {
         reportNull(0);
      }

      // No JS-specific callback exists here; every visitor gets visitElement.
      visitor.visitElement(this);
   }

   @Override
   public PsiElement getNameIdentifier() {
      // The last child is taken as the name, so in `import.meta` it is the token after the dot
      // when the node ends with that token.
      return this.getLastChild();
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
            args[1] = "com/obriro/javascript/psi/js/impl/JsImportMetaExpressionImpl";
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
