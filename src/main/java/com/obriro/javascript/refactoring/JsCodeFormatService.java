/*
 * Builds deferred formatting tasks for a text range of a PSI file and runs them after later edits.
 * Each create overload widens the range according to a Mode and moves injected fragments to host
 * offsets. A document listener keeps the range current until fixFormat runs. fixFormat either
 * reformats the range plainly, or reformats it with blank lines suppressed by doReformat and then
 * puts back the line breaks that bordered it. merge and mergeSingleFile combine overlapping tasks
 * per file before fixAll runs them one after another, so tasks must be created before the edits
 * they are to follow.
 */
package com.obriro.javascript.refactoring;

import com.obriro.javascript.JsLanguage;
import com.intellij.application.options.CodeStyle;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlCodeStyleSettings;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.text.CharArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class JsCodeFormatService {
    private static final Logger LOG = Logger.getInstance(JsCodeFormatService.class.getName());

    /**
     * Follows edits made between construction and fixFormat. Once invalid, the whole range was
     * replaced or removed, and fixFormat does nothing.
     */
    private final RangeMarker myRangeMarker;
    private final PsiFile myFile;
    private final Document myDocument;
    /**
     * Selects the plain reformatText path in fixFormat. Otherwise doReformat runs and the
     * surrounding line breaks are restored. create sets it only for FULL_RANGE and EXACT_RANGE.
     */
    private final boolean myIsReformat;
    /**
     * True only for EXACT_RANGE tasks from create; merged tasks always get false. It stops
     * fixFormat from stretching the end over following whitespace.
     */
    private final boolean myFreezeRange;

    /**
     * Creates a new postponed formatting task.
     * @param file file to format
     * @param possibleRange a range to format (may be smaller than the final formatting range)
     */
    public static JsCodeFormatService create(@NotNull PsiFile file, @NotNull TextRange possibleRange, @NotNull Mode mode) {
        Document document = file.getViewProvider().getDocument();
        assert document != null : "Formatting helper requires a document-backed PSI file";
        return create(file, possibleRange, document, mode);
    }

    public static JsCodeFormatService create(@NotNull PsiFile file, @NotNull TextRange possibleRange, @NotNull Document document, @NotNull Mode mode) {
        // An invalid file is only logged, and building the task still goes on.
        if (!file.isValid()) {
            String detail;
            try {
                // Throws when the range runs past the file text, hence the fallback message.
                detail = "; fragment='" + possibleRange.substring(file.getText()) + "'";
            } catch (StringIndexOutOfBoundsException e) {
                detail = "; range outside file: " + possibleRange;
            }
            LOG.error("Cannot prepare JavaScript formatting for invalid PSI file '" + file.getName() + "'" + detail);
        }
        int reformatRangeStart = possibleRange.getStartOffset();
        int reformatRangeEnd = possibleRange.getEndOffset();
        CharSequence text = document.getCharsSequence();
        // EXACT_RANGE keeps the given offsets unwidened and is both a reformat and frozen.
        if (mode == Mode.EXACT_RANGE) {
            return new JsCodeFormatService(true, file, document, reformatRangeStart, reformatRangeEnd, true);
        }
        if (mode == Mode.SELECTED_LINES_WITH_FIXED_EDGES) {
            reformatRangeStart = document.getLineStartOffset(document.getLineNumber(reformatRangeStart));
            reformatRangeEnd = document.getLineEndOffset(document.getLineNumber(reformatRangeEnd - 1));
            // Then the end moves past any following spaces, tabs and line breaks.
            reformatRangeEnd = CharArrayUtil.shiftForward(text, reformatRangeEnd, " \t\n");
        } else if (mode == Mode.LEADING_LINE_BREAK) {
            if (reformatRangeStart > 0) {
                // shiftBackward returns the last non-blank index before the start (or -1), so +1
                // is where the blank run begins. For example, in "a  b" a start of 3 becomes 1.
                reformatRangeStart = CharArrayUtil.shiftBackward(text, reformatRangeStart - 1, " \t") + 1;
            }
            reformatRangeEnd = CharArrayUtil.shiftForward(text, reformatRangeEnd, " \t");
            // Takes at most one line break after the range, and never the file's last character.
            if (reformatRangeEnd < text.length() - 1 && text.charAt(reformatRangeEnd) == '\n') {
                reformatRangeEnd++;
            }
        } else if (mode == Mode.FULL_RANGE) {
            if (reformatRangeStart > 0) {
                reformatRangeStart = CharArrayUtil.shiftBackward(text, reformatRangeStart - 1, " \t\n") + 1;
            }
            reformatRangeEnd = CharArrayUtil.shiftForward(text, reformatRangeEnd, " \t\n");
        } else if (mode == Mode.TRAILING_WHITESPACE) {
            if (reformatRangeStart > 0) {
                reformatRangeStart = CharArrayUtil.shiftBackward(text, reformatRangeStart - 1, " \t") + 1;
            }
            reformatRangeEnd = CharArrayUtil.shiftForward(text, reformatRangeEnd, " \t\n");
        } else {
            LOG.error("Unsupported JavaScript format range mode: " + mode);
        }
        // Only FULL_RANGE is a full reformat here. An unsupported mode keeps the unwidened offsets
        // after being logged.
        return new JsCodeFormatService(mode == Mode.FULL_RANGE, file, document, reformatRangeStart, reformatRangeEnd, false);
    }

    private JsCodeFormatService(boolean isReformat, PsiFile file, Document document, int reformatRangeStart, int reformatRangeEnd, boolean isFreezeRange) {
        myIsReformat = isReformat;
        myFreezeRange = isFreezeRange;
        // A non-null context marks an injected fragment. Its range is mapped to host offsets, and
        // the host file and document replace the fragment's.
        PsiElement context = file.getContext();
        if (context != null) {
            TextRange range = InjectedLanguageManager.getInstance(file.getProject()).injectedToHost(file, new TextRange(reformatRangeStart, reformatRangeEnd));
            file = context.getContainingFile();
            document = file.getViewProvider().getDocument();
            reformatRangeStart = range.getStartOffset();
            reformatRangeEnd = range.getEndOffset();
        }
        assert document != null;
        myRangeMarker = createRangeMarker(document, reformatRangeStart, reformatRangeEnd);
        myDocument = document;
        FileViewProvider viewProvider = file.getViewProvider();
        // The base-language PSI of the view provider is the one formatted, and it is also the key
        // merge groups by.
        myFile = viewProvider.getPsi(viewProvider.getBaseLanguage());
    }

    /**
     * The core's Document makes no range markers, so this one follows the document's changes
     * itself: edits before the range shift it, edits inside resize it, and one that removes the
     * whole range makes it invalid.
     */
    private static RangeMarker createRangeMarker(@NotNull Document document, int start, int end) {
        final class DocumentRangeMarker extends UserDataHolderBase implements RangeMarker, DocumentListener {
            private int myStart = start;
            private int myEnd = end;
            private boolean myValid = true;

            @Override
            public void documentChanged(@NotNull DocumentEvent event) {
                // The core's Document can't take a listener off, so a disposed or invalid marker ignores the changes.
                if (!myValid) return;
                // Worked case for the branches below: with the range at [10,20], inserting 3 chars
                // at 5 or at 10 gives [13,23]. Replacing [15,17) with 5 chars gives [10,23].
                // Replacing [5,12) with 1 char gives [6,14]. Any change at or after 20 leaves the
                // range as it is.
                int changeStart = event.getOffset();
                int changeEnd = changeStart + event.getOldLength();
                int delta = event.getNewLength() - event.getOldLength();
                // Changes ending at or before the start shift both ends. A pure insertion exactly
                // at the start counts as before, so the marker never grows leftwards.
                if (changeEnd <= myStart && (changeStart < myStart || event.getOldLength() == 0)) {
                    myStart += delta;
                    myEnd += delta;
                } else if (changeStart <= myStart && changeEnd >= myEnd && event.getOldLength() > 0) {
                    myValid = false;
                } else if (changeStart < myEnd) {
                    myStart = Math.min(myStart, changeStart + event.getNewLength());
                    myEnd = Math.max(myStart, changeEnd >= myEnd ? changeStart + event.getNewLength() : myEnd + delta);
                }
            }

            @Override public int getStartOffset() { return myStart; }
            @Override public int getEndOffset() { return myEnd; }
            @Override public boolean isValid() { return myValid; }
            @Override public boolean isGreedyToRight() { return false; }
            @Override public boolean isGreedyToLeft() { return false; }
            @Override public void dispose() { myValid = false; }
        }
        DocumentRangeMarker marker = new DocumentRangeMarker();
        // The listener stays registered for the document's lifetime; dispose only makes it stop
        // updating.
        document.addDocumentListener(marker);
        return marker;
    }

    public static JsCodeFormatService create(PsiElement from, PsiElement to, Mode mode) {
        PsiFile file = from.getContainingFile();
        // Both elements must come from the same file, and the combined range also covers any text
        // between them.
        LOG.assertTrue(file == to.getContainingFile());
        return create(file, from.getTextRange().union(to.getTextRange()), mode);
    }

    public static JsCodeFormatService create(PsiElement element, Mode mode) {
        return create(element, element, mode);
    }

    /**
     * Fixes formatting of the tracked range. Unless a full reformat was requested, the line breaks
     * that surrounded the range before formatting are restored afterwards.
     */
    public void fixFormat() {
        Project project = myFile.getProject();
        // Performs pending PSI operations and unblocks the document so the formatter works on
        // current text.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(myDocument);
        if (!myRangeMarker.isValid()) return;
        int changeStart = myRangeMarker.getStartOffset();
        // Clamped because the end could exceed the document length.
        int changeEnd = Math.min(myRangeMarker.getEndOffset(), myDocument.getTextLength());
        if (changeStart >= changeEnd) return;
        if (myIsReformat) {
            if (!myFreezeRange) {
                // Widens the end over the whitespace that now follows the range, unless the range
                // is frozen.
                changeEnd = CharArrayUtil.shiftForward(myDocument.getCharsSequence(), changeEnd, " \t\n");
            }
            CodeStyleManager.getInstance(project).reformatText(myFile, changeStart, changeEnd);
        } else {
            // Goes back to where the blank run before the range begins. If that is a line break,
            // it is skipped, so the line break ending the previous code line is not counted. For
            // example, in "foo;\n\n  bar" with the range at "bar", start is 5 and one line break
            // is counted.
            int start = changeStart > 0 ? CharArrayUtil.shiftBackward(myDocument.getCharsSequence(), changeStart - 1, " \t\n") + 1 : changeStart;
            if (start < changeStart && myDocument.getCharsSequence().charAt(start) == '\n') {
                start++;
            }
            int end = CharArrayUtil.shiftForward(myDocument.getCharsSequence(), changeEnd, " \t\n");
            // Kept as a fallback when reformatting invalidates the original marker.
            RangeMarker widerRange = createRangeMarker(myDocument, start, end);
            int newlinesBeforeRange = StringUtil.countNewLines(myDocument.getCharsSequence().subSequence(start, changeStart));
            int newlinesAfterRange = StringUtil.countNewLines(myDocument.getCharsSequence().subSequence(changeEnd, end));
            // doReformat strips blank lines in the range. The counts taken above are reinserted
            // afterwards.
            doReformat(myFile, changeStart, changeEnd);
            RangeMarker rangeMarker = myRangeMarker;
            if (!rangeMarker.isValid()) rangeMarker = widerRange;
            if ((newlinesBeforeRange > 0 || newlinesAfterRange > 0) && rangeMarker.isValid()) {
                if (newlinesBeforeRange > 0) {
                    // Inserting at the start shifts the marker right by the inserted count,
                    // because insertions at its start never widen it.
                    myDocument.replaceString(rangeMarker.getStartOffset(), rangeMarker.getStartOffset(), StringUtil.repeatSymbol('\n', newlinesBeforeRange));
                }
                if (newlinesAfterRange > 0) {
                    // When the remaining range holds only spaces and tabs, the trailing line
                    // breaks also go at its start, ahead of that indentation.
                    boolean afterAsBefore = isTabsAndSpaces(myDocument.getText().substring(rangeMarker.getStartOffset(), rangeMarker.getEndOffset()));
                    int insertAt = afterAsBefore ? rangeMarker.getStartOffset() : rangeMarker.getEndOffset();
                    myDocument.replaceString(insertAt, insertAt, StringUtil.repeatSymbol('\n', newlinesAfterRange));
                }
                // Commits so the PSI matches the inserted line breaks.
                PsiDocumentManager.getInstance(project).commitDocument(myDocument);
            }
        }
    }

    /**
     * An empty sequence counts as all tabs and spaces.
     */
    private static boolean isTabsAndSpaces(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (!(s.charAt(i) == ' ' || s.charAt(i) == '\t'))
                return false;
        }
        return true;
    }

    /**
     * LEADING_LINE_BREAK widens over spaces and tabs on both sides plus one following line break.
     * FULL_RANGE widens over all whitespace on both sides. TRAILING_WHITESPACE widens over spaces
     * and tabs before and all whitespace after. SELECTED_LINES_WITH_FIXED_EDGES snaps to whole
     * lines. EXACT_RANGE keeps the given offsets.
     */
    public enum Mode {LEADING_LINE_BREAK, FULL_RANGE, EXACT_RANGE, TRAILING_WHITESPACE, SELECTED_LINES_WITH_FIXED_EDGES}

    public static List<JsCodeFormatService> merge(List<? extends JsCodeFormatService> formatters) {
        // Null entries are skipped, and tasks are grouped by the base-language file they format.
        MultiMap<PsiFile, JsCodeFormatService> byFiles = MultiMap.create();
        for (JsCodeFormatService formatter : formatters) {
            if (formatter != null) {
                byFiles.putValue(formatter.myFile, formatter);
            }
        }
        List<JsCodeFormatService> result = new ArrayList<>();
        for (PsiFile file : byFiles.keySet()) {
            result.addAll(mergeSingleFile(new ArrayList<>(byFiles.get(file))));
        }
        return result;
    }

    public static List<JsCodeFormatService> mergeSingleFile(List<JsCodeFormatService> formatters) {
        // Fewer than two tasks are returned as the same list, unmerged and unfiltered.
        if (formatters.size() < 2) return formatters;
        PsiFile file = formatters.iterator().next().myFile;
        Document document = formatters.iterator().next().myDocument;
        Map<TextRange, JsCodeFormatService> fixWhitespace = new HashMap<>();
        Map<TextRange, JsCodeFormatService> reformats = new HashMap<>();
        for (JsCodeFormatService f : formatters) {
            // Tasks whose range was deleted are dropped. Whitespace fixes and reformats are merged
            // separately and never into each other.
            if (f.myRangeMarker.isValid()) {
                LOG.assertTrue(file == f.myFile);
                LOG.assertTrue(document == f.myDocument);
                if (f.myIsReformat) {
                    addRange(reformats, f);
                } else {
                    addRange(fixWhitespace, f);
                }
            }
        }
        Map<TextRange, JsCodeFormatService> reformatsUnited = new HashMap<>();
        reformats.entrySet().removeIf(e -> unionIfIntersects(reformatsUnited, e.getValue()));
        reformatsUnited.putAll(reformats);
        List<JsCodeFormatService> result = new ArrayList<>();
        // The whitespace fixes come first in the result, then the reformats.
        result.addAll(fixWhitespace.values());
        result.addAll(reformatsUnited.values());
        return result;
    }

    private static void addRange(Map<TextRange, JsCodeFormatService> ranges, JsCodeFormatService f) {
        // Uses the marker's current offsets. For example, existing [0,10] plus [5,15] becomes
        // [0,15], and touching ranges such as [0,5] and [5,8] also merge.
        TextRange toAdd = TextRange.create(f.myRangeMarker);
        List<TextRange> toRemove = new ArrayList<>();
        for (Map.Entry<TextRange, JsCodeFormatService> entry : ranges.entrySet()) {
            TextRange existing = entry.getKey();
            // A range already covered by an existing one adds nothing.
            if (existing.contains(toAdd)) return;
            if (toAdd.contains(existing)) toRemove.add(existing);
            if (existing.intersects(toAdd)) {
                toRemove.add(existing);
                toAdd = existing.union(toAdd);
            }
        }
        ranges.keySet().removeAll(toRemove);
        // The replacement task gets a fresh marker and is never frozen, even if it came from an
        // EXACT_RANGE task.
        ranges.put(toAdd, new JsCodeFormatService(f.myIsReformat, f.myFile, f.myDocument, toAdd.getStartOffset(), toAdd.getEndOffset(), false));
    }

    /**
     * Returns true when f was absorbed, either because it was covered by an entry or because it
     * was united with intersecting ones. The new entry takes its reformat flag from the first
     * entry already in the map.
     */
    private static boolean unionIfIntersects(Map<TextRange, JsCodeFormatService> ranges, JsCodeFormatService f) {
        if (ranges.isEmpty()) return false;
        boolean isReformat = ranges.values().iterator().next().myIsReformat;
        TextRange toAdd = TextRange.create(f.myRangeMarker);
        List<TextRange> toRemove = new ArrayList<>();
        boolean intersects = false;
        for (TextRange existing : ranges.keySet()) {
            if (existing.contains(toAdd)) return true;
            if (existing.intersects(toAdd)) {
                toRemove.add(existing);
                toAdd = existing.union(toAdd);
                intersects = true;
            }
        }
        if (intersects) {
            ranges.keySet().removeAll(toRemove);
            ranges.put(toAdd, new JsCodeFormatService(isReformat, f.myFile, f.myDocument, toAdd.getStartOffset(), toAdd.getEndOffset(), false));
        }
        return intersects;
    }

    public static void doReformat(PsiFile file, int startOffset, int endOffset) {
        CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(file.getProject());
        // These settings objects are changed in place for the duration of the call, and every
        // saved value is written back in the finally block even if formatting throws.
        CodeStyleSettings currentSettings = CodeStyle.getSettings(file);
        Language dialect = JsLanguage.INSTANCE;

        CommonCodeStyleSettings langSettings = currentSettings.getCommonSettings(dialect);
        XmlCodeStyleSettings xmlSettings = currentSettings.getCustomSettings(XmlCodeStyleSettings.class);

        int blankLinesInCode = langSettings.KEEP_BLANK_LINES_IN_CODE;
        int blankLinesInDeclarations = langSettings.KEEP_BLANK_LINES_IN_DECLARATIONS;
        int blankLinesBeforeRBrace = langSettings.KEEP_BLANK_LINES_BEFORE_RBRACE;

        int blankLinesAroundField = langSettings.BLANK_LINES_AROUND_FIELD;
        int blankLinesAroundFieldInInterface = langSettings.BLANK_LINES_AROUND_FIELD_IN_INTERFACE;
        int blankLinesAroundMethod = langSettings.BLANK_LINES_AROUND_METHOD;
        int blankLinesAroundMethodInInterface = langSettings.BLANK_LINES_AROUND_METHOD_IN_INTERFACE;

        int blankLinesBeforeImports = langSettings.BLANK_LINES_BEFORE_IMPORTS;
        int blankLinesAfterImports = langSettings.BLANK_LINES_AFTER_IMPORTS;

        int xmlBlankLines = xmlSettings.XML_KEEP_BLANK_LINES;
        boolean xmlKeepWhiteSpacesInsideCdata = xmlSettings.XML_KEEP_WHITE_SPACES_INSIDE_CDATA;

        // Zeroing the kept and required blank lines makes the formatter remove blank lines in the
        // range. fixFormat then restores the ones that bordered it.
        try {
            langSettings.KEEP_BLANK_LINES_IN_DECLARATIONS = 0;
            langSettings.KEEP_BLANK_LINES_BEFORE_RBRACE = 0;
            langSettings.KEEP_BLANK_LINES_IN_CODE = 0;
            langSettings.BLANK_LINES_AROUND_METHOD = 0;
            langSettings.BLANK_LINES_AROUND_METHOD_IN_INTERFACE = 0;
            langSettings.BLANK_LINES_AROUND_FIELD = 0;
            langSettings.BLANK_LINES_AROUND_FIELD_IN_INTERFACE = 0;
            langSettings.BLANK_LINES_BEFORE_IMPORTS = 0;
            langSettings.BLANK_LINES_AFTER_IMPORTS = 0;
            xmlSettings.XML_KEEP_BLANK_LINES = 0;
            xmlSettings.XML_KEEP_WHITE_SPACES_INSIDE_CDATA = false;
            codeStyleManager.reformatText(file, startOffset, endOffset);
        } finally {
            langSettings.KEEP_BLANK_LINES_IN_DECLARATIONS = blankLinesInDeclarations;
            langSettings.KEEP_BLANK_LINES_BEFORE_RBRACE = blankLinesBeforeRBrace;
            langSettings.KEEP_BLANK_LINES_IN_CODE = blankLinesInCode;
            langSettings.BLANK_LINES_AROUND_FIELD = blankLinesAroundField;
            langSettings.BLANK_LINES_AROUND_FIELD_IN_INTERFACE = blankLinesAroundFieldInInterface;
            langSettings.BLANK_LINES_AROUND_METHOD = blankLinesAroundMethod;
            langSettings.BLANK_LINES_AROUND_METHOD_IN_INTERFACE = blankLinesAroundMethodInInterface;
            langSettings.BLANK_LINES_BEFORE_IMPORTS = blankLinesBeforeImports;
            langSettings.BLANK_LINES_AFTER_IMPORTS = blankLinesAfterImports;
            xmlSettings.XML_KEEP_BLANK_LINES = xmlBlankLines;
            xmlSettings.XML_KEEP_WHITE_SPACES_INSIDE_CDATA = xmlKeepWhiteSpacesInsideCdata;
        }
    }

    public static void fixAll(List<? extends JsCodeFormatService> formattingTasks) {
        // Runs in list order and skips nulls. Each fixFormat first flushes pending document
        // operations, so edits made by earlier tasks are seen.
        for (JsCodeFormatService formatter : formattingTasks) {
            if (formatter != null) formatter.fixFormat();
        }
    }
}
