/*
 * Implements JsFunctionProperty on top of JsFunctionImpl, and the element can be built from an AST
 * node or from a stub. The getters for named type, qualified name, explicit flag, access modifier
 * and binding first read the green stub while one is attached. Otherwise they fall back to AST
 * data: the named type and modifier come from the content JsPropertyImpl.getCachedContent builds,
 * and the qualified name, explicit flag and binding come from the named type. Name lookups either
 * search the function's own declarations or offer the property itself, depending on where the
 * lookup came from. Every @NotNull breach goes through reportNull, which throws with a message
 * picked by index.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunctionProperty;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessorImpl;
import com.obriro.javascript.psi.js.stubs.JsFunctionPropertyStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubIndexData;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * T is the stub type that getGreenStub returns, so stub-backed getters can ask it for their values
 * without loading the AST.
 */
public class JsFunctionPropertyImpl<T extends JsFunctionPropertyStub<? extends JsPsiElement>> extends JsFunctionImpl<T> implements JsFunctionProperty {
   public JsFunctionPropertyImpl(ASTNode node) {
      super(node);
   }

   /**
    * Builds the element from a stub without parsing; until the AST is loaded, every getter that
    * checks getGreenStub answers from this stub.
    */
   public JsFunctionPropertyImpl(T stub, IStubElementType type) {
      super(stub, type);
   }

   @Override
   public void accept(@NotNull PsiElementVisitor visitor) {
      // Index 0 makes reportNull throw IllegalArgumentException naming parameter 'visitor' of
      // accept.
      if (visitor == null) {
         reportNull(0);
      }

      // JS visitors get the specific visitFunctionProperty callback; any other visitor falls
      // through to the superclass handling.
      if (visitor instanceof JsElementVisitor) {
         ((JsElementVisitor)visitor).visitFunctionProperty(this);
      } else {
         super.accept(visitor);
      }
   }

   @Override
   public ASTNode getNameIdentifierNode() {
      // The name node is looked up among children whose types are in
      // IDENTIFIER_KEYWORDS_AND_LITERALS, so a keyword or literal token can also stand as the
      // property's name.
      return this.findChildNodeByType(JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS);
   }

   @Override
   public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
      if (processor == null) {
         reportNull(1);
      }

      if (state == null) {
         reportNull(2);
      }

      if (place == null) {
         reportNull(3);
      }

