/*
 * Builds file references for a path string inside a JSON string literal of a jsconfig or tsconfig
 * file, and resolves each path segment through the JS module resolver. One resolve context, set up
 * with a .json extension, and one resolver are created per set. Every reference the set creates
 * shares them.
 */
package com.obriro.javascript.config;

import com.obriro.javascript.psi.js.impl.JsModuleReference;
import com.obriro.javascript.psi.js.scope.impl.JsModuleFileReferenceResolverImpl;
import com.obriro.javascript.psi.js.scope.impl.JsModuleResolveContextImpl;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Custom {@link FileReferenceSet} that is used to support {@code jsconfig/tsconfig} files resolution.
 *
 */
public final class TsConfigFileReferenceSet extends FileReferenceSet
{
    @NotNull
    private final JsModuleFileReferenceResolverImpl moduleFileReferenceResolver;

    @NotNull
    private final JsModuleResolveContextImpl moduleResolveContext;

    public TsConfigFileReferenceSet(@NotNull String str, @NotNull JsonStringLiteral jsonStringLiteral)
    {
        // Offset 1 skips the opening quote; matching is case-insensitive, a trailing slash is not
        // allowed, and there is no file type filter. With init false, parsing waits, so
        // createFileReference is not called before the two fields below are assigned.
        super(str, jsonStringLiteral, 1, null, false, true, new FileType[0], false);

        moduleResolveContext = new JsModuleResolveContextImpl(str, jsonStringLiteral, new String[] { ".json" }, null);
        moduleFileReferenceResolver = new JsModuleFileReferenceResolverImpl(str, jsonStringLiteral, moduleResolveContext);
    }

    @Override
    @Nullable
    public FileReference getLastReference()
    {
        // Because the constructor deferred parsing, references are built on the first request.
        if (myReferences == null)
        {
            reparse();
        }

        return super.getLastReference();
    }

    @Override
    public FileReference createFileReference(TextRange range, int index, String text)
    {
        // Each segment gets its text, range and index together with the shared context and
        // resolver.
        return new JsModuleReference(text, range, index, this, moduleResolveContext, moduleFileReferenceResolver);
    }
}
