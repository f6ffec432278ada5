/*
 * Takes the place of Application.onCreate under Robolectric. It clears Firebase's apps, lists the
 * content providers the package manager knows for this package, and builds and creates each of
 * them, so Firebase's init provider can set up the default app.
 */
package app.solribex.testing;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part that Robolectric leaves out: Android installs the manifest's content providers
 * (here Firebase's init provider) before Application.onCreate, and each test is a new process, so
 * Firebase's static instances go with it. Registered in robolectric.properties.
 */
@Implements(Application.class)
public class HostShadowApplication extends ShadowApplication {
    @RealObject private Application app;

    @Implementation
    protected void onCreate() throws Exception {
        // Robolectric runs its tests in one JVM, so without this a default app left by an earlier
        // test would still exist when the provider initializes it again.
        FirebaseApp.clearInstancesForTest();
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // A package that declares no providers gives a null array rather than an empty one.
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type =
                    (Class<? extends ContentProvider>) Class.forName(provider.name);
            // create(provider) hands over the manifest's ProviderInfo, authority included, before
            // the provider's onCreate runs.
            Robolectric.buildContentProvider(type).create(provider);
        }
    }
}
