/*
 * Stub contract for import statements, exposing the imported module name, which is nullable when
 * no name is available.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsImportPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JsImportStatementStub extends JsStubElement<JsImportPsiElement> {

   @Nullable
   String getImportModuleName();
}
