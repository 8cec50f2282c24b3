/*
 * Represents an embedded JavaScript expression inside an XML literal, and it can be backed by
 * either an AST node or a stub. It implements XmlTagChild, so XML code can move from it to its
 * parent tag and its sibling tag children. It joins JS declaration resolution only when its
 * parent's language is a JS kind.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsXmlEmbeddedExpression;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsXmlEmbeddedExpressionStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

public class JsXmlEmbeddedExpressionImpl extends JsStubPsiElement<JsXmlEmbeddedExpressionStub> implements JsXmlEmbeddedExpression, XmlTagChild {
  public JsXmlEmbeddedExpressionImpl(ASTNode node) {
    super(node);
  }

  public JsXmlEmbeddedExpressionImpl(JsXmlEmbeddedExpressionStub stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // JS visitors get the dedicated callback, and every other visitor falls back to generic PSI
    // handling.
    if (visitor instanceof JsElementVisitor) {
      ((JsElementVisitor) visitor).visitXmlEmbeddedExpression(this);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  public boolean processElements(PsiElementProcessor processor, PsiElement place) {
    // Returning true without calling the processor means no child elements are reported and the
    // caller's walk continues.
    return true;
  }


  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    // JS resolution runs only under a parent whose language is a JS kind. Otherwise the method
    // returns false, which stops the scope processor at this element.
    if (getParent().getLanguage().isKindOf(JsLanguage.INSTANCE)) {
      return JsResolveUtil.processDeclarations(processor, state, lastParent, place, this);
    }

    return false;
  }

  @Override
  public XmlTag getParentTag() {
    // tryCast yields null when the parent is not an XmlTag, so callers must handle null.
    return ObjectUtils.tryCast(getParent(), XmlTag.class);
  }

  @Override
  public XmlTagChild getNextSiblingInTag() {
    // The result is null when the next PSI sibling does not implement XmlTagChild.
    return ObjectUtils.tryCast(getNextSibling(), XmlTagChild.class);
  }

  @Override
  public XmlTagChild getPrevSiblingInTag() {
    return ObjectUtils.tryCast(getPrevSibling(), XmlTagChild.class);
  }
}
