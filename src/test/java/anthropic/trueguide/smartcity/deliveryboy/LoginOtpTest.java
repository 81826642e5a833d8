/*
 * Drives the login and OTP screens under Robolectric against the StandIn rule's database and
 * server, and checks where each path leads. A verified number reaches Customer_WelCome and starts
 * the service. An unverified number or a wrong password goes to OtpActivity, and an unknown number
 * is inserted as a new user. Empty fields or a server error stop with a toast. splash() must run
 * before any screen is built, because the screens read the library from their static dreg fields.
 * login, otp and confirm idle the main looper after acting, so posted work has run before the
 * assertions.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import delivery_boy.DeliveryBoyLIB;

/** Log in, sign up, OTP and password recovery against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginOtpTest {
	/**
	 * Each test gets its own StandIn. Its sql() seeds tables, and its rows() returns each row as a
	 * pipe-joined string, as the "7|999|" prefix check below relies on.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	Application app;
	DeliveryBoyLIB d;
	/**
	 * The config file the library reads and writes under Robolectric's external storage. Tests
	 * read it as lines such as U=999 and P=pw. One test writes IP, U and P lines into it before
	 * the library exists.
	 */
	File cfg;

	@Before
	public void library() {
		app = RuntimeEnvironment.getApplication();
		cfg = new File(Environment.getExternalStorageDirectory(), "TrueGuide/Databases/config.txt");
	}

	/** What splash gives the screens: its library, set up as it sets it up. */
	void splash() {
		// A fresh library on every call, so calling splash() again replaces the instance that
		// every screen sees.
		d = new DeliveryBoyLIB(app);
		// The library is initialised before it is handed out, so no screen sees it half set up.
		d.init_login(d.log, app);
		splash_screen.dreg = d;
		LoginActivity.dreg = d;
		OtpActivity.dreg = d;
	}

	LoginActivity login(String mob, String pass) {
		splash();
		// setup() runs create, start and resume, so the fields and button exist before text is
		// typed into them.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.mobno)).setText(mob);
		((EditText) a.findViewById(R.id.passwd)).setText(pass);
		a.findViewById(R.id.loginbttn).performClick();
		// Without idling, the work the click posts would not have run, and no toast or started
		// activity would be visible yet.
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * Pops the next started activity from the shadow's queue, so a second call returns the start
	 * after it. Returns null when nothing was started.
	 */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	OtpActivity otp(Intent from) {
		// Built from the intent that login started, so whatever extras login put on it reach the
		// OTP screen.
		OtpActivity o = Robolectric.buildActivity(OtpActivity.class, from).setup().get();
		ShadowLooper.idleMainLooper();
		return o;
	}

	void confirm(OtpActivity o, String otp) {
		((EditText) o.findViewById(R.id.otpname)).setText(otp);
		o.findViewById(R.id.otpbttn).performClick();
		ShadowLooper.idleMainLooper();
	}

	List<String> cfgLines() throws Exception {
		return Files.readAllLines(cfg.toPath());
	}

	@Test
	public void verifiedNumberLogsInSavesCredentialsAndStartsTheService() throws Exception {
		// Status 1 is the verified case, and usrid 7 is the value expected later in the broadcast
		// and in service.hmusrid.
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',1)");
		LoginActivity a = login("999", "pw");

		assertEquals(Customer_WelCome.class.getName(), next(a));
		assertTrue(cfgLines().containsAll(Arrays.asList("U=999", "P=pw")));
		List<Intent> b = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked, because earlier ones may have been sent during
		// setup.
		Intent last = b.get(b.size() - 1);
		assertEquals("restartservicedel", last.getAction());
		assertEquals("7", last.getStringExtra("hmusrid"));
		assertEquals(service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("7", service.hmusrid);
	}

	@Test
	public void unverifiedNumberGetsAnOtpBySms() throws Exception {
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',0)");
		LoginActivity a = login("999", "pw");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(OtpActivity.class.getName(), i.getComponent().getClassName());

		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// The SMS is printed to System.out, so stdout is captured while the OTP screen is created.
		// The finally block restores it even if otp(i) throws, so later tests do not write into
		// this buffer.
		System.setOut(new PrintStream(sms, true));
		try {
			otp(i);
		} finally {
			System.setOut(out);
		}
		List<String> row = standIn.rows("select usrid, mobno, otp from otptabel");
		assertEquals(1, row.size());
		assertTrue(row.get(0), row.get(0).startsWith("7|999|"));
		// Skips the six characters of "7|999|" to leave only the generated code. For example,
		// "7|999|1234" becomes "1234", which must appear in the printed SMS line.
		String code = row.get(0).substring(6);
		assertTrue(sms.toString(), sms.toString().contains("SMS 999: " + code + "\n"));
	}

	@Test
	public void otpConfirmWrongThenRight() throws Exception {
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',0)",
				"insert into otptabel values(7,'4321','999','2024-01-01')",
				"insert into otptabel values(8,'5555','999','2024-01-01')");
		OtpActivity o = otp(shadowOf(login("999", "pw")).getNextStartedActivity());

		for (String wrong : new String[] { "1111", "5555" }) { // no such OTP; another user's OTP
			ShadowToast.reset();
			confirm(o, wrong);
			assertEquals("Invalid OTP!!", ShadowToast.getTextOfLatestToast());
			assertNull(next(o));
			// A rejected code changes nothing: status stays 0 and both OTP rows remain.
			assertEquals(Arrays.asList("0"), standIn.rows("select status from tusertbl"));
			assertEquals(2, standIn.rows("select * from otptabel").size());
		}

		confirm(o, "4321");
		assertEquals(Customer_WelCome.class.getName(), next(o));
		assertEquals(Arrays.asList("1"), standIn.rows("select status from tusertbl"));
		// The right code removes only user 7's OTP row. User 8's row, which has the same mobile
		// number, is kept.
		assertEquals(Arrays.asList("8"), standIn.rows("select usrid from otptabel"));
	}

	@Test
	public void otpConfirmTheServerCannotRunShowsItsError() throws Exception {
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',0)",
				"insert into otptabel values(7,'4321','999','2024-01-01')");
		OtpActivity o = otp(shadowOf(login("999", "pw")).getNextStartedActivity());
		standIn.sql("alter table otptabel rename to gone"); // the server cannot run the query: ErrorCode#1

		confirm(o, "4321");
		assertEquals("Error Code=1", ShadowToast.getTextOfLatestToast());
		assertNull(next(o));
	}

	@Test
	public void otpSetOnTheLibraryIsResent() throws Exception {
		splash();
		// The mobile number and OTP are set straight on loginObj with no database rows, so
		// resend_otp must send exactly what was set.
		d.loginObj.mobno = "999";
		d.loginObj.SetUtilityOpt("4321");
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true));
		try {
			assertTrue(d.loginObj.resend_otp());
		} finally {
			System.setOut(out);
		}
		assertTrue(sms.toString(), sms.toString().contains("SMS 999: 4321\n"));
	}

	@Test
	public void wrongPasswordIsRecoveredByOtp() throws Exception {
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',1)");
		LoginActivity a = login("999", "bad");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(OtpActivity.class.getName(), i.getComponent().getClassName());

		OtpActivity o = otp(i);
		// Uses the OTP that was generated and stored when the OTP screen opened.
		confirm(o, standIn.rows("select otp from otptabel where usrid=7 and mobno='999'").get(0));
		// When the password was wrong, confirming the OTP shows the stored password and also saves
		// it to the config file.
		assertEquals("Your Password Is:pw", ((TextView) o.findViewById(R.id.desc)).getText().toString());
		assertTrue(cfgLines().containsAll(Arrays.asList("U=999", "P=pw")));
	}

	@Test
	public void unknownNumberSignsUp() throws Exception {
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',1)");
		LoginActivity a = login("555", "np");

		assertEquals(OtpActivity.class.getName(), next(a));
		// The new user takes usrid 8, one past the seeded 7, with the typed password and status 0.
		assertEquals(Arrays.asList("8|555|np|0"),
				standIn.rows("select usrid, mobno, password, status from tusertbl where usrid<>7"));
		assertEquals("8", d.glbObj.usrid_cur);
		// A sign-up OTP is not a password-recovery OTP, so the flag stays false.
		assertFalse(d.glbObj.otp_for_password);
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		// Two cases: an empty mobile number, then an empty password.
		for (String[] f : new String[][] { { "", "np" }, { "555", "" } }) {
			ShadowToast.reset();
			LoginActivity a = login(f[0], f[1]);
			assertEquals("Please Enter Mobile Number and Password", ShadowToast.getTextOfLatestToast());
			assertNull(next(a));
		}
		// Neither case reached the server, so no user row was inserted.
		assertTrue(standIn.rows("select * from tusertbl").isEmpty());
	}

	@Test
	public void otherServerErrorShowsItAndGoesNoFurther() throws Exception {
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',1)",
				"alter table tusertbl rename column password to pwd"); // the server cannot run the request: ErrorCode#1
		LoginActivity a = login("999", "pw");

		assertEquals("Error Code=1", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		assertFalse(d.glbObj.otp_for_password);
		assertEquals(1, standIn.rows("select * from tusertbl").size());
		// With the column renamed, inserting a user's details fails as well and returns false.
		assertFalse(d.loginObj.reg_insert_user_details());
	}

	@Test
	public void savedCredentialsLogInAtOnce() throws Exception {
		standIn.sql("insert into tusertbl(usrid,mobno,password,status) values(7,'999','pw',1)");
		// Written before splash(), so the library made there finds the server address and the
		// saved credentials. No login click follows, yet the screen logs in on its own.
		Files.write(cfg.toPath(), Arrays.asList("IP=127.0.0.1:" + standIn.server.port(), "U=999", "P=pw"));
		splash();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals("999", ((EditText) a.findViewById(R.id.mobno)).getText().toString());
		assertEquals(Customer_WelCome.class.getName(), next(a));
		assertEquals("7", d.glbObj.usrid_cur);
	}
}
