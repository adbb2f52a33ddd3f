/*
 * Opens every activity declared in the app's manifest under Robolectric, logged in, and reports
 * all pages that fail to start in one assertion. The activity list comes from the package manager.
 * For each page, putExtras fills the intent with the extras that page reads, then the page is
 * taken through create, start, postCreate, resume and visible, and the host runs for 100 ms.
 * Faults are gathered in a buffer instead of being thrown, so one broken page does not hide the
 * others. A content provider registered under the contacts authority answers every query with an
 * empty cursor, so pages that read contacts can open.
 */
package cc.ralnero.smarthome;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.db.VideoDao;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.protocol.SwOptAreaId;
import cc.ralnero.ijia2.protocol.SwitchOptions;
import cc.ralnero.ijia2.request.TimerSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Every activity of the manifest opens, logged in, with the extras its callers supply. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    /**
     * JUnit makes a new instance of this class for each test, so each test method gets its own
     * AppHost rule.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        // putExtras looks devices up in HomeCache and the DAOs, so the home must be loaded by the
        // login before the loop starts.
        host.login();
        // Registers the empty Contacts provider under the contacts authority, so any page that
        // queries contacts gets a cursor with no rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // GET_ACTIVITIES makes the package info carry the manifest's activity entries; without the
        // flag the activities array is not filled.
        ActivityInfo[] pages = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Holds one line per failing page: its class name and what went wrong.
        StringBuilder faults = new StringBuilder();
        for (ActivityInfo info : pages) {
            // asSubclass throws ClassCastException for an entry that is not an Activity, and this
            // line is outside the try, so such an entry stops the whole test.
            Class<? extends Activity> page = Class.forName(info.name).asSubclass(Activity.class);
            if (page == HomePage.class) {
                continue; // open since the login; a second one would end the session when closed
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
            // The simple name is the switch key, so classes sharing a simple name get the same
            // extras. Any exception thrown while building extras, such as the AssertionError from
            // socket(), falls outside the try and fails the test at once instead of being logged.
            putExtras(page.getSimpleName(), intent);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(page, intent);
            try {
                // create runs first on its own. A page that finishes itself in onCreate is
                // reported as closed at once, and the later lifecycle steps are skipped for it.
                c.create();
                if (c.get().isFinishing()) {
                    faults.append(info.name).append(": closed at once\n");
                } else {
                    // postCreate gets a null bundle, as on a fresh launch. visible attaches the
                    // page's views to a window.
                    c.start().postCreate(null).resume().visible();
                    // Runs the host for 100 ms so work the page posted, and replies it awaits,
                    // happen inside this try and are blamed on this page.
                    host.run(100);
                }
            } catch (Throwable e) {
                // a missing resource or layout view shows as NotFoundException, InflateException,
                // ClassCastException (a view of another type) or NullPointerException (no view)
                faults.append(info.name).append(": ").append(e).append('\n');
            }
            // Teardown has its own try, so a page that failed or finished early is still destroyed
            // before the next one opens. Its errors are ignored.
            try {
                c.pause().stop().destroy();
            } catch (Throwable e) {
                // not resumed, or destroyed by the app
            }
        }
        // The message is the whole fault list, so a failing run names every broken page.
        assertTrue(faults.toString(), faults.length() == 0);
    }

    /** The extras a page's callers always supply, taken from the home the stand-in sends. */
    private static void putExtras(String page, Intent intent) {
        // Pages not named in the switch fall to default and open with a bare intent.
        HomeCache home = HomeCache.getInstance();
        // The switch compares strings with equals, so a renamed activity class silently loses its
        // extras and opens with none.
        switch (page) {
        case "AreaDetailPage":
            intent.putExtra(AreaDetailPage.roomIdExtraKey, 1).putExtra(AreaDetailPage.floorIdExtraKey, 1);
            break;
        case "AreaConfigPage":
            intent.setAction(AreaConfigPage.ACTION_CREATE_AREA);
            break;
        case "LightDetailPage":
            // Uses the address found with arguments 1 and 1, the same ids given to AreaDetailPage
            // above.
            intent.putExtra("EXTRA_AREA", home.findAddress(1, 1));
            break;
        case "SignUpStepTwoPage":
            intent.putExtra("EXTRA_PHONE", AppHost.PHONE).putExtra("EXTRA_TICKET", "1");
            break;
        case "VideoRemoteControlPage": case "VideoRemoteControlNumPadPage": case "VideoRemoteControlConfigPage":
            intent.putExtra("EXTRA_SOCKET_ID", "SK000001").putExtra("EXTRA_NAME", "1");
            break;
        case "SocketPage": case "SocketInformationPage":
            intent.putExtra("EXTRA_SOCKET", socket("SK000001"));
            break;
        case "WallSocketPage": case "WallSocketEnergy": case "WallSocketIlluminationPage":
        case "WallSocketTimeList": case "WallSocketoutage":
            intent.putExtra("EXTRA_WALL_SOCKET", socket("WS000001"));
            break;
        case "TimerSettingPage": case "AutoSceneTimerPage":
            intent.putExtra("EXTRA_DEVICE_ID", socket("SK000001"))
                    .putExtra("EXTRA_SOCKET", new TimerItem(new TimerSetting(-1, 8, 0, true, 9, 0, true, 0, true)));
            break;
        case "AirBoxMainPage": case "AirboxInformationPage":
            // The first remote of the loaded home is cast to AirboxDevice. This throws if the list
            // is empty or its first entry is another type.
            intent.putExtra("EXTRA_AIRBOX", (AirboxDevice) home.getRemotes().get(0));
            break;
        case "AirBoxDetailPage":
            intent.putExtra(AirBoxDetailPage.extraKey, "0").putExtra("DEVICE_ID", "AB000001");
            break;
        case "ControllerPage": case "RemoteControlPage": case "ControllerTVPage":
            // Each controller page gets a different controller record, looked up by device id in
            // ControllerDao.
            intent.putExtra(ControllerPage.controllerExtra, controller("RC000001"));
            break;
        case "ControllerSTBPage":
            intent.putExtra(ControllerPage.controllerExtra, controller("RC000002"));
            break;
        case "ControllerMiPage":
            intent.putExtra(ControllerPage.controllerExtra, controller("RC000003"));
            break;
        case "ControllerCustomPage":
            intent.putExtra(ControllerPage.controllerExtra, controller("RC000004"));
            break;
        case "ControllerAirPage": case "ControllerAirBrand":
            intent.putExtra(ControllerPage.controllerExtra, controller("RC000007"));
            break;
        case "ConverterWindPage":
            intent.putExtra(ControllerPage.controllerExtra, controller("RC000006")).putExtra("JUMP_TYPE", "aircontype");
            break;
        case "AddConverterScePage":
            intent.putExtra("EXTRATYPE", "0");
            break;
        case "ConverterConfigure":
            intent.putExtra("STARTTYPE", "0").putExtra("EXTRA_RESULT_STRING", converter());
            break;
        case "ConverterControlPage":
            intent.putExtra(ConverterControlPage.CONVERTER_KEY, "28").putExtra("EXTRA_RESULT_STRING", converter());
            break;
        case "ConverterControlSettingPage":
            intent.putExtra("CONVERTER", "CONVERTER").putExtra("EXTRA_RESULT_STRING", converter())
                    .putExtra("EXTRA_CONTROL", controller("RC000005"));
            break;
        case "ConverterHightSettingPage":
            intent.putExtra("EXTRA_CONVERTER_OR_AIRCONVERTER", "converter").putExtra("EXTRA_RESULT_STRING", converter());
            break;
        case "ConverterSettingPage":
            intent.putExtra("CON_OR_AIR_SET", "con").putExtra("CONFIG_OR_DEVICE", "device")
                    .putExtra("EXTRA_RESULT_STRING", converter());
            break;
        case "FamilyDetailPage":
            intent.putExtra("EXTRA_FAMILY", family());
            break;
        case "FamilyPeoplePage":
            intent.putExtra("REQUEST_PEOPLE_LIST", family());
            break;
        case "SwitchConfigPage":
            intent.setAction("ACTION_CREATE").putExtra("EXTRA_SWTICH", new SwitchOptions(1, "SW000001", DeviceType.LIGHT,
                    new ArrayList(Arrays.asList(new SwOptAreaId(1, 1))), 0));
            break;
        case "SwitchScenarioConfigPage":
            // An empty map, so the page opens with no actions listed.
            intent.putExtra("EXTRA_ACTION_LIST", new HashMap());
            break;
        case "VideoGroupPage":
            // Passes every video record VideoDao holds at this point.
            intent.putExtra("EXTRA_VIDEO", VideoDao.getInstance().findAll());
            break;
        case "AddVideoControlPage":
            intent.putExtra(AddVideoControlPage.CONTROL_EXTRA, new ArrayList());
            break;
        case "AddVideoScenePage":
            intent.putExtra(AddVideoScenePage.SCENE_EXTRA, new ArrayList());
            break;
        case "CamLivePage":
            // Points the camera page at the loopback address.
            intent.putExtra("ip", "127.0.0.1").putExtra("port", 34567).putExtra("username", "admin").putExtra("password", "");
            break;
        default:
        }
    }

    /**
     * Walks the cached sockets in order and returns the first whose id equals the argument. Each
     * entry is cast to SocketItem, so an entry of another type throws ClassCastException.
     */
    private static SocketItem socket(String id) {
        for (Object s : HomeCache.getInstance().getSockets()) {
            if (((SocketItem) s).getId().equals(id)) {
                return (SocketItem) s;
            }
        }
        // No socket has the id; the AssertionError carries the id, so the failure names the device
        // that was missing.
        throw new AssertionError(id);
    }

    /**
     * A family built from the host's phone number, with an empty member list so the pages that
     * list members show none.
     */
    private static HomeFamily family() {
        HomeFamily family = new HomeFamily("1", "我的家", AppHost.PHONE, 1, 1);
        family.setList(new ArrayList());
        return family;
    }

    private static Controller controller(String id) {
        // Reads the controller record saved in ControllerDao for this device id.
        return ControllerDao.getInstance().findByDeviceId(id);
    }

    private static Converter2 converter() {
        // Reads the converter record saved in ConverterDao under CV000001.
        return ConverterDao.getInstance().findByDeviceId("CV000001");
    }

    /** The phone's contacts, empty. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument and returns a cursor with id, display name and number columns and
         * no rows.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return new MatrixCursor(new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER});
        }
        /**
         * No provider method stores anything, so later queries still return no rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }
}
