/*
 * Base PSI for named JavaScript elements that may be backed by a stub: the export, export-default
 * and deprecated answers come from the green stub when one exists, and otherwise are worked out
 * from the tree or defaulted.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public abstract class JsNamedStubPsiElementBase<S extends JsNamedStub<? extends JsPsiElement>> extends JsStubPsiElement<S> {
  public JsNamedStubPsiElementBase(@NotNull ASTNode node) {
    super(node);
  }

  public JsNamedStubPsiElementBase(@NotNull S stub, @NotNull IStubElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  public boolean isDeprecated() {
    // Without a green stub the element is never reported deprecated.
    return JsUtil.ifNonNullDoElseFalse(getGreenStub(), (S s) -> s.isDeprecated());
  }

  @Override
  public boolean isExport() {
    // The tree fallback is passed as an argument, so JsPsiUtil.doIsExport runs even when the stub
    // supplies the answer.
    return JsUtil.ifNonNullDoElse(getGreenStub(), JsElement::isExport, JsPsiUtil.doIsExport(this));
  }

  @Override
  public boolean isExportDefault() {
    // Without a stub the tree is read: the element is what an export default statement exports.
    return JsUtil.ifNonNullDoElseGet(getGreenStub(), JsElement::isExportDefault, () -> getParent() instanceof JsExportDefaultStatement);
  }

  @Override
  public @NotNull JsNamedType getJsNamedType() {
    // This base reports the any type built for the element itself.
    return JsTypeAny.get(this);
  }

  @Override
  public int getTextOffset() {
    // Uses the name identifier's offset when there is one, so the element's offset points at its
    // name; without one the default offset is kept.
    return JsUtil.ifNonNullDoElse(getNameIdentifier(), PsiElement::getTextOffset, super.getTextOffset());
  }
}
