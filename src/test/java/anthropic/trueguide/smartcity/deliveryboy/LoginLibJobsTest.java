/*
 * Calls SelmeVio (d.loginObj) and JalveTro (d.log) directly against the StandIn rule's tables. It
 * covers each role's login and password lookup, the profile update, location and type lists, and
 * startup values read at login. It also covers async messages, disallowed request types, version
 * links and LanbeBex handling pending messages. Many SelmeVio fields are static, so tests set them
 * before a call and read results from them afterwards. login() seeds user 7 and runs the
 * delivery-boy login, which fills the version fields and the config map saved later.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import delivery_boy.DeliveryBoyLIB;
import jalvetro.JalveTro;
import lanbebex.LanbeBex;
import selmevio.SelmeVio;

/** SelmeVio's other roles and lists, JalveTro's startup info, async messages, disallowed requests and version links, LanbeBex. */
@RunWith(RobolectricTestRunner.class)
public class LoginLibJobsTest {
	@Rule
	public StandIn standIn = new StandIn();
	DeliveryBoyLIB d;
	SelmeVio s;

	@Before
	public void lib() {
		Context ctx = RuntimeEnvironment.getApplication();
		d = new DeliveryBoyLIB(ctx);
		d.init_login(d.log, ctx);
		s = d.loginObj;
	}

	void login() throws Exception {
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',1)");
		d.Set_MobileNumber("999");
		d.Set_passWord("pw");
		assertTrue(d.handleLogin_select_user_id());
	}

	@Test
	public void otherRolesLogInAndGetTheirPasswordFromTheirOwnTables() throws Exception {
		// Each entry gives the method suffix, the role's table, its id columns and any extra id
		// values. Ids run from 50 by index, so _monitor, the sixth entry, gets 55.
		String[][] roles = { { "_leader", "tleadertbl", "leaderid" }, { "_subleader", "tsubleadertbl", "subleaderid" },
				{ "_Candidate", "tcandidatetbl", "candid" }, { "_Administrator", "tadmintbl", "adminid" }, { "_resource", "trestbl", "resid" },
				{ "_monitor", "tmonitortbl", "monitorid" }, { "_trading", "trusertbl", "trusrid" }, { "_smartcity", "tscusertbl", "scusrid,prv", ",0" },
				{ "_SugarFactory_app", "datacollectortbl", "did,sid", ",1" }, { "_SugarFactory_mgmt_app", "datacollectortbl", "did,sid,level", ",2,2" } };
		for (int i = 0; i < roles.length; i++) {
			String[] r = roles[i];
			// For _smartcity (index 7) this inserts scusrid,prv,status,loginid,password with
			// values 57,0,1,'L7','pw7'.
			standIn.sql("insert into " + r[1] + "(" + r[2] + ",status,loginid,password) values(" + (50 + i) + (r.length > 3 ? r[3] : "") + ",1,'L" + i + "','pw" + i + "')");
			s.mobno = "L" + i;
			s.cnfrmpass = "bad";
			// A wrong password must fail with error code 2 before the right one is tried.
			assertFalse(r[0], (Boolean) SelmeVio.class.getMethod("handleLogin_select_user_id" + r[0]).invoke(s));
			assertEquals(r[0], 2, d.log.error_code);
			s.cnfrmpass = "pw" + i;
			assertTrue(r[0], (Boolean) SelmeVio.class.getMethod("handleLogin_select_user_id" + r[0]).invoke(s));
			// rcv_passwd is cleared so the following assert proves that the password getter set
			// it.
			s.rcv_passwd = null;
			// Getter names use the lowercased suffix, as in get_password_candidate. The two
			// SugarFactory suffixes keep their case.
			assertTrue(r[0], (Boolean) SelmeVio.class.getMethod("get_password" + (r[0].contains("Sugar") ? r[0] : r[0].toLowerCase())).invoke(s));
			assertEquals(r[0], "pw" + i, s.rcv_passwd);
		}
		assertEquals("55", s.monitor_id);
	}

