/*
 * TsType that also exposes a nullable fully qualified type name.
 */
package com.obriro.javascript.psi.ts;

import org.jetbrains.annotations.Nullable;

public interface TsScalarType extends TsType {
    @Nullable
    String getFullyQualifiedTypeName();
}
