package com.intellij.psi.search;

import com.intellij.util.PairProcessor;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code QuerySearchRequest}: a query plus the processor for its results. */
public class QuerySearchRequest {
    private final Query<Object> query;
    private final SearchRequestCollector collector;
    private final PairProcessor<Object, ? super SearchRequestCollector> processor;

    @SuppressWarnings("unchecked")
    public <T> QuerySearchRequest(@NotNull Query<T> query, @NotNull SearchRequestCollector collector, boolean inReadAction,
                                  @NotNull PairProcessor<? super T, ? super SearchRequestCollector> processor) {
        // This stub ignores inReadAction; the platform then runs the query in a read action.
        this.query = (Query<Object>) query;
        this.collector = collector;
        this.processor = (PairProcessor<Object, ? super SearchRequestCollector>) processor;
    }

    /** Runs the query, handing each result with the request's collector to the processor; false when one stopped it. */
    public boolean runQuery() {
        return query.forEach((Processor<Object>) result -> processor.process(result, collector));
    }

    /** The collector that the processor may add further requests to. */
    public @NotNull SearchRequestCollector getCollector() {
        return collector;
    }
}