	@Test
	public void sugarFactoryCollectorGetsHisOwnPassword() throws Exception {
		// Two collectors share sid 4. Logging in as B must return B's password, not the first
		// row's.
		standIn.sql("insert into datacollectortbl(did,sid,status,loginid,password) values(1,4,1,'A','pa'),(2,4,1,'B','pb')");
		s.mobno = "B";
		s.cnfrmpass = "pb";
		assertTrue(s.handleLogin_select_user_id_SugarFactory_app());
		assertTrue(s.get_password_SugarFactory_app());
		assertEquals("pb", s.rcv_passwd);
	}

	@Test
	public void profileUpdateReachesTheUsersRow() throws Exception {
		standIn.sql("insert into tusertbl(usrid,mobno) values(7,'999')");
		s.userid = "7";
		SelmeVio.username = "O'Brien";
		SelmeVio.dob = "1990-01-02";
		SelmeVio.cur_country_id = "1";
		SelmeVio.cur_state_id = "2";
		SelmeVio.cur_district_id = "3";
		SelmeVio.cur_city_id = "4";
		SelmeVio.area = "Fort";
		SelmeVio.street = "M.G. Road";
		SelmeVio.landmark = "Temple";
		assertTrue(s.update_user_profile_details());
		assertEquals(asList("O'Brien|1990-01-02|1|2|3|4|Fort|M.G. Road|Temple"),
				standIn.rows("select usrname,dob,countryid,stateid,distid,cityid,area,street,landmark from tusertbl"));
	}

	@Test
	public void locationListsInstitutionAndHotelTypes() throws Exception {
		standIn.sql("insert into pcountrytbl values(1,'India'),(2,'Bhutan')", "insert into pstatetbl values(1,'Karnataka',1),(2,'Goa',1),(3,'Assam',2)",
				"insert into pdisttbl values(1,'Belagavi',1,1),(2,'Bagalkot',1,1),(3,'Panaji',1,2)", "insert into ptaluktbl values(1,'Gokak',1,1,1),(2,'Athani',1,1,1)",
				"insert into pcitytbl values(1,'Gokak',1,1,1,1),(2,'Ghataprabha',1,1,1,1),(3,'Athani',1,1,1,2)",
				"insert into pinsttypetbl values(1,'School'),(2,'College')", "insert into photeltypetbl values(1,'Veg'),(2,'Non-veg')");
		SelmeVio.cur_country_id = SelmeVio.cur_state_id = SelmeVio.cur_district_id = SelmeVio.cur_taluk_id = "";
		// With no parent id chosen, each lower-level list call returns false.
		assertFalse(s.get_all_states() || s.get_all_districsts() || s.get_all_talukas() || s.get_all_cities());

		assertTrue(s.get_all_countries());
		// Names come back sorted and the ids follow the names' order: Bhutan is 2 and India is 1.
		assertEquals(asList("Bhutan", "India"), SelmeVio.all_countries);
		assertEquals(asList("2", "1"), SelmeVio.all_country_ids);
		SelmeVio.cur_country_id = "1";
		assertTrue(s.get_all_states());
		assertEquals(asList("Goa", "Karnataka"), SelmeVio.all_states);
		SelmeVio.cur_state_id = "1";
		assertTrue(s.get_all_districsts());
		assertEquals(asList("Bagalkot", "Belagavi"), SelmeVio.all_districsts);
		SelmeVio.cur_district_id = "1";
		assertTrue(s.get_all_talukas());
		// Athani (2) sorts before Gokak (1), so the ids come back in that order.
		assertEquals(asList("2", "1"), SelmeVio.all_taluk_ids);
		SelmeVio.cur_taluk_id = "1";
		assertTrue(s.get_all_cities());
		assertEquals(asList("Ghataprabha", "Gokak"), SelmeVio.all_cities);
		assertEquals(asList("2", "1"), SelmeVio.all_city_ids);

		assertTrue(s.get_all_institution_types());
		assertEquals(asList("School", "College"), SelmeVio.all_type_desc);
		assertEquals(asList("1", "2"), SelmeVio.all_types);
		// Hotel types overwrite the same all_type_desc and all_types lists that the institution
		// types filled. Both come back in id order.
		assertTrue(s.get_all_hotel_types());
		assertEquals(asList("Veg", "Non-veg"), SelmeVio.all_type_desc);
		assertEquals(asList("1", "2"), SelmeVio.all_types);
	}

