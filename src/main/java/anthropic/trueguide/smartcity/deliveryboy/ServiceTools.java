package anthropic.trueguide.smartcity.deliveryboy;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceTools {




    // Kills the process of every running service found other than the app's own; returns true only if none were found.
    public static boolean isServiceRunning(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the cap on how many running services are returned.
        List<ActivityManager.RunningServiceInfo> ls = manager.getRunningServices(Integer.MAX_VALUE);

        int N = ls.size();
        for (int i=0; i<N; i++)
        {
      System.out.println("DBG services="+ls+" Killing PID="+ls.get(i).pid+" "+ls.get(i).process+" "+ls.get(i).clientPackage);
            if (ls.get(i).pid != android.os.Process.myPid())
                android.os.Process.killProcess(ls.get(i).pid);

        }
        System.out.println("SZ="+N);
        if (N > 0)
            return false;
        else
            return true;
    }



}
