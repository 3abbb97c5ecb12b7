/*
 * Immutable event whose final field carries the setting's new on or off state.
 */
package unnamed;

/**
 * Published when the app's data collection setting changes.
 */
public class DataCollectionEvent {
    public final boolean enabled;

    public DataCollectionEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
