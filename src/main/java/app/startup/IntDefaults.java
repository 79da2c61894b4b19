package app.startup;

/**
 * ReflectiveInitializer uses this class as its reflective lookup target.
 */
public class IntDefaults {

    public static final int DEFAULT_VALUE = 0;

}
