package anthropic.trueguide.smartcity.deliveryboy;

import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import delivery_boy.DeliveryBoyLIB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RegistrationActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    /**
     * Shares the library instance held by LoginActivity, so hotel lists, current ids and error
     * codes set here are visible to every screen using that instance.
     */
    public static DeliveryBoyLIB dreg = LoginActivity.dreg;
    Spinner sp;
    List ls = new ArrayList();
    ArrayAdapter<String> adapter;
    Button btn,btn1;
    TextView txt;
    ImageView img;
    private Bitmap bitmap;
    private int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt = (TextView)findViewById(R.id.uploadedit1);
        img = (ImageView)findViewById(R.id.image11);
        btn = (Button)findViewById(R.id.browseBtn);
        btn1 = (Button)findViewById(R.id.button15);
        sp = (Spinner)findViewById(R.id.selectinstspinner23);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        load();

        sp.setOnItemSelectedListener(this);
        adapter = new ArrayAdapter<String>(RegistrationActivity.this, android.R.layout.simple_dropdown_item_1line, ls);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp.setAdapter(adapter);
        /*
        This function is used to upload the image..
        When a user clicks on the browse button he wiill see all the available images to upload.
        * */
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browsebtn();
            }
        });
       /*
       Registers the user, uploads the image and shows the confirmation popup.
       * */
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Register();
                // Register() reports failure only through the error code, so the popup is shown
                // only when that code is 0.
                if(dreg.log.error_code==0)
                    popup();
            }
        });

    }

 //fn to load the approved hotel names into the spinner list..
    public void load()
    {

        // Any IOException is only printed; the error code checked next decides whether the spinner
        // gets filled, and on failure the list stays empty.
        try {
            dreg.reg_get_all_appr_hotel_names();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(dreg.log.error_code!=0)
        {
            return;
        }
        else {
            // Copies each approved hotel name into ls in server order; the adapter built after
            // load() shows exactly this list.
            for (int i = 0; i < dreg.glbObj.hotelname.size(); i++) {

                dreg.glbObj.hotelname_cur = dreg.glbObj.hotelname.get(i).toString();
                System.out.println("hname"+dreg.glbObj.hotelname_cur);
                ls.add(dreg.glbObj.hotelname_cur);

            }
        }
    }
    //The function is used to select the Restaurant name.
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        Object obj = sp.getSelectedItem();
        if (obj==null) {
            return;
        }
        else {
            dreg.glbObj.hotelname_cur = obj.toString();
            System.out.println("hhhhh---->"+dreg.glbObj.hotelname_cur);
            // Looks up the id at the same index as the matching name, so hotelname and hotelid
            // must be parallel lists of equal length. If a name repeats, the last match wins; if
            // none matches, hotelid_cur keeps its earlier value.
            for(int i=0; i<dreg.glbObj.hotelid.size(); i++)
            {
                if(dreg.glbObj.hotelname.get(i).equals(dreg.glbObj.hotelname_cur))
                {
                    dreg.glbObj.hotelid_cur = dreg.glbObj.hotelid.get(i).toString();
                    System.out.println("ID------->:" + dreg.glbObj.hotelid);
                }
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /*Function to browse the waiter image..
    * When the user clicks on Browse, all the images will be displayed. The user
    * will select an image and the path will be stored.
    * */
    public void browsebtn()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for this request that carries a content Uri is handled; a
        // cancelled pick leaves the stored image path unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            Uri filePath = data.getData();
            String filepathstr = getRealPathFromURI(filePath);
            // Stores the file system path rather than the Uri, so save_set_pic reads whatever path
            // the MediaStore DATA column gave back for the picked image.
            dreg.glbObj.imagepath=filepathstr;
            txt.setText(filepathstr);

            try {
                // The bitmap is only for the preview; failing to decode it leaves the stored path
                // set.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                img.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Resolves a content Uri to the DATA column of its first row; null when the provider has no
     * DATA column or no row. The cursor is used without checking for null.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String result = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return result;
    }
    public void popup()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
        builder.setMessage("Registered Successfully,Click Ok!! ");
        builder.setCancelable(true);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RegistrationActivity.this, PostWelcome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Runs three steps in order: insert the record, send the picture, then fetch the delivery id
     * and status. Each step stops the chain when log.error_code is not 0 after it (the picture
     * step also goes on for 100, its success code), so a later step never runs after an earlier
     * one fails.
     */
    public void Register()
    {

        //Add a record to db

        try {
            dreg.reg_insert_db();
        } catch (IOException ex) {
            Logger.getLogger(RegistrationActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        if(dreg.log.error_code!=0)
        {
            return;
        }
        Toast.makeText(RegistrationActivity.this,"Waiter Inserted Successfully!",Toast.LENGTH_SHORT).show();


        try {
            dreg.save_set_pic();
        } catch (IOException ex) {
            Logger.getLogger(RegistrationActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("errorcode after pic send"+dreg.log.error_code);
        if(dreg.log.error_code!=0 && dreg.log.error_code!=100)
        {
            return;
        }
        else if(dreg.log.error_code==0 | dreg.log.error_code==100 )
        {
            Toast.makeText(RegistrationActivity.this,"Image Saved Successfully",Toast.LENGTH_SHORT).show();
        }

        try {
            dreg.handle_login_get_delivery_custid();
        } catch (IOException ex) {
            Logger.getLogger(RegistrationActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        if(dreg.log.error_code!=0)
        {
            // Error code 2 is the only code that shows a failure message; other non-zero codes
            // return without one.
            if(dreg.log.error_code==2)
            {
                Toast.makeText(RegistrationActivity.this,"RegistrationActivity Failed",Toast.LENGTH_SHORT).show();
            }
            return;
        }

        else if( Integer.parseInt(dreg.glbObj.deliverboyid_cur) > 0 & (Integer.parseInt(dreg.glbObj.status_cur)==0 | Integer.parseInt(dreg.glbObj.status_cur)==1)  )
        {
            Intent intent = new Intent(this, PostWelcome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

}
