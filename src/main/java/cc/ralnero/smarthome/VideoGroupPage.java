/*
 * Shows one video group from a list passed in the intent, with a pager of its scenes, a pager of
 * its controllers and a fragment for the selected controller's remote. onCreate shows the first
 * group and the first controller; showController picks the fragment class from the controller's
 * remote type and swaps it into the container. Remote replies reach onHandlerMessage and are
 * routed by comparing their mark with scenarioMark, deviceBindMark and buttonsMark. A button-list
 * reply is parsed, saved, laid out on free positions and handed to the custom fragment.
 * onActivityResult rebuilds both pagers from an edited group, onRestart reloads the group list
 * from the database, and two action-bar callbacks toggle an edit menu and a group panel.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ItemSelectListener;
import cc.ralnero.ijia2.adapter.ScenarioPagerAdapter2;
import cc.ralnero.ijia2.adapter.ScenePagerAdapter;
import cc.ralnero.ijia2.adapter.SceneSelectListener;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.db.ControllerButtonDao;
import cc.ralnero.ijia2.db.VideoDao;
import cc.ralnero.ijia2.model.VideoGroup;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.MoreActionListener;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.popup.CenterPanel;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGroupPage extends BaseActivity implements MoreActionListener, PageActionListener {
    /**
     * Controller whose fragment is currently shown; its id becomes the owner id of every button
     * parsed from a buttons reply.
     */
    private Controller device;
    android.support.v4.app.FragmentManager fragmentManager;
    private android.support.v4.app.FragmentTransaction transaction;


    Fragment controlFragment;

    /**
     * Marks of pending remote requests; a successful reply is acted on only by the branch whose
     * mark it equals.
     */
    public long buttonsMark;
    long deviceBindMark;
    protected long scenarioMark;

    FrameLayout controlContainer;
    MyViewPager sceneViewPager;
    MyViewPager controlViewPager;
    CirclePageIndicator sceneIndicator;
    CirclePageIndicator controlIndicator;


    ScenarioPagerAdapter2 sceneAdapter;
    ScenePagerAdapter controlAdapter;
    /**
     * Groups from the intent, the first of which is shown; onRestart replaces the list with every
     * group from VideoDao.
     */
    List videoGroups;
    VideoGroup videoGroup;

    private ArrayList menuItems;
    /**
     * Buttons from the last buttons reply; findButton searches this list by position.
     */
    private ArrayList remoteButtons = new ArrayList<>();

    MenuOverlay popupMenu;

    CenterPanel moreMenu;

    /**
     * Listeners built with this page, so the adapters and menus can call back into it.
     */
    ItemSelectListener sceneListener = new VideoGroupInfoCallback(this);
    SceneSelectListener controlListener = new VideoGroupDeviceCallback(this);
    private AdapterView.OnItemClickListener popupClickListener = new VideoGroupMenuItemClickListener(this);
    private AdapterView.OnItemClickListener moreClickListener = new VideoGroupSelectListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_group_page);
        // The extra must be a non-empty list of VideoGroup, since get(0) follows without a check.
        videoGroups = (List)getIntent().getSerializableExtra("EXTRA_VIDEO");
        videoGroup = (VideoGroup)videoGroups.get(0);
        moreMenu = new CenterPanel(this, this.moreClickListener, videoGroups);
        initHandler();
        this.actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        // The more button is added only when the current home's permission value is 1.
        if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
            this.actionBarHolder.setRightButton(0, R.drawable.top_more);
        }

        this.actionBarHolder.setDropdownTitle(((VideoGroup)videoGroups.get(0)).getName(),R.drawable.arrow_down);
        this.actionBarHolder.setActionListener((PageActionListener) this);
        this.actionBarHolder.setMoreActionListener((MoreActionListener) this);
        this.controlContainer = (FrameLayout)findViewById(R.id.controll_view);
        this.sceneViewPager = (MyViewPager)findViewById(R.id.scene_viewPager);
        this.sceneIndicator = (CirclePageIndicator)findViewById(R.id.indicator_scene);
        this.controlIndicator = (CirclePageIndicator)findViewById(R.id.indicator_controll);
        this.sceneAdapter = new ScenarioPagerAdapter2(this, this.videoGroup.getSceneList());
        this.controlAdapter = new ScenePagerAdapter(this, this.videoGroup.getControlList());
        this.sceneViewPager.setAdapter(this.sceneAdapter);
        this.sceneAdapter.setListener(this.sceneListener);
        this.controlViewPager = (MyViewPager)findViewById(R.id.controll_viewPager);
        this.controlAdapter.setListener(this.controlListener);
        this.controlViewPager.setAdapter(this.controlAdapter);
        // A group without scenes hides the scene pager and never binds its indicator.
        if (videoGroup.getSceneList().size()>0){
            this.sceneIndicator.setViewPager(this.sceneViewPager);
            float density = getResources().getDisplayMetrics().density;
            // The radius is 5 dp turned into pixels, e.g. density 2.0 gives 10 px.
            this.sceneIndicator.setRadius(5.0F * density);
            this.sceneIndicator.setPageColor(-1907998);
            this.sceneIndicator.setFillColor(getResources().getColor(R.color.blue));
        }
        else
            this.sceneViewPager.setVisibility(View.GONE);

        if (videoGroup.getControlList().size()>0) {
            this.controlIndicator.setViewPager(this.controlViewPager);
            float density = getResources().getDisplayMetrics().density;
            this.controlIndicator.setRadius(5.0F * density);
            this.controlIndicator.setPageColor(-1907998);
            this.controlIndicator.setFillColor(getResources().getColor(R.color.blue));
            // The first controller's remote is shown as soon as the page opens.
            this.showController((Controller)this.videoGroup.getControlList().get(0));
        }
        else
            this.controlViewPager.setVisibility(View.GONE);
    }
    @Override
    protected void onRestart(){
        super.onRestart();
        // Refreshes only the list in the group panel; the group currently shown is not changed
        // here.
        videoGroups = VideoDao.getInstance().findAll();
        moreMenu.setItems(videoGroups);
    }

    void showController(Controller device) {
        this.device = device;
        if (this.device != null) {
            // Remote type picks the fragment: 2 gives the STB fragment, 4 the custom one, 5 the Mi
            // one, and 1 or any other value, 3 included, gives RemoteControlFragment.
            switch(this.device.getRemoteType()) {
                case 1:
                    this.controlFragment = new RemoteControlFragment();
                    break;
                case 2:
                    this.controlFragment = new ControllerStbFragment();
                    break;
                case 4:
                    this.controlFragment = new ControllerCustomFragment();
                    break;
                case 5:
                    this.controlFragment = new ControllerMiFragment();
                    break;
                default:
                    this.controlFragment = new RemoteControlFragment();
            }

            Bundle bundle = new Bundle();
            // The fragment reads its controller from the bundle under the EXTRA_VIDEO key.
            bundle.putSerializable("EXTRA_VIDEO", device);
            this.controlFragment.setArguments(bundle);
            this.fragmentManager = this.getSupportFragmentManager();
            this.transaction = this.fragmentManager.beginTransaction();
            // replace removes whatever fragment was in the container; a null device skips all of
            // this and keeps the current fragment.
            this.transaction.replace(R.id.controll_view, this.controlFragment);
            this.transaction.commit();
        }

    }


    private void initHandler() {
        // The order of adding here is the order the items appear in the popup menu: add, edit,
        // delete.
        this.menuItems = new ArrayList();
        MenuItem2 addItem = new MenuItem2();
        addItem.iconRes = R.drawable.more_edit;
        addItem.textRes = R.string.video_add;
        this.menuItems.add(addItem);
        MenuItem2 editItem = new MenuItem2();
        editItem.iconRes = R.drawable.more_info;
        editItem.textRes = R.string.video_edit;
        this.menuItems.add(editItem);
        MenuItem2 deleteItem = new MenuItem2();
        deleteItem.iconRes = R.drawable.more_info;
        deleteItem.textRes = R.string.video_delete;
        this.menuItems.add(deleteItem);
        this.popupMenu = new MenuOverlay(this, this.popupClickListener, this.menuItems);
    }

    /**
     * Linear search that returns the first button at the given position, or null when none is
     * there.
     */
    public ControllerButton findButton(int position) {
        if (this.remoteButtons.size() >= 0) {
            Iterator iterator = this.remoteButtons.iterator();

            while(iterator.hasNext()) {
                ControllerButton btn = (ControllerButton)iterator.next();
                if (btn.getPosition() == position) {
                    return btn;
                }
            }
        }

        return null;
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        if (data != null) {
            switch(msg.what) {
                case 5:
                    // Only what 5 with error code 0 is handled; the mark is checked against the
                    // scenario, bind and buttons marks in that order.
                    int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
                    long mark = data.getLong("EXTRA_MARK");
                    if (errorCode == 0) {
                        if (this.scenarioMark == mark) {
                            TipToaster.showTip(this, R.string.scenario_excute_success);
                        } else if (this.deviceBindMark == mark) {
                            // On a successful bind reply the device_id is read back from the sent
                            // request JSON, its video records are deleted and the page closes; a
                            // JSON error leaves the page open.
                            String deviceId;
                            try {
                                String sent = data.getString("EXTRAR_REMOTE_SENT");
                                deviceId = (new JSONObject(sent)).getString("device_id");
                                VideoDao.getInstance().deleteByDeviceId(deviceId);
                                this.finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (this.buttonsMark == mark && this.controlFragment instanceof ControllerCustomFragment) {
                            String received = data.getString("EXTRAR_REMOTE_RECEIVED");

                            try {
                                JSONObject jsonO = new JSONObject(received);
                                JSONArray array = jsonO.getJSONArray("buttons");
                                // Cleared before parsing, so a JSON error partway through leaves a
                                // partial list that is never handed to the fragment.
                                this.remoteButtons.clear();

                                int is_learned;
                                int remote_button_id;
                                int layout;
                                String name;
                                int buttonCount;
                                for(buttonCount = 0; buttonCount < array.length(); ++buttonCount) {
                                    JSONObject jsonObject = array.getJSONObject(buttonCount);
                                    is_learned = jsonObject.getInt("is_learn");
                                    remote_button_id = jsonObject.getInt("remote_button_id");
                                    layout = jsonObject.getInt("layout");
                                    name = jsonObject.getString("name");
                                    int icon_id = jsonObject.getInt("icon_id");
                                    // Entries with a null or empty name are skipped and not saved;
                                    // every other entry is saved to ControllerButtonDao, then
                                    // given style 0 and added to the list.
                                    if (name != null && name.length() > 0) {
                                        ControllerButton button = new ControllerButton(this.device.getId(), remote_button_id, is_learned, icon_id, name, layout);
                                        ControllerButtonDao.getInstance().save(button);
                                        button.setStyle(0);
                                        this.remoteButtons.add(button);
                                    }
                                }

                                // buttons without a position get the first free slot (0-24)
                                Iterator iterator = this.remoteButtons.iterator();

                                while(iterator.hasNext()) {
                                    ControllerButton button = (ControllerButton)iterator.next();
                                    if (button.getPosition() == -1) {
                                        // findButton sees positions already given earlier in this
                                        // loop, e.g. with 0, 1 and 3 taken, the first unplaced
                                        // button gets 2 and the next gets 4; when all 25 positions
                                        // are taken the button stays at -1.
                                        for(buttonCount = 0; buttonCount <= 24; ++buttonCount) {
                                            if (this.findButton(buttonCount) == null) {
                                                button.setPosition(buttonCount);
                                                break;
                                            }
                                        }
                                    }
                                }

                                Fragment fragment = this.controlFragment;
                                ((ControllerCustomFragment)fragment).setItems(this.remoteButtons);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            }
        }

    }

    @Override
    public void hideNetworkStatus() {
        this.finish();
    }

    @Override
    public void createObserver() {
        // Each call flips the popup edit menu between shown and hidden.
        if (this.popupMenu.isShowing()) {
            this.popupMenu.hide();
        } else {
            this.popupMenu.show();
        }

    }

    @Override
    public void initBroadcast() {
        // Each call flips the group selection panel between shown and hidden.
        if (this.moreMenu.isShowing()) {
            this.moreMenu.hide();
        } else {
            this.moreMenu.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, and its intent must carry a VideoGroup under EXTRA_VIDEO;
        // every other result is ignored.
        if(resultCode==1){
            VideoGroup videoGroup = (VideoGroup)data.getSerializableExtra("EXTRA_VIDEO");
            this.videoGroup = videoGroup;
            // New adapters are built for the returned group, and the listeners are attached again
            // because they belong to each adapter.
            this.sceneAdapter = new ScenarioPagerAdapter2(this, videoGroup.getSceneList());
            this.controlAdapter = new ScenePagerAdapter(this, videoGroup.getControlList());
            this.sceneAdapter.setListener(this.sceneListener);
            this.controlAdapter.setListener(this.controlListener);
            this.sceneViewPager.setAdapter(this.sceneAdapter);
            this.controlViewPager.setAdapter(this.controlAdapter);
            if (videoGroup.getSceneList().size()>0)
                this.sceneViewPager.setVisibility(View.VISIBLE);
            else
                this.sceneViewPager.setVisibility(View.GONE);
            if (videoGroup.getControlList().size()>0){
                this.controlViewPager.setVisibility(View.VISIBLE);
                this.controlContainer.setVisibility(View.VISIBLE);
                // The first controller of the returned group is shown; a null first entry keeps
                // the previous fragment.
                Controller device = (Controller) videoGroup.getControlList().get(0);
                if(device!=null)
                    showController(device);
            }
            else {
                // With no controllers, the fragment container is hidden as well as the pager.
                this.controlContainer.setVisibility(View.GONE);
                this.controlViewPager.setVisibility(View.GONE);
            }

        }

    }



}
