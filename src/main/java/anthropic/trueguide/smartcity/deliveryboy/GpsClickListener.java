/*
 * Fills the order form's lat and lg fields from the device location when the location button is
 * tapped. It lets the activity's gps method ask for permission or prompt for GPS, then reads
 * fl.gps and leaves both fields disabled. Their text is what the order task later copies into
 * fl.glbObj.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

class GpsClickListener implements View.OnClickListener {
    final Manage_Order_New activity;

    GpsClickListener(Manage_Order_New mon) {
        activity = mon;
    }

    @Override
    public void onClick(View v) {
        // gps may only send a permission request and return, so the check below ends this tap and
        // a later tap fills the fields.
        activity.gps(v);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        Manage_Order_New.fl.gps.getLatitude();
        Manage_Order_New.fl.gps.getLongitude();
        System.out.println("gps long" + Manage_Order_New.fl.gps.getLatitude());
        System.out.println("gps lat" + Manage_Order_New.fl.gps.getLongitude());
        // Both values must be non-zero: a reading of 12.97, 0 counts as no fix, so both fields get
        // "0" and the turn-on-GPS message.
        if (Manage_Order_New.fl.gps.latitude != 0 && Manage_Order_New.fl.gps.longitude != 0) {
            activity.lat.setEnabled(true);
            activity.lat.setText("" + Manage_Order_New.fl.gps.latitude);
            activity.lg.setEnabled(true);
            activity.lg.setText("" + Manage_Order_New.fl.gps.longitude);
            activity.lat.setEnabled(false);
            activity.lg.setEnabled(false);
        } else {
            activity.lat.setEnabled(true);
            activity.lat.setText("0");
            activity.lg.setEnabled(true);
            activity.lg.setText("0");
            activity.lat.setEnabled(false);
            activity.lg.setEnabled(false);
            Manage_Order_New.fl.log.toastBox = true;
            Manage_Order_New.fl.log.toastMsg = "We are not able to get lat long turn on GPS";
            Manage_Order_New.fl.error.handleError(activity);
        }
    }
}
