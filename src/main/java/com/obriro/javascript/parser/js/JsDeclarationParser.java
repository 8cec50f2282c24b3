/*
 * Parses variable declarations: parseVariableList reads comma-separated entries, each either a
 * destructuring pattern handed to the expression parser or a name with an optional type and
 * initializer. Each finished entry is closed as the type from getVariableElementType, which
 * subclasses can override.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

public class JsDeclarationParser<T extends JsParser> extends JsCodeFragmentParser<T> {

  protected JsDeclarationParser(T parser) {
    super(parser);
  }

  /**
   * Each entry receives the negation of isInitialization, which parseVariable passes on to
   * parseInitializer and then parseAssignment.
   */
  public void parseVariableList(boolean isInitialization) {
    parseVariable(!isInitialization);
    while (true) {
      if (builder.getTokenType() == JsTokenType.COMMA) {
        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.COMMA, "comma.expected");
        parseVariable(!isInitialization);
      } else
        break;
    }
  }

  public void parseVariable(boolean isInitialization) {
    // A leading bracket or brace marks a destructuring pattern, parsed by the expression parser
    // with the variable element type.
    if (builder.getTokenType() == JsTokenType.LBRACKET || builder.getTokenType() == JsTokenType.LBRACE)
      parser.getExpressionParser().parseDestructuringRestOperator(getVariableElementType(), false, true);
    else {
      PsiBuilder.Marker marker = builder.mark();
      if (parseVariableName(marker)) {
        parser.getReferenceParser().doParseType();
        if (builder.getTokenType() == JsTokenType.EQ) {
          parseInitializer(isInitialization);
        }
        JsPsiUtil.doneWithDefaultWhitespacesBinders(marker, getVariableElementType());
      }
    }
  }

  protected boolean parseVariableName(PsiBuilder.Marker marker) {
    // On a non-identifier the bad token is skipped and the marker dropped, so no variable node is
    // built and the caller skips the type and initializer.
    if (!JsParseUtil.isIdentifier(builder.getTokenType())) {
      builder.error(JsPsiBundle.message("variable.name.expected"));
      builder.advanceLexer();
      marker.drop();
      return false;
    } else {
      builder.advanceLexer();
      return true;
    }
  }

  public void parseInitializer(boolean isInitialization) {
    // Skips the equals sign the caller already checked.
    builder.advanceLexer();
    if (!parser.getExpressionParser().parseAssignment(isInitialization)) {
      builder.error(JsPsiBundle.message("expression.expected"));
    }
  }

  public IElementType getVariableElementType() {
    return JsStubElementTypes.VARIABLE;
  }

}
