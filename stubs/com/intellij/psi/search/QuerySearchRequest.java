package com.intellij.psi.search;

import com.intellij.util.PairProcessor;
import com.intellij.util.Query;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code QuerySearchRequest}: a query plus the processor for its results. */
public class QuerySearchRequest {
    public <T> QuerySearchRequest(@NotNull Query<T> query, @NotNull SearchRequestCollector collector, boolean inReadAction,
                                  @NotNull PairProcessor<? super T, ? super SearchRequestCollector> processor) {
    }
}
