/*
 * An order basket: items keyed by string, kept in insertion order, plus a running total amount.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import java.util.LinkedHashMap;
import java.util.Map;

public class bucket {
    public Map<String, orderObj> ord = new LinkedHashMap<String, orderObj>();
    public float tot_amnt = 0;
}
