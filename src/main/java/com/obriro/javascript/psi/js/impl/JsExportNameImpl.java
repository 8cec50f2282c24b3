/*
 * Concrete export name element, built from an AST node or from a stub tagged EXPORT_NAME; it
 * inherits naming and resolution from its base class and only adds the export icon, ignoring the
 * flags argument.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsExportName;
import com.obriro.javascript.psi.js.stubs.JsExportNameStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.ui.PlatformIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JsExportNameImpl extends JsExportNameBaseImpl<JsExportNameStub> implements JsExportName {
    public JsExportNameImpl(final ASTNode node) {
        super(node);
    }
    public JsExportNameImpl(final JsExportNameStub parentStub) {
        super(parentStub, JsStubElementTypes.EXPORT_NAME);
    }

    @Override
    @NotNull
    public Icon getIcon(int flags) {
        return this.getPlatformIcon(PlatformIcons.Export);
    }
}
