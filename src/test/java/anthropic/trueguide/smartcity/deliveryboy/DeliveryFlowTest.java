/*
 * Drives the delivery boy's screens under Robolectric: choosing a vertical, the home screen,
 * today's order list and one order's details. Every screen's static dreg points at one
 * DeliveryBoyLIB, so what one screen stores in glbObj is what the next one reads. Tests seed
 * tables through the StandIn rule and build activities. They let the main looper run queued work,
 * then read views, dialogs, toasts and the next started activity. shown and texts flatten
 * RecyclerView rows or any view tree into '|'-joined strings, and next names the screen an
 * activity started.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import delivery_boy.DeliveryBoyLIB;

@RunWith(RobolectricTestRunner.class)
public class DeliveryFlowTest {
	@Rule
	public StandIn standIn = new StandIn();
	DeliveryBoyLIB d;

	@Before
	public void library() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		d = new DeliveryBoyLIB(app);
		d.init_login(d.log, app);
		// Screens reached only through intents find the library through these static fields, so
		// all of them must be set before any activity is built.
		splash_screen.dreg = LoginActivity.dreg = Customer_WelCome.dreg = Customer_Recycler_View.dreg = d;
		PostWelcome.dreg = Foody_Order_Details.dreg = d;
		// User 7 counts as logged in, and the delivery-boy rows seeded in the tests belong to this
		// id.
		d.glbObj.usrid_cur = "7";
		// Hotels 3 (Taj) and 4 (Udupi), both of type 1.
		standIn.sql("insert into photeltbl(hid,hname,typeid) values(3,'Taj',1),(4,'Udupi',1)");
	}

	/**
	 * Each call takes the next started intent off the shadow's queue and consumes it. It returns
	 * null when the activity started nothing.
	 */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The rows a RecyclerView shows, each row's TextViews joined by '|'. */
	static List<String> shown(RecyclerView rv) {
		// A RecyclerView that has not been measured and laid out has no child rows. The large
		// layout leaves room to bind every seeded row.
		rv.measure(0, 0);
		rv.layout(0, 0, 1000, 4000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++)
			out.add(texts(rv.getChildAt(i)));
		return out;
	}

	/**
	 * A TextView gives its text, and a group joins its children's texts with '|'. An empty child
	 * text still leaves its separator, as in "Idli|10|2|".
	 */
	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
			b.append(i > 0 ? "|" : "").append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void verticalsListedOnceAndTappingOneOpensTheHomeOrSaysNotAdded() throws Exception {
		// Two verticals, HOTELS and GROCERY. User 7 is a delivery boy only at hotel 3.
		standIn.sql("insert into pdeliveryverticles values(1,'HOTELS',1),(2,'GROCERY',2)",
				"insert into tdboytbl(dbid,usrid,hid,status) values(5,7,3,1)");
		// The screen is built twice and only the second one is checked, so the list must still
		// show each vertical once after a repeated load.
		Robolectric.buildActivity(Customer_WelCome.class).setup();
		ShadowLooper.idleMainLooper();
		Customer_WelCome a = Robolectric.buildActivity(Customer_WelCome.class).setup().get();
		ShadowLooper.idleMainLooper();
		RecyclerView rv = a.findViewById(R.id.recyclerview);
		assertEquals(List.of("HOTELS", "GROCERY"), shown(rv));

		// Tapping HOTELS finds user 7's row at hotel 3 and opens PostWelcome, whose header joins
		// the hotel name with "-HOTEL".
		rv.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWelcome.class.getName(), home.getComponent().getClassName());
		PostWelcome p = Robolectric.buildActivity(PostWelcome.class, home).setup().get();
		assertEquals("Taj-HOTEL", ((TextView) p.findViewById(R.id.wel)).getText().toString());

		// GROCERY has no delivery-boy row for user 7, so nothing starts and a toast explains why.
		rv.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(null, next(a));
		assertEquals("U r not ADDED as a delivery boy of any hostel, please conatct manager!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homePicksAHotelRefusesUnapprovedAndOpensTodaysAssignedOrders() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// User 7 has row 5 approved at hotel 3 and row 6 unapproved at hotel 4. Row 7 belongs to
		// user 8 and must not appear in the picker.
		standIn.sql("insert into tdboytbl(dbid,usrid,hid,status) values(5,7,3,1),(6,7,4,0),(7,8,3,1)",
				"insert into tdotbl(doid,hid,dodate,status,dbid,dbusrid) values(40,3,'" + today + "',1,5,7)",
				"insert into tassigndotbl(adoid,doid,dbid,hid,adodate,status,adocost,fname) values(1,40,5,3,'" + today + "',1,25,'Ravi')");
		d.glbObj.vertype = 1;
		// Of user 7's rows, row 5 (hotel 3, status 1) becomes current.
		d.handle_login_get_delivery_custid();
		assertEquals("5|3|1", d.glbObj.deliverboyid_cur + "|" + d.glbObj.hotelid_cur + "|" + d.glbObj.status_cur);
		PostWelcome p = Robolectric.buildActivity(PostWelcome.class).setup().get();
		assertEquals("Taj-HOTEL", text(p, R.id.wel));

		p.findViewById(R.id.imgdrop).performClick();
		// The imgdrop click shows an AlertDialog that lists user 7's two hotels.
		ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, picker.getAdapter().getCount());
		assertEquals("Taj", picker.getAdapter().getItem(0));
		assertEquals("Udupi", picker.getAdapter().getItem(1));
		// Picking Udupi switches delivery boy, hotel and status together to row 6, and the header
		// follows.
		shadowOf(picker).performItemClick(1);
		assertEquals("6|4|0", d.glbObj.deliverboyid_cur + "|" + d.glbObj.hotelid_cur + "|" + d.glbObj.status_cur);
		assertEquals("Udupi-HOTEL", ((TextView) p.findViewById(R.id.wel)).getText().toString());

		// With status 0, the click shows a refusal dialog and starts no screen.
		p.findViewById(R.id.realtive).performClick();
		ShadowLooper.idleMainLooper();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("You are not yet Approved!!", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
		assertEquals(null, next(p));

		p.findViewById(R.id.imgdrop).performClick();
		// Back on Taj with status 1, the same click opens today's order list and loads order 40's
		// id, name and cost.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		p.findViewById(R.id.realtive).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(WelComeTodayWaiterOrderList.class.getName(), next(p));
		assertEquals("[40]|[Ravi]|[25]", d.glbObj.doid_lst + "|" + d.glbObj.name_lst + "|" + d.glbObj.docost_lst);
	}

	/** Today's order 40 of delivery boy 7 at hotel 3 (items 1 x2 at 10 and 3 x1 at 5), with orders that are not his for today. */
	void orders() throws Exception {
		// Hotel 3 must be current for the order lists to look there.
		d.glbObj.hotelid_cur = "3";
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Order 40 is user 7's and dated today. Order 41 is his but dated 2000-01-01, and order 42
		// is today's but belongs to row 8 of user 9. Order items name a pitemid: pitemid 1 exists
		// at hotel 4 (Upma) and hotel 3 (Idli), and the details are expected to show Idli.
		standIn.sql("insert into tdboytbl(dbid,usrid,hid,status) values(5,7,3,1),(8,9,3,1)",
				"insert into titemtbl(itemid,pitemid,categoryid,hid,itemname,itemcost,status) values(99,1,5,4,'Upma',10,1),(101,1,5,3,'Idli',10,1),(103,3,6,3,'Tea',5,1)",
				"insert into tdotbl(doid,hid,dodate,status,name,contact,dstreet,dlandmark,darea,dcity,hotelname,delchrg,dbid,dbusrid)"
						+ " values(40,3,'" + today + "',2,'Ravi','999','MG Road','Temple','Fort','Mysore','Taj',15,5,7),"
						+ "(41,3,'2000-01-01',2,'Old','1','s','l','a','c','Taj',0,5,7),(42,3,'" + today + "',2,'Other','2','s','l','a','c','Taj',0,8,9)",
				"insert into tdoitemtbl(doitemid,doid,itemid,quantity,itemcost) values(1,40,1,2,10),(2,40,3,1,5),(3,41,1,1,10),(4,42,1,1,10)");
	}

	@Test
	public void todaysOrdersListedOrNoneAndTheyOpenDetailsAndTheMenu() throws Exception {
		// Before any order is seeded, the list shows a toast and gets no adapter.
		WelComeTodayWaiterOrderList empty = Robolectric.buildActivity(WelComeTodayWaiterOrderList.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("No orders for Today", ShadowToast.getTextOfLatestToast());
		assertEquals(null, empty.listView.getAdapter());

		orders();
		WelComeTodayWaiterOrderList a = Robolectric.buildActivity(WelComeTodayWaiterOrderList.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView lv = a.findViewById(R.id.orderswaiter);
		assertEquals(1, lv.getAdapter().getCount());
		// Cost is 2x10+1x5=25, plus the delivery charge of 15, giving 40.0. TOTAL ITEMS adds the
		// quantities, 2+1=3. Status 2 reads "on the way".
		assertEquals("ORDER:1|HOTEL:Taj|COST:25+(15)=40.0|STATUS:on the way|AREA:Fort|TOTAL ITEMS:3",
				texts(lv.getAdapter().getView(0, null, lv)));

		// The tap stores the row's doid in sel_doid before opening the details screen.
		shadowOf(lv).performItemClick(0);
		assertEquals(Foody_Order_Details.class.getName(), next(a));
		assertEquals("40", d.glbObj.sel_doid);

		shadowOf(a).clickMenuItem(R.id.mannew);
		assertEquals(Hotel_Name_Menu.class.getName(), next(a));
	}

	@Test
	public void orderDetailsShowTheOrderAndItsItemsWithNamesFromTheCache() throws Exception {
		orders();
		WelComeTodayWaiterOrderList list = Robolectric.buildActivity(WelComeTodayWaiterOrderList.class).setup().get();
		ShadowLooper.idleMainLooper();
		shadowOf((ListView) list.findViewById(R.id.orderswaiter)).performItemClick(0);
		// The intent that opened the details is kept so the screen can be built a second time.
		Intent details = shadowOf(list).getNextStartedActivity();

		Foody_Order_Details a = Robolectric.buildActivity(Foody_Order_Details.class, details).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("ORDER ID:40|NAME:Ravi|MOBILE:999|STREET:MG Road|LANDMARK:Temple|AREA:Fort|CITY:Mysore|COST:25"
				+ "|DELIVERY CHARGE:15|STATUS:on the way",
				String.join("|", text(a, R.id.orderid), text(a, R.id.custname), text(a, R.id.custmob), text(a, R.id.custstreet),
						text(a, R.id.custlmark), text(a, R.id.custarea), text(a, R.id.custcity), text(a, R.id.ordcost),
						text(a, R.id.delchrg), text(a, R.id.ordstatus)));
		List<String> items = List.of("Idli|10|2|", "Tea|5|1|");
		assertEquals(items, shown((RecyclerView) a.findViewById(R.id.recyclerview)));

		// With the item table emptied, a second details screen still shows the same names. They
		// must therefore come from what the first visit cached, not from a new query.
		standIn.sql("delete from titemtbl");
		Foody_Order_Details again = Robolectric.buildActivity(Foody_Order_Details.class, details).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(items, shown((RecyclerView) again.findViewById(R.id.recyclerview)));
		// Back goes explicitly to the order list.
		again.onBackPressed();
		assertEquals(WelComeTodayWaiterOrderList.class.getName(), next(again));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
