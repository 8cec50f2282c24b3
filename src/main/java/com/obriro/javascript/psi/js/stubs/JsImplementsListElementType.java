/*
 * Stub element type for implements lists, built with a caller-supplied debug name so one class can
 * back differently named element types. createPsi wraps an AST node, createStub builds a stub from
 * the PSI list, and deserialize rebuilds a stub from a stream. Both stub paths pass this element
 * type into JsImplementsListStubImpl. A null argument to any entry point is reported through
 * reportNull, which throws IllegalArgumentException naming the parameter and method.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsImplementsList;
import com.obriro.javascript.psi.js.impl.JsImplementsListImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsImplementsListStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class JsImplementsListElementType extends JsStubElementType<JsImplementsListStub<JsImplementsList>, JsImplementsList> {
   /**
    * The debug name is passed straight to the parent type; unlike the other element types here,
    * this class has no fixed default name.
    */
   public JsImplementsListElementType(@NonNls String debugName) {
      super(debugName);
   }

   @Override
   public PsiElement createPsi(@NotNull ASTNode node) {
      if (node == null) {
         reportNull(0);
      }

      return new JsImplementsListImpl<>(node);
   }

   @Override
   @NotNull
   public JsImplementsListStub<JsImplementsList> createStub(@NotNull JsImplementsList psi, StubElement parentStub) {
      if (psi == null) {
         reportNull(1);
      }

      return new JsImplementsListStubImpl(psi, parentStub, this);
   }

   @Override
   @NotNull
   public JsImplementsListStub<JsImplementsList> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
      if (dataStream == null) {
         reportNull(2);
      }

      return new JsImplementsListStubImpl(dataStream, parentStub, this);
   }

   /**
    * Index 1 names psi in createStub and 2 names dataStream in deserialize. Any other value,
    * including 0, reports node in createPsi. The method always throws.
    */
   private static void reportNull(int index) {
      Object[] args = new Object[3];
      switch(index) {
      case 1:
         args[0] = "psi";
         break;
      case 2:
         args[0] = "dataStream";
         break;
      default:
         args[0] = "node";
         break;
      }

      args[1] = "com/obriro/javascript/psi/js/stubs/JsImplementsListElementType";
      switch(index) {
      case 1:
         args[2] = "createStub";
         break;
      case 2:
         args[2] = "deserialize";
         break;
      default:
         args[2] = "createPsi";
         break;
      }

      String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
      throw new IllegalArgumentException(message);
   }
}
