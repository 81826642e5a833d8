/*
 * Lets the user pick one of several shop entries already loaded into the shared dreg.glbObj lists.
 * It shows the chosen entry with a category label, and a tap on the main layout loads that entry's
 * orders for today and opens the order list screen. The lists hname_lst, dbid_lst, hid_lst and
 * dbstatus_lst are read by the same index, so choosing row i copies element i of each into the
 * *_cur fields that checkStatus and the background query read later. A tap must pass checkStatus
 * first; AsyncTaskRunner then queries on a worker thread and passes its result string to
 * AfterDoInBackground on the UI thread.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import delivery_boy.DeliveryBoyLIB;

import java.io.IOException;

public class PostWelcome extends AppCompatActivity {

    /**
     * Holds the one DeliveryBoyLIB instance kept by LoginActivity, copied when this class is
     * initialised, so LoginActivity.dreg must already be set by then; every change made here to
     * glbObj is seen by the other screens that share it.
     */
    public static DeliveryBoyLIB dreg = LoginActivity.dreg;
    ImageView imgdrop;

    AlertDialog.Builder dialog;
    AlertDialog alertDialog;
    ArrayAdapter  adapter;
    String[]  selection;
    String sel = "";
    String vtcl = "";
    String head_text = "";

    ImageView  head , bottom;
    /**
     * These two are static, so they refer to the views of the most recently created instance of
     * this screen.
     */
    static TextView hdtxt , wel ;
    RelativeLayout realtive ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_welcome);

        imgdrop = (ImageView) findViewById(R.id.imgdrop);
        hdtxt = (TextView) findViewById(R.id.txt1);
        wel = (TextView) findViewById(R.id.wel);
        head = (ImageView) findViewById(R.id.head);
        bottom = (ImageView) findViewById(R.id.img);
        realtive = (RelativeLayout) findViewById(R.id.realtive);

        vtcl = "";
        // selection is sized from hname_lst, and its indexes are the dialog row indexes used to
        // read the other parallel lists.
        selection = new String[dreg.glbObj.hname_lst.size()];
        System.out.println("hnames=" + dreg.glbObj.hname_lst);
        for (int j = 0; j < dreg.glbObj.hname_lst.size(); j++) {
            // A failing conversion is swallowed, leaving that slot null instead of stopping the
            // loop.
            try {
                selection[j] = dreg.glbObj.hname_lst.get(j).toString();
            } catch (Exception exc) {
            }
        }
        // The length check makes an empty list print an empty string rather than throw.
        System.out.println("selection=========" + (selection.length > 0 ? selection[0] : ""));
        adapter = new ArrayAdapter(this, R.layout.listviewhotels, selection);
        // A non-empty deliverboyid_cur means an entry is already chosen, for example when this
        // screen is opened again, so the stored hname is shown with its category; otherwise the
        // user is asked to choose.
        if (dreg.glbObj.deliverboyid_cur.length() > 0) {
            // Only vertype 1 to 8 set a label; any other value leaves vtcl empty, so the text ends
            // in a bare "-".
            if (dreg.glbObj.vertype == 1) {
                vtcl = "HOTEL";
            }
            if (dreg.glbObj.vertype == 2) {
                vtcl = "GROCERY SHOP";
            }
            if (dreg.glbObj.vertype == 3) {
                vtcl = "VEGETABLES SHOP";
            }
            if (dreg.glbObj.vertype == 4) {
                vtcl = "FRUIT SHOP";
            }
            if (dreg.glbObj.vertype == 5) {
                vtcl = "MEAT SHOP";
            }
            if (dreg.glbObj.vertype == 6) {
                vtcl = "MESS";
            }
            if (dreg.glbObj.vertype == 7) {
                vtcl = "BAKERY";
            }
            if (dreg.glbObj.vertype == 8) {
                vtcl = "DAIRY";
            }
            wel.setText(dreg.glbObj.hname + "-" + vtcl);
        } else {
            wel.setText("Please Select An Option");
        }

        // With exactly one entry the choice is made without the dialog: index 0 is copied into the
        // current fields as a tap would do. This reads selection[0], so hname_lst must be
        // non-empty whenever dbid_lst has one element.
        if (dreg.glbObj.dbid_lst.size()==1){
            sel = selection[0];
            dreg.glbObj.deliverboyid_cur = dreg.glbObj.dbid_lst.get(0).toString();
            dreg.glbObj.hotelid_cur = dreg.glbObj.hid_lst.get(0).toString();
            dreg.glbObj.status_cur = dreg.glbObj.dbstatus_lst.get(0).toString();
            dreg.glbObj.hname = dreg.glbObj.hname_lst.get(0).toString();
            if (dreg.glbObj.vertype == 1) {
                vtcl = "HOTEL";
            }
            if (dreg.glbObj.vertype == 2) {
                vtcl = "GROCERY SHOP";
            }
            if (dreg.glbObj.vertype == 3) {
                vtcl = "VEGETABLES SHOP";
            }
            if (dreg.glbObj.vertype == 4) {
                vtcl = "FRUITES SHOP";
            }
            if (dreg.glbObj.vertype == 5) {
                vtcl = "MEAT SHOP";
            }
            if (dreg.glbObj.vertype == 6) {
                vtcl = "MESS";
            }
            if (dreg.glbObj.vertype == 7) {
                vtcl = "BAKERY";
            }
            if (dreg.glbObj.vertype == 8) {
                vtcl = "DAIRY";
            }
            wel.setText(sel + "-" + vtcl);
        }

        imgdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap, listing the rows of the shared adapter.
                dialog = new AlertDialog.Builder(PostWelcome.this);
                dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("in onclick" + selection.length);

                        // which is the tapped row index, and it indexes all four lists, so each
                        // must be at least as long as selection.
                        sel = selection[which];
                        dreg.glbObj.deliverboyid_cur = dreg.glbObj.dbid_lst.get(which).toString();
                        dreg.glbObj.hotelid_cur = dreg.glbObj.hid_lst.get(which).toString();
                        dreg.glbObj.status_cur = dreg.glbObj.dbstatus_lst.get(which).toString();
                        dreg.glbObj.hname = dreg.glbObj.hname_lst.get(which).toString();
                        if (dreg.glbObj.vertype == 1) {
                            vtcl = "HOTEL";
                        }
                        if (dreg.glbObj.vertype == 2) {
                            vtcl = "GROCERY SHOP";
                        }
                        if (dreg.glbObj.vertype == 3) {
                            vtcl = "VEGETABLES SHOP";
                        }
                        if (dreg.glbObj.vertype == 4) {
                            vtcl = "FRUITES SHOP";
                        }
                        if (dreg.glbObj.vertype == 5) {
                            vtcl = "MEAT SHOP";
                        }
                        if (dreg.glbObj.vertype == 6) {
                            vtcl = "MESS";
                        }
                        if (dreg.glbObj.vertype == 7) {
                            vtcl = "BAKERY";
                        }
                        if (dreg.glbObj.vertype == 8) {
                            vtcl = "DAIRY";
                        }
                        wel.setText(sel + "-" + vtcl);

                    }
                });

                alertDialog = dialog.create();
                alertDialog.show();
            }
        });

        // Loading starts only when checkStatus returns true; a failed check has already shown its
        // own message.
        realtive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStatus()) {
                    new AsyncTaskRunner().execute();
                }


            }
        });



        // The header icon and text depend only on vertype, not on the chosen entry; for an unknown
        // type head keeps its layout image and the header text stays empty.
        head_text = "";
        if (dreg.glbObj.vertype == 1) {
            head_text = "HOTEL";
            head.setImageResource(R.drawable.ic_hotel);
        }
        if (dreg.glbObj.vertype == 2) {
            head_text = "GROCERY SHOP";
            head.setImageResource(R.drawable.ic_supermarket);
        }
        if (dreg.glbObj.vertype == 3) {
            head_text = "VEGETABLES SHOP";
            head.setImageResource(R.drawable.ic_vegetable);
        }
        if (dreg.glbObj.vertype == 4) {
            head_text = "FRUIT SHOP";
            head.setImageResource(R.drawable.ic_fruit);
        }
        if (dreg.glbObj.vertype == 5) {
            head_text = "MEAT SHOP";
            head.setImageResource(R.drawable.ic_meat);
        }
        if (dreg.glbObj.vertype == 6) {
            head_text = "MESS";
            head.setImageResource(R.drawable.ic_food);
        }
        if (dreg.glbObj.vertype == 7) {
            head_text = "BAKERY";
            head.setImageResource(R.drawable.ic_bakery);
        }
        if (dreg.glbObj.vertype == 8) {
            head_text = "DAIRY";
            head.setImageResource(R.drawable.ic_dairy);
        }
        bottom.setImageResource(R.drawable.ic_delivery_orders);
        hdtxt.setText(head_text);

    }

    /**
     * Runs in three steps: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * runs the query and fills the order lists, and onPostExecute dismisses the dialog and
     * forwards the result.
     */
    class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        // runs in UI Thread
        @Override
        protected void onPreExecute() {
            // UI here display a progress dialog
            String progressInfoStr = "Please wait while we load from network";
            // A non-empty busyMsg from the library replaces the default dialog title.
            if (!dreg.log.busyMsg.isEmpty()) progressInfoStr = dreg.log.busyMsg;
            progressDialog = ProgressDialog.show(PostWelcome.this, progressInfoStr,"loading.. ");

        }

        // runs in background thread
        @Override
        protected String doInBackground(String... arg0) {
            // setting the system date and time
            dreg.set_system_date_and_time();
            // Selects the assignments for the current hotel id, the current id and today_date_cur,
            // joined to tdotbl on doid; the eighteen columns are listed in the order the genMap
            // keys "1" to "18" follow below.
            dreg.glbObj.tlvStr2 = "select tassigndotbl.doid,tassigndotbl.hid,tassigndotbl.fid,adocost,adodate,tassigndotbl.status,fusrid,fname,contact,dstreet,dlandmark,darea,dhno,dcity,lat,long,fchef,fdboy from trueguide.tassigndotbl,trueguide.tdotbl where tassigndotbl.hid='" + dreg.glbObj.hotelid_cur+"' and adodate='"+dreg.glbObj.today_date_cur+"' and tdotbl.doid=tassigndotbl.doid and tassigndotbl.dbid='"+dreg.glbObj.deliverboyid_cur+"'";

         // Its outcome is read from log.error_code and genMap right after.
         dreg.get_generic_ex("");

            // Only error code 2 becomes NODATA; every other code reaches the copy below and
            // returns AssignDeliveryorder.
            if (dreg.log.error_code == 2) {
                return "NODATA";
            } else {
                // genMap keys are the 1-based column positions of the select list, so "1" is doid
                // and "18" is fdboy; reordering the columns means renumbering these keys.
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
            }
            return "AssignDeliveryorder";
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the result is acted on, so it is gone before a toast
            // shows or the screen changes.
            progressDialog.dismiss();
            System.out.println("check return--" + result);
            AfterDoInBackground(result);
        }

    }

    /**
     * Compares case-insensitively: "Error" goes to the shared error handler, NODATA shows a toast
     * and stays here, AssignDeliveryorder opens the order list, and any other string does nothing.
     */
    public void AfterDoInBackground(String result) {
        System.out.println(" Result in post exeute-->" + result);
        if (result.equalsIgnoreCase("Error")) {
            dreg.error.handleError(getApplicationContext());
            return;
        }
        if (result.equalsIgnoreCase("NODATA")) {
            Toast.makeText(this, "No Orders Found!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.equalsIgnoreCase("AssignDeliveryorder")) {
            Intent intent = new Intent(this, WelComeTodayWaiterOrderList.class);
            // NEW_TASK with CLEAR_TASK starts the list screen in a fresh task, so back from there
            // does not return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Checks approval first, then selection. status_cur must hold an integer string when this
     * runs, or parseInt throws NumberFormatException; a status of 0 stops here with the approval
     * popup.
     */
    public boolean checkStatus() {
        if (Integer.parseInt(dreg.glbObj.status_cur) == 0) {
            ShowNotApprovalPopUp();
            return false;
        }
        // An empty id means nothing is chosen yet, and the prompt names the category from
        // head_text, for example "Please select HOTEL From Above".
        if (dreg.glbObj.deliverboyid_cur.length() == 0) {
            Toast.makeText(dreg, "Please select " + head_text + " From Above", Toast.LENGTH_SHORT).show();
            return false;
        } else {

            return true;
        }
    }

    /**
     * Shows a popup that cannot be cancelled with back or an outside tap, so the Okay button is
     * the only way to close it.
     */
    public void ShowNotApprovalPopUp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Message");
        // set dialog message
        alertDialogBuilder

                .setMessage("You are not yet Approved!!")
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    // The handler is empty because an AlertDialog button already dismisses the
                    // dialog after its listener runs.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Runs a fixed chain of library lookups and stops at the first non-zero error_code, returning
     * "Error"; an IOException is only printed, and the error_code check that follows decides
     * whether to go on. It returns "vieworder" only when every step leaves error_code at 0.
     */
    public String vieworder() {
        try {

            dreg.view_today_assigned_order_dboy();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if ((dreg.log.error_code != 0)) {
            if ((dreg.log.error_code == 2)) {
                // Only code 2 on the first lookup sets the toast fields, so the "No Orders Found!"
                // text is shown; other codes return "Error" without a message.
                dreg.log.toastBox = true;
                dreg.log.toastMsg = "No Orders Found!";
            }
            return "Error";
        } else {
            System.out.println("adoid-------" + dreg.glbObj.assign_delivery_oreder_id);
            System.out.println("foody id" + dreg.glbObj.foody_id);
            System.out.println("ch id" + dreg.glbObj.cheff_id);
            System.out.println("do id" + dreg.glbObj.delivered_ordered_id);
            System.out.println("hm id" + dreg.glbObj.hotelmanager_id);
            System.out.println("status" + dreg.glbObj.o_status);

            // get foody usrid
            try {
                dreg.get_foody_usrid_from_fid();

                System.out.println("foody userids" + dreg.glbObj.foody_usrid);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if ((dreg.log.error_code != 0)) return "Error";


            // get foody details
            try {
                dreg.get_foody_details_from_usrid();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if ((dreg.log.error_code != 0)) return "Error";


            // get ch usrid
            try {
                dreg.get_ch_usrid_from_chid();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if ((dreg.log.error_code != 0)) return "Error";

            // get ch_details
            try {
                dreg.get_cheff_details_from_usrid();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if ((dreg.log.error_code != 0)) return "Error";

            // get hmusr_id
            try {
                dreg.get_hm_usrid_details_from_hmid();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if ((dreg.log.error_code != 0)) return "Error";

            // get hm details
            try {
                dreg.get_hm_details_from_usrid();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if ((dreg.log.error_code != 0)) return "Error";

            return "vieworder";
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dont_disconnect flag is cleared before leaving this screen.
        dreg.log.dont_disconnect = false;
        // Customer_WelCome is started in a cleared task, so the back stack left after this screen
        // is dropped.
        Intent intent = new Intent(this, Customer_WelCome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
