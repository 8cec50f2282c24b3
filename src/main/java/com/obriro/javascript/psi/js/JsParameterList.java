/*
 * Parameter list element; generateSignature puts each parameter on its own line, indented four
 * spaces and separated by commas.
 */
package com.obriro.javascript.psi.js;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public interface JsParameterList extends JsPsiElement {
  @NotNull JsParameter[] getParameters();

  static String generateSignature(final JsParameter[] parameters) {
    final StringBuilder signature = new StringBuilder();
    Arrays.stream(parameters).forEach(parameter -> {
      // The comma goes before every parameter after the first, so [a, b] gives "\n    a,\n    b";
      // an empty array gives "".
      if (!signature.isEmpty()) {
        signature.append(",");
      }
      signature.append("\n").append(" ".repeat(4)).append(parameter.generateSignature());
    });
    return signature.toString();
  }
}
