/*
 * Builds the HTML signatures shown in quick documentation: function signatures with qualified
 * name, get/set marker, parameters and return type, and element signatures made of a name and a
 * type. Each signature is written as a small piece of source text, parsed into a throwaway file,
 * run through the JavaScript highlighting visitor, and exported as HTML by getHtmlContent starting
 * at a given offset, so prefixes that exist only to make the text parse are left out. The function
 * name is highlighted through a placeholder that is swapped for the qualified name afterwards.
 * When highlighting fails, callers fall back to plain text or to 'any'.
 */
package com.obriro.javascript.documentation.util;

import com.obriro.javascript.JsxLanguage;
import com.obriro.javascript.codeInsight.JsHighlightElementVisitor;
import com.obriro.javascript.codeInsight.JsHighlightVisitorImpl;
import com.obriro.javascript.fileTypes.JsSyntaxHighlighter;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.editor.richcopy.HtmlSyntaxInfoUtil;
import com.intellij.openapi.editor.richcopy.SyntaxInfoBuilder;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.obriro.javascript.psi.JsPsiUtil.findParent;
import static com.obriro.javascript.psi.JsPsiUtil.getBeingInitialized;
import static com.obriro.javascript.psi.JsPsiUtil.isJs;
import static com.obriro.javascript.psi.js.types.JsType.getTypeStringOrAny;
import static com.obriro.javascript.util.JsUtil.ifNonNullDo;
import static com.obriro.javascript.util.JsUtil.ifNonNullDoElse;
import static com.obriro.javascript.util.JsUtil.ifNonNullDoElseNull;
import static com.obriro.javascript.util.JsUtil.ifNonNullThenMeElse;
import static com.obriro.javascript.util.JsUtil.isInstance;
import static com.intellij.openapi.util.text.StringUtil.isEmpty;
import static com.intellij.util.ObjectUtils.tryCast;
import static java.util.Objects.requireNonNullElse;

public class JsCodeDocumentationUtil {
    @NotNull
    public static String generateFunctionSignature(@NotNull JsFunction function, @Nullable PsiElement originalElement) {
        // Keeps the last dotted component of the fully qualified name, or an empty string when
        // there is none; 'a.b.run' gives 'run'.
        String functionName = ifNonNullDoElse(function.getFullyQualifiedName(), name -> QualifiedName.fromDottedString(name).getLastComponent(), "");
        // Only a class parent adds a prefix: a method in class 'Shape' becomes 'Shape.run', and a
        // class with no qualified name shows as 'default.run'.
        String qualifiedFunctionName = ifNonNullDoElse(ObjectUtils.tryCast(findParent(function), JsClass.class),
                klass -> requireNonNullElse(klass.getFullyQualifiedName(), "default") + "." + functionName, functionName);

        boolean isMethod = isInstance(findParent(function), JsClass.class);
        // Free functions get the 'function ' keyword; methods get none because they are written
        // inside a class body. Getters and setters then add 'get ' or 'set '.
        String attributes = !isMethod ? "function " : "";
        attributes += function.isGet() ? "get " : function.isSet() ? "set " : "";

        String parameterList = String.format("(%s)", JsParameterList.generateSignature(function.getParameters()));

        String returnType = "";
        JsType declaredReturnType = function.getDeclaredReturnType();
        if (declaredReturnType != null) {
            // Only getters consult the actual type resolved from originalElement, or from the
            // function itself when that is null; other functions show the declared return type as
            // is, and no declared type means no return part.
            JsType adjustedType = !function.isGet() ? declaredReturnType : adjustType(declaredReturnType, JsResolveUtil.resolveActualType(requireNonNullElse(originalElement, function)));
            returnType += String.format(": %s", getTypeStringOrAny(adjustedType));
        }

        // Methods are wrapped in a dummy class so the highlighter sees them in a class body
        String classOrEmptyString = isMethod ? "class MyDummyClass { " : "";
        // Worked offsets: for a getter method, the prefix 'class MyDummyClass { ' is 21 characters
        // and 'get ' is 4, so export starts at 21 and the name placeholder at 25; for a free
        // function they are 0 and 9.
        int offsetInText = classOrEmptyString.length();
        String functionNamePlaceholder = "__FUNCTION_NAME_PLACEHOLDER__";
        String text = classOrEmptyString + attributes + functionNamePlaceholder + parameterList + returnType;
        int nameOffsetInText = classOrEmptyString.length() + attributes.length();
        @Nullable
        String htmlContent = getHtmlContent(text, offsetInText, nameOffsetInText, functionNamePlaceholder.length(), function);
        // If highlighting fails, the signature is returned as plain text with the real name
        // already in place.
        if (htmlContent == null) return attributes + qualifiedFunctionName + parameterList + returnType;

        // The placeholder holds only letters and underscores, which HTML export leaves unescaped,
        // so it can be replaced inside its highlighted span.
        return htmlContent.replace(functionNamePlaceholder, qualifiedFunctionName);
    }

