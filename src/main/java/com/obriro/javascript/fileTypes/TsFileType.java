package com.obriro.javascript.fileTypes;

import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.psi.JsPsiBundle;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Singleton file type for TypeScript sources; the platform matches files through the name,
 * extension and language given here.
 */
public final class TsFileType extends LanguageFileType {
    /**
     * Extension for TypeScript files (<tt>ts</tt>).
     */
    @NonNls
    public static final String DEFAULT_EXTENSION = "ts";

    /**
     * Singleton.
     */
    public static final TsFileType INSTANCE = new TsFileType();

    /**
     * Disabled initialization to prevent non-singleton instances.
     */
    private TsFileType() {
        // Binds this file type to the TypeScript language so files with this type are parsed and
        // highlighted as TypeScript.
        super(TsLanguage.INSTANCE);
    }

    /**
     * Return internal name of the file type.
     *
     * @return TypeScript name
     */
    @NotNull
    @NonNls
    public String getName() {
        // Internal identifier. Renaming it changes how the file type is recognised in stored
        // settings and associations.
        return "TypeScript";
    }

    /**
     * Return human-readable description of the file type.
     *
     * @return file type description
     */
    @NotNull
    public String getDescription() {
        return JsPsiBundle.message("typescript");
    }

    /**
     * Return default extension for TypeScript files.
     *
     * @return ts
     */
    @NotNull
    @NonNls
    public String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }

    /**
     * Return icon for TypeScript file type. Icon path is <tt>icons/fileTS.svg</tt> in jar.
     *
     * @return icon
     */
    public Icon getIcon() {
        return IconLoader.getIcon("icons/fileTS.svg", TsFileType.class);
    }
}
