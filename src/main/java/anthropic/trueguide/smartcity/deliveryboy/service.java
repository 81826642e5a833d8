/*
 * A foreground service that, on a timer, asks the server how many of the delivery user's orders
 * dated today have a given status, and on alternate runs reads GPS and upserts the user's
 * position. onStartCommand starts a Timer whose task lazily builds a second DeliveryBoyLIB
 * (hmtmp), the "delb" preferences and the shared login instance (hm), then calls update_location.
 * update_location flips the static mode between 1 and 2, works out the user id from hm or the
 * preferences, and runs the count and the location upsert on hmtmp. A nonzero count is broadcast
 * to Restarter. While hm.log.networkBusy is set the run is skipped, and networkBusyService is set
 * while the count query runs.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import delivery_boy.DeliveryBoyLIB;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jalvetro.JalveTro;

public class service extends Service {
    private Timer timer;
    private TimerTask timerTask;
    public static final String CHANNEL_ID = "ForegroundDelBoyServiceChannel";
    public static final String channelName = "TgDelBoyService";
    /**
     * Set from LoginActivity.dreg at class load and set again by the timer task whenever it is
     * null.
     */
    public static DeliveryBoyLIB hm = LoginActivity.dreg;
    public static String CITYID = "";
    public static int counter = 0;
    /**
     * Flipped on each run that passes the busy check; the status filter md follows it, "1" on
     * status runs and "2" on location runs.
     */
    public static int mode = 1;
    public static int  mode_cnt=0;
    /**
     * Kept across runs; the first check in update_location returns early while it is empty.
     */
    public static String hmusrid="-1";
    public static  String app_free="0";
    public static  String oldhm="-1";
    public static  int  scanned=0;
    public static int stop_download=0;
    public static long fsize=0;

    public Handler handler = new Handler();
    public  long lastepoch=0;
    public  long epoch=0;
    public  DeliveryBoyLIB hmtmp = null;



    String llat="0";
    String llng="0";
    String lat="0";
    String lng="0";

    private NotificationChannel serviceChannel = null;
    SharedPreferences foody = null;

    long oldTime=0;

    public service() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O a notification channel is required before startForeground; older versions
        // get id 1 with an empty notification.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startMyOwnForeground();
        }else{

            startForeground(1,new Notification());
        }


    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {

        // IMPORTANCE_NONE keeps the ongoing notification quiet.
        NotificationChannel chan = new NotificationChannel(CHANNEL_ID, channelName,NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(chan);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Restart the service when the app task is removed
        Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        // Restarting calls onStartCommand again, and startTimer cancels any old timer before
        // scheduling a new one.
        startService(restartServiceIntent);
        System.out.println("Removed ="+rootIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("serviceReceived start id " + startId + ": " + intent);
        startTimer();
        // START_STICKY makes the system recreate the service after it is killed, possibly with a
        // null intent, which is only printed here.
        return START_STICKY;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same CHANNEL_ID as startMyOwnForeground but with IMPORTANCE_HIGH; Android
            // keeps the importance of a channel that already exists.
            serviceChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

            serviceChannel.setLightColor(Color.BLUE);
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(serviceChannel);
        }
    }

    private int update_location() {

        // Cleared on entry so every early return below leaves the flag false.
        if (hm != null && hm.log != null) {
            hm.log.networkBusyService = false;
        }


        // hmtmp is created only by the timer task, so a run before it exists does nothing.
        if (hmtmp == null || hm == null)
            return 0;

        if (hm != null && hm.log != null) {
            // Skips while the app's own request is in flight; the next chance comes a minute
            // later.
            if (hm.log.networkBusy) {
                System.out.println("DBG  Outer BUSY Returning");
                return 0;
            }
        }

        // Keeps the counter non-negative if the increment ever wraps past Integer.MAX_VALUE.
        if (mode_cnt < 0) {
            mode_cnt = 0;
        }
        mode_cnt++;

        // Alternate between a status check and a location update on each run
        if (mode == 2) {
            mode = 1;
        } else {
            mode = 2;
            // The previous values are saved before reading GPS; both sides of the comparison are
            // radians strings, so a device that has not moved returns 0 and skips the status query
            // too.
            lat=hm.glbObj.my_lat;
            lng=hm.glbObj.my_long;
            hm.gps.getLocation();
            hm.glbObj.my_lat = String.valueOf(hm.gps.getLatitude());
            hm.glbObj.my_long = String.valueOf(hm.gps.getLongitude());

            // Stored back in radians, so the next run compares like with like and the upsert
            // writes radians.
            hm.glbObj.my_lat = String.valueOf(Math.toRadians(Double.parseDouble(hm.glbObj.my_lat)));
            hm.glbObj.my_long = String.valueOf(Math.toRadians(Double.parseDouble(hm.glbObj.my_long)));

            if((lat.equalsIgnoreCase(hm.glbObj.my_lat)) && (lng.equalsIgnoreCase(hm.glbObj.my_long))) {
                return 0;
            } else {

                llat=hm.glbObj.my_lat;
                llng=hm.glbObj.my_long;
            }
        }
        // Stored user id from preferences key "usrid", "" when absent.
        if (foody != null) {
            oldhm = foody.getString("usrid", "");
        }
        if (hm != null ) {
            hmtmp.log.Module_ID = hm.log.Module_ID;
            hmtmp.log.Role_id = hm.log.Role_id;
            // Tests hmusrid left from the previous run, before it is worked out again below.
            if (hmusrid.isEmpty()) {
                System.out.println("DBG In Race");
                return 0;
            }
        }

        String md = "1";
        if (mode == 2) {
            System.out.println("DBG Update Location ");
            md = "2";
        }
        if (foody != null) {
            oldhm = foody.getString("usrid", "");
        }
        if (hm != null) {
            hmtmp.log.Module_ID = hm.log.Module_ID;
            hmtmp.log.Role_id = hm.log.Role_id;

            // The current login id wins when set and not "-1", or when the stored id is "-1";
            // otherwise the stored one is used, e.g. usrid_cur "-1" with stored "42" gives "42".
            if ((!hm.glbObj.usrid_cur.equalsIgnoreCase("-1") && !hm.glbObj.usrid_cur.isEmpty()) || oldhm.equalsIgnoreCase("-1")) {
                oldhm = hm.glbObj.usrid_cur;
                hmusrid =hm.glbObj.usrid_cur;
            } else {
                hmusrid = oldhm;
            }
            if (hmusrid.isEmpty()) {
                System.out.println("In Race");
                return 0;
            }
        }


        // Each run opens its own connection on hmtmp and closes it on the error path and after the
        // upsert.
        hmtmp.log.connect();
        JalveTro.tgVer = 1;
        hmtmp.set_system_date_and_time();
        if (hm != null && hm.log != null) {
            hm.log.networkBusyService = true;
        }

        // Counts today's orders for this user whose status equals md.
        hmtmp.glbObj.tlvStr2 = "select count(*) from trueguide.tdotbl  where  dodate='" + hmtmp.glbObj.today_date_cur +
                "'  and dbusrid='" + hmusrid + "' and status='" + md + "' ";

        hmtmp.get_generic_ex("");

        if (hm != null && hm.log != null) {
            hm.log.networkBusyService = false;
        }

        if (hmtmp.log.error_code != 0) {
            hmtmp.log.disconnect_connection();
            return 0;
        }
        // genMap key "1" holds the first column; its first value is the count, and empty, "None"
        // or "null" count as 0.
        List resp = hmtmp.glbObj.genMap.get("1");
        if (resp == null)
            return 0;
        String push = resp.get(0).toString().trim();
        int ccnt = 0;
        if (push.isEmpty() || push.equalsIgnoreCase("None") || push.equalsIgnoreCase("null")) {
            ccnt = 0;
        } else {
            ccnt = Integer.parseInt(push);
        }
        if (mode == 2) {
            epoch = System.currentTimeMillis() / 1000;
            // One row per dbusrid: the conflict clause overwrites date, lat, lng and epoch seconds
            // instead of adding a row.
            hmtmp.glbObj.tlvStr2 = "insert into trueguide.tloctbl (lat,lng,epoch,dbusrid,dt) values(" + llat + "," + llng + "," + epoch + "," + hmusrid + ",'" + hmtmp.glbObj.today_date_cur + "')" +
                    " on conflict(dbusrid) do  update set dt='" + hmtmp.glbObj.today_date_cur + "' , lat=" + llat + ", lng=" + llng + " , epoch=" + epoch;
            hmtmp.non_select(hmtmp.glbObj.tlvStr2);
        }
        hmtmp.log.disconnect_connection();
        // No broadcast when nothing matched.
        if (ccnt == 0 ) return 0;
        System.out.println("this="+this);

        String textContent = "Your  "+ccnt+" Orders Status changed";


        Intent intent = new Intent();

        // Explicit broadcast to Restarter; the count travels as a string extra named "orders".
        intent.setAction("restartservicedel");
        intent.setClass(this, Restarter.class);

        // Pass the changed order count to the receiver
        intent.putExtra("orders", ""+ccnt);
        sendBroadcast(intent);
        System.out.println("textContent="+textContent);

        return ccnt;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("DBG Service Destroyed .. ");
        // Cancels the timer so no run fires after the service is gone.
        stoptimertask();
        lastepoch=0;
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                Log.i("in timer", "in timer ++++  " + (counter++));
                // Built lazily on the timer thread; hmtmp gets the service as its context,
                // separate from the login instance.
                if (hmtmp == null) {
                    hmtmp = new DeliveryBoyLIB(service.this);
                }

                if (foody == null)
                    foody = getSharedPreferences("delb", MODE_PRIVATE);

                if (hm == null)
                    hm = LoginActivity.dreg;

                update_location();

            }
        };
    }

    public void startTimer() {
        // Stopping first keeps repeated onStartCommand calls from stacking timers.
        stoptimertask();
        timer = new Timer();

        initializeTimerTask();
        // First run after 30 seconds, then every minute
        timer.schedule(timerTask, 30 * 1000, 1 * 60 * 1000);
    }

    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
