package cc.ralnero.smarthome;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.update.UpdateCheckTask;
import cc.ralnero.ijia2.update.UpdateRunMode;
import cc.ralnero.ijia2.view.PageActionListener;

/** 
 * 关于页面
 */
public class AboutPage extends BaseActivity implements View.OnClickListener, PageActionListener {
  
  /** 新版本提示 */
  private View newVersionRow;
  
  /** 使用帮助 */
  private View helpRow;


	@Override
	public void hideNetworkStatus() {
		this.finish();
	}



	@Override
	public void createObserver() {
		
	}
  
  @Override
  public void onClick(View v) {
    // Rows are matched by identity against the stored views, so newVersionRow must be assigned in
    // onCreate before any click arrives.
    if (v == newVersionRow) {
      
      // Progress is shown before the task starts so the user sees activity while the check runs.
      showProgress(true);
      
      UpdateCheckTask task = new UpdateCheckTask(this, UpdateRunMode.FOREGROUND);
      task.execute();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_page);
    actionBarHolder.setTitle(R.string.about_title);
    actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
    actionBarHolder.setActionListener(this);
    AppContext appContext = AppContext.getInstance();
    // 初始化版本号
    String versionName = appContext.getVersionName();
    TextView txtVersion = (TextView) findViewById(R.id.version);
    // The label is the literal prefix plus the version name, for example "iJia V2.1" when
    // getVersionName returns "2.1".
    txtVersion.setText("iJia V" + versionName);
    // 初始化版权声明
    TextView copyright = (TextView) findViewById(R.id.copyright);
    copyright.setText(R.string.about_copyright);
    // 绑定新版本监听器
    newVersionRow = findViewById(R.id.newVersionRow);
    newVersionRow.setOnClickListener(this);
    // 绑定帮助
    helpRow = findViewById(R.id.helpRow);
    helpRow.setOnClickListener(this);
  }
}
