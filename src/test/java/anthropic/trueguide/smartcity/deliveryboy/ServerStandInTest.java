/*
 * Checks JalveTro, reached mostly through DeliveryBoyLIB's log, against the StandIn server. It
 * covers how request strings of table.N_column fields, conditions, '&' joins, '~' between tables
 * and __o__ ordering are answered or rejected with error_code 1. It also covers how generic
 * selects return every row, what non-select statements return, and how the client copes with dead,
 * silent or half-answering sockets and with a balancer that names the server. Calls that may wait
 * on a reply go through net(), a single-thread executor with a 30-second timeout that stopNetwork
 * shuts down after each test. Several tests change JalveTro's static fields, and some set them
 * back in finally.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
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
import jalvetro.JalveTro;

/** parseMakeExecute's rules and the generic SQL requests, through the server stand-in as the app's library reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {
	@Rule
	public StandIn standIn = new StandIn();

	DeliveryBoyLIB lib;
	/**
	 * One thread for all network calls, so a blocked call can be abandoned by the timeout and
	 * interrupted by shutdownNow.
	 */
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
			// Sends the request string with its length through the library's connection and
			// returns error_code, which is 0 when the request succeeded.
			lib.log.performFulloperation(8, tlv.length(), tlv);
			return lib.log.error_code;
		});
	}

	@Test
	public void unparseableRequestsCaretWithoutRowsAndConditionsWithOrder() throws Exception {
		// An unnumbered field with no '?' is rejected with 1, as is a condition on a column that
		// does not exist.
		assertEquals(1, send("tusertbl.1_usrid#?&tusertbl.mobno"));
		assertEquals(1, send("tusertbl.1_nosuchcol#?&tusertbl.1_usrid_?#='1'"));
		// After those rejections the connection still answers. With no version row, the version
		// reads "0".
		assertTrue(net(lib.log::get_my_version_action));
		assertEquals("0", lib.log.app_version_in_db);

		standIn.sql("insert into pdisttbl values(1,'Belgaum',1,2),(2,'Almora',1,2),(3,'Udupi',1,4),(4,'Cuttack',9,3),(5,'Yadgir',9,2)");

		// Rows 1 and 2 (country 1, state 2) and row 4 (state 3) are returned. Row 3 (state 4) and
		// row 5 (country 9) are not, and the result is sorted by distname.
		assertEquals(0, send("pdisttbl.1_distname#?&pdisttbl.1_countryid_?#='1'&pdisttbl.2_stateid_?$#='2'"
				+ "&pdisttbl.3_stateid_?+#='3'&__o__distname"));
		assertEquals(Arrays.asList("Almora", "Belgaum", "Cuttack"), lib.log.GetValuesFromTbl("pdisttbl.1_distname"));
		// an order given first; a condition on a column named without a number
		assertEquals(0, send("__o__distname&pdisttbl.1_distname#?&pdisttbl.1_countryid_?#='1'"));
		assertEquals(Arrays.asList("Almora", "Belgaum", "Udupi"), lib.log.GetValuesFromTbl("pdisttbl.1_distname"));
		// An unnumbered condition column still filters, picking the three state-2 rows.
		assertEquals(0, send("pdisttbl.1_distname#?&pdisttbl.stateid_?#='2'&__o__distname"));
		assertEquals(Arrays.asList("Almora", "Belgaum", "Yadgir"), lib.log.GetValuesFromTbl("pdisttbl.1_distname"));
	}

	@Test
	public void genericSelectPagesAndNonSelectReturns() throws Exception {
		standIn.sql("with recursive n(i) as (select 1 union all select i+1 from n where i<350)"
				+ " insert into tusertbl(usrid,usrname) select i,'u'||i from n");

		lib.glbObj.tlvStr2 = "select usrid,usrname from trueguide.tusertbl order by usrid";
		// All 350 users come back in genMap, with column "1" holding usrid as strings, so index i
		// holds usrid i + 1. It is checked on both sides of 300 and at the end.
		assertTrue(net(() -> lib.get_generic_ex("")));
		List ids = lib.glbObj.genMap.get("1");
		assertEquals(350, ids.size());
		assertEquals("300", ids.get(299));
		assertEquals("350", ids.get(349));
		assertEquals("u301", lib.glbObj.genMap.get("2").get(300));

		// returning usrid gives 351, one past the 350 seeded users.
		assertEquals("351", net(() -> lib.non_select("insert into trueguide.tusertbl(usrname) values('new') returning usrid")));
		// usrid 341 to 351 is 11 rows, which is what the update returns.
		assertEquals("11", net(() -> lib.non_select("update trueguide.tusertbl set status=1 where usrid>340")));
	}

	static byte[] header(int type, int len) {
		// Eight bytes: the type, then the length, each a little-endian int. The balancer reply
		// below counts these 8 bytes in its length.
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putInt(len).array();
	}

	static int deadPort() throws Exception {
		// Binds any free port and closes it at once, so connecting there is refused as long as
		// nothing else takes that port.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void recordsOfTwoTablesAreEachReadable() throws Exception {
		standIn.sql("insert into pcountrytbl values(1,'India')", "insert into pstatetbl values(2,'Karnataka',1)");
		// Set to 0 only for this request and set back to 1 in finally, so other tests keep the
		// value 1.
		JalveTro.tgVer = 0;
		try {
			assertEquals(0, send("pcountrytbl.1_countryname#?~pstatetbl.1_statename#?"));
			assertEquals(Arrays.asList("India"), lib.log.GetValuesFromTbl("pcountrytbl.1_countryname"));
			assertEquals(Arrays.asList("Karnataka"), lib.log.GetValuesFromTbl("pstatetbl.1_statename"));
		} finally {
			JalveTro.tgVer = 1;
		}
	}

	@Test
	public void compressionIsEnabledWithSymbolsLoaded() throws Exception {
		// With a symbols map loaded, EnableCompression sets compression to 1. The map is reset to
		// null afterwards.
		JalveTro.symbols = new ConcurrentHashMap<>(java.util.Map.of("tusertbl", "t1"));
		try {
			net(lib.log::EnableCompression);
			assertEquals(1, lib.log.compression);
		} finally {
			JalveTro.symbols = null;
		}
	}

	@Test
	public void imageChannelSurvivesADeadServerAndSendsUtf8Whole() throws Exception {
		String[] up = JalveTro.Hostnames;
		JalveTro.Hostnames = new String[] {"127.0.0.1:" + deadPort()};
		// A dead host gives an empty reply and error_code 101 instead of an exception.
		assertEquals("", net(() -> lib.log.do_all_network_thread(8, "tusertbl.1_usrid#?")));
		assertEquals(101, lib.log.error_code);
		// Resetting connect_status makes the next call try to connect again, which also fails
		// against the dead host.
		JalveTro.connect_status = 0;
		net(() -> lib.log.performFulloperation(8, 18, "tusertbl.1_usrid#?"));
		assertEquals(101, lib.log.error_code); // the retries ran out

		JalveTro.Hostnames = up;
		standIn.sql("insert into tusertbl(usrid,usrname) values(5,'Zoë')");
		// The non-ASCII name only matches if the whole UTF-8 request arrives, including the
		// character that takes two bytes.
		assertEquals("record#1&tusertbl.1_usrid#5", net(() -> lib.log.do_all_network_thread(8, "tusertbl.1_usrid#?&tusertbl.1_usrname_?#='Zoë'")));
	}

	@Test
	public void silentServerTimesOutAndDropsTheConnection() throws Exception {
		// The socket accepts connections but never replies, so the call can only end by timing
		// out.
		try (ServerSocket silent = new ServerSocket(0)) {
			JalveTro jt = new JalveTro();
			JalveTro.Hostnames = new String[] {"127.0.0.1:" + silent.getLocalPort()};
			JalveTro.connect_status = 0; // the library's own connection is not this one's
			jt.connect();
			assertFalse(net(() -> jt.performFulloperationOne(8, 2, "x#")));
			assertEquals(101, jt.error_code);
			// After the timeout the connection is dropped, and connect_status goes back to 0.
			assertEquals(0, JalveTro.connect_status);
		}
	}

	@Test
	public void connectTakesTheServerTheBalancerNames() throws Exception {
		try (ServerSocket balancer = new ServerSocket(0)) {
			// Acts as the balancer: reads the header and "op=GIP", then replies with the StandIn
			// server's address and port.
			net.submit(() -> {
				try (Socket s = balancer.accept()) {
					s.getInputStream().readNBytes(8 + "op=GIP".length());
					byte[] r = ("op=GIP&ip=127.0.0.1&port=" + standIn.server.port()).getBytes();
					s.getOutputStream().write(header(10, r.length + 8));
					s.getOutputStream().write(r);
				}
				return null;
			});
			JalveTro jt = new JalveTro();
			// The only listed host is dead, so a connection can succeed only through the
			// balancer's answer.
			JalveTro.Hostnames = new String[] {"127.0.0.1:" + deadPort()};
			JalveTro.ldHostName = "127.0.0.1";
			JalveTro.ldPortNum = balancer.getLocalPort();
			// Turned off again in finally, so later tests connect to their hosts directly.
			JalveTro.isLDEnabled = true;
			JalveTro.connect_status = 0;
			try {
				jt.connect();
			} finally {
				JalveTro.isLDEnabled = false;
			}
			assertEquals(1, JalveTro.connect_status);
			// The client is connected to the port the balancer named.
			assertEquals(standIn.server.port(), JalveTro.client.getPort());
		}
	}

	@Test
	public void pictureUploadWithoutReplyFailsAsNetworkError() throws Exception {
		File pic = new File(standIn.dir, "p.jpg");
		Files.write(pic.toPath(), new byte[10]);
		JalveTro jt = new JalveTro();
		try (ServerSocket pics = new ServerSocket(0)) {
			SocketChannel ch = jt.TcpConnectImgServer("127.0.0.1", pics.getLocalPort());
			// The server accepts and closes at once, so the ten-byte upload gets no reply and
			// returns 101.
			pics.accept().close();
			assertEquals(101, net(() -> jt.sendImageNewChannel(100, pic.getPath(), ch)).intValue());
		}
	}

	@Test
	public void failedPictureDownloadLeavesLargeRepliesReadable() throws Exception {
		JalveTro jt = new JalveTro();
		try (ServerSocket pics = new ServerSocket(0)) {
			JalveTro.Hostnames = new String[] {"127.0.0.1:" + pics.getLocalPort()};
			JalveTro.connect_status = 0;
			jt.connect();
			net.submit(() -> {
				try (Socket s = pics.accept()) {
					s.getInputStream().readNBytes(8);
					// The header promises more bytes, but the socket closes before any follow, so
					// save_image returns false.
					s.getOutputStream().write(header(1, 108)); // then gone before the picture's bytes
				}
				return null;
			});
			assertFalse(jt.save_image(1, new File(standIn.dir, "p.jpg").getPath()));
		}
		JalveTro.Hostnames = new String[] {"127.0.0.1:" + standIn.server.port()};
		jt.connect();
		String big = "select hex(zeroblob(6000))";
		assertTrue(net(() -> jt.performFulloperationOne(709, big.length(), big)));
		// zeroblob(6000) in hex is 12000 characters, so the full reply after reconnecting shows
		// the failed download left nothing behind to spoil a large read.
		assertEquals("record#1&X^1_1#".length() + 12000, jt.rcv_buff.length());
	}
}
