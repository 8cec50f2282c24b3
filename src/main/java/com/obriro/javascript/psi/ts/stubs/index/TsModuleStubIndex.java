/*
 * String-keyed stub index of TS modules, registered under STUB_INDEX_KEY.
 */
package com.obriro.javascript.psi.ts.stubs.index;

import com.obriro.javascript.psi.ts.TsModule;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class TsModuleStubIndex extends StringStubIndexExtension<TsModule>
{
    public static final StubIndexKey<String, TsModule> STUB_INDEX_KEY = StubIndexKey.createIndexKey("ts.module.stub.index.key");
    private static final int VER_OFFSET = 1;

    @NotNull
    public StubIndexKey<String, TsModule> getKey() {
        return STUB_INDEX_KEY;
    }

    @Override
    public int getVersion() {
        // Adds VER_OFFSET to the base version. Raising the offset changes the reported version,
        // which makes the platform discard and rebuild this index's stored data.
        return super.getVersion() + VER_OFFSET;
    }
}
