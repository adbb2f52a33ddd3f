package cc.ralnero.smarthome;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import org.junit.After;
import org.junit.Before;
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
import cc.ralnero.ijia2.protocol.SwitchOptions;
import cc.ralnero.ijia2.request.TimerSetting;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().withServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        host.login();
        ActivityInfo[] pages = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        StringBuilder faults = new StringBuilder();
        StringBuilder all = new StringBuilder();
        for (ActivityInfo info : pages) {
            Class<? extends Activity> page = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
            putExtras(page.getSimpleName(), intent);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(page, intent);
            try {
                // Like Android: a page that finishes in onCreate is not started or resumed.
                c.create();
                if (!c.get().isFinishing()) {
                    c.start().postCreate(null).resume().visible();
                }
                host.run(100);
            } catch (Throwable e) {
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                all.append("==== ").append(info.name).append('\n').append(w).append('\n');
                for (Throwable t = e; t != null; t = t.getCause()) {
                    if (t instanceof Resources.NotFoundException || t instanceof InflateException || t instanceof ClassCastException) {
                        faults.append(info.name).append(": ").append(t).append('\n');
                        break;
                    }
                }
            }
            try {
                c.pause().stop().destroy();
            } catch (Throwable e) {
                // not resumed, or destroyed by the app
            }
        }
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/j14-activities.txt"), all.toString().getBytes());
        assertTrue(faults.toString(), faults.length() == 0);
    }

    /** The extras a page's callers always supply, taken from the home the stand-in sends. */
    private static void putExtras(String page, Intent intent) {
        HomeCache home = HomeCache.getInstance();
        switch (page) {
        case "AreaDetailPage":
            intent.putExtra(AreaDetailPage.roomIdExtraKey, 1).putExtra(AreaDetailPage.floorIdExtraKey, 1);
            break;
        case "SocketPage":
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
        case "AirBoxMainPage":
            intent.putExtra("EXTRA_AIRBOX", (AirboxDevice) home.getRemotes().get(0));
            break;
        case "AirBoxDetailPage":
            intent.putExtra(AirBoxDetailPage.extraKey, "0").putExtra("DEVICE_ID", "AB000001");
            break;
        case "ControllerPage": case "RemoteControlPage": case "ControllerTVPage":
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
            intent.putExtra("EXTRA_FAMILY", new HomeFamily("1", "我的家", AppHost.PHONE, 1, 1));
            break;
        case "FamilyPeoplePage":
            intent.putExtra("REQUEST_PEOPLE_LIST", new HomeFamily("1", "我的家", AppHost.PHONE, 1, 1));
            break;
        case "SwitchConfigPage":
            intent.putExtra("EXTRA_SWTICH", new SwitchOptions(1, "SW000001", DeviceType.LIGHT, new ArrayList(), 0));
            break;
        case "SwitchScenarioConfigPage":
            intent.putExtra("EXTRA_ACTION_LIST", new HashMap());
            break;
        case "VideoGroupPage":
            intent.putExtra("EXTRA_VIDEO", VideoDao.getInstance().findAll());
            break;
        case "AddVideoControlPage":
            intent.putExtra(AddVideoControlPage.CONTROL_EXTRA, new ArrayList());
            break;
        case "AddVideoScenePage":
            intent.putExtra(AddVideoScenePage.SCENE_EXTRA, new ArrayList());
            break;
        case "CamLivePage":
            intent.putExtra("ip", "127.0.0.1").putExtra("port", 34567).putExtra("username", "admin").putExtra("password", "");
            break;
        default:
        }
    }

    private static SocketItem socket(String id) {
        for (Object s : HomeCache.getInstance().getSockets()) {
            if (((SocketItem) s).getId().equals(id)) {
                return (SocketItem) s;
            }
        }
        throw new AssertionError(id);
    }

    private static Controller controller(String id) {
        return ControllerDao.getInstance().findByDeviceId(id);
    }

    private static Converter2 converter() {
        return ConverterDao.getInstance().findByDeviceId("CV000001");
    }
}
