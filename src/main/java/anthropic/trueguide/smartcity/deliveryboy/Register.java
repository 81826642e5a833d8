/*
 * Runs the delivery-person registration screen. A chain of spinners leads the user from country
 * through state, district, taluk and city down to an approved hotel, and each pick starts a
 * background task that fetches the next level's names and ids through the shared DeliveryBoyLIB
 * instance. Every spinner list starts with a "-select-" placeholder, so a selected position p maps
 * to index p - 1 in the matching loginObj or glbObj id list. The image picker stores a file path
 * in glbObj.imagepath and shows a preview. The register button runs the insert, picture upload and
 * id lookup off the main thread, then either reports the error or opens PostWelcome.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import delivery_boy.DeliveryBoyLIB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the one item-selected listener for all six spinners; onItemSelected tells
 * them apart by view id.
 */
public class Register extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{


    /**
     * Shares the library instance held by LoginActivity; its loginObj, glbObj and log fields
     * carry state between screens and between the background tasks here.
     */
    public static DeliveryBoyLIB dreg = LoginActivity.dreg;

    /**
     * Preview of the picked image, filled in onActivityResult.
     */
    ImageView img;

    /**
     * The branches of onItemSelected chain these as sp, sp1, sp2, spnew, sp3, sp4: each one's
     * selection refills the next one's list.
     */
    Spinner sp, sp1, sp2, sp3, sp4,spnew;
    /**
     * btn opens the gallery picker; btn1 starts registration.
     */
    Button btn, btn1;
    /**
     * Shows the file path resolved for the picked image, or nothing useful when none was found.
     */
    TextView txt;

    /**
     * Raw-typed backing list of the hotel spinner. adapter4 wraps this same list, so
     * adapter4.clear() empties it, and a direct add shows up after notifyDataSetChanged.
     */
    List ls4 = new ArrayList();

    /**
     * Request code sent with the pick intent and matched in onActivityResult to recognise that
     * result.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Last picked image, kept after it is set on img.
     */
    private Bitmap bitmap;
    /**
     * Backing lists for the country, state, district, city and taluk adapters, in that order. Each
     * adapter holds a reference to its list, so adding to the list and then calling
     * notifyDataSetChanged updates the spinner.
     */
    List<String> ls = new ArrayList<String>();
    List<String> ls1 = new ArrayList<String>();
    List<String> ls2 = new ArrayList<String>();
    List<String> ls3 = new ArrayList<String>();
    List<String> lsnew = new ArrayList<String>();


    /**
     * Binds the views, gives each spinner an adapter over its list, starts the country fetch and
     * wires the two buttons; no other level is loaded until a selection arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The placeholder must be in ls before the adapter is built, so position 0 is never a real
        // country.
        ls.add("-select-");

        txt = (TextView) findViewById(R.id.uploadedit1);
        img = (ImageView) findViewById(R.id.image11);


        btn = (Button) findViewById(R.id.browseBtn);
        btn1 = (Button) findViewById(R.id.button15);

        sp = (Spinner) findViewById(R.id.cutspin);
        sp1 = (Spinner) findViewById(R.id.statspin);
        sp2 = (Spinner) findViewById(R.id.distspin);
        sp3 = (Spinner) findViewById(R.id.ctyspin);
        sp4 = (Spinner) findViewById(R.id.selectinstspinner23);
        spnew = (Spinner) findViewById(R.id.talukspin);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        /*spinner for country*/

