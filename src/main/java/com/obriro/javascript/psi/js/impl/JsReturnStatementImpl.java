/*
 * Return statement PSI, built either from the parse tree or from a RETURN_STATEMENT stub, that
 * dispatches visitors to visitReturnStatement and exposes the expression it returns.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.stubs.JsReturnStatementStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubBasedStatementImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class JsReturnStatementImpl extends JsStubBasedStatementImpl<JsReturnStatementStub> implements JsReturnStatement {
    public JsReturnStatementImpl(ASTNode tree) {
        super(tree);
    }

    public JsReturnStatementImpl(JsReturnStatementStub stub) {
        super(stub, JsStubElementTypes.RETURN_STATEMENT);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor instanceof JsElementVisitor) {
        ((JsElementVisitor) visitor).visitReturnStatement(this);
      } else {
        // Visitors that are not JS visitors get only the generic visitElement callback.
        visitor.visitElement(this);
      }
    }

    /**
     * Finds the expression node with the static JsReturnStatement.getExpression on this AST node,
     * turns it into PSI through JsParseUtil.getPsiOrNull and casts the result to JsExpression; the
     * method carries no nullability annotation.
     */
    @Override
    public JsExpression getExpression() {
      return (JsExpression) JsParseUtil.getPsiOrNull(JsReturnStatement.getExpression(getNode()));
    }

}
