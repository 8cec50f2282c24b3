package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;
import java.net.URL;

/** Stand-in for the IntelliJ Platform's {@code IconLoader}: loads raster icons from the class's resources; SVG or missing ones give an empty icon. */
public final class IconLoader {
    private IconLoader() {
    }

    @NotNull
    public static Icon getIcon(@NotNull String path, @NotNull Class<?> aClass) {
        String resource = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader loader = aClass.getClassLoader();
        URL url = loader == null ? null : loader.getResource(resource);
        // The platform renders SVG; this stub leaves it blank.
        if (url == null || resource.endsWith(".svg")) {
            return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        }
        return new ImageIcon(url);
    }
}