      // If shouldProcessDeclarations accepts this lookup, the function's inner declarations are
      // searched; otherwise the property offers itself only when shouldProcessProperty allows it,
      // and true is returned so resolving goes on past it.
      if (JsPsiScopeProcessorImpl.shouldProcessDeclarations(lastParent, this)) {
         return this.processInnerDeclarations(processor, state, lastParent, place);
      } else {
         return JsPropertyImpl.shouldProcessProperty(lastParent, place) ? this.processSelf(processor, state, place) : true;
      }
   }

   @Nullable
   @Override
   public JsExpression getInitializer() {
      // Always null for this element type.
      return null;
   }

   @NotNull
   @Override
   public JsNamedType getJsNamedType() {
      // While a stub is attached, the named type is read from it without touching the AST; a null
      // from it breaks the @NotNull contract and reportNull(4) throws IllegalStateException.
      T stub = this.getGreenStub();
      if (stub != null) {
         JsNamedType stubNamedType = stub.getNamedTypeFor(this);
         if (stubNamedType == null) {
            reportNull(4);
         }

         return stubNamedType;
      } else {
         // Without a stub, the type comes from JsPropertyImpl's cached content, the same object
         // getAccessModifier reads; a null there triggers reportNull(5).
         JsNamedType cachedNamedType = JsPropertyImpl.getCachedContent(this).jsNamedType;
         if (cachedNamedType == null) {
            reportNull(5);
         }

         return cachedNamedType;
      }
   }

   @Nullable
   @Override
   public JsFullyQualifiedName getFullyQualifiedNameImpl() {
      // The stub stores the qualified name directly; without it, the name is taken from the named
      // type, which may itself come from the cache.
      JsFunctionPropertyStub stub = (JsFunctionPropertyStub)this.getGreenStub();
      return stub != null ? stub.getFullyQualifiedNameImpl() : this.getJsNamedType().getFullyQualifiedName();
   }

   @Override
   public boolean isExplicitNamedType() {
      JsFunctionPropertyStub stub = (JsFunctionPropertyStub)this.getGreenStub();
      // As with the qualified name, the stub answers directly and the AST path asks the named
      // type.
      return stub != null ? stub.isExplicitNamedType() : this.getJsNamedType().isExplicit();
   }

   @NotNull
   @Override
   public PsiReference[] getReferences() {
      // An unnamed property yields the shared empty array; a named one yields exactly one
      // JsPropertyReference, so the null check below can never fire.
      String name = this.getName();
      if (name != null) {
         PsiReference[] references = new PsiReference[]{new JsPropertyReference(this)};
         if (references == null) {
            reportNull(6);
         }

         return references;
      } else {
         return PsiReference.EMPTY_ARRAY;
      }
   }

   @Nullable
   @Override
   public JsType getJsType() {
      // Always null here.
      return null;
   }

   @Nullable
   @Override
   public JsStubIndexData getStubIndexData() {
      // Always null, so no stub index data is provided by this element.
      return null;
   }

   @NotNull
   @Override
   public JsAttributeList.AccessModifier getAccessModifier() {
      // The stub path throws through reportNull(7) on a null modifier, the cached-content path
      // through reportNull(8).
      JsFunctionPropertyStub stub = (JsFunctionPropertyStub)this.getGreenStub();
      if (stub != null) {
         JsAttributeList.AccessModifier stubModifier = stub.getAccessModifier();
         if (stubModifier == null) {
            reportNull(7);
         }

         return stubModifier;
      } else {
         JsAttributeList.AccessModifier cachedModifier = JsPropertyImpl.getCachedContent(this).accessModifier;
         if (cachedModifier == null) {
            reportNull(8);
         }

         return cachedModifier;
      }
   }

   @NotNull
   @Override
   public JsElement.Binding getBinding() {
      JsFunctionPropertyStub stub = (JsFunctionPropertyStub)this.getGreenStub();
      if (stub != null) {
         JsElement.Binding stubBinding = stub.getBinding();
         if (stubBinding == null) {
            reportNull(9);
         }

         return stubBinding;
      } else {
         // Without a stub, binding is read from the named type rather than from the cached
         // content.
         JsElement.Binding namedTypeBinding = this.getJsNamedType().getBinding();
         if (namedTypeBinding == null) {
            reportNull(10);
         }

         return namedTypeBinding;
      }
   }

   @Nullable
   @Override
   public JsComputedPropertyName getComputedPropertyName() {
      // Reads the computed-name child from the stub or the PSI tree; null when no such child
      // exists.
      return this.getStubOrPsiChild(JsStubElementTypes.COMPUTED_PROPERTY_NAME);
   }

   @Override
   public void delete() throws IncorrectOperationException {
      PsiElement parent = this.getParent();
      // A property inside an object literal goes with one comma beside it: the one after it, else
      // the one before it; then, in any parent, the normal delete runs.
      if (parent instanceof JsObjectLiteralExpression) {
         PsiElement comma = PsiTreeUtil.skipWhitespacesAndCommentsForward(this);
         // getElementType gives null for a null element, so a missing neighbour just fails this
         // test. In {a(){}, b(){}}, deleting a finds the comma after it; deleting b finds nothing
         // after it and takes the one before.
         if (PsiUtilCore.getElementType(comma) != JsTokenType.COMMA) {
            comma = PsiTreeUtil.skipWhitespacesAndCommentsBackward(this);
         }
         if (PsiUtilCore.getElementType(comma) == JsTokenType.COMMA) {
            // The comma is removed through the parent's AST before super.delete, so the literal
            // keeps one comma fewer; {a(){}} has no comma and only the property goes.
            parent.getNode().removeChild(comma.getNode());
         }
      }
      super.delete();
   }

   private static void reportNull(int i) {
      String exceptionMessageFormat = "@NotNull method %s.%s must not return null";
      int exceptionToThrow = 2;
      switch (i) {
         case 0:
         case 1:
         case 2:
         case 3:
         default:
            exceptionMessageFormat = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
            exceptionToThrow = 3;
            break;
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
            exceptionToThrow = 2;
      }

      // The array size matches the placeholders of the chosen format: three for the argument
      // message, two for the return message, so the third switch leaves indexes 4 to 10 alone.
      Object[] args = new Object[exceptionToThrow];
      switch (i) {
         case 0:
            args[0] = "visitor";
            break;
         case 1:
            args[0] = "processor";
            break;
         case 2:
            args[0] = "state";
            break;
         case 3:
            args[0] = "place";
            break;
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
            args[0] = "com/obriro/javascript/psi/js/impl/JsFunctionPropertyImpl";
            break;
         default:
            args[0] = "visitor";
      }

      switch (i) {
         case 0:
         case 1:
         case 2:
         case 3:
         default:
            args[1] = "com/obriro/javascript/psi/js/impl/JsFunctionPropertyImpl";
            break;
         case 4:
         case 5:
            args[1] = "getJsNamedType";
            break;
         case 6:
            args[1] = "getReferences";
            break;
         case 7:
         case 8:
            args[1] = "getAccessModifier";
            break;
         case 9:
         case 10:
            args[1] = "getBinding";
      }

      switch (i) {
         case 0:
         default:
            args[2] = "accept";
            break;
         case 1:
         case 2:
         case 3:
            args[2] = "processDeclarations";
            break;
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
            break;
      }

      String messageFormat = String.format(exceptionMessageFormat, args);
      RuntimeException exception;
      // A null return is reported as a broken state of this element; a null argument is reported
      // as the caller's error.
      switch (i) {
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
            exception = new IllegalStateException(messageFormat);
            break;
         default:
            exception = new IllegalArgumentException(messageFormat);
      }

      throw exception;
   }
}
