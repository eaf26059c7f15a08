package com.draletec.becradio.connect;

import static com.draletec.becradio.TestServer.waitFor;

import android.content.Context;

import com.draletec.becradio.TestServer;
import com.draletec.becradio.model.User;
import com.draletec.becradio.util.UserManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** API client tests: the stand-in server with fresh data, member 1 signed in, and listeners that keep what arrives. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected final StandInServer server = TestServer.server();
    private final List<Object> got = new ArrayList<>();

    @Before
    public void freshServer() {
        server.reset();
        UserManager.getInstance().setUser(new User("1", "nok", "nok@rallafen.example", "Nok", "Sukjai"));
    }

    /** A listener of any type; each callback keeps its last argument (the model, or the error message). */
    protected <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : 0;
            got.add(args[args.length - 1]);
            return null;
        }));
    }

    /** The next thing a listener received. */
    @SuppressWarnings("unchecked")
    protected <T> T next() {
        waitFor(() -> !got.isEmpty());
        return (T) got.remove(0);
    }
}
