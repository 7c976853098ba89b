/*
 * Holds the signed-in customer's id, name, email and avatar; all four fields are public, and only
 * three of them have getters.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

/**
 * The signed-in customer, cached under Cache.CUSTOMER.
 */
public class CustomerModel implements Serializable {
    /**
     * The id is a String here, matching Utilities.getCustomerID and setCustomerID.
     */
    public String CustomerId;
    public String CustomerName;
    public String Email;
    public String Avatar;

    public String getCustomerId() {
        return CustomerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getAvatar() {
        return Avatar;
    }
}
