package com.privero.daiyanren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as a member does, under Robolectric, on the in-process server replacement: starts
 * the launcher, opens each activity the app starts, hands results back to the screen that asked
 * for them, and lets the main looper run until the answers from the server are in.
 */
public class AppRun {

	/** The app ends its process with System.exit to restart; here that call stops at this error. */
	public static class Exit extends SecurityException {
		private static final long serialVersionUID = 1L;
	}

	public final Application app = RuntimeEnvironment.getApplication();
	public StubServer server;
	/** Every screen opened so far, oldest first; finished ones stay in the list. */
	private final List<Screen> screens = new ArrayList<>();
	private int exits;
	private final AtomicInteger running = new AtomicInteger();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/** Intents the app sent to other apps (picker, camera, installer), oldest first. */
	public final List<Intent> foreign = new ArrayList<>();

	private static class Screen {
		ActivityController<? extends Activity> controller;
		Activity starter;
		/** The tab screen of a home that asked for the result, as a device records it. */
		Activity starterTab;
		Intent requestIntent;
		int requestCode;
		boolean resultDelivered;
		boolean stopped;
	}

	public AppRun() throws Exception {
		// AsyncTasks run one after another on a thread of ours, as execute() does on a device;
		// counting them tells when the app has no answer left to wait for.
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			running.incrementAndGet();
			worker.execute(() -> {
				try {
					command.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		// Home's tabs are started through ActivityThread.startActivityNow, which reads the system
		// context that Robolectric leaves unset.
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext());
		server = StubServer.start(URI.create(UrlConstants.URL_SERVER).getPort());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit();
			}
		});
	}

	/** A step of the member's, which may throw as the app's steps do. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step and returns what the app printed to the console meanwhile. */
	public String console(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	/** Stops the server and lets System.exit work again. */
	public void close() {
		worker.shutdownNow();
		System.setSecurityManager(null);
		server.stop();
	}

	/** Marks the introduction of this version as seen, so that the start goes on to log in. */
	public AppRun introductionSeen() throws Exception {
		new SharedPreferencesUtil(app).saveInt(CommonConstants.KEY_VERSIONCODE,
				app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		return this;
	}

	/** Starts the app from its launcher and follows the screens it opens. */
	public Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app.getPackageName(), launcher.activityInfo.name);
		open(main, null, -1);
		return follow();
	}

	/** From the start to home as the given member, through the login screen. */
	public Activity login(String account, String password) throws Exception {
		introductionSeen();
		launch();
		type(R.id.ActivityLogin$account, account);
		type(R.id.ActivityLogin$password, password);
		return click(R.id.ActivityLogin$login);
	}

	/** The screen on top: the newest one that is not finishing. */
	public Activity top() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i).controller.get();
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> type) {
		Activity a = top();
		if (!type.isInstance(a)) {
			throw new AssertionError("on top: " + (a == null ? "nothing" : a.getClass().getSimpleName()) + ", not " + type.getSimpleName() + "\n" + texts(a));
		}
		return (T) a;
	}

	private void open(Intent intent, Activity starter, int requestCode) throws Exception {
		Screen s = new Screen();
		s.starter = starter;
		s.requestCode = requestCode;
		if (starter instanceof ActivityGroup) {
			s.starterTab = ((ActivityGroup) starter).getLocalActivityManager().getCurrentActivity();
		}
		if (requestCode >= 0) {
			s.requestIntent = intent;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		s.controller = Robolectric.buildActivity(type, intent);
		// the screen it covers pauses, and stops once the new one shows
		Screen covered = topScreen();
		if (covered != null) {
			lifecycle(() -> covered.controller.pause());
		}
		screens.add(s);
		lifecycle(() -> s.controller.setup());
		if (covered != null) {
			lifecycle(() -> covered.controller.stop());
			covered.stopped = true;
		}
	}

	private Screen topScreen() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).controller.get().isFinishing()) {
				return screens.get(i);
			}
		}
		return null;
	}

	/** Runs a step of a screen's lifecycle; steps it is already past are skipped. */
	private void lifecycle(Runnable step) {
		try {
			step.run();
		} catch (Exit e) {
			exits++;
		} catch (IllegalStateException | NullPointerException e) {
			// a screen that finished early is already past this step
		}
	}

	/**
	 * Lets the app run: answers come in, started screens open on top, finished screens hand their
	 * result back, until nothing changes any more.
	 */
	public Activity follow() throws Exception {
		for (int round = 0; round < 50; round++) {
			settle();
			// Both queues of started activities are global: any screen's shadow reads them.
			ShadowActivity.IntentForResult next = shadowOf(screens.get(0).controller.get()).getNextStartedActivityForResult();
			if (next != null) {
				shadowOf(app).getNextStartedActivity();
				if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
					open(next.intent, top(), next.requestCode);
				} else {
					foreign.add(next.intent);
				}
				continue;
			}
			if (!deliverResults()) {
				return top();
			}
		}
		throw new AssertionError("the screens did not settle");
	}

	/**
	 * As a device does when the screen on top finishes: it pauses, the screen below restarts,
	 * gets the result it asked for and resumes, then the finished one stops and is destroyed.
	 */
	private boolean deliverResults() {
		boolean any = false;
		for (Screen s : screens) {
			Activity a = s.controller.get();
			if (a.isFinishing() && !s.resultDelivered) {
				s.resultDelivered = true;
				any = true;
				if (!s.stopped) {
					lifecycle(() -> s.controller.pause());
				}
				Screen shown = topScreen();
				boolean restarted = shown != null && shown.stopped;
				if (restarted) {
					shown.stopped = false;
					lifecycle(() -> shown.controller.restart());
				}
				if (s.requestIntent != null && s.starter != null && !s.starter.isFinishing()) {
					ShadowActivity child = shadowOf(a);
					if (s.starterTab != null) {
						// the group hands the result to the tab screen that asked, by its embedded id
						lifecycle(() -> ReflectionHelpers.callInstanceMethod(s.starter, "dispatchActivityResult",
								ClassParameter.from(String.class, ReflectionHelpers.getField(s.starterTab, "mEmbeddedID")),
								ClassParameter.from(int.class, s.requestCode), ClassParameter.from(int.class, child.getResultCode()),
								ClassParameter.from(Intent.class, child.getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
								ClassParameter.from(String.class, "result")));
					} else {
						lifecycle(() -> shadowOf(s.starter).receiveResult(s.requestIntent, child.getResultCode(), child.getResultIntent()));
					}
				}
				if (restarted) {
					lifecycle(() -> shown.controller.resume());
				}
				if (!s.stopped) {
					lifecycle(() -> s.controller.stop());
				}
				lifecycle(() -> s.controller.destroy());
			}
		}
		return any;
	}


	/** Runs the main looper until no task of the app is left running, within a bound. */
	public void settle() {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3) {
			try {
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Exit e) {
				exits++;
			}
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet++;
			} else {
				quiet = 0;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not settle");
			}
			sleep(10);
		}
	}

	/** Waits, following the app, until the condition holds. */
	public void await(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			follow();
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain\n" + texts(top()));
			}
			sleep(20);
		}
	}

	/** Every screen opened so far, oldest first. */
	public List<Activity> screens() {
		List<Activity> list = new ArrayList<>();
		for (Screen s : screens) {
			list.add(s.controller.get());
		}
		return list;
	}

	/** How often the app has ended its process so far. */
	public int exits() {
		return exits;
	}

	/** A view of the top screen, or of the tab screen it shows (a window of its own). */
	public View view(int id) {
		View v = top().findViewById(id);
		if (v == null && top() instanceof ActivityGroup) {
			v = ((ActivityGroup) top()).getLocalActivityManager().getCurrentActivity().findViewById(id);
		}
		if (v == null) {
			throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName() + "\n" + texts(top()));
		}
		return v;
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	public void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** Clicks a view of the top screen and follows what it starts. */
	public Activity click(int id) throws Exception {
		return click(view(id));
	}

	public Activity click(View v) throws Exception {
		if (!v.performClick()) {
			throw new AssertionError("not clickable: " + v);
		}
		return follow();
	}

	/** Clicks a tab of home as a member does and returns the tab screen it shows. */
	public Activity tab(int index) throws Exception {
		MainHomeActivityGroup home = top(MainHomeActivityGroup.class);
		click(((TabHost) home.findViewById(R.id.main_tabhost)).getTabWidget().getChildAt(index));
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the row of a list on top whose first text is the given one. */
	public void pick(int listId, String text) throws Exception {
		ListView list = (ListView) view(listId);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString().equals(text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				follow();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts of a screen, one per line: what a member reads there. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		if (a != null) {
			collect(a.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
