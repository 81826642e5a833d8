/*
 * Collects a delivery address and location for the selected items and writes the order to the
 * database. onCreate binds the form and gives the location, view-items and place-order buttons to
 * separate listener classes. The place-order path ends in AsyncTaskRunnerplaceorder: its
 * onPreExecute copies the form text into fl.glbObj, then placeorder_now inserts one order row and
 * one row per item on a worker thread. Order data, error codes and user messages pass through the
 * static fl, not through parameters.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import delivery_boy.DeliveryBoyLIB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Manage_Order_New extends AppCompatActivity {

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    EditText area,street,hno,landmarks,lat,lg ;

    TextView hname, odate, otime, ocost, oitems, ostatus, ocity, avc,paymntop;
    Button vitems, placeorder,presentloc;
    EditText rvc;
    AlertDialog.Builder dialog;
    AlertDialog alertDialog;
    /**
     * Set from LoginActivity.dreg once, when this class is first initialised; a later change to
     * LoginActivity.dreg is not seen unless fl is assigned again.
     */
    public static DeliveryBoyLIB fl=LoginActivity.dreg;
    ArrayAdapter<String> adapter;
    /**
     * PlaceOrderDialogListener prints the number of these choices and starts the order only for
     * position 0.
     */
    String selection[];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage__order__new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        hname = (TextView) findViewById(R.id.ihname);
        odate = (TextView) findViewById(R.id.idate);
        otime = (TextView) findViewById(R.id.itime);
        ocost = (TextView) findViewById(R.id.icost);
        oitems = (TextView) findViewById(R.id.iitem);
        ostatus = (TextView) findViewById(R.id.istatus);
        ocity = (TextView) findViewById(R.id.icity);
        avc = (TextView) findViewById(R.id.avc);
        paymntop=(TextView)findViewById(R.id.paymntop);
        presentloc=(Button)findViewById(R.id.loc);
        placeorder = (Button) findViewById(R.id.place);
        vitems = (Button) findViewById(R.id.viewoitems);
        lat = (EditText) findViewById(R.id.lattxt);
        lg = (EditText) findViewById(R.id.lgtxt);

        rvc = (EditText) findViewById(R.id.rvc);
        area=(EditText)findViewById(R.id.area);
        hno=(EditText)findViewById(R.id.homeno);
        street=(EditText)findViewById(R.id.street);
        landmarks=(EditText)findViewById(R.id.landmark) ;
        selection = new String[]{"Place Order", "Cancel"};
        presentloc.setOnClickListener(new GpsClickListener(this));
        vitems.setOnClickListener(new ViewItemsClickListener(this));
        placeorder.setOnClickListener(new PlaceOrderClickListener(this));

        // Every handler here dereferences fl.log and fl.glbObj, so nothing more is needed when all
        // three exist.
        if (fl != null && fl.log != null && fl.glbObj != null) {

        }else{
            // library state is gone: schedule a restart through the splash screen and exit
            ServiceTools.isServiceRunning(getApplicationContext());
            Intent i = new Intent(this, splash_screen.class);
            PendingIntent intent = PendingIntent.getActivity(
                    getApplicationContext(), 0,
                    i, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Scheduled with RTC 10 ms ahead, so the alarm service opens the splash screen after
            // System.exit has ended this process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, intent);
            finish();
            System.exit(0);
        }
    }

    /**
     * Runs on the AsyncTask worker thread and returns the word onPostExecute switches on. It
     * returns "Welcome" when the order row and every item row were written, and "Error" when an
     * insert leaves fl.log.error_code non-zero.
     */
    public String placeorder_now(){
        fl.set_system_date_and_time();
        // The details lookup takes a list of user ids, so the single selected id is wrapped.
        fl.glbObj.foody_usrid = Collections.singletonList(fl.glbObj.selected_fusrid);
        // If the lookup returns false or throws IOException, cityid keeps its earlier value and
        // the order is still inserted with it.
        try {
            if (fl.get_foody_details_from_usrid()) fl.glbObj.cityid = fl.glbObj.foody_city.get(0).toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int hid=fl.glbObj.selected_hid;
        String fid=fl.glbObj.selected_fid;
        String date = fl.glbObj.sysDate;
        String time = fl.glbObj.sysTime;
        String usrid=fl.glbObj.hmusrid_cur;
        String name=fl.glbObj.username;
        String contact=fl.glbObj.contactno_cur;
        String streetadd=fl.glbObj.street;
        String slarge = fl.glbObj.landmark;
        String adrs = fl.glbObj.area;
        String hno = fl.glbObj.homeno;
        String lat = fl.glbObj.lat;
        String lg = fl.glbObj.lg;
        String  selected_hoemename=fl.glbObj.selected_hname;
        String selected_homecntct=fl.glbObj.slctd_hcntct;
        String rvc=fl.glbObj.rvc;
        int vtype=fl.glbObj.vertype;
        String city = fl.glbObj.cityname;
        // sqlText doubles single quotes, so a landmark O'Neil Road is written as O''Neil Road
        // inside its literal; a null value is concatenated as the text null. Status starts at '0',
        // and the returning clause passes the new doid back through non_select.
        String query="insert into trueguide.tdotbl(hid,fid,dodate,dotime,status,usrid,name,contact,dstreet," +
                "dlandmark,darea,dhno,lat,long,hotelname,hcontact,reqvc,vtype," +
                "dcity,dcityid,hmusrid,hmid,delchrg)" +
                " values('"+hid+"','"+sqlText(fid)+"','"+sqlText(date)+"','"+sqlText(time)+"','0','"+sqlText(usrid)+"','"+sqlText(name)+"','"+sqlText(contact)+"','"+sqlText(streetadd)+"'," +
                "'"+sqlText(slarge)+"','"+sqlText(adrs)+"','"+sqlText(hno)+"','"+sqlText(lat)+"','"+sqlText(lg)+"','"+sqlText(selected_hoemename)+"','"+sqlText(selected_homecntct)+"'," +
                "'"+sqlText(rvc)+"','"+vtype+"','"+sqlText(city)+"','"+sqlText(String.valueOf(fl.glbObj.cityid))+"'," +
                "'"+sqlText(String.valueOf(fl.glbObj.hmusrid_cur))+"','"+sqlText(String.valueOf(fl.glbObj.hmid_cur))+"','"+sqlText(String.valueOf(fl.glbObj.del_chrg_cur))+"') returning doid";
        fl.glbObj.doid = fl.non_select(query);
        // Checked straight after the order insert, so no item rows are written against a doid that
        // was never created.
        if (fl.log.error_code != 0) return "Error";
        // The six o_ lists are read at the same index, so each must hold at least as many entries
        // as o_itemids. An empty o_itemids leaves an order with no item rows, still reported as
        // success.
        for (int i = 0; i < fl.glbObj.o_itemids.size(); i++) {
            String id = fl.glbObj.o_itemids.get(i).toString();
            String name1 = fl.glbObj.o_itemname.get(i).toString();
            String costt = fl.glbObj.o_itemcost.get(i).toString();
            String pkgid = fl.glbObj.o_pkgids.get(i).toString();
            String qnty = fl.glbObj.o_quantitity.get(i).toString();
            String descrp = fl.glbObj.o_pkg_desc.get(i).toString();
            String itmordrr = "insert into trueguide.tdoitemtbl(doid,itemid,quantity,itemname,pkgid,descrption," +
                    "itemcost) values ('" + sqlText(String.valueOf(fl.glbObj.doid)) + "','" + sqlText(id) + "','" + sqlText(qnty) + "','" + sqlText(name1) + "','" + sqlText(pkgid) + "','" + sqlText(descrp) + "','" + sqlText(costt) + "')";
            fl.non_select(itmordrr);
            if (fl.log.error_code != 0) {
                // take the order back, so that placing it again does not make a second one
                fl.non_select("delete from trueguide.tdoitemtbl where doid='" + sqlText(String.valueOf(fl.glbObj.doid)) + "'");
                fl.non_select("delete from trueguide.tdotbl where doid='" + sqlText(String.valueOf(fl.glbObj.doid)) + "'");
                return "Error";
            }
        }
        // handleError reads these in onPostExecute, on the UI thread, after this method returns.
        fl.log.toastBox=true;
        fl.log.toastMsg="Order placed Successfully....";
        fl.glbObj.Hotel_name=fl.glbObj.selected_hname;
        return "Welcome";
}

    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Shows a dialog only when fl.gps reports GPS off. Setting opens the system location settings
     * and nothing waits for the user to return, so the location button must be tapped again.
     */
    public void gps_ex(View myView) {
        System.out.println("<----------------->");
        boolean gpson = fl.gps.isGPSOn();
        System.out.println("gpsOn="+gpson);
        if (gpson == true) {
            return;
        }

        AlertDialog.Builder adb=new AlertDialog.Builder(this);
        adb.setTitle("Information");
        adb.setMessage("Turn on Your GPS to place the order");
        adb.setPositiveButton("Setting", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });


        adb.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        adb.create().show();

    }


    /**
     * Makes sure fine location permission is held before gps_ex checks GPS. If the permission is
     * missing it only sends the request; if held it calls gps_ex; if it is lost in between, the
     * whole process exits with status 1.
     */
    public void gps(View vie){

        //just to ask user for permission
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int perm = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

           // Both checks above test the same permission, so a missing permission is added twice
           // and the request array holds it twice.
           List<String> listPermissionsNeeded = new ArrayList<>();

           if (perm != PackageManager.PERMISSION_GRANTED) {
               listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
           }

           if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

           if (!listPermissionsNeeded.isEmpty()) {

           //ask the user for the missing permission
           String[] mArray=listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
           ActivityCompat.requestPermissions(this, mArray, REQUEST_ID_MULTIPLE_PERMISSIONS);
           // the answer comes later; the location is taken on the next tap
           return;
        }

           //we are here because permission already granted
           int count=0;
           // The permission was just found granted, so normally the first pass sleeps 100 ms and
           // breaks. If it is revoked meanwhile, the loop stops after 200 passes, about 20 seconds
           // asleep on the calling thread.
           while(count<200) {
               permissionLocation = ContextCompat.checkSelfPermission(this,
                       Manifest.permission.ACCESS_FINE_LOCATION);
               try {
                   Thread.sleep(100);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
               count++;
               if (count >= 200) {
                   break;
               }
               System.out.println("waittin from user");
               if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                   break;
               }
           }

           // Read again because a pass that breaks on the count skips the check at the end of the
           // loop.
           permissionLocation = ContextCompat.checkSelfPermission(this,
                   Manifest.permission.ACCESS_FINE_LOCATION);
           System.out.println("permissionSendMessage=" + permissionLocation);

        if(permissionLocation== PackageManager.PERMISSION_GRANTED){
            gps_ex(vie);
            return;
        }

        System.out.println("We are bailing out as permission not granted ");
        System.exit(1);

    }
    /**
     * After the default back handling, Hotel_Name_Menu starts in a cleared new task, so it is the
     * only screen left on the back stack.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent ink = new Intent(this, Hotel_Name_Menu.class);
        ink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(ink);
        return;
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground. That order lets
     * onPreExecute read the EditTexts and hand their text to placeorder_now through fl.glbObj.
     */
    class AsyncTaskRunnerplaceorder extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            return placeorder_now();

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            if (result.equalsIgnoreCase("Error")) {
                fl.error.handleError(Manage_Order_New.this);

            } else if (result.equalsIgnoreCase("Welcome")) {
                // Success also goes through handleError, which gets the Order placed message that
                // placeorder_now left in fl.log, before the order list opens in a new task.
                fl.error.handleError(Manage_Order_New.this);
                Intent ink = new Intent(Manage_Order_New.this, WelComeTodayDeliveryOrderList.class);
                ink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(ink);
            }
        }

        @Override
        protected void onPreExecute() {
            // These copies must come before doInBackground, because placeorder_now reads the
            // address and location only from fl.glbObj.
            fl.glbObj.area = area.getText().toString();
            fl.glbObj.street = street.getText().toString();
            fl.glbObj.homeno = hno.getText().toString();
            fl.glbObj.landmark = landmarks.getText().toString();
            fl.glbObj.lat = lat.getText().toString();
            fl.glbObj.lg = lg.getText().toString();
            fl.glbObj.rvc = rvc.getText().toString();
            progressDialog = ProgressDialog.show(Manage_Order_New.this, "ProgressDialog",
                    "loading.. ");
        }
    }
    /**
     * doInBackground only copies selected_cityid into city_code and always returns Success.
     */
    class Asyn_get_city_name_from_cityid extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            fl.glbObj.city_code=fl.glbObj.selected_cityid;
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result.equalsIgnoreCase("Error")) {
                fl.log.toastBox = true;
                fl.log.toastMsg = "Something wrong with DB..";
                fl.error.handleError(Manage_Order_New.this);
            }
            if(result.equalsIgnoreCase("Success")){
            }

        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(Manage_Order_New.this, "ProgressDialog",
                    "loading.. ");
        }
    }
}
