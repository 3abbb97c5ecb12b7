/*
 * Wraps the contact office list; the getter returns the stored list itself, null if it was never
 * set.
 */
package unnamed;

import java.util.List;

/**
 * Contact offices.
 */
public class ContactUsResponse {
    private List<ContactItem> contactUsList;

    public List<ContactItem> getContactUsList() {
        return contactUsList;
    }
}
