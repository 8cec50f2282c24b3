package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsBinaryExpression;
import com.obriro.javascript.psi.js.JsExpression;
import com.intellij.psi.tree.IElementType;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.jetbrains.annotations.Nullable;

/**
 * Computes simplified replacements for redundant arithmetic expressions.
 */
public final class PointlessArithmeticUtil {

  private PointlessArithmeticUtil() {
  }

  /**
   * Returns the simplified replacement text for a redundant binary expression.
   *
   * @param expression inspected binary expression
   * @return replacement expression text or null when no safe simplification is available
   */
  @Nullable
  public static String calculateReplacement(JsBinaryExpression expression) {
    IElementType operator = expression.getOperationElementType();
    JsExpression leftExpression = expression.getLExpression();
    JsExpression rightExpression = expression.getRExpression();
    if (operator == null || leftExpression == null || rightExpression == null) {
      return null;
    }

    if (operator == JsTokenType.PLUS) {
      return simplifyAddition(leftExpression, rightExpression);
    }
    if (operator == JsTokenType.MINUS) {
      return simplifySubtraction(leftExpression, rightExpression);
    }
    if (operator == JsTokenType.MULT) {
      return simplifyMultiplication(leftExpression, rightExpression);
    }
    if (operator == JsTokenType.DIV) {
      return simplifyDivision(leftExpression, rightExpression);
    }
    return null;
  }

  /**
   * Simplifies additions involving a zero operand.
   */
  @Nullable
  private static String simplifyAddition(JsExpression leftExpression, JsExpression rightExpression) {
    // The left operand is tested first, so "0 + 0" keeps the right operand text.
    if (JsNumericConstantUtil.isZero(leftExpression)) {
      return rightExpression.getText();
    }
    if (JsNumericConstantUtil.isZero(rightExpression)) {
      return leftExpression.getText();
    }
    return null;
  }

  /**
   * Simplifies subtraction with a zero operand.
   */
  @Nullable
  private static String simplifySubtraction(JsExpression leftExpression, JsExpression rightExpression) {
    // Only a zero on the right is dropped; "0 - x" is left alone because it is a negation, not x.
    if (JsNumericConstantUtil.isZero(rightExpression)) {
      return leftExpression.getText();
    }
    return null;
  }

  /**
   * Simplifies multiplication by zero or one.
   */
  @Nullable
  private static String simplifyMultiplication(JsExpression leftExpression, JsExpression rightExpression) {
    if (JsNumericConstantUtil.isOne(leftExpression)) {
      return rightExpression.getText();
    }
    if (JsNumericConstantUtil.isOne(rightExpression)) {
      return leftExpression.getText();
    }
    // One is checked before zero, so "1 * 0" yields the right operand text "0" rather than
    // reaching this branch.
    if (JsNumericConstantUtil.isZero(leftExpression) && JsNumericConstantUtil.isZero(rightExpression)) {
      // Only a product of two non-negative zero literals becomes the literal "0"; any other operand
      // may have side effects or yield -0 or NaN.
      return "0";
    }
    return null;
  }

  /**
   * Simplifies division by one.
   */
  @Nullable
  private static String simplifyDivision(JsExpression leftExpression, JsExpression rightExpression) {
    // Only a right-hand one is removed; "1 / x" is a reciprocal and stays.
    if (JsNumericConstantUtil.isOne(rightExpression)) {
      return leftExpression.getText();
    }
    return null;
  }

  /**
   * Evaluates numeric literal expressions in a conservative, text-based way.
   */
  private static final class JsNumericConstantUtil {

    /**
     * Returns true when the expression is a zero literal without a leading minus sign.
     */
    static boolean isZero(JsExpression expression) {
      // A leading minus means negative zero, as in "-0" or "(-0)", and is never treated as zero,
      // so "x + -0" stays.
      String normalizedText = normalizeExpressionText(expression.getText());
      if (normalizedText.startsWith("-")) {
        return false;
      }
      BigDecimal value = parseNumber(normalizedText);
      return value != null && value.compareTo(BigDecimal.ZERO) == 0;
    }

