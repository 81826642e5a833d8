/*
 * Record of one order line's item name, quantity, cost and pkg; the constructor takes cost before
 * quantity.
 */
package anthropic.trueguide.smartcity.deliveryboy;

public class Data1 {

    public String ItemName;
    public String Quantity;
    public String Cost;
    public String pkg;


    Data1(String itemname, String cost, String quantity,String pkg) {
        this.ItemName = itemname;
        this.Cost = cost;
        this.Quantity = quantity;
        this.pkg = pkg;
    }


}
