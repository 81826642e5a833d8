package anthropic.trueguide.smartcity.deliveryboy;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final Manage_Order_New activity;

    NoOpClickListener(Manage_Order_New mon) {
        activity = mon;
    }

    @Override
    public void onClick(View v) {
    }
}
