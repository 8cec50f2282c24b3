/*
 * Parses, on demand, the contents of a lazily parsed chameleon node as a JavaScript type. The
 * whole text is wrapped in one XML_EMBEDDED_EXPRESSION node. The JS dialect comes from the nearest
 * non-XML ancestor, and the containing file's language is the fallback.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.parser.js.JsParser;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.xml.XmlElement;

import org.jetbrains.annotations.NotNull;

public final class JsXmlTagOrGenericParameterStubElementType extends JsEmbeddedExpressionStubElementType {
  public JsXmlTagOrGenericParameterStubElementType() {
    // The debug name is passed to the embedded-expression base type.
    super("XML_TAG_OR_GENERIC_PARAMETER");
  }

  @Override
  public ASTNode parseContents(final @NotNull ASTNode chameleon) {
    final PsiElement parentPsi = chameleon.getTreeParent().getPsi();
    final Language language = getLanguage(parentPsi);
    // TemplateDataElementType manages outer-language ranges around the lambda, which only builds
    // the JS tree for the text it receives.
    return TemplateDataElementType.parseWithOuterAndRemoveRangesApplied(chameleon, language, charSequence -> {
      final PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(parentPsi.getProject(), chameleon, null, language, charSequence);
      final JsParser parser = JsParseUtil.createParser(builder, language);
      // The type is parsed inside a marker that becomes XML_EMBEDDED_EXPRESSION. Advancing to end
      // of input afterwards keeps any tokens the type parser left unparsed inside that node.
      parser.getReferenceParser().createPsi(() -> {
        parser.getReferenceParser().parseType();
        JsParser.advanceLexerToEof(builder);
      }, JsStubElementTypes.XML_EMBEDDED_EXPRESSION);
      return builder.getTreeBuilt();
    });
  }

  // Language of the nearest non-XML ancestor if it is a JS dialect, otherwise the file's language
  private static @NotNull Language getLanguage(PsiElement parentPsi) {
    PsiElement parent = parentPsi;
    // The walk climbs past every XML element and stops at the first non-XML ancestor, or at null.
    while (parent instanceof XmlElement) {
      parent = parent.getParent();
    }
    if (parent != null && parent.getLanguage() instanceof JsLanguageBase) {
      return parent.getLanguage();
    }
    // The file's language is used when no such ancestor exists or when the ancestor's language is
    // not a JS dialect.
    return parentPsi.getContainingFile().getLanguage();
  }
}
