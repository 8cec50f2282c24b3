package com.obriro.javascript.psi.ts.scope;

import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;

/**
 * Marks a resolve context in which modules are looked up among both TypeScript and JavaScript files.
 */
public interface TsModuleResolveContext extends JsModuleResolveContext {

}
