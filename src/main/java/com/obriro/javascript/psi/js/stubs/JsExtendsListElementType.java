/*
 * Stub element type for an extends list. It wraps a parsed AST node in the PSI class, builds a
 * stub from a PSI element, and rebuilds a stub from a serialized stream. Both stub paths pass this
 * element type into the stub so the stub carries its type. Each entry point first checks its
 * non-null argument; on null it throws IllegalArgumentException through a shared helper keyed by
 * an argument index.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExtendsList;
import com.obriro.javascript.psi.js.impl.JsExtendsListImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsExtendsListStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExtendsListElementType extends JsStubElementType<JsExtendsListStub, JsExtendsList> {
   public JsExtendsListElementType() {
      super("JS_EXTENDS_CLASS");
   }

   @Override
   @Nullable
   public PsiElement createPsi(@NotNull ASTNode node) {
      if (node == null) {
         reportNull(0);
      }

      return new JsExtendsListImpl(node);
   }

   @Override
   @NotNull
   public JsExtendsListStub createStub(@NotNull JsExtendsList psi, StubElement parentStub) {
      if (psi == null) {
         reportNull(1);
      }

      return new JsExtendsListStubImpl(psi, parentStub, this);
   }

   @Override
   @NotNull
   public JsExtendsListStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
      if (dataStream == null) {
         reportNull(2);
      }

      return new JsExtendsListStubImpl(dataStream, parentStub, this);
   }

   /**
    * Maps the index to a parameter and method name: 1 gives psi in createStub and 2 gives
    * dataStream in deserialize. Any other value, including 0, gives node in createPsi. The method
    * always throws, so a caller never reaches its own return with a null argument.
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

      args[1] = "com/obriro/javascript/psi/js/stubs/JsExtendsListElementType";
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
