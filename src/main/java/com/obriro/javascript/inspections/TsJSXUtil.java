package com.obriro.javascript.inspections;

import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TypeScript-specific helpers shared by inspections that operate on .tsx files.
 */
public final class TsJSXUtil {
    private TsJSXUtil() {}
    
    /**
     * Returns {@code true} when the given file is specifically a TypeScript JSX source file.
     *
     * @param file file being inspected
     * @return {@code true} for {@code .tsx} files regardless of filename case
     */
    public static boolean isTypeScriptJsxFile(@NotNull PsiFile file) {
        // Locale.ROOT keeps the lowercase conversion independent of the default locale, so a name
        // like "APP.TSX" always matches.
        String fileName = file.getName().toLowerCase(Locale.ROOT);
        return fileName.endsWith(".tsx");
    }
    
    /**
     * Determines whether a JSX tag should be treated as a custom component.
     *
     * <p>Component tags are uppercase, underscore, or dollar-prefixed names, including dotted member
     * components such as {@code Shared.Button}. Intrinsic HTML/SVG tags, namespaced tags, and invalid
     * tag names are rejected.</p>
     *
     * @param tagName JSX tag name without angle brackets
     * @return {@code true} when the tag should be treated as a component
     */
    public static boolean isComponentTagName(@Nullable String tagName) {
        if (tagName == null || tagName.isEmpty()) {
            return false;
        }
        
        // The namespace check runs before the dotted split, so "a:B.C" is rejected even though its
        // root would start with a lowercase letter.
        if (tagName.indexOf(':') >= 0) {
            return false; // svg:path style tags are intrinsic
        }
        
        String rootName = getRootComponentName(tagName);
        
        // A name that starts with a dot, such as ".Button", has an empty root and is rejected
        // here.
        if (rootName.isEmpty()) {
            return false;
        }
        
        // Only the first code point of the root segment is tested. "Shared.button" counts as a
        // component and "shared.Button" does not. Code points are used so characters outside the
        // BMP are classified correctly.
        int firstCodePoint = rootName.codePointAt(0);
        return Character.isUpperCase(firstCodePoint) || firstCodePoint == '_' || firstCodePoint == '$';
    }
    
    /**
     * Extracts the root component name from dotted JSX names.
     *
     * <p>For example, {@code Shared.Button} yields {@code Shared}.</p>
     *
     * @param tagName JSX tag name without angle brackets
     * @return root component segment, or the original name when no member expression is present
     */
    @NotNull
    public static String getRootComponentName(@NotNull String tagName) {
        int dotIndex = tagName.indexOf('.');
        if (dotIndex < 0) {
            return tagName;
        }
        return tagName.substring(0, dotIndex);
    }
    
    /**
     * Finds the first PSI token that names the tag, searching the tag's subtree depth-first in
     * source order.
     *
     * @param tag XML tag reported by IntelliJ's XML PSI implementation
     * @return tag-name token, or {@code null} when the tag has none
     */
    @Nullable
    public static PsiElement findOpeningTagNameElement(@NotNull XmlTag tag) {
        Deque<PsiElement> stack = new ArrayDeque<>();
        stack.push(tag);

        while (!stack.isEmpty()) {
            PsiElement element = stack.pop();

            // The search stops at the first XML_TAG_NAME token and does not descend into it, so
            // nested tags that come later in the subtree are never reached.
            if (element instanceof XmlToken token && token.getTokenType() == XmlTokenType.XML_TAG_NAME) {
                return token;
            }

            // Children are pushed last to first so the first child is popped first, which keeps
            // the depth-first walk in source order. The opening tag's name token therefore comes
            // before the closing tag's name token.
            for (PsiElement child = element.getLastChild(); child != null; child = child.getPrevSibling()) {
                stack.push(child);
            }
        }

        return null;
    }
    
    /**
     * Indicates whether any reference on the element resolves.
     *
     * @param element JSX tag-name PSI element
     * @return {@code true} when a reference on the element resolves successfully, or when the
     * indexes are not ready to tell
     */
    public static boolean hasResolvedReference(@NotNull PsiElement element) {
        // An element with no references falls through to false, the same result as one whose
        // references all fail to resolve.
        for (PsiReference reference : element.getReferences()) {
            try {
                if (reference.resolve() != null) {
                    return true;
                }
            } catch (IndexNotReadyException ignored) {
                // Treat the element as resolved while indexes are unavailable.
                return true;
            }
        }
        return false;
    }
}
