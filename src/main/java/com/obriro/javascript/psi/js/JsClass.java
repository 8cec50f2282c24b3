/*
 * Class-like element that reports whether it is an interface and gives its fields, methods, and
 * extends and implements lists. It can also find its constructor among its child function
 * declarations.
 */
package com.obriro.javascript.psi.js;

import com.intellij.lang.ASTNode;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsClass extends JsPsiElement {
	boolean isInterface();

	default @Nullable JsFunction findConstructor() {
		// Scans the direct AST children whose types are function declarations and keeps those
		// whose PSI is a JsFunction. Returns the first one named "constructor", or null if there
		// is none.
		return ContainerUtil.mapNotNull(getNode().getChildren(com.obriro.javascript.psi.js.stubs.JsElementType.FUNCTION_DECLARATIONS), (ASTNode node) -> ObjectUtils.tryCast(node.getPsi(), JsFunction.class))
			.stream()
			.filter(fn -> Objects.equals(fn.getName(), "constructor"))
			.findFirst()
			.orElse(null);
	}

	@NotNull JsField[] getFields();

	@NotNull JsFunction[] getMethods();

	@Nullable JsImplementsList getExtendsList();

	@Nullable JsImplementsList getImplementsList();
}
