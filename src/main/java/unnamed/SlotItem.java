/*
 * Immutable home screen tile: a label and an int icon resource id, both fixed at construction.
 */
package unnamed;

/**
 * A home screen tile: its label and icon.
 */
public class SlotItem {
    private final String name;
    private final int iconRes;

    public SlotItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
