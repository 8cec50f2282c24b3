/*
 * Element type named HTML_SCRIPT_CONTENT whose parseContents parses a chameleon node's text as JSX
 * with the JS parser. The platform helper
 * TemplateDataElementType.parseWithOuterAndRemoveRangesApplied deals with outer-language ranges
 * around the lambda that does the parsing. The tree built with this type as its root is unwrapped
 * to its first child, which is returned as the parsed content.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.JsxLanguage;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.parser.js.JsParser;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateDataElementType;

import org.jetbrains.annotations.NotNull;

public class JsHtmlScriptContentStubElementType extends JsEmbeddedExpressionStubElementType {
   public JsHtmlScriptContentStubElementType() {
      super("HTML_SCRIPT_CONTENT");
   }

   public ASTNode parseContents(@NotNull ASTNode chameleon) {
      if (chameleon == null) {
         reportNull(0);
      }

      PsiElement psi = chameleon.getPsi();
      // Parsing always uses JsxLanguage, whatever the host file's language.
      JsLanguageBase languageBase = JsxLanguage.INSTANCE;
      ASTNode treeNode = TemplateDataElementType.parseWithOuterAndRemoveRangesApplied(chameleon, languageBase, charSequence -> {
         // The builder works over the character sequence the helper passes in, not the chameleon's
         // raw text.
         PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(psi.getProject(), chameleon, null, languageBase, charSequence);
         JsParser parser = JsParseUtil.createParser(builder, languageBase);
         // The language is stored on the builder under JS_LANGUAGE_BASE_KEY so that parser code
         // can read it back from the builder.
         builder.putUserData(JsParser.JS_LANGUAGE_BASE_KEY, languageBase);
         // Passing this element type makes it the root of the built tree, which is why only its
         // first child is returned below.
         parser.parse(this);
         return builder.getTreeBuilt();
      });
      return treeNode.getFirstChildNode();
   }

   /**
    * Only index 0 exists: an IllegalArgumentException naming parameter 'chameleon' of
    * parseContents.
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
            args[0] = "chameleon";
      }

      switch (i) {
         case 0:
         default:
            args[1] = "com/obriro/javascript/psi/js/impl/JsHtmlScriptContentStubElementType";
      }

      switch (i) {
         case 0:
         default:
            args[2] = "parseContents";
      }

      String messageFormat = String.format(exceptionMessageFormat, args);
      IllegalArgumentException exception = new IllegalArgumentException(messageFormat);
      throw exception;
   }
}
