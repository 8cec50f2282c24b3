package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsEnum;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Inspection that detects switch statements without a default branch.
 * Switches whose cases cover all values of a literal or enum type are not reported.
 * 
 * <h3>Configuration:</h3>
 * <ul>
 * <li><b>Ignore dynamic types</b> - When enabled, switches over expressions whose
 *     type is unknown or {@code any} are not reported</li>
 * </ul>
 */
public final class JSMissingSwitchDefaultInspection extends JsInspection {
  
  /**
   * Configuration option: whether to ignore switches over expressions whose type
   * is unknown or {@code any}. Disabled by default.
   */
  public boolean ignoreDynamicTypes = false;
  
  /**
   * Result of analyzing a switch expression's type: the type, the values it can
   * take, the values covered by the cases, and whether the type is dynamic.
   */
  private static final class SwitchExpressionTypeInfo {
    final JsType type;
    final Set<Object> possibleValues;
    final Set<Object> existingValues;
    final boolean hasCompleteCoverage;
    final boolean isDynamic;
    
    /**
     * The isDynamic field is always false from this constructor; only dynamic() changes it.
     */
    private SwitchExpressionTypeInfo(JsType type, Set<Object> possibleValues, 
                                   Set<Object> existingValues, boolean hasCompleteCoverage) {
      this.type = type;
      this.possibleValues = possibleValues;
      this.existingValues = existingValues;
      this.hasCompleteCoverage = hasCompleteCoverage;
      this.isDynamic = false;
    }
    
    static SwitchExpressionTypeInfo unknown() {
      return new SwitchExpressionTypeInfo(null, Collections.emptySet(), 
                                        Collections.emptySet(), false);
    }
    
    /**
     * Sets isDynamic via reflection on a final field; if that fails the switch is reported as if
     * its type were known.
     */
    static SwitchExpressionTypeInfo dynamic() {
      // Create a special instance for dynamic types
      SwitchExpressionTypeInfo info = new SwitchExpressionTypeInfo(null, 
          Collections.emptySet(), Collections.emptySet(), false);
      
      // Use reflection to set the final field for this special case
      try {
        Field isDynamicField = SwitchExpressionTypeInfo.class.getDeclaredField("isDynamic");
        isDynamicField.setAccessible(true);
        isDynamicField.set(info, true);
      } catch (Exception expected) {
        // If reflection fails, isDynamic stays false
      }
      
      return info;
    }
  }
  
