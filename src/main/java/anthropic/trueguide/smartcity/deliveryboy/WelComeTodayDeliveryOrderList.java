/*
 * Shows today's delivery orders for the user in fl.glbObj.selected_fusrid and opens the details
 * screen for a tapped order. onCreate checks the shared session in LoginActivity.dreg. If the
 * session is present and a city is set, it starts a background task that queries today's orders
 * into parallel lists on fl.glbObj. onPostExecute turns those lists into rows for a SimpleAdapter.
 * A row tap copies the matching list entries into the shared *_cur and selected fields before
 * starting Foody_Order_Details. Those fields are the only channel between the two screens.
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

import delivery_boy.DeliveryBoyGLB;
import delivery_boy.DeliveryBoyLIB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WelComeTodayDeliveryOrderList extends AppCompatActivity {


    /**
     * Read once, when the activity object is built. A null value, or a null glbObj, means there is
     * no login session, and onCreate restarts the app in that case.
     */
    public DeliveryBoyLIB fl = LoginActivity.dreg;
    ListView listView;
    /**
     * One map per order row, keyed first to fifth. onPostExecute appends to it and never clears
     * it, and its order follows doid_lst, so a tapped position indexes the glbObj lists directly.
     */
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

    List data = new ArrayList();
    static TextView ordertxt;

    String screen_id = getClass().getName();


    /**
     * Validates the session before any list or query work. A missing session or an empty
     * selected_fusrid takes the restart path. The order query is skipped when cityid is unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_come_today_delivery_order_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        System.out.println("fl========+++="+fl);

        listView = (ListView) findViewById(R.id.orders);
        System.out.println("8. DBGG fl="+fl);
        // Restart path: an RTC alarm fires the splash screen 100 ms later, and the process is then
        // killed with System.exit. The alarm is held by the system, so the splash screen still
        // opens after the process is gone.
        if (fl==null || fl.glbObj==null)
        {
            // No session: schedule a restart through the splash screen and exit
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent connectivityIntent = new Intent(WelComeTodayDeliveryOrderList.this, splash_screen.class);
            PendingIntent pendingConnectivityIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, connectivityIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingConnectivityIntent);
            finish();
            System.exit(0);


        }
        else
        {

            System.out.println("9. DBGG fl="+fl);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0,
                                        View arg1, int index, long arg3) {
                    if (fl==null || fl.glbObj==null)
                    {
                        Intent in=new Intent(WelComeTodayDeliveryOrderList.this,splash_screen.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                    }
                    else
                    {


                        {



                            fl.glbObj.selected_fid = fl.glbObj.selected_fid;
                            fl.glbObj.selected_fusrid = fl.glbObj.selected_fusrid;
                            fl.glbObj.sel_doid = fl.glbObj.selected_doid = fl.glbObj.doid_lst.get(index).toString();
                            fl.glbObj.selected_docost = fl.glbObj.fcost_lst_cur = fl.glbObj.docost_lst.get(index).toString();

                            fl.glbObj.fsts_lst_cur = fl.glbObj.status_lst.get(index).toString();

                            fl.glbObj.fusrname_lst_cur = fl.glbObj.username;
                            fl.glbObj.fmobno_lst_cur = fl.glbObj.contactno_cur;
                            fl.glbObj.fstreet_lst_cur = fl.glbObj.street;
                            fl.glbObj.flmarkk_lst_cur = fl.glbObj.landmark;
                            fl.glbObj.farea1_lst_cur = fl.glbObj.area;
                            fl.glbObj.do_city_lst_cur= DeliveryBoyGLB.cityname;

                            fl.glbObj.do_lat_lst_cur=fl.glbObj.do_lat_lst.get(index).toString();
                            fl.glbObj.do_lg_lst_cur=fl.glbObj.do_lg_lst.get(index).toString();

                            fl.glbObj.assigned_cheff=fl.glbObj.ado_cheff_lst.get(index).toString();
                            fl.glbObj. assigned_dboy=fl.glbObj.ado_db_lst.get(index).toString();
                            DeliveryBoyGLB.do_hname_cur=fl.glbObj.do_hotel_names_lst.get(index).toString();





                            System.out.println("fl.glbObj.selected_fid-----------------------------"+fl.glbObj.selected_fid);

                            Intent i = new Intent(WelComeTodayDeliveryOrderList.this, Foody_Order_Details.class);


                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);


                        }






                    }
                }
            });


            // Uses the tapped position as an index into every per-order list filled by the task.
            // The position matches because each row was built from the same index.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0,
                                        View arg1, int index, long arg3) {


                    {

                        // sel_doid and selected_doid both receive the order id. Likewise
                        // selected_docost and fcost_lst_cur both receive the item total.
                        fl.glbObj.sel_doid = fl.glbObj.selected_doid = fl.glbObj.doid_lst.get(index).toString();
                        fl.glbObj.selected_docost = fl.glbObj.fcost_lst_cur = fl.glbObj.docost_lst.get(index).toString();

                        fl.glbObj.fsts_lst_cur = fl.glbObj.status_lst.get(index).toString();


                        // The contact and address fields come from the user-level fields on
                        // glbObj, not from the order lists, so every order shows the same customer
                        // data.
                        fl.glbObj.fusrname_lst_cur = fl.glbObj.username;
                        fl.glbObj.fmobno_lst_cur = fl.glbObj.contactno_cur;
                        fl.glbObj.fstreet_lst_cur = fl.glbObj.street;
                        fl.glbObj.flmarkk_lst_cur = fl.glbObj.landmark;
                        fl.glbObj.farea1_lst_cur = fl.glbObj.area;
                        fl.glbObj.do_city_lst_cur= DeliveryBoyGLB.cityname;

                        fl.glbObj.do_lat_lst_cur=fl.glbObj.do_lat_lst.get(index).toString();
                        fl.glbObj.do_lg_lst_cur=fl.glbObj.do_lg_lst.get(index).toString();

                        fl.glbObj.assigned_cheff=fl.glbObj.ado_cheff_lst.get(index).toString();
                        fl.glbObj. assigned_dboy=fl.glbObj.ado_db_lst.get(index).toString();
                        DeliveryBoyGLB.do_hname_cur=fl.glbObj.do_hotel_names_lst.get(index).toString();



                        // The delivery charge is copied only in this listener, so the details
                        // screen gets both cost parts. For example, index 0 with docost "120.0"
                        // and delcharge "20" gives del_charge "20".
                        fl.glbObj.del_charge = fl.glbObj.do_del_charge_lst.get(index).toString();



                        System.out.println("hm.glbObj.selected_fid-----------------------------"+fl.glbObj.selected_fid);
                        // Stores this screen's tag in the shared feature field before the details
                        // screen is opened.
                        fl.glbObj.feature= "WelComeOrderList";

                        Intent i = new Intent(WelComeTodayDeliveryOrderList.this, Foody_Order_Details.class);


                        // NEW_TASK combined with CLEAR_TASK removes this list from the back stack,
                        // so leaving the details screen does not return here.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);

                    }
                }
            });


            System.out.println("10. DBGG fl="+fl);

            if (fl==null || fl.glbObj==null)
            {
                ServiceTools.isServiceRunning(getApplicationContext());
                Intent connectivityIntent = new Intent(WelComeTodayDeliveryOrderList.this, splash_screen.class);
                PendingIntent pendingConnectivityIntent = PendingIntent.getActivity(
                        getApplicationContext(), 0, connectivityIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, pendingConnectivityIntent);
                finish();
                System.exit(0);


            }
            else
            {

                // An empty user id leaves the query nothing to filter on, so the same
                // alarm-and-exit restart runs.
                if (fl.glbObj.selected_fusrid.isEmpty())
                {
                    ServiceTools.isServiceRunning(getApplicationContext());
                    Intent connectivityIntent = new Intent(WelComeTodayDeliveryOrderList.this, splash_screen.class);
                    PendingIntent pendingConnectivityIntent = PendingIntent.getActivity(
                            getApplicationContext(), 0, connectivityIntent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, pendingConnectivityIntent);
                    finish();
                    System.exit(0);



                }
                else
                {


                    System.out.println("12. DBGG fl="+fl);
                    // A city id of "-1", "None" or "null" (any case), or an empty one, counts as
                    // unset. In that case no task runs and the list stays empty.
                    if (fl.glbObj.cityid.equalsIgnoreCase("-1") || fl.glbObj.cityid.equalsIgnoreCase("None") || fl.glbObj.cityid.equalsIgnoreCase("null") || fl.glbObj.cityid.equalsIgnoreCase("-1") || fl.glbObj.cityid.length() == 0) {
                        // No valid city selected: nothing to load
                    } else {

                        {

                            new AsyncTaskRunnertodaydeliveryordr().execute();
                        }
                    }

                }


            }


        }






    }









    /**
     * Loads today's orders off the main thread and fills the shared lists. onPreExecute shows a
     * dialog, doInBackground runs the query, and onPostExecute dismisses the dialog and builds the
     * rows. The return value, NODATA, ERROR or any other string, picks the branch in
     * onPostExecute.
     */
    class AsyncTaskRunnertodaydeliveryordr extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {


            fl.glbObj.screen= "";
            fl.glbObj.uid = "";


            // The query below is built after this call and filters on DeliveryBoyGLB.sysDate.
            fl.set_system_date_and_time();

            {
                // Returns one row per order (doid) for the selected user on today's date, joined
                // to tfoodytbl rows with status '1'. Column 3 is the sum of quantity times
                // itemcost over the order's items, and column 12 is the sum of the quantities.
                fl.glbObj.tlvStr2="select tdotbl.doid,tdotbl.status,sum(tdoitemtbl.quantity*tdoitemtbl.itemcost),hotelname,hid,lat,long,fchef,fdboy,tfoodytbl.vtype,delchrg,sum(tdoitemtbl.quantity) from trueguide.tdotbl,trueguide.tfoodytbl,trueguide.tdoitemtbl  where  dodate='"+DeliveryBoyGLB.sysDate+"'  and tdotbl.usrid='"+fl.glbObj.selected_fusrid+"' and tfoodytbl.status='1' and tfoodytbl.usrid=tdotbl.usrid and tfoodytbl.fid=tdotbl.fid and tdoitemtbl.doid=tdotbl.doid group by tdotbl.doid,tdotbl.status,hotelname,hid,lat,long,fchef,fdboy,tfoodytbl.vtype,delchrg";
            }

            // After this call, the outcome is read from fl.log.error_code and the columns from
            // fl.glbObj.genMap.
            fl.get_generic_ex("");

            // Error code 2 is treated as an empty result. Any other nonzero code is a failure and
            // is reported by a toast.
            if(fl.log.error_code==2)
                return "NODATA";


            if(fl.log.error_code!=0)
                return "ERROR";


            // Key "n" of genMap is read as the nth column of the select. For example, "1" is doid
            // and "11" is delchrg. Reordering the select columns requires changing these keys to
            // match.
            fl.glbObj.doid_lst=  (fl.glbObj.genMap.get("1"));


            fl.glbObj.status_lst=  (fl.glbObj.genMap.get("2"));

            fl.glbObj.docost_lst=  (fl.glbObj.genMap.get("3"));


            fl.glbObj.do_hotel_names_lst=  (fl.glbObj.genMap.get("4"));
            fl.glbObj.do_hid_lst=  (fl.glbObj.genMap.get("5"));
            fl.glbObj.do_lat_lst=  (fl.glbObj.genMap.get("6"));
            fl.glbObj.do_lg_lst=  (fl.glbObj.genMap.get("7"));
            fl.glbObj.ado_cheff_lst=  (fl.glbObj.genMap.get("8"));
            fl.glbObj.ado_db_lst=  (fl.glbObj.genMap.get("9"));
            fl.glbObj.do_vtype_lst=  (fl.glbObj.genMap.get("10"));
            fl.glbObj.do_del_charge_lst=  (fl.glbObj.genMap.get("11"));
            fl.glbObj.do_total_order_items_lst=  (fl.glbObj.genMap.get("12"));





            // Any string other than ERROR or NODATA makes onPostExecute build the list.
            return "AssignDeliveryorder";



        }





        @Override
        protected void onPostExecute(final String ret_str) {
            // Dismisses the dialog on every outcome, including NODATA, which returns right after
            // with an empty list.
            if(progressDialog!=null)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            if(ret_str.equalsIgnoreCase("ERROR"))
            {
                int err_code=(fl==null && fl.log==null) ? 0 : fl.log.error_code;
                String err_str="Error Code="+err_code;
                if(err_code==101)
                    err_str ="No Internet ";

                Toast.makeText(fl, err_str, Toast.LENGTH_SHORT).show();

            }

            else if(ret_str.equalsIgnoreCase("NODATA"))
            {
                return;
            }


            else {

                // The session can be gone by the time the task finishes, so it is checked again
                // before the lists are read.
                if(fl==null||fl.glbObj==null)
                {
                    Intent connectivityIntent = new Intent(WelComeTodayDeliveryOrderList.this, splash_screen.class);
                    connectivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(connectivityIntent);



                }

                else {



                    // Builds one row per order, reading index i from each parallel list. All of
                    // those lists must have at least doid_lst.size() entries.
                    for(int i=0;i< fl.glbObj.doid_lst.size();i++)
                    {
                        String vl = "";
                        // A status that is not an integer string throws NumberFormatException
                        // here. An integer outside -1 to 4 leaves the label empty.
                        int stsint= Integer.parseInt( fl.glbObj.status_lst.get(i).toString());

                        if (stsint == 0)
                            vl="Pending";
                        else if (stsint == 1)
                            vl="Assigned";
                        else if (stsint == 2)
                            vl="on the way";
                        else if (stsint == 3)
                            vl="delivered";
                        else if (stsint == 4)
                            vl="delivery confirmed";
                        else  if (stsint == -1)
                            vl="Rejected";


                        String str="";
                        // Maps the shop type code to a prefix for the shop name, so code 2 with
                        // "Ravi" gives "GROCERY SHOP:Ravi". Codes outside 1 to 8 give no prefix.
                        int vtval= Integer.parseInt( fl.glbObj.do_vtype_lst.get(i).toString());
                        if(vtval==1)
                            str="HOTEL:";
                        if(vtval==2)
                            str="GROCERY SHOP:";
                        if(vtval==3)
                            str="VEGETABLES SHOP:";
                        if(vtval==4)
                            str="FRUIT SHOP:";
                        if(vtval==5)
                            str="MEAT SHOP:";
                        if(vtval==6)
                            str="MESS:";
                        if(vtval==7)
                            str="BAKERY";
                        if(vtval==8)
                            str="DAIRY";



                        String hname=fl.glbObj.do_hotel_names_lst.get(i).toString();
                        String dcost=fl.glbObj.docost_lst.get(i).toString();
                        String delcharge=fl.glbObj.do_del_charge_lst.get(i).toString();
                        String do_total_items=fl.glbObj.do_total_order_items_lst.get(i).toString();

                        // The total is built from float values. For example, dcost "120.0" and
                        // delcharge "20" give 140.0, so the row shows "COST:120.0+(20)=140.0".
                        float crgt = Float.parseFloat(dcost)+ Float.parseFloat(delcharge);
                        String charge1=""+crgt;
                        HashMap<String, String> hm = new HashMap<String, String>();
                        // The order number is the position plus one, so it counts rows on this
                        // screen, not order ids.
                        hm.put("first", "ORDER:"+(i+1));
                        hm.put("second",    str + hname);
                        hm.put("third", "COST:" + dcost+"+"+"("+delcharge+")"+"="+charge1);
                        hm.put("fourth", "STATUS:" + vl);
                        hm.put("fifth", "TOTAL ITEMS:" + do_total_items);
                        aList.add(hm);


                    }
                    String[] from = {"first", "second", "third", "fourth","fifth"};

                    // Ids of views in listitem2
                    int[] to = {R.id.first, R.id.second, R.id.third, R.id.fourth, R.id.fifth};

                    // Binds each map key in from to the view id at the same index in to, within
                    // the listitem2 layout.
                    SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.listitem2, from, to);

                    // Setting the adapter to the listView
                    listView.setAdapter(adapter);


                }
            }

        }



        /**
         * Uses fl.log.busyMsg as the dialog title when it is not empty. Otherwise it uses the
         * default text.
         */
        @Override
        protected void onPreExecute() {
            String str="Please wait while we load from network";
            if(!(fl.log.busyMsg.isEmpty()))
                str = fl.log.busyMsg;
            progressDialog = ProgressDialog.show(WelComeTodayDeliveryOrderList.this, str,
                    "loading.. ");
        }
    }

















    /**
     * Adds the neworders menu to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.neworders, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        // The mannew item only prints a line. Every item still goes to the superclass handler.
        if (id == R.id.mannew) {
            System.out.println("In here");


        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Asks before leaving. On Yes, finishAffinity closes this activity and the activities below it
     * in the same task. No closes only the dialog.
     */
    public void AlertBoxOpen() {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
        alertdialogbuilder.setTitle("Message");
        alertdialogbuilder.setMessage("Do You Really Want To Exit???").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity needs API level 16 or higher, so on older devices Yes
                        // does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            finishAffinity();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertdialogbuilder.create();
        alert.show();
    }

    /**
     * Replaces the default back behaviour with the exit confirmation, so Back never just pops this
     * screen.
     */
    @Override
    public void onBackPressed() {
        AlertBoxOpen();
        return;

    }

}
