/*
 * Receives broadcasts that either restart the delivery service or announce newly assigned orders.
 * For the "restartservicedel" action, a "hmusrid" extra is handed to service through its static
 * field and the service is started; without that extra, a positive "orders" count produces a
 * toast, a click sound, a short vibration and a high-priority notification that opens
 * splash_screen. A "RESET" action and any other action do nothing.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import delivery_boy.DeliveryBoyLIB;

public class Restarter extends BroadcastReceiver {

    /**
     * Used by both the notification builder and the channel created below, so the two must keep
     * the same id for the notification to post on that channel.
     */
    public static final String CHANNEL_ID = "ForegroundDelBoyServiceChannel";
    public static final String channelName= "TgDelBoyService";
    public static DeliveryBoyLIB hm = splash_screen.dreg;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {
        String stat;

        stat = intent.getAction();

        if (stat == null)
            return;

        // Action names are matched ignoring case, so "reset" or "RestartServiceDel" also match.
        if (stat.equalsIgnoreCase("RESET"))
        {
        }
        else
        if (stat.equalsIgnoreCase("restartservicedel"))
        {
            // retreive data using key
            String norders = intent.getStringExtra("orders");
            String hmusrid = intent.getStringExtra("hmusrid");
            // A present user id wins: the service is started and any orders extra in the same
            // intent is ignored.
            if (hmusrid != null) {
                service.hmusrid =hmusrid;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API O on, a background receiver must use startForegroundService rather
                    // than startService to launch the service.
                    context.startForegroundService(new Intent(context, service.class));


                } else {
                    context.startService(new Intent(context, service.class));

                }
                return;
            }
            if (norders == null )
                return;
            int orderCount;
            try {
                // Whitespace is trimmed first, so " 3 " gives 3; text such as "3a" returns here,
                // and a count of 0 or below returns just after.
                orderCount = Integer.parseInt(norders.trim());
            } catch (NumberFormatException e) {
                return;
            }
            if (orderCount <= 0)
                return;
            String notinotifymsg = "New Assigned Delivery Orders Rcvd " + orderCount;
            Toast.makeText(context, notinotifymsg, Toast.LENGTH_SHORT).show();
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Ringer mode 3 is passed as a raw integer to AudioManager.
            audioManager.setRingerMode(3);
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            vibrator.vibrate(500);
            Intent mintent = new Intent(context, splash_screen.class);
            // Tapping the notification opens splash_screen; request code 0 and no flags mean the
            // same PendingIntent is reused on each notice.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mintent, 0);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            final Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setColorized(true)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(new long[]{1000, 1000})
                    .setContentTitle("Order Assigned for Delivery ")
                    .setContentText(notinotifymsg)
                    .setSmallIcon(R.drawable.ic_delivery_orders)
                    .setContentIntent(contentIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            NotificationManager mNotificationManager = ContextCompat.getSystemService(context, NotificationManager.class);


            // The channel is built on every notice; creating a channel whose id already exists
            // keeps that channel instead of adding another.
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);


            notificationChannel.setLightColor(Color.BLUE); // Set indicator color in blue
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); // Hide sensitive data on lock screen

            mNotificationManager.createNotificationChannel(notificationChannel);
            // The fixed tag and id 113 mean each new notice replaces the previous one rather than
            // stacking beside it.
            mNotificationManager.notify("TrueGuide Delivery Boy",113, notification);


            System.out.println("Notified ");


        }
    }

        }
