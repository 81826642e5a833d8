/*
 * Tests the two screens that register user 7 as a delivery boy at a hotel, the picture upload, and
 * the list of hotels where he is already registered. setUp seeds user 7, a chain of location
 * tables and four hotels, and points every screen's dreg at one DeliveryBoyLIB. It also writes a
 * 25000-byte random picture and registers Pictures as the "media" content provider. Tests pick
 * spinner entries to drive the cascading lists, choose the picture through the browse button, and
 * press register. assertRegistered then checks the tdboytbl row, the uploaded bytes and the next
 * screen.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import delivery_boy.DeliveryBoyLIB;

@RunWith(RobolectricTestRunner.class)
public class HotelRegistrationTest {
	@Rule
	public StandIn standIn = new StandIn();
	DeliveryBoyLIB d;
	/**
	 * This field is static so the provider, which Robolectric creates itself, can reach the file
	 * written in setUp.
	 */
	static File picture;

	/** The host's part of the picker: answers the DATA query with the file's path and opens the file; a document has no DATA column. */
	public static class Pictures extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// A path starting with /document gets a cursor with no DATA column, so a lookup of the
			// file path finds none. Other paths get DATA holding the picture's path.
			MatrixCursor c = new MatrixCursor(new String[] {u.getPath().startsWith("/document") ? "_display_name" : MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {picture.getPath()});
			return c;
		}
		public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
			// Every URI opens the same file read-only.
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		standIn.sql("insert into tusertbl(usrid,usrname,mobno,password,status,countryid,stateid,distid,cityid) values(7,'Ravi','999','pw',1,1,2,3,5)",
				"insert into pcountrytbl values(1,'India'),(9,'Nepal')",
				"insert into pstatetbl values(2,'Karnataka',1),(8,'Bagmati',9)",
				"insert into pdisttbl values(3,'Dharwad',1,2)",
				"insert into ptaluktbl values(4,'Hubli',1,2,3)",
				"insert into pcitytbl values(5,'Hubballi',1,2,3,4),(6,'Gadag',1,2,3,4)",
				"insert into photeltbl(hid,hname,status,cityid,typeid) values(10,'Annapurna',1,5,1),(11,'Basava',1,5,1),"
						+ "(12,'Shut',0,5,1),(13,'Faraway',1,6,1)");
		Application app = RuntimeEnvironment.getApplication();
		d = new DeliveryBoyLIB(app);
		d.init_login(d.log, app);
		splash_screen.dreg = LoginActivity.dreg = Register.dreg = RegistrationActivity.dreg = List_HotelActivity.dreg = PostWelcome.dreg = d;
		d.loginObj.userid = d.glbObj.usrid_cur = "7";
		d.glbObj.vertype = 1;
		picture = new File(app.getFilesDir(), "me.png");
		byte[] bytes = new byte[25000]; // more than one of the client's 10240-byte writes
		// Seed 6 gives the same bytes on every run.
		new java.util.Random(6).nextBytes(bytes);
		Files.write(picture.toPath(), bytes);
		Robolectric.setupContentProvider(Pictures.class, "media");
	}

	/**
	 * Spinner selection callbacks arrive only after layout and on the main looper. So the helper
	 * measures, lays out and idles after setting the position.
	 */
	static void choose(Spinner s, int position) {
		s.setSelection(position);
		s.measure(0, 0);
		s.layout(0, 0, 100, 100);
		ShadowLooper.idleMainLooper();
	}

	static List<String> items(Adapter a) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++)
			out.add(a.getItem(i).toString());
		return out;
	}

	void pickPicture(Activity a) {
		a.findViewById(R.id.browseBtn).performClick();
		// The picker is read from the for-result queue. It also sits on the plain started queue,
		// and the next line removes it there so later next-screen checks do not see it.
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity(); // the picker, taken off the list of started screens
		// The URI lies outside /document, so Pictures returns the file path and imagepath must
		// equal it.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(picture.getPath(), d.glbObj.imagepath);
	}

	void assertRegistered(Activity a, String hid) throws Exception {
		// There must be exactly one delivery-boy row: user 7 at the chosen hotel, status 0 and
		// vtype 1.
		assertEquals(List.of("7|" + hid + "|0|1"), standIn.rows("select usrid,hid,status,vtype from tdboytbl"));
		// The upload is stored under the StandIn directory as pictures/var/trueguide/pic/7, named
		// by user id. It must match byte for byte, although it needs more than one write.
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				Files.readAllBytes(new File(standIn.dir, "pictures/var/trueguide/pic/7").toPath()));
		assertEquals(PostWelcome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerCascadesToTheCitysHotelsAndRegistersWithPicture() throws Exception {
		Register a = Robolectric.buildActivity(Register.class).setup().get();
		ShadowLooper.idleMainLooper();
		Spinner country = a.findViewById(R.id.cutspin), state = a.findViewById(R.id.statspin), dist = a.findViewById(R.id.distspin),
				taluk = a.findViewById(R.id.talukspin), city = a.findViewById(R.id.ctyspin), hotel = a.findViewById(R.id.selectinstspinner23);
		// Every spinner starts with "-select-". Choosing India (position 1) loads only its state,
		// and each later choice loads the next level.
		assertEquals(List.of("-select-", "India", "Nepal"), items(country.getAdapter()));
		choose(country, 1);
		assertEquals(List.of("-select-", "Karnataka"), items(state.getAdapter()));
		choose(state, 1);
		assertEquals(List.of("-select-", "Dharwad"), items(dist.getAdapter()));
		choose(dist, 1);
		assertEquals(List.of("-select-", "Hubli"), items(taluk.getAdapter()));
		choose(taluk, 1);
		// Taluk 4's cities come sorted by name, so Hubballi (city 5) is at position 2.
		assertEquals(List.of("-select-", "Gadag", "Hubballi"), items(city.getAdapter()));
		choose(city, 2);
		// City 5 lists only approved hotels. Shut has status 0 and Faraway is in city 6, so
		// position 2 is Basava, hid 11.
		assertEquals(List.of("-select-", "Annapurna", "Basava"), items(hotel.getAdapter()));
		choose(hotel, 2);
		pickPicture(a);
		a.findViewById(R.id.button15).performClick();
		ShadowLooper.idleMainLooper();
		assertRegistered(a, "11");
	}

	@Test
	public void registrationListsApprovedHotelsOfTheCityAndRegisters() throws Exception {
		// This screen takes the city from glbObj instead of spinners. Its hotel list has no
		// "-select-" entry, so position 1 is Basava.
		d.glbObj.city_code = "5";
		RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		Spinner hotel = a.findViewById(R.id.selectinstspinner23);
		assertEquals(List.of("Annapurna", "Basava"), items(hotel.getAdapter()));
		choose(hotel, 1);
		pickPicture(a);
		a.findViewById(R.id.button15).performClick();
		ShadowLooper.idleMainLooper();
		assertRegistered(a, "11");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Registered Successfully"));
	}

	@Test
	public void pictureWithoutAFilePathIsTakenWithoutAPath() throws Exception {
		d.glbObj.city_code = "5";
		for (Activity a : new Activity[] { Robolectric.buildActivity(Register.class).setup().get(), Robolectric.buildActivity(RegistrationActivity.class).setup().get() }) {
			// Both screens receive a /document URI, for which Pictures gives no DATA column.
			// imagepath stays null and the file name field stays empty.
			a.findViewById(R.id.browseBtn).performClick();
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/document/image:1")));
			assertNull(d.glbObj.imagepath);
			assertEquals("", ((TextView) a.findViewById(R.id.uploadedit1)).getText().toString());
		}
		RegistrationActivity r = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		choose(r.findViewById(R.id.selectinstspinner23), 1);
		r.findViewById(R.id.button15).performClick(); // registered without a picture
		ShadowLooper.idleMainLooper();
		// Registration still makes the same row when no picture was chosen.
		assertEquals(List.of("7|11|0|1"), standIn.rows("select usrid,hid,status,vtype from tdboytbl"));
	}

	List_HotelActivity hotelList() throws Exception {
		standIn.sql("insert into tdboytbl(dbid,usrid,hid,status) values(19,7,12,2),(20,7,10,1),(21,7,11,0)"); // 12's status is neither: no row
		d.handle_login_get_delivery_custid(); // as Customer_Recycler_View does before
		return Robolectric.buildActivity(List_HotelActivity.class).setup().get();
	}

	@Test
	public void hotelListShowsApprovalAndOpensPostWelcome() throws Exception {
		List_HotelActivity a = hotelList();
		ListView list = a.findViewById(R.id.list100);
		// Status 1 shows as (Apporved) and 0 as (UnApporved). Hotel 12, with status 2, is left
		// out.
		assertEquals(List.of("Annapurna(Apporved)", "Basava(UnApporved)"), items(list.getAdapter()));
		// Tapping Basava makes hotel 11 current and loads the user's city 5 from tusertbl before
		// PostWelcome opens.
		shadowOf(list).performItemClick(1);
		ShadowLooper.idleMainLooper();
		assertEquals("11", d.glbObj.hotelid_cur);
		assertEquals("5", d.glbObj.city_code);
		assertEquals("Basava-HOTEL", DeliveryFlowTest.text(OrderingTest.open(PostWelcome.class, a), R.id.wel));
	}

	@Test
	public void choosingSelectAgainLoadsNothing() throws Exception {
		Register a = Robolectric.buildActivity(Register.class).setup().get();
		ShadowLooper.idleMainLooper();
		Spinner country = a.findViewById(R.id.cutspin), state = a.findViewById(R.id.statspin), dist = a.findViewById(R.id.distspin);
		choose(country, 1);
		choose(state, 1);
		// The dialog count is taken after the first two choices. Going back to "-select-" must
		// show no new dialog and leave the lists already loaded as they were.
		int dialogs = ShadowDialog.getShownDialogs().size();
		choose(state, 0);
		choose(country, 0);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(List.of("-select-", "Karnataka"), items(state.getAdapter()));
		assertEquals(List.of("-select-", "Dharwad"), items(dist.getAdapter()));
	}

	@Test
	public void hotelListStaysWhenTheProfileIsMissing() throws Exception {
		List_HotelActivity a = hotelList();
		// Without the user row, the tap leaves the "Error Code=2" toast and starts no screen.
		standIn.sql("delete from tusertbl");
		shadowOf((ListView) a.findViewById(R.id.list100)).performItemClick(0);
		ShadowLooper.idleMainLooper();
		assertEquals("Error Code=2", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void registrationAtAHotelOfAnotherVerticalIsNotFound() throws Exception {
		// Hotel 10 now has typeid 2 while vertype is 1. With the spinner at its default entry,
		// registering must fail with a toast, no new screen and no success dialog.
		standIn.sql("update photeltbl set typeid=2 where hid=10");
		d.glbObj.city_code = "5";
		RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		pickPicture(a);
		a.findViewById(R.id.button15).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("RegistrationActivity Failed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
