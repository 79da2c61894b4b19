package app.startup;

/**
 * ReflectiveInitializer reads this constant and uses this class as its reflective lookup target.
 */
public class IntDefaults {

    public static final int DEFAULT_VALUE = 0;

}
