/*
 * Classifies the text of a numeric literal as a JsLiteralExpression.Variant by testing an ordered
 * list of predicates and taking the first match. A leading minus is dropped before testing, and a
 * trailing 'n' turns the matched variant into its BigInt form.
 */
package com.obriro.javascript.psi.js.util;

import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;

public final class JsStringUtil {

  /**
   * Insertion order is test order, so the exact "0" and "0n" cases and the prefixed forms run
   * before the leading-zero and plain decimal checks. For example, "017" reaches OBSOLETE_OCT,
   * while "0.5" fails every entry, because its second character is '.' and the last entry rejects
   * '.'.
   */
  public static final Map<Condition<String>, JsLiteralExpression.Variant> NUMERIC_MATCHERS = new LinkedHashMap<>();

  static {
    NUMERIC_MATCHERS.put(s -> "0".equals(s), JsLiteralExpression.Variant.DEC);
    NUMERIC_MATCHERS.put(s -> "0n".equals(s), JsLiteralExpression.Variant.DEC_BIGINT);
    // Hex passes true because 'e' and 'E' are hex digits, so "0x1E" must still match.
    NUMERIC_MATCHERS.put(s -> numberMatchesByPrefix(s, "0x", "0X", true), JsLiteralExpression.Variant.HEX);
    NUMERIC_MATCHERS.put(s -> numberMatchesByPrefix(s, "0b", "0B", false), JsLiteralExpression.Variant.BIN);
    NUMERIC_MATCHERS.put(s -> numberMatchesByPrefix(s, "0o", "0O", false), JsLiteralExpression.Variant.OCT);
    NUMERIC_MATCHERS.put(s -> s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.', JsLiteralExpression.Variant.OBSOLETE_OCT);
    NUMERIC_MATCHERS.put(s -> !StringUtil.containsAnyChar(s, ".eE"), JsLiteralExpression.Variant.DEC);
  }

  /**
   * Checks prefix and returns true if certain conditions are met.
   *
   * @param lowerCasePrefix  lowercase prefix of a numeric literal, e.g. 0x
   * @param upperCasePrefix  uppercase prefix of a numeric literal, e.g. 0X
   * @param allowNonHex      if false, then return false if text contains 'e' or 'E'
   */
  private static boolean numberMatchesByPrefix(String text, String lowerCasePrefix, String upperCasePrefix, boolean allowNonHex) {
    if (StringUtil.containsChar(text, '.')) return false;
    if (!allowNonHex && (StringUtil.containsChar(text, 'e') || StringUtil.containsChar(text, 'E'))) return false;

    return StringUtil.startsWith(text, lowerCasePrefix) || StringUtil.startsWith(text, upperCasePrefix);
  }

  public static JsLiteralExpression.Variant getNumericExpressionKind(@NonNls final String numExpressionText) {
    final @NonNls String text = StringUtil.startsWithChar(numExpressionText, '-') ? numExpressionText.substring(1) : numExpressionText;
    for (Map.Entry<Condition<String>, JsLiteralExpression.Variant> entry : NUMERIC_MATCHERS.entrySet()) {
      if (entry.getKey().value(text)) {
        final JsLiteralExpression.Variant variant = entry.getValue();
        // For "-10n" the minus is stripped, the last entry gives DEC, and the trailing 'n' then
        // calls asNumBigInt on it.
        return StringUtil.endsWith(text, "n") ? variant.asNumBigInt() : variant;
      }
    }
    // Reached by fractions and exponents such as "1.5" or "1e3".
    return JsLiteralExpression.Variant.OTHER_NUMERIC;
  }
}
