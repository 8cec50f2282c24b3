/*
 * Holds the JavaScript-specific formatter options as public mutable fields, stored inside a
 * CodeStyleSettings container and tied to JsLanguage.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.JsLanguage;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

public class JsCodeStyleSettings extends CustomCodeStyleSettings {

  /**
   * Wrap options take CommonCodeStyleSettings wrap constants and default to wrapping only when a
   * line would exceed the right margin.
   */
  public int OBJECT_LITERAL_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
  public int VAR_DECLARATION_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
  public int IMPORTS_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;

  /**
   * Alignment modes for ALIGN_OBJECT_PROPERTIES and ALIGN_VAR_STATEMENTS; the fields hold plain
   * ints, so any value other than these three is outside the defined modes.
   */
  public static final int DO_NOT_ALIGN = 0;
  public static final int ALIGN_ON_VALUE = 1;
  public static final int ALIGN_ON_COLON = 2;

  public int ALIGN_OBJECT_PROPERTIES = DO_NOT_ALIGN;
  public int ALIGN_VAR_STATEMENTS = DO_NOT_ALIGN;
  public boolean ALIGN_IMPORTS = false;

  public boolean CHAINED_CALL_DOT_ON_NEW_LINE = false;
  public int BLANK_LINES_AROUND_FUNCTION = 1;

  public boolean SPACE_BEFORE_PROPERTY_COLON = false;
  public boolean SPACE_AFTER_PROPERTY_COLON = true;

  public boolean SPACE_AFTER_DOTS_IN_REST_PARAMETER = false;
  public boolean SPACE_BEFORE_GENERATOR_MULT = false;
  public boolean SPACE_AFTER_GENERATOR_MULT = false;
  public boolean SPACE_BEFORE_FUNCTION_LEFT_PARENTH = false;

  public boolean SPACES_WITHIN_OBJECT_LITERAL_BRACES = false;
  public boolean SPACES_WITHIN_IMPORTS = false;
  public boolean SPACE_WITHIN_ARRAY_INITIALIZER_BRACKETS = false;

  /**
   * The fixed name identifies this settings group within its container, and serves as its tag when
   * the settings are saved.
   */
  public JsCodeStyleSettings(CodeStyleSettings container) {
    this("ObriRoJavaScriptCodeStyleSettings", container);
  }

  /**
   * Lets a subclass register under its own name in the same container.
   */
  protected JsCodeStyleSettings(String name, CodeStyleSettings container) {
    super(name, container);
  }

  @Override
  public Language getLanguage() {
    return JsLanguage.INSTANCE;
  }
}
