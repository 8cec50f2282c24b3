/*
 * Element type for documentation comments, which take part in the PSI tree but never in stubs.
 * shouldCreateStub answers false, so the stub factory methods are not expected to run, and they
 * throw if they do. The comment text is parsed by this type's own parse method instead of the
 * normal file parser. That method pairs a doc-comment lexer with the JavaScript parser definition
 * and hands the builder to JsDocParser.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.parser.js.JsDocParser;
import com.obriro.javascript.psi.js.JsDocComment;
import com.obriro.javascript.psi.js.impl.JsDocCommentImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.java.JavaParserDefinition;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.ICustomParsingType;
import com.intellij.util.CharTable;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDocCommentElementType extends JsStubElementType<JsDocCommentStub, JsDocComment> implements ICustomParsingType
{
  public JsDocCommentElementType()
  {
    super("DOC_COMMENT");
  }

  @Nullable
  @Override
  public PsiElement createPsi(@NotNull final ASTNode node)
  {
    return new JsDocCommentImpl(node);
  }

  @NotNull
  @Override
  public JsDocCommentStub createStub(@NotNull final JsDocComment psi, final StubElement parentStub)
  {
    // This is not reached in normal indexing, because shouldCreateStub returns false for every
    // node.
    throw JsUtil.unsupportedOperationException();
  }

  @NotNull
  @Override
  public JsDocCommentStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException
  {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public boolean shouldCreateStub(final ASTNode node)
  {
    return false;
  }

  @NotNull
  @Override
  public ASTNode parse(@NotNull final CharSequence text, @NotNull final CharTable table)
  {
    final ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(JsLanguage.INSTANCE);
    // The builder takes the JavaScript parser definition but Java's doc-comment lexer at the JDK
    // 1.5 level, so tokens follow Java doc-comment rules while the node structure comes from
    // JsDocParser.
    PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(
        parserDefinition,
        JavaParserDefinition.createDocLexer(LanguageLevel.JDK_1_5),
        text
    );

    JsDocParser.parseJsDocCommentText(builder);
    // The root of the built tree becomes the content of the comment node.
    return builder.getTreeBuilt();
  }
}
