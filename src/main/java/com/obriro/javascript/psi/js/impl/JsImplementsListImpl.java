/*
 * Implements the implements-list element, backed by a stub or by an AST node. Its entries are the
 * EXTENDS_CLASS children, read through getStubOrPsiChildren so a stub-backed list answers without
 * parsing. The name list is derived from those entries in order, mapping each one to its
 * extends-expression text and dropping null texts. @NotNull breaches throw through reportNull.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExtendsClass;
import com.obriro.javascript.psi.js.JsImplementsList;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsImplementsListStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class JsImplementsListImpl<S extends JsImplementsListStub<? extends JsPsiElement>> extends JsStubPsiElement<S> implements JsImplementsList {
   public JsImplementsListImpl(ASTNode node) {
      super(node);
   }

   /**
    * The element type is taken from the stub itself, so one class serves any stub type that fits
    * S.
    */
   public JsImplementsListImpl(S stub) {
      super(stub, stub.getStubType());
   }

   @Override
   public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor == null) {
         reportNull(0);
      }

      if (visitor instanceof JsElementVisitor) {
         ((JsElementVisitor)visitor).visitImplementsList(this);
      } else {
         // Visitors that are not JS visitors get only visitElement.
         visitor.visitElement(this);
      }
   }

   @NotNull
   @Override
   public JsExtendsClass[] getJsExtendsClasses() {
      // Children are read from the stub while attached, else from the PSI tree; the constructor
      // reference builds an array of the right element type, empty when no entries exist.
      JsExtendsClass[] extendsClasses = this.getStubOrPsiChildren(JsStubElementTypes.EXTENDS_CLASS, JsExtendsClass[]::new);
      if (extendsClasses == null) {
         reportNull(1);
      }

      return extendsClasses;
   }

   @NotNull
   @Override
   public String[] getJsExtendsClassNames() {
      // Order follows the entries; an entry whose text is null is dropped, so two entries with one
      // null text give an array of length 1.
      String[] classNames = Arrays.stream(this.getJsExtendsClasses()).map(JsExtendsClass::getExtendsExpressionText).filter(Objects::nonNull).toArray(String[]::new);
      if (classNames == null) {
         reportNull(2);
      }

      return classNames;
   }

   /**
    * Indexes 1 and 2 are null returns of getJsExtendsClasses and getJsExtendsClassNames and throw
    * IllegalStateException; any other index reports the 'visitor' argument of accept with
    * IllegalArgumentException.
    */
   private static void reportNull(int i) {
      String exceptionMessageFormat = "@NotNull method %s.%s must not return null";
      int exceptionToThrow = 2;
      switch (i) {
         case 1:
         case 2:
            exceptionToThrow = 2;
            break;
         default:
            exceptionMessageFormat = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
            exceptionToThrow = 3;
      }

      // The array size matches the placeholders of the chosen format: two for the return message,
      // three for the argument message.
      Object[] args = new Object[exceptionToThrow];
      switch (i) {
         case 1:
         case 2:
            args[0] = "com/obriro/javascript/psi/js/impl/JsImplementsListImpl";
            break;
         default:
            args[0] = "visitor";
      }

      switch (i) {
         case 1:
            args[1] = "getJsExtendsClasses";
            break;
         case 2:
            args[1] = "getJsExtendsClassNames";
            break;
         default:
            args[1] = "com/obriro/javascript/psi/js/impl/JsImplementsListImpl";
      }

      switch (i) {
         case 1:
         case 2:
            break;
         default:
            args[2] = "accept";
      }

      String messageFormat = String.format(exceptionMessageFormat, args);
      RuntimeException exception;
      switch (i) {
         case 1:
         case 2:
            exception = new IllegalStateException(messageFormat);
            break;
         default:
            exception = new IllegalArgumentException(messageFormat);
      }

      throw exception;
   }
}
