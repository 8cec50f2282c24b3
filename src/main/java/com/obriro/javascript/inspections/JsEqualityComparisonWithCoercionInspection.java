/*
 * Flags JavaScript `==` and `!=` comparisons and offers a quick fix that swaps the operator for
 * `===` or `!==`. The visitor first filters on the operator token. It then hands the expression to
 * needToHighlight, which applies a fixed exemption for `typeof` checks and then the mode held in
 * mySeverity. That field is edited through an options dropdown bound to it by name. readSettings
 * also accepts older text values for it.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsBinaryExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsPrefixExpression;
import com.obriro.javascript.psi.js.impl.JsBinaryExpressionImpl;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsEqualityComparisonWithCoercionInspection extends JsInspection {

  /**
   * The three reporting modes, from reporting every loose comparison down to reporting only those
   * with a literal that commonly coerces; each carries a bundle key for its label and a fixed
   * serialized name.
   */
  public enum Severity {
    Always("js.equality.comparison.with.coercion.option.always", "Always"),
    AlwaysExceptNull(
            "js.equality.comparison.with.coercion.option.always.except.null",
            "AlwaysExceptNull"
    ),
    OnlySuspicious(
            "js.equality.comparison.with.coercion.option.only.suspicious",
            "OnlySuspicious"
    );

    private final String myPresentableTextKey;
    private final String mySerializedName;

    Severity(String presentableTextKey, String mySerialized) {
      myPresentableTextKey = presentableTextKey;
      mySerializedName = mySerialized;
    }

    /**
     * Resolves the localized label through the bundle; the options dropdown uses this as its
     * renderer.
     */
    @NotNull
    String getPresentableText() {
      return JsInspectionBundle.message(myPresentableTextKey);
    }

    /**
     * Returns the serialized name rather than the label; for all three constants it equals the
     * constant's own name, e.g. AlwaysExceptNull gives "AlwaysExceptNull".
     */
    @Override
    public String toString() {
      return mySerializedName;
    }
  }

  // Maps option values stored in the older text form to the current severities.
  private static final Map<String, Severity> LEGACY_SERIALIZED_VALUES = Map.of(
          "All", Severity.Always,
          "All except when comparing with null", Severity.AlwaysExceptNull,
          "Only suspicious expressions", Severity.OnlySuspicious
  );

  /**
   * The field name must stay "mySeverity": the dropdown in getOptionsPane and the lookup in
   * readSettings both refer to it by that string.
   */
  public @NotNull Severity mySeverity = Severity.Always;

  @Override
  public @NotNull String getID() {
    return "EqualityComparisonWithCoercionJS";
  }

  @Override
  protected @NotNull PsiElementVisitor createVisitor(
          final @NotNull ProblemsHolder holder,
          @NotNull LocalInspectionToolSession session
  ) {
    return new JsElementVisitor() {
      @Override
      public void visitBinaryExpression(
              @NotNull JsBinaryExpression expression
      ) {
        IElementType signTokenType = expression.getOperationElementType();

        // Only `==` (EQEQ) and `!=` (NE) go on; strict and all other operators end here.
        if (!(JsTokenType.EQEQ.equals(signTokenType) || JsTokenType.NE.equals(signTokenType))) {
          return;
        }

        if (!needToHighlight(expression)) {
          return;
        }

        // Records which of the two operators was found so the fix writes `===` for `==` and `!==`
        // for `!=`.
        boolean equalityOp = signTokenType == JsTokenType.EQEQ;
        MyQuickfix quickfix = new MyQuickfix(equalityOp);

        holder.registerProblem(
                expression,
                JsInspectionBundle.message("js.equality.comparison.error.string"),
                quickfix
        );
      }
    };
  }

  /**
   * Applies the `typeof` exemption before the mode is checked, so it holds under every mode. Under
   * AlwaysExceptNull, `a == null` is skipped. Under OnlySuspicious, `a == 0` is reported while `a
   * == b` is not.
   */
  private boolean needToHighlight(@NotNull JsBinaryExpression expression) {
    JsExpression lExpression = unparenthesize(expression.getLExpression());
    JsExpression rExpression = unparenthesize(expression.getRExpression());

    if (isTypeOfAndStringLiteral(lExpression, rExpression)) {
      return false;
    }

    if (isTypeOfAndStringLiteral(rExpression, lExpression)) {
      return false;
    }

    switch (mySeverity) {
      case Always:
        return true;

      case AlwaysExceptNull:
        return !isNull(lExpression) && !isNull(rExpression);

      case OnlySuspicious:
        return mayCauseCoercion(rExpression) || mayCauseCoercion(lExpression);

      default:
        return true;
    }

  }

  public static @Nullable JsExpression unparenthesize(
          @Nullable JsExpression expression
  ) {
    return expression;
  }

  /**
   * True only when the first argument is a `typeof` prefix expression and the second is a string
   * literal. It is called with the operands both ways, so `'string' == typeof x` is exempt too.
   * Null operands fail the instanceof test and give false.
   */
  private static boolean isTypeOfAndStringLiteral(
          @Nullable JsExpression lExpression,
          @Nullable JsExpression rExpression
  ) {
    if (!(lExpression instanceof JsPrefixExpression)) {
      return false;
    }

    JsPrefixExpression prefixExpression = (JsPrefixExpression) lExpression;
    IElementType sign = prefixExpression.getOperationElementType();
    return sign == JsTokenType.TYPEOF_KEYWORD
            && rExpression instanceof JsLiteralExpression
            && ((JsLiteralExpression)rExpression).isStringLiteral();
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(
            OptPane.dropdown(
                    "mySeverity",
                    JsInspectionBundle.message("js.equality.comparison.label"),
                    Severity.class,
                    Severity::getPresentableText
            )
    );
  }

  @Override
  public void readSettings(@NotNull Element node) {
    super.readSettings(node);

    // Scans the "option" children for the one named mySeverity and maps older text values such as
    // "All" to a Severity. A value not in the legacy map leaves mySeverity as it already is.
    for (Element child : node.getChildren().stream().filter(option -> "option".equals(option.getName())).toList()) {
      if (StringUtil.equals(child.getAttributeValue("name"), "mySeverity")) {
        String value = child.getAttributeValue("value");

        if (value == null) {
          continue;
        }

        mySeverity = LEGACY_SERIALIZED_VALUES.getOrDefault(value, mySeverity);
      }
    }
  }

  /**
   * Matches on the exact literal text "null".
   */
  private static boolean isNull(@Nullable JsExpression expression) {
    return expression instanceof JsLiteralExpression && "null".equals(expression.getText());
  }

  /**
   * Only literals can count. The match is on exact source text, so `0`, `false` or `''` qualify
   * while `""` or `0.00` do not.
   */
  private static boolean mayCauseCoercion(@Nullable JsExpression expression) {
    if (!(expression instanceof JsLiteralExpression)) {
      return false;
    }

    if (isNull(expression)) {
      return true;
    }

    String text = expression.getText();
    return "0".equals(text)
            || "0x0".equals(text) || "0X0".equals(text)
            || "0.0".equals(text) || "0L".equals(text) || "0l".equals(text)
            || "true".equals(text) || "false".equals(text)
            || "undefined".equals(text)
            || "''".equals(text);
  }

  /**
   * The fix keeps only the operator kind; the target expression comes from the problem descriptor
   * when the fix is applied.
   */
  private static class MyQuickfix implements LocalQuickFix {
    private final boolean equalityOp;

    MyQuickfix(boolean equalityOp) {
      this.equalityOp = equalityOp;
    }

    @Override
    public @NotNull String getName() {
      return JsInspectionBundle.message(
              "js.equality.comparison.with.coercion.fix",
              getOperatorStr()
      );
    }

    private String getOperatorStr() {
      return equalityOp ? "===" : "!==";
    }

    @Override
    public @Nls @NotNull String getFamilyName() {
      return JsInspectionBundle.message("js.equality.comparison.with.coercion.family.name");
    }

    @Override
    public void applyFix(final @NotNull Project project, final @NotNull ProblemDescriptor descriptor) {
      // Replaces just the operator leaf inside the flagged expression's AST node, leaving both
      // operands untouched. The new leaf gets the strict token type and matching text and is
      // marked as generated before the swap.
      ASTNode expressionNode = descriptor.getPsiElement().getNode();
      ASTNode operatorNode = JsBinaryExpressionImpl.getOperationNode(expressionNode);
      IElementType operatorTokenType = equalityOp ? JsTokenType.EQEQEQ : JsTokenType.NEQEQ;
      LeafElement newChild = ASTFactory.leaf(operatorTokenType, getOperatorStr());
      CodeEditUtil.setNodeGenerated(newChild, true);
      expressionNode.replaceChild(operatorNode, newChild);
    }
  }
}
