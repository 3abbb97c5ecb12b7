/*
 * One contact office's district name, phone number and email, exposed only through getters, so
 * callers cannot change them.
 */
package unnamed;

/**
 * One contact office.
 */
public class ContactItem {
    private String district_name;
    private String contact_no;
    private String email_id;

    public String getDistrict_name() {
        return district_name;
    }

    public String getContact_no() {
        return contact_no;
    }

    public String getEmail_id() {
        return email_id;
    }
}
