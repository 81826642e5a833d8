/*
 * Handles a choice in the place-order dialog: position 0 starts the order on the owner's activity,
 * and 1 or any other position does nothing.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.content.DialogInterface;

class PlaceOrderDialogListener implements DialogInterface.OnClickListener {
    final PlaceOrderClickListener owner ;

    PlaceOrderDialogListener(PlaceOrderClickListener o) {
        owner = o;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.out.println("in onclick" + owner.activity.selection.length);
        switch (which) {
            case 0:
                // A new task is made for each tap, because one AsyncTask instance can be executed
                // only once.
                owner.activity
        .new AsyncTaskRunnerplaceorder().execute();
                break;
            case 1:
                break;
        }
    }
}
