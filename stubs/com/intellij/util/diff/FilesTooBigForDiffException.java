package com.intellij.util.diff;

/**
 * Stand-in for the IntelliJ Platform's {@code FilesTooBigForDiffException}: the core's range markers
 * catch it around a document edit, so the edit loads it.
 */
public class FilesTooBigForDiffException extends Exception {
}
