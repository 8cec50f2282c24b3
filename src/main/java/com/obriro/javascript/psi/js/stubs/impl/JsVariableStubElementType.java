/*
 * Element type for JavaScript variables that creates their PSI and stubs and decides which
 * variable nodes are kept in the stub tree and which are indexed. A variable outside a declaration
 * statement always gets a stub. So does a global one that is not in a code-block scope. Inside a
 * function or a block scope, a variable gets a stub only when it has an initializer whose element
 * type is not a literal expression type.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.impl.JsVariableImpl;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.JsVariableStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JsVariableStubElementType extends JsStubElementType<JsVariableStub<JsVariable>, JsVariable> {

  public JsVariableStubElementType() {
    super("VARIABLE");
  }

  public JsVariableStubElementType(@NonNls String name) {
    super(name);
  }

  @Override
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new JsVariableImpl<>(node);
  }

  @NotNull
  @Override
  public JsVariableStub<JsVariable> createStub(@NotNull JsVariable psi, StubElement parentStub) {
    return new JsVariableStubImpl<>(psi, parentStub, this);
  }

  @NotNull
  @Override
  public JsVariableStub<JsVariable> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new JsVariableStubImpl<>(dataStream, parentStub, this);
  }


  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // Stays true unless the ancestor walk meets a function.
    boolean isGlobal = true;

    final ASTNode treeParent = node.getTreeParent();
    if (treeParent == null || treeParent.getElementType() != JsStubElementTypes.VARIABLE_DECLARATION_STATEMENT) {
      return true;
    }

    // The walk starts at the statement and stops at the first function, so a class ancestor is
    // reached, and throws, only when no function lies between it and the variable.
    for (ASTNode n = treeParent; n != null; n = n.getTreeParent()) {
      final IElementType t = n.getElementType();
      if (JsElementType.ALL_FUNCTIONS.contains(t)) {
        isGlobal = false;
        break;
      }

      if (JsAggregateElementTypes.CLASSES.contains(t)) {
        throw JsUtil.unsupportedOperationException();
      }
    }

    if (isGlobal && !JsVariable.isCodeBlockScope(node)) {
      return true;
    }

    // With no initializer the result is false, so inside a function a bare declaration with no
    // value gets no stub, while one initialized by a call does.
    return JsUtil.ifNonNullDoElseFalse(JsPsiUtil.getInitializer(node), i -> JsUtil.notInstance(i.getElementType(), JsLiteralExpressionStubElementType.class));
  }

  @Override
  public boolean shouldIndexElement(@NotNull JsVariable jsVariable) {
    // Indexing is decided apart from stub creation: a stubbed variable in local scope stays in the
    // tree but is not indexed.
    return !jsVariable.isLocalScope();
  }
}
