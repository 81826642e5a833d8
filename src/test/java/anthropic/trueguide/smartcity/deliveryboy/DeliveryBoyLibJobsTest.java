/*
 * Exercises DeliveryBoyLIB calls directly against the StandIn rule's tables, after a login that
 * makes delivery boy 6 current (user 7 at hotel 9). Each test seeds rows with standIn.sql and
 * calls library methods that read or write fields of d.glbObj and d.log. It then checks those
 * fields and the table rows, which standIn.rows returns as "a|b" strings. PostWelcome.dreg points
 * at the same library, so PostWelcome.vieworder can run without a started activity.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import delivery_boy.DeliveryBoyGLB;
import delivery_boy.DeliveryBoyLIB;
import jalvetro.JalveTro;

/** The delivery-boy library's calls that no screen makes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryBoyLibJobsTest {
	@Rule
	public StandIn standIn = new StandIn();
	DeliveryBoyLIB d;

	@Before
	public void lib() throws Exception {
		// User 7 has mobile 999 and password pw. Hotel 9 has typeid 1. Delivery-boy row 6 links
		// them with status 1 and work status 0. The login below is asserted to find these rows.
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',1)",
				"insert into photeltbl(hid,hname,typeid) values(9,'H',1)",
				"insert into tdboytbl(dbid,usrid,hid,status,wstat) values(6,7,9,1,0)");
		Context ctx = RuntimeEnvironment.getApplication();
		d = new DeliveryBoyLIB(ctx);
		// Runs before the login calls below, which use d.log and d.loginObj.
		d.init_login(d.log, ctx);
		// This is a static field, so each new PostWelcome() in the tests below works on this
		// library.
		PostWelcome.dreg = d;
		// the login as LoginActivity makes it, then the delivery boy's row as PostWelcome's caller reads it
		d.Set_MobileNumber("999");
		d.Set_passWord("pw");
		d.loginObj.mobno = "999";
		d.loginObj.cnfrmpass = "pw";
		assertTrue(d.handleLogin_select_user_id());
		// Vertical 1 matches hotel 9's typeid, and the delivery-boy lookup on the next line is
		// asserted to succeed with it.
		d.glbObj.vertype = 1;
		assertTrue(d.handle_login_get_delivery_custid());
	}

	@Test
	public void orderChainListsTodaysOrdersWithNamesAndSetsTheirStatus() throws Exception {
		// An order counts as today's when adodate matches this local date in yyyy-MM-dd form.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Users 20, 21 and 22 are the foody, chef and hotel manager of every assignment.
		// Assignments 1 and 2 are dated today and 3 is not, so only two entries are expected back.
		standIn.sql("insert into tusertbl(usrid,usrname,mobno,cityid,area) values(20,'Ravi','111',3,'MG Road'),(21,'Chef','222',3,''),(22,'Mgr','333',3,'')",
				"insert into tfoodytbl(fid,usrid,status) values(30,20,1)",
				"insert into tchefftbl(chid,usrid,hid,status) values(31,21,9,1)",
				"insert into thmtbl(hmid,usrid,hid,status) values(32,22,9,1)",
				"insert into tdotbl(doid,hid,status) values(40,9,2),(41,9,2)",
				"insert into tassigndotbl(adoid,fid,chid,dbid,hmid,status,doid,adodate,hid) values"
						+ "(1,30,31,6,32,1,40,'" + today + "',9),(2,30,31,6,32,1,41,'" + today + "',9),(3,30,31,6,32,1,42,'2000-01-01',9)");

		// When orders are found, vieworder returns "vieworder". Each glbObj list below holds one
		// entry per assignment, in adoid order.
		assertEquals("vieworder", new PostWelcome().vieworder());
		assertEquals(asList("1", "2"), d.glbObj.assign_delivery_oreder_id);
		assertEquals(asList("40", "41"), d.glbObj.delivered_ordered_id);
		assertEquals(asList("Ravi", "Ravi"), d.glbObj.foody_usrname);
		assertEquals(asList("111", "111"), d.glbObj.foody_mobileno);
		assertEquals(asList("MG Road", "MG Road"), d.glbObj.foody_area);
		assertEquals(asList("Chef", "Chef"), d.glbObj.cheff_username);
		assertEquals(asList("222", "222"), d.glbObj.cheff_mblno);
		assertEquals(asList("Mgr", "Mgr"), d.glbObj.hotelmgr_usrname);
		assertEquals(asList("333", "333"), d.glbObj.hotelmgr_mobileno);

		// Position 1 is the second listed assignment, adoid 2 with order 41. The status calls
		// below are expected to touch only those two rows.
		d.glbObj.pos = 1;
		d.set_cur_delivery_orderid();
		assertTrue(d.set_status_in_on_the_way_assigned_order());
		assertTrue(d.set_status_on_the_way_dotbl());
		// On the way is status 4, set on assignment 2 and order 41 only; assignments 1 and 3 and
		// order 40 keep their values.
		assertEquals(asList("1|1", "2|4", "3|1"), standIn.rows("select adoid,status from tassigndotbl"));
		assertEquals(asList("40|2", "41|4"), standIn.rows("select doid,status from tdotbl"));
		assertTrue(d.set_status_delivered_assigned_order());
		assertTrue(d.set_status_delivered_dotbl());
		// Delivery moves the same two rows to status 5.
		assertEquals(asList("1|1", "2|5", "3|1"), standIn.rows("select adoid,status from tassigndotbl"));
		assertEquals(asList("40|2", "41|5"), standIn.rows("select doid,status from tdotbl"));
	}

	@Test
	public void orderChainWithoutOrdersTodaySaysSo() {
		// With no assignment seeded, vieworder returns "Error" and leaves error code 2 with this
		// toast text.
		assertEquals("Error", new PostWelcome().vieworder());
		assertEquals(2, d.log.error_code);
		assertEquals("No Orders Found!", d.log.toastMsg);
	}

	@Test
	public void itemPictureIsAskedForByTheCurrentItem() throws Exception {
		d.glbObj.item_id = asList("11", "12");
		d.glbObj.item_id_cur = "12"; // as get_item_details leaves it
		d.get_item_pic();
		// The request path ends with item_id_cur (12), not with the first entry of item_id.
		assertEquals("/var/trueguide/hotel/hid/itemid/12", d.log.sentTlvStr);
	}

	@Test
	public void workStatusReadsBackWhatWasSet() throws Exception {
		// Work status 1 is written to row 6. The field is then blanked, so the value asserted
		// afterwards must come from reading the row.
		d.glbObj.wstat = "1";
		assertTrue(d.set_my_wstat_dboy());
		d.glbObj.wstat = "";
		assertTrue(d.get_dboy_wstat());
		assertEquals("1", d.glbObj.wstat);
		assertEquals(asList("6|1"), standIn.rows("select dbid,wstat from tdboytbl"));
	}

	@Test
	public void profileInsertedIsReadBack() throws Exception {
		// The apostrophe checks that a quote in a name survives both the insert and the reads.
		d.glbObj.username = "O'Brien";
		d.glbObj.country_code = "1";
		d.glbObj.state_code = "2";
		d.glbObj.dist_code = "3";
		d.glbObj.city_code = "4";
		d.glbObj.area = "Fort";
		d.glbObj.street = "M.G. Road";
		d.glbObj.landmark = "Temple";
		assertTrue(d.insert_basic_user_details());

		// request 40 filters on the profile's owner, which its caller names: here the logged-in delivery boy
		d.glbObj.deliveryboy_usrid_cur = d.glbObj.usrid_cur;
		assertTrue(d.get_profile_details());
		assertEquals(asList("O'Brien", "4", "Fort", "M.G. Road", "Temple"), asList(d.glbObj.deliveryboy_usrname_cur,
				d.glbObj.deliveryboy_city_cur, d.glbObj.deliveryboy_area_cur, d.glbObj.deliveryboy_street_cur, d.glbObj.deliveryboy_landmark_cur));

		// Both fields are blanked, so the values asserted next must come from
		// check_whether_user_details_already_exist reading the row.
		d.glbObj.username = d.glbObj.city_code = "";
		assertTrue(d.check_whether_user_details_already_exist());
		assertEquals(asList("O'Brien", "1", "2", "3", "4", "Fort", "M.G. Road", "Temple"), asList(d.glbObj.check_username, d.glbObj.country_code,
				d.glbObj.state_code, d.glbObj.dist_code, d.glbObj.city_code, d.glbObj.check_area, d.glbObj.check_street, d.glbObj.check_landmark));
	}

	@Test
	public void compressesMoreThanOnce() throws Exception {
		// Compressing the same text twice must give equal bytes, and decompress must return the
		// original text.
		byte[] once = d.log.compress("record#1&a.x#1");
		assertEquals("record#1&a.x#1", JalveTro.decompress(once));
		assertArrayEquals(once, d.log.compress("record#1&a.x#1"));
	}

	@Test
	public void basketKeepsItsListsParallelAndTotalsRight() {
		DeliveryBoyGLB g = d.glbObj;
		// Starts from an empty basket.
		d.clear_order();
		String[][] items = { { "11", "Idli", "10", "2" }, { "12", "Dosa", "25", "1" }, { "13", "Tea", "5", "3" } };
		for (String[] it : items) {
			// Item id and name are static fields of DeliveryBoyGLB, while cost, package id and
			// rating are instance fields. add_item_into_order reads all five plus the quantity
			// argument.
			DeliveryBoyGLB.cat_itemid_lst_cur = it[0];
			DeliveryBoyGLB.cat_itemname_lst_cur = it[1];
			g.cat_itemcost_lst_cur = it[2];
			g.cate_pkgid_lst_cur = "p" + it[0];
			g.cat_itemrating_lst_cur = "d" + it[0];
			d.add_item_into_order(it[3]);
		}
		// Each line total is cost times quantity: 10x2=20, 25x1=25 and 5x3=15.
		assertEquals(asList(20f, 25f, 15f), g.o_itotcost);

		g.cat_itemcost_lst_cur = "25";
		// Index 1 ends with quantity 4, not 1+4. Its total is recomputed from the current cost:
		// 25x4=100.
		d.get_old_quantity_and_add_new_quantity(1, "4");
		assertEquals(asList("2", "4", "3"), g.o_quantitity);
		assertEquals(asList(20f, 100f, 15f), g.o_itotcost);

		// Removing index 0 must drop that position from all nine parallel lists so they stay
		// aligned.
		d.delete_item_from_order(0);
		for (java.util.List l : asList(g.o_itemids, g.o_itemname, g.o_itemcost, g.o_pkgids, g.o_pkg_desc, g.o_pkgids_bind_itmid, g.o_quantitity, g.o_stat, g.o_itotcost))
			assertEquals(2, l.size());
		assertEquals(asList("12", "13"), g.o_itemids);
		// Bound ids join the package id and the item id with a hyphen. The package description
		// comes from the rating field set in the loop.
		assertEquals(asList("p12-12", "p13-13"), g.o_pkgids_bind_itmid);
		assertEquals(asList("d12", "d13"), g.o_pkg_desc);
		assertEquals(asList("4", "3"), g.o_quantitity);
		assertEquals(asList(100f, 15f), g.o_itotcost);

		g.tot_cost = 115; // the screens keep the total; the basket calls above leave it alone
		d.clear_order();
		for (java.util.List l : asList(g.o_itemids, g.o_itemname, g.o_itemcost, g.o_pkgids, g.o_pkg_desc, g.o_pkgids_bind_itmid, g.o_quantitity, g.o_stat, g.o_itotcost))
			assertTrue(l.isEmpty());
		// clear_order also resets tot_cost to zero.
		assertEquals(0f, g.tot_cost, 0f);
	}
}
