package com.intellij.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

/** Stand-in for the IntelliJ Platform's {@code PlatformIcons}: the icons this plug-in reads, blank outside the IDE. */
public final class PlatformIcons {
    public static final Icon CLASS_ICON = blank();
    public static final Icon INTERFACE_ICON = blank();
    public static final Icon XML_TAG_ICON = blank();
    public static final Icon CUSTOM_FILE_ICON = blank();

    private PlatformIcons() {
    }

    private static Icon blank() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
