/*
 * Switches the video group page to the group tapped in the list. It makes that group current,
 * retitles the action bar, and shows or hides the scene and control pagers depending on whether
 * each list is empty. It also swaps the control fragment for the group's first controller and
 * rebuilds both pager adapters from the new lists. Because the adapters are recreated on every
 * selection, the pagers never keep items from a previously chosen group.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.adapter.ScenarioPagerAdapter2;
import cc.ralnero.ijia2.adapter.ScenePagerAdapter;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.VideoGroup;

class VideoGroupSelectListener implements AdapterView.OnItemClickListener {
    final VideoGroupPage page;

    VideoGroupSelectListener(VideoGroupPage videoGroupPage) {
        this.page = videoGroupPage;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes page.videoGroups directly, so that list must be in the same order
        // as the list's adapter.
        this.page.videoGroup = (VideoGroup) this.page.videoGroups.get(position);
        this.page.actionBarHolder.setTitle(this.page.videoGroup.getName());
        if (this.page.videoGroup.getSceneList().size() == 0) {
            this.page.sceneIndicator.setVisibility(View.GONE);
            this.page.sceneViewPager.setVisibility(View.GONE);
        } else {
            this.page.sceneIndicator.setVisibility(View.VISIBLE);
            this.page.sceneViewPager.setVisibility(View.VISIBLE);
        }
        if (this.page.videoGroup.getControlList().size() > 0) {
            // The old control fragment is removed before showController, so the previous group's
            // controller is not left in place; with no fragment manager the removal is skipped.
            if (this.page.fragmentManager != null) {
                android.support.v4.app.FragmentTransaction ft = this.page.fragmentManager.beginTransaction();
                ft.remove(this.page.controlFragment);
                ft.commit();
            }
            // The first controller, at index 0, is shown by default.
            this.page.showController((Controller) this.page.videoGroup.getControlList().get(0));
            this.page.controlIndicator.setVisibility(View.VISIBLE);
            this.page.controlViewPager.setVisibility(View.VISIBLE);
        } else {
            this.page.controlIndicator.setVisibility(View.GONE);
            this.page.controlViewPager.setVisibility(View.GONE);
            // With no controllers the old fragment is still removed, so nothing from the last
            // group stays visible.
            if (this.page.fragmentManager != null) {
                android.support.v4.app.FragmentTransaction ft2 = this.page.fragmentManager.beginTransaction();
                ft2.remove(this.page.controlFragment);
                ft2.commit();
            }
        }
        this.page.videoGroup.getControlList().size();
        if (this.page.videoGroup.getControlList().size() == 0) {
            // The container follows the same empty test as the control pager above.
            this.page.controlContainer.setVisibility(View.GONE);
        } else {
            this.page.controlContainer.setVisibility(View.VISIBLE);
        }
        this.page.moreMenu.hide();
        this.page.sceneAdapter = new ScenarioPagerAdapter2(this.page, this.page.videoGroup.getSceneList());
        this.page.controlAdapter = new ScenePagerAdapter(this.page, this.page.videoGroup.getControlList());
        // Listeners are attached before the adapters are set on the pagers.
        this.page.sceneAdapter.setListener(this.page.sceneListener);
        this.page.controlAdapter.setListener(this.page.controlListener);
        this.page.sceneViewPager.setAdapter(this.page.sceneAdapter);
        this.page.controlViewPager.setAdapter(this.page.controlAdapter);
    }
}
