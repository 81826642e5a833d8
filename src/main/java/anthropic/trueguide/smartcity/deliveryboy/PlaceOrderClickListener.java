/*
 * On a click, opens a choice dialog on the Manage_Order_New activity that lists activity.selection
 * in the listviewhotels row layout and passes the pick to PlaceOrderDialogListener. The builder,
 * adapter and dialog are stored in the activity's fields, so each click replaces them.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

class PlaceOrderClickListener implements View.OnClickListener {
    final Manage_Order_New activity;

    PlaceOrderClickListener(Manage_Order_New mon) {
        activity = mon;
    }

    @Override
    public void onClick(View v) {
        activity.dialog = new AlertDialog.Builder(activity);
        activity.adapter = new ArrayAdapter<String>(activity, R.layout.listviewhotels, activity.selection);
        activity.dialog.setAdapter(activity.adapter, new PlaceOrderDialogListener(this));
        activity.alertDialog = activity.dialog.create();
        activity.alertDialog.show();
    }
}
