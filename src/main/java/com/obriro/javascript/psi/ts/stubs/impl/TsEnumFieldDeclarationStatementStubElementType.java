/*
 * Reuses JsFieldDeclarationStatementStubElementType unchanged, only under the debug name
 * "TS_ENUM_FIELD_DECLARATION_STATEMENT".
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsFieldDeclarationStatementStubElementType;

public final class TsEnumFieldDeclarationStatementStubElementType extends JsFieldDeclarationStatementStubElementType {
   public TsEnumFieldDeclarationStatementStubElementType() {
      super("TS_ENUM_FIELD_DECLARATION_STATEMENT");
   }
}
