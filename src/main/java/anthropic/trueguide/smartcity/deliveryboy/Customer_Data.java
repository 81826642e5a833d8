/*
 * Holds the text of one delivery vertical row.
 */
package anthropic.trueguide.smartcity.deliveryboy;

public class Customer_Data {
    public String delivery_verticals;
    Customer_Data(String verticals)
    {
        this.delivery_verticals = verticals;
    }
}
