/*
 * Stub element type for definition expressions. Besides building the PSI and the stub,
 * shouldCreateStub decides which of these nodes get a stub. It keeps qualified references and
 * string-literal or reference indexes. It drops bare names, this-qualified members in TypeScript,
 * and every other form.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsIndexedExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.impl.JsDefinitionExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsLiteralExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsDefinitionExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDefinitionExpressionStubElementType
    extends JsStubElementType<JsDefinitionExpressionStub, JsDefinitionExpression> {
  public JsDefinitionExpressionStubElementType() {
    super("DEFINITION_EXPRESSION");
  }

  @Override
  public @NotNull JsDefinitionExpressionStub createStub(@NotNull JsDefinitionExpression psi, StubElement parentStub) {
    return new JsDefinitionExpressionStubImpl(psi, parentStub);
  }

  @Override
  public @NotNull JsDefinitionExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
      throws IOException {
    return new JsDefinitionExpressionStubImpl(dataStream, parentStub);
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
    return new JsDefinitionExpressionImpl(node);
  }

  /**
   * Only the wrapped expression node is inspected; when there is none, no stub is made.
   */
  @Override
  public boolean shouldCreateStub(ASTNode node) {
    ASTNode expressionNode = JsDefinitionExpression.getExpressionNode(node);
    if (expressionNode == null) {
      return false;
    }
    // For a reference, a bare name such as x gets no stub. this.x gets none when the node's
    // language is a TsLanguage, but does get one otherwise. a.b, or a reference with neither a
    // qualifier nor a name node, gets a stub.
    if (expressionNode.getElementType() == JsElementType.REFERENCE_EXPRESSION) {
      ASTNode nameNode = JsReferenceExpression.getNameNode(expressionNode);
      ASTNode qualifierNode = JsReferenceExpression.getQualifierNode(expressionNode);
      if (qualifierNode == null && nameNode != null) {
        return false;
      }
      if (qualifierNode != null
          && qualifierNode.getElementType() == JsElementType.THIS_EXPRESSION) {
        if (JsPsiElement.getLanguage(node) instanceof TsLanguage) {
          return false;
        }
      }
      return true;
    } else if (expressionNode.getElementType() == JsElementType.INDEXED_ACCESS_EXPRESSION) {
      ASTNode index = JsIndexedExpression.getIndex(expressionNode);
      if (index != null) {
        if (index.getElementType() == JsStubElementTypes.LITERAL_EXPRESSION &&
            JsLiteralExpressionImpl.isStringLiteral(index)
        ) {
          return true;
        } else if (index.getElementType() == JsElementType.REFERENCE_EXPRESSION) {
          return true;
        }
      }
      return false;
    }
    // Any other expression kind never gets a stub.
    return false;
  }
}
