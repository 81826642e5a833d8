/*
 * Shows the packages on offer for the currently selected catalog item and marks how many of each
 * are already in the order. onCreate checks that the shared DeliveryBoyLIB session is present,
 * works out the image folder, sets the row-click handler and then starts AddOrRemovePackages. That
 * task queries titempackagetbl in the background, stores the columns as parallel lists in
 * fl.glbObj, and its onPostExecute turns them into rows for a SimpleAdapter. Tapping a row copies
 * that package's fields into fl.glbObj's "current" fields and opens ItemDetails. All state passes
 * through the static fl and its glbObj, so the lists must be loaded before a click reads them.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import delivery_boy.DeliveryBoyLIB;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddViewItemPackages extends AppCompatActivity {
    /**
     * One map per list row, keyed "flag" and "first" to "fifth" to match the adapter's from array;
     * rows are appended in the same order as fl.glbObj.pkgid_lst.
     */
    List<HashMap<String,String>> aList;
    List data;
    /**
     * Taken from LoginActivity.dreg when the class is initialised; if it is null then, onCreate
     * takes the restart path.
     */
    public static DeliveryBoyLIB fl = LoginActivity.dreg;
    ListView listView;
    /**
     * Size of o_pkgids, set only in the cart-aware branch of onPostExecute.
     */
    public int tot_pkgs;
    /**
     * Number of ordered item ids read in onCreate; 0 selects the plain row layout and a positive
     * count selects the layout that adds an "IN CART" quantity.
     */
    public int total_placed_items;
    /**
     * Written by isExists with the index of the match in o_pkgids; it stays -1 until a match is
     * found.
     */
    int order_index;
    /**
     * Folder of cached item images; it is an empty File until onCreate sets it.
     */
    public File path;
    /**
     * Class name written to glbObj.screen so the library call knows which screen made the query.
     */
    String screen_id = this.getClass().getName();

    public AddViewItemPackages() {
        this.aList=  new ArrayList<HashMap<String,String>>();
        this.data = new ArrayList();
        this.total_placed_items=0;
        this.order_index=-1;
        this.path= new File("");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_view_item_packages);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView=(ListView)findViewById(R.id.packages);
        System.err.println("Activity="+getPackageName());
        // All three session objects are read later, so if any is missing the app restarts from the
        // splash screen instead.
        if (fl !=null && fl.glbObj !=null && fl.log !=null) {
            total_placed_items= fl.glbObj.o_itemids.size();
            System.out.println(" in packge activitu fl.glbObj.o_pkgids========" + fl.glbObj.o_pkgids);
            // For vertype 2 and category 5 this gives /TrueGuide/.Dcity/2/5 under external
            // storage, and each item's image is looked for at <path>/<itemid>/img.anth.
            String cat = "/TrueGuide/.Dcity/" + fl.glbObj.vertype+"/"+fl.glbObj.selected_categoryid;

            path = new File(Environment.getExternalStorageDirectory(), cat);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

                    // The position indexes the package lists directly because rows are added in
                    // pkgid_lst order; the description is stored in cat_itemrating_lst_cur.
                    fl.glbObj.cat_itemcost_lst_cur = fl.glbObj.pkg_itmcost_lst.get(position).toString();
                    fl.glbObj.cat_itemrating_lst_cur = fl.glbObj.pkg_desc_lst.get(position).toString();
                    fl.glbObj.cate_pkgid_lst_cur = fl.glbObj.pkgid_lst.get(position).toString();

                    List pkgitmid = fl.glbObj.o_pkgids_bind_itmid;

                    // Order entries are keyed "pkgid-itemid", so package 7 of item 12 is looked up
                    // as "7-12".
                    int idx = pkgitmid.indexOf(fl.glbObj.cate_pkgid_lst_cur + "-" + fl.glbObj.cat_itemid_lst_cur);
                    // If the package is not in the order, position becomes -1 and the quantity,
                    // status and total show "-".
                    if (idx == -1) {
                        fl.glbObj.position = -1;
                        fl.glbObj.o_quantitity_cur = "-";
                        fl.glbObj.item_stat = "-";
                        fl.glbObj.o_itotcost_cur = "-";
                    } else {
                        // The same index is used for o_itotcost and o_quantitity, so those lists
                        // must stay parallel to o_pkgids_bind_itmid.
                        fl.glbObj.position = idx;
                        fl.glbObj.o_itotcost_cur = fl.glbObj.o_itotcost.get(idx).toString();
                        fl.glbObj.o_quantitity_cur = fl.glbObj.o_quantitity.get(idx).toString();
                        fl.glbObj.item_stat = "Added";
                    }

                    Intent in = new Intent(AddViewItemPackages.this, ItemDetails.class);
                    // Clearing the task means this screen is not left on the back stack under
                    // ItemDetails.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                }
            });

            // Loading starts only after the click listener is set, and only on the path where the
            // session is present.
            new AddOrRemovePackages().execute();
        }else {
            // Restart path: an alarm starts splash_screen 10 ms from now, and then the activity
            // finishes and the process exits so the alarm relaunches the app.
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent intent = new Intent(this, splash_screen.class);
            PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            AlarmManager manager = (AlarmManager)getSystemService(ALARM_SERVICE);
            manager.set(AlarmManager.RTC, System.currentTimeMillis()+10, pintent);
            this.finish();
            System.exit(0);
        }
    }
    /**
     * Scans o_pkgids in order, parsing each entry as an int. On the first match it stores the
     * index in order_index and returns 1; otherwise it returns 0 and leaves order_index unchanged.
     * For example, with o_pkgids ["4","9"] and itemid 9 it sets order_index to 1 and returns 1. A
     * non-numeric entry throws NumberFormatException.
     */
    public int isExists(int itemid) {

        for (int i=0;i< fl.glbObj.o_pkgids.size();i++) {
            int orderid= Integer.parseInt(fl.glbObj.o_pkgids.get(i).toString());
            System.out.println("order itm id=="+orderid);
            if (orderid == itemid) {
                order_index=i;
                return 1;
            }
        }
        return 0;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.manage, menu);
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId()== R.id.man) {
            manage();
        }

        return super.onOptionsItemSelected(menuItem);
    }
    public void manage(){
        // Checkout opens only when the shared order bucket holds at least one entry; the system
        // date and time are set first for place_order to use.
        if (LoginActivity.ord_bucket.ord.size()>0) {

            fl.set_system_date_and_time();
            Intent intent = new Intent(AddViewItemPackages.this, place_order.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else{
            Toast.makeText(this, "No item selected to order", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, FoodItemList is started in a cleared task, so going
        // back always lands there.
        super.onBackPressed();
        Intent intent = new Intent(AddViewItemPackages.this, FoodItemList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * Runs the package query off the UI thread and builds the list rows on it; the progress dialog
     * opened in onPreExecute is closed in onPostExecute.
     */
    class AddOrRemovePackages extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

                // The hid-itemid pair, for example "3-12", is sent as glbObj.uid together with
                // screen and the query text that get_generic_ex reads. The query asks only for
                // rows with status '1' for the selected hid and parent item.
                String cur_rec=fl.glbObj.selected_hid+"-"+fl.glbObj.cat_itemid_lst_cur;
                fl.glbObj.screen = screen_id;
                fl.glbObj.uid = cur_rec;
                fl.glbObj.tlvStr2 = "select itemcost,descrption,status,pkgid from trueguide.titempackagetbl " +
                        "where hid='"+fl.glbObj.selected_hid+"' and pitemid='"+fl.glbObj.cat_itemid_lst_cur+"' and status='1'";

                fl.get_generic_ex("");

                // Error code 2 is treated as "no packages": the package lists are nulled so later
                // code sees none. Any other non-zero code is reported as an error.
                if (fl.log.error_code == 2) {
                    fl.glbObj.pkg_itmcost_lst = null;
                    fl.glbObj.pkg_desc_lst = null;
                    fl.glbObj.pkg_stat_lst = null;
                    fl.glbObj.pkgid_lst = null;
                    return "NODATA";
                }else if (fl.log.error_code != 0) {
                    return "Error";
                }else {
                    fl.glbObj.screen = screen_id;
                    fl.glbObj.uid = cur_rec;
                    // get_list indexes follow the select order: 1 itemcost, 2 descrption, 3
                    // status, 4 pkgid. cat_itemcost_lst_all and pkg_itmcost_lst are set to the
                    // same list, and screen and uid are cleared once the lists have been read.
                    fl.glbObj.cat_itemcost_lst_all = fl.glbObj.pkg_itmcost_lst=fl.get_list("1");
                    fl.glbObj.pkg_desc_lst=fl.get_list("2");
                    fl.glbObj.pkg_stat_lst=fl.get_list("3");
                    fl.glbObj.pkgid_lst=fl.get_list("4");
                    fl.glbObj.screen = "";
                    fl.glbObj.uid = "";
                    return "Success";
                }
            }



        @Override
        protected void onPostExecute(String result)
        {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // If the session was lost while loading, the user is sent back to the splash screen
            // instead of being shown rows.
            if (fl !=null && fl.glbObj !=null) {
                if (result.equalsIgnoreCase("Error")) {
                    Toast.makeText(fl, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                if (result.equalsIgnoreCase("NODATA")) {
                    Toast.makeText(fl, "No Existing Packages For the item Found", Toast.LENGTH_SHORT).show();


                }
                if (result.equalsIgnoreCase("Success")) {

                    // With nothing in the order, each package gets a row whose "fifth" text is
                    // empty.
                    if (total_placed_items == 0) {
                        System.out.println("in here========================");
                        // pkgid_lst is checked for null on every pass, so a null list just
                        // produces no rows.
                        for (int i = 0; fl.glbObj.pkgid_lst != null && i < fl.glbObj.pkgid_lst.size(); i++) {
                            String stat = fl.glbObj.pkg_stat_lst.get(i).toString();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("first", "PACKAGE NO:" + (i + 1));
                            map.put("second", "PACKAGE: " + fl.glbObj.pkg_desc_lst.get(i).toString());
                            // A status other than "1" or "0" leaves "third" unset, and
                            // SimpleAdapter shows that field as empty text; since the query asks
                            // only for status '1', rows normally read AVAILABLE.
                            if (stat.equals("1")) {
                                map.put("third", "STATUS:AVAILABLE");
                            }
                            if (stat.equals("0")) {
                                map.put("third", "STATUS: UNAVAILABLE");
                            }
                            map.put("fourth", "COST:" + fl.glbObj.pkg_itmcost_lst.get(i).toString());
                            map.put("fifth", "");
                            // Every package row uses the parent item's image; if the file is
                            // missing, an android.resource URI for the imgnotavlbl drawable is
                            // used instead.
                            String img = path + "/" + fl.glbObj.cat_itemid_lst_cur + "/img.anth";
                            File file = new File(img);
                            if (file.exists()) {

                                map.put("flag", path + "/" + fl.glbObj.cat_itemid_lst_cur + "/img.anth");
                            } else {
                                map.put("flag", Uri.parse("android.resource://anthropic.trueguide.smartcity.deliveryboy/" + R.drawable.imgnotavlbl).toString());
                            }
                            aList.add(map);
                        }
                    } else if (total_placed_items > 0) {
                        tot_pkgs = fl.glbObj.o_pkgids.size();
                        for (int i = 0; fl.glbObj.pkgid_lst != null && i < fl.glbObj.pkgid_lst.size(); i++) {

                            // Package ids are compared as ints against the ordered ids through
                            // isExists, which also sets order_index for the quantity lookup.
                            int catitmid = Integer.parseInt(fl.glbObj.pkgid_lst.get(i).toString());

                            String stat = fl.glbObj.pkg_stat_lst.get(i).toString();

                            int Skip = isExists(catitmid);

                            System.out.println("Skip=" + Skip + "--- catitmid=" + catitmid);


                            if (Skip == 1) {
                                // The quantity is read at the index found in o_pkgids, so
                                // o_quantitity must stay parallel to o_pkgids.
                                String qty = fl.glbObj.o_quantitity.get(order_index).toString();

                                if (tot_pkgs < order_index || order_index < 0) {
                                    System.out.println("Buggy Code something is not right total orders cant be more than order_index");
                                    return;
                                } else {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("first", "PACKAGE NO:" + (i + 1));
                                    map.put("second", "PACKAGE:" + fl.glbObj.pkg_desc_lst.get(i).toString());
                                    if (stat.equals("1")) {
                                        map.put("third", "STATUS:AVAILABLE");
                                    }
                                    if (stat.equals("0")) {
                                        map.put("third", "STATUS:UNAVAILABLE");
                                    }

                                    map.put("fourth", "COST:" + fl.glbObj.pkg_itmcost_lst.get(i).toString());
                                    // A package in the order with quantity "2" shows "IN CART:2".
                                    map.put("fifth", "IN CART:" + qty);
                                    String img = path + "/" + fl.glbObj.cat_itemid_lst_cur + "/img.anth";
                                    File file = new File(img);
                                    if (file.exists()) {
                                        map.put("flag", path + "/" + fl.glbObj.cat_itemid_lst_cur + "/img.anth");
                                    } else {
                                        map.put("flag", Uri.parse("android.resource://anthropic.trueguide.smartcity.deliveryboy/" + R.drawable.imgnotavlbl).toString());

                                    }
                                    aList.add(map);
                                }
                            } else if (Skip == 0) {

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("first", "PACKAGE NO:" + (i + 1));
                                map.put("second", "PACKAGE : " + fl.glbObj.pkg_desc_lst.get(i).toString());
                                if (stat.equals("1")) {
                                    map.put("third", "STATUS:AVAILABLE");
                                }
                                if (stat.equals("0")) {
                                    map.put("third", "STATUS:UNAVAILABLE");
                                }
                                map.put("fourth", "COST:" + fl.glbObj.pkg_itmcost_lst.get(i).toString());
                                map.put("fifth", "");
                                String img = path + "/" + fl.glbObj.cat_itemid_lst_cur + "/img.anth";
                                File file = new File(img);
                                if (file.exists()) {
                                    map.put("flag", path + "/" + fl.glbObj.cat_itemid_lst_cur + "/img.anth");
                                } else {
                                    map.put("flag", Uri.parse("android.resource://anthropic.trueguide.smartcity.deliveryboy/" + R.drawable.imgnotavlbl).toString());
                                }
                                aList.add(map);
                            }
                        }
                    }
                    System.out.println("aList=====" + aList.size() + "======== aList===" + aList);

                    // The "flag" value is a file path or a URI string; SimpleAdapter shows a
                    // non-numeric string in an ImageView by parsing it as a URI.
                    String[] from = {"flag", "first", "second", "third", "fourth", "fifth"};


                    // Ids of views in pkg_lstitems
                    int[] to = {R.id.imageView, R.id.o1, R.id.t2, R.id.th3, R.id.f4, R.id.fv5};

                    // Instantiating an adapter to store each items
                    // R.layout.pkg_lstitems defines the layout of each item
                    SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.pkg_lstitems, from, to);

                    // Setting the adapter to the listView
                    listView.setAdapter(adapter);

                }
            }else {
                Intent intent = new Intent(AddViewItemPackages.this, splash_screen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            String str = "Please wait while we load from network";
            // A non-empty busy message from the library replaces the default dialog title.
            if (!fl.log.busyMsg.isEmpty()) {
                str = fl.log.busyMsg;
            }
            this.progressDialog = ProgressDialog.show(AddViewItemPackages.this, str, "loading.. ");
        }
    }

}
