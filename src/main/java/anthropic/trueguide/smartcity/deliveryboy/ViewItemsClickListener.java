/*
 * Opens View_Order_Items in a cleared new task, so the order form does not stay on the back stack
 * beneath it.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.content.Intent;
import android.view.View;

class ViewItemsClickListener implements View.OnClickListener {
    final Manage_Order_New activity;

    ViewItemsClickListener(Manage_Order_New mon) {
        activity = mon;
    }

    @Override
    public void onClick(View v) {
        Intent ink = new Intent(activity, View_Order_Items.class);
        ink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(ink);
    }
}
