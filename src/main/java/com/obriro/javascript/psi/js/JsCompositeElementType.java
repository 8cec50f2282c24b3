/*
 * Element type for composite nodes that builds each node by calling a supplied factory. The
 * one-argument constructor installs a factory that throws, so createCompositeNode fails for types
 * built that way.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.ICompositeElementType;

import java.util.function.Supplier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JsCompositeElementType
	extends JsElementType
	implements ICompositeElementType {

	/**
	 * Called on every createCompositeNode request; the result is returned unchanged.
	 */
	@NotNull
	private final Supplier<? extends ASTNode> constructor;

	public JsCompositeElementType(@NonNls @NotNull String debugName) {
		this(debugName, () -> {
			throw JsUtil.unsupportedOperationException();
		});
	}

	public JsCompositeElementType(
		@NonNls @NotNull String debugName,
		@NotNull Supplier<? extends ASTNode> constructor) {
		super(debugName);
		this.constructor = constructor;
	}

	@NotNull
	@Override
	public ASTNode createCompositeNode() {
		return constructor.get();
	}
}
