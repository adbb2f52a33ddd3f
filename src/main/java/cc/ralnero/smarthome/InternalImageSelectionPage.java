/*
 * Lets the user pick one of the built-in images and hands the choice back to the caller. onCreate
 * builds one ScreenSize per id from IconResolver.getInternalImageIds, from its position i and the
 * id, and shows them in a grid. A tap returns that item's getWidth value under imageIndexExtra
 * with RESULT_OK and closes the page.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.InternalImageAdapter;
import cc.ralnero.ijia2.model.ScreenSize;
import cc.ralnero.ijia2.util.IconResolver;
import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;
import java.util.List;

public class InternalImageSelectionPage extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Key of the result extra; the caller reads the chosen index from the returned Intent under
     * this name.
     */
    public static final String imageIndexExtra = IntentConstants.PACKAGE_PREFIX
	+ "EXTRA_INTERNAL_IMAGE_INDEX";

    private GridView gridView;
    private List<ScreenSize> items;

    private InternalImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.internal_image_selection_page);

	getSupportActionBar().setTitle(R.string.area_choose_image_title);
	gridView = (GridView) findViewById(R.id.gridView);
	items = new ArrayList<ScreenSize>();
	int[] imageIds = IconResolver.getInternalImageIds();
	for (int i = 0; i < imageIds.length; i++) {
	    items.add(new ScreenSize(i, imageIds[i]));
	}
	adapter = new InternalImageAdapter(this, items);
	gridView.setAdapter(adapter);
	gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
	// The adapter is built on this same list, so the grid position indexes it directly, e.g.
	// tapping the third cell reads items.get(2).
	ScreenSize item = items.get(position);
	int index = item.getWidth();
	Intent data = new Intent();
	data.putExtra(imageIndexExtra, index);
	setResult(RESULT_OK, data);
	finish();
    }

}
