/*
 * Code that stores or reads a tab by its ordinal depends on this declaration order.
 */
package app.helper.ime

/**
 * Tabs of the symbol board. The order is the tab order: the tabs' tags hold these ordinals, and
 * IMEService opens RECENT (0), CN (1) or EN (2).
 */
enum class SymbolType {
    RECENT, CN, EN, FACE, INTERNET
}