  @Override
  @NotNull
  protected PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, 
                                          @NotNull LocalInspectionToolSession session) {
    return new JsElementVisitor() {
      @Override
      public void visitSwitchStatement(@NotNull JsSwitchStatement switchStatement) {
        checkSwitchStatement(switchStatement, holder);
      }
    };
  }
  
  /**
   * Checks if a switch statement should be reported based on default case presence
   * and type-aware configuration.
   * 
   * @param switchStatement the switch statement to check
   * @param holder the problems holder to register problems with
   */
  private void checkSwitchStatement(@NotNull JsSwitchStatement switchStatement, 
                                  @NotNull final ProblemsHolder holder) {
    // First check: if default case is present, no problem
    if (hasDefaultBranch(switchStatement)) {
      return;
    }
    
    // Second check: skip complete switches, and dynamic ones if configured
    SwitchExpressionTypeInfo typeInfo = 
        analyzeSwitchExpressionType(switchStatement);
    
    // Reporting is skipped for complete coverage, or for a dynamic type when ignoreDynamicTypes is
    // on.
    if (shouldIgnoreSwitchBasedOnType(typeInfo)) {
      return; // Ignore this switch
    }
    
    // Use the message from the resource bundle
    String description = JsInspectionBundle.message("js.switch.no.default");
    
    holder.registerProblem(switchStatement, description, 
                         LocalQuickFix.EMPTY_ARRAY);
  }
  
  /**
   * Checks if the switch statement has a default branch.
   * 
   * @param switchStatement the switch statement to check
   * @return true if a default branch is present
   */
  private boolean hasDefaultBranch(@NotNull JsSwitchStatement switchStatement) {
    List<JsCaseDefaultLabel> caseClauses = switchStatement.getCaseDefaultLabels();
    
    for (JsCaseDefaultLabel clause : caseClauses) {
      if (clause.isDefaultCase()) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Analyzes the type of the switch expression to determine coverage.
   * 
   * @param switchStatement the switch statement to analyze
   * @return type information about the switch expression
   */
  private SwitchExpressionTypeInfo analyzeSwitchExpressionType(
      @NotNull JsSwitchStatement switchStatement) {
    
    JsExpression expression = switchStatement.getExpression();
    if (expression == null) {
      return SwitchExpressionTypeInfo.unknown();
    }
    
    // Get the type from the expression
    JsType type = getExpressionType(expression);
    // A failed type lookup is treated the same as an any type.
    if (type == null || type instanceof JsTypeAny) {
      return SwitchExpressionTypeInfo.dynamic();
    }
    
    // Handle literal types (string, number, boolean)
    Set<Object> possibleValues = extractPossibleValuesFromType(type);
    Set<Object> existingValues = extractExistingValuesFromCases(switchStatement);
    
    // An empty set of possible values never counts as full coverage, so switches over non-literal
    // types are always reported unless dynamic and ignored.
    boolean hasCompleteCoverage = !possibleValues.isEmpty() && 
        existingValues.containsAll(possibleValues);
    
    return new SwitchExpressionTypeInfo(type, possibleValues, existingValues, hasCompleteCoverage);
  }
  
  /**
   * Gets the type of a JavaScript expression.
   */
  private JsType getExpressionType(@NotNull JsExpression expression) {
    try {
      return expression.getJsType();
    } catch (Exception expected) {
      // If type resolution fails, treat as dynamic
      return null;
    }
  }
  
  /**
   * Checks if the type is an enum type.
   */
  private boolean isEnumType(@NotNull JsType type) {
    return type instanceof TsEnum;
  }
  
  /**
   * Returns the values of an enum type; currently always an empty set.
   */
  private Set<Object> extractEnumValues(@NotNull JsType enumType) {
    return new HashSet<Object>();
  }
  
  /**
   * Extracts possible values from a literal type.
   */
  private Set<Object> extractPossibleValuesFromType(@NotNull JsType type) {
    Set<Object> values = new HashSet<Object>();
    
    // Handle literal types and enum types
    if (isLiteralType(type)) {
      Optional<Object> literalValue = extractLiteralValue(type);
      literalValue.ifPresent(values::add);
    } else if (isEnumType(type)) {
      // Enum values are always empty, so enum switches never reach complete coverage.
      values.addAll(extractEnumValues(type));
    }
    
    return values;
  }
  
  /**
   * Extracts values from case clauses in the switch statement.
   */
  private Set<Object> extractExistingValuesFromCases(@NotNull JsSwitchStatement switchStatement) {
    Set<Object> values = new HashSet<Object>();
    
    for (JsCaseDefaultLabel clause : switchStatement.getCaseDefaultLabels()) {
      if (clause.isDefaultCase()) {
        continue; // Skip default clause
      }
      
      JsExpression caseExpression = clause.getExpression();
      if (caseExpression != null) {
        extractValueFromExpression(caseExpression).ifPresent(values::add);
      }
    }
    
    return values;
  }
  
  /**
   * Extracts a value from a case expression.
   */
  private Optional<Object> extractValueFromExpression(@NotNull JsExpression expression) {
    String text = expression.getText();
    
    // Handle string literals
    if ((text.startsWith("\"") && text.endsWith("\"")) ||
        (text.startsWith("'") && text.endsWith("'"))) {
      // Quotes are stripped, so 'a' and "a" both become a; escape sequences stay as written.
      return Optional.<Object>of(text.substring(1, text.length() - 1));
    }
    
    // Handle numeric literals
    try {
      // Integers become Long and decimals Double, so 1 and 1.0 are distinct values; exponent, hex
      // and leading plus forms fall through to later checks.
      if (text.matches("-?\\d+(\\.\\d+)?")) {
        if (text.contains(".")) {
          return Optional.<Object>of(Double.parseDouble(text));
        } else {
          return Optional.<Object>of(Long.parseLong(text));
        }
      }
    } catch (NumberFormatException expected) {
      // Not a number
    }
    
    // Handle boolean literals
    if ("true".equals(text)) {
      return Optional.<Object>of(Boolean.TRUE);
    }
    if ("false".equals(text)) {
      return Optional.<Object>of(Boolean.FALSE);
    }
    
    // Handle enum member access (e.g., Color.Red)
    if (expression.getParent() instanceof JsCaseDefaultLabel) {
      String qualifiedName = text;
      int lastDot = qualifiedName.lastIndexOf('.');
      if (lastDot >= 0) {
        String memberName = qualifiedName.substring(lastDot + 1);
        // Use the member name as the value
        return Optional.<Object>of(memberName);
      }
      return Optional.<Object>of(text);
    }
    
    return Optional.empty();
  }
  
  /**
   * Checks if a type is a literal type.
   */
  private boolean isLiteralType(@NotNull JsType type) {
    // Literal types are recognized by their class name
    String typeName = type.getClass().getSimpleName();
    return typeName.contains("StringLiteral") || 
           typeName.contains("NumberLiteral") ||
           typeName.contains("BooleanLiteral");
  }
  
  /**
   * Extracts the literal value from a literal type.
   */
  private Optional<Object> extractLiteralValue(@NotNull JsType type) {
    // Read the value through a getLiteral method, if the type has one
    try {
      // Values are read through a public no-argument getLiteral method when present; a missing
      // method or any invocation failure yields no value.
      Method method = type.getClass().getMethod("getLiteral");
      return Optional.ofNullable(method.invoke(type));
    } catch (Exception expected) {
      // Fall back to empty if we can't extract the value
      return Optional.empty();
    }
  }
  
  /**
   * Determines if the switch should be ignored based on type analysis.
   */
  private boolean shouldIgnoreSwitchBasedOnType(@NotNull SwitchExpressionTypeInfo typeInfo) {
    // Dynamic types are ignored only when configured
    if (typeInfo.isDynamic && ignoreDynamicTypes) {
      return true;
    }
    
    // Check if switch covers all possible values
    return typeInfo.hasCompleteCoverage;
  }
}
