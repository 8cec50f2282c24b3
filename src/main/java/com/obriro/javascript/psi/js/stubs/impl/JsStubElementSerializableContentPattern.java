/*
 * Describes a sequence of data slots as a list of Data descriptors, each of which maps values of
 * its own type to integer indices and back. The pattern's total size is the sum of the
 * descriptors' slot counts, and a pattern can be extended by appending more descriptors after an
 * existing one's.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsStubElementSerializableContentPattern {
    @NotNull
    private final List<Data> data;

    public JsStubElementSerializableContentPattern(@NotNull List<Data> data) {
        // A null list becomes an empty one, so size() then returns 0.
        this.data = data != null ? data : List.of();
    }

    public JsStubElementSerializableContentPattern(@NotNull JsStubElementSerializableContentPattern jsStubElementSerializableContentPattern, List<Data> data) {
        // The base pattern's descriptors come first and the new ones follow; Stream.toList gives
        // an unmodifiable list.
        this.data = Stream.concat(jsStubElementSerializableContentPattern.getData().stream(), data.stream()).toList();
    }


    public int size() {
        // For example, two BooleanData entries give 1 + 1 = 2.
        return data.stream().mapToInt(JsStubElementSerializableContentPattern.Data::size).sum();
    }

    @NotNull
    public List<Data> getData() {
        return data;
    }

    public static abstract class Data<D> {
        private final int size;

        protected Data(int size) {
            this.size = size;
        }

        public final int size() {
            return size;
        }

        @Nullable
        public abstract D getDataByIndex(int index);

        public abstract int getIndexByData(@Nullable D data);
    }

    public static final class BooleanData extends Data<Boolean> {

        public BooleanData() {
            super(1);
        }

        @Override
        @NotNull
        public Boolean getDataByIndex(int index) {
            // Index 1 maps to true and every other index to false, the inverse of getIndexByData.
            return index == 1 ? true : false;
        }

        @Override
        public int getIndexByData(Boolean data) {
            return data ? 1 : 0;
        }
    }
}
