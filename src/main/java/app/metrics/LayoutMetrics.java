/*
 * Mutable holder for a flags word, a rectangle and a timestamp.
 */
package app.metrics;

public class LayoutMetrics {
    public int flags;      
    public int left;
    public int top;
    public int width;
    public int height;
    public long timestamp;

}
