/*
 * A base class for Robolectric tests that drive the whole app through its UI. launch hands
 * MusicService's binder to bindService and registers the library URLs with ShadowMediaPlayer, then
 * walks the launcher activity through its lifecycle. Helpers tap views, list rows and dialog
 * buttons, answer permission prompts and run the main looper after each step. serve answers plain
 * HTTP on a local port. serveApiHost takes HTTPS traffic through the proxy properties, answers
 * with a certificate the JVM is set to trust, and records each request. stopServer undoes both
 * after every test.
 */
package com.welnelin.miafgequ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialogx.dialogs.PopNotification;
import com.kongzue.dialogx.interfaces.BaseDialog;

import com.sun.net.httpserver.HttpServer;
import com.welnelin.miafgequ.activity.MainActivity;
import com.welnelin.miafgequ.model.MusicDetailData;
import com.welnelin.miafgequ.service.MusicService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, as Android does it for the app: the music service's binder handed to
 * bindService, the data sources MediaPlayer plays, the launcher activity started, and the
 * activities that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Robolectric creates a fresh application for each test, so its onCreate has already run when
     * a test begins.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch, so tests can check playback state directly.
     */
    protected MusicService.MusicControl control;
    protected MainActivity main;
    /** The requests that the API host got, as https URLs. */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Set only by serve, and tunnel only by serveApiHost, so stopServer checks each for null.
     */
    private HttpServer server;
    private ServerSocket tunnel;

    /** The API host's key and certificate, made once; this JVM trusts it in place of its own list. */
    private static final String HOST_KEYS = "target/api.example.p12";

    static {
        // Runs once per class load. keytool makes the RSA key pair only when the file is missing,
        // with a subject alternative name so hostname checks pass for the API host.
        try {
            if (!new File(HOST_KEYS).exists()) {
                new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", HOST_KEYS, "-storepass", "changeit", "-keyalg", "RSA",
                        "-dname", "CN=api.example", "-ext", "SAN=dns:api.example").inheritIO().start().waitFor();
            }
        } catch (IOException | InterruptedException e) {
            // Without the key store no HTTPS test can run, so class initialization fails at once.
            throw new IllegalStateException(e);
        }
        // The JVM's default trust comes from this file instead of its usual list. The properties
        // must be set before the default SSLContext is first built, since it reads them only once.
        System.setProperty("javax.net.ssl.trustStore", HOST_KEYS);
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    protected MainActivity launch() throws Exception {
        // No user steps between create and the rest of the lifecycle.
        return launch(() -> { });
    }

    /** Starts the app, the user's steps done once the activity is created and before the service connects. */
    protected MainActivity launch(Runnable beforeConnected) throws Exception {
        // The service is created and onBind is called directly, so the test keeps the very binder
        // the app will get.
        control = (MusicService.MusicControl) Robolectric.buildService(MusicService.class).create().get().onBind(null);
        // From here on, bindService for this component returns the binder through the shadow
        // application.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), control);
        // Each library URL gets media info so the player can prepare it under ShadowMediaPlayer.
        for (MusicDetailData song : LitePal.where("type = ?", "1").find(MusicDetailData.class)) {
            register(song.getMp3Url());
        }
        // Uses whatever activity the manifest marks as launcher instead of naming one. The cast
        // below requires it to be MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> starting = Robolectric.buildActivity(launcherClass, launcher).create();
        main = (MainActivity) starting.get();
        // Runs after onCreate and before onStart, for setup the later lifecycle steps must see,
        // such as granting permissions.
        beforeConnected.run();
        starting.start().postCreate(null).resume().visible().topActivityResumed(true);
        // Runs the work the lifecycle posted to the main looper, including the service connection.
        idle();
        return main;
    }

    protected static void register(String url) {
        // Duration 20 * 60 * 1000 = 1,200,000 ms (20 minutes) with a preparation delay of 0, so
        // prepare finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20 * 60 * 1000, 0));
    }

    /** Starts the activity that the app asked for last. */
    protected <T extends Activity> T openNext(Class<T> cls) {
        // Takes the recorded intent from the shadow application. setup then runs create, start,
        // postCreate, resume and visible on the activity built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void idle() {
        // Runs only tasks already due; delayed posts wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration duration) {
        // Advances the main looper's clock, so delayed posts such as the sleep timer or the
        // one-second progress loop fire. For example, Duration.ofMinutes(10) fires a 10-minute
        // timer.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, idling between polls so callbacks
        // posted by background threads run. It returns quietly on timeout, so callers must assert
        // the condition afterward.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    protected void tab(int position) {
        // Relies on the bar's view tree: its third child holds one view per tab, in tab order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(2);
        bar.getChildAt(position).performClick();
        idle();
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** The row's view, the list laid out so that every row has one. */
    protected static View row(RecyclerView list, int position) {
        // An exact 480 by 2000 pixel size makes the RecyclerView bind the rows that fit. A row
        // beyond that height has no holder, and the lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /** Taps the library tab's row of the song. */
    protected void playLibrarySong(int position) {
        clickRow(main.findViewById(R.id.rv_local_music_list), position);
    }

    /** The list of the play list dialog on the screen. */
    protected static RecyclerView playList() {
        // Relies on PlaySongListDialog setting a bare RecyclerView as its only content view.
        return (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Answers the app's last permission request as the user does; a denial here is not final. */
    protected void answerPermission(boolean grant) {
        // A grant goes through the shadow application, so later permission checks pass. A denial
        // sets the rationale flag, so the app sees that it may ask again.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        }
        // Delivers the result straight to MainActivity with a single result entry, even when more
        // than one permission was requested.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** Whether a DialogX PopNotification shows on the app's screen. */
    protected boolean notificationShown() {
        // Counts only notifications owned by main whose view is visible.
        for (BaseDialog dialog : BaseDialog.getRunningDialogList()) {
            if (dialog instanceof PopNotification && dialog.getOwnActivity() == main
                    && dialog.getDialogView().getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    protected static int count(String condition) {
        // condition is a where clause with one placeholder, bound to "1". For example,
        // count("isDownload = ?") returns the number of downloaded songs.
        return LitePal.where(condition, "1").find(MusicDetailData.class).size();
    }

    /** A server on this machine that answers every request with the given status and body. */
    protected String serve(int status, byte[] body) throws Exception {
        // Port 0 picks a free port, and the returned base URL carries it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so each request gets the same status and body.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The app's API host over HTTPS: the JVM's proxy setting tunnels each connection to this
     * machine, which answers it with the host's certificate and the given status and body.
     */
    protected void serveApiHost(int status, byte[] body) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The key store made in the static block provides the certificate the client will check.
        keys.init(KeyStore.getInstance(new File(HOST_KEYS), "changeit".toCharArray()), "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers or random source are given, since this side only presents its keys.
        tls.init(keys.getKeyManagers(), null, null);
        // Listens on loopback at a free port and acts as the HTTPS proxy the JVM is pointed at
        // below.
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Handles one connection at a time until stopServer closes the socket; accept then
            // throws and the loop ends.
            while (!tunnel.isClosed()) {
                try (Socket socket = tunnel.accept()) {
                    BufferedReader connect = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // The first line is the proxy's CONNECT request. For example, "CONNECT
                    // host:443 HTTP/1.1" gives "host", which is used as the TLS peer name and in
                    // the recorded URL.
                    String host = connect.readLine().split(" ")[1].replace(":443", "");
                    // Skips the CONNECT headers up to the blank line.
                    while (!connect.readLine().isEmpty()) {
                    }
                    // Answering 200 opens the tunnel, after which the client starts TLS on the
                    // same socket.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    // Wraps the same socket in TLS as the server side. autoClose is false, and
                    // try-with-resources closes the plain socket.
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, 443, false);
                    secure.setUseClientMode(false);
                    BufferedReader request = new BufferedReader(new InputStreamReader(secure.getInputStream(), StandardCharsets.UTF_8));
                    requests.add("https://" + host + request.readLine().split(" ")[1]);
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = secure.getOutputStream();
                    // The reason phrase is always OK whatever the status. Connection: close stops
                    // the client from reusing the socket this loop is about to close.
                    out.write(("HTTP/1.1 " + status + " OK\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                    out.flush();
                } catch (IOException e) {
                    // the tunnel is closed at the test's end
                }
            }
        }).start();
        // The JVM's default ProxySelector reads these properties, so HTTPS connections from then
        // on go through the tunnel.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    @After
    public void stopServer() throws IOException {
        // Cleared after each test so later tests connect directly and leave no server running.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (server != null) {
            server.stop(0);
        }
        if (tunnel != null) {
            tunnel.close();
        }
    }
}
