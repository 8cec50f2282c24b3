package com.obriro.javascript.example;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.TargetElementEvaluatorEx2;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.formatting.FormatterEx;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.lang.documentation.CodeDocumentationProvider;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.impl.PsiDocumentManagerBase;
import com.intellij.psi.impl.PsiParserFacadeImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentWriteAccessGuard;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.core.CoreProjectScopeBuilder;
import com.intellij.psi.search.EverythingGlobalScope;
import com.intellij.psi.search.ProjectScopeBuilder;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.mock.MockProject;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.util.CommonProcessors;
import org.picocontainer.PicoContainer;
import com.intellij.lang.HtmlScriptContentProvider;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.source.CharTableImpl;
import com.intellij.psi.impl.source.DummyHolderFactory;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.ICustomParsingType;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.DefaultHighlightingSettingProvider;
import com.intellij.codeInsight.daemon.impl.analysis.FileHighlightingSetting;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.lang.ASTNode;
import com.intellij.lang.BracePair;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.diagnostic.DefaultLogger;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.GeneratedSourcesFilter;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.pom.PomModel;
import com.intellij.pom.PomModelAspect;
import com.intellij.pom.PomTransaction;
import com.intellij.pom.tree.TreeAspect;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.smartPointers.SmartPointerAnchorProvider;
import com.intellij.psi.impl.source.codeStyle.IndentHelper;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeCopyHandler;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.KeyedLazyInstance;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.project.BaseProjectDirectories;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.json.JsonParserDefinition;
import com.intellij.openapi.fileTypes.ExactFileNameMatcher;
import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx;
import com.obriro.javascript.config.TsConfig;
import com.obriro.javascript.config.TsConfigImpl;
import com.obriro.javascript.fileTypes.TsConfigJsonFileType;
import com.intellij.javaee.ExternalResourceManagerEx;
import com.intellij.psi.impl.source.xml.XmlElementDescriptorProvider;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.Html5SchemaProvider;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlCustomElementDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlExtension;
import org.intellij.plugins.markdown.injection.CodeFenceLanguageProvider;
import com.obriro.javascript.util.JsMinifiedFilesUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.swing.Icon;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Does the host's part, as no IDE runs here: sets up the IntelliJ core, reads the plug-in's
 * META-INF/plugin.xml and registers what it lists, then runs the IDE's actions on files.
 * Usage: {@code open FILE...}, {@code fix FILE N}, {@code format FILE}, {@code indent|complete|goto|doc|usages FILE OFFSET},
 * {@code class|symbol DIR NAME}, {@code codestyle LANGUAGE}.
 */
