/*
 * Shows the orders dated glbObj.today_date_cur for the logged-in user as a list. Tapping a row
 * copies that order's fields into shared global state and opens the order-details screen. onCreate
 * wires the tap handler, then starts a background load if the shared DeliveryBoyLIB session looks
 * usable; otherwise it schedules a relaunch of the splash screen and kills the process. The
 * background task picks one of two SQL queries by glbObj.lvl and runs it through dreg. It copies
 * each result column into a parallel list on glbObj, and on the UI thread turns each row into a
 * six-field map for a SimpleAdapter.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import delivery_boy.DeliveryBoyLIB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WelComeTodayWaiterOrderList extends AppCompatActivity {

    ListView listView;
static TextView ordertxt;
    /**
     * Taken from LoginActivity.dreg when the activity is constructed, so every glbObj write here
     * is visible to the other screens sharing that object.
     */
    public DeliveryBoyLIB dreg =LoginActivity.dreg;

    /**
     * One map per order row, appended in onPostExecute; its keys must match the from[] array that
     * binds them to the row layout.
     */
    List<HashMap<String,String>> aList = new ArrayList<>();
    List data = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_come_today_waiter_order_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        listView=(ListView)findViewById(R.id.orderswaiter);
        System.out.println("16. DBG");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes the parallel lists filled in doInBackground; adapter row i was
                // built from index i, so the tapped row and these lists line up. Chained
                // assignments store the same value into two global fields, e.g. selected_fusrid
                // and hmusrid_cur.
                dreg.glbObj.selected_fid=dreg.glbObj.do_fid_lst.get(position).toString();
                dreg.glbObj.hmusrid_cur = dreg.glbObj.selected_fusrid = dreg.glbObj.usrid_lst.get(position).toString();
                dreg.glbObj.sel_doid=dreg.glbObj.selected_doid=dreg.glbObj.doid_lst.get(position).toString();
                dreg.glbObj.selected_docost=dreg.glbObj.fcost_lst_cur=dreg.glbObj.docost_lst.get(position).toString();


                dreg.glbObj.fsts_lst_cur = dreg.glbObj.status_lst.get(position).toString();

                dreg.glbObj.username = dreg.glbObj.fusrname_lst_cur= dreg.glbObj.name_lst.get(position).toString();

                dreg.glbObj.contactno_cur = dreg.glbObj.fmobno_lst_cur= dreg.glbObj.contact_lst.get(position).toString();

                dreg.glbObj.fstreet_lst_cur= dreg.glbObj.dstreet_lst.get(position).toString();

                dreg.glbObj.flmarkk_lst_cur= dreg.glbObj.dlandmark_lst.get(position).toString();

                dreg.glbObj.farea1_lst_cur= dreg.glbObj.darea_lst.get(position).toString();

                dreg.glbObj.cityname = dreg.glbObj.do_city_lst_cur= dreg.glbObj.do_city_lst.get(position).toString();
                dreg.glbObj.do_lat_lst_cur= dreg.glbObj.do_lat_lst.get(position).toString();
                dreg.glbObj.do_lg_lst_cur= dreg.glbObj.do_lg_lst.get(position).toString();
                dreg.glbObj.assigned_cheff= dreg.glbObj.ado_cheff_lst.get(position).toString();
                dreg.glbObj.assigned_dboy= dreg.glbObj.ado_db_lst.get(position).toString();
                dreg.glbObj.del_charge = dreg.glbObj.do_del_charge_lst.get(position).toString();
                System.out.println("dreg.glbObj.selected_fid-----------------------------"+dreg.glbObj.selected_fid);



                dreg.glbObj.feature = "WelComeOrderListwaiter";
                Intent it;
                if(dreg.glbObj.lvl == 1) it= new Intent(WelComeTodayWaiterOrderList.this,Foody_Order_Details.class);
                else it= new Intent(WelComeTodayWaiterOrderList.this,Foody_Order_Details.class);

                // NEW_TASK with CLEAR_TASK makes the details screen the root of a fresh task, so
                // this list is destroyed and Back from details does not return here.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);


            }
        });
        System.out.println("17. DBG");
        // Level 2 loads without further checks; any other level also needs dreg.log and a
        // non-empty usrid_cur, which the level 1 query embeds and doInBackground reads.
        if (dreg != null && dreg.glbObj != null && dreg.glbObj.lvl == 2) {
            System.out.println("Cheff Fired ... ");
            new AsyncTaskRunner().execute();
        } else if (dreg != null && dreg.log != null && dreg.glbObj != null && dreg.glbObj.usrid_cur != null && !dreg.glbObj.usrid_cur.isEmpty()) {
System.out.println("18. DBG");
           new AsyncTaskRunner().execute();
        }else {

            // Reached when dreg or glbObj is null, or a non-level-2 user has no usrid_cur, so no
            // query can be built.
            System.out.println("DBG BAD GUY ???");

            ServiceTools.isServiceRunning(getApplicationContext());
            Toast.makeText(getApplicationContext(), "Fatal Error Detected Please Close restart App ", Toast.LENGTH_SHORT).show();
            Intent mStartActivity = new Intent(this, splash_screen.class);
            int mPendingIntentId = 0;
            // The alarm fires splash_screen 10 ms from now; because System.exit below ends the
            // process, the app comes back up from the splash screen instead of this list.
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            finish();
            System.exit(2);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.neworders, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Clears the feature tag and opens Hotel_Name_Menu as the root of a new task, replacing
        // this screen.
        if (id == R.id.mannew) {
            dreg.glbObj.feature="";
            Intent sw = new Intent(WelComeTodayWaiterOrderList.this, Hotel_Name_Menu.class);
            sw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(sw);
            System.out.println("In here");
        }


        return super.onOptionsItemSelected(item);
    }
    /**
     * Non-cancelable confirmation: Yes closes every activity in the task and exits the process
     * with status 0, No only dismisses the dialog.
     */
    public void AlertBoxOpen()

    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Message");


        // set dialog message
        alertDialogBuilder
                .setMessage("Do You Really Want To Exit???")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog,int id) {



                        // finishAffinity exists only from API 16, hence the version guard; on
                        // older devices only System.exit runs.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)finishAffinity();

                        System.exit(0);

                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();



    }
    @Override
    public void onBackPressed() {




        // Back never simply finishes this screen; it always asks for exit confirmation first.
        AlertBoxOpen();













    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground runs the query off it
     * and fills glbObj's lists, and onPostExecute dismisses the dialog and builds the list rows
     * from those lists.
     */
    class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            // Runs before the query text is built, since both queries filter on
            // glbObj.today_date_cur.
            dreg.set_system_date_and_time();


            if(dreg.glbObj.lvl == 1) {

                // Level 1 selects orders at selected_hid with status 7 whose items carry the
                // current user as waiterusrid. The per-order cost is sum(quantity*itemcost) and
                // the item total is sum(quantity); for items 2×50 and 1×30 that gives 130 and 3.
                // Column 19 is the literal '-1' instead of a vehicle type.
                dreg.glbObj.tlvStr2 = "select tdotbl.doid,tdotbl.hid,fid,sum(tdoitemtbl.quantity*tdoitemtbl.itemcost),dodate,tdotbl.status,tdotbl.usrid,name,contact,dstreet," +
                        "dlandmark,darea,dhno,dcity,lat,long,fchef,fdboy,'-1',hotelname,delchrg,sum(tdoitemtbl.quantity) " +
                        "from trueguide.tdotbl,trueguide.tdoitemtbl"+
                        " where  dodate='" + dreg.glbObj.today_date_cur + "'  and tdotbl.hid='" + dreg.glbObj.selected_hid + "' and   status='7'  and " +
                        "tdoitemtbl.waiterusrid='" + dreg.glbObj.usrid_cur + "'" +
                        " and "+
                " tdoitemtbl.doid=tdotbl.doid " +
                "group by tdotbl.doid,tdotbl.hid,fid,dodate,tdotbl.status,tdotbl.usrid,name,contact,dstreet," +
                "dlandmark,darea,dhno,dcity,lat,long,fchef,fdboy,hotelname,delchrg";

            }
            else {

                // Other levels select orders tied to the current user through tdboytbl rows with
                // status 1, and column 19 is that row's vtype.
                dreg.glbObj.tlvStr2 = "select tdotbl.doid,tdotbl.hid,fid,sum(tdoitemtbl.quantity*tdoitemtbl.itemcost),dodate,tdotbl.status,tdotbl.usrid,name,contact,dstreet," +
                        "dlandmark,darea,dhno,dcity,lat,long,fchef,fdboy,tdboytbl.vtype,hotelname,delchrg,sum(tdoitemtbl.quantity) " +
                        "from trueguide.tdotbl,trueguide.tdboytbl,trueguide.tdoitemtbl"+
                        " where  dodate='" + dreg.glbObj.today_date_cur+ "'  and dbusrid='" + dreg.glbObj.usrid_cur + "'" +
                        " and tdboytbl.status='1' and tdboytbl.usrid=dbusrid and tdboytbl.dbid=tdotbl.dbid and tdoitemtbl.doid=tdotbl.doid " +
                        "group by tdotbl.doid,tdotbl.hid,fid,dodate,tdotbl.status,tdotbl.usrid,name,contact,dstreet," +
                        "dlandmark,darea,dhno,dcity,lat,long,fchef,fdboy,tdboytbl.vtype,hotelname,delchrg";

            }

            // The query is handed over in glbObj.tlvStr2 and results come back in genMap; a
            // nonzero log.error_code ends the task with NODATA and leaves the lists unchanged.
            dreg.get_generic_ex("");
            if (dreg.log.error_code != 0)
            {


                return "NODATA";



            }

            // genMap keys "1" to "22" are the 1-based positions of the select columns, so
            // reordering or adding columns in either query requires renumbering these. Each list
            // holds one entry per order row, in the same row order.
            dreg.glbObj.doid_lst = dreg.glbObj.genMap.get("1");
            dreg.glbObj.do_hid_lst = dreg.glbObj.genMap.get("2");
            dreg.glbObj.do_fid_lst = dreg.glbObj.genMap.get("3");
            dreg.glbObj.docost_lst = dreg.glbObj.genMap.get("4");
            dreg.glbObj.dodate_lst = dreg.glbObj.genMap.get("5");
            dreg.glbObj.status_lst = dreg.glbObj.genMap.get("6");
            dreg.glbObj.usrid_lst = dreg.glbObj.genMap.get("7");
            dreg.glbObj.name_lst = dreg.glbObj.genMap.get("8");
            dreg.glbObj.contact_lst = dreg.glbObj.genMap.get("9");
            dreg.glbObj.dstreet_lst = dreg.glbObj.genMap.get("10");
            dreg.glbObj.dlandmark_lst = dreg.glbObj.genMap.get("11");
            dreg.glbObj.darea_lst = dreg.glbObj.genMap.get("12");
            dreg.glbObj.dhno_lst = dreg.glbObj.genMap.get("13");
            dreg.glbObj.do_city_lst = dreg.glbObj.genMap.get("14");
            dreg.glbObj.do_lat_lst = dreg.glbObj.genMap.get("15");
            dreg.glbObj.do_lg_lst = dreg.glbObj.genMap.get("16");
            dreg.glbObj.ado_cheff_lst = dreg.glbObj.genMap.get("17");
            dreg.glbObj.ado_db_lst = dreg.glbObj.genMap.get("18");
            dreg.glbObj.do_vtype_lst = dreg.glbObj.genMap.get("19");
            dreg.glbObj.do_hname_lst = dreg.glbObj.genMap.get("20");
            dreg.glbObj.do_del_charge_lst = dreg.glbObj.genMap.get("21");
            dreg.glbObj.do_total_order_items_lst= dreg.glbObj.genMap.get("22");
            return "AssignDeliveryorder";

        }


        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation
            if(progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
            System.out.println("check return--"+result);


            // With NODATA only a toast is shown and the list stays as it was.
            if(result.equalsIgnoreCase("NODATA")) {

                Toast.makeText(dreg, "No orders for Today", Toast.LENGTH_SHORT).show();


            }

            else {


                int i1;
                for (int i = 0; i < dreg.glbObj.doid_lst.size(); i++) {

                    // Status text is chosen by exact code match; a code outside -1 to 9 leaves the
                    // label empty, and a non-numeric value makes parseInt throw.
                    i1 = Integer.parseInt(dreg.glbObj.status_lst.get(i).toString());


                    String stts = "";
                    if (i1 == 0) stts = "Pending";
                    if (i1 == 1) stts = "Assigned";
                    if (i1 == 2) stts = "on the way";
                    if (i1 == 3) stts = "delivered";
                    if (i1 == 4) stts = "delivery confirmed";


                    if (i1 == 5) stts = "Order Received by Waiter ";
                    if (i1 == 6) stts = "Order Picked by Cheff ";
                    if (i1 == 7) stts = "Cheff Prepared";
                    if (i1 == 8) stts = "Plate Served";
                    if (i1 == 9) stts = "Customer Placed Order ";
                    if (i1 == -1) stts = "Rejected";

                    String tms = "";

                    int i2 = 0;
                    // Type code picks the shop prefix shown before the name; the level 1 query's
                    // '-1' matches no case, so the prefix is empty.
                    i2 = Integer.parseInt(dreg.glbObj.do_vtype_lst.get(i).toString());
                    if (i2 == 1) tms = "HOTEL:";
                    if (i2 == 2) tms = "GROCERY SHOP:";

                    if (i2 == 3) tms = "VEGETABLES SHOP:";
                    if (i2 == 4) tms = "FRUIT SHOP:";
                    if (i2 == 5) tms = "MEAT SHOP:";
                    if (i2 == 6) tms = "MESS:";
                    if (i2 == 7) tms = "BAKERY";
                    if (i2 == 8) tms = "DAIRY";

                    String hh=dreg.glbObj.do_hname_lst.get(i).toString();
                    String oo=dreg.glbObj.docost_lst.get(i).toString();
                String delc= dreg.glbObj.do_del_charge_lst.get(i).toString();
                String totalitems=dreg.glbObj.do_total_order_items_lst.get(i).toString();
                String as=dreg.glbObj.darea_lst.get(i).toString();

                    // Order cost and delivery charge are added as floats, so cost "130" with
                    // charge "20" is shown as "COST:130+(20)=150.0".
                    float z=Float.parseFloat(oo)+Float.parseFloat(delc);



                    HashMap<String,String> hm = new HashMap<String,String>();
                    // Display number is 1-based; the first row is shown as ORDER:1.
                    int k=i+1;
                    hm.put("first", "ORDER:"+k);

                    hm.put("second", tms+hh);

                    hm.put("third", "COST:"+oo+"+"+"("+delc+")"+"="+z);

                    hm.put("fourth", "STATUS:"+stts);
                    hm.put("fifth","AREA:"+as);
                    hm.put("sixth","TOTAL ITEMS:"+totalitems);

                    aList.add(hm);




                }


                // Keys and view ids pair by position: "first" fills R.id.first, and so on through
                // "sixth", in layout listitem2.
                String[] from = {"first","second","third","fourth","fifth","sixth"};
                int[] to = {R.id.first,R.id.second,R.id.third,R.id.fourth,R.id.fifth,R.id.sixth};
                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.listitem2, from, to);
                listView.setAdapter(adapter);

            }

        }

        @Override
        protected void onPreExecute() {
            String msg = "";
            // A non-empty busyMsg from dreg.log becomes the dialog title; otherwise a default
            // network-loading message is used.
            if (!dreg.log.busyMsg.isEmpty()) msg = dreg.log.busyMsg;
            else msg = "Please wait while we load from network";
            progressDialog = ProgressDialog.show(WelComeTodayWaiterOrderList.this, msg, "loading.. ");
        }


    }
}
