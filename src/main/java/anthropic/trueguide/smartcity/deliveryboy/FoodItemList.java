/*
 * Shows the items of one menu category, or the results of an item search, as an image list and
 * marks items that are already in the order cart. onCreate checks the shared session object fl,
 * fills the cart totals and starts AsyncTaskRunnercatitem. That task runs catitems off the UI
 * thread, which queries through fl and stores the id and name lists in fl.glbObj.
 * AfterDoInBackground then turns those lists into adapter rows. The search menu changes
 * search_pattern and fl.glbObj.display_all and reruns the task, and tapping a row stores the item
 * in fl.glbObj and opens AddViewItemPackages.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import delivery_boy.DeliveryBoyLIB;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodItemList extends AppCompatActivity {
    /**
     * Used in the LIKE query only when display_all is false; set only by a submitted query of
     * three or more characters, and cleared otherwise.
     */
    public String search_pattern = "";

    ListView listView;

    /**
     * Rows for the SimpleAdapter, keyed by "flag", "one", "two", "three" and "four" to match the
     * key array in AfterDoInBackground.
     */
    List<HashMap<String, String>> aList = new ArrayList<>();
    List data = new ArrayList<>();

    /**
     * Bound once, when the class is initialised, to the reference LoginActivity.dreg held at that
     * moment; this field does not follow a later reassignment of dreg.
     */
    public static  DeliveryBoyLIB fl = LoginActivity.dreg;

    /**
     * Written by isExists with the o_itemids position of a matching item, and read right after
     * isExists returns 1; stays -1 until the first match and is not reset on a miss.
     */
    int order_index = -1;
    /**
     * Filled in onCreate only when del_chrg_cur is non-empty; if it stays 0, AfterDoInBackground
     * skips the cart lookup for every row.
     */
    public int total_placed_items  = 0;
    public int tot_orders;


    public String itemid = "";
    /**
     * Static so that the static settext can reach them; they point at the views of the most
     * recently created instance.
     */
    static TextView txt;
    static TextView txt1;
    /**
     * Cleared on the first submitted query; until then, clearing the search text does not trigger
     * a reload.
     */
    boolean first_time = true;

    /**
     * Root folder for item images; in search mode AfterDoInBackground reassigns it row by row.
     */
    public File path = new File("");
    String screen_id = this.getClass().getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_item_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        txt = (TextView) findViewById(R.id.textView30);
        txt1 = (TextView) findViewById(R.id.textView14);
        listView = (ListView) findViewById(R.id.items);


        // Without the session object and its glbObj and log parts, every later step would fail, so
        // the app schedules a relaunch and ends its process.
        if(fl == null || fl.glbObj == null || fl.log == null)
        {
            // session lost: schedule a restart through the splash screen and quit
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(FoodItemList.this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity,
                    0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // The RTC alarm fires 10 ms later and reopens splash_screen after System.exit has
            // ended the process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();
            System.exit(0);
        }
        else
        {
            System.out.println("fl.glbObj.selected_categoryid---->>>> "+fl.glbObj.selected_categoryid);

            String path_str;
            // With srch_flag 0 the folder includes the chosen category, e.g. vertype "V" and
            // category "7" give /TrueGuide/.Dcity/V/7 under external storage; in search mode only
            // the vertype folder is used, and each row adds its own category folder later.
            if (fl.glbObj.srch_flag == 0)
                path_str = "/TrueGuide/.Dcity/" + fl.glbObj.vertype+"/"+fl.glbObj.selected_categoryid;
            else
                path_str = "/TrueGuide/.Dcity/" + fl.glbObj.vertype+"/";

            path = new File(Environment.getExternalStorageDirectory(), path_str);

            aList.clear();
            System.out.println("fl.glbObj.srch_flag-->>"+fl.glbObj.srch_flag);
            System.out.println("In item list----------" +fl.glbObj.o_pkgids);
            // Totals are shown only when a delivery charge string exists, and it must parse as a
            // float. Example: cost 120 with charge "30" shows the cost, then "+(30)=", then 150.
            if(!fl.glbObj.del_chrg_cur.isEmpty()) {
            float total_cart =  (Float.parseFloat(fl.glbObj.del_chrg_cur)+fl.glbObj.tot_cost);
            String total_orders = ""+fl.glbObj.tot_items;
            txt.setText(total_orders);
            String order_price = fl.glbObj.tot_cost+"+("+fl.glbObj.del_chrg_cur+")="+total_cart;
            txt1.setText(order_price);
            total_placed_items = fl.glbObj.o_itemids.size();
            }
               // Position i indexes cat_itemid_lst_all and cat_itemname_lst_all directly;
               // AfterDoInBackground adds one row per index in the same order, so row i matches
               // element i.
               listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
               {
                   @Override
                   public void onItemClick(AdapterView<?> listView, View view, int i, long l)
                   {
                       System.out.println("Clicked List");
                       fl.glbObj.cat_itemid_lst_cur = fl.glbObj.cat_itemid_lst_all.get(i).toString();
                       fl.glbObj.cat_itemname_lst_cur = fl.glbObj.cat_itemname_lst_all.get(i).toString();
                       // Set so that the next load of this screen lists the full category instead
                       // of the last search.
                       fl.glbObj.display_all = true;

                       Intent intent = new Intent(FoodItemList.this, AddViewItemPackages.class);
                       // NEW_TASK with CLEAR_TASK discards the current back stack, this screen
                       // included.
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       startActivity(intent);


                   }
               });

            System.out.println("++++++++++++++++++++++++++++++++++++++++");
            // A fresh task is built for each load because an AsyncTask instance can be executed
            // only once.
            AsyncTaskRunnercatitem runner = new AsyncTaskRunnercatitem();
            runner.execute();
            }
        }

    /**
     * Called on the UI thread from onPostExecute, and branches on the string returned by catitems.
     */
    public void AfterDoInBackground(String result){

        System.out.println(" Result in post exeute-->"+result);
        if(fl!=null && fl.glbObj!=null) {
            // No rows: the list is emptied before fl.error reports the toast message that catitems
            // set up.
            if (result.equalsIgnoreCase("NODATA")) {
                aList.clear();
                String flag[] = {"one", "two", "three"};
                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.listitem4, flag,
                        new int[]{R.id.one, R.id.two, R.id.three});
                listView.setAdapter(adapter);

                fl.error.handleError(FoodItemList.this);
            } else if (result.equalsIgnoreCase("Error")) {
                int ec = 0;
                if (fl != null && fl.log != null)
                    ec = fl.log.error_code;

                String msg = "Error Code=" + ec;
                // Error code 101 is reported as a lost internet connection; any other code is
                // shown as a number.
                if (ec == 101)
                    msg = "No Internet !!!! code=" + ec;
                Toast.makeText(fl, msg, Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("fooditems")) {

                aList.clear();
                System.out.println("total_placed_items="+total_placed_items);
                File isthere_path = path;
                if(fl.glbObj.srch_flag != 0)
                    isthere_path = new File(Environment.getExternalStorageDirectory(), "/TrueGuide/.Dcity/" + fl.glbObj.vertype+"/");

                // With nothing in the cart, no "three" key is added to any row, and SimpleAdapter
                // shows an empty string for a missing key.
                if (total_placed_items == 0) {

                    String hname = "";
                    String hid_caid = "-1";
                    for (int i = 0; i < fl.glbObj.cat_itemid_lst_all.size(); i++) {

                        // In search mode each row takes its image folder from catid_lst_ex and a
                        // label "name:hid" from hname_lst_ex and hid_lst_ex, e.g. "Cafe" and "12"
                        // give "Cafe:12". When the guard fails, path and hname keep the previous
                        // row's values because they are declared outside the loop.
                        if(fl.glbObj.srch_flag != 0)
                        {
                            if(fl.glbObj.hname_lst_ex != null &&  fl.glbObj.catid_lst_ex!= null && ( fl.glbObj.catid_lst_ex.size() >  i ))
                            {
                                path = new File(isthere_path + "/" + fl.glbObj.catid_lst_ex.get(i).toString());
                                if(fl.glbObj.hid_lst_ex != null)
                                    hid_caid = fl.glbObj.hid_lst_ex.get(i).toString();
                                if(fl.glbObj.hname_lst_ex != null)
                                 hname = "" +fl.glbObj.hname_lst_ex.get(i).toString() + ":"+hid_caid;
                            }

                        }

                        // Item ids must be numeric strings, or parseInt throws
                        // NumberFormatException.
                        int item_id = Integer.parseInt(fl.glbObj.cat_itemid_lst_all.get(i).toString());
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("one", "ITEM: " + fl.glbObj.cat_itemname_lst_all.get(i).toString());
                        hm.put("two", "STATUS:AVAILABLE");

                        hm.put("four", "" + hname);
                        // Images are expected at <path>/<item id>/img.anth; otherwise the row
                        // points at the bundled "image not available" drawable.
                        String imgpath = path + "/" + item_id + "/img.anth"; // ceking file if exist
                        File file = new File(imgpath);
                        if (file.exists())
                            hm.put("flag", ""+ path+"/"+item_id+"/img.anth");
                        else
                            hm.put("flag", ""+Uri.parse("android.resource://anthropic.trueguide.smartcity.deliveryboy/" + R.drawable.imgnotavlbl));

                        aList.add(hm);
                    }

                } else if (total_placed_items > 0) {
                    // Counted again here because o_itemids may have changed since onCreate.
                    tot_orders = fl.glbObj.o_itemids.size();
                    String order_status;
                    String hid_caid = "-1";
                    String hname = "";
                    for (int i = 0; i < fl.glbObj.cat_itemid_lst_all.size(); i++) {
                        if(fl.glbObj.srch_flag != 0)
                        {
                            if(fl.glbObj.hname_lst_ex != null &&  fl.glbObj.catid_lst_ex!= null && ( fl.glbObj.catid_lst_ex.size() >  i ))
                            {
                                path = new File(isthere_path + "/" + fl.glbObj.catid_lst_ex.get(i).toString());

                                if (fl.glbObj.hid_lst_ex != null)
                                    hid_caid = fl.glbObj.hid_lst_ex.get(i).toString();
                                if (fl.glbObj.hname_lst_ex != null)
                                    hname = ""+fl.glbObj.hname_lst_ex.get(i).toString() + ":" + hid_caid;
                            }

                        }
                        int item_id = Integer.parseInt(fl.glbObj.cat_itemid_lst_all.get(i).toString());

                        // Besides returning 1 or 0, isExists sets order_index, which the next
                        // branch reads.
                        int skip = isExists(item_id);
                        System.out.println("Skip="+skip+"--- catitmid="+item_id);
                        if (skip == 1) {
                            // The cart status sits in o_stat at the same position as the matching
                            // id in o_itemids.
                            order_status = fl.glbObj.o_stat.get(order_index).toString();
                            if (tot_orders < order_index || order_index < 0) {
                                System.out.println("Buggy Code something is not right total orders cant be more than order_index");
                                return;
                            }
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("one", "ITEM : " + fl.glbObj.cat_itemname_lst_all.get(i).toString());
                            hm.put("two", "STATUS:AVAILABLE");
                            hm.put("three", "IN CART:" + order_status);
                            hm.put("four", "" + hname);
                            System.out.println("path======" + path);
                            String imgpath = path + "/" + item_id + "/img.anth";
                            File file = new File(imgpath);
                            if (file.exists())
                                hm.put("flag", ""+path+"/"+item_id+"/img.anth");
                            else
                                hm.put("flag", ""+Uri.parse("android.resource://anthropic.trueguide.smartcity.deliveryboy/" + R.drawable.imgnotavlbl));
                            aList.add(hm);
                        } else if(skip == 0){
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("one", "Item : " + fl.glbObj.cat_itemname_lst_all.get(i).toString());
                            hm.put("two", "STATUS: AVAILABLE");
                            hm.put("three", "");
                            hm.put("four", "");
                            System.out.println("path======" + path);
                            String imgpath = path + "/" + item_id + "/img.anth";
                            File file = new File(imgpath);
                            if (file.exists())
                                hm.put("flag", ""+path+"/"+item_id+"/img.anth");
                            else
                                hm.put("flag", ""+Uri.parse("android.resource://anthropic.trueguide.smartcity.deliveryboy/" + R.drawable.imgnotavlbl));
                            aList.add(hm);
                        }
                    }


                }
                System.out.println("aList========" + aList);
                // Keys and view ids pair up by position: "flag" goes to imageView, "one" to the
                // one view, and so on.
                String flag[] = {"flag", "one", "two", "three", "four"};


                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.listitem4, flag,
                        new int[]{R.id.imageView, R.id.one, R.id.two, R.id.three, R.id.four});
                listView.setAdapter(adapter);

            }
        }
        else {
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent mStartActivity = new Intent(FoodItemList.this, splash_screen.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity,
                    0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();
            System.exit(0);
        }

    }

    /**
     * Runs on the background thread. It writes the SQL to fl.glbObj.tlvStr2, runs
     * fl.get_generic_ex and reads columns "1" (pitemid) and "2" (itemname). It returns "NODATA"
     * for error code 2, "Error" for any other non-zero code and "fooditems" on success.
     */
    public  String catitems() {
        fl.set_system_date_and_time();
        if (fl.glbObj.display_all) {
            System.out.println("fl.glbObj.srch_flag==" + fl.glbObj.srch_flag);
            System.out.println("fl.glbObj.srch_flag==" + fl.glbObj.srch_flag);
            // Search mode with no category and lists already loaded: the query is skipped and the
            // existing lists are shown.
            if (fl.glbObj.srch_flag != 0 && fl.glbObj.selected_categoryid.isEmpty() &&
                    fl.glbObj.itemid_lst != null && fl.glbObj.cat_itemname_lst_all != null &&
                    fl.glbObj.catid_lst_ex != null) {
                return "fooditems";
            }

            // uid is "<hid>-<category>", e.g. "5-7"; it is set together with screen before the
            // query and again before the lists are read.
            String uid = fl.glbObj.selected_hid + "-" + fl.glbObj.selected_categoryid;
            fl.glbObj.screen = screen_id;
            fl.glbObj.uid = uid;
            fl.glbObj.tlvStr2 = "select pitemid,itemname from trueguide.titemtbl where hid='" + fl.glbObj.selected_hid + "' and categoryid='" +
                    fl.glbObj.selected_categoryid + "' and status='1' order by itemname ASC";
            fl.get_generic_ex("");
            if (fl.log.error_code == 2) {

                fl.log.toastBox = true;
                fl.log.toastMsg = "No items Found In Menu";
                return "NODATA";
            } else if (fl.log.error_code != 0)
                return "Error";

            fl.glbObj.screen = screen_id;
            fl.glbObj.uid = uid;
            // itemid_lst and cat_itemid_lst_all end up as the same list object.
            fl.glbObj.itemid_lst = fl.glbObj.cat_itemid_lst_all = fl.get_list("1");
            fl.glbObj.cat_itemname_lst_all = fl.get_list("2");
            // screen and uid are cleared once both columns have been read.
            fl.glbObj.screen = "";
            fl.glbObj.uid = "";
        } else {
            // Search path: screen and uid are blank, and the columns are read straight from genMap
            // instead of through get_list.
            fl.glbObj.screen = "";
            fl.glbObj.uid = "";
            // quotes in the search text are doubled so they stay inside the SQL literal
            fl.glbObj.tlvStr2 = "select pitemid,itemname from trueguide.titemtbl where UPPER(itemname) like UPPER('%" + search_pattern.replace("'", "''") + "%') and hid='"
                    + fl.glbObj.selected_hid + "' and categoryid='" + fl.glbObj.selected_categoryid + "' and status='1' order by itemname ASC ";
            fl.get_generic_ex("");
            if (fl.log.error_code == 2) {
                fl.log.toastBox = true;
                fl.log.toastMsg = "No items Found In Menu";
                return "NODATA";
            } else if (fl.log.error_code != 0)
                return "Error";
            fl.glbObj.itemid_lst = fl.glbObj.cat_itemid_lst_all = fl.glbObj.genMap.get("1");
            fl.glbObj.cat_itemname_lst_all = fl.glbObj.genMap.get("2");
        }
        return "fooditems";

    }

    /**
     * Linear scan that stops at the first match. Example: o_itemids ["4","9"] and itemid 9 set
     * order_index to 1 and return 1; no match returns 0 and leaves order_index unchanged.
     */
    public int isExists(int itemid) {
        for (int i = 0; i < fl.glbObj.o_itemids.size(); i++) {
            int order_itmid = Integer.parseInt(fl.glbObj.o_itemids.get(i).toString());
            System.out.println("order itm id==" + order_itmid);
            if (order_itmid == itemid) {
                order_index = i;
                return 1;
            }
        }
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Both the search menu and the manage menu are inflated into the same menu.
        getMenuInflater().inflate(R.menu.srchmenu, menu);
        getMenuInflater().inflate(R.menu.manage,menu);
        MenuItem searchMetItem = menu.findItem(R.id.search_action);
        SearchView searchView = (SearchView) searchMetItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("Query submitted");
                first_time = false;
                // An empty submit sets display_all, but the length check below still returns with
                // a toast; reloading after the text is cleared happens in onQueryTextChange.
                if (query.length() == 0) {
                    search_pattern = "";
                    fl.glbObj.display_all = true;
                }
                if (query.length() < 3) {
                    search_pattern = "";
                    Toast.makeText(FoodItemList.this, "Please Enter the item name more than three chars.", Toast.LENGTH_SHORT).show();
                    return false;
                } else if(query.length()>= 3)
                {
                    // Three or more characters switch catitems to the LIKE query.
                    search_pattern = query;
                    fl.glbObj.display_all = false;
                }

                AsyncTaskRunnercatitem runner = new AsyncTaskRunnercatitem();
                runner.execute();

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Until the first submit, clearing the text only resets search_pattern and does
                // not reload.
                if (newText.length() == 0) {
                    search_pattern = "";
                    if (!first_time) { // reload the full list once the query is cleared after a search
                        fl.glbObj.display_all = true;
                        AsyncTaskRunnercatitem runner = new AsyncTaskRunnercatitem();
                        runner.execute();
                    }
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The manage item leads to the order screen; every item still reaches the superclass
        // handler.
        if (id == R.id.man) {
            manage();
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Builds an android.resource URI from the package of anthropic.trueguide.R; the row fallback
     * in AfterDoInBackground writes its package name out instead.
     */
    public String getURLForResource (int resourceId) {
        return Uri.parse("android.resource://"+ anthropic.trueguide.R.class.getPackage().getName()+"/"+resourceId).toString();

    }

    public void manage() {
        // The order screen opens only when LoginActivity.ord_bucket holds at least one order;
        // otherwise a toast is shown.
        if(LoginActivity.ord_bucket.ord.size() > 0 ) {
            fl.set_system_date_and_time();
            Intent intent;
            intent = new Intent(this, place_order.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
        }
        else {
            Toast.makeText(this, "No item selected to order", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so it can be called without an instance. Both order_price and del_chrg_cur must
     * parse as floats, e.g. "200" and "40" give "200(40)=240.0".
     */
    public static void settext(String total_cart,String order_price)
    {
        float total_cur_price = Float.parseFloat(fl.glbObj.del_chrg_cur);
        float total_cart_price = Float.parseFloat(order_price);
        float full_cart_price = total_cur_price + total_cart_price;
        txt.setText(total_cart);
        String item_pice = order_price+"("+fl.glbObj.del_chrg_cur+")"+"="+full_cart_price;
        txt1.setText(item_pice);
    }
    @Override
    public void onBackPressed() {
        // display_all is reset so that Hotel_Name_Menu and a later visit start from the full list;
        // super is not called, so back always goes through this intent.
        fl.glbObj.display_all = true;
        System.out.println("fl.glbObj.srch_flag="+fl.glbObj.srch_flag);
        Intent intent = new Intent(this, Hotel_Name_Menu.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
    }
    /**
     * Loads the item lists off the UI thread and shows a progress dialog while it runs.
     */
    class AsyncTaskRunnercatitem extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {
            String result = catitems();
            System.out.println("check===========" + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed only if it is still showing, before the rows are rebuilt.
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            AfterDoInBackground(result);
        }

        @Override
        protected void onPreExecute() {
            String Msg = "Please wait while we load from network";

            // A busy message from fl.log replaces the default dialog title when one is set.
            if(!fl.log.busyMsg.isEmpty())
                Msg = fl.log.busyMsg;

            progressDialog = ProgressDialog.show(FoodItemList.this, Msg, "loading.. ");
        }
    }

}
