/*
 * Supplies the relative path of the bundled libs directory.
 */
package com.obriro.javascript.util;

import java.nio.file.Path;

public class TsLibsUtil {

    public static Path getBundledLibsPath() {
        return Path.of("tsc/internal/bundled/libs");
    }

}
