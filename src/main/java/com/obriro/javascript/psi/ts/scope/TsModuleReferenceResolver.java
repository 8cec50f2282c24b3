/*
 * Chooses how module names are resolved to files for TypeScript code, picking the resolver by the
 * kind of resolve context. A TypeScript context gets a composite that tries TypeScript extensions
 * first and JavaScript extensions second; any other context gets a single resolver for TypeScript
 * extensions. The composite returns the first complete resolution, otherwise the partial result of
 * greatest size.
 */
package com.obriro.javascript.psi.ts.scope;

import com.obriro.javascript.psi.js.scope.JsModuleFileReferenceResolver;
import com.obriro.javascript.psi.js.scope.JsModuleReferenceResolver;
import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;
import com.obriro.javascript.psi.ts.scope.impl.TsModuleReferenceResolverImpl;
import com.obriro.javascript.util.JsUtil;
import com.obriro.javascript.util.TsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public interface TsModuleReferenceResolver extends JsModuleReferenceResolver {

	static @NotNull TsModuleReferenceResolver getModuleReferenceResolver(@NotNull final JsModuleResolveContext jsModuleResolveContext, @NotNull final Project project) {
		final List<TsModuleReferenceResolver> tsModuleReferenceResolvers = new ArrayList<>();
		tsModuleReferenceResolvers.add(doGetModuleReferenceResolver(jsModuleResolveContext, project));
		// The list here holds exactly one resolver, so create returns it unwrapped.
		return create(tsModuleReferenceResolvers);
	}

	static @NotNull TsModuleReferenceResolver doGetModuleReferenceResolver(@NotNull final JsModuleResolveContext jsModuleResolveContext, @NotNull final Project project) {
		if (JsUtil.notInstance(jsModuleResolveContext, TsModuleResolveContext.class)) {
			return new TsModuleReferenceResolverImpl(jsModuleResolveContext, TsUtil.TS_FILE_EXTENSIONS, project);
		}
		// Order matters: the TypeScript resolver runs first, so a complete TypeScript match wins
		// over any JavaScript one.
		final List<TsModuleReferenceResolver> tsModuleReferenceResolvers = List.of(
				new TsModuleReferenceResolverImpl(jsModuleResolveContext, TsUtil.TS_FILE_EXTENSIONS, project),
				new TsModuleReferenceResolverImpl(jsModuleResolveContext, JsUtil.JS_FILE_EXTENSIONS, project)

		);
		return new TsModuleReferenceResolvers(tsModuleReferenceResolvers);
	}

	static @NotNull TsModuleReferenceResolver create(@NotNull final List<? extends TsModuleReferenceResolver> moduleReferenceResolvers) {
		// A single resolver is returned as is, without wrapping it in a composite.
		if (moduleReferenceResolvers.size() == 1) {
			return moduleReferenceResolvers.getFirst();
		}
		return new TsModuleReferenceResolvers(
				moduleReferenceResolvers.stream()
						.flatMap(moduleReferenceResolver -> {
							if (moduleReferenceResolver instanceof final TsModuleReferenceResolvers tsModuleReferenceResolvers) {
								return tsModuleReferenceResolvers.getModuleReferenceResolvers()
										.stream();
							} else {
								return Stream.of(moduleReferenceResolver);
							}
						})
						.collect(Collectors.toList())
		);
	}

	final class TsModuleReferenceResolvers implements TsModuleReferenceResolver {

		/**
		 * Kept as passed in, not copied; list order sets resolution priority.
		 */
		private final List<? extends TsModuleReferenceResolver> moduleReferenceResolvers;

		public TsModuleReferenceResolvers(final List<? extends TsModuleReferenceResolver> moduleReferenceResolvers) {
			this.moduleReferenceResolvers = moduleReferenceResolvers;
		}

		@Override
		public @NotNull JsModuleFileReferenceResolver.Result resolveModule(@NotNull final String moduleName, @NotNull final VirtualFile virtualFile) {
			// Starting from EMPTY means the empty result is returned when there are no resolvers
			// or none yields anything.
			JsModuleFileReferenceResolver.Result longestResult = JsModuleFileReferenceResolver.Result.EMPTY;
			for (TsModuleReferenceResolver tsModuleReferenceResolver : this.moduleReferenceResolvers) {
				if (tsModuleReferenceResolver instanceof JsModuleReferenceResolver jsModuleReferenceResolver) {
					final JsModuleFileReferenceResolver.Result result = jsModuleReferenceResolver.resolveModule(moduleName, virtualFile);
					if (result.isCompleteResolve()) {
						return result;
					}
					// The strict comparison keeps the earlier resolver on ties: sizes 2 then 2
					// keep the first result, while sizes 1 then 3 keep the second.
					if (result.size() > longestResult.size()) {
						longestResult = result;
					}
				}
			}
			return longestResult;
		}

		public @NotNull List<TsModuleReferenceResolver> getModuleReferenceResolvers() {
			throw JsUtil.unsupportedOperationException();
		}
	}
}
