/*
 * PSI for an object property whose name may be computed, stored under the JS_COMPUTED_PROPERTY
 * stub type when built from a stub.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsComputedPropertyStubImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.Nullable;

public final class JsComputedPropertyImpl extends JsPropertyImpl implements JsProperty {
  public JsComputedPropertyImpl(ASTNode node) {
    super(node);
  }

  public JsComputedPropertyImpl(JsComputedPropertyStubImpl parentStub) {
    super(parentStub, JsStubElementTypes.JS_COMPUTED_PROPERTY);
  }

  /**
   * The stub name wins; without a stub, the name derived from the computed property name is used,
   * and when that is null, the plain property name from the superclass.
   */
  @Override
  public String getName() {
    return JsUtil.ifNonNullDoElse(
            getGreenStub(),
            JsNamedStub::getName,
            JsUtil.ifNonNullThenMeElse(JsComputedPropertyName.doGetNameImpl(getComputedPropertyName()), super.getName())
    );
  }

  /**
   * When the superclass finds no name node, this falls back to the first child, but only if the
   * property has no colon and that child is a reference expression; otherwise the result is null.
   */
  @Override
  public ASTNode getNameIdentifierNode() {
    return JsUtil.ifNonNullThenMeElseGet(super.getNameIdentifierNode(),
            () ->
                    findChildNodeByType(JsTokenType.COLON) == null ?
                            JsUtil.ifNonNullDoElseNull(
                                    getNode().getFirstChildNode(),
                                    childNode -> childNode.getElementType() == JsElementType.REFERENCE_EXPRESSION ?
                                            childNode : null
                            ) : null
    );
  }

  @Override
  public @Nullable JsComputedPropertyName getComputedPropertyName() {
    return getStubOrPsiChild(JsStubElementTypes.COMPUTED_PROPERTY_NAME);
  }
}
