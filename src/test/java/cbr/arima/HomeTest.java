package cbr.arima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void start() throws Exception {
		Screens.startServer();
	}

	@Test
	public void homeShowsTheMenuAndSwapsToHelp() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		View menu = home.findViewById(R.id.mainWindow);
		ListView help = (ListView) home.findViewById(R.id.helpHome);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, help.getVisibility());

		home.findViewById(R.id.help).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.VISIBLE, help.getVisibility());
		String[] lines = home.getResources().getStringArray(R.array.helpHome);
		assertEquals(lines.length, help.getAdapter().getCount());
		View row = help.getAdapter().getView(0, null, help);
		assertEquals(lines[0], ((TextView) row.findViewById(R.id.helpTextHome)).getText().toString());

		home.findViewById(R.id.mainMenu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, help.getVisibility());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