    /**
     * Returns true when the expression resolves to one.
     */
    static boolean isOne(JsExpression expression) {
      String normalizedText = normalizeExpressionText(expression.getText());
      // Unlike isZero, a sign is allowed here, so "+1" and "(1)" count as one, while "-1" does not
      // because its value is -1.
      BigDecimal value = parseNumber(normalizedText);
      return value != null && value.compareTo(BigDecimal.ONE) == 0;
    }

    /**
     * Strips outer parentheses and numeric separators before parsing the literal text.
     */
    private static String normalizeExpressionText(String text) {
      String result = text.trim();
      // Repeats so nested wrappers unwrap fully: "((0))" becomes "0".
      while (isWrappedWithParentheses(result)) {
        result = result.substring(1, result.length() - 1).trim();
      }
      // Underscores are removed after unwrapping, so "1_000" parses as 1000.
      return result.replace("_", "");
    }

    /**
     * Checks whether the whole expression is wrapped in a single outer pair of parentheses.
     */
    private static boolean isWrappedWithParentheses(String text) {
      if (text.length() < 2 || text.charAt(0) != '(' || text.charAt(text.length() - 1) != ')') {
        return false;
      }

      // Depth tracking rejects "(1)+(2)", whose first and last characters are parentheses that
      // belong to different pairs.
      int depth = 0;
      for (int index = 0; index < text.length(); index++) {
        char character = text.charAt(index);
        if (character == '(') {
          depth++;
        } else if (character == ')') {
          depth--;
          // Reaching depth zero before the last character means the first parenthesis closed
          // early.
          if (depth == 0 && index < text.length() - 1) {
            return false;
          }
          if (depth < 0) {
            return false;
          }
        }
      }
      return depth == 0;
    }

    /**
     * Converts a supported JavaScript numeric literal to a {@link BigDecimal}.
     */
    @Nullable
    private static BigDecimal parseNumber(String text) {
      // A trailing "n" marks a BigInt literal; those are never treated as numbers here.
      if (text.isEmpty() || text.endsWith("n")) {
        return null;
      }
      // These names are not numeric literals to BigDecimal, and NaN or infinities are never equal
      // to zero or one.
      if ("NaN".equals(text) || "Infinity".equals(text) || "+Infinity".equals(text) || "-Infinity".equals(text)) {
        return null;
      }

      try {
        boolean negative = text.startsWith("-");
        boolean explicitPositive = text.startsWith("+");
        // The sign is stripped only for the prefix checks; decimal text keeps its sign, since
        // BigDecimal accepts a leading "+" or "-".
        String unsignedText = negative || explicitPositive ? text.substring(1) : text;

        if (startsWithIgnoreCase(unsignedText, "0x")) {
          return parseIntegerWithRadix(unsignedText.substring(2), 16, negative);
        }
        if (startsWithIgnoreCase(unsignedText, "0b")) {
          return parseIntegerWithRadix(unsignedText.substring(2), 2, negative);
        }
        if (startsWithIgnoreCase(unsignedText, "0o")) {
          return parseIntegerWithRadix(unsignedText.substring(2), 8, negative);
        }
        // Text that is not a valid decimal, such as an identifier, throws NumberFormatException
        // and yields null below.
        return new BigDecimal(text);
      } catch (NumberFormatException ignored) {
        return null;
      }
    }

    /**
     * Parses a non-decimal integer literal.
     */
    @Nullable
    private static BigDecimal parseIntegerWithRadix(String digits, int radix, boolean negative) {
      // A bare prefix like "0x" has no digits and is rejected; digits invalid for the radix throw
      // and are caught by the caller.
      if (digits.isEmpty()) {
        return null;
      }
      BigInteger integerValue = new BigInteger(digits, radix);
      if (negative) {
        integerValue = integerValue.negate();
      }
      return new BigDecimal(integerValue);
    }

    /**
     * Performs a case-insensitive prefix check.
     */
    private static boolean startsWithIgnoreCase(String text, String prefix) {
      return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }
  }
}
