package com.intellij.json.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code JsonFileImpl}: a JSON file holding one top-level value. */
public final class JsonFileImpl extends PsiFileBase implements JsonFile {
    public JsonFileImpl(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, JsonLanguage.INSTANCE);
    }

    @Override
    public @NotNull FileType getFileType() {
        return getViewProvider().getFileType();
    }

    @Override
    public @Nullable JsonValue getTopLevelValue() {
        return PsiTreeUtil.getChildOfType(this, JsonValue.class);
    }

    @Override
    public String toString() {
        return "JsonFile: " + getName();
    }
}
