package com.intellij.psi.search;

import com.intellij.util.PairProcessor;
import com.intellij.util.Query;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code QuerySearchRequest}: a query plus the processor for its results. */
public class QuerySearchRequest {
    public final Query<?> query;
    public final SearchRequestCollector collector;
    public final boolean inReadAction;
    public final PairProcessor<Object, ? super SearchRequestCollector> processor;

    @SuppressWarnings("unchecked")
    public <T> QuerySearchRequest(@NotNull Query<T> query, @NotNull SearchRequestCollector collector, boolean inReadAction,
                                  @NotNull PairProcessor<? super T, ? super SearchRequestCollector> processor) {
        this.query = query;
        this.collector = collector;
        this.inReadAction = inReadAction;
        this.processor = (PairProcessor<Object, ? super SearchRequestCollector>) processor;
    }
}
