/*
 * Shows the floors of the home as tabs in a ViewPager, with one AreaListFragment2 per floor built
 * from HomeCache. The host page's selectedArea picks how the floor data is loaded. onCreateView
 * builds the view, loads the tabs and then registers a local receiver, and onDestroyView
 * unregisters that receiver. The receiver reaches back into this fragment to reload tabs, read
 * groups and updating, and close progressDialog. The host activity must be a HomePage, because
 * onAttach casts it.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.IntentConstants;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AreaListFragment extends Fragment {

    private HomePage homePage;

    private ViewPager viewPager;

    private TabPageIndicator pageIndicator;

    /**
     * 楼层-房间数据
     */
    SparseArray groups;

    /**
     * 当前展现的房间
     */
    private ArrayList pages;

    /**
     * 广播管理器
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * 广播接收器
     * 数据变化时刷新
     */
    private BroadcastReceiver receiver;

    /**
     * 广播过滤器
     */
    private IntentFilter filter;

    /**
     * 同步进度条
     */
    ProgressDialog progressDialog;

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        // The receiver keeps this fragment and uses its package-level fields directly.
        receiver = new AreaFragmentReceiver(this);
        // 获取本地广播管理器
        broadcastManager = LocalBroadcastManager.getInstance(
                getActivity());
        // 注册广播过滤器
        filter = new IntentFilter(HomeCache.ACTION_NOTIFY);
        // Both area result actions join the cache notification, so update and upload replies reach
        // the receiver.
        filter.addAction(IntentConstants.ACTION_AREA_UPDATE);
        filter.addAction(IntentConstants.ACTION_AREA_UPLOAD);
        broadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * 等待房间更新结果
     */
    boolean updating = false;

    /**
     * 从缓存中加载房间数据
     */
    final synchronized void reloadTabs() {
        // 生成界面Fragment
        List<AreaListFragment2> fs = new ArrayList<>();
        // pages is created in onCreateView before the first reload and is cleared on every reload.
        // Only mode 1 fills it again.
        pages.clear();

        // Mode 1 reloads the addresses, builds an index and collects every room of every floor
        // into pages. Mode 0 takes the floor keys from the result of reloadAddresses and each
        // floor's rooms from getAddressIndex. Mode 2 uses pruneAddresses. Any other value leaves
        // fs empty, so the pager gets an empty adapter.
        if (homePage.selectedArea == 1) {
            // 重新加载房间
            HomeCache.getInstance().reloadAddresses();
            this.groups = HomeCache.getInstance().buildAddressIndex();
            // One tab is added per floor key, in SparseArray index order, which is ascending key
            // order.
            for (int i = 0; i < groups.size(); i++) {
                int key = groups.keyAt(i);
                // 显示楼层以及楼层下房间
                SparseArray<AreaItem> s = (SparseArray<AreaItem>) groups
                        .valueAt(i);
                for (int k = 0; k < s.size(); k++) {
                    pages.add(s.valueAt(k));
                }
                fs.add(new AreaListFragment2(s, key, homePage.selectedArea));
            }
        } else if (homePage.selectedArea == 0) {
            // 重新加载房间
            this.groups = HomeCache.getInstance().reloadAddresses();
            if (fs != null) {
                for (int j = 0; j < groups.size(); j++) {
                    int key = groups.keyAt(j);
                    SparseArray<AreaItem> mm = (SparseArray<AreaItem>) HomeCache.getInstance().getAddressIndex().get(key);
                    fs.add(new AreaListFragment2(mm, key, homePage.selectedArea));
                }
            }
        } else if (homePage.selectedArea == 2) {
            fs.clear();
            this.groups = HomeCache.getInstance().pruneAddresses();
            if (fs != null) {
            for (int k = 0; k < groups.size(); k++) {
                int key = groups.keyAt(k);
                SparseArray<AreaItem> m = (SparseArray<AreaItem>) groups
                        .get(key);
                fs.add(new AreaListFragment2(m, key, homePage.selectedArea));
                 }
            }
        }

        // 绑定ViewPager
        FloorPagerAdapter pageAdapter = new FloorPagerAdapter(this,
                getChildFragmentManager(), fs);
        // Each reload installs a new adapter. The indicator is then bound to the pager again, so
        // its tabs match the new pages.
        viewPager.setAdapter(pageAdapter);
        pageAdapter.notifyDataSetChanged();
        pageIndicator.setViewPager(viewPager);
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * 刷新界面
     */
    public void refreshTabs() {
        this.reloadTabs();
        // Calls pageIndicator.setCurrentItem(0) after every reload made through this method.
        pageIndicator.setCurrentItem(0);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // homePage is read on every reload for selectedArea. The cast throws if the host activity
        // is not a HomePage.
        homePage = (HomePage) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstance) {
        // 初始化视图
        final View view = inflater.inflate(R.layout.area_fragment, container, false);
        // 显示区域
        pages = new ArrayList<>();
        // Both views must be found before reloadTabs runs, because it binds the adapter and the
        // indicator to them.
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pageIndicator = (TabPageIndicator) view.findViewById(R.id.pageIndicator);
        // 加载分页Fragment
        reloadTabs();
        // 注册广播接收器
        registerReceivers();
        // A humidity and temperature query is sent each time the view is created.
        LightCommands.queryHumTemp();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration made in onCreateView, so the receiver stops once the view is
        // gone.
        super.onDestroyView();
        // 取消广播接收器
        broadcastManager.unregisterReceiver(receiver);
    }

}
