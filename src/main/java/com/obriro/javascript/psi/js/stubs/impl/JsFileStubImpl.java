/*
 * Root stub for a JS file. It keeps the file's language and a volatile cached-content object. One
 * constructor copies both from a live file. The other takes them directly and has no PSI behind
 * it. The language later selects the element type through its user data.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.impl.JsFileElementType;
import com.obriro.javascript.psi.js.impl.JsFileImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.Language;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsFileStubImpl extends PsiFileStubImpl<JsFile> implements PsiFileStub<JsFile> {
    /**
     * Fixed at construction; getType depends on it, so it must carry the JS_FILE_ELEMENT_TYPE_KEY
     * data.
     */
    private final Language language;
    @Nullable
    private volatile JsFileImpl.CachedContent cachedContent;

    public JsFileStubImpl(@NotNull JsFile jsFile) {
        super(jsFile);
        language = jsFile.getLanguage();
        // tryCast yields null when the file isn't a JsFileImpl, which leaves this field null for
        // other JsFile kinds.
        cachedContent = JsUtil.ifNonNullDoElseNull(ObjectUtils.tryCast(jsFile, JsFileImpl.class), JsFileImpl::getCachedContent);
    }

    public JsFileStubImpl(Language language, @NotNull JsFileImpl.CachedContent cachedContent) {
        // Null PSI: the stub is built from supplied content, not from a parsed file.
        super(null);
        this.language = language;
        this.cachedContent = cachedContent;
    }

    @NotNull
    @Override
    public JsFileElementType getType() {
        // The element type is looked up per language; a language that has no value under this key
        // makes getType throw instead of returning null.
        final JsFileElementType jsFileElementType = language.getUserData(JsFileElementType.JS_FILE_ELEMENT_TYPE_KEY);
        if (jsFileElementType != null) {
            return jsFileElementType;
        }
        throw JsUtil.unsupportedOperationException();
    }

    @Nullable
    public JsFileImpl.CachedContent getCachedContent() {
        return cachedContent;
    }

    public void setCachedContent(@Nullable JsFileImpl.CachedContent cachedContent) {
        this.cachedContent = cachedContent;
    }
}
