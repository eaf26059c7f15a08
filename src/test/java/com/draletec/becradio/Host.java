package com.draletec.becradio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.SplashActivity;
import com.draletec.becradio.fragment.MainFragment;
import com.draletec.becradio.fragment.ShareStickerPickerFragment;
import com.draletec.becradio.model.Menu;
import com.draletec.becradio.service.ServiceRadio;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.UserManager;
import com.rallafen.radio.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The device's part that Robolectric leaves out: a signed install, Wi-Fi up, the phone-state permission granted,
 * the manifest's content providers created, and the services the app binds or starts running (one instance each).
 */
public class Host {
    private static final Map<Class<?>, Service> services = new HashMap<>();
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        services.clear();
        for (ActivityController<?> controller : controllers) // the previous test's screens, so their timers stop
            try {
                controller.pause().stop().destroy();
            } catch (Throwable ignored) {
            }
        controllers.clear();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // a fresh install and process: statics outlive each test's application
        UserManager.getInstance().setUser(null);
        AppConfig.setTabIndex(0);
        AppConfig.setIsAppRunning(false);
        ShareStickerPickerFragment.stickerUrl = null;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a1b2c3d")};
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers)
                if (!provider.name.endsWith("FileProvider"))
                    Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                            provider.authority);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceRadio.class),
                service(ServiceRadio.class).onBind(new Intent(app, ServiceRadio.class)));
        return app;
    }

    public static <T extends Service> T service(Class<T> type) {
        return type.cast(services.computeIfAbsent(type, t -> Robolectric.buildService(type).create().get()));
    }

    /**
     * Launches the app from SplashActivity as the launcher does and starts each activity it asks for (the device
     * plays a video ad to its end), until MainActivity shows; each screen reached goes to onScreen.
     */
    public static MainActivity launch(Consumer<Activity> onScreen) throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), onScreen);
    }

    /** The same, opening SplashActivity with the given intent (for instance a notification's). */
    public static MainActivity launch(Intent splash, Consumer<Activity> onScreen) throws Exception {
        Application app = prepare();
        TestServer.server();
        Activity current = start(SplashActivity.class, splash.setClass(app, SplashActivity.class));
        onScreen.accept(current);
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            idle(100);
            runStartedServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                idle(500);
                onScreen.accept(current);
                if (current instanceof MainActivity) return (MainActivity) current;
            }
            VideoView video = current.findViewById(R.id.ads_videoview);
            if (video != null && video.isPlaying()) shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        throw new AssertionError("MainActivity not reached; last screen " + current.getClass().getSimpleName());
    }

    /** Creates, starts and resumes an activity as the device does, and keeps it to be destroyed by the next prepare. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    /** Taps the named station in MainActivity's chooser and waits until its main screen (MainFragment) shows. */
    public static void pickStation(MainActivity main, String name) throws Exception {
        TestServer.waitFor(() -> find(main.getWindow().getDecorView(), name) != null);
        View cell = find(main.getWindow().getDecorView(), name);
        GridView grid = (GridView) cell.getParent().getParent();
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_panel) instanceof MainFragment);
        idle(500);
    }

    /** Taps the side menu's entry of that name, its grid scrolled to it, as the user does. */
    public static void tapMenu(MainActivity main, String name) throws Exception {
        GridView grid = main.findViewById(R.id.menu_grid);
        int position = 0;
        while (!((Menu) grid.getItemAtPosition(position)).getName().equals(name)) position++;
        grid.setSelection(position);
        idle(300);
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
        idle(500);
    }

    /** The screen shown in the main screen's content panel. */
    public static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_panel_content);
    }

    /** The shown view whose text is exactly text, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Lets the main looper, the app's threads and its started services run for ms milliseconds, the clock following real time. */
    public static void idle(long ms) throws Exception {
        for (long start = System.currentTimeMillis(), last = start, now; last - start < ms; last = now) {
            Thread.sleep(10);
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            runStartedServices();
        }
    }

    /** The controller of a screen Host started, for the device's part in its lifecycle (covered, back, closed). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> controller : controllers)
            if (controller.get() == activity) return (ActivityController<T>) controller;
        throw new IllegalArgumentException(activity + " was not started by Host");
    }

    /** Hands each intent the app passed to startService to its service. */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.draletec"))
                service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class))
                        .onStartCommand(intent, 0, 1);
    }
}