    public static String generateElementSignature(@NotNull JsPsiElement element, @Nullable PsiElement originalElement) {
        // Definition expressions get an empty signature; every other element shows its name and
        // type, resolved against originalElement, or against the element itself when that is null.
        return ifNonNullDoElse(tryCast(element, JsDefinitionExpression.class),
                definition -> "", getDocumentation(element, requireNonNullElse(originalElement, element)));
    }

    @NotNull
    public static String getDocumentation(@NotNull JsPsiElement element, @NotNull PsiElement originalElement) {
        return getName(element) + getType(element, originalElement);
    }

    public static String getName(JsPsiElement element) {
        // An element without a name is shown as '[<computed>]'.
        return requireNonNullElse(element.getName(), "[<computed>]");
    }

    @NotNull
    public static String getType(@NotNull JsPsiElement element, PsiElement originalElement) {
        // adjustType chooses between the declared type and the type resolved from originalElement
        // by way of ifNonNullThenMeElse.
        JsType type = adjustType(element.getDeclaredType(), JsResolveUtil.resolveActualType(originalElement));
        String varOrEmptyString = "var " + "__VARIABLE_NAME_PLACEHOLDER__" + ": ";
        String text = varOrEmptyString + getTypeStringOrAny(type);
        // The 'var' prefix lets the type parse as an annotation but is cut from the HTML: it is 35
        // characters ('var ' 4, placeholder 29, ': ' 2), so for 'number' the exported window is 35
        // to 41. Passing -1 as the name offset adds no name range.
        int offsetInText = varOrEmptyString.length();
        String htmlContent = getHtmlContent(text, offsetInText, -1, 0, element);
        // A null result shows 'any'; only an empty HTML string drops the ': ' part.
        String typeString = requireNonNullElse(htmlContent, "any");
        if (!isEmpty(typeString)) {
            return ": " + typeString;
        }
        return "";
    }

    @NotNull
    public static String getFileName(PsiFile file) {
        // Strips one leading '(' and one trailing ')', so '(index.js)' becomes 'index.js', then
        // extracts the file name, keeping the trimmed name when extraction returns null.
        String parenthFileName = StringUtil.trimEnd(StringUtil.trimStart(file.getName(), "("), ")");
        return requireNonNullElse(VfsUtil.extractFileName(parenthFileName), parenthFileName);
    }

    @Nullable
    public static JsType adjustType(@Nullable JsType declaredType, @Nullable JsType actualType) {
        return ifNonNullThenMeElse(actualType, declaredType);
    }

