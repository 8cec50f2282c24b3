package com.obriro.javascript.inspections;

import com.obriro.javascript.example.JsExampleHost;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The options of the JavaScript inspections: set on the registered inspection as its options pane
 * binds them (by field name), or read from saved settings in their older form, they change what
 * {@code open} reports.
 */
class JsInspectionOptionsTest extends JsInspectionTestBase {
    /**
     * Fails the test if no registered local inspection has this class. Tests change the returned
     * instance in place, so each restores what it set in a finally block.
     */
    private static <T> @NotNull T registered(@NotNull Class<T> inspection) {
        return host.registered("localInspection").stream().map(JsExampleHost.Registration::instance)
                .filter(inspection::isInstance).map(inspection::cast).findFirst().orElseThrow();
    }

    /** Saved settings with one option, as the profile keeps them: {@code <tool><option name=".." value=".."/></tool>}. */
    private static @NotNull Element option(@NotNull String name, @NotNull String value) {
        return new SavedElement("tool").addContent(new SavedElement("option")
                .setAttribute(new SavedAttribute("name", name)).setAttribute(new SavedAttribute("value", value)));
    }

    /** The core's JDOM keeps its constructors to its own readers. */
    private static final class SavedElement extends Element {
        SavedElement(@NotNull String elementName) {
            name = elementName;
            namespace = Namespace.NO_NAMESPACE;
        }
    }

    /**
     * The same workaround as SavedElement, for the two attributes an option carries.
     */
    private static final class SavedAttribute extends Attribute {
        SavedAttribute(@NotNull String attributeName, @NotNull String attributeValue) {
            name = attributeName;
            value = attributeValue;
            namespace = Namespace.NO_NAMESPACE;
        }
    }

    /**
     * Matches by substring, so the message may be a fragment of the printed one.
     */
    private static long count(@NotNull String path, @NotNull String text, @NotNull String message) throws IOException {
        return problems(path, text).stream().filter(problem -> problem.contains(message)).count();
    }

    @Test
    void emptyBlocksAreReportedOnlyWithTheOption() throws IOException {
        JsEmptyStatementBodyInspection inspection = registered(JsEmptyStatementBodyInspection.class);
        String text = "'use strict';\nfunction f(x) { if (x) {} }\n";
        // With the option off, the empty `{}` after `if (x)` gives no report.
        assertEquals(0, count("emptyBlocks/a.js", text, "'if' statement has an empty body"));
        // Set directly on the field, the way the options pane binds it by name.
        inspection.reportEmptyBlocks = true;
        try {
            // A second path is used for the run with the option on.
            assertEquals(1, count("emptyBlocks/b.js", text, "'if' statement has an empty body"));
        } finally {
            // Reset so later tests using the same instance see the option off again.
            inspection.reportEmptyBlocks = false;
        }
    }

    @Test
    void comparisonsWithNullAreSparedExceptWhenAlwaysReported() throws IOException {
        JsEqualityComparisonWithCoercionInspection inspection = registered(JsEqualityComparisonWithCoercionInspection.class);
        String text = "'use strict';\nfunction f(x) { return x == null || x == 0; }\n";
        String message = "Comparison may cause type coercion";
        // Under the default level, both `x == null` and `x == 0` are reported.
        assertEquals(2, count("coercionNull/a.js", text, message));
        // The saved value is the older display text, which readSettings maps to AlwaysExceptNull.
        inspection.readSettings(option("mySeverity", "All except when comparing with null"));
        try {
            assertEquals(JsEqualityComparisonWithCoercionInspection.Severity.AlwaysExceptNull, inspection.mySeverity);
            // Only `x == 0` is left once comparisons with null are spared.
            assertEquals(1, count("coercionNull/b.js", text, message));
            // A value of the current form is left to the platform's own reading: the option stays.
            inspection.readSettings(option("mySeverity", "Always"));
            assertEquals(JsEqualityComparisonWithCoercionInspection.Severity.AlwaysExceptNull, inspection.mySeverity);
        } finally {
            // Restores the level that the count of 2 above relied on.
            inspection.mySeverity = JsEqualityComparisonWithCoercionInspection.Severity.Always;
        }
    }

    @Test
    void globalDefinitionsAreCheckedOnlyWithTheOption() throws IOException {
        JsUndeclaredVariableInspection inspection = registered(JsUndeclaredVariableInspection.class);
        String text = "'use strict';\ny = 1;\nfunction f() { z = 2; }\n";
        // Under the default, both the top-level `y = 1` and the `z = 2` inside f are reported.
        assertEquals(2, count("globals/a.js", text, "is implicitly declared"));
        // The saved option name differs from the field's name, checkGlobalDefinitions; only
        // readSettings maps one to the other.
        inspection.readSettings(option("myCheckGlobalDefinitions", "false"));
        try {
            // Inside a function a definition is still checked.
            assertEquals(1, count("globals/b.js", text, "is implicitly declared"));
        } finally {
            // Reset through the field itself, since readSettings is not used to undo the change.
            inspection.checkGlobalDefinitions = true;
        }
    }
}
