/*
 * One offence row: a settable name and amount, which OffenceAdapter reads when it fills a row.
 */
package unnamed;

/**
 * One offence row of the offence dialog.
 */
public class OffenceItem {
    private String offenceName;
    /**
     * Primitive, so an amount that was never set is 0.0, never null.
     */
    private double offenceAmount;

    public String getOffenceName() {
        return offenceName;
    }

    public void setOffenceName(String offenceName) {
        this.offenceName = offenceName;
    }

    public double getOffenceAmount() {
        return offenceAmount;
    }

    public void setOffenceAmount(double offenceAmount) {
        this.offenceAmount = offenceAmount;
    }
}
