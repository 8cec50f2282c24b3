/*
 * Static helpers for the JavaScript and TypeScript support: file-extension and file-type
 * constants, PSI name checks, name unquoting and unescaping, record-style string encoding, and
 * null-guard shortcuts. Unquoting runs through unwrapName(name, flag) and
 * unwrapNameAllowingUnclosedQuote, which strip quotes and, when asked, pass the text to
 * unescapeName, which in turn relies on unwrapString. writeString and writeBoolean append to a
 * StringBuilder owned by the caller, so the order of calls fixes the layout. Most value-returning
 * ifNonNull helpers delegate to ifNonNullDoElseGet.
 */
package com.obriro.javascript.util;

import com.obriro.javascript.fileTypes.JsFileType;
import com.obriro.javascript.fileTypes.JsxFileType;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsVariable;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import com.intellij.util.Producer;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ConstantConditions")
public final class JsUtil {

    /**
     * Extensions keep their leading dot; isJsFile matches them as case-insensitive suffixes, and
     * TsUtil merges them into its combined list.
     */
    public static final String[] JS_FILE_EXTENSIONS = {".js", ".jsx"};

    /**
     * Immutable list; TsUtil.isJsOrTsFileType checks a file's type against these instances with
     * contains.
     */
    public static final Collection<FileType> JS_FILETYPES = List.of(JsFileType.INSTANCE, JsxFileType.INSTANCE);

    public static UnsupportedOperationException unsupportedOperationException() {
        return new UnsupportedOperationException("Not implemented yet");
    }

    @SuppressWarnings("UnstableApiUsage")
    public static IllegalStateException illegalStateException() {
        throw unsupportedOperationException();
    }

    /**
     * The left value is the PSI class's canonical name, which is null for anonymous or local
     * classes; file name and path stay null when no JsFile ancestor is found.
     */
    public static Triple<String, String, String> getNameFilePath(@NotNull PsiElement psiElement) {
        String name = psiElement.getClass().getCanonicalName();
        String filePath = null;
        String fileName = null;
        JsFile jsFile;

        if ((jsFile = PsiTreeUtil.getParentOfType(psiElement, JsFile.class)) != null) {
            throw unsupportedOperationException();
        }

        return Triple.of(name, fileName, filePath);
    }

    /**
     * True only when element is the very name identifier of its parent JsVariable, compared by
     * identity rather than text, so it is the declaring name and not a use of it.
     */
    public static boolean isSelfReference(@NotNull PsiElement element) {
        return element.getParent() instanceof JsVariable && ((JsVariable) element.getParent()).getNameIdentifier() == element;
    }

    /**
     * Prints to standard error as [msg]: name > fileName(filePath), so null parts appear as the
     * text null.
     */
    public static void printNameFilePath(String msg, @NotNull PsiElement psiElement) {
        final Triple<String, String, String> nameFilePath = getNameFilePath(psiElement);
        System.err.println(String.format("[%s]: %s > %s(%s)", msg, nameFilePath.getLeft(), nameFilePath.getMiddle(), nameFilePath.getRight()));
    }

    public static String wrapName(@NotNull String name) {
        boolean insideString = false;
        char quote = 0;

        for (int i = 0; i < name.length(); i++) {
            StringLoop:
            {
                char ch = name.charAt(i);
                if (quote == 0) {
                    // chars that are forbidden in unquoted names
                    if ((ch == '"' || ch == '\'') && (i == 0 || name.charAt(i - 1) != '\\')) {
                        throw unsupportedOperationException();
                    }
                    if (ch == '.') {
                        throw unsupportedOperationException();
                    }
                } else {
                    if (ch == '\\') {
                        throw unsupportedOperationException();
                    }
                    if ((ch == '"' || ch == '\'') && quote == ch) {
                        throw unsupportedOperationException();
                    }
                }
            }
        }

        if (insideString || quote != 0) {
            throw unsupportedOperationException();
        }
        return name;
    }

    @NotNull
    public static String wrapName1(@NotNull String name) {
        StringBuilder builder = new StringBuilder(name.length() + 2);
        builder.append(wrapName(name));
        return builder.toString();
    }

    @NotNull
    public static String unwrapName(@NotNull String name) {
        if (name.length() >= 2 && name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"') {
            throw unsupportedOperationException();
        }
        return name;
    }

