package com.obriro.javascript.inspections;

import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the JavaScript inspections' tests share: the problems and fixes of the example host's actions. */
abstract class JsInspectionTestBase extends BehindLicenceCheckTestBase {
    /** The problems `open` prints for the file, each as "N at (start,end) TYPE: message [fix: ...]". */
    static @NotNull List<String> problems(@NotNull String path, @NotNull String text) throws IOException {
        // Lines that do not start with "problem " are dropped. The prefix is cut, so each entry
        // starts with the problem's number.
        return host.open(file(path, text)).lines().filter(line -> line.startsWith("problem "))
                .map(line -> line.substring("problem ".length())).toList();
    }

    static void assertReports(@NotNull String path, @NotNull String text, @NotNull String expected) throws IOException {
        List<String> problems = problems(path, text);
        // Cutting at " at " drops the number, so `expected` starts with "at (start,end)". It is a
        // prefix match, so a trailing "[fix: ...]" may be left out of it.
        assertTrue(problems.stream().anyMatch(problem -> problem.substring(problem.indexOf(" at ") + 1).startsWith(expected)), problems::toString);
    }

    static void assertClean(@NotNull String path, @NotNull String text, @NotNull String message) throws IOException {
        List<String> problems = problems(path, text);
        // Any problem whose text contains the message fails the check, whatever its range.
        assertTrue(problems.stream().noneMatch(problem -> problem.contains(message)), problems::toString);
    }

    /** The text after `fix` applies the quick fix of the first problem with the message. */
    static @NotNull String fixed(@NotNull String path, @NotNull String text, @NotNull String message) throws IOException {
        // Throws, failing the test, if no problem carries the message.
        String problem = problems(path, text).stream().filter(line -> line.contains(message)).findFirst().orElseThrow();
        // The number before the first space is the problem's index for `fix`. The file is given
        // the same text again so the index points at the same problem.
        String result = host.fix(file(path, text), Integer.parseInt(problem.substring(0, problem.indexOf(' '))));
        // On success, `fix` prints "applied: ..." on its first line and the resulting text after
        // it.
        assertTrue(result.startsWith("applied: "), result);
        return result.substring(result.indexOf('\n') + 1);
    }
}
