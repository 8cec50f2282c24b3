package com.intellij.xml.util;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlUtil}: only the members this plug-in calls. */
public final class XmlUtil {
    private XmlUtil() {
    }

    /** Finds the XML file at {@code uri}, taken relative to the directory of {@code base}. */
    public static @Nullable XmlFile findXmlFile(@NotNull PsiFile base, @Nullable String uri) {
        if (uri == null) {
            return null;
        }
        PsiFile original = base.getOriginalFile();
        VirtualFile file = original.getVirtualFile();
        VirtualFile dir = file != null ? file.getParent() : null;
        VirtualFile target = dir != null ? dir.findFileByRelativePath(uri) : null;
        if (target == null) {
            return null;
        }
        PsiFile psiFile = original.getManager().findFile(target);
        return psiFile instanceof XmlFile xmlFile ? xmlFile : null;
    }
}
