/*
 * Stub file element type for JS files that picks the parsing language, skips stub building for
 * minified files, supplies the stub builder and persists file stubs. serialize and deserialize
 * must stay in step, handling the language ID, then the cached content, then a set, in that order.
 * The constructor records only the first instance per language in that language's user data.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.stubs.impl.JsFileStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubBuilder;
import com.obriro.javascript.util.JsMinifiedFilesUtil;
import com.obriro.javascript.util.JsSerializationUtil;
import com.intellij.lang.Language;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBuilder;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IStubFileElementType;

import java.io.IOException;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JsFileElementType extends IStubFileElementType<PsiFileStub<JsFile>> {
    public static final Key<JsFileElementType> JS_FILE_ELEMENT_TYPE_KEY = Key.create("js.file.element.type.key");

    public JsFileElementType(final String debugId, final Language language) {
        super(debugId, language);
        language.putUserDataIfAbsent(JS_FILE_ELEMENT_TYPE_KEY, this);
    }

    @NotNull
    @Override
    protected Language getLanguageForParser(@NotNull final PsiElement psi) {
        // Parses with the element's own language rather than the language passed to the
        // constructor.
        return psi.getLanguage();
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Joins the language and this type's string forms, e.g. a language printing as JS and a
        // type printing as FILE give "JS:FILE".
        return String.valueOf(getLanguage()) + ":" + this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void serialize(@NotNull final PsiFileStub fileStub, @NotNull final StubOutputStream dataStream) throws IOException {
        final Language language = fileStub.getType().getLanguage();
        dataStream.writeName(language.getID());

        final JsFileStubImpl jsFileStub = (JsFileStubImpl)fileStub;

        // A stub without cached content is written as a newly built empty CachedContent, so
        // deserialize always finds this block.
        final JsFileImpl.CachedContent cachedContent = Objects.requireNonNullElseGet(jsFileStub.getCachedContent(), JsFileImpl.CachedContent::new);
        cachedContent.serialize(dataStream);

        // the global variable set is always written empty
        JsFileImpl.CachedContent.serialize(Set.of(), dataStream);
    }

    @NotNull
    @Override
    public PsiFileStub<JsFile> deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        // read in the same order as serialize() writes
        final String languageID = dataStream.readNameString();
        // findLanguageByID gives null for an ID that is not registered, and that null is passed to
        // the stub unchanged.
        final Language language = Language.findLanguageByID(languageID);

        final JsFileImpl.CachedContent cachedContent = JsFileImpl.CachedContent.deserialize(dataStream);

        // Consumes the set that serialize writes so the stream stays aligned; its contents are
        // discarded.
        JsSerializationUtil.deserializeSet(dataStream);

        return new JsFileStubImpl(language, cachedContent);
    }

    @Override
    public boolean shouldBuildStubFor(final VirtualFile file) {
        return !JsMinifiedFilesUtil.isMinified(file);
    }

    @Override
    public StubBuilder getBuilder() {
        return new JsStubBuilder();
    }

    @Override
    public int getStubVersion() {
        // The platform compares this version with stored stubs, so any change to the serialized
        // layout goes with a new value here.
        return 0;
    }
}
