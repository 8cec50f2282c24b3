package com.obriro.javascript.inspections;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Index of global declarations from TypeScript {@code lib.*.d.ts} files.
 *
 * <p>The index stores top-level symbol names grouped by library name, together with the
 * {@code /// <reference lib="..."/>} dependencies between libraries.</p>
 */
public final class TsLibSymbolIndex {
    @NotNull
    private final Map<String, Map<String, Boolean>> symbols;
    @NotNull
    private final Map<String, Set<String>> dependencies;
    
    private TsLibSymbolIndex(@NotNull Map<String, Map<String, Boolean>> symbols,
                             @NotNull Map<String, Set<String>> dependencies) {
        this.symbols = symbols;
        this.dependencies = dependencies;
    }
    
    /**
     * Builds the global TypeScript lib symbol index for a project.
     *
     * <p>The index contains only top-level declarations from {@code lib.*.d.ts} files. Member-like
     * declarations inside interfaces, classes, methods, or functions are ignored.</p>
     *
     * @param project project whose scope determines which lib files are eligible
     * @return symbol/dependency snapshot for the current PSI view
     */
    @NotNull
    public static TsLibSymbolIndex build(@NotNull Project project) {
        Map<String, Map<String, Boolean>> symbols = new HashMap<>();
        Map<String, Set<String>> dependencies = new HashMap<>();
        PsiManager psiManager = PsiManager.getInstance(project);
        // allScope includes libraries and SDK files as well as project sources, which is where the
        // lib declaration files live.
        Collection<VirtualFile> tsFiles = FilenameIndex.getAllFilesByExt(project, "ts", GlobalSearchScope.allScope(project));
        
        for (VirtualFile file : tsFiles) {
            String libraryName = getLibraryName(file);
            if (libraryName == null) {
                continue;
            }
            
            PsiFile psiFile = psiManager.findFile(file);
            if (psiFile == null) {
                continue;
            }
            
            indexDependencies(libraryName, psiFile, dependencies);
            // Files named lib.*.d.ts outside the TypeScript distribution are indexed as well,
            // because only the file name is checked.
            indexSymbols(libraryName, psiFile, symbols);
        }
        
        return new TsLibSymbolIndex(symbols, dependencies);
    }
    
    /**
     * Returns libraries whose global symbols include the requested name.
     *
     * @param symbolName symbol/prop token
     * @param typeContext {@code true} to include type-only declarations such as interfaces
     * @return library names declaring the symbol, or an empty list when no library does
     */
    @NotNull
    public List<String> findLibraries(@NotNull String symbolName, boolean typeContext) {
        Map<String, Boolean> libraries = symbols.get(symbolName);
        if (libraries == null || libraries.isEmpty()) {
            return Collections.emptyList();
        }
        
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : libraries.entrySet()) {
            // In a type context both types and values count; otherwise only value declarations do.
            boolean hasValueDeclaration = entry.getValue();
            if (!typeContext && !hasValueDeclaration) {
                continue;
            }
            result.add(entry.getKey());
        }
        return result;
    }
    
    /**
     * Expands configured lib names through the transitive {@code /// <reference lib="..."/>} graph.
     *
     * @param rootLibraries configured library names from tsconfig/jsconfig
     * @return normalized library names reachable from the configured roots
     */
    @NotNull
    public Set<String> expandLibraryDependencies(@NotNull Collection<String> rootLibraries) {
        // LinkedHashSet keeps breadth-first discovery order: the roots first, then their
        // dependencies level by level.
        Set<String> result = new LinkedHashSet<>();
        Deque<String> queue = new ArrayDeque<>();
        
        // 'dom' and 'webworker' implicitly pull in their iterable variants.
        Map<String, Set<String>> implicitDependencies = Map.of(
                "dom", Set.of("dom.iterable"),
                "webworker", Set.of("webworker.iterable"));

        for (String rootLibrary : rootLibraries) {
            String normalized = TsConfig.normalizeLibraryName(rootLibrary);
            if (normalized.isEmpty()) {
                continue;
            }
            
            queue.addLast(normalized);
            
            Set<String> implicit = implicitDependencies.get(normalized);
            if (implicit != null) {
                for (String dep : implicit) {
                    if (!result.contains(dep)) {
                        queue.addLast(dep);
                    }
                }
            }
        }
        
        while (!queue.isEmpty()) {
            String libraryName = queue.removeFirst();
            // The visited check happens when an item is dequeued, not when it is enqueued.
            // Duplicates can sit in the queue, and only the first copy expands, which keeps cycles
            // in the reference graph finite.
            if (!result.add(libraryName)) {
                continue;
            }
            
            Set<String> referencedLibraries = dependencies.get(libraryName);
            if (referencedLibraries == null) {
                continue;
            }
            
            for (String referencedLibrary : referencedLibraries) {
                if (!result.contains(referencedLibrary)) {
                    queue.addLast(referencedLibrary);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Collects {@code /// <reference lib="..."/>} edges from one lib declaration file.
     *
     * @param libraryName normalized owner library
     * @param psiFile lib file
     * @param dependencies dependency accumulator modified in place
     */
    private static void indexDependencies(
            @NotNull String libraryName,
            @NotNull PsiFile psiFile,
            @NotNull Map<String, Set<String>> dependencies) {
        // The pattern is matched against the raw file text, so a commented-out reference directive
        // also counts as an edge.
        Matcher matcher = REFERENCE_LIB_PATTERN.matcher(psiFile.getText());
        // Every lib file gets an entry, even with no references, so dependencies.get returns an
        // empty set rather than null for indexed libs.
        Set<String> libraryDependencies = dependencies.computeIfAbsent(libraryName, ignored -> new HashSet<>());
        
        while (matcher.find()) {
            String dependency = TsConfig.normalizeLibraryName(matcher.group(1));
            if (!dependency.isEmpty()) {
                libraryDependencies.add(dependency);
            }
        }
    }
    
    /**
     * Traverses PSI and records global declarations from one lib file.
     *
     * @param libraryName normalized owner library
     * @param psiFile lib file
     * @param symbols symbol accumulator modified in place
     */
    private static void indexSymbols(
            @NotNull String libraryName,
            @NotNull PsiFile psiFile,
            @NotNull Map<String, Map<String, Boolean>> symbols) {
        psiFile.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                if (element instanceof PsiNamedElement namedElement) {
                    indexNamedElement(libraryName, namedElement, symbols);
                }
                
                super.visitElement(element);
            }
        });
    }
    
    /**
     * Stores a top-level named declaration in the global symbol map.
     *
     * @param libraryName owner library
     * @param namedElement PSI node with a name API
     * @param symbols symbol accumulator modified in place
     */
    private static void indexNamedElement(
            @NotNull String libraryName,
            @NotNull PsiNamedElement namedElement,
            @NotNull Map<String, Map<String, Boolean>> symbols) {
        String name = namedElement.getName();
        // Single-character names are skipped, which also drops generic parameters such as T.
        if (name == null || name.length() < 2) {
            return;
        }
        
        PsiElement element = namedElement;
        if (!isGlobalDeclaration(element)) {
            return;
        }
        
        boolean valueDeclaration = !isTypeOnlyDeclaration(element);
        Map<String, Boolean> libraries = symbols.computeIfAbsent(name, ignored -> new HashMap<>());
        Boolean previousValue = libraries.get(libraryName);
        // A library keeps true once any declaration of the name in it is a value. An interface and
        // a var with the same name, as lib files often pair them, stay a value whatever order the
        // walk finds them in.
        libraries.put(libraryName, Boolean.TRUE.equals(previousValue) || valueDeclaration);
    }
    
    /**
     * Accepts declarations inside the PSI file that are not nested in a scope-creating container.
     */
    private static boolean isGlobalDeclaration(@NotNull PsiElement declaration) {
        PsiElement parent = declaration.getParent();
        // The walk climbs to the enclosing file. Any scope-creating ancestor on the way
        // disqualifies the declaration, so members of interfaces, namespaces and classes are never
        // indexed as globals.
        while (parent != null && !(parent instanceof PsiFile)) {
            if (isNestedScope(parent)) {
                return false;
            }
            parent = parent.getParent();
        }
        
        // Returns false when the element has no file ancestor.
        return parent instanceof PsiFile;
    }
    
    /**
     * Detects containers whose named children are not global lib declarations.
     */
    private static boolean isNestedScope(@NotNull PsiElement element) {
        // Classification depends on the PSI implementation's simple class name, so renaming those
        // classes changes which declarations count as global. The substring "class" also matches
        // any class name that contains it.
        String className = element.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        return className.contains("function")
                || className.contains("method")
                || className.contains("class")
                || className.contains("interface")
                || className.contains("namespace")
                || className.contains("module")
                || className.contains("objectliteral");
    }
    
    /**
     * Heuristic to classify type-only symbols without resolving the full TypeScript model.
     */
    private static boolean isTypeOnlyDeclaration(@NotNull PsiElement element) {
        String className = element.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        
        if (className.contains("interface")
                || className.contains("typealias")
                || className.contains("typeparameter")
                || className.contains("mappedtype")
                || className.contains("conditionaltype")) {
            return true;
        }
        
        String text = element.getText();
        if (text == null) {
            return false;
        }
        
        String trimmed = text.trim().toLowerCase(Locale.ROOT);
        // This text fallback catches declarations whose class name does not reveal that they are
        // type-only, for example "type X = ...".
        return trimmed.startsWith("interface ") || trimmed.startsWith("type ");
    }
    
    /**
     * Normalizes a lib file name into the corresponding TypeScript lib option token.
     *
     * @param file TypeScript {@code lib.*.d.ts} file
     * @return library name or {@code null} for unsupported files
     */
    @Nullable
    private static String getLibraryName(@NotNull VirtualFile file) {
        try {
            String fileName = file.getName();
            if (!fileName.startsWith("lib.") || !fileName.endsWith(".d.ts")) {
                return null;
            }

            // For "lib.es2015.core.d.ts" the end index is 18 - 5 = 13, and the substring from 4 to
            // 13 is "es2015.core".
            int libraryNameEnd = fileName.length() - ".d.ts".length();
            // This rejects "lib.d.ts", where the prefix and suffix overlap, because substring
            // would otherwise be given a start past its end.
            if (libraryNameEnd <= "lib.".length()) {
                return null;
            }

            String libraryName = fileName.substring("lib.".length(), libraryNameEnd);
            
            // "lib.full.d.ts" has no library option token of its own and is skipped.
            if (libraryName.isEmpty() || "full".equals(libraryName)) {
                return null;
            }
            
            Set<String> maxSupportedLibs = new HashSet<>(Arrays.asList(
                "dom", "dom.iterable", "webworker", "webworker.iterable", "webworker.importscripts",
                "scripthost", "es5", "es2015", "es2015.core", "es2015.collection",
                "es2015.promise", "es2015.iterable", "es2015.generator", "es2015.symbol",
                "es2015.symbol.wellknown", "es2015.reflect", "es2015.proxy", "es2016",
                "es2016.array.include", "es2017", "es2017.object", "es2017.sharedmemory",
                "es2017.string", "es2017.intl", "es2017.typedarrays", "es2018",
                "es2018.asyncgenerator", "es2018.asynciterable", "es2018.intl", "es2018.promise",
                "es2018.regexp", "es2019", "es2019.array", "es2019.object", "es2019.string",
                "es2019.symbol", "es2020", "es2020.bigint", "es2020.promise", "es2020.sharedmemory",
                "es2020.string", "es2020.symbol.wellknown", "es2020.intl", "es2021", "es2021.promise",
                "es2021.string", "es2021.weakref", "es2021.intl", "es2022", "es2022.array",
                "es2022.error", "es2022.intl", "es2022.object", "es2022.string", "es2023",
                "es2023.array", "esnext", "esnext.full"
            ));
            
            // Any name with a dom or webworker prefix is accepted, including variants not listed
            // in maxSupportedLibs.
            if (libraryName.startsWith("dom") ||
                    libraryName.startsWith("webworker") ||
                    libraryName.equals("scripthost")) {
                return libraryName;
            }
            
            // This accepts only year-based names with at most one extra segment.
            // "es2015.symbol.wellknown" is rejected, and so is every "esnext.*" variant except
            // "esnext" itself.
            if (libraryName.matches("es\\d{4}(?:\\.\\w+)?") ||
                    libraryName.equals("esnext")) {
                return libraryName;
            }
            
            if (libraryName.equals("es5")) {
                return libraryName;
            }
            
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }
    
    private static boolean isUmbrellaLibrary(@NotNull String name) {
        return name.matches("es(5|2015|2016|2017|2018|2019|2020|2021|2022|2023|2024|next)");
    }

    private static final Pattern REFERENCE_LIB_PATTERN = Pattern.compile("<reference\\s+lib\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
}
