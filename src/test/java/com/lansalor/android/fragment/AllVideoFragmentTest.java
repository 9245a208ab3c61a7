/*
 * Exercises MainActivity's "video" tab. After a tap on the tab, the fragment is found by tag and
 * its content list is read. Posts of every category load 20 per page up to 40 and then stop.
 * Pull-to-refresh, the empty view, the no-network view and a retry after an offline load-more are
 * checked as well.
 */
package com.lansalor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.activity.MainActivity;
import com.lansalor.android.bean.InformationUserBean;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AllVideoFragmentTest {
	private BackendServer server;
	private View root;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private void openTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.main_tab_video).performClick();
		// A short settle lets the tab's fragment transaction run before findFragmentByTag reads
		// its view.
		TestServer.settle(50);
		root = main.getSupportFragmentManager().findFragmentByTag("video").getView();
		list = (ListView) root.findViewById(R.id.content_view);
	}

	@Test
	public void allCategoriesLoadPageByPage() {
		openTab();
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		Set<Integer> categories = new HashSet<Integer>();
		for (int i = 0; i < 20; i++) {
			categories.add(((InformationUserBean) list.getAdapter().getItem(i)).getInformation().getCategory());
		}
		// More than one category on the first page shows no category filter is applied.
		assertTrue(categories.size() > 1);
		Screens.scrollToEnd(list);
		TestServer.waitFor(() -> Screens.rows(list) == 40);
		// After 40 rows another scroll must add nothing. Settling 300 ms and still finding 40
		// checks this.
		Screens.scrollToEnd(list);
		TestServer.settle(300);
		assertEquals(40, Screens.rows(list));
	}

	@Test
	public void pullingDownRefreshesTheList() {
		openTab();
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		server.findAll("information", i -> i.getIntValue("state") == 0).get(0).put("state", 1);
		Screens.pullDown(root.findViewById(R.id.swip_listview));
		// The post just made running must head the list after the pull.
		TestServer.waitFor(() -> "审核中的视频：新作品"
				.equals(((InformationUserBean) list.getAdapter().getItem(0)).getInformation().getTitle()));
	}

	@Test
	public void nothingRunningShowsNoContentAndATapRetries() {
		// All posts are hidden before the tab opens, so the first load finds nothing.
		server.findAll("information", i -> true).forEach(i -> i.put("state", 0));
		openTab();
		TestServer.waitFor(() -> Screens.shown(root.findViewById(R.id.square_no_content)));
		// Only post 4 runs, so the retry should show exactly one row.
		server.find("information", 4).put("state", 1);
		root.findViewById(R.id.no_content).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 1);
		assertFalse(Screens.shown(root.findViewById(R.id.square_no_content)));
	}

	@Test
	public void noNetworkShowsItsViewAndATapRetriesWhenBack() {
		Screens.setNetwork(false);
		openTab();
		assertTrue(Screens.shown(root.findViewById(R.id.square_list_nonet)));
		Screens.setNetwork(true);
		root.findViewById(R.id.image_nonet).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		assertFalse(Screens.shown(root.findViewById(R.id.square_list_nonet)));
	}

	@Test
	public void loadingMoreOfflineEndsSoThatItWorksWhenBack() {
		openTab();
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		// The offline load-more must end its loading state, or the online attempt could not start.
		// Reaching 40 rows proves it did.
		Screens.scrollToEndOfflineThenOnline(list);
		TestServer.waitFor(() -> Screens.rows(list) == 40);
	}
}
