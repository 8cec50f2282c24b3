/*
 * Declares an empty public class with no members or behavior.
 */
package com.obriro.javascript.inspections.util;

public class TsTypeResolver {}
