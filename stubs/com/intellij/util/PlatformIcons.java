package com.intellij.util;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/** Stand-in for the IntelliJ Platform's {@code PlatformIcons}: the icons this plug-in reads, blank outside the IDE. */
public final class PlatformIcons {
    public static final Icon CLASS_ICON = new BlankIcon();
    public static final Icon INTERFACE_ICON = new BlankIcon();
    public static final Icon XML_TAG_ICON = new BlankIcon();
    public static final Icon CUSTOM_FILE_ICON = new BlankIcon();

    private PlatformIcons() {
    }

    private static final class BlankIcon implements Icon {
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