public final class JsExampleHost {
    /**
     * Group 1 holds the attributes and group 2 the content. DOTALL lets the content span lines,
     * and the lazy match ends each element at the first closing tag after it.
     */
    private static final Pattern SCRIPT_ELEMENT = Pattern.compile("<script\\b([^>]*)>(.*?)</script\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Group 1 captures the opening quote, or nothing, and \1 requires the same quote to close the
     * value. Group 2 is the bare value: type="module", type='module' and type=module all give
     * "module".
     */
    private static final Pattern TYPE_ATTRIBUTE = Pattern.compile("\\btype\\s*=\\s*([\"']?)([^\"'\\s>]+)\\1", Pattern.CASE_INSENSITIVE);

    /** One extension of plugin.xml: its tag, its attributes and the object made from it. */
    public record Registration(@NotNull String tag, @NotNull Map<String, String> attributes, @NotNull Object instance) {
    }

    public final CoreApplicationEnvironment application;
    public final CoreProjectEnvironment projectEnvironment;
    public final List<Registration> registrations = new ArrayList<>();
    /** File types that plugin.xml binds to whole file names (fileNames="..."), which the core's registry can't. */
    private final Map<String, FileType> fileTypesByName = new LinkedHashMap<>();
    /** The project's content root: its base directory, whose files the stub indexes hold. */
    private @Nullable VirtualFile contentRoot;

    private JsExampleHost(@NotNull Disposable disposable) {
        application = new CoreApplicationEnvironment(disposable);
        projectEnvironment = new CoreProjectEnvironment(disposable, application) {
            @Override
            protected @NotNull MockProject createProject(@NotNull PicoContainer parent, @NotNull Disposable parentDisposable) {
                return new MockProject(parent, parentDisposable) {
                    @Override
                    public @Nullable VirtualFile getBaseDir() {
                        // Found anew each time: a core local directory keeps the children it first listed.
                        return contentRoot == null ? null : application.getLocalFileSystem().findFileByPath(contentRoot.getPath());
                    }

                    @Override
                    public @Nullable String getBasePath() {
                        return contentRoot == null ? null : contentRoot.getPath();
                    }
                };
            }

            @Override
            protected @NotNull ProjectScopeBuilder createProjectScopeBuilder() {
                // As in the IDE, the project's all scope knows its project (the core's knows none).
                return new CoreProjectScopeBuilder(project, myFileIndexFacade) {
                    @Override
                    public @NotNull GlobalSearchScope buildAllScope() {
                        return new EverythingGlobalScope(project);
                    }
                };
            }
        };
        // The IDE indexes the stubs of the project's files; here the stub index does it for the content root.
        application.registerApplicationService(StubIndex.class, new StubIndex(projectEnvironment.getProject()));
        // Platform extension points that the core's PSI copying consults, with no extensions.
        CoreApplicationEnvironment.registerApplicationExtensionPoint(ExtensionPointName.create("com.intellij.treeCopyHandler"), TreeCopyHandler.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(SmartPointerAnchorProvider.EP_NAME, SmartPointerAnchorProvider.class);
        // The one that a document's edits (the quick fixes' text changes) consult.
        CoreApplicationEnvironment.registerApplicationExtensionPoint(ExtensionPointName.create("com.intellij.documentWriteAccessGuard"), DocumentWriteAccessGuard.class);
        // The core's service that quick fixes reach: the white space factory.
        projectEnvironment.getProject().registerService(PsiParserFacade.class, new PsiParserFacadeImpl(projectEnvironment.getProject()));
        registerDocumentCommit();
        registerXmlAndMarkdown();
        // The indent of a node, which PSI edits keep: the white space between its line's start and it.
        application.registerApplicationService(IndentHelper.class, new IndentHelper() {
            @Override
            public int getIndent(@NotNull PsiFile file, @NotNull ASTNode node) {
                return getIndent(file, node, false);
            }

            @Override
            public int getIndent(@NotNull PsiFile file, @NotNull ASTNode node, boolean includeNonSpace) {
                CharSequence text = file.getViewProvider().getContents();
                int start = node.getStartOffset();
                int lineStart = start;
                while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') lineStart--;
                int indent = 0;
                // Counts the characters from the line's start to the node. Unless includeNonSpace
                // is set, counting stops at the first non-whitespace character, and a tab counts
                // as one. For example, "ab\n    x" with the node at 7 gives 4, and "  a = b" with
                // the node at b gives 2, or 6 with includeNonSpace.
                for (int i = lineStart; i < start && (includeNonSpace || Character.isWhitespace(text.charAt(i))); i++) indent++;
                return indent;
            }
        });
        // The core has no PSI change model; quick fixes change the tree through this plain one.
        TreeAspect treeAspect = new TreeAspect();
        projectEnvironment.getProject().registerService(PomModel.class, new PomModel() {
            private final UserDataHolderBase userData = new UserDataHolderBase();

            @Override
            public <T extends PomModelAspect> T getModelAspect(@NotNull Class<T> aspect) {
                // The tree aspect is the only one given. Any other aspect class gets null.
                return aspect.isInstance(treeAspect) ? aspect.cast(treeAspect) : null;
            }

            @Override
            public void runTransaction(@NotNull PomTransaction transaction) {
                // As the core's model does, the file's PSI is held by strong refs before its tree changes.
                if (transaction.getChangeScope().getContainingFile() instanceof PsiFileImpl file) file.beforeAstChange();
                DebugUtil.performPsiModification("transaction", transaction::run);
            }

            @Override
            public <T> T getUserData(@NotNull Key<T> key) {
                return userData.getUserData(key);
            }

            @Override
            public <T> void putUserData(@NotNull Key<T> key, T value) {
                userData.putUserData(key, value);
            }
        });
    }

    /**
     * The core's document manager, whose commit needs the IDE's threading and events, commits here
     * plainly for a fix or an edit that changes a document: the file's tree takes the children of a
     * tree parsed anew from the document's text.
     */
    private void registerDocumentCommit() {
        // The IDE's guard that an edit of a local file's document asks; with no implicit blocking context,
        // whose coroutines fork is not on the class path.
        System.setProperty("ide.enable.implicit.blocking.context", "false");
        application.registerApplicationService(TransactionGuard.class, new TransactionGuardImpl());
        MockProject project = projectEnvironment.getProject();
        // The core's own document manager is removed first, so that the one below takes its place
        // under the same key.
        project.getPicoContainer().unregisterComponent(PsiDocumentManager.class.getName());
        project.registerService(PsiDocumentManager.class, new PsiDocumentManagerBase(project) {
            /** Set while a commit changes the tree, which a file read-only on disk then allows, as in the IDE. */
            private boolean committing;

            @Override
            public void commitDocument(@NotNull Document document) {
                PsiFile file = getPsiFile(document);
                // Nothing is committed when the file has no PSI or its tree already matches the
                // text. Otherwise a tree is parsed with the file's name and language, and its
                // children replace the file's own, so the file object stays the same.
                if (file != null && !file.textMatches(document.getImmutableCharSequence())) {
                    PsiFile parsed = PsiFileFactory.getInstance(project).createFileFromText(file.getName(), file.getLanguage(), document.getImmutableCharSequence());
                    // The flag is raised only around the replacement, and finally clears it even
                    // if the replacement throws.
                    committing = true;
                    try {
                        ((CompositeElement) file.getNode()).replaceAllChildrenToChildrenOf(parsed.getNode());
                    } finally {
                        committing = false;
                    }
                }
            }

            @Override
            public boolean isCommitInProgress() {
                return committing || super.isCommitInProgress();
            }
        });
    }

    /** Creates the core environment and registers everything plugin.xml lists. */
    public static @NotNull JsExampleHost start(@NotNull Disposable disposable) throws Exception {
        // A home path set by the caller is kept. Only a missing one is set, to the temp directory.
        if (System.getProperty("idea.home.path") == null) {
            System.setProperty("idea.home.path", System.getProperty("java.io.tmpdir"));
        }
        // As in the IDE, an error that the platform or the plug-in logs is reported, not thrown.
        Logger.setFactory(category -> new DefaultLogger(category) {
            @Override
            public void error(String message, @Nullable Throwable t, String @NotNull ... details) {
                System.err.println("ERROR: " + message + (t == null ? "" : " (" + t + ")"));
            }
        });
        // The JSON plug-in and the project file index are registered before plugin.xml is read,
        // because the plug-in's file types build on JSON's.
        JsExampleHost host = new JsExampleHost(disposable);
        host.registerJsonPlugin();
        host.registerProjectFileIndex();
        // A missing plugin.xml resource gives a null stream, which the document builder rejects
        // with IllegalArgumentException.
        try (InputStream in = JsExampleHost.class.getResourceAsStream("/META-INF/plugin.xml")) {
            host.register(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        }
        return host;
    }

    /** The project's file index: the content root holds every file under it (there are no exclusions here). */
    private void registerProjectFileIndex() {
        projectEnvironment.getProject().registerService(ProjectFileIndex.class, new ProjectFileIndex() {
            @Override
            public @Nullable VirtualFile getContentRootForFile(@NotNull VirtualFile file, boolean honorExclusion) {
                // honorExclusion is ignored, since nothing is excluded. The answer is whatever
                // base directory holds the file.
                return BaseProjectDirectories.getInstance(getProject()).getBaseDirectoryFor(file);
            }
        });
    }

    /**
     * The IDE's JSON plug-in, which this plug-in's tsconfig file type builds on: the JSON file type and language
     * with its parser definition, and the file-name associations that file types read from plugin.xml.
     */
    private void registerJsonPlugin() {
        application.registerFileType(JsonFileType.INSTANCE, JsonFileType.DEFAULT_EXTENSION);
        application.registerParserDefinition(new JsonParserDefinition());
        application.registerApplicationService(FileTypeManagerEx.class, new FileTypeManagerEx() {
            @Override
            public @NotNull List<FileNameMatcher> getAssociations(@NotNull FileType type) {
                // The map is read at each call, so file names that plugin.xml adds later still
                // count. A type with no listed names gets an empty list.
                return fileTypesByName.entrySet().stream().filter(entry -> entry.getValue() == type)
                        .<FileNameMatcher>map(entry -> new ExactFileNameMatcher(entry.getKey())).toList();
            }
        });
    }

    public @NotNull Project getProject() {
        return projectEnvironment.getProject();
    }

    private void register(@NotNull Element plugin) throws Exception {
        // Extension points are all registered before any extension, so extensions can land on
        // points that plugin.xml declares itself.
        for (Element point : children(plugin, "extensionPoints")) {
            for (Element ep : children(point, "extensionPoint")) {
                CoreApplicationEnvironment.registerApplicationExtensionPoint(
                        ExtensionPointName.create(ep.getAttribute("qualifiedName")), Class.forName(ep.getAttribute("interface")));
            }
        }
        for (Element extensions : children(plugin, "extensions")) {
            // DOM's getAttribute gives an empty string when the attribute is absent. Tags are
            // joined to this namespace, so defaultExtensionNs "com.intellij" with the tag
            // "annotator" gives "com.intellij.annotator".
            String namespace = extensions.getAttribute("defaultExtensionNs");
            for (Element extension : children(extensions, null)) {
                registerExtension(namespace + "." + extension.getTagName(), extension);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerExtension(@NotNull String epName, @NotNull Element extension) throws Exception {
        Map<String, String> attributes = new LinkedHashMap<>();
        for (int i = 0; i < extension.getAttributes().getLength(); i++) {
            Node attribute = extension.getAttributes().item(i);
            attributes.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        String tag = extension.getTagName();
        Object instance;
        switch (tag) {
            case "fileType" -> {
                // fieldName defaults to INSTANCE, and get(null) reads the static field.
                FileType fileType = (FileType) Class.forName(attributes.get("implementationClass"))
                        .getField(attributes.getOrDefault("fieldName", "INSTANCE")).get(null);
                // Extensions are separated by ';', and empty entries are skipped. For example,
                // "js;mjs" registers two extensions, and a missing attribute registers none.
                for (String ext : attributes.getOrDefault("extensions", "").split(";")) {
                    if (!ext.isEmpty()) application.registerFileType(fileType, ext);
                }
                // A file name listed twice keeps the type registered last.
                for (String name : attributes.getOrDefault("fileNames", "").split(";")) {
                    if (!name.isEmpty()) fileTypesByName.put(name, fileType);
                }
                instance = fileType;
            }
            case "applicationService" -> {
                // The raw Class lets the instance be registered under a service type known only at
                // run time.
                Class service = Class.forName(attributes.get("serviceInterface"));
                instance = newInstance(attributes.get("serviceImplementation"));
                application.registerApplicationService(service, instance);
            }
            // The class is loaded and initialized, so its static initializers run. Nothing is
            // added to an extension point for this tag.
            case "stubElementTypeHolder" -> instance = Class.forName(attributes.get("class"), true, getClass().getClassLoader());
            default -> {
                // implementationClass wins over implementation. An extension with neither
                // attribute fails in Class.forName.
                instance = newInstance(attributes.containsKey("implementationClass")
                        ? attributes.get("implementationClass") : attributes.get("implementation"));
                // The language key wins over filetype. With neither, the object is added unkeyed.
                String key = attributes.containsKey("language") ? attributes.get("language") : attributes.get("filetype");
                // Keyed extensions (per language or file type) are found by the core's LanguageExtension /
                // FileTypeExtension under the extension point's name; the others by ExtensionPointName.
                Object registered = key == null ? instance : keyed(key, instance);
                // An extension point that plugin.xml does not declare and the core lacks is
                // created on first use. Keyed points take KeyedLazyInstance wrappers, and the
                // others take any object.
                if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(epName)) {
                    CoreApplicationEnvironment.registerApplicationExtensionPoint(ExtensionPointName.create(epName),
                            key == null ? Object.class : KeyedLazyInstance.class);
                }
                application.addExtension(ExtensionPointName.create(epName), registered);
            }
        }
        // Every tag is recorded, in plugin.xml order, whichever branch handled it. The registered
        // method relies on this order.
        registrations.add(new Registration(tag, attributes, instance));
    }

    private static @NotNull Object newInstance(@NotNull String className) throws Exception {
        // The class needs a no-argument constructor.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static @NotNull KeyedLazyInstance<Object> keyed(@NotNull String key, @NotNull Object instance) {
        return new KeyedLazyInstance<>() {
            @Override
            public String getKey() {
                return key;
            }

            @Override
            public Object getInstance() {
                return instance;
            }
        };
    }

    /**
     * Only direct children are returned, and a null tag takes every element child.
     */
    private static @NotNull List<Element> children(@NotNull Element parent, @Nullable String tag) {
        List<Element> result = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element element && (tag == null || tag.equals(element.getTagName()))) {
                result.add(element);
            }
        }
        return result;
    }

    /** The registered objects of one plugin.xml tag, in the order plugin.xml lists them. */
    public @NotNull List<Registration> registered(@NotNull String tag) {
        return registrations.stream().filter(r -> r.tag().equals(tag)).toList();
    }

    /** The file at the path; a file outside the content root makes its directory the content root. */
    public @NotNull VirtualFile findFile(@NotNull String path) {
        VirtualFile file = application.getLocalFileSystem().findFileByIoFile(new File(path).getAbsoluteFile());
        if (file == null) throw new IllegalArgumentException("No such file: " + path);
        // Only a file outside the current root moves it, to the file's own directory. Opening
        // files from different directories in turn therefore moves the root each time, and the
        // stub index keys follow the latest root.
        if (!file.isDirectory() && (contentRoot == null || !VfsUtilCore.isAncestor(contentRoot, file, false))) {
            setContentRoot(file.getParent());
        }
        return file;
    }

    /** Makes the directory the project's content root (its base directory), whose files the stub indexes hold. */
    public void setContentRoot(@NotNull VirtualFile directory) {
        contentRoot = directory;
    }

    /** The file type an IDE gives the file: an exact file name first, else by extension. */
    public @NotNull FileType getFileType(@NotNull VirtualFile file) {
        // An exact name from plugin.xml's fileNames wins over the type registered for the
        // extension.
        FileType byName = fileTypesByName.get(file.getName());
        return byName != null ? byName : FileTypeRegistry.getInstance().getFileTypeByFileName(file.getName());
    }

    public @Nullable PsiFile getPsiFile(@NotNull VirtualFile file) {
        return PsiManager.getInstance(getProject()).findFile(file);
    }

    /** Opens the file as the IDE would and reports what every registered part makes of it. */
    public @NotNull String open(@NotNull VirtualFile file) {
        StringBuilder out = new StringBuilder("== ").append(file.getName()).append('\n');
        FileType fileType = getFileType(file);
        Language language = fileType instanceof LanguageFileType languageFileType ? languageFileType.getLanguage() : null;
        out.append("file type: ").append(fileType.getName()).append(" (").append(fileType.getDescription()).append(")")
                .append(", language: ").append(language == null ? "none" : language.getID()).append('\n');
        // The first provider that gives a setting wins. With none, the setting prints as
        // "default".
        FileHighlightingSetting setting = ExtensionPointName.<DefaultHighlightingSettingProvider>create("com.intellij.defaultHighlightingSettingProvider")
                .getExtensionList().stream().map(provider -> provider.getDefaultSetting(getProject(), file))
                .filter(Objects::nonNull).findFirst().orElse(null);
        out.append("minified: ").append(JsMinifiedFilesUtil.isMinified(file))
                .append(", generated: ").append(ExtensionPointName.<GeneratedSourcesFilter>create("com.intellij.generatedSourcesFilter")
                        .getExtensionList().stream().anyMatch(filter -> filter.isGeneratedSource(file, getProject())))
                .append(", highlighting: ").append(setting == null ? "default" : setting).append('\n');
        // The Markdown type is a plain FileType with no language, so it must be checked before the
        // no-language branch, which would otherwise send it to htmlScripts and print nothing.
        if (fileType == MARKDOWN) return out.append(codeFences(loadText(file))).toString();
        if (language == null) return out.append(htmlScripts(file)).toString();
        String text = loadText(file);
        out.append(tokens(language, file, text));
        PsiFile psiFile = getPsiFile(file);
        // The PSI must be of the file type's language or one it is a kind of. Otherwise only the
        // tokens are reported.
        if (psiFile == null || !language.isKindOf(psiFile.getLanguage())) {
            return out.append("no ").append(language.getID()).append(" PSI\n").toString();
        }
        out.append("-- PSI\n").append(DebugUtil.psiToString(psiFile, true, true));
        // The elements are collected once and shared by the error listing, tag descriptors and
        // annotations.
        List<PsiElement> elements = elements(psiFile);
        for (PsiElement element : elements) {
            if (element instanceof PsiErrorElement error) {
                out.append("syntax error at ").append(error.getTextOffset()).append(": ").append(error.getErrorDescription()).append('\n');
            }
        }
        out.append(stubIndexKeys(file));
        if (fileType instanceof TsConfigJsonFileType) out.append(tsConfig(psiFile));
        out.append(tagDescriptors(elements));
        // The IDE runs no annotators or inspections on a file whose highlighting is skipped.
        if (setting == FileHighlightingSetting.SKIP_HIGHLIGHTING) return out.toString();
        out.append(annotations(psiFile, elements));
        List<ProblemDescriptor> problems = inspect(psiFile);
        // The number printed here is the N that the fix command takes. fix re-inspects a copy of
        // the file, so the numbering holds only while the same inspections see the same text:
        // inspections in plugin.xml order, then problems in visit order.
        for (int i = 0; i < problems.size(); i++) {
            ProblemDescriptor problem = problems.get(i);
            out.append("problem ").append(i).append(" at ").append(range(problem)).append(' ').append(problem.getHighlightType())
                    .append(": ").append(problem.getDescriptionTemplate())
                    .append(problem.getFixes().isEmpty() ? "" : " [fix: " + problem.getFixes().stream().map(LocalQuickFix::getName)
                            .collect(Collectors.joining(", ")) + "]").append('\n');
        }
        return out.toString();
    }

    /**
     * The IDE's HTML support, plainly: each {@code <script>} element of an .html file with no type or a JavaScript
     * one has its content parsed with the element type that the language's registered script content provider gives.
     */
    public @NotNull String htmlScripts(@NotNull VirtualFile file) {
        String extension = file.getExtension();
        // Only .htm and .html files, in any case, are searched for scripts. Any other file gives
        // an empty string.
        if (!"html".equalsIgnoreCase(extension) && !"htm".equalsIgnoreCase(extension)) return "";
        StringBuilder out = new StringBuilder();
        Matcher script = SCRIPT_ELEMENT.matcher(loadText(file));
        while (script.find()) {
            Matcher type = TYPE_ATTRIBUTE.matcher(script.group(1));
            // With a type attribute, the language is the first one registered for that MIME type,
            // and an unknown type gives none. Without one, the language is JavaScript.
            Language language = type.find() ? Language.findInstancesByMimeType(type.group(2)).stream().findFirst().orElse(null)
                    : Language.findLanguageByID("JavaScript");
            HtmlScriptContentProvider provider = language == null ? null
                    : new LanguageExtension<HtmlScriptContentProvider>("com.intellij.html.scriptContentProvider").forLanguage(language);
            out.append("-- script at ").append(script.start(2)).append(": ")
                    .append(provider == null ? "not a script language\n" : language.getID() + ", " + provider.getScriptElementType() + '\n');
            // Only a custom-parsing element type can be parsed from the text. Any other provider
            // is reported but not parsed.
            if (provider == null || !(provider.getScriptElementType() instanceof ICustomParsingType elementType)) continue;
            // As in the HTML tree: the content is a node of the provider's type, parsed when its children are asked for.
            TreeElement content = (TreeElement) elementType.parse(script.group(2), new CharTableImpl());
            // The parsed node gets a dummy holder as its parent, which gives the node's PSI a
            // containing file.
            DummyHolderFactory.createHolder(PsiManager.getInstance(getProject()), null).getTreeElement().rawAddChildren(content);
            out.append(DebugUtil.psiToString(content.getPsi(), true, true));
            for (PsiElement element : SyntaxTraverser.psiTraverser(content.getPsi())) {
                if (element instanceof PsiErrorElement error) {
                    // The error offset is relative to the script content, so adding the content's
                    // start gives the offset in the file. For example, content starting at 120
                    // with an error at 5 prints 125.
                    out.append("syntax error at ").append(script.start(2) + error.getTextOffset()).append(": ")
                            .append(error.getErrorDescription()).append('\n');
                }
            }
        }
        return out.toString();
    }

    /** The keys that each registered stub index holds for the file. */
    public @NotNull String stubIndexKeys(@NotNull VirtualFile file) {
        StringBuilder out = new StringBuilder();
        for (Registration registration : registered("stubIndex")) {
            // Every stubIndex registration must be a StringStubIndexExtension, or this cast
            // throws.
            StubIndexKey<String, ?> indexKey = ((StringStubIndexExtension<?>) registration.instance()).getKey();
            List<String> keys = new ArrayList<>();
            // The file scope limits the keys to this file's. They are sorted so the output does
            // not depend on the index's order.
            StubIndex.getInstance().processAllKeys(indexKey, new CommonProcessors.CollectProcessor<>(keys),
                    GlobalSearchScope.fileScope(getProject(), file));
            if (!keys.isEmpty()) out.append("index ").append(indexKey).append(": ").append(keys.stream().sorted().toList()).append('\n');
        }
        return out.toString();
    }

    /** What the plug-in reads from a tsconfig.json / jsconfig.json, its extends chain applied. */
    private static @NotNull String tsConfig(@NotNull PsiFile psiFile) {
        TsConfig config = TsConfigImpl.loadTsConfigFile(psiFile);
        if (config == null) return "no tsconfig\n";
        StringBuilder out = new StringBuilder("-- tsconfig\n");
        out.append("config directory: ").append(config.getConfigFileDirectory().getPath()).append('\n');
        VirtualFile baseUrl = config.getCompilerOptionsBaseUrlFile();
        out.append("baseUrl: ").append(baseUrl == null ? "none" : baseUrl.getPath()).append('\n');
        out.append("base directory: ").append(config.getBaseDirectory().getPath()).append('\n');
        for (TsConfig.CompilerOptionsPaths paths : config.getCompilerOptionsPaths()) {
            out.append("paths: ").append(paths.key()).append(" -> ").append(paths.values()).append('\n');
        }
        return out.toString();
    }

    private @NotNull String tokens(@NotNull Language language, @NotNull VirtualFile file, @NotNull String text) {
        StringBuilder out = new StringBuilder("-- tokens\n");
        SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(language, getProject(), file);
        if (highlighter == null) return out.append("no highlighter\n").toString();
        Lexer lexer = highlighter.getHighlightingLexer();
        PairedBraceMatcher braceMatcher = new LanguageExtension<PairedBraceMatcher>("com.intellij.lang.braceMatcher").forLanguage(language);
        Deque<Integer> open = new ArrayDeque<>();
        Deque<IElementType> openTypes = new ArrayDeque<>();
        StringBuilder braces = new StringBuilder();
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            IElementType type = lexer.getTokenType();
            out.append(lexer.getTokenStart()).append(' ').append(type).append(" '")
                    .append(text, lexer.getTokenStart(), lexer.getTokenEnd()).append("' ")
                    .append(Arrays.stream(highlighter.getTokenHighlights(type)).map(String::valueOf).toList()).append('\n');
            // Open and openTypes are pushed and popped together, so they always have the same
            // size. A closer pops only when the innermost open brace is its own pair's opener. A
            // mismatched closer leaves the stack as it is and reports nothing, and an opener left
            // unclosed is never reported. For example, "{(}" with the pairs {} and () reports no
            // pair.
            for (BracePair pair : braceMatcher == null ? new BracePair[0] : braceMatcher.getPairs()) {
                if (type == pair.getLeftBraceType()) {
                    open.push(lexer.getTokenStart());
                    openTypes.push(type);
                } else if (type == pair.getRightBraceType() && !openTypes.isEmpty() && openTypes.peek() == pair.getLeftBraceType()) {
                    openTypes.pop();
                    // Pairs are listed in the order of their closers. For example, "{()}" gives
                    // 1..2 and then 0..3.
                    braces.append("brace pair ").append(open.pop()).append("..").append(lexer.getTokenStart()).append('\n');
                }
            }
        }
        return out.append(braces).toString();
    }

    private @NotNull String annotations(@NotNull PsiFile file, @NotNull List<PsiElement> elements) {
        StringBuilder out = new StringBuilder();
        for (Annotator annotator : new LanguageExtension<Annotator>("com.intellij.annotator").allForLanguage(file.getLanguage())) {
            for (PsiElement element : elements) {
                // Each element gets a fresh holder, so its annotations are printed with it and not
                // carried over to the next.
                AnnotationHolder holder = new AnnotationHolder(element);
                annotator.annotate(element, holder);
                for (Annotation annotation : holder.getAnnotations()) {
                    out.append("annotation ").append(annotation.getTextRange()).append(' ').append(annotation.getSeverity())
                            .append(annotation.getTextAttributes() == null ? "" : " " + annotation.getTextAttributes())
                            .append(annotation.getMessage() == null ? "" : " " + annotation.getMessage()).append('\n');
                }
            }
        }
        for (HighlightVisitor visitor : ExtensionPointName.<HighlightVisitor>create("com.intellij.highlightVisitor").getExtensionList()) {
            if (!visitor.suitableForFile(file)) continue;
            // A clone, not the registered visitor, analyzes this file.
            HighlightVisitor clone = visitor.clone();
            HighlightInfoHolder holder = new HighlightInfoHolder(file);
            // The visitor sees every element in tree order, inside analyze.
            clone.analyze(file, true, holder, () -> elements.forEach(clone::visit));
            for (int i = 0; i < holder.size(); i++) {
                HighlightInfo info = holder.get(i);
                out.append("highlight ").append(TextRange.create(info.getStartOffset(), info.getEndOffset())).append(' ').append(info.getType())
                        .append(info.getTextAttributesKey() == null ? "" : " " + info.getTextAttributesKey()).append('\n');
            }
        }
        return out.toString();
    }

    /** The parts of the IDE's XML and Markdown plug-ins that JSX tags and Markdown code fences need, done plainly. */
    private void registerXmlAndMarkdown() {
        // The IDE's default HTML doctype is its HTML5 schema, which is not here.
        application.registerApplicationService(ExternalResourceManagerEx.class, new ExternalResourceManagerEx() {
            @Override
            public String getDefaultHtmlDoctype(@NotNull Project project) {
                return Html5SchemaProvider.getHtml5SchemaLocation();
            }
        });
        application.registerFileType(MARKDOWN, "md");
    }

    /** For each XML tag: the descriptor the registered element descriptor providers give, and what it makes of the tag's attributes. */
    private @NotNull String tagDescriptors(@NotNull List<PsiElement> elements) {
        StringBuilder out = new StringBuilder();
        for (PsiElement element : elements) {
            if (!(element instanceof XmlTag tag)) continue;
            // The first provider, in plugin.xml order, that gives a descriptor wins.
            XmlElementDescriptor descriptor = registered("xml.elementDescriptorProvider").stream()
                    .map(registration -> ((XmlElementDescriptorProvider) registration.instance()).getDescriptor(tag))
                    .filter(Objects::nonNull).findFirst().orElse(null);
            out.append("tag '").append(tag.getName()).append("' at ").append(tag.getTextRange());
            if (descriptor == null) {
                out.append(": no descriptor\n");
                continue;
            }
            out.append(": ").append(descriptor.getClass().getSimpleName()).append(" '").append(descriptor.getQualifiedName()).append('\'')
                    .append(descriptor instanceof XmlCustomElementDescriptor custom && custom.isCustomElement() ? ", custom" : "")
                    .append(", content ").append(descriptor.getContentType() == XmlElementDescriptor.CONTENT_TYPE_EMPTY ? "empty" : "any")
                    .append(", sub-tags ").append(tag.getSubTags().length)
                    .append(", child descriptors ").append(descriptor.getElementsDescriptors(tag).length)
                    .append(", declaration ").append(describe(descriptor.getDeclaration())).append('\n');
            List<String> names = new ArrayList<>();
            for (XmlAttribute attribute : tag.getAttributes()) {
                names.add(attribute.getName());
                XmlAttributeDescriptor attributeDescriptor = descriptor.getAttributeDescriptor(attribute);
                out.append("  attribute ").append(attribute.getName()).append(attribute.getValue() == null ? "" : "=\"" + attribute.getValue() + "\"")
                        .append(": ").append(attributeDescriptor == null ? "not accepted" : "accepted" + (attributeDescriptor.isRequired() ? ", required" : ""))
                        .append('\n');
            }
            // As the IDE's check of required attributes: one the tag lacks is missing unless the file's XML extension says it is implicitly present.
            XmlExtension extension = XmlExtension.getExtension(tag.getContainingFile());
            for (XmlAttributeDescriptor required : descriptor.getAttributesDescriptors(tag)) {
                // Attributes are compared by name. One that is not required, or is already on the
                // tag, is skipped.
                if (!required.isRequired() || names.contains(required.getName())) continue;
                out.append("  required attribute ").append(required.getName()).append(extension != null
                        && extension.isRequiredAttributeImplicitlyPresent(tag, required.getName()) ? ": implicitly present" : ": missing").append('\n');
            }
        }
        return out.toString();
    }

    /** The Markdown plug-in's file type, done plainly: a text file of fenced code blocks. */
    private static final FileType MARKDOWN = new FileType() {
        @Override
        public @NotNull String getName() {
            return "Markdown";
        }

        @Override
        public @NotNull String getDescription() {
            return "Markdown";
        }

        @Override
        public Icon getIcon() {
            return null;
        }

        @Override
        public boolean isBinary() {
            return false;
        }
    };

    /** An opening or closing code fence: up to three spaces, three or more backticks or tildes, then the info string. */
    private static final Pattern FENCE = Pattern.compile(" {0,3}(`{3,}|~{3,})(.*)");

    /**
     * The fenced code blocks of a Markdown text, as the Markdown plug-in finds them, each with the language the registered
     * fence language providers give the first word of its info string.
     */
    public @NotNull String codeFences(@NotNull String text) {
        StringBuilder out = new StringBuilder("-- code fences\n");
        // The limit of -1 keeps trailing empty lines, so a text with n line breaks has n + 1
        // lines. \r?\n also splits CRLF text.
        String[] lines = text.split("\r?\n", -1);
        String fence = null;
        String info = "";
        int start = 0;
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = FENCE.matcher(lines[i]);
            if (!matcher.matches()) continue;
            String marker = matcher.group(1);
            String rest = matcher.group(2).trim();
            if (fence == null) {
                // A backtick fence's info string may hold no backtick.
                if (marker.charAt(0) == '`' && rest.contains("`")) continue;
                fence = marker;
                info = rest.isEmpty() ? "" : rest.split("\\s+")[0];
                start = i + 1;
            } else if (marker.charAt(0) == fence.charAt(0) && marker.length() >= fence.length() && rest.isEmpty()) {
                out.append(fenceLanguage(start, i + 1, info));
                fence = null;
            }
        }
        // A fence left open runs to the end of the text.
        if (fence != null) out.append(fenceLanguage(start, lines.length, info));
        return out.toString();
    }

    private @NotNull String fenceLanguage(int startLine, int endLine, @NotNull String info) {
        Language language = registered("fenceLanguageProvider").stream()
                .map(registration -> ((CodeFenceLanguageProvider) registration.instance()).getLanguageByInfoString(info))
                .filter(Objects::nonNull).findFirst().orElse(null);
        return "fence lines " + startLine + ".." + endLine + " '" + info + "': " + (language == null ? "none" : language.getID()) + "\n";
    }

    /** Runs every registered inspection over the file, as the IDE's inspection pass does. */
    public @NotNull List<ProblemDescriptor> inspect(@NotNull PsiFile file) {
        List<ProblemDescriptor> problems = new ArrayList<>();
        List<PsiElement> elements = elements(file);
        for (Registration registration : registered("localInspection")) {
            LocalInspectionTool tool = (LocalInspectionTool) registration.instance();
            // Each tool gets its own holder, and results are appended in plugin.xml order. A
            // single list of every element is visited, so each element is seen once.
            ProblemsHolder holder = new ProblemsHolder(null, file, false);
            var visitor = tool.buildVisitor(holder, false, new LocalInspectionToolSession(file));
            elements.forEach(element -> element.accept(visitor));
            problems.addAll(holder.getResults());
        }
        return problems;
    }

    /** Applies the first quick fix of the file's Nth problem and gives the file's text after it. */
    public @NotNull String fix(@NotNull VirtualFile file, int index) {
        // The IDE edits an open file in memory: the fix works on a writable copy of its text.
        LightVirtualFile copy = new LightVirtualFile(file.getName(), getFileType(file), loadText(file));
        copy.setOriginalFile(file);
        PsiFile psiFile = getPsiFile(copy);
        // Problems are found again on the copy, not reused from open, because the quick fix must
        // act on PSI of the writable copy.
        List<ProblemDescriptor> problems = psiFile == null ? List.of() : inspect(psiFile);
        // An index that is negative, past the last problem, or on a problem without quick fixes
        // changes nothing.
        if (index < 0 || index >= problems.size() || problems.get(index).getFixes().isEmpty()) {
            return "no fix for problem " + index + "\n";
        }
        ProblemDescriptor problem = problems.get(index);
        // Only the first quick fix of the problem is applied.
        LocalQuickFix fix = problem.getFixes().getFirst();
        // As the IDE does, the fix runs as a command in a write action; the command would hide what the fix throws.
        Throwable[] failure = {null};
        CommandProcessor.getInstance().executeCommand(getProject(), () -> {
            try {
                ApplicationManager.getApplication().runWriteAction(() -> fix.applyFix(getProject(), problem));
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, fix.getName(), null);
        if (failure[0] != null) ExceptionUtil.rethrow(failure[0]);
        // psiFile is non-null here, because a null file gives an empty problem list and returns
        // above.
        return "applied: " + fix.getName() + "\n" + psiFile.getText();
    }

    /** The file's text as Reformat Code lays it out: the registered formatter's block tree applied by the engine. */
    public @NotNull String format(@NotNull VirtualFile file) {
        PsiFile psiFile = getPsiFile(file);
        FormattingModelBuilder builder = psiFile == null ? null
                : new LanguageExtension<FormattingModelBuilder>("com.intellij.lang.formatter").forLanguage(psiFile.getLanguage());
        if (builder == null) return "no formatter\n";
        FormattingModel model = builder.createModel(new FormattingContext(psiFile, CodeStyle.getSettings(psiFile)));
        return FormatterEx.format(model, CodeStyle.getIndentOptions(psiFile));
    }

    /** The indent that the registered line indent providers give the new line that Enter at the offset starts. */
    public @NotNull String indent(@NotNull VirtualFile file, int offset) {
        // As in the IDE, the line break goes in first (here into an in-memory copy), then the new line gets its indent.
        String text = loadText(file);
        // The offset must lie between 0 and the text's length, or substring throws
        // StringIndexOutOfBoundsException.
        LightVirtualFile copy = new LightVirtualFile(file.getName(), getFileType(file),
                text.substring(0, offset) + "\n" + text.substring(offset));
        copy.setOriginalFile(file);
        // Moves the offset past the inserted line break, to the start of the new line whose indent
        // is asked for. For example, "a{b}" at offset 2 becomes "a{\nb}", and the query is at 3,
        // where b now starts.
        offset++;
        PsiFile psiFile = getPsiFile(copy);
        Document document = psiFile == null ? null : PsiDocumentManager.getInstance(getProject()).getDocument(psiFile);
        if (document == null) return "no document\n";
        // An editor that gives the providers only the document.
        Editor editor = () -> document;
        StringBuilder out = new StringBuilder();
        for (Registration registration : registered("lineIndentProvider")) {
            // Every lineIndentProvider registration must be a JavaLikeLangLineIndentProvider, or
            // this cast throws.
            JavaLikeLangLineIndentProvider provider = (JavaLikeLangLineIndentProvider) registration.instance();
            if (provider.isSuitableForLanguage(psiFile.getLanguage())) {
                out.append("indent: '").append(provider.getLineIndent(getProject(), editor, psiFile.getLanguage(), offset)).append("'\n");
            }
        }
        return out.toString();
    }

    /** The variants that the registered completion contributors give at the offset, each with its presentation. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public @NotNull String complete(@NotNull VirtualFile file, int offset) {
        PsiFile psiFile = getPsiFile(file);
        List<CompletionContributor> contributors = psiFile == null ? List.of()
                : new LanguageExtension<CompletionContributor>("com.intellij.completion.contributor").allForLanguage(psiFile.getLanguage());
        if (contributors.isEmpty()) return "no completion contributor\n";
        // As the IDE does, completion runs on a copy of the file with the dummy identifier inserted at the caret.
        String text = psiFile.getText();
        PsiFile copy = PsiFileFactory.getInstance(getProject()).createFileFromText(file.getName(), psiFile.getFileType(),
                text.substring(0, offset) + CompletionUtil.DUMMY_IDENTIFIER_TRIMMED + text.substring(offset));
        ((PsiFileImpl) copy).setOriginalFile(psiFile);
        // The copy keeps the original text up to the offset, so the same offset lands on the
        // inserted dummy identifier.
        PsiElement position = copy.findElementAt(offset);
        if (position == null) return "no element\n";
        // The prefix is the part of the identifier before the caret.
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
        CompletionResultSet result = new CompletionResultSet(new PrefixMatcher(text.substring(start, offset)));
        CompletionParameters parameters = new CompletionParameters(position, CompletionType.BASIC);
        contributors.forEach(contributor -> contributor.fillCompletionVariants(parameters, result));
        // As the IDE's lookup does, higher priorities come first; equal ones keep their order.
        List<LookupElement> elements = new ArrayList<>(result.getElements());
        // Priorities are negated so that the highest sorts first. List.sort is stable, so equal
        // keys keep the contributors' order. Elements without a priority get 0, which puts them
        // after any positive priority and before any negative one.
        elements.sort(Comparator.comparingDouble(element -> element instanceof PrioritizedLookupElement prioritized ? -prioritized.getPriority() : 0));
        StringBuilder out = new StringBuilder();
        for (LookupElement element : elements) {
            LookupElementPresentation presentation = new LookupElementPresentation();
            element.renderElement(presentation);
            // The cheap rendering runs first. The expensive renderer, where there is one, then
            // fills the same presentation.
            LookupElementRenderer renderer = element.getExpensiveRenderer();
            if (renderer != null) renderer.renderElement(element, presentation);
            out.append("variant: ").append(presentation.getItemText()).append(presentation.isItemTextBold() ? " (bold)" : "")
                    .append(presentation.getTailText() == null ? "" : presentation.getTailText())
                    .append(presentation.getTypeText() == null || presentation.getTypeText().isEmpty() ? "" : " : " + presentation.getTypeText())
                    .append('\n');
        }
        return out.length() == 0 ? "no variants\n" : out.toString();
    }

    /** Where Go to Declaration leads from the offset: the reference's targets and the handlers' targets. */
    public @NotNull String gotoDeclaration(@NotNull VirtualFile file, int offset) {
        PsiFile psiFile = getPsiFile(file);
        PsiElement element = psiFile == null ? null : psiFile.findElementAt(offset);
        if (element == null) return "no element\n";
        StringBuilder out = new StringBuilder();
        PsiReference reference = psiFile.findReferenceAt(offset);
        PsiElement resolved = reference == null ? null : reference.resolve();
        if (reference != null) out.append("reference resolves to: ").append(describe(resolved)).append('\n');
        // The language's target element evaluator may lead on from the resolved element to its declaration.
        TargetElementEvaluatorEx2 evaluator = new LanguageExtension<TargetElementEvaluatorEx2>("com.intellij.targetElementEvaluator")
                .forLanguage(psiFile.getLanguage());
        // The evaluator runs only when the reference resolved. It gets both the resolved element
        // and its navigation element.
        PsiElement declaration = resolved == null || evaluator == null ? null
                : evaluator.getGotoDeclarationTarget(resolved, resolved.getNavigationElement());
        if (declaration != null) out.append("declaration: ").append(describe(declaration)).append('\n');
        for (Registration registration : registered("gotoDeclarationHandler")) {
            PsiElement[] targets = ((GotoDeclarationHandler) registration.instance()).getGotoDeclarationTargets(element, offset, null);
            // A handler that returns null counts as giving no targets.
            for (PsiElement target : targets == null ? PsiElement.EMPTY_ARRAY : targets) {
                out.append("handler target: ").append(describe(target)).append('\n');
            }
        }
        return out.length() == 0 ? "no target\n" : out.toString();
    }

    /** The quick documentation of the declaration at, or referenced at, the offset. */
    public @NotNull String doc(@NotNull VirtualFile file, int offset) {
        PsiElement target = targetAt(file, offset);
        CodeDocumentationProvider provider = target == null ? null
                : new LanguageExtension<CodeDocumentationProvider>("com.intellij.lang.documentationProvider").forLanguage(target.getLanguage());
        // The file's PSI exists here, since a target is found only when it does.
        return provider == null ? "no documentation\n" : provider.generateDoc(target, getPsiFile(file).findElementAt(offset)) + "\n";
    }

    /** The usages of the declaration at, or referenced at, the offset. */
    public @NotNull String usages(@NotNull VirtualFile file, int offset) {
        PsiElement target = targetAt(file, offset);
        FindUsagesProvider provider = target == null ? null
                : new LanguageExtension<FindUsagesProvider>("com.intellij.lang.findUsagesProvider").forLanguage(target.getLanguage());
        if (provider == null || !provider.canFindUsagesFor(target)) return "can't find usages here\n";
        StringBuilder out = new StringBuilder("usages of ").append(provider.getType(target)).append(' ')
                .append(provider.getDescriptiveName(target)).append('\n');
        // Listed as the IDE's usage view groups them: by file, then by place in the file.
        ReferencesSearch.search(target, GlobalSearchScope.allScope(getProject())).findAll().stream()
                .map(PsiReference::getElement)
                .sorted(Comparator.comparing((PsiElement element) -> element.getContainingFile().getName())
                        .thenComparingInt(element -> element.getTextRange().getStartOffset()))
                .forEach(element -> out.append("usage: ").append(describe(element)).append('\n'));
        return out.toString();
    }

    private @Nullable PsiElement targetAt(@NotNull VirtualFile file, int offset) {
        PsiFile psiFile = getPsiFile(file);
        PsiReference reference = psiFile == null ? null : psiFile.findReferenceAt(offset);
        // A reference at the offset decides the target, even when it resolves to nothing. The
        // declaration search below is then never tried.
        if (reference != null) return reference.resolve();
        PsiElement element = psiFile == null ? null : psiFile.findElementAt(offset);
        // Passing false lets the element at the offset itself be the owner.
        PsiNameIdentifierOwner owner = PsiTreeUtil.getParentOfType(element, PsiNameIdentifierOwner.class, false);
        PsiElement name = owner == null ? null : owner.getNameIdentifier();
        // As the IDE does, a declaration is the target only where the caret is on its name.
        return name != null && name.getTextRange().contains(offset) ? owner : null;
    }

    /** The names that Go to Class (class) or Go to Symbol (symbol) finds under the name, with the project's files in DIR. */
    public @NotNull String gotoByName(@NotNull String tag, @NotNull String name) {
        StringBuilder out = new StringBuilder();
        // The all scope here is the everything scope that the project's scope builder gives.
        GlobalSearchScope scope = GlobalSearchScope.allScope(getProject());
        for (Registration registration : registered(tag)) {
            ChooseByNameContributorEx contributor = (ChooseByNameContributorEx) registration.instance();
            // As the IDE's popup does: the contributor's names that begin with what was typed, then each name's elements.
            Set<String> names = new TreeSet<>();
            contributor.processNames(found -> {
                if (found.startsWith(name)) names.add(found);
                return true;
            }, scope, null);
            for (String found : names) {
                contributor.processElementsWithName(found, item -> {
                    out.append(item.getName()).append(item instanceof PsiElement element ? " " + describe(element) : "").append('\n');
                    return true;
                }, new FindSymbolParameters(getProject(), scope));
            }
        }
        return out.length() == 0 ? "nothing named " + name + "\n" : out.toString();
    }

    /** What the code style settings page of the language shows: its options with their defaults, and its code samples. */
    public @NotNull String codeStyle(@NotNull String languageId) {
        StringBuilder out = new StringBuilder();
        for (Registration registration : registered("langCodeStyleSettingsProvider")) {
            LanguageCodeStyleSettingsProvider provider = (LanguageCodeStyleSettingsProvider) registration.instance();
            if (!provider.getLanguage().getID().equals(languageId)) continue;
            // Fresh settings hold the defaults, the provider's own included.
            CodeStyleSettings defaults = new CodeStyleSettings();
            CommonCodeStyleSettings common = defaults.getCommonSettings(provider.getLanguage());
            // A heading is printed for every settings type, even one that shows no options.
            for (LanguageCodeStyleSettingsProvider.SettingsType type : LanguageCodeStyleSettingsProvider.SettingsType.values()) {
                out.append("-- ").append(type).append('\n');
                provider.customizeSettings(new CodeStyleSettingsCustomizable() {
                    @Override
                    public void showStandardOptions(String... optionNames) {
                        for (String name : optionNames) {
                            // An option is looked up in the common settings first, then in the
                            // indent options. Where neither has a public field of that name, only
                            // the name is printed.
                            Object value = fieldValue(fieldValue(common, name) != null ? common : common.getIndentOptions(), name);
                            out.append("option: ").append(name).append(value == null ? "" : " = " + value).append('\n');
                        }
                    }

                    @Override
                    public void showCustomOption(@NotNull Class<? extends CustomCodeStyleSettings> settingsClass, @NotNull String fieldName,
                                                 @NotNull String title, @Nullable String groupName, Object... options) {
                        out.append("custom option: ").append(fieldName).append(" '").append(title).append("' = ")
                                .append(fieldValue(defaults.getCustomSettings(settingsClass), fieldName)).append('\n');
                    }
                }, type);
                String sample = provider.getCodeSample(type);
                if (sample != null) out.append("sample:\n").append(sample).append('\n');
            }
        }
        return out.length() == 0 ? "no code style for " + languageId + "\n" : out.toString();
    }

    /** The value of the holder's public field of that name, or null where it has none. */
    private static @Nullable Object fieldValue(@NotNull Object holder, @NotNull String name) {
        try {
            // getField finds only public fields, inherited ones included.
            return holder.getClass().getField(name).get(holder);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static @NotNull String describe(@Nullable PsiElement element) {
        if (element == null) return "nothing";
        PsiFile file = element.getContainingFile();
        return element + " in " + (file == null ? "?" : file.getName()) + " at " + element.getTextRange();
    }

    private static @NotNull String range(@NotNull ProblemDescriptor problem) {
        TextRange element = problem.getPsiElement().getTextRange();
        TextRange inElement = problem.getTextRangeInElement();
        // Shifts the range within the element by the element's start to get file offsets. For
        // example, an element at 40..60 with 2..5 inside gives 42..45. With no inner range, the
        // whole element is used.
        return String.valueOf(inElement == null ? element : inElement.shiftRight(element.getStartOffset()));
    }

    private static @NotNull List<PsiElement> elements(@NotNull PsiFile file) {
        List<PsiElement> elements = new ArrayList<>();
        // The walk is in preorder, so each parent comes before its children, in text order.
        file.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                elements.add(element);
                super.visitElement(element);
            }
        });
        return elements;
    }

    private static @NotNull String loadText(@NotNull VirtualFile file) {
        try {
            return new String(file.contentsToByteArray(), file.getCharset());
        } catch (IOException e) {
            // A failed read surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        Disposable disposable = Disposer.newDisposable();
        try {
            run(start(disposable), args);
        } finally {
            Disposer.dispose(disposable);
        }
    }

    /** Runs the action that the command line names on the started host and prints its result. */
    public static void run(@NotNull JsExampleHost host, String @NotNull [] args) {
        // With no arguments, the usage line is printed.
        switch (args.length > 0 ? args[0] : "") {
            case "open" -> Arrays.stream(args).skip(1).forEach(path -> System.out.print(host.open(host.findFile(path))));
            // A missing argument throws ArrayIndexOutOfBoundsException, and a non-numeric N throws
            // NumberFormatException.
            case "fix" -> System.out.print(host.fix(host.findFile(args[1]), Integer.parseInt(args[2])));
            case "format" -> System.out.print(host.format(host.findFile(args[1])));
            case "indent" -> System.out.print(host.indent(host.findFile(args[1]), Integer.parseInt(args[2])));
            case "complete" -> System.out.print(host.complete(host.findFile(args[1]), Integer.parseInt(args[2])));
            case "goto" -> System.out.print(host.gotoDeclaration(host.findFile(args[1]), Integer.parseInt(args[2])));
            case "doc" -> System.out.print(host.doc(host.findFile(args[1]), Integer.parseInt(args[2])));
            case "usages" -> System.out.print(host.usages(host.findFile(args[1]), Integer.parseInt(args[2])));
            case "class", "symbol" -> {
                // findFile never moves the content root for a directory, so the directory is made
                // the root here. This must happen before the search, as the stub indexes hold only
                // the root's files.
                host.setContentRoot(host.findFile(args[1]));
                System.out.print(host.gotoByName(args[0].equals("class") ? "gotoClassContributor" : "gotoSymbolContributor", args[2]));
            }
            case "codestyle" -> System.out.print(host.codeStyle(args[1]));
            default -> System.out.println("usage: open FILE... | fix FILE N | format FILE | indent FILE OFFSET | complete FILE OFFSET"
                    + " | goto FILE OFFSET | doc FILE OFFSET | usages FILE OFFSET | class DIR NAME | symbol DIR NAME | codestyle LANGUAGE");
        }
    }
}
