/*
 * Drives the delivery service and its restart receiver under Robolectric, each test with a fresh
 * server and database from the StandIn rule. setUp puts one DeliveryBoyLIB for user 7 into the
 * splash screen, login activity and service statics. Tests reach the service in one of three ways:
 * by broadcasting to Restarter, by building it with Robolectric, or by running its timer task on
 * the test thread. They then check the notifications, the started services and the database rows.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import delivery_boy.DeliveryBoyLIB;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@Rule
	public StandIn standIn = new StandIn();

	Application app;
	DeliveryBoyLIB d;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		d = new DeliveryBoyLIB(app);
		d.init_login(d.log, app);
		d.glbObj.usrid_cur = "7"; // as login leaves it
		splash_screen.dreg = d;
		LoginActivity.dreg = d;
		service.hm = d;
		// hmusrid starts at -1 so the first test can see a broadcast change it to 7.
		service.hmusrid = "-1";
	}

	/** The texts of the order alerts posted so far (the service's own foreground notification has none). */
	static List<String> alerts() {
		List<String> out = new ArrayList<>();
		for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (t != null)
				out.add(t.toString());
		}
		return out;
	}

	void broadcast(String key, String value) {
		// The explicit class sends the action to Restarter alone; a null key sends it with no
		// extras.
		Intent i = new Intent("restartservicedel").setClass(app, Restarter.class);
		if (key != null)
			i.putExtra(key, value);
		app.sendBroadcast(i);
		ShadowLooper.idleMainLooper();
	}

	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** One run of the service's timer task, as its Timer would run it. */
	static void runTimerTask(service s) throws Exception {
		s.initializeTimerTask();
		// initializeTimerTask is expected to set timerTask, which reflection reads so that one run
		// happens now, on this thread, rather than on a Timer schedule.
		Field f = service.class.getDeclaredField("timerTask");
		f.setAccessible(true);
		((TimerTask) f.get(s)).run();
		ShadowLooper.idleMainLooper();
	}

	/** tloctbl holds one row, his, with the fix (in radians, as the service keeps it) of today. */
	void assertLocation(double lat, double lng, String today) throws Exception {
		// For 12.5 and 76.25 degrees the row must hold about 0.2181662 and 1.3308136; requiring
		// exactly one row means the second fix in the test must replace the first, not add a row.
		List<String> rows = standIn.rows("select dbusrid, lat, lng, dt from tloctbl");
		assertEquals(1, rows.size());
		String[] r = rows.get(0).split("\\|");
		assertEquals("7", r[0]);
		assertEquals(Math.toRadians(lat), Double.parseDouble(r[1]), 1e-9);
		assertEquals(Math.toRadians(lng), Double.parseDouble(r[2]), 1e-9);
		assertEquals(today, r[3]);
	}

	@Test
	public void hmusridStartsTheForegroundService() {
		broadcast("hmusrid", "7");

		assertEquals("7", service.hmusrid);
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(service.class.getName(), started.getComponent().getClassName());
		// A queued start is only recorded, so the service is built from that intent to check that
		// create puts it in the foreground.
		ServiceController<service> c = Robolectric.buildService(service.class, started).create();
		Notification n = shadowOf(c.get()).getLastForegroundNotification();
		assertNotNull(n);
		assertFalse(shadowOf(c.get()).isForegroundStopped());
		assertEquals("App is running in background", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		c.destroy();
	}

	@Test
	public void timerTaskStoresTheLocationAndAlertsTodaysOrders() throws Exception {
		service s = Robolectric.buildService(service.class).create().get();

		// started again by the system before the app has made its library: the runs wait for it
		service.hm = LoginActivity.dreg = null;
		// Setting mode to 1 before each run keeps every run here on the location branch.
		service.mode = 1;
		runTimerTask(s);
		assertTrue(standIn.rows("select * from tloctbl").isEmpty());
		// service.hm stays null, so the next runs must find the library through
		// LoginActivity.dreg.
		LoginActivity.dreg = d;

		// a location run (the runs alternate) with no order of today: his row, no alert
		service.mode = 1;
		fix(12.5, 76.25);
		runTimerTask(s);
		assertLocation(12.5, 76.25, s.hmtmp.glbObj.today_date_cur);
		assertEquals(Collections.emptyList(), alerts());

		// he moved and has two orders of today in status 2; others are not his, not today or not in 2
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Only orders 1 and 2 are user 7's, dated today and in status 2, so the alert must count
		// 2.
		standIn.sql("insert into tdotbl (doid, dodate, status, dbusrid) values (1, '" + today + "', 2, 7), (2, '" + today + "', 2, 7),"
				+ " (3, '" + today + "', 2, 8), (4, '2000-01-01', 2, 7), (5, '" + today + "', 1, 7)");
		service.mode = 1;
		fix(13.0, 77.5);
		runTimerTask(s);
		assertLocation(13.0, 77.5, s.hmtmp.glbObj.today_date_cur);
		assertEquals(Collections.singletonList("New Assigned Delivery Orders Rcvd 2"), alerts());
	}

	static long timerThreads() {
		// java.util.Timer names its threads Timer-0, Timer-1 and so on, unless given a name.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void eachStartReplacesItsTimer() throws Exception {
		long before = timerThreads();
		ServiceController<service> c = Robolectric.buildService(service.class).create().startCommand(0, 1).startCommand(0, 2);
		c.destroy();
		// Timer threads exit after cancel in their own time, so this polls up to 50 times 20 ms,
		// one second, before comparing.
		for (int i = 0; i < 50 && timerThreads() > before; i++)
			Thread.sleep(20);
		assertEquals(before, timerThreads());
	}

	@Test
	public void ordersThatAreNotACountRaiseNoAlert() {
		// 0, abc and a missing extra must post no alert and start no service.
		broadcast("orders", "0");
		broadcast("orders", "abc");
		broadcast(null, null);
		assertEquals(Collections.emptyList(), alerts());
		assertEquals(null, shadowOf(app).getNextStartedService());

		broadcast("orders", " 3 ");
		assertEquals(Collections.singletonList("New Assigned Delivery Orders Rcvd 3"), alerts());
	}
}