	@Test
	public void startupInfoAsyncIdsPaymentAndConfigAfterLogin() throws Exception {
		// Version 6 belongs to deliveryboy and version 9 to chef. Async rows 1 and 3 are for user
		// 7 and row 2 is for user 8.
		standIn.sql("insert into tversionctrltbl values('6','http://app/v6','hotel','deliveryboy'),('9','http://other','hotel','chef')",
				"insert into pasynctbl values(1,'Order 40',7,'hotel','deliveryboy',0),(2,'Not mine',8,'hotel','deliveryboy',0),(3,'Order 41',7,'hotel','deliveryboy',0)");
		login();
		JalveTro log = d.log;
		// login filled these from the deliveryboy version row.
		assertEquals("6", log.app_version_in_db);
		assertEquals("http://app/v6", log.app_link);

		assertTrue(log.get_my_async_ids_and_info());
		assertEquals(asList("1", "3"), log.asyncids);
		assertEquals(asList("Order 40", "Order 41"), log.asyncinfos);

		assertTrue(log.get_payment_details());
		// With no payment row seeded, paystat reads unpaid.
		assertEquals("unpaid", log.paystat);

		// the login saved its credentials beside the server's address
		File cfg = new File(JalveTro.configFileName);
		// A key added to configMap is written in upper case, as LANG=2, beside IP, P and U. The
		// lines are sorted before comparing so the check does not depend on write order.
		JalveTro.configMap.put("lang", "2");
		JalveTro.save_config();
		assertEquals(asList("IP=127.0.0.1:" + standIn.server.port(), "LANG=2", "P=pw", "U=999"),
				Files.readAllLines(cfg.toPath()).stream().sorted().collect(java.util.stream.Collectors.toList()));
		// deleteConfig removes the file.
		JalveTro.deleteConfig();
		assertFalse(cfg.exists());
	}

	@Test
	public void disallowedRequestTypesAreRead() throws Exception {
		// Rows with type 0 are messages. The nonzero types 714 and 505 are the disallowed ones,
		// read in row order.
		standIn.sql("insert into pasynctbl values(1,'Order 40',7,'hotel','deliveryboy',0),(2,'',null,'hotel','deliveryboy',714),(3,'',null,'hotel','deliveryboy',505)");
		assertTrue(d.log.get_dissalowed_tlv_types());
		assertEquals(asList("714", "505"), d.log.diss_allowd_tlv_types);
	}

	@Test
	public void versionLinksComeBackAsStored() throws Exception {
		// The stored link carries query and fragment characters, which must come back unchanged.
		standIn.sql("insert into tversionctrltbl values('6','http://dl.example/app_v6.apk?a=1&b=2#x','hotel','deliveryboy'),('9','http://dl.example/v9','hotel','chef')");
		assertTrue(d.log.get_my_version_link()); // the library's own version, 6
		assertEquals("http://dl.example/app_v6.apk?a=1&b=2#x", d.log.link);
		assertTrue(d.log.get_link("9"));
		assertEquals("http://dl.example/v9", d.log.link);
	}

	@Test
	public void lanbeBexAcknowledgesEachPendingMessageAndStops() throws Exception {
		standIn.sql("insert into pasynctbl values(1,'Order 40',7,'hotel','deliveryboy',0),(2,'Not mine',8,'hotel','deliveryboy',0),(3,'Order 41',7,'hotel','deliveryboy',0)");
		login();
		assertTrue(d.log.get_my_async_ids_and_info());
		// LanbeBex copies user 7's two pending messages into Notification_msgs and counts them. It
		// deletes their rows, leaving only user 8's row 2.
		new LanbeBex().execute(d.log);
		assertEquals(asList("Order 40", "Order 41"), d.log.Notification_msgs);
		assertEquals(2, d.log.AsyncCount);
		assertEquals(asList("2"), standIn.rows("select asyncid from pasynctbl"));
	}
}
