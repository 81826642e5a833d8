/*
 * One basket line: item id, price, name, quantity and package id as strings, with a float total
 * price.
 */
package anthropic.trueguide.smartcity.deliveryboy;

public class orderObj {
    public String itemid = "";
    public String item_price = "";
    public String itemName = "";
    public String qty = "";
    public String pkgid_lst_cur = "";
    public float total_price = 0;
}
