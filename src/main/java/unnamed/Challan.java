/*
 * Holds an e-challan that Gson fills from JSON. Its boxed fields stay null when absent, not false
 * or 0, so unboxing them without a null check throws.
 */
package unnamed;

import java.util.List;

/**
 * An e-challan, as the offence dialog shows it.
 */
public class Challan {
    private List<String> listOfOffenceNames;
    private List<Long> listOfOffenceAmounts;
    private Boolean compoundable;
    private Integer challanTypes;
    private Double totalAmount;

    public List<String> getListOfOffenceNames() {
        return listOfOffenceNames;
    }


    public List<Long> getListOfOffenceAmounts() {
        return listOfOffenceAmounts;
    }


    public Boolean getCompoundable() {
        return compoundable;
    }


    public Integer getChallanTypes() {
        return challanTypes;
    }


    public Double getTotalAmount() {
        return totalAmount;
    }

}
