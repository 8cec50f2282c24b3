/*
 * Decides whether a JavaScript variable declaration statement gets a stub, and builds, restores
 * and wraps that stub. A statement earns a stub only through its declared variables.
 * shouldCreateStubFor scans the statement's variable, parameter and destructuring children and
 * asks each variable's own stub element type. The statement is kept in the stub tree exactly when
 * at least one of those variables is.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.impl.JsVariableDeclarationStatementImpl;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsVariableDeclarationStatementStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;

import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class JsVariableDeclarationStatementStubElementType extends JsStubElementType<JsVariableDeclarationStatementStub, JsVariableDeclarationStatement> {
  public JsVariableDeclarationStatementStubElementType() {
    // The default name is the debug name of this element type; the other constructor lets another
    // statement type reuse the same logic under its own name.
    this("VARIABLE_DECLARATION_STATEMENT");
  }

  public JsVariableDeclarationStatementStubElementType(String name) {
    super(name);
  }

  @Override
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new JsVariableDeclarationStatementImpl(node);
  }

  @NotNull
  @Override
  public JsVariableDeclarationStatementStub createStub(@NotNull JsVariableDeclarationStatement psi, StubElement parentStub) {
    return new JsVariableDeclarationStatementStubImpl(psi, parentStub, this);
  }

  @NotNull
  @Override
  public JsVariableDeclarationStatementStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new JsVariableDeclarationStatementStubImpl(dataStream, parentStub, this);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // Delegates to the static check, which works from the node alone and needs no element type
    // instance.
    return shouldCreateStubFor(node);
  }

  public static boolean shouldCreateStubFor(@NotNull ASTNode node) {
    final IElementType elementType = node.getElementType();
    if (JsElementType.ALL_VARIABLE_DECLARATION_STATEMENTS.contains(elementType)) {
      // anyMatch on an empty array yields false, so a statement with no such children gets no
      // stub; each child found is sent back into shouldCreateStubFor and lands in the branch
      // below.
      ASTNode[] children = node.getChildren(JsAggregateElementTypes.DESTRUCTURING_VARIABLES_PARAMETERS_TOKEN_SET);
      return Arrays.stream(children).anyMatch(JsVariableDeclarationStatementStubElementType::shouldCreateStubFor);
    }

    if (JsAggregateElementTypes.VARIABLES_PARAMETERS_TOKEN_SET.contains(elementType)) {
      // A variable or parameter whose type is not an IStubElementType yields false, as does any
      // node type outside both sets.
      return JsUtil.ifNonNullDoElseFalse(ObjectUtils.tryCast(elementType, IStubElementType.class), t -> t.shouldCreateStub(node));
    }

    return false;
  }
}