        sp.setOnItemSelectedListener(this);
        // Raw ArrayAdapter over ls; each spinner below is bound to its own list in the same way.
        adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, ls);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp.setAdapter(adapter);
        /*end of spinner for country*/

        /*spinner for state*/
        sp1.setOnItemSelectedListener(this);
        adapter1 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, ls1);
        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp1.setAdapter(adapter1);
        /*end*/

         /*spinner for district*/
         sp2.setOnItemSelectedListener(this);
         adapter2 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, ls2);
         adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
         sp2.setAdapter(adapter2);
        /*end*/

        /*spinner for taluk*/
        spnew.setOnItemSelectedListener(this);
        adapternew = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, lsnew);
        adapternew.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnew.setAdapter(adapternew);
        /*end*/

        /*spinner for city*/
        sp3.setOnItemSelectedListener(this);
        adapter3 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, ls3);
        adapter3.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp3.setAdapter(adapter3);
        /*end*/

        /*spinner for hotel*/
        sp4.setOnItemSelectedListener(this);
        adapter4 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, ls4);
        adapter4.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp4.setAdapter(adapter4);
        /*end*/

        new AsyncTaskRunnercountry().execute();

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                browsebtn();

            }
        });

        btn1.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                System.out.println("register clicked");
                // Register() runs on the task's worker thread, and its result is handled back on
                // the main thread in AfterDoInBackground.
                new AsyncTaskRunnerRegister().execute();
            }
        });
    }

    /**
     * Fetches approved hotel names on the calling thread and appends each one to ls4, notifying
     * adapter4 after every add. An IOException is only printed, and a non-zero error_code returns
     * before any list change. hotelname_cur is left holding the last name added.
     */
    public void load()
    {
        try
        {
            dreg.reg_get_all_appr_hotel_names(); // this will load hotel name combo
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        if (dreg.log.error_code != 0) return;
        for (int i = 0; i < dreg.glbObj.hotelname.size(); i++)
        {
            dreg.glbObj.hotelname_cur = dreg.glbObj.hotelname.get(i).toString();
            System.out.println("hname" + dreg.glbObj.hotelname_cur);
            ls4.add(dreg.glbObj.hotelname_cur);
            adapter4.notifyDataSetChanged();
        }
    }


    /**
     * Handles every spinner. Each branch ignores the "-select-" placeholder and turns position p
     * into list index p - 1 (position 3 reads index 2, the third id). It then stores that id and
     * starts the task that fills the next level. The district, taluk and city branches first reset
     * the next list to a lone placeholder; the state task resets its own list.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The cast holds because only spinners are given this listener.
        int a = ((Spinner) adapterView).getId();
        System.out.println("id==" + a + "==> cutspin===2131296409   statspin===2131296802");
        if (a == sp.getId())
        {
            System.out.println("clicked country spinner");
            int item = this.sp.getSelectedItemPosition();
            System.out.println("Item position country:" + item);
            System.out.println("country combo selected item" + sp.getSelectedItem());

            // The placeholder is checked by its text before the index math, since position 0 would
            // give index -1.
            if (sp.getSelectedItem().toString().equals("-select-"))
                return;
            // Works only if all_country_ids shares its order with all_countries, which filled ls
            // after the placeholder.
            dreg.loginObj.cur_country_id = dreg.loginObj.all_country_ids.get(item - 1).toString();

            // The state list is cleared and re-seeded in the state task's onPostExecute, not here.
            new AsyncTaskRunnerstate().execute();

        }
        else if (a == sp1.getId())
        {
            System.out.println("state combo selected item" + sp1.getSelectedItem().toString());//for district
            if (sp1.getSelectedItem().toString().equals("-select-"))
                return;
            System.out.println("clicked state spinner");
            // adapter2.clear() empties ls2 itself, so the add that follows leaves exactly one
            // placeholder ahead of the district names the task will append.
            adapter2.clear();
            ls2.add("-select-");
            int item = this.sp1.getSelectedItemPosition();

            dreg.loginObj.cur_state_id = dreg.loginObj.all_state_ids.get(item - 1).toString();
            new AsyncTaskRunnerdist().execute();
        }
        else if (a == sp2.getId())
        {
            System.out.println("district combo selected items" + sp2.getSelectedItem().toString()); //for taluk
            if (sp2.getSelectedItem().toString().equals("-select-"))
                return;
            // Same clear-then-placeholder reset for the taluk list; the taluk task appends names
            // only when its fetch succeeds.
            adapternew.clear();
            lsnew.add("-select-");
            int item = this.sp2.getSelectedItemPosition();
            dreg.loginObj.cur_district_id = dreg.loginObj.all_districst_ids.get(item - 1).toString();

            new AsyncTaskRunnertaluk().execute();


        }
        else if (a == spnew.getId())
        {
            System.out.println("taluk combo selected items" + spnew.getSelectedItem().toString());//for city
            if (spnew.getSelectedItem().toString().equals("-select-"))
                return;
            // Same reset for the city list before the city task appends.
            adapter3.clear();
            ls3.add("-select-");
            int item = this.spnew.getSelectedItemPosition();
            dreg.loginObj.cur_taluk_id = dreg.loginObj.all_taluk_ids.get(item - 1).toString();

            new AsyncTaskRunnercity().execute();


        }
        else if (a == sp3.getId())
        {
            System.out.println("city combo selected items" + sp3.getSelectedItem().toString());

            if (sp3.getSelectedItem().toString().equals("-select-"))
                return;
            // Same reset for the hotel list before the hotel task appends.
            adapter4.clear();
            ls4.add("-select-");//for hotel
            int item = this.sp3.getSelectedItemPosition();
            dreg.loginObj.cur_city_id = dreg.loginObj.all_city_ids.get(item - 1).toString();

            // The hotel request reads glbObj.city_code, so the picked ids are copied before the
            // hotel fetch is started.
            select_coutry_hotel(); //copies the selected location ids into the global object
            new AsyncTaskRunnerhotel().execute();
        }

        else if (a == sp4.getId())
        {
            System.out.println("city combo selected items" + sp4.getSelectedItem().toString()); //for hotel
            if (sp4.getSelectedItem().toString().equals("-select-"))
                return;
            // i is the position passed in by the framework. ls4 holds the placeholder and then
            // hotelname in order, so name and id are both read at i - 1.
            int item = i;
            dreg.glbObj.hotelname_cur = dreg.glbObj.hotelname.get(item - 1).toString();
            dreg.glbObj.hotelid_cur = dreg.glbObj.hotelid.get(item - 1).toString();

            System.out.println("selected hotel id-->" + dreg.glbObj.hotelid_cur);
            System.out.println("selected hotel name-->" + dreg.glbObj.hotelname_cur);

        }
    }

    /**
     * Nothing happens here; the stored ids keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }


    /**
     * Runs on the main thread just before the hotel task starts, so the worker sees the values set
     * here.
     */
    public void select_coutry_hotel() /*copies the selected country, state, district and city ids into the global object*/
    {

        System.out.println("in value load");
        dreg.glbObj.country_code = dreg.loginObj.cur_country_id;
        dreg.glbObj.state_code = dreg.loginObj.cur_state_id;
        dreg.glbObj.dist_code = dreg.loginObj.cur_district_id;
        dreg.glbObj.city_code = dreg.loginObj.cur_city_id;

    }


    /**
     * Created in onCreate. adapter1 to adapter3 and adapternew are raw-typed; adapter4 is typed to
     * String although its list ls4 is raw.
     */
    ArrayAdapter adapter, adapter1, adapter2, adapter3, adapternew;
    ArrayAdapter<String> adapter4;

    /**
     * Opens the gallery pick activity for images; the chosen item comes back through
     * onActivityResult under PICK_IMAGE_REQUEST.
     */
    public void browsebtn()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Returns a path to an image that fits DESIREDWIDTH by DESIREDHEIGHT. It returns the input
     * path when the decoded bitmap already fits, or when anything fails before the output path is
     * chosen. Otherwise it returns the path of a JPEG written at quality 75 to TMMFOLDER/tmp.jpg
     * on external storage. Every call reuses that one file name, so each call overwrites the
     * previous result.
     */
    private String decodeFile(String path, int DESIREDWIDTH, int DESIREDHEIGHT) {
        String strMyImagePath = null;
        Bitmap scaledBitmap = null;

        try {
            // Part 1: Decode image
            Bitmap unscaledBitmap = ScalingUtilities.decodeFile(path, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);

            // Both sides must fit. For example, 640x480 against 800x600 returns the original path,
            // while 1600x1200 is rescaled with FIT logic.
            if (!(unscaledBitmap.getWidth() <= DESIREDWIDTH && unscaledBitmap.getHeight() <= DESIREDHEIGHT)) {
                // Part 2: Scale image
                scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
            } else {
                // Frees the decoded pixels before returning, since no copy is written in this
                // case.
                unscaledBitmap.recycle();
                return path;
            }

            // Store to tmp file

            String extr = Environment.getExternalStorageDirectory().toString();
            File mFolder = new File(extr + "/TMMFOLDER");
            if (!mFolder.exists()) {
                // mkdir creates only the last path level; if the folder is still missing, opening
                // the stream below throws and is caught.
                mFolder.mkdir();
            }

            String s = "tmp.jpg";

            File f = new File(mFolder.getAbsolutePath(), s);

            // The path is recorded before the write, so it is what the method returns once this
            // point is reached.
            strMyImagePath = f.getAbsolutePath();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The scaled pixels are freed after compressing; the file on disk is the only copy
            // kept.
            scaledBitmap.recycle();
        } catch (Throwable e) {
        }

        // Null here means the method exited before the output path was chosen, for example on a
        // decode failure, so the caller gets its input path back.
        if (strMyImagePath == null) {
            return path;
        }
        return strMyImagePath;

    }

    /**
     * Acts only on a successful pick that carries a content Uri; a cancelled pick leaves the
     * earlier path and preview unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            Uri filePath = data.getData();
            // The path and the preview come from different sources. The path comes from the media
            // DATA column and the bitmap comes from the Uri through the content resolver, so the
            // preview can load even when the path is null.
            String imagepath = getRealPathFromURI(filePath);
            dreg.glbObj.imagepath = imagepath;
            txt.setText(imagepath);

            try
            {
                // getBitmap decodes the full-size image; an IOException leaves the previous
                // preview in place.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                img.setImageBitmap(bitmap);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a content Uri to a file path by querying its DATA column. loadInBackground is
     * called directly, so the query runs on the calling thread, which here is the main thread.
     */
    private String getRealPathFromURI(Uri contentUri)
    {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = new CursorLoader(this, contentUri, proj, null, null, null).loadInBackground();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // No DATA column (a document or cloud provider) or no row gives null: no file path.
        if (column_index >= 0 && cursor.moveToFirst())
            res = cursor.getString(column_index);
        // The cursor is closed on both the found and not-found paths before returning.
        cursor.close();
        return res;
    }


    /*
     * alerts the user if data sucessfully inserted
     */
    public void popup()
    {
        // Builds a cancelable dialog whose Okay button opens PostWelcome as a fresh task,
        // replacing this screen's stack; dismissing the dialog instead leaves the user on this
        // screen.
        AlertDialog.Builder build = new AlertDialog.Builder(Register.this);
        build.setMessage("Registered Successfully,Click Ok!! ");
        build.setCancelable(true);

        build.setPositiveButton
                (
                        "Okay",
                        new DialogInterface.OnClickListener()
                        {

                            public void onClick(DialogInterface dialog, int id)
                            {
                                Intent activ = new Intent(Register.this, PostWelcome.class);
                                activ.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(activ);
                            }
                        }
                );
        AlertDialog alert11 = build.create();
        alert11.show();
    }

    /**
     * Runs on the registration task's worker thread. Three library calls run in order, and each
     * IOException is swallowed, so outcomes are read from shared state instead. The insert must
     * leave error_code at 0, or the method returns "Error" at once. The picture upload sets a
     * second toast only when error_code is 100. The id lookup decides the result: "welcome" when
     * deliverboyid has at least one entry, else "Error".
     */
    public String Register()
    {
        try
        {
            dreg.reg_insert_db();

        }
        catch (IOException e)
        {
        }
        if (dreg.log.error_code != 0)
        {
            return "Error";
        }
        // The toast fields are set here on the worker thread; nothing in this class displays them.
        dreg.log.toastBox = true;
        dreg.log.toastMsg = "deliveryboy inserted successfully!!";
        try
        {
            dreg.save_set_pic();
        }
        catch (IOException e)
        {
        }
        System.out.println("errorcode after pic send" + dreg.log.error_code);
        // Any upload error_code other than 100 keeps the first toast and does not stop the id
        // lookup.
        if (dreg.log.error_code == 100)
        {
            dreg.log.toastBox = true;
            dreg.log.toastMsg = "Image Saved Successfully!!";
        }
        try
        {
            dreg.handle_login_get_delivery_custid();
        }
        catch (IOException e)
        {

        }
        // The null check covers a lookup that never assigned the list.
        if (dreg.glbObj.deliverboyid != null && dreg.glbObj.deliverboyid.size()>0)
        {
            return "welcome";
        }
        else
        {
            return "Error";
        }
    }

    /**
     * Appends country names to ls after whatever it already holds, without notifying the adapter,
     * so the spinner shows them only after a later notifyDataSetChanged. It indexes all_countries
     * by the size of all_country_ids, so both lists must have the same length.
     */
    public void loadcountrycombo()
    {
        System.out.println("country combo=====" + dreg.loginObj.all_country_ids);

        for (int i = 0; i < dreg.loginObj.all_country_ids.size(); i++)
        {
            ls.add(dreg.loginObj.all_countries.get(i).toString());
        }

        System.out.println("============country combo selected item" + sp.getSelectedItem());


    }

    /**
     * Started from the country branch once cur_country_id has been set.
     */
    class AsyncTaskRunnerstate extends AsyncTask<String, String, String>
    {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params)
        {


            // The result is "" either way, so onPostExecute rebuilds the list even after an error,
            // from whatever all_state_ids and all_states hold.
            dreg.loginObj.get_all_states();

            if (dreg.log.error_code != 0)
            {
                dreg.log.toastBox = true;
                dreg.log.toastMsg = "state not prepopulated Raise a bug!";
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The dialog opened in onPreExecute is dismissed first, so it closes whatever the
            // outcome for the list.
            progressDialog.dismiss();

            // clear() empties ls1 itself, and the placeholder then goes back at position 0 before
            // the state names.
            adapter1.clear();
            ls1.add("-select-");
            for (int i = 0; i < dreg.loginObj.all_state_ids.size(); i++)
            {
                ls1.add(dreg.loginObj.all_states.get(i).toString());
            }
            // Goes back to the placeholder, so the user must pick a state again; if this fires
            // onItemSelected, the placeholder check returns early.
            sp1.setSelection(0);
            adapter1.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute()
        {
            // busyMsg is used as the dialog title when it is non-empty, otherwise a default; this
            // form of ProgressDialog.show gives a dialog that back cannot cancel. Every task here
            // opens its dialog the same way.
            String s = !dreg.log.busyMsg.isEmpty() ? dreg.log.busyMsg : "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Register.this, s, "loading.. ");
        }
    }

    /**
     * Relies on the state branch of onItemSelected having already reduced ls2 to a lone
     * placeholder; onPostExecute only appends.
     */
    class AsyncTaskRunnerdist extends AsyncTask<String, String, String>
    {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params)
        {
            dreg.loginObj.get_all_districsts();
            if (dreg.log.error_code != 0)
            {
                dreg.log.toastBox = true;
                dreg.log.toastMsg = "dist not prepopulated Raise a bug!";
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            progressDialog.dismiss();

            // The id and name lists share indexes, so position p in ls2 maps to all_districst_ids
            // index p - 1.
            for (int i = 0; i < dreg.loginObj.all_districst_ids.size(); i++)
            {
                System.out.println("adding into dist combo" + i);
                ls2.add(dreg.loginObj.all_districsts.get(i).toString());
            }
            sp2.setSelection(0);
            adapter2.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute()
        {
            String s = !dreg.log.busyMsg.isEmpty() ? dreg.log.busyMsg : "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Register.this, s, "loading.. ");
        }
    }

    /**
     * The only level task that passes failure on to onPostExecute. "Error" goes to
     * dreg.error.handleError with this activity and leaves lsnew as the lone placeholder set in
     * onItemSelected.
     */
    class AsyncTaskRunnertaluk extends AsyncTask<String, String, String>
    {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params)
        {

            dreg.loginObj.get_all_talukas();

            if (dreg.log.error_code != 0)
            {
                dreg.log.toastBox = true;
                dreg.log.toastMsg = "Taluk not prepopulated Raise a bug!";
                return "Error";
            }
            return "Success";

        }

        @Override
        protected void onPostExecute(String result)
        {
            progressDialog.dismiss();
            if (result.equalsIgnoreCase("Error"))
            {
                dreg.error.handleError(Register.this);
            }
            else if (result.equalsIgnoreCase("Success"))
            {
                for (int i = 0; i < dreg.loginObj.all_taluk_ids.size(); i++)
                {
                    lsnew.add(dreg.loginObj.all_taluks.get(i).toString());
                }
                spnew.setSelection(0);
                adapternew.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute()
        {
            String s = !dreg.log.busyMsg.isEmpty() ? dreg.log.busyMsg : "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Register.this, s, "loading.. ");
        }
    }

    /**
     * Appends to ls3 after the placeholder set by the taluk branch; like the state task, it fills
     * the list even after a fetch error.
     */
    class AsyncTaskRunnercity extends AsyncTask<String, String, String>
    {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params)
        {

            dreg.loginObj.get_all_cities();

            if (dreg.log.error_code != 0)
            {
                dreg.log.toastBox = true;
                dreg.log.toastMsg = "city not prepopulated Raise a bug!";
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            progressDialog.dismiss();

            for (int i = 0; i < dreg.loginObj.all_city_ids.size(); i++)
            {
                ls3.add(dreg.loginObj.all_cities.get(i).toString());
            }
            sp3.setSelection(0);
            adapter3.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute()
        {
            String s = !dreg.log.busyMsg.isEmpty() ? dreg.log.busyMsg : "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Register.this, s, "loading.. ");
        }
    }

    /**
     * Approved hotel names and ids land in glbObj.hotelname and glbObj.hotelid, which the hotel
     * branch of onItemSelected later reads at position - 1.
     */
    class AsyncTaskRunnerhotel extends AsyncTask<String, String, String>
    {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params)
        {

            try
            {
                dreg.reg_get_all_appr_hotel_names();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (dreg.log.error_code != 0)
            {
                return "Error";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            progressDialog.dismiss();

            // Loops over hotelid but reads hotelname, so the two lists must be the same length or
            // this throws. After a failed fetch they still hold an earlier city's hotels, so
            // nothing is added.
            for (int i = 0; !result.equalsIgnoreCase("Error") && i < dreg.glbObj.hotelid.size(); i++)
            {
                System.out.println("hname" + dreg.glbObj.hotelname_cur);

                ls4.add(dreg.glbObj.hotelname.get(i).toString());
                adapter4.notifyDataSetChanged();
            }
            // The selection goes back to the placeholder; hotelid_cur keeps its last value until a
            // real hotel is picked.
            sp4.setSelection(0);
            adapter4.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute()
        {
            String s = !dreg.log.busyMsg.isEmpty() ? dreg.log.busyMsg : "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Register.this, s, "loading.. ");
        }
    }

    /**
     * Wraps Register(): onPreExecute and onPostExecute run on the main thread around it, and the
     * string result goes to AfterDoInBackground.
     */
    class AsyncTaskRunnerRegister extends AsyncTask<String, String, String>
    {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params)
        {

            return Register();


        }

        @Override
        protected void onPostExecute(String result)
        {
            progressDialog.dismiss();


            AfterDoInBackground(result);

        }

        @Override
        protected void onPreExecute()
        {
            String s = !dreg.log.busyMsg.isEmpty() ? dreg.log.busyMsg : "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Register.this, s, "loading.. ");
        }
    }

    /**
     * Started once from onCreate. Its names follow the placeholder already in ls, so country
     * position p maps to all_country_ids index p - 1.
     */
    class AsyncTaskRunnercountry extends AsyncTask<String, String, String>
    {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params)
        {

            // Like the state task, it returns "" on both outcomes, so a failed fetch still reaches
            // onPostExecute and appends whatever all_countries holds.
            dreg.loginObj.get_all_countries();

            if (dreg.log.error_code != 0)
            {
                dreg.log.toastBox = true;
                dreg.log.toastMsg = "country not prepopulated Raise a bug!";
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            progressDialog.dismiss();

            // The initial "-select-" was added in onCreate, so countries are appended after it;
            // the adapter is told so that the spinner shows them.
            for (int i = 0; i < dreg.loginObj.all_country_ids.size(); i++)
            {
                ls.add(dreg.loginObj.all_countries.get(i).toString());
            }
            adapter.notifyDataSetChanged();


        }

        @Override
        protected void onPreExecute()
        {
            String s = !dreg.log.busyMsg.isEmpty() ? dreg.log.busyMsg : "Please wait while we load from network";
            progressDialog = ProgressDialog.show(Register.this, s, "loading.. ");
        }
    }

    /**
     * Maps Register()'s result. "Error" goes to handleError with the application context.
     * "welcome" opens PostWelcome with NEW_TASK and CLEAR_TASK, so back cannot return here. Any
     * other string does nothing.
     */
    public void AfterDoInBackground(String result)
    {
        System.out.println(" Result in post exeute in reg-->"+result);
        if (result.equalsIgnoreCase("Error"))
        {
            dreg.error.handleError(this.getApplicationContext());
        }
        else if (result.equalsIgnoreCase("welcome"))
        {
            Intent activ = new Intent(Register.this, PostWelcome.class);
            activ.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(activ);
        }

    }

}
