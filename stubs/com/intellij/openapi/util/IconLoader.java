package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.Component;
import java.awt.Graphics;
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
        if (url == null || resource.endsWith(".svg")) {
            return new EmptyIcon();
        }
        return new ImageIcon(url);
    }

    private static final class EmptyIcon implements Icon {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        @Override
        public int getIconWidth() {
            return 16;
        }

        @Override
        public int getIconHeight() {
            return 16;
        }
    }
}
