package app.data;

import entity.RecentSymbol;

import java.util.List;

public interface RecentSymbolDao {
    /**
     * Returns the list newest first, by descending id.
     */
    List<RecentSymbol> getRecentSymbols();
}
