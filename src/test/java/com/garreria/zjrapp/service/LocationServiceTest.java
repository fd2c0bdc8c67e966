/*
 * Tests of LocationService together with MainActivity's permission handling and city choice.
 * startedService reads MainActivity's recorded service starts in order until one names the wanted
 * service. locateIn sets a GPS fix and a Geocoder answer on Robolectric's shadows and then runs
 * that service. user reads the single stored LocalUserModel. The tests check the permission
 * request, the switch-city dialog, and the city and id that end up stored.
 */
package com.garreria.zjrapp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static com.garreria.zjrapp.activity.CityListActivityTest.shown;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.utils.CityUtils;
import com.garreria.zjrapp.utils.PermissionUtils;
import com.garreria.zjrapp.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.Locale;

public class LocationServiceTest extends AppTestCase {

    static Intent startedService(MainActivity main, Class<?> service) {
        Intent intent;
        // getNextStartedService consumes each intent it returns. Skipped starts are therefore
        // gone, and a later call only sees starts recorded after them.
        while ((intent = shadowOf(main).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        // The AssertionError is what the denied-permission case expects through assertThrows.
        throw new AssertionError(service + " not started");
    }

    /** The location service as the app started it, with the device at a place in the city the Geocoder names (null: no fix). */
    static ServiceController<LocationService> locateIn(Intent started, String city) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and its last known location is set before the service is created. With a
        // null city the fix stays null, which is the no-fix case.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = null;
        if (city != null) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(23.13);
            fix.setLongitude(113.26);
            fix.setTime(System.currentTimeMillis());
        }
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The Geocoder answer can only be set after create, because it is reached through the
        // created service's locationClient. startCommand then runs with that answer in place.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
        Address place = new Address(Locale.CHINA);
        // The Address carries only a locality and one address line, and a null city leaves the
        // locality null.
        place.setLocality(city);
        place.setAddressLine(0, "体育西路2号");
        shadowOf(service.get().locationClient.getGeocoder()).setFromLocation(Collections.singletonList(place));
        service.startCommand(0, 1);
        // Runs the main-thread work the service posted, such as showing the dialog or storing the
        // city.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    static LocalUserModel user() {
        // unique() gives the one stored user, or null when there is none.
        return DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
    }

    @Test
    public void theLauncherAsksForItsStartCallsAndOffersTheLocatedCity() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Location permission is denied before the start, so the activity must request it.
        shadowOf(app()).denyPermissions(location);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // the start-up call gave the app its key
        waitUntil(() -> !TextUtils.isEmpty(PrefUtil.getString(PrefUtil.KEY_APP_KEY)));
        waitForText(main, "赣南脐橙");
        // no loading dialog is left over the home page
        waitUntil(() -> shown(R.id.txt_message) == null);

        // the version check and the start-up pop-up
        Robolectric.buildService(AppUpgradeService.class, startedService(main, AppUpgradeService.class)).create().startCommand(0, 1);
        // shown finds the showing dialog that holds the given view id, and the start-up pop-up is
        // closed through its close view.
        waitUntil(() -> shown(R.id.img_ad) != null);
        shown(R.id.img_ad).findViewById(R.id.txt_close).performClick();

        // the location service waits for the location permission: refused, it stays stopped
        assertArrayEquals(location, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The permission result is fed back by hand. When it is denied, no LocationService start
        // is recorded, so startedService throws.
        main.onRequestPermissionsResult(PermissionUtils.PERMISSION_INDEX_LOCATION, location, new int[] {PackageManager.PERMISSION_DENIED});
        assertThrows(AssertionError.class, () -> startedService(main, LocationService.class));
        // The permission is granted both in the shadow and through the callback, which lets the
        // activity start the service.
        shadowOf(app()).grantPermissions(location);
        main.onRequestPermissionsResult(PermissionUtils.PERMISSION_INDEX_LOCATION, location, new int[] {PackageManager.PERMISSION_GRANTED});

        // located in 广州 while no city is chosen yet: the app offers to switch
        ServiceController<LocationService> service = locateIn(startedService(main, LocationService.class), "广州市");
        // The switch offer is the dialog with a confirm button. Its content names the city without
        // the trailing "市" that the Geocoder gave.
        Dialog offer = shown(R.id.txt_confirm);
        assertEquals("当前定位城市为广州\n是否切换城市", ((TextView) offer.findViewById(R.id.txt_content)).getText().toString());
        offer.findViewById(R.id.txt_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming stores the city three ways: the user city id, the stored user's city, and the
        // home page's left label.
        assertEquals(236, CityUtils.getUserCityId());
        assertEquals("广州", user().getCity());
        // The first fragment of the manager is taken as the page whose txt_left label shows the
        // city.
        TextView label = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.txt_left);
        assertEquals("广州", label.getText().toString());
        service.destroy();
    }

    @Test
    public void theChosenCityLocatedOrNoFixOffersNothing() {
        loginNewUser();
        MainActivity main = start(MainActivity.class, new Intent());
        Intent started = startedService(main, LocationService.class);
        // For a logged-in user, locating in "深圳市" is expected to show no offer and to leave the
        // city "深圳" with id 235.
        ServiceController<LocationService> service = locateIn(started, "深圳市");
        assertNull(shown(R.id.txt_confirm));
        assertEquals("深圳", user().getCity());
        assertEquals(235, CityUtils.getUserCityId());
        service.destroy();

        // The stored city is cleared and saved back with update. The same started intent is then
        // run with no fix, and the city must stay null with no offer.
        user().setCity(null);
        DaoManager.getInstance().getDaoSession().getLocalUserModelDao().update(user());
        service = locateIn(started, null);
        assertNull(shown(R.id.txt_confirm));
        assertNull(user().getCity());
        service.destroy();
    }
}