    @Nullable
    public static String getHtmlContent(@NotNull String text, int offsetInText, int nameOffsetInText, int nameLength, @NotNull PsiElement element) {
        // Empty text gives null before any parsing.
        if (isEmpty(text)) return null;
        try {
            // Collects highlighted ranges and hands those inside [rangeStart, rangeEnd], ordered by start, to the HTML exporter
            class TextAttributesRangeIterator extends ArrayList<Trinity<TextAttributes, Integer, Integer>> implements SyntaxInfoBuilder.RangeIterator {
                public boolean add(TextAttributes textAttributes, int rangeStart, int rangeEnd) {
                    return add(Trinity.create(textAttributes, rangeStart, rangeEnd));
                }

                private List<Trinity<TextAttributes, Integer, Integer>> rangedTextAttributes = List.of();
                private final int rangeStart;
                private final int rangeEnd;
                int offset = -1;

                /**
                 * Freezes the collected ranges into a filtered, start-sorted list and rewinds
                 * offset to -1. With nothing collected it returns null, and that null is what the
                 * HTML exporter receives as its iterator.
                 */
                public SyntaxInfoBuilder.RangeIterator prepare() {
                    if (!isEmpty()) {
                        rangedTextAttributes = stream().
                                filter(this::filter).
                                sorted(this::sorted).
                                collect(Collectors.toList());
                        offset = -1;
                        return this;
                    }
                    return null;
                }

                private boolean filter(@NotNull Trinity<TextAttributes, Integer, Integer> tr) {
                    // Keeps only ranges lying wholly inside the exported window, so highlights in
                    // the parsing-only prefix, such as the dummy class or the 'var' keyword, are
                    // dropped.
                    return tr.second >= rangeStart && tr.third <= rangeEnd;
                }

                private int sorted(@NotNull Trinity<TextAttributes, Integer, Integer> tr1, @NotNull Trinity<TextAttributes, Integer, Integer> tr2) {
                    return tr1.second.compareTo(tr2.second);
                }

                @Override
                public TextAttributes getTextAttributes() {
                    // The three getters read the entry at offset, so they are meaningful only
                    // after advance has moved offset to 0 or beyond.
                    return ifNonNullDoElseNull(next(), tr -> tr.first);
                }

                @Override
                public int getRangeStart() {
                    return ifNonNullDoElse(next(), tr -> tr.second, 0);
                }

                @Override
                public int getRangeEnd() {
                    return ifNonNullDoElse(next(), tr -> tr.third, 0);
                }

                @Override
                public void advance() {
                    offset++;
                }

                @Override
                public boolean atEnd() {
                    // This becomes true once offset reaches the last index, so a loop that checks
                    // atEnd, advances, then reads visits each entry once: with 3 entries it reads
                    // indices 0, 1 and 2 and stops at offset 2.
                    return rangedTextAttributes.size() <= offset + 1;
                }

                private Trinity<TextAttributes, Integer, Integer> next() {
                    return offset >= rangedTextAttributes.size() ? null : rangedTextAttributes.get(offset);
                }

                @Override
                public void dispose() {
                    // Clears only the sorted list; the collected ranges remain, so a later prepare
                    // would rebuild it.
                    rangedTextAttributes = List.of();
                }

                public TextAttributesRangeIterator(int rangeStart, int rangeEnd) {
                    this.rangeStart = rangeStart;
                    this.rangeEnd = rangeEnd;
                }
            }
            // Plain JavaScript elements are highlighted as JSX; other elements keep their own
            // language.
            final Language language = !isJs(element) ? element.getLanguage() : JsxLanguage.INSTANCE;
            // The window runs from the end of the parsing-only prefix to the end of the text.
            final TextAttributesRangeIterator textAttributesRangeIterator = new TextAttributesRangeIterator(offsetInText, text.length());
            final EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();

            if (nameOffsetInText != -1) {
                // The name's colour comes from the real element rather than from the placeholder
                // in the parsed text; for an expression, the element it initialises is used when
                // there is one.
                PsiElement psiElement = ifNonNullDoElse(tryCast(element, JsExpression.class), ex -> requireNonNullElse(getBeingInitialized(ex), element), element);
                ifNonNullDo(JsHighlightVisitorImpl.getTextAttributesKey(psiElement, psiElement), textAttributesKey ->
                    textAttributesRangeIterator.add(scheme.getAttributes(JsSyntaxHighlighter.getSyntaxHighlighter(language).getTextAttributesKey(textAttributesKey)),
                            nameOffsetInText, nameOffsetInText + nameLength)
                );
            }

            // Parses the text into a throwaway file with events disabled, used only to drive the
            // highlighter.
            final PsiFile file = PsiFileFactory.getInstance(element.getProject()).createFileFromText("file", language, text, false, false);
            final HighlightInfoHolder holder = new HighlightInfoHolder(file, new HighlightInfoFilter[0]);
            final JsHighlightElementVisitor highlightElementVisitor = JsHighlightElementVisitor.create(holder, language);
            // Every PSI element in the parsed file is visited, and each highlight info gathered in
            // the holder becomes one range. With no visitor for the language, only the name range,
            // if any, is used.
            if (highlightElementVisitor != null) {
                SyntaxTraverser.psiTraverser(file).traverse().forEach(el -> el.accept(highlightElementVisitor));
                IntStream.range(0, holder.size()).boxed()
                        .map(holder::get)
                        .forEach(in -> textAttributesRangeIterator.add(in.getTextAttributes(file, null), in.getStartOffset(), in.getEndOffset()));
            }
            // Exports only the window from offsetInText to the end, then strips bold so the
            // signature keeps normal weight.
            return ifNonNullDoElseNull(HtmlSyntaxInfoUtil.getHtmlContent(file, text, textAttributesRangeIterator.prepare(), scheme, offsetInText, text.length()), cont -> cont.toString().replace("font-weight:bold;", ""));
        } catch (Exception ignored) {
            return null;
        }
    }
}
