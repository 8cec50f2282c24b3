/*
 * Reports a weak warning on a constructor of an abstract TypeScript class when that constructor is
 * public or has no access modifier. The visitor built by createVisitor runs a chain of
 * early-return checks on each function node: is it a constructor, is it TypeScript, does it have
 * an enclosing class, is that class abstract, what is its access, and finally a same-file search
 * for subclasses. Modifiers are found by matching leaf token text in attribute lists, and class
 * relationships by walking the PSI tree through the nested PsiTree helpers. No state is shared
 * between calls; every helper is static and recomputes its answer from the tree.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsConstructorProtectedInspection extends JsInspection {
    /**
     * Resource key looked up in JsInspectionBundle to build the problem text.
     */
    private static final String MESSAGE_KEY = "ts.constructor.protected.inspection.message";

    @Override
    @NotNull
    public HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.WEAK_WARNING;
    }

    @Override
    @NotNull
    protected PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull final LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitFunction(@NotNull final JsFunction node) {
                // The base visitor runs first, so its handling of the node is kept even when a
                // check below returns early.
                super.visitFunction(node);

                if (!node.isConstructor()) {
                    return;
                }
                if (!isTypeScriptContext(node)) {
                    return;
                }

                // Nearest enclosing JsClass ancestor; a constructor with no class above it yields
                // null and is skipped.
                final JsClass containingClass = PsiTree.getParentOfType(node, JsClass.class);
                if (containingClass == null) {
                    return;
                }
                if (!isAbstractClass(containingClass)) {
                    return;
                }
                if (!hasPublicOrImplicitAccess(node)) {
                    return;
                }
                // This check walks every element of the file, so it runs only after the cheaper
                // per-node checks have passed.
                if (hasDirectSubclassWithoutOwnConstructor(containingClass)) {
                    return;
                }

                // The name identifier is highlighted when present, otherwise the whole function;
                // no quick fix is offered.
                final PsiElement anchor = node.getNameIdentifier();
                holder.registerProblem(anchor != null ? anchor : node,
                    JsInspectionBundle.message(MESSAGE_KEY),
                    LocalQuickFix.EMPTY_ARRAY);
            }
        };
    }

    /**
     * True if the file name has a TypeScript extension, or if the element's language or the file's
     * language, or any base language of either, has an ID containing "typescript". A null
     * containing file yields false.
     */
    private static boolean isTypeScriptContext(@NotNull final PsiElement element) {
        final PsiFile file = element.getContainingFile();
        if (file == null) {
            return false;
        }
        if (hasTypeScriptFileName(file)) {
            return true;
        }
        if (isTypeScriptLanguage(element.getLanguage())) {
            return true;
        }
        return isTypeScriptLanguage(file.getLanguage());
    }

    private static boolean hasTypeScriptFileName(@NotNull final PsiFile file) {
        // Lower-cased with Locale.ROOT, so "Main.TS" matches and locale-specific case rules cannot
        // change the result.
        final String fileName = file.getName().toLowerCase(Locale.ROOT);
        return fileName.endsWith(".ts")
            || fileName.endsWith(".tsx")
            || fileName.endsWith(".mts")
            || fileName.endsWith(".cts");
    }

    private static boolean isTypeScriptLanguage(@Nullable Language language) {
        // Walks the language and its base languages
        while (language != null) {
            final String id = language.getID();
            final String normalizedId = id.toLowerCase(Locale.ROOT);
            // A case-insensitive substring test, so an ID such as "TypeScript JSX" also counts.
            if (normalizedId.contains("typescript")) {
                return true;
            }
            language = language.getBaseLanguage();
        }
        return false;
    }

    private static boolean isAbstractClass(@NotNull final JsClass jsClass) {
        final JsAttributeList attributeList = jsClass.getAttributeList();
        // Any leaf token in the attribute list whose text is exactly "abstract" counts. A class
        // with no attribute list is treated as not abstract.
        return attributeList != null && PsiTree.hasLeafWithText(attributeList, "abstract");
    }

    /**
     * A missing attribute list means an implicit constructor, which counts as public. The textual
     * "protected" and "private" checks come first, so such a token excludes the constructor
     * whatever getAccessModifier reports.
     */
    private static boolean hasPublicOrImplicitAccess(@NotNull final JsFunction constructor) {
        final JsAttributeList attributeList = constructor.getAttributeList();
        if (attributeList == null) {
            return true;
        }
        if (PsiTree.hasLeafWithText(attributeList, "protected")) {
            return false;
        }
        if (PsiTree.hasLeafWithText(attributeList, "private")) {
            return false;
        }

        final JsAttributeList.AccessModifier accessType = attributeList.getAccessModifier();
        return accessType == null || accessType == JsAttributeList.AccessModifier.PUBLIC;
    }

    /**
     * Suppresses the warning for a base class extended by another class in the same file that
     * declares no constructor of its own; classes in other files are never examined.
     */
    private static boolean hasDirectSubclassWithoutOwnConstructor(@NotNull final JsClass baseClass) {
        final List<JsClass> directSubClasses = findDirectSubClassesInCurrentFile(baseClass);
        for (final JsClass subClass : directSubClasses) {
            // One subclass without its own constructor is enough to suppress the warning.
            // Subclasses that declare a constructor do not count.
            if (!hasOwnConstructor(subClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects every JsFunction nested anywhere in the class, then keeps only constructors whose
     * nearest enclosing class is this one. A constructor of a class nested inside it is therefore
     * not counted.
     */
    private static boolean hasOwnConstructor(@NotNull final JsClass jsClass) {
        final List<JsFunction> functions = new ArrayList<>();
        PsiTree.collectElementsOfType(jsClass, JsFunction.class, functions);
        for (final JsFunction function : functions) {
            if (function.isConstructor() && PsiTree.getParentOfType(function, JsClass.class) == jsClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty list when the class has no containing file. The base class itself is
     * skipped by identity or equivalence, so a class is never its own subclass.
     */
    @NotNull
    private static List<JsClass> findDirectSubClassesInCurrentFile(@NotNull final JsClass baseClass) {
        final List<JsClass> result = new ArrayList<>();
        final PsiFile containingFile = baseClass.getContainingFile();
        if (containingFile == null) {
            return result;
        }

        final List<JsClass> allClasses = new ArrayList<>();
        PsiTree.collectElementsOfType(containingFile, JsClass.class, allClasses);

        for (final JsClass candidate : allClasses) {
            if (candidate == baseClass || candidate.isEquivalentTo(baseClass)) {
                continue;
            }
            if (isDirectSubclassOf(candidate, baseClass)) {
                result.add(candidate);
            }
        }
        return result;
    }

    /**
     * A candidate counts when any reference expression inside its first extends-list child
     * resolves to the base class or names it. A class without an extends list is not a subclass.
     */
    private static boolean isDirectSubclassOf(@NotNull final JsClass candidate, @NotNull final JsClass baseClass) {
        final PsiElement extendsList = findDirectExtendsList(candidate);
        if (extendsList == null) {
            return false;
        }

        final List<JsReferenceExpression> references = new ArrayList<>();
        PsiTree.collectElementsOfType(extendsList, JsReferenceExpression.class, references);
        for (final JsReferenceExpression reference : references) {
            if (isReferenceToClass(reference, baseClass)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static PsiElement findDirectExtendsList(@NotNull final JsClass jsClass) {
        // Only direct children of the class are scanned, and the first match wins.
        for (PsiElement child = jsClass.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (isExtendsListElement(child)) {
                return child;
            }
        }
        return null;
    }

    private static boolean isExtendsListElement(@NotNull final PsiElement element) {
        // Recognized either by the PSI implementation class name or by its source text
        final String implementationName = element.getClass().getSimpleName();
        if (implementationName.contains("ExtendsList")) {
            return true;
        }
        final String text = element.getText();
        // Leading whitespace is trimmed, and the trailing space is required, so " extends Base"
        // matches but text starting "extendsX" does not.
        return text != null && text.trim().startsWith("extends ");
    }

    /**
     * Resolution is tried first: both the resolved element and its navigation element are compared
     * with the class by identity or by equivalence.
     */
    private static boolean isReferenceToClass(@NotNull final JsReferenceExpression referenceExpression, @NotNull final JsClass expectedClass) {
        final PsiReference reference = referenceExpression.getReference();
        final PsiElement resolved = reference != null ? reference.resolve() : null;
        if (resolved != null) {
            if (resolved == expectedClass || resolved.isEquivalentTo(expectedClass)) {
                return true;
            }
            final PsiElement navigationElement = resolved.getNavigationElement();
            if (navigationElement == expectedClass || navigationElement.isEquivalentTo(expectedClass)) {
                return true;
            }
        }

        // Fall back to comparing the reference text with the class name
        final String expectedName = expectedClass.getName();
        // Without a class name there is nothing to compare, so a reference that does not resolve
        // counts as no match.
        if (expectedName == null) {
            return false;
        }

        final String referenceText = referenceExpression.getText();
        if (referenceText == null) {
            return false;
        }

        // Qualified text matches on its last segment. With the class name Base, both "Base" and
        // "ns.Base" match, while "MyBase" does not.
        return referenceText.equals(expectedName) || referenceText.endsWith("." + expectedName);
    }

    /**
     * Recursive walks over the PSI tree using getParent, getFirstChild and getNextSibling.
     */
    private static final class PsiTree {
        @Nullable
        private static <T extends PsiElement> T getParentOfType(@NotNull final PsiElement element, @NotNull final Class<T> elementClass) {
            // The walk starts from the parent, so the element itself is never returned, even if it
            // has the requested type.
            for (PsiElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
                if (elementClass.isInstance(parent)) {
                    return elementClass.cast(parent);
                }
            }
            return null;
        }

        /**
         * Depth-first and pre-order: the root is added before its descendants, and siblings are
         * visited in order, so results follow source order. Recursion depth equals tree depth.
         */
        private static <T extends PsiElement> void collectElementsOfType(@NotNull final PsiElement root, @NotNull final Class<T> elementClass, @NotNull final List<? super T> result) {
            if (elementClass.isInstance(root)) {
                result.add(elementClass.cast(root));
            }
            for (PsiElement child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                collectElementsOfType(child, elementClass, result);
            }
        }

        /**
         * A node with no children is compared by its full text, and any other node defers to its
         * children, so matching is exact per leaf token. "abstract" matches an abstract keyword
         * but not the same letters inside a longer token. An attribute list that has no children
         * is compared by its own text.
         */
        private static boolean hasLeafWithText(@NotNull final PsiElement root, @NotNull final String expectedText) {
            PsiElement child = root.getFirstChild();
            if (child == null) {
                return expectedText.equals(root.getText());
            }
            for (; child != null; child = child.getNextSibling()) {
                if (hasLeafWithText(child, expectedText)) {
                    return true;
                }
            }
            return false;
        }
    }
}
