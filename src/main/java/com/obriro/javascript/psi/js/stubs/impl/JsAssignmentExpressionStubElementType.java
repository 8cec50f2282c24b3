/*
 * Element type for assignment expressions that builds a stub only when the left side is a
 * definition expression that would itself be stubbed. createStub builds a
 * JsAssignmentExpressionStubImpl from PSI when the stub tree is built. deserialize builds one from
 * a StubInputStream when the tree is loaded. createPsi wraps an AST node.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.impl.JsAssignmentExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsBinaryExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsAssignmentExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsAssignmentExpressionStubElementType extends JsStubElementType<JsAssignmentExpressionStub, JsAssignmentExpression> {

  public JsAssignmentExpressionStubElementType() {
    super("ASSIGNMENT_EXPRESSION");
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull final ASTNode node) {
    return new JsAssignmentExpressionImpl(node);
  }

  @Override
  public @NotNull JsAssignmentExpressionStub createStub(@NotNull final JsAssignmentExpression psi, final StubElement parentStub) {
    return new JsAssignmentExpressionStubImpl(psi, parentStub);
  }

  @Override
  public @NotNull JsAssignmentExpressionStub deserialize(@NotNull final StubInputStream dataStream,
                                                         final StubElement parentStub) throws IOException {
    return new JsAssignmentExpressionStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldCreateStub(final ASTNode node) {
    // The left operand is found through JsBinaryExpressionImpl and handed to a JsUtil helper. The
    // decision is delegated to the DEFINITION_EXPRESSION type, so both types agree on which
    // definitions are stubbed.
    return JsUtil.ifNonNullDoElseFalse(JsBinaryExpressionImpl.getLExpression(node), expr -> {
      // Element types are shared instances, so reference comparison identifies the type.
      if (expr.getElementType() == JsStubElementTypes.DEFINITION_EXPRESSION) {
        return JsStubElementTypes.DEFINITION_EXPRESSION.shouldCreateStub(expr);
      }
      return false;
    });
  }
}
