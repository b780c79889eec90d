package com.dorvaza.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.service.MySioHomeService;
import com.dorvaza.stubs.Stubs;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app against the stand-in servers: each test starts from the data
 * file's state. Helpers do the host's part that Robolectric leaves out.
 */
@RunWith(SocialTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServers() {
		Stubs.start();
		Stubs.reset();
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Lets bindService hand out the real MySioHomeService, as the system does. */
	protected static void serviceBinds() {
		MySioHomeService service = Robolectric.setupService(MySioHomeService.class);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), MySioHomeService.class),
				new ComponentName(app(), MySioHomeService.class), service.onBind(null));
	}

	/**
	 * Runs the main looper until the condition holds: the app's tasks fetch on real background
	 * threads and post their results to the main thread.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			Thread.sleep(20);
		}
	}
}
