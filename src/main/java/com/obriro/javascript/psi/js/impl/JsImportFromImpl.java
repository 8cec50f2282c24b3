/*
 * Implements the import-from element, stub-backed with the IMPORT_FROM element type. Resolving
 * references and modules is handed to JsResolveUtil, and the module reference string comes from a
 * static helper on JsImportFrom. getReference reduces the reference list to its last item.
 * @NotNull breaches are reported through reportNull.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsImportFrom;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsImportFromStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportFromImpl extends JsStubPsiElement<JsImportFromStub> implements JsImportFrom {
   public JsImportFromImpl(ASTNode node) {
      super(node);
   }

   public JsImportFromImpl(JsImportFromStub stub) {
      // The stub form always uses IMPORT_FROM, whatever stub type is passed.
      super(stub, JsStubElementTypes.IMPORT_FROM);
   }

   @Override
   public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor == null) {
         reportNull(0);
      }

      // No JS-specific callback: every visitor gets the generic visitElement.
      visitor.visitElement(this);
   }

   @Override
   public PsiReference getReference() {
      // Of all references, the last one is used; getLastItem gives null on an empty list, so an
      // import-from with no references returns null.
      return ContainerUtil.getLastItem(Arrays.asList(this.getReferences()));
   }

   @NotNull
   @Override
   public PsiReference[] getReferences() {
      // The JsResolveUtil result is passed on as is; a null triggers reportNull(1) and
      // IllegalStateException.
      PsiReference[] references = JsResolveUtil.resolveReferences(this);
      if (references == null) {
         reportNull(1);
      }

      return references;
   }

   @NotNull
   @Override
   public Collection<PsiElement> resolveModules() {
      // The raw collection from resolveModules is returned as Collection<PsiElement> unchecked; a
      // null triggers reportNull(2).
      Collection modules = JsResolveUtil.resolveModules(this);
      if (modules == null) {
         reportNull(2);
      }

      return modules;
   }

   @Nullable
   @Override
   public String getModuleReferenceString() {
      // Forwards to the static helper on JsImportFrom, passing this element.
      return JsImportFrom.getModuleReferenceString(this);
   }

   /**
    * Index 1 reports a null from getReferences and index 2 one from resolveModules, both as
    * IllegalStateException; other indexes report the 'visitor' argument of accept as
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

      Object[] args = new Object[exceptionToThrow];
      switch (i) {
         case 1:
         case 2:
            args[0] = "com/obriro/javascript/psi/js/impl/JsImportFromImpl";
            break;
         default:
            args[0] = "visitor";
      }

      switch (i) {
         case 1:
            args[1] = "getReferences";
            break;
         case 2:
            args[1] = "resolveModules";
            break;
         default:
            args[1] = "com/obriro/javascript/psi/js/impl/JsImportFromImpl";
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
