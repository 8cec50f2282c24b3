/*
 * Resolves TypeScript module references by preferring a relative match and falling back to an
 * absolute one. It also makes every module name eligible for file resolution. Both hooks plug into
 * the JavaScript resolver, which drives the lookup with the extensions and project passed at
 * construction.
 */
package com.obriro.javascript.psi.ts.scope.impl;

import com.obriro.javascript.psi.js.scope.JsModuleFileReferenceResolver;
import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;
import com.obriro.javascript.psi.js.scope.impl.JsModuleReferenceResolverImpl;
import com.obriro.javascript.psi.ts.scope.TsModuleReferenceResolver;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsModuleReferenceResolverImpl extends JsModuleReferenceResolverImpl implements
		TsModuleReferenceResolver {
	public TsModuleReferenceResolverImpl(@NotNull JsModuleResolveContext moduleResolveContext,
			@NotNull String[] extensions, @NotNull Project project) {
		super(moduleResolveContext, extensions, project);
	}

	@Nullable
	@Override
	protected JsModuleFileReferenceResolver.Result doResolveModule(@NotNull String moduleName, @NotNull VirtualFile virtualFile,
			@NotNull List<VirtualFile> foundFiles, boolean visited) {
		// Java evaluates both arguments before the choice is made, so the relative and the
		// absolute lookups both run on every call; the relative result is returned when non-null,
		// otherwise the absolute result, which may itself be null.
		return JsUtil.ifNonNullThenMeElse(doResolveModuleRelative(moduleName, foundFiles, virtualFile),
				doResolveModuleAbsolute(moduleName, virtualFile, foundFiles, visited));
	}

	@Override
	protected boolean shouldResolveModuleAsFile(@NotNull String moduleName) {
		// Answers true for every module name whatever its form, so the base class never skips
		// trying the name as a file.
		return true;
	}
}
