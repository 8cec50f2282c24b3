/*
 * Extends list that reuses all behaviour of the implements-list implementation, only binding it to
 * its own stub type and interface; both the AST and stub constructors pass straight through.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsExtendsList;
import com.obriro.javascript.psi.js.stubs.JsExtendsListStub;
import com.intellij.lang.ASTNode;

public final class JsExtendsListImpl extends JsImplementsListImpl<JsExtendsListStub> implements JsExtendsList {
    public JsExtendsListImpl(final ASTNode node) {
        super(node);
    }

    public JsExtendsListImpl(final JsExtendsListStub parentStub) {
        super(parentStub);
    }
}
