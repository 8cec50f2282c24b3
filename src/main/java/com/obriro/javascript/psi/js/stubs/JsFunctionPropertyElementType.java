/*
 * Stub element type for function properties, generic over stub and PSI types so subclasses can
 * reuse it under their own debug name. createPsi wraps an AST node, createStub builds a stub from
 * PSI, and deserialize rebuilds one from a stream. Neither stub constructor receives this element
 * type. shouldIndexElement only checks its argument and then returns the parent type's decision.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsFunctionProperty;
import com.obriro.javascript.psi.js.impl.JsFunctionPropertyImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsFunctionPropertyStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsFunctionStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsFunctionPropertyElementType<S extends JsFunctionPropertyStub<T>, T extends JsFunctionProperty> extends JsFunctionStubElementType<S, T> {
   public JsFunctionPropertyElementType() {
      super("FUNCTION_PROPERTY");
   }

   /**
    * Protected so a subclass can register under its own debug name, while the public constructor
    * uses FUNCTION_PROPERTY.
    */
   protected JsFunctionPropertyElementType(String debugName) {
      super(debugName);
   }

   @Override
   @Nullable
   public PsiElement createPsi(@NotNull ASTNode node) {
      if (node == null) {
         reportNull(0);
      }

      return new JsFunctionPropertyImpl<>(node);
   }

   @Override
   @NotNull
   public S createStub(@NotNull T psi, StubElement<? extends PsiElement> parentStub) {
      if (psi == null) {
         reportNull(1);
      }

      // The cast is unchecked, so the object is a JsFunctionPropertyStubImpl whatever S a subclass
      // chooses. A subclass that needs another stub class has to override both createStub and
      // deserialize.
      return (S) new JsFunctionPropertyStubImpl<>(psi, parentStub);
   }

   @Override
   @NotNull
   public S deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
      if (dataStream == null) {
         reportNull(2);
      }

      return (S) new JsFunctionPropertyStubImpl<>(dataStream, parentStub);
   }

   @Override
   public boolean shouldIndexElement(@NotNull T element) {
      if (element == null) {
         reportNull(3);
      }

      return super.shouldIndexElement(element);
   }

   /**
    * Index 1 names psi in createStub, 2 names dataStream in deserialize, and 3 names element in
    * shouldIndexElement. Any other value, including 0, reports node in createPsi. The method
    * always throws IllegalArgumentException with that parameter and method named.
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
      case 3:
         args[0] = "element";
         break;
      default:
         args[0] = "node";
         break;
      }

      args[1] = "com/obriro/javascript/psi/js/stubs/JsFunctionPropertyElementType";
      switch(index) {
      case 1:
         args[2] = "createStub";
         break;
      case 2:
         args[2] = "deserialize";
         break;
      case 3:
         args[2] = "shouldIndexElement";
         break;
      default:
         args[2] = "createPsi";
         break;
      }

      String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
      throw new IllegalArgumentException(message);
   }
}
