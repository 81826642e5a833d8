/*
 * Checks that the splash screen, given no library, points JalveTro at the address in config.txt,
 * connects without error and moves on to LoginActivity.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jalvetro.JalveTro;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void startConnectsToTheServerAndOpensLogin() {
		// Clearing dreg makes the splash screen build its own library, which the assertions then
		// read.
		splash_screen.dreg = null;
		splash_screen splash = Robolectric.buildActivity(splash_screen.class).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals("127.0.0.1:" + standIn.server.port(), JalveTro.Hostnames[0]);
		assertEquals(0, splash_screen.dreg.log.error_code);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
