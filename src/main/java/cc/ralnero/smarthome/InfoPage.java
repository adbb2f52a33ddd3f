/*
 * Shows every stored message record in a list: whatever InfoDao's queryAll returns is handed to an
 * InfoListAdapter bound to the page's ListView.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.InfoListAdapter;
import cc.ralnero.ijia2.db.InfoDao;

import java.util.ArrayList;

public class InfoPage extends Activity {

    private ListView listView;  //信息列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_page);
        listView=(ListView) findViewById(R.id.infoListView);
        // The query runs once, on the calling thread, inside onCreate, so the list reflects the
        // records present when the page opened.
        ArrayList infos=InfoDao.getInstance().queryAll();  //这是查询所有的消息信息
        InfoListAdapter infoListAdapter=new InfoListAdapter(this, infos);
        listView.setAdapter(infoListAdapter);
    }
}
