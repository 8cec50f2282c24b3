/*
 * Template string that is a literal, a list of expressions and a host for injected languages.
 */
package com.obriro.javascript.psi.js;

import com.intellij.psi.PsiLanguageInjectionHost;

public interface JsStringTemplateExpression extends JsLiteralExpression, JsExpressionList, PsiLanguageInjectionHost {
}
