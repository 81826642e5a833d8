package anthropic.trueguide.smartcity.deliveryboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import delivery_boy.DeliveryBoyLIB;

/** parseMakeExecute's rules and the generic SQL requests, through the server stand-in as the app's library reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {
	@Rule
	public StandIn standIn = new StandIn();

	DeliveryBoyLIB lib;
	final ExecutorService net = Executors.newSingleThreadExecutor();

	@Before
	public void createLibrary() {
		lib = new DeliveryBoyLIB(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopNetwork() {
		net.shutdownNow();
	}

	// JalveTro blocks on a missing reply and swallows interrupts: wait for it with a timeout
	<T> T net(Callable<T> call) throws Exception {
		return net.submit(call).get(30, TimeUnit.SECONDS);
	}

	int send(String tlv) throws Exception {
		return net(() -> {
			lib.log.performFulloperation(8, tlv.length(), tlv);
			return lib.log.error_code;
		});
	}

	@Test
	public void unparseableRequestsCaretWithoutRowsAndConditionsWithOrder() throws Exception {
		assertEquals(1, send("tusertbl.1_usrid#?&tusertbl.mobno"));
		assertEquals(1, send("tusertbl.1_nosuchcol#?&tusertbl.1_usrid_?#='1'"));
		assertTrue(net(lib.log::get_my_version_action));
		assertEquals("0", lib.log.app_version_in_db);

		standIn.sql("insert into pdisttbl values(1,'Belgaum',1,2),(2,'Almora',1,2),(3,'Udupi',1,4),(4,'Cuttack',9,3),(5,'Yadgir',9,2)");

		assertEquals(0, send("pdisttbl.1_distname#?&pdisttbl.1_countryid_?#='1'&pdisttbl.2_stateid_?$#='2'"
				+ "&pdisttbl.3_stateid_?+#='3'&__o__distname"));
		assertEquals(Arrays.asList("Almora", "Belgaum", "Cuttack"), lib.log.GetValuesFromTbl("pdisttbl.1_distname"));
		// an order given first; a condition on a column named without a number
		assertEquals(0, send("__o__distname&pdisttbl.1_distname#?&pdisttbl.1_countryid_?#='1'"));
		assertEquals(Arrays.asList("Almora", "Belgaum", "Udupi"), lib.log.GetValuesFromTbl("pdisttbl.1_distname"));
		assertEquals(0, send("pdisttbl.1_distname#?&pdisttbl.stateid_?#='2'&__o__distname"));
		assertEquals(Arrays.asList("Almora", "Belgaum", "Yadgir"), lib.log.GetValuesFromTbl("pdisttbl.1_distname"));
	}

	@Test
	public void genericSelectPagesAndNonSelectReturns() throws Exception {
		standIn.sql("with recursive n(i) as (select 1 union all select i+1 from n where i<350)"
				+ " insert into tusertbl(usrid,usrname) select i,'u'||i from n");

		lib.glbObj.tlvStr2 = "select usrid,usrname from trueguide.tusertbl order by usrid";
		assertTrue(net(() -> lib.get_generic_ex("")));
		List ids = lib.glbObj.genMap.get("1");
		assertEquals(350, ids.size());
		assertEquals("300", ids.get(299));
		assertEquals("350", ids.get(349));
		assertEquals("u301", lib.glbObj.genMap.get("2").get(300));

		assertEquals("351", net(() -> lib.non_select("insert into trueguide.tusertbl(usrname) values('new') returning usrid")));
		assertEquals("11", net(() -> lib.non_select("update trueguide.tusertbl set status=1 where usrid>340")));
	}
}
