package com.obriro.javascript.fileTypes;

import com.obriro.javascript.TsxLanguage;
import com.obriro.javascript.psi.JsPsiBundle;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Singleton file type for TSX sources, kept separate from TypeScript so TSX files get their own
 * language, name and icon.
 */
public final class TsxFileType extends LanguageFileType {

    /**
     * Extension for TSX files (<tt>tsx</tt>).
     */
    @NonNls
    public static final String DEFAULT_EXTENSION = "tsx";

    /**
     * Singleton.
     */
    public static final TsxFileType INSTANCE = new TsxFileType();

    /**
     * Disabled initialization to prevent non-singleton instances.
     */
    private TsxFileType() {
        // Binds this file type to the TSX language rather than the plain TypeScript language.
        super(TsxLanguage.INSTANCE);
    }

    /**
     * Return internal name of the file type.
     */
    @NotNull
    @NonNls
    public String getName() {
        // Internal identifier. It must stay different from the TypeScript file type name, and
        // renaming it changes how this file type is recognised in stored settings and
        // associations.
        return "TSX";
    }

    /**
     * Return human-readable description of the file type.
     *
     * @return file type description
     */
    @NotNull
    public String getDescription() {
        return JsPsiBundle.message("tsx");
    }

    /**
     * Return default extension for TSX files.
     *
     * @return tsx
     */
    @NotNull
    @NonNls
    public String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }

    /**
     * Return icon for TSX file type. Icon path is <tt>icons/fileTSX.svg</tt> in jar.
     *
     * @return icon
     */
    public Icon getIcon() {
        return IconLoader.getIcon("icons/fileTSX.svg", TsxFileType.class);
    }
}
