/*
 * Reports an error for each required prop that a JSX component tag leaves out, working only from
 * source text and regular expressions. For each component tag it finds the text that declares the
 * component, which is either the current file or a relatively imported module. From that text it
 * reads the props type name from a class, function or FC declaration. It then collects that
 * interface's non-optional top-level members and compares them with the tag's attribute names.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports JSX components used without all of their required {@code props}.
 */
public final class TsJSXMissingRequiredPropsInspection extends JsInspection {
    /**
     * Suffixes are tried in this order when a specifier does not name a file as written, so
     * "./Button" resolves to Button.tsx before Button.js.
     */
    private static final String[] MODULE_EXTENSIONS = {".tsx", ".ts", ".jsx", ".js"};

    /**
     * Matches a default import at the start of a line, optionally followed by a comma and more
     * bindings; group 1 is the local name and group 2 the specifier, so import Card, { Body } from
     * './card' gives Card and ./card.
     */
    private static final Pattern DEFAULT_IMPORT = Pattern.compile(
        "(?m)^\\s*import\\s+([A-Za-z_$][\\w$]*)\\s*(?:,\\s*[^;]+?)?\\s+from\\s+['\"]([^'\"]+)['\"]"
    );
    private static final Pattern NAMED_IMPORT = Pattern.compile(
        "(?m)^\\s*import\\s*\\{([^}]*)}\\s*from\\s*['\"]([^'\"]+)['\"]"
    );

    /**
     * This and the next two patterns serve as format templates: each %s is filled with the quoted
     * component name and the result is recompiled, with group 1 capturing the props type, e.g.
     * Props in class Card extends React.Component<Props>.
     */
    private static final Pattern CLASS_COMPONENT = Pattern.compile(
        "class\\s+%s\\b[^{]*?extends\\s+(?:React\\s*\\.\\s*)?(?:Component|PureComponent)\\s*<\\s*([A-Za-z_$][\\w$]*)"
    );
    /**
     * Covers function Card(props: Props and const Card = (props: Props; both %s slots take the
     * same name.
     */
    private static final Pattern FUNCTION_COMPONENT = Pattern.compile(
        "(?:function\\s+%s\\s*\\(\\s*[A-Za-z_$][\\w$]*\\s*:\\s*|(?:const|let|var)\\s+%s\\s*=\\s*\\(\\s*[A-Za-z_$][\\w$]*\\s*:\\s*)" +
            "([A-Za-z_$][\\w$]*)"
    );
    private static final Pattern FC_COMPONENT = Pattern.compile(
        "(?:const|let|var)\\s+%s\\s*:\\s*(?:React\\s*\\.\\s*)?(?:FC|FunctionComponent)\\s*<\\s*([A-Za-z_$][\\w$]*)"
    );

