/*
 * Walks the ordering screens under Robolectric and checks the rows the StandIn database ends up
 * with. The path runs from categories in Hotel_Name_Menu, to items and search in FoodItemList,
 * packages in AddViewItemPackages and quantity in ItemDetails. From there it goes to table orders
 * in place_order and home-delivery orders in Manage_Order_New. up() gives every screen's static fl
 * and dreg fields one shared DeliveryBoyLIB, along with a fresh basket in
 * LoginActivity.ord_bucket. The basket and d.glbObj's o_ lists are therefore state that the
 * screens read and write in turn. open() pops the intent the previous screen started, so a test
 * must visit screens in the order the app starts them.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import delivery_boy.DeliveryBoyGLB;
import delivery_boy.DeliveryBoyLIB;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
	@Rule
	public StandIn standIn = new StandIn();
	Application app;
	DeliveryBoyLIB d;

	@Before
	public void up() throws Exception {
		app = RuntimeEnvironment.getApplication();
		d = new DeliveryBoyLIB(app);
		d.init_login(d.log, app);
		// Chained assignments: every screen's static library field ends up pointing at the same d.
		splash_screen.dreg = LoginActivity.dreg = Hotel_Name_Menu.fl = FoodItemList.fl = AddViewItemPackages.fl = d;
		ItemDetails.fl = place_order.fl = place_order.dreg = Manage_Order_New.fl = View_Order_Items.fl = Foody_Order_Details.dreg = d;
		// A new bucket per test, so no basket entries carry over from an earlier test.
		LoginActivity.ord_bucket = new bucket();
		d.glbObj.hotelid_cur = "3";
		d.glbObj.hname = "Hotel Three";
		d.glbObj.usrid_cur = "7";
		// Item 14 has status 0 and item 16 belongs to hotel 4, so hotel 3's category 5 lists only
		// items 11, 12 and 13. Only items 12 and 13 have packages: 21 and 22 for item 12, and 23
		// for item 13.
		standIn.sql("insert into titemtbl(pitemid,categoryid,hid,itemname,status) values(11,5,3,'Masala Dosa',1),"
				+ "(12,5,3,'Idli',1),(13,5,3,'Plain Dosa',1),(14,5,3,'Vada',0),(15,6,3,'Tea',1),(16,7,4,'Juice',1)",
				"insert into titempackagetbl(pkgid,pitemid,hid,itemcost,descrption,status) values"
				+ "(21,12,3,10,'Two pieces',1),(22,12,3,18,'Four pieces',1),(23,13,3,30,'Plate',1)");
	}

	/**
	 * Asserts that the screen just started is of class c, then builds it from that exact intent so
	 * its extras arrive.
	 */
	static <T extends Activity> T open(Class<T> c, Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, next).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * Reads each adapter row. For a Map row it takes the value under key, otherwise toString(), so
	 * a null key suits lists whose rows are not Maps.
	 */
	static List<String> texts(Activity a, int list, String key) {
		ListView lv = a.findViewById(list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object row = lv.getAdapter().getItem(i);
			out.add(row instanceof Map ? String.valueOf(((Map<?, ?>) row).get(key)) : row.toString());
		}
		return out;
	}

	static void tap(Activity a, int list, int position) {
		// The shadow's click fires the list's item click listener, as a tap would.
		shadowOf((ListView) a.findViewById(list)).performItemClick(position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the toolbar menu action directly, without opening the menu.
	 */
	static void menu(Activity a, int id) {
		((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
	}

	/**
	 * Kept as a field so later checks can read its item count and cost after other screens have
	 * changed the basket.
	 */
	Hotel_Name_Menu hotelMenu;

	FoodItemList openItems() {
		hotelMenu = Robolectric.buildActivity(Hotel_Name_Menu.class).setup().get();
		ShadowLooper.idleMainLooper();
		List<String> cats = texts(hotelMenu, R.id.categories, null);
		// Sorted because the list's order is not what is checked. The tap position is then looked
		// up by text.
		assertEquals(List.of("CATEGORY:5", "CATEGORY:6"), cats.stream().sorted().toList());
		tap(hotelMenu, R.id.categories, cats.indexOf("CATEGORY:5"));
		return open(FoodItemList.class, hotelMenu);
	}

	@Test
	public void menuListsCategoriesThenItemsAndSearchNarrows() {
		FoodItemList items = openItems();
		assertEquals(List.of("ITEM: Idli", "ITEM: Masala Dosa", "ITEM: Plain Dosa"), texts(items, R.id.items, "one"));

		SearchView search = (SearchView) ((Toolbar) items.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_action).getActionView();
		// Two characters are too few: a toast is shown and the three items stay listed.
		search.setQuery("do", true);
		ShadowLooper.idleMainLooper();
		assertEquals("Please Enter the item name more than three chars.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, texts(items, R.id.items, "one").size());
		// Four characters pass the length check and filter to the two names containing "Dosa".
		search.setQuery("dosa", true);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("ITEM: Masala Dosa", "ITEM: Plain Dosa"), texts(items, R.id.items, "one"));
	}

	@Test
	public void categoryOfMoreThanAPageListsEveryItemThenAgainFromWhatTheScreenKept() throws Exception {
		FoodItemList items = openItems();
		// Adds items 100 to 400, 301 rows, to category 6 after the screen has opened.
		standIn.sql("with recursive n(i) as (select 100 union all select i+1 from n where i<400)"
				+ " insert into titemtbl(pitemid,categoryid,hid,itemname,status) select i,6,3,'Item '||i,1 from n");
		d.glbObj.selected_categoryid = "6";
		// catitems runs on its own thread and is waited on for at most 30 seconds, so a hang fails
		// the test instead of blocking it.
		ExecutorService task = Executors.newSingleThreadExecutor();
		for (int visit = 0; visit < 2; visit++) {
			assertEquals("fooditems", task.submit(items::catitems).get(30, TimeUnit.SECONDS));
			// 301 added items plus Tea (item 15) make 302. The second visit checks that fetching
			// again still yields exactly 302, neither adding to nor losing from the list.
			assertEquals(302, d.glbObj.cat_itemname_lst_all.size());
		}
		task.shutdown();
	}

	@Test
	public void packageQuantityAndBasket() {
		FoodItemList items = openItems();
		// Position 0 is Idli (item 12), the first item in the list.
		tap(items, R.id.items, 0);
		AddViewItemPackages pkgs = open(AddViewItemPackages.class, items);
		assertEquals(List.of("PACKAGE: Two pieces", "PACKAGE: Four pieces"), texts(pkgs, R.id.packages, "second"));
		assertEquals(List.of("COST:10", "COST:18"), texts(pkgs, R.id.packages, "fourth"));
		tap(pkgs, R.id.packages, 0);
		ItemDetails item = open(ItemDetails.class, pkgs);

		// Subtracting at quantity 1 is refused with a toast, and the quantity stays 1.
		item.substract.performClick();
		assertEquals("Quantity cannot be less than", ShadowToast.getTextOfLatestToast());
		assertEquals("1", item.quantity.getText().toString());
		item.add.performClick();
		item.add.performClick();
		item.substract.performClick();
		// 1 + 1 + 1 - 1 = 2.
		assertEquals("2", item.quantity.getText().toString());
		item.findViewById(R.id.itms).performClick();
		assertEquals(List.of("12"), d.glbObj.o_itemids);
		assertEquals(List.of("2"), d.glbObj.o_quantitity);
		assertEquals("2", LoginActivity.ord_bucket.ord.get("12").qty);
		assertEquals("2", text(hotelMenu, R.id.txtitems));
		// 2 pieces at cost 10 is 20.0.
		assertEquals("20.0", text(hotelMenu, R.id.txtcost));
		assertEquals("2", text(items, R.id.textView30));

		// Adding the same package again updates its entry: one basket entry and one o_quantitity
		// value, now 3.
		item.add.performClick();
		item.findViewById(R.id.itms).performClick();
		assertEquals(List.of("3"), d.glbObj.o_quantitity);
		assertEquals(1, LoginActivity.ord_bucket.ord.size());
		assertEquals("3", LoginActivity.ord_bucket.ord.get("12").qty);
		// 3 × 10 = 30.0.
		assertEquals("30.0", text(hotelMenu, R.id.txtcost));
		assertEquals("30.0(0)=30.0", text(items, R.id.textView14));

		// the item's packages again: the one in the basket shows its quantity
		tap(items, R.id.items, 0);
		// Package 21 is in the basket with quantity 3, so it shows IN CART:3. Package 22 shows
		// nothing.
		assertEquals(List.of("IN CART:3", ""), texts(open(AddViewItemPackages.class, items), R.id.packages, "fifth"));
	}

	@Test
	public void tableOrderFromTheManageMenu() throws Exception {
		hotelMenu = Robolectric.buildActivity(Hotel_Name_Menu.class).setup().get();
		ShadowLooper.idleMainLooper();
		// With an empty basket, the manage menu refuses with a toast and starts nothing.
		menu(hotelMenu, R.id.man);
		assertEquals("No item selected to order", ShadowToast.getTextOfLatestToast());

		// basket() fills the shared state directly, as ItemDetails would, instead of walking the
		// item screens again.
		basket();
		menu(hotelMenu, R.id.man);
		place_order po = open(place_order.class, hotelMenu);
		assertEquals(List.of("NAME:Idli"), texts(po, R.id.orders, "fifth"));
		assertEquals(List.of("QTY:2"), texts(po, R.id.orders, "third"));

		po.findViewById(R.id.place_order).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Table no and Seat No cant be empty ... ", ShadowToast.getTextOfLatestToast());
		// No table or seat number means nothing is written to tdotbl.
		assertTrue(standIn.rows("select * from tdotbl").isEmpty());

		((EditText) po.findViewById(R.id.tblno)).setText("4");
		((EditText) po.findViewById(R.id.seatno)).setText("2");
		// the server fails on the item: the order is taken back, so that trying again makes one order
		standIn.sql("create trigger down before insert on tdoitemtbl begin select raise(fail, 'down'); end");
		po.findViewById(R.id.place_order).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Error Placing Order ", ShadowToast.getTextOfLatestToast());
		// The failed attempt left no order row, so the retry below yields exactly one.
		assertTrue(standIn.rows("select * from tdotbl").isEmpty());
		standIn.sql("drop trigger down");
		po.findViewById(R.id.place_order).performClick();
		ShadowLooper.idleMainLooper();
		List<String> ord = standIn.rows("select doid,hid,status,name,dodate from tdotbl");
		assertEquals(1, ord.size());
		String doid = ord.get(0).split("\\|")[0];
		// Status 5, and the name is the table and seat numbers joined as "4-2".
		assertEquals(doid + "|3|5|4-2|" + d.glbObj.today_date_cur, ord.get(0));
		assertEquals(List.of(doid + "|12|2|Idli|21"), standIn.rows("select doid,itemid,quantity,itemname,pkgid from tdoitemtbl"));
		assertEquals("Placed Order ", ShadowToast.getTextOfLatestToast());
		// A placed order empties the basket and the o_ lists, and the reopened menu shows 0 items.
		assertEquals(0, LoginActivity.ord_bucket.ord.size());
		assertTrue(d.glbObj.o_itemids.isEmpty());
		assertEquals("0", text(open(Hotel_Name_Menu.class, po), R.id.txtitems));
	}

	/** A basket as ItemDetails leaves it: two of package 21 of item 12 at 10. */
	void basket() {
		orderObj o = new orderObj();
		// total_price matches qty × item_price: 2 × 10 = 20.
		o.itemid = "12"; o.item_price = "10"; o.itemName = "Idli"; o.qty = "2"; o.pkgid_lst_cur = "21"; o.total_price = 20;
		LoginActivity.ord_bucket.ord.put("12", o);
		d.glbObj.tot_items = 2;
		d.glbObj.tot_cost = 20;
		// Each o_ list gets one entry at the same index, since screens read the lists side by
		// side.
		d.glbObj.o_itemids.add("12"); d.glbObj.o_itemname.add("Idli"); d.glbObj.o_itemcost.add("10"); d.glbObj.o_pkgids.add("21");
		d.glbObj.o_quantitity.add("2"); d.glbObj.o_itotcost.add(20.0f); d.glbObj.o_pkg_desc.add("Two pieces");
	}

	@Test
	public void homeDeliveryOrderWithGpsItemsAndConfirm() throws Exception {
		// customer 30 (fid 8, city 4) of an order assigned to him, which he taps
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		standIn.sql("insert into tusertbl(usrid,usrname,mobno,cityid) values(30,'Ravi','999',4)", "insert into tfoodytbl(fid,status,usrid,vtype) values(8,1,30,1)",
				"insert into tdboytbl(dbid,usrid,hid,status,vtype) values(5,7,3,1,1)",
				"insert into tdotbl(doid,hid,fid,usrid,name,contact,dcity,dodate,status,delchrg,dbid,dbusrid) values(40,3,8,30,'Ravi','999','Mysore','" + today + "',2,0,5,7)",
				"insert into tdoitemtbl(doid,itemid,quantity,itemcost) values(40,12,1,10)");
		WelComeTodayWaiterOrderList assigned = Robolectric.buildActivity(WelComeTodayWaiterOrderList.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The tap happens before basket() and the location setup, which then prepare the new order
		// for the same customer.
		tap(assigned, R.id.orderswaiter, 0);
		basket();
		d.glbObj.selected_hid = 3;
		// Permission, an enabled GPS provider and a last known fix are all set before the screen
		// reads a location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(76.25);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		Manage_Order_New a = Robolectric.buildActivity(Manage_Order_New.class).setup().get();
		// Tapping loc fills the latitude and longitude fields from the last known fix.
		a.findViewById(R.id.loc).performClick();
		assertEquals("12.5", text(a, R.id.lattxt));
		assertEquals("76.25", text(a, R.id.lgtxt));

		a.findViewById(R.id.viewoitems).performClick();
		View_Order_Items v = open(View_Order_Items.class, a);
		// The row shows name, unit cost, total, quantity and package description: 2 × 10 = 20.0.
		assertEquals(List.of("Idli|10|20.0|2|Two pieces"), DeliveryFlowTest.shown((RecyclerView) v.findViewById(R.id.recyclerview)));

		((EditText) a.findViewById(R.id.area)).setText("Market Area");
		((EditText) a.findViewById(R.id.street)).setText("Temple Street");
		((EditText) a.findViewById(R.id.homeno)).setText("17");
		((EditText) a.findViewById(R.id.landmark)).setText("Near Temple");
		a.findViewById(R.id.place).performClick();
		// Choosing item 1 of the dialog places nothing: only order 40 is in the table afterwards.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("40"), standIn.rows("select doid from tdotbl"));
		standIn.sql("create trigger down before insert on tdoitemtbl begin select raise(fail, 'down'); end");
		a.findViewById(R.id.place).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("40"), standIn.rows("select doid from tdotbl")); // taken back
		standIn.sql("drop trigger down");
		a.findViewById(R.id.place).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();

		// Order 40 is excluded, leaving only the row just placed.
		List<String> ord = standIn.rows("select doid,hid,fid,usrid,name,contact,dcity,dcityid,darea,dstreet,dhno,dlandmark,lat,long,dodate,dotime from tdotbl where doid<>40");
		assertEquals(1, ord.size());
		String[] r = ord.get(0).split("\\|");
		// Compares every field between the generated doid and the trailing dotime, which cannot be
		// known in advance.
		assertEquals("3|8|30|Ravi|999|Mysore|4|Market Area|Temple Street|17|Near Temple|12.5|76.25|" + DeliveryBoyGLB.sysDate, ord.get(0).substring(r[0].length() + 1, ord.get(0).lastIndexOf('|')));
		assertTrue(r[15], r[15].matches("\\d\\d:\\d\\d"));
		// The new order's item keeps the basket's quantity 2, cost 10 and package 21.
		assertEquals(List.of(r[0] + "|12|2|10|21"), standIn.rows("select doid,itemid,quantity,itemcost,pkgid from tdoitemtbl where doid<>40"));
		assertEquals("Order placed Successfully....", ShadowToast.getTextOfLatestToast());

		// his orders of today, the new one among them, and its items
		WelComeTodayDeliveryOrderList his = open(WelComeTodayDeliveryOrderList.class, a);
		// Order 40 is 1 × 10 with status 2, shown as on the way. The new order is 2 × 10, Pending,
		// with no delivery charge.
		assertEquals(List.of("COST:10+(0)=10.0", "COST:20+(0)=20.0"), texts(his, R.id.orders, "third"));
		assertEquals(List.of("STATUS:on the way", "STATUS:Pending"), texts(his, R.id.orders, "fourth"));
		assertEquals(List.of("TOTAL ITEMS:1", "TOTAL ITEMS:2"), texts(his, R.id.orders, "fifth"));
		// Position 1 is the new order, whose details list the basket's item.
		tap(his, R.id.orders, 1);
		Foody_Order_Details details = open(Foody_Order_Details.class, his);
		assertEquals(List.of("Idli|10|2|"), DeliveryFlowTest.shown((RecyclerView) details.findViewById(R.id.recyclerview)));
	}

	@Test
	public void locationWithoutFixOrGps() {
		// GPS is turned off before the screen is built, so no fix can be had.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Manage_Order_New a = Robolectric.buildActivity(Manage_Order_New.class).setup().get();
		// no permission yet: it is asked for, and the screen waits for the answer
		a.findViewById(R.id.loc).performClick();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		a.findViewById(R.id.loc).performClick();
		ShadowLooper.idleMainLooper();
		// With no fix, both fields show 0, a toast is shown and a dialog asks to turn on GPS.
		assertEquals("0", text(a, R.id.lattxt));
		assertEquals("0", text(a, R.id.lgtxt));
		assertEquals("We are not able to get lat long turn on GPS", ShadowToast.getTextOfLatestToast());
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Turn on Your GPS to place the order", shadowOf(dlg).getMessage().toString());
	}

	@Test
	public void todaysOrdersOfTheCustomer() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Order 51 is from another day and order 52 belongs to another customer, so only order 50
		// is listed.
		standIn.sql("insert into tfoodytbl(fid,status,usrid,vtype) values(8,1,30,1),(9,1,31,1)",
				"insert into tdotbl(doid,hid,fid,usrid,dodate,status,hotelname,delchrg,lat,long,fchef,fdboy) values"
				+ "(50,3,8,30,'" + today + "',1,'Hotel Three',5,1,2,0,0),(51,3,8,30,'2000-01-01',1,'Hotel Three',5,1,2,0,0),"
				+ "(52,3,9,31,'" + today + "',0,'Hotel Three',5,1,2,0,0)",
				"insert into tdoitemtbl(doid,itemid,quantity,itemcost) values(50,12,2,10),(50,15,1,5),(51,12,1,10),(52,12,1,10)");
		d.glbObj.selected_fusrid = "30";
		d.glbObj.cityid = "1";
		WelComeTodayDeliveryOrderList a = Robolectric.buildActivity(WelComeTodayDeliveryOrderList.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Order 50's items are 2 × 10 + 1 × 5 = 25, plus a delivery charge of 5 = 30.0. Its items
		// total 2 + 1 = 3.
		assertEquals(List.of("COST:25+(5)=30.0"), texts(a, R.id.orders, "third"));
		assertEquals(List.of("STATUS:Assigned"), texts(a, R.id.orders, "fourth"));
		assertEquals(List.of("TOTAL ITEMS:3"), texts(a, R.id.orders, "fifth"));
		tap(a, R.id.orders, 0);
		open(Foody_Order_Details.class, a);
		// Tapping the row selects order 50 for the details screen.
		assertEquals("50", d.glbObj.sel_doid);
	}
}
