package cn.talrolor.bt.pet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the stand-in servers, then CommonApplication and the manifest's
 * launcher activity under Robolectric, following each screen the app opens. Each screen it reaches is
 * printed and saved under target/screens/. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() {
		Host host = new Host();
		// Saves a picture each time follow finds a new screen on top.
		host.recordScreens = true;
		host.launch();
		// The screen the app settled on once launch has followed it.
		System.out.println("the app waits on: " + host.current().getClass().getSimpleName());
	}
}
