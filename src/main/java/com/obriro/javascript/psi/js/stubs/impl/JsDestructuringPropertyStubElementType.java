/*
 * Defines the stub element type for properties inside destructuring patterns. A property gets a
 * stub only when it holds a nested destructuring pattern that itself passes the variable
 * declaration test. Creation and deserialization both produce JsDestructuringPropertyStubImpl,
 * which also carries the rest flag.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringProperty;
import com.obriro.javascript.psi.js.impl.JsDestructuringPropertyImpl;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDestructuringPropertyStubElementType extends JsStubElementType<JsStubElement<JsDestructuringProperty>, JsDestructuringProperty> {
    public JsDestructuringPropertyStubElementType() {
        super("DESTRUCTURING_PROPERTY");
    }
    
    /**
     * Delegates to the static check so other code can apply the same rule without an instance of
     * this type.
     */
    @Override
    public boolean shouldCreateStub(final ASTNode node) {
        return doShouldCreateStub(node);
    }
    
    /**
     * The first child whose type is in the destructuring element token set is passed to
     * ifNonNullDoElseFalse together with shouldCreateStubFor, so the decision rests on that child,
     * not on the property node. findChildByType returns null when there is no such child.
     */
    public static boolean doShouldCreateStub(final ASTNode node) {
        return JsUtil.ifNonNullDoElseFalse(node.findChildByType(JsAggregateElementTypes.VARIABLES_DESTRUCTURING_PSI_ELEMENT_TOKEN_SET), JsVariableDeclarationStatementStubElementType::shouldCreateStubFor);
    }
    
    @Override
    public @Nullable JsDestructuringProperty createPsi(@NotNull final ASTNode node) {
        return new JsDestructuringPropertyImpl(node);
    }
    
    /**
     * Declared as returning the concrete stub class, narrower than the JsStubElement the class
     * parameter names.
     */
    @Override
    public @NotNull JsDestructuringPropertyStubImpl createStub(@NotNull final JsDestructuringProperty psi, final StubElement parentStub) {
        return new JsDestructuringPropertyStubImpl(psi, parentStub);
    }
    
    /**
     * Deserialization builds the same class as createStub, so the rest flag is available on both
     * paths.
     */
    @Override
    public @NotNull JsDestructuringPropertyStubImpl deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new JsDestructuringPropertyStubImpl(dataStream, parentStub);
    }
}
