/*
 * RecyclerView adapter that shows delivery verticals, one per Customer_Data. Tapping a row stores
 * that row's vertical type in dreg.glbObj.vertype and runs Async_get_specific_role_ids_and_stats.
 * That task calls do_work in the background and, when the result is "Hotels", opens PostWelcome;
 * "Error" and "NoReg" go to dreg.error.handleError. The view field holds the tapped row, which the
 * task uses as its Context, so it is set before the task starts.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import delivery_boy.DeliveryBoyLIB;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class Customer_Recycler_View extends RecyclerView.Adapter<Customer_View_Holder>{
    /**
     * Replaced by the constructor's list; insert and remove then change the caller's list in
     * place.
     */
    List<Customer_Data> list = Collections.emptyList();
    Context           context;
    /**
     * Last tapped row view, used by the task for its progress dialog and for starting activities.
     */
    View view;
    public static DeliveryBoyLIB dreg = LoginActivity.dreg;
    public Customer_Recycler_View(List<Customer_Data> list,Context context)
    {
        this.list = list;
        this.context = context;
    }
    @Override
    public Customer_View_Holder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_row_layout,parent,false);
        Customer_View_Holder holder = new Customer_View_Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(Customer_View_Holder holder, final int position) {
        holder.verName.setText(list.get(position).delivery_verticals);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view=v;
                // ver_type_lst_all must be parallel to list, because the row position indexes it;
                // the entry is parsed as an int.
                dreg.glbObj.vertype=Integer.parseInt(dreg.glbObj.ver_type_lst_all.get(position).toString());
                new Async_get_specific_role_ids_and_stats().execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    /**
     * Adds the row and tells the RecyclerView which position changed; position must be between 0
     * and the list size.
     */
    public void insert(int position, Customer_Data data) {
        list.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * The data must already be in the list; if it is not, indexOf gives -1 and list.remove(-1)
     * throws.
     */
    public void remove(Customer_Data data) {
        int position = list.indexOf(data);
        list.remove(position);
        notifyItemRemoved(position);
    }
    class Async_get_specific_role_ids_and_stats extends AsyncTask<String, String,String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            return Customer_Recycler_View.this.do_work();
        }

        @Override
        protected void onPostExecute(String res) {
            progressDialog.dismiss();
            // "NoReg" also leaves a toast message set on dreg.log by do_work for the error
            // handler.
            if(res.equalsIgnoreCase("Error") || res.equalsIgnoreCase("NoReg")) {
                dreg.error.handleError(view.getContext().getApplicationContext());
            }else if(res.equalsIgnoreCase("Hotels")){
                Intent intent = new Intent(view.getContext(), PostWelcome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                view.getContext().startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            String str = "Please wait while we load from network";
            if (!dreg.log.busyMsg.isEmpty()) {
                str = dreg.log.busyMsg;
            }
            this.progressDialog = ProgressDialog.show(view.getContext(), str, "loading.. ");
        }
    }
    /**
     * Runs on the background thread. An IOException from the login call is ignored, so the outcome
     * depends only on error_code: 2 gives "NoReg" with a toast message set, any other non-zero
     * code gives "Error", and 0 gives "Hotels".
     */
    public String do_work() {
        System.out.println("dreg----------" +dreg+"===================glb"+dreg.glbObj+"-------------bdidcur"+dreg.glbObj.deliverboyid_cur);
        try{
            dreg.handle_login_get_delivery_custid();
        }catch(IOException e){}
        if (dreg.log.error_code == 2) {
            dreg.log.toastBox=true;
            dreg.log.toastMsg="U r not ADDED as a delivery boy of any hostel, please conatct manager!!";
            return "NoReg";
        }
        else if (dreg.log.error_code != 0 ) {
            return "Error";
        }else {
            return "Hotels";
        }
    }
}
