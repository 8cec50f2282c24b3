/*
 * Works out a JavaScript expression's type by dispatching on its PSI class: literals become
 * string, numeric or boolean literal types, object literals become the any type, and reference and
 * new expressions go to overridable hooks. Any other expression, including null, yields null. The
 * two-argument new-expression helper runs the same dispatch on the callee and wraps a usable
 * result in a new-expression type.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsBooleanLiteralType;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsNumericLiteralType;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsStringLiteralType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsExpressionTypeBuilderBase {
  public @Nullable JsType calculateJsExpressionType(@Nullable JsExpression expression) {
    if (expression instanceof JsLiteralExpression) {
      return calculateJsLiteralExpressionType((JsLiteralExpression)expression);
    }
    else if (expression instanceof JsObjectLiteralExpression) {
      return JsTypeAny.get(expression);
    }
    else if (expression instanceof JsReferenceExpression) {
      return calculateJsReferenceExpressionType((JsReferenceExpression)expression);
    }
    else if (expression instanceof JsNewExpression) {
      return calculateJsNewExpressionType((JsNewExpression)expression);
    }
    return null;
  }
  protected @Nullable JsType calculateJsLiteralExpressionType(@NotNull JsLiteralExpression literalExpression) {
    // Literals whose first child node starts an XML tag are given no type here.
    if (JsTokenType.isOneOf(JsUtil.ifNonNullDoElseNull(literalExpression.getNode().getFirstChildNode(), ASTNode::getElementType),
        JsTokenType.XML_START_TAG_START,
        JsTokenType.XML_START_TAG_LIST)) {
      //todo:xml 暂时先忽略
      return null;
    }
    else {
      JsLiteralExpression.Variant variant = literalExpression.getExpressionVariant(false);
      // One type PSI element is built up front and shared by whichever literal type is returned
      // below.
      JsType.JsTypePsiElement typePsiElement = JsType.JsTypePsiElement.create(literalExpression, true);
      // Plain quoted strings and both template forms, with or without substitutions, all map to
      // the string literal type.
      if (variant == JsLiteralExpression.Variant.QUOTED || variant == JsLiteralExpression.Variant.TEMPLATE_NO_ARGS ||
          variant == JsLiteralExpression.Variant.TEMPLATE_WITH_ARGS) {
        return new JsStringLiteralType(typePsiElement);
      }else if(variant.isNum()){
        // A numeric literal only gets a type when getValue() is non-null; otherwise the result is
        // null.
        return JsUtil.ifNonNullDoElseNull(literalExpression.getValue(), v -> new JsNumericLiteralType(typePsiElement));
      }else if(variant == JsLiteralExpression.Variant.TRUE || variant == JsLiteralExpression.Variant.FALSE){
        return new JsBooleanLiteralType(typePsiElement);
      }
    }
    // Any variant not matched above falls through to null.
    return null;
  }

  /**
   * The base throws, so any dispatch that reaches a reference expression needs a subclass
   * override.
   */
  protected @Nullable JsType calculateJsReferenceExpressionType(@NotNull JsReferenceExpression referenceExpression){
    throw JsUtil.unsupportedOperationException();
  }

  protected @Nullable JsType calculateJsNewExpressionType(@NotNull JsNewExpression newExpression){
    throw JsUtil.unsupportedOperationException();
  }

  /**
   * For example, with callee Foo: if Foo's type resolves to some T that is not any, the result is
   * a JsNewExpressionType over T and the new expression; a null callee gives null.
   */
  protected @Nullable JsType calculateJsNewExpressionType(@NotNull JsNewExpression newExpression,@Nullable JsExpression methodExpression){
    JsType type = JsUtil.ifNonNullDoElseNull(methodExpression, this::calculateJsExpressionType);
    // An any type, such as an object-literal callee produces, is treated as unknown, so no
    // constructed type is built.
    if(type == null || type instanceof JsTypeAny){
      return null;
    }else {
      return new JsNewExpressionType(type,newExpression);
    }
  }
}
