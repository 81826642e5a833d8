/*
 * Result holder with an array of k string maps, whose slots start as null, a record count, a table
 * name, an optional map and a raw list.
 */
package jalvetro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class parsedobject {

    public HashMap<String, String>[] mapsVals = null;
    public int records_count = 0;
    public String tblname = "";
    public Map<String, String> retmap = null;
    public List da = new ArrayList();

    public parsedobject(int k) {
        mapsVals = new HashMap[k];
    }
}
