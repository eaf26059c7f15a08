package com.draletec.becradio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import com.draletec.becradio.service.ServiceRadio;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's part that Robolectric leaves out: a signed install, Wi-Fi up, the phone-state permission granted,
 * the manifest's content providers created, and the services the app binds or starts running (one instance each).
 */
public class Host {
    private static final Map<Class<?>, Service> services = new HashMap<>();

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        services.clear();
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

    /** Hands each intent the app passed to startService to its service. */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.draletec"))
                service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class))
                        .onStartCommand(intent, 0, 1);
    }
}
