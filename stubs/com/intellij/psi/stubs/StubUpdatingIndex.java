package com.intellij.psi.stubs;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IStubFileElementType;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code StubUpdatingIndex}: only the members this plug-in calls. */
public final class StubUpdatingIndex {

    private StubUpdatingIndex() {
    }

    /** True when the file's language has a parser definition whose file element type builds stubs. */
    public static boolean canHaveStub(@NotNull VirtualFile file) {
        FileType fileType = file.getFileType();
        if (!(fileType instanceof LanguageFileType languageFileType)) {
            return false;
        }
        ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(languageFileType.getLanguage());
        // Unlike the platform, this never asks the element type's shouldBuildStubFor or binary
        // stub builders.
        return parserDefinition != null && parserDefinition.getFileNodeType() instanceof IStubFileElementType;
    }
}
