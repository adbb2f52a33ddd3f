/*
 * Full-screen popup that guides remote-control learning for a device. The layout holds six
 * alternative panels. setParentDeviceType and setSubType each call updateLayout, which makes
 * exactly one panel visible when the pair matches a known combination. The other setters only
 * store values. The "no controller" buttons copy those values into an Intent that opens
 * AirStudyPage, and the cancel buttons only dismiss. Every setter must run before the user taps,
 * because onClick reads the fields at click time.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AirStudyPage;

public class RemoteStudyPopup extends PopupWindow implements OnClickListener {

	private RelativeLayout studyPop1;
	private TextView hintText;
	private RelativeLayout socketR2;
	private RelativeLayout studyPop2;
	private RelativeLayout studyCancel;
	private RelativeLayout studyPop3;
	private RelativeLayout airCancel;
	private Button noControllerButton;
	private RotateAnimation gearAnimation;
	private RelativeLayout layout4;
	private RelativeLayout wallSocketCancel;
	private RelativeLayout layout5;
	private RelativeLayout wallAirCancel;
	private Button noControllerWallButton;
	private int parentDeviceType;
	private String deviceId;
	/**
	 * Defaults to false and is sent unchanged as the isStudyModepop extra unless setStudyMode is
	 * called.
	 */
	private boolean studyMode = false;
	private int subType;
	private String deviceName;
	private String parentId;
	/**
	 * Defaults to 0 when setBrandId is not called, and is sent as the brandIdpop extra.
	 */
	private int brandId=0;
	/**
	 * Set to 1 on every no-controller tap and sent as an extra. Nothing here resets it, so it
	 * stays 1 afterwards.
	 */
	private int hasNoControllerClick=0;

	public RemoteStudyPopup(Activity c) {
		super(c);
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = inflater.inflate(R.layout.video_remote_control_config_page,
				null);
		studyPop1 = (RelativeLayout) contentView.findViewById(R.id.controller_study_pop1);
		//插座学习页面的控制器1
		Button study_popB1 = (Button)contentView.findViewById(R.id.socket_cancle);
		socketR2=(RelativeLayout)contentView.findViewById(R.id.socket_r2);//插座学习页面
		Button study_popB2=(Button)contentView.findViewById(R.id.socket_cancle2);//插座学习页面
		Button study_popC=(Button)contentView.findViewById(R.id.no_controller);
		study_popC.setOnClickListener(this);
		
		study_popB2.setOnClickListener(this);
		studyPop2 = (RelativeLayout) contentView.findViewById(R.id.controller_study_pop2);
		studyCancel = (RelativeLayout) contentView.findViewById(R.id.study_cancle);
		studyCancel.setOnClickListener(this);
		studyPop3=(RelativeLayout) contentView.findViewById(R.id.controller_study_pop3);//空调学习页面
		airCancel=(RelativeLayout) contentView.findViewById(R.id.air_cancel);//空调学习页面
		airCancel.setOnClickListener(this);
		
		
		
		noControllerButton=(Button) contentView.findViewById(R.id.ifHasNoController);
		layout4=(RelativeLayout)contentView.findViewById(R.id.layout4);
		wallSocketCancel=(RelativeLayout) contentView.findViewById(R.id.wall_socket_cancel);
		wallSocketCancel.setOnClickListener(this);
		layout5 = (RelativeLayout) contentView.findViewById(R.id.layout5);
		wallAirCancel=(RelativeLayout) contentView.findViewById(R.id.wall_air_cancel);
		wallAirCancel.setOnClickListener(this);
		noControllerWallButton=(Button) contentView.findViewById(R.id.ifHasNoControllerWall);
		noControllerWallButton.setOnClickListener(this);
		noControllerButton.setOnClickListener(this);
		// The root view is registered, but onClick has no default case, so a tap outside the
		// buttons does nothing rather than dismissing.
		contentView.setOnClickListener(this);
		hintText = (TextView) contentView.findViewById(R.id.hintTextView);
		
		study_popB1.setOnClickListener(this);
		ImageView running_gear1 = (ImageView) contentView.findViewById(R.id.wait_down);
		ImageView running_gear4 = (ImageView) contentView.findViewById(R.id.air_air_down);
		ImageView running_gear6 = (ImageView) contentView.findViewById(R.id.wall_tv_down);
		ImageView running_gear7 = (ImageView) contentView.findViewById(R.id.wall_air_down);
		ImageView running_gear2 = (ImageView) contentView.findViewById(R.id.socket_up);
		ImageView running_gear3 = (ImageView) contentView.findViewById(R.id.socket_up2);
		
		// A single Animation object is started on all six gear images, so they rotate in step and
		// share its state.
		gearAnimation = (RotateAnimation) AnimationUtils.loadAnimation(c, R.anim.running_gear);
		// With 3000 repeats at 2000 ms each, the animation runs 3001 times, about 6002 seconds,
		// unless the view is removed first.
		gearAnimation.setRepeatCount(3000);
		gearAnimation.setDuration(2000);

		
		running_gear1.startAnimation(gearAnimation);
		running_gear2.startAnimation(gearAnimation);
		running_gear3.startAnimation(gearAnimation);
		running_gear4.startAnimation(gearAnimation);
		running_gear6.startAnimation(gearAnimation);
		running_gear7.startAnimation(gearAnimation);
		
		
		
		
		
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        update();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	
	}
	
	// 根据设备类型和子类型只显示对应的学习页面
	private void updateLayout(){
		// Types 12 through 27 inclusive, 16 values, share two panels: subType 3 shows layout5.
		// Type 14 with subType 3, for example, shows layout5 and hides the other five panels.
		if((parentDeviceType == 12 || parentDeviceType == 13 || parentDeviceType == 14 || parentDeviceType == 15 ||parentDeviceType == 16||
				parentDeviceType == 17 || parentDeviceType == 18 || parentDeviceType == 19 || parentDeviceType == 20 ||parentDeviceType == 21
				||parentDeviceType == 22 || parentDeviceType == 23 || parentDeviceType == 24 || parentDeviceType == 25 ||parentDeviceType == 26||
				parentDeviceType == 27)&&subType==3){//空调
			layout5.setVisibility(View.VISIBLE);
			studyPop1.setVisibility(View.GONE);
			socketR2.setVisibility(View.GONE);
			studyPop2.setVisibility(View.GONE);
			studyPop3.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
		}else if((parentDeviceType == 12 || parentDeviceType == 13 || parentDeviceType == 14 || parentDeviceType == 15 ||parentDeviceType == 16||
				parentDeviceType == 17 || parentDeviceType == 18 || parentDeviceType == 19 || parentDeviceType == 20 ||parentDeviceType == 21
				||parentDeviceType == 22 || parentDeviceType == 23 || parentDeviceType == 24 || parentDeviceType == 25 ||parentDeviceType == 26||
				parentDeviceType == 27)&&(subType==1||subType==2||subType==4)){
			layout4.setVisibility(View.VISIBLE);
			studyPop1.setVisibility(View.GONE);
			studyPop2.setVisibility(View.GONE);
			socketR2.setVisibility(View.GONE);
			studyPop3.setVisibility(View.GONE);
			layout5.setVisibility(View.GONE);
		}else if(parentDeviceType==6&&subType==3){
			studyPop3.setVisibility(View.VISIBLE);
			studyPop1.setVisibility(View.GONE);
			socketR2.setVisibility(View.GONE);
			studyPop2.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
			layout5.setVisibility(View.GONE);
		}else if(parentDeviceType==6&&(subType==1||subType==2||subType==4)){
			studyPop2.setVisibility(View.VISIBLE);
			studyPop1.setVisibility(View.GONE);
			studyPop3.setVisibility(View.GONE);
			socketR2.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
			layout5.setVisibility(View.GONE);
		}else if(parentDeviceType==5&&(subType==1||subType==2||subType==4)){
			studyPop1.setVisibility(View.VISIBLE);
			studyPop2.setVisibility(View.GONE);
			studyPop3.setVisibility(View.GONE);
			socketR2.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
			layout5.setVisibility(View.GONE);
		}else if(parentDeviceType==5&&subType==3){
			socketR2.setVisibility(View.VISIBLE);
			studyPop1.setVisibility(View.GONE);
			studyPop2.setVisibility(View.GONE);
			studyPop3.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
			layout5.setVisibility(View.GONE);
		}
	}
	/**
	 * The layout refreshes right away. After setParentDeviceType(6) alone, the default subType 0
	 * matches no branch, and a later setSubType(3) then shows studyPop3.
	 */
	public void setParentDeviceType(int parentDeviceType){
		this.parentDeviceType = parentDeviceType;
		updateLayout();
	}
	/**
	 * Stored only, and read when a no-controller button builds its Intent.
	 */
	public void setDeviceId(String deviceId){
		this.deviceId = deviceId;
	}
	public void setStudyMode(boolean studyMode){
		this.studyMode = studyMode;
	}
	public void setSubType(int subType){
		this.subType = subType;
		updateLayout();
	}
	public void setDeviceName(String deviceName){
		this.deviceName = deviceName;
	}
	public void setParentId(String parentId){
		this.parentId = parentId;
	}
	public void setBrandId(int brandId){
		this.brandId=brandId;
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.socket_cancle:
			case R.id.socket_cancle2:
			case R.id.study_cancle:
			case R.id.air_cancel:
			case R.id.wall_socket_cancel:
			case R.id.wall_air_cancel:
				// All six cancel ids share this branch and only close the popup. Nothing is
				// launched.
				this.dismiss();
				break;
			case R.id.ifHasNoController:
				// This button's Intent omits parentDeviceTypePop, which the other two
				// no-controller buttons include.
				hasNoControllerClick=1;
				this.dismiss();
				Intent intent=new Intent();
				intent.setClass(v.getContext(), AirStudyPage.class);
				// Each extra is looked up by its key string on the receiving side, so changing a
				// key here breaks that lookup.
				intent.putExtra("brandIdpop", brandId);
				intent.putExtra("deviceIdPop", deviceId);
				intent.putExtra("isStudyModepop", studyMode);
				intent.putExtra("hasNoControllerClick", hasNoControllerClick);
				// The view's context is still valid after dismiss, so the activity can start from
				// it here.
				v.getContext().startActivity(intent);
				break;
			case R.id.ifHasNoControllerWall:
				hasNoControllerClick=1;
				this.dismiss();
				Intent wallIntent=new Intent();
				wallIntent.setClass(v.getContext(), AirStudyPage.class);
				wallIntent.putExtra("brandIdpop", brandId);
				wallIntent.putExtra("deviceIdPop", deviceId);
				wallIntent.putExtra("parentDeviceTypePop", parentDeviceType);
				wallIntent.putExtra("isStudyModepop", studyMode);
				wallIntent.putExtra("hasNoControllerClick", hasNoControllerClick);
				v.getContext().startActivity(wallIntent);
				break;
			// Unlike the two cases above, this one starts the activity first and dismisses
			// afterwards.
			case R.id.no_controller:
				hasNoControllerClick=1;
				Intent mintent=new Intent();
				mintent.setClass(v.getContext(), AirStudyPage.class);
				mintent.putExtra("brandIdpop", brandId);
				mintent.putExtra("deviceIdPop", deviceId);
				mintent.putExtra("parentDeviceTypePop", parentDeviceType);
				mintent.putExtra("isStudyModepop", studyMode);
				mintent.putExtra("hasNoControllerClick", hasNoControllerClick);
				v.getContext().startActivity(mintent);
				this.dismiss();
				break;
		}
		
		
	}

}