    @Override
    protected @NotNull PsiElementVisitor createVisitor(
        @NotNull ProblemsHolder holder,
        @NotNull LocalInspectionToolSession session
    ) {
        PsiFile file = holder.getFile();
        if (!TsJSXUtil.isTypeScriptJsxFile(file)) return PsiElementVisitor.EMPTY_VISITOR;

        return new JsElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                super.visitElement(element);
                if (element instanceof XmlTag tag) inspectTag(tag, file, holder);
            }
        };
    }

    private static void inspectTag(@NotNull XmlTag tag, @NotNull PsiFile usageFile, @NotNull ProblemsHolder holder) {
        String componentName = tag.getName();
        // Dotted names such as Form.Item are skipped, because only a plain identifier can be
        // matched against import lines and declarations.
        if (!TsJSXUtil.isComponentTagName(componentName) || componentName.indexOf('.') >= 0) return;

        // Any step that returns null or an empty set ends the check silently, so a component that
        // cannot be traced is never reported.
        ComponentSource component = findComponentSource(usageFile, componentName);
        if (component == null) return;

        String propsTypeName = findPropsTypeName(component.source, component.name);
        if (propsTypeName == null) return;

        Set<String> requiredProps = findRequiredProps(component.source, propsTypeName);
        if (requiredProps.isEmpty()) return;

        Set<String> providedProps = new LinkedHashSet<>();
        // Only attribute names count, so a prop written with any value, even an empty expression,
        // satisfies the requirement.
        for (XmlAttribute attribute : tag.getAttributes()) providedProps.add(attribute.getName());

        PsiElement anchor = TsJSXUtil.findOpeningTagNameElement(tag);
        if (anchor == null) anchor = tag;
        for (String prop : requiredProps) {
            if (!providedProps.contains(prop)) {
                holder.registerProblem(
                    anchor,
                    JsInspectionBundle.message("ts.jsx.missing.required.props.error", prop, componentName),
                    ProblemHighlightType.GENERIC_ERROR
                );
            }
        }
    }

    /**
     * With no import binding the name, the component is assumed to be declared in the usage file
     * itself. A bare specifier such as 'react' yields null, and so does a usage file without a
     * virtual file or parent directory.
     */
    private static @Nullable ComponentSource findComponentSource(
        @NotNull PsiFile usageFile,
        @NotNull String componentName
    ) {
        ImportMatch imported = findImport(usageFile.getText(), componentName);
        if (imported == null) return new ComponentSource(usageFile.getText(), componentName);
        if (!imported.moduleSpecifier.startsWith("./") && !imported.moduleSpecifier.startsWith("../")) return null;

        VirtualFile current = usageFile.getVirtualFile();
        if (current == null || current.getParent() == null) return null;

        VirtualFile sourceFile = findModuleFile(current.getParent(), imported.moduleSpecifier);
        if (sourceFile == null) return null;

        PsiFile componentFile = PsiManager.getInstance(usageFile.getProject()).findFile(sourceFile);
        return componentFile == null ? null : new ComponentSource(componentFile.getText(), imported.componentName);
    }

    /**
     * Every default import is scanned before any named import, and the first binding of localName
     * wins. For a named import the module is later searched under the exported name, e.g. import {
     * Button as Btn } from './ui' with Btn gives Button and ./ui.
     */
    private static @Nullable ImportMatch findImport(@NotNull String source, @NotNull String localName) {
        Matcher defaultMatcher = DEFAULT_IMPORT.matcher(source);
        while (defaultMatcher.find()) {
            if (localName.equals(defaultMatcher.group(1))) {
                return new ImportMatch(localName, defaultMatcher.group(2));
            }
        }

        Matcher namedMatcher = NAMED_IMPORT.matcher(source);
        while (namedMatcher.find()) {
            for (String item : namedMatcher.group(1).split(",")) {
                String[] names = item.trim().split("\\s+as\\s+");
                String exportedName = names[0].trim();
                String importedLocalName = names.length == 2 ? names[1].trim() : exportedName;
                if (localName.equals(importedLocalName)) {
                    return new ImportMatch(exportedName, namedMatcher.group(2));
                }
            }
        }
        return null;
    }

    private static @Nullable VirtualFile findModuleFile(
        @NotNull VirtualFile directory,
        @NotNull String specifier
    ) {
        // Backslashes become slashes and every leading ./ is stripped, so ././Card becomes Card; a
        // ../ prefix is kept for the relative lookup.
        String path = specifier.replace('\\', '/');
        while (path.startsWith("./")) path = path.substring(2);

        VirtualFile direct = directory.findFileByRelativePath(path);
        if (direct != null && !direct.isDirectory()) return direct;

        for (String extension : MODULE_EXTENSIONS) {
            VirtualFile candidate = directory.findFileByRelativePath(path + extension);
            if (candidate != null && !candidate.isDirectory()) return candidate;
        }
        return null;
    }

    /**
     * Returns the first props type found, trying class, then plain function, then FC declarations;
     * quoting makes any regex characters in the name match literally.
     */
    private static @Nullable String findPropsTypeName(
        @NotNull String source,
        @NotNull String componentName
    ) {
        String name = Pattern.quote(componentName);
        String propsType = firstGroup(String.format(CLASS_COMPONENT.pattern(), name), source);
        if (propsType != null) return propsType;

        propsType = firstGroup(String.format(FUNCTION_COMPONENT.pattern(), name, name), source);
        return propsType != null ? propsType : firstGroup(String.format(FC_COMPONENT.pattern(), name), source);
    }

    private static @Nullable String firstGroup(@NotNull String pattern, @NotNull String source) {
        Matcher matcher = Pattern.compile(pattern, Pattern.DOTALL).matcher(source);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Only interface declarations are searched, so props declared by a type alias give an empty
     * set and no problems.
     */
    private static @NotNull Set<String> findRequiredProps(
        @NotNull String source,
        @NotNull String propsTypeName
    ) {
        Matcher declaration = Pattern.compile("\\binterface\\s+" + Pattern.quote(propsTypeName) + "\\b[^\\{]*\\{")
            .matcher(source);
        if (!declaration.find()) return Set.of();

        int bodyStart = declaration.end();
        // The match ends just past the opening brace, so bodyStart - 1 is that brace; unbalanced
        // braces give -1 and no required props.
        int bodyEnd = findMatchingBrace(source, bodyStart - 1);
        if (bodyEnd < 0) return Set.of();

        Set<String> result = new LinkedHashSet<>();
        // A top-level member counts when a line starts with an identifier followed by ":" or "(";
        // a "?" marks it optional and it is dropped.
        String body = source.substring(bodyStart, bodyEnd);
        Matcher property = Pattern
            .compile("(?m)^\\s*([A-Za-z_$][\\w$]*)(\\?)?\\s*(?::|\\()")
            .matcher(body);
        while (property.find()) {
            // A member counts as required only when it has no ? and no unclosed brace precedes it.
            // The lines title: string;, size?: number;, style: {, color: string;, }; yield title
            // and style, because size is optional and color sits at depth 1.
            if (property.group(2) == null && braceDepth(body, property.start()) == 0) result.add(property.group(1));
        }
        return result;
    }

    /**
     * Counts braces in text[0, end), including those inside strings or comments.
     */
    private static int braceDepth(@NotNull String text, int end) {
        int depth = 0;
        for (int i = 0; i < end; i++) {
            char current = text.charAt(i);
            if (current == '{') depth++;
            else if (current == '}') depth--;
        }
        return depth;
    }

    /**
     * Starts on the opening brace itself, so depth is 1 at once; returns the offset of the brace
     * that brings depth back to 0, or -1 if the text ends first.
     */
    private static int findMatchingBrace(@NotNull String source, int openBraceOffset) {
        int depth = 0;
        for (int i = openBraceOffset; i < source.length(); i++) {
            char current = source.charAt(i);
            if (current == '{') depth++;
            else if (current == '}' && --depth == 0) return i;
        }
        return -1;
    }

    private static final class ComponentSource {
        private final String source;
        private final String name;

        private ComponentSource(@NotNull String source, @NotNull String name) {
            this.source = source;
            this.name = name;
        }
    }

    private static final class ImportMatch {
        private final String componentName;
        private final String moduleSpecifier;

        private ImportMatch(@NotNull String componentName, @NotNull String moduleSpecifier) {
            this.componentName = componentName;
            this.moduleSpecifier = moduleSpecifier;
        }
    }
}