    @NotNull
    public static String unwrapAndUnescapeNameAllowingUnclosedQuote(@NotNull String name) {
        return unwrapNameAllowingUnclosedQuote(name, true);
    }

    @NotNull
    public static String unwrapNameAllowingUnclosedQuote(@NotNull String name, boolean unescape) {
        // Fully quoted, empty or unquoted names take the normal path; only a name that opens with
        // a quote but lacks the matching closing one falls through, and a lone quote character
        // yields an empty string.
        if (StringUtil.isQuotedString(name) || name.isEmpty() || (name.charAt(0) != '\'' && name.charAt(0) != '"')) {
            return unwrapName(name, unescape);
        }

        // an unfinished quoted string, e.g. "a["b]
        String substring = name.substring(1);
        // The text after the opening quote comes back as is, escape sequences included.
        if (!unescape) {
            return substring;
        }

        return unescapeName(substring);
    }

    /**
     * Strips quotes but leaves escapes untouched, e.g. 'a\nb' becomes a\nb with the backslash
     * kept.
     */
    @NotNull
    public static String doUnwrapName(@NotNull String name) {
        return unwrapNameAllowingUnclosedQuote(name, false);
    }

    /**
     * The doUnwrapName flag only selects unescaping; quotes are stripped whenever isQuotedString
     * holds, so 'ab' gives ab either way.
     */
    @NotNull
    public static String unwrapName(@NotNull String name, boolean doUnwrapName) {
        if (StringUtil.isQuotedString(name)) {
            String substring = name.substring(1, name.length() - 1);
            return doUnwrapName ? unescapeName(substring) : substring;
        }

        // TODO: no string replacement - use proper string parser.
        return doUnwrapName ? replaceUnicode(name) : name;
    }

    @NotNull
    public static String unwrapAndUnescapeName(@NotNull String name) {
        return unwrapName(name, true);
    }

    @NotNull
    public static String unescapeName(@NotNull String name) {
        final String result = unwrapString(name);
        return !StringUtil.containsChar(result, '\\') ? result : name;
    }

    /**
     * Single pass: ordinary characters are copied; after a backslash, n, r, t, b and f become
     * control characters, u, x and digits are kept with their backslash, and any other character
     * is kept without it, so \" gives a quote and \\ one backslash.
     */
    @NotNull
    public static String unwrapString(@NotNull String content) {
        br:
        {
            char ch;
            int i = 0;
            StringBuilder iname = new StringBuilder((content).length());
            while (i < content.length()) {
                ch = content.charAt(i++);
                if (ch != '\\') {
                    iname.append(ch);
                } else {
                    if (i >= content.length()) {
                        throw unsupportedOperationException();
                    }
                    ch = content.charAt(i++);
                    if (ch == 'u' || ch == 'x' || '0' <= ch && ch <= '9') {
                        iname.append('\\').append(ch);
                    } else {
                        char slashCh;
                        switch (ch) {
                            case 'n':
                                slashCh = '\n';
                                break;
                            case 'r':
                                slashCh = '\r';
                                break;
                            case 't':
                                slashCh = '\t';
                                break;
                            case 'b':
                                slashCh = '\b';
                                break;
                            case 'f':
                                slashCh = '\f';
                                break;
                            default:
                                slashCh = ch;
                                break;
                        }
                        iname.append(slashCh);
                    }
                }
            }
            content = iname.toString();
        }
        return content;
    }

    public static String replaceUnicode(@NotNull String s) {
        if (!s.contains("\\u")) return s;
        return s;
    }

    /**
     * Exact, case-sensitive match; null gives false.
     */
    public static boolean isFnOrPrototype(String name) {
        return "fn".equals(name) || "prototype".equals(name);
    }

    /**
     * Appends value and then the record separator U+001E; a value holding U+001E, U+001F or U+001B
     * is rejected with an exception, since a raw separator would end the record early.
     */
    public static void writeString(@NotNull String value, @NotNull StringBuilder stringBuilder) {
        if (StringUtil.containsAnyChar(value, "\u001E\u001F\u001B")) {
            throw unsupportedOperationException();
        }
        stringBuilder.append(value);
        stringBuilder.append('\u001E'); // Record Separator
    }

