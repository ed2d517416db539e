/*
 * Robolectric tests for the static helpers in Tools and TriLog and for the web data task. Before
 * each test a local HTTP server starts on a port the OS picks, serving a two-line text body and a
 * PNG read from the project resources; after each test it stops. The network helpers thus talk to
 * real sockets, and a request to a port freed just before gives their failure path. Other tests
 * change Robolectric shadows for connectivity, storage state, permissions and telephony, and check
 * that the helpers follow them.
 */
package com.weltanor.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weltanor.R;
import com.weltanor.common.net.OnWebDataRequestListener;
import com.weltanor.common.net.WebDataAcquireAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/**
	 * The expected text ends every line, the last one too, with the platform separator.
	 */
	static final String NL = System.getProperty("line.separator");

	/**
	 * The application reaches system services; the activity hosts dialogs and records started
	 * intents.
	 */
	Application app = RuntimeEnvironment.getApplication();
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	HttpServer server;
	String base;

	@Before
	public void startServer() throws Exception {
		// Path is relative to the directory the tests run from; the asserts below expect a 64 by
		// 64 image.
		byte[] png = Files.readAllBytes(Paths.get("res/drawable/tri_logo_v2.png"));
		// Port 0 lets the OS pick a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/text", ex -> {
			// One newline and no trailing one, yet the expected result ends both lines with NL, so
			// the helper adds a separator after each line it reads.
			byte[] body = "first line\nsecond line".getBytes("UTF-8");
			// The body length is sent up front, so the client can read to the end without chunked
			// transfer.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.createContext("/logo.png", ex -> {
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		// The chosen port is only known after binding, so the base URL is built here.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops at once without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * The socket binds a free port and closes at once, so right after this nothing listens there
	 * and a connection to it fails.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void getHttpDataReadsBodyLineByLineOrGivesError() throws Exception {
		assertEquals("first line" + NL + "second line" + NL, Tools.GetHttpData(base + "/text"));
		// A failed request returns a message starting with "Error requesting data!" instead of
		// throwing.
		assertTrue(Tools.GetHttpData("http://127.0.0.1:" + freePort() + "/").startsWith("Error requesting data!"));
	}

	@Test
	public void downloadImageDecodesPngOrGivesNull() throws Exception {
		Bitmap logo = Tools.DownloadImage(base + "/logo.png");
		assertEquals(64, logo.getWidth());
		assertEquals(64, logo.getHeight());
		// A failed download gives null instead of a bitmap.
		assertNull(Tools.DownloadImage("http://127.0.0.1:" + freePort() + "/logo.png"));
	}

	@Test
	public void internetAvailableFollowsActiveNetwork() {
		assertTrue(Tools.CheckInternetAvailable(app));
		// The default shadow reports an active network; clearing it makes the check return false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Tools.CheckInternetAvailable(app));
	}

	/**
	 * Records whichever callback arrives, so a test can tell a delivered body from a cancel.
	 */
	static class Listener implements OnWebDataRequestListener {
		String received, cancelled;

		public void OnWebDataRequestCancelled(String message) {
			cancelled = message;
		}

		public void OnWebDataReceivedSuccessfull(String data) {
			received = data;
		}

		boolean done() {
			return received != null || cancelled != null;
		}
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about 5 seconds. Each round idles the main looper
	 * so results posted from the background thread reach the listener. When time runs out it
	 * returns quietly and the asserts fail instead.
	 */
	static void waitFor(Listener l) throws InterruptedException {
		for (int i = 0; i < 500 && !l.done(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void webTaskShowsProgressAndHandsBodyOrCancelToListener() throws Exception {
		Listener l = new Listener();
		new WebDataAcquireAsyncTask(activity, l, "Loading").execute(new URL(base + "/text"));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog is already showing right after execute, before any data arrives.
		assertTrue(progress.isShowing());
		waitFor(l);
		assertEquals("first line" + NL + "second line" + NL, l.received);
		// Delivering the body also dismisses the progress dialog.
		assertFalse(progress.isShowing());

		Listener c = new Listener();
		WebDataAcquireAsyncTask task = new WebDataAcquireAsyncTask(activity, c, "Loading");
		task.execute(new URL(base + "/text"));
		// Cancelling right after execute makes the listener hear "Cancelled!" and never get a
		// body.
		task.cancel(true);
		waitFor(c);
		assertEquals("Cancelled!", c.cancelled);
		assertNull(c.received);
	}

	@Test
	@Config(qualifiers = "hdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bitmapHelpersSaveToExternalStorageAndLoadUnscaled() {
		// Availability follows the mounted state only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(Tools.CheckExternalStorageAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Tools.CheckExternalStorageAvailable());
		Tools.SaveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "picture");
		// SaveBitmap writes the given name plus ".png" at the top of external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "picture.png");
		assertTrue(saved.length() > 0);

		Bitmap logo = Tools.loadBitmap(R.drawable.tri_logo_v2, app);
		assertEquals(64, logo.getWidth());
	}

	@Test
	public void uiHelpersShowDialogOpenBrowserAndNotify() {
		// Title, message and neutral button label come straight from the arguments.
		Tools.DisplayInfoDialog(activity, R.drawable.tri_logo, "Info", "Mail me@example.com", true, "Close");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Info", shadowOf(d).getTitle().toString());
		assertEquals("Mail me@example.com", ((TextView) shadowOf(d).getView()).getText().toString());
		assertEquals("Close", d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

		Tools.OpenUrlInBrowser("http://example.com/page", activity);
		// Opening a URL starts an ACTION_VIEW intent whose data is the URL unchanged.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/page", view.getDataString());

		Tools.ShowNotification(app, "Title", "Message", R.drawable.tri_logo, 7);
		// The id passed to ShowNotification is the one used to look the notification up.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Message", n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void checkEmailAndPhoneId() {
		assertTrue(Tools.checkEmail("john.doe@mail.example.com"));
		// A domain without a dot is refused, and so is a space in the local part.
		assertFalse(Tools.checkEmail("john@localhost"));
		assertFalse(Tools.checkEmail("john doe@example.com"));

		// Reading the device id needs READ_PHONE_STATE, so it is granted before the call.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", Tools.GetPhoneID(app));
	}

	@Test
	public void logAppendsReadsAndEmpties() {
		// Before anything is written the log reads as null, not as an empty string.
		assertNull(TriLog.GetLog(app));
		TriLog.LogText(app, "first");
		TriLog.LogText(app, "second");
		// Per the assert, the log begins with two newlines and each entry follows on its own line.
		assertEquals("\n\nfirst\nsecond", TriLog.GetLog(app));
		TriLog.EmptyLog(app);
		// Emptying leaves an empty string, so an emptied log differs from one never written.
		assertEquals("", TriLog.GetLog(app));
	}
}
