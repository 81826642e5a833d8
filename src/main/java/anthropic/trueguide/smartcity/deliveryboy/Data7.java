/*
 * Record of one order line: item name, unit cost, quantity, total cost and pkg, all kept as
 * strings in constructor order.
 */
package anthropic.trueguide.smartcity.deliveryboy;

public class Data7 {
    public String ItemName;
    public   String UnitItemCost;
    public  String Quantity;
    public   String TotalCost;
    public String pkg;

    public Data7(String itemname,String unititemcost,String quantity,String totalcost,String pkg){
        this.ItemName=itemname;
        this.UnitItemCost=unititemcost;
        this.Quantity=quantity;
        this.TotalCost=totalcost;
        this.pkg = pkg;

    }
}
