package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.options.OptPane;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Stand-in for the IntelliJ Platform's {@code InspectionProfileEntry}: only the members this plug-in's inspections call or override. */
public abstract class InspectionProfileEntry {
    private static final String INSPECTION_SUFFIX = "Inspection";

    /** The class name without a trailing "Inspection". */
    public static @NotNull String getShortName(@NotNull String className) {
        return className.endsWith(INSPECTION_SUFFIX)
                ? className.substring(0, className.length() - INSPECTION_SUFFIX.length())
                : className;
    }

    public @NotNull String getShortName() {
        return getShortName(getClass().getSimpleName());
    }

    public @NotNull String getGroupDisplayName() {
        return "";
    }

    public String @NotNull [] getGroupPath() {
        return new String[]{getGroupDisplayName()};
    }

    public boolean isEnabledByDefault() {
        return false;
    }

    public @NotNull HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.WARNING;
    }

    public @NotNull OptPane getOptionsPane() {
        return OptPane.pane();
    }

    /**
     * Reads {@code <option name="field" value="..."/>} children into the public fields of that name
     * (boolean, int, String or enum, matched by name() or toString()); other options are ignored.
     */
    public void readSettings(@NotNull Element node) {
        for (Element child : node.getChildren()) {
            if (!"option".equals(child.getName())) {
                continue;
            }
            String name = child.getAttributeValue("name");
            String value = child.getAttributeValue("value");
            if (name == null || value == null) {
                continue;
            }
            try {
                Field field = getClass().getField(name);
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                Object parsed = parseOptionValue(field.getType(), value);
                if (parsed != null) {
                    field.setAccessible(true);
                    field.set(this, parsed);
                }
            } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException ignored) {
                // an unknown option or an unreadable value leaves the field as it is
            }
        }
    }

    private static Object parseOptionValue(Class<?> type, String value) {
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        }
        if (type == String.class) {
            return value;
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value) || constant.toString().equals(value)) {
                    return constant;
                }
            }
        }
        return null;
    }
}