    /**
     * Always one character with no separator after it.
     */
    public static void writeBoolean(boolean value, @NotNull StringBuilder stringBuilder) {
        stringBuilder.append(value ? 't' : 'f');
    }

    /**
     * False for a null o or an empty class list.
     */
    public static boolean isInstance(Object o, Class<?>... clazz) {
        return Arrays.stream(clazz).anyMatch(t -> t.isInstance(o));
    }

    /**
     * True for a null o or an empty class list.
     */
    public static boolean notInstance(Object o, Class<?>... clazz) {
        return Arrays.stream(clazz).noneMatch(t -> t.isInstance(o));
    }

    /**
     * Case-insensitive suffix test, e.g. App.JSX matches while data.json does not.
     */
    public static boolean isJsFile(@NotNull CharSequence fileName) {
        return Arrays.stream(JS_FILE_EXTENSIONS).anyMatch(jsFileExt -> StringUtilRt.endsWithIgnoreCase(fileName, jsFileExt));
    }

    /**
     * With trimStartDot one leading dot is dropped, e.g. .d.ts becomes d.ts; entries are appended
     * in array order.
     */
    public static void addExtensionsWithTrimStartDot(@NotNull Collection<String> result, @NotNull String[] extensions, boolean trimStartDot) {
        result.addAll(Arrays.stream(extensions).map(ext -> trimStartDot ? StringUtil.trimStart(ext, ".") : ext).toList());
    }

    /**
     * func runs only for a non-null object, otherwise defaultResult is called; either may yield
     * null.
     */
    @Nullable
    public static <T, U> U ifNonNullDoElseGet(@Nullable T currentObj, @NotNull Function<T, U> func, @NotNull Producer<U> defaultResult) {
        return currentObj != null ? func.apply(currentObj) : defaultResult.get();
    }

    @Nullable
    public static <T, U> U ifNonNullDoElse(@Nullable T currentObj, @NotNull Function<T, U> func, @Nullable U defaultResult) {
        // The default is evaluated by the caller before this call, unlike the producer of
        // ifNonNullDoElseGet.
        return ifNonNullDoElseGet(currentObj, func, () -> defaultResult);
    }

    @Nullable
    public static <T> T ifNonNullThenMeElseGet(@Nullable T currentObj, @NotNull Producer<T> defaultResult) {
        return ifNonNullDoElseGet(currentObj, Function.identity(), defaultResult);
    }

    @Nullable
    public static <T> T ifNonNullThenMeElse(@Nullable T currentObj, @Nullable T defaultResult) {
        return ifNonNullThenMeElseGet(currentObj, () -> defaultResult);
    }

    @Nullable
    public static <T, U> U ifNonNullDoElseNull(@Nullable T currentObj, @NotNull Function<T, U> func) {
        return ifNonNullDoElse(currentObj, func, null);
    }

    /**
     * func's Boolean is unboxed, so it must not return null.
     */
    public static <T> boolean ifNonNullDoElseFalse(@Nullable T currentObj, @NotNull Function<T, Boolean> func) {
        if (currentObj != null) {
            return func.apply(currentObj);
        }
        return false;
    }

    /**
     * This overload does not receive the object; the Consumer overload does.
     */
    public static <T> void ifNonNullDo(@Nullable T currentObj, @NotNull Runnable runnable) {
        if (currentObj != null) {
            runnable.run();
        }
    }

    public static <T> void ifNonNullDo(@Nullable T currentObj, @NotNull Consumer<T> consumer) {
        if (currentObj != null) {
            consumer.consume(currentObj);
        }
    }

    /**
     * A fully quoted name counts as one segment, so 'a.b' in quotes gives -1, while a.b from index
     * 0 gives 1.
     */
    public static int indexOfDot(String name, int startIndex) {
        if (StringUtil.isQuotedString(name)) {
            return -1;
        }

        return name.indexOf('.', startIndex);
    }

    public static boolean endsWithAsterisk(@NotNull String namespace) {
        return namespace.endsWith("/*") || namespace.endsWith("\\*");
    }

    @NotNull
    public static <T> List<T> getReverseView(@NotNull List<T> list) {
        // A reverse-ordered view: the caller's list keeps its order.
        return list.reversed();
    }
}
