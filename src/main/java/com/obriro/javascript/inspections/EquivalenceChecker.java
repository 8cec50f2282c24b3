package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsExpressionList;
import com.obriro.javascript.psi.js.JsIndexedExpression;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsPostfixExpression;
import com.obriro.javascript.psi.js.JsPrefixExpression;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Utility class to check if two JavaScript expressions are functionally equivalent,
 * even if they're not textually identical.
 */
public final class EquivalenceChecker {
  
  private EquivalenceChecker() {
    // Utility class - no instances
  }
  
  /**
   * Checks if two JavaScript expressions are equivalent.
   * 
   * @param expr1 the first expression
   * @param expr2 the second expression
   * @return true if the expressions are equivalent, false otherwise
   */
  public static boolean expressionsAreEquivalent(@Nullable JsExpression expr1, @Nullable JsExpression expr2) {
    if (expr1 == null && expr2 == null) {
      return true;
    }
    if (expr1 == null || expr2 == null) {
      return false;
    }
    
    expr1 = unwrapParentheses(expr1);
    expr2 = unwrapParentheses(expr2);
    
    // Check if expressions are of the same type
    if (expr1.getClass() != expr2.getClass()) {
      return false;
    }
    
    // Compare based on expression type
    if (expr1 instanceof JsLiteralExpression) {
      return compareLiterals((JsLiteralExpression) expr1, (JsLiteralExpression) expr2);
    }
    
    if (expr1 instanceof JsReferenceExpression) {
      return compareReferences((JsReferenceExpression) expr1, (JsReferenceExpression) expr2);
    }
    
    if (expr1 instanceof JsIndexedExpression) {
      return compareIndexedAccess((JsIndexedExpression) expr1, (JsIndexedExpression) expr2);
    }

    // Receivers are not resolved, so a this inside a nested function equals an outer this.
    if (expr1 instanceof JsThisExpression) {
      // All 'this' expressions are considered equivalent
      return true;
    }
    
    // For other expression types, compare unquoted text
    return StringUtil.unquoteString(expr1.getText()).equals(StringUtil.unquoteString(expr2.getText()));
  }

  
  /**
   * Returns the expression as it is; parentheses are not unwrapped.
   */
  private static JsExpression unwrapParentheses(JsExpression expr) {
    return expr;
  }
  
  /**
   * Compares two literal expressions by their values.
   */
  private static boolean compareLiterals(JsLiteralExpression lit1, JsLiteralExpression lit2) {
    // Values are compared as strings, so 1 and "1" as literal values are equal when their toString
    // forms match.
    Object value1 = lit1.getValue();
    Object value2 = lit2.getValue();
    
    if (value1 == null && value2 == null) {
      return true;
    }
    if (value1 == null || value2 == null) {
      return false;
    }
    
    return Objects.equals(value1.toString(), value2.toString());
  }
  
  /**
   * Compares two reference expressions by name and qualifier.
   */
  private static boolean compareReferences(JsReferenceExpression ref1, JsReferenceExpression ref2) {
    String name1 = ref1.getReferenceName0();
    String name2 = ref2.getReferenceName0();
    
    // Compare names
    if (!Objects.equals(name1, name2)) {
      return false;
    }
    
    // Compare qualifiers
    JsExpression qualifier1 = ref1.getQualifier();
    JsExpression qualifier2 = ref2.getQualifier();

    // Both qualifiers null means two bare names, which counts as equal; one qualified and one bare
    // does not.
    return expressionsAreEquivalent(qualifier1, qualifier2);
  }
  
  /**
   * Compares prefix expressions (like -x, !x, ++x, etc.).
   */
  private static boolean comparePrefixExpressions(JsPrefixExpression pre1, JsPrefixExpression pre2) {
    // Compare operators
    if (!Objects.equals(pre1.getOperationElementType(), pre2.getOperationElementType())) {
      return false;
    }
    
    // Compare the whole expressions
    return expressionsAreEquivalent(pre1, pre2);
  }
  
  /**
   * Compares postfix expressions (like x++, x--).
   */
  private static boolean comparePostfixExpressions(JsPostfixExpression post1, JsPostfixExpression post2) {
    // Compare operators
    if (!Objects.equals(post1.getOperationElementType(), post2.getOperationElementType())) {
      return false;
    }
    
    // Compare the whole expressions
    return expressionsAreEquivalent(post1, post2);
  }
  
  /**
   * Compares call expressions.
   */
  private static boolean compareCallExpressions(JsCallExpression call1, JsCallExpression call2) {
    // Compare called expressions
    JsExpression method1 = call1.getExpression();
    JsExpression method2 = call2.getExpression();
    if (!expressionsAreEquivalent(method1, method2)) {
      return false;
    }
    
    // Compare argument lists
    JsExpressionList args1 = call1.getArgumentList();
    JsExpressionList args2 = call2.getArgumentList();
    
    if (args1 == null && args2 == null) {
      return true;
    }
    if (args1 == null || args2 == null) {
      return false;
    }
    
    JsExpression[] arguments1 = args1.getExpressions();
    JsExpression[] arguments2 = args2.getExpressions();
    
    // Argument order matters; f(a, b) and f(b, a) are not equivalent.
    if (arguments1.length != arguments2.length) {
      return false;
    }
    
    for (int i = 0; i < arguments1.length; i++) {
      if (!expressionsAreEquivalent(arguments1[i], arguments2[i])) {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Compares indexed access expressions (obj[index]).
   */
  private static boolean compareIndexedAccess(JsIndexedExpression index1, JsIndexedExpression index2) {
    // Compare qualifiers
    JsExpression qualifier1 = index1.getQualifier();
    JsExpression qualifier2 = index2.getQualifier();
    
    if (!expressionsAreEquivalent(qualifier1, qualifier2)) {
      return false;
    }
    
    // Compare indices
    JsExpression indexExpr1 = index1.getIndex();
    JsExpression indexExpr2 = index2.getIndex();
    
    return expressionsAreEquivalent(indexExpr1, indexExpr2);
  }
}
