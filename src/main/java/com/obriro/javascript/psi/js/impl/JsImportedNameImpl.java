/*
 * Represents an imported name in the JavaScript PSI tree, built either from a parsed syntax node
 * or from stub data, and shown in the IDE with the platform's import icon.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsImportedName;
import com.obriro.javascript.psi.js.stubs.JsImportedNameStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ui.PlatformIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JsImportedNameImpl extends JsExportNameBaseImpl<JsImportedNameStub> implements JsImportedName {

  public JsImportedNameImpl(ASTNode node) {
    super(node);
  }

  /**
   * Builds the element from stub index data under the IMPORTED_NAME element type, so it can exist
   * without a parsed tree.
   */
  public JsImportedNameImpl(JsImportedNameStub parentStub) {
    super(parentStub, JsStubElementTypes.IMPORTED_NAME);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    super.accept(visitor);
  }

  @NotNull
  @Override
  public Icon getIcon(int flags) {
    // The icon is fixed and ignores the flags.
    return getPlatformIcon(PlatformIcons.Import);
  }

}
