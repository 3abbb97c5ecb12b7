/*
 * Static holder read through get(); volatile makes each read see the latest write from any thread.
 */
package unnamed;

/**
 * The value that the measurement supplier l1 hands out at the moment it is asked.
 */
public class ValueSource {
    private static volatile Object value;

    public static Object get() {
        return value;
    }
}
