package app.data;

import entity.RecentSymbol;

import java.util.List;

public interface RecentSymbolDao {
    /**
     * Returns the list newest first, by descending id.
     */
    List<RecentSymbol> getRecentSymbols();

    /** Adds the row; a new row gets the next, highest id. */
    void insert(RecentSymbol symbol);

    /** Removes every row of this symbol. */
    void deleteBySymbol(String symbol);
}
