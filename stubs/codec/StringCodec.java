// Stand-in for the string codec inside the analytics SDK's common module (not served by any registry),
// called by app/startup/TaskScheduler. It decodes nothing: decode() hands its input back unchanged.
package codec;

public final class StringCodec {

    private static final StringCodec INSTANCE = new StringCodec();

    private StringCodec() {
    }

    public static StringCodec getInstance() {
        return INSTANCE;
    }

    /** Returns the text as it was given; no decoding takes place. */
    public String decode(String text) {
        return text;
    }
}
