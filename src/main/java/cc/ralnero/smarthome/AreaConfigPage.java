/*
 * Drives a screen for creating or editing one area of a home: its name, its floor among five floor
 * entries, and either a built-in icon index or a bitmap inherited from the image-picker base page.
 * onCreate reads the intent action and, for editing, loads the area from HomeCache and fills the
 * widgets. The save menu item validates floor, name and image, writes through HomeCache, then
 * sends RemoteCommands.setArea and keeps the returned mark. The page closes only when a handler
 * message with code 5 reports status 0 for that same mark, returning resultArea to the caller. The
 * action string, roomId, floorId and resultArea are state set in onCreate and read by the save
 * paths.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AreaDao;
import cc.ralnero.ijia2.db.AreaInfo;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.util.BitmapLoader;
import cc.ralnero.ijia2.util.IconResolver;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.FloorItem;
import cc.ralnero.ijia2.popup.AreaListener;
import cc.ralnero.ijia2.popup.AreaPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click listener for the image view, as the popup's listener for the three image
 * sources, and as the action bar's listener.
 */
public class AreaConfigPage  extends ImagePickerPage implements View.OnClickListener, AreaListener, PageActionListener {

	public static final String EXTRA_ROOM_ID = IntentConstants.PACKAGE_PREFIX + "EXTRA_KEY_ROOM_ID";
	public static final String EXTRA_FLOOR_ID = IntentConstants.PACKAGE_PREFIX + "EXTRA_KEY_FLOOR_ID";

	public static final String ACTION_CREATE_AREA = IntentConstants.PACKAGE_PREFIX + "ACTION_CREATE";
	public static final String ACTION_MODIFY_AREA = IntentConstants.PACKAGE_PREFIX + "ACTION_MODIFY";

	private EditText areaNameEdit;
	private ImageView areaImageView;
	private String areaName;
	/**
	 * The defaults of 1 apply when creating. Editing replaces both ids from the intent extras, and
	 * floorId must lie in 0..4 or the page finishes.
	 */
	private int roomId = 1;
	private int floorId = 1;
	private AreaItem resultArea;
	private AreaPopup imageSourcePopup;
	private Spinner floorSpinner;

	private ArrayAdapter floorAdapter;

	private String action;

	/**
	 * Holds the mark returned by the last RemoteCommands.setArea call. onHandlerMessage compares
	 * the reply's EXTRA_MARK with it, so replies to other requests do not close the page.
	 */
	private long pendingMark;

	/**
	 * 检查楼层是否选择
	 *
	 * @param floorId 所选中的楼层
	 * @return 楼层已经选中则返回true，否则返回false
	 */

	private boolean checkFloorSelected(Integer floorId) {
		if (floorId == null) {
			TipToaster.showTip(AreaConfigPage.this, R.string.area_choose_floor);
			return false;
		}
		return true;
	}


	/**
	 * 检查区域名称的有效性
	 *
	 * @param areaName 区域名称
	 * @return 有效则返回真，否则返回假
	 */

	private boolean checkAreaName(String areaName) {
		boolean result;
		// A null or empty name fails with a tip before any cache lookup.
		if (areaName == null || areaName.length() == 0) {
			TipToaster.showTip(AreaConfigPage.this, R.string.area_name_empty);
			result = false;
		} else {
			FloorItem item = (FloorItem) floorSpinner.getSelectedItem();
			Integer floorId = item.getFloorId();
			if (floorId == null) {
				result = false;
			} else {
				// The cache returns the ids of areas on this floor that carry the same name; a
				// null set means there is no clash.
				Set<Integer> roomIds = HomeCache.getInstance().getIdsByName(floorId, areaName);
				if (roomIds != null) {
					//如果在当前楼层存在同名区域，并且当前操作是修改该区域，
					//则将当前区域的id从获取到的id集合中移除。
					if (action.equals(ACTION_MODIFY_AREA)) {
						// Example: the set is {3, 7} while editing area 3, which leaves {7}, so
						// the name is rejected. If the set was only {3}, it becomes empty and the
						// rename is accepted.
						roomIds.remove(roomId);
					}
					if (!roomIds.isEmpty()) {
						TipToaster.showTip(AreaConfigPage.this, R.string.area_name_exist);
						return false;
					}
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * 保存新区域
	 *
	 * @return 保存成功返回true
	 */

	private boolean saveNewArea() {
		boolean result;
		FloorItem item = (FloorItem) floorSpinner.getSelectedItem();
		Integer floorId = item.getFloorId();
		// Checks run in the order floor, name, image, so only the first failure shows a tip.
		if (!checkFloorSelected(floorId)) {
			result = false;
		} else {
			String areaName = areaNameEdit.getText().toString();
			if (!checkAreaName(areaName)) {
				result = false;
			} else {
				if (!checkImageSelected()) {
					result = false;
				} else {
					/**判断区域个数是否超出上限*/
					SparseArray slots = (SparseArray) HomeCache.getInstance().getAddressIndex().get(floorId);
					if (slots != null) {
						if (slots.size() >= 15) {
							TipToaster.showMessage(this, "当前楼层数超过15个，禁止添加");
							return false;
						}
					}
					// A built-in icon is stored by its index; otherwise the picked bitmap is
					// stored. A null result from the cache counts as failure. resultArea keeps the
					// created item for the remote call and the result intent.
					if (useExistingImage) {
						resultArea = HomeCache.addAddress(areaName, floorId, imageIndex);
						result = resultArea != null;
					} else {
						if (bitmap != null) {
							resultArea = HomeCache.createAddress(areaName, floorId, bitmap);
							result = resultArea != null;
						} else {
							result = false;
						}
					}
				}
			}
		}
		return result;
	}


	/**
	 * 保存修改后的区域
	 *
	 * @return 保存成功返回true
	 */

	private boolean saveModifiedArea() {
		boolean result = false;
		String areaName = areaNameEdit.getText().toString();
		// Editing skips the floor check because the spinner is disabled and floorId comes from the
		// intent. The same name and image checks gate the update, and result stays false if any of
		// them fails.
		if (checkAreaName(areaName)) {
			if (checkImageSelected()) {
				if (useExistingImage) {
					result = HomeCache.updateAddress(roomId, floorId, areaName, imageIndex);
				} else {
					if (bitmap != null) {
						result = HomeCache.updateAddressImage(roomId, floorId, areaName, bitmap);
					}
				}
			}
		}

		return result;
	}


	/**
	 * 根据当前区域id和所在楼层id，删除区域
	 *
	 * @return 删除成功则返回真，否则返回假
	 */

	private boolean deleteArea() {
		// Returns the boolean from HomeCache.addAddressIfAbsent for the current floor and room
		// ids. The remove menu item finishes the page when this is true.
		return HomeCache.addAddressIfAbsent(floorId, roomId);
	}


	/**
	 * 检查是否选择了区域图片
	 *
	 * @return 如果有有效图片，则返回真，否则返回false，并做错误指示
	 */

	private boolean checkImageSelected() {
		boolean result;
		// An image counts as valid when a built-in icon is chosen or a bitmap exists.
		if (useExistingImage == false && bitmap == null) {
			TipToaster.showTip(AreaConfigPage.this, R.string.area_choose_image);
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data != null) {
			if (msg.what == 5) {
				int status = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
				long mark = data.getLong("EXTRA_MARK");
				// Both status 0 and a matching mark are needed; otherwise the page stays open and
				// shows no tip.
				if (status == 0 && pendingMark == mark) {
					Intent intent = new Intent();
					intent.putExtra(AreaSelectionPage.extraSelectedArea, resultArea);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}


	@Override
	public void createObserver() {

	}

	@Override
	protected void initBroadcast() {
		// Shows the built-in icon for the current imageIndex.
		areaImageView.setImageResource(IconResolver.getAreaIcon(imageIndex));
	}


	@Override
	protected void initHandler() {
		// Shows the current bitmap in the image view.
		areaImageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		if (v == areaImageView) {
			// Opens the popup that offers a built-in icon, the gallery or the camera as the image
			// source.
			imageSourcePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_config_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.area_modity_title);
		actionBarHolder.setActionListener(this);

		/** 获得要执行的动作，检查是否有效 */
		action = getIntent().getAction();
		// A missing action closes the page at once.
		if (action != null) {
			/** 初始化楼层选择下拉框 */
			floorSpinner = (Spinner) this.findViewById(R.id.floorSpinner);


			List<FloorItem> floorList = null;
			action.equals(ACTION_CREATE_AREA);
			floorList = new ArrayList<FloorItem>();
			// Five entries for floors 0 to 4, so each spinner position equals a floor id;
			// setSelection(floorId) relies on this.
			for (int i = 0; i <= 4; i++) {
				floorList.add(new FloorItem(AreaConfigPage.this, i));
			}
			imageSourcePopup = new AreaPopup(this, this);
			floorAdapter = new ArrayAdapter(this, R.layout.spinner_item, floorList);
			// Create and edit use different spinner item layouts.
			if (action.equals(ACTION_CREATE_AREA))
				floorAdapter = new ArrayAdapter(this, R.layout.spinner_item, floorList);
			else
				floorAdapter = new ArrayAdapter(this, R.layout.spinner_item1, floorList);

			floorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			floorSpinner.setAdapter(floorAdapter);
			areaNameEdit = (EditText) this.findViewById(R.id.areaNameEditText);
			areaImageView = (ImageView) this.findViewById(R.id.areaImageView);
			areaImageView.setOnClickListener(this);
			if (action.equals(ACTION_CREATE_AREA)) {
				actionBarHolder.setTitle(R.string.area_create_title);
				// New areas start on floor 1.
				floorSpinner.setSelection(1);
			} else {
				if (action.equals(ACTION_MODIFY_AREA)) {
					actionBarHolder.setTitle(R.string.area_modity_title);
					/** 从Intent中提取区域信息并填充界面对应控件 */
					roomId = getIntent().getIntExtra(EXTRA_ROOM_ID, 1);
					floorId = getIntent().getIntExtra(EXTRA_FLOOR_ID, 1);
					// The page closes for an id of -1, a floor outside 0..4, or an area that the
					// cache does not contain.
					if (roomId == -1 || floorId == -1) {
						finish();
					} else {
						if (floorId < 0 || floorId > 4) {
							finish();
						} else {
							resultArea = HomeCache.getInstance().findAddress(roomId, floorId);
							if (resultArea == null) {
								finish();
							} else {
								// A true value from getId marks a built-in image, which is shown
								// by its index. Otherwise a bitmap is loaded using the item's name
								// and is shown only if loading succeeds.
								if (resultArea.getId()) {
									useExistingImage = true;
									//内置图片
									imageIndex = resultArea.getInternalImageIndex();
									int resId = IconResolver.getAreaIcon(imageIndex);
									areaImageView.setImageResource(resId);
								} else {
									useExistingImage = false;
									//外部图片
									bitmap = BitmapLoader.loadBitmap(resultArea.getName());
									if (bitmap != null) {
									  	areaImageView.setImageBitmap(bitmap);
									}
								}
								areaName = resultArea.getAreaName();
								if (areaName != null) {
									areaNameEdit.setText(areaName);
								}
								floorSpinner.setSelection(floorId);
								// The floor cannot be changed while editing.
								floorSpinner.setEnabled(false);
							}
						}
					}
				} else {
					finish();
				}
			}
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//添加右上角菜单，删除
		getMenuInflater().inflate(R.menu.area_config_page_create, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/** 当界面中按下ActionBar时上的按钮时，检查动作类型，按不同的操作进行处理。
		 *
		 * 目前可以取得保存和删除两个动作。
		 */
		if (ACTION_CREATE_AREA.equals(action)) {
			if (item.getItemId() == R.id.save) {
				areaName = areaNameEdit.getText().toString();
				// Only permission value 1 may save; any other value shows a permission tip.
				int authId = AppContext.getInstance().getCurrentHome().getPermissions();
				/** 检查家庭权限，进行保存操作 */
				if (authId == 1) {
					boolean saveOk = saveNewArea();
					/** 保存成功则同步区域信息，收到回应后退出当前页面 */
					if (saveOk) {
						// Because saveNewArea rejects empty names, a successful save always has a
						// non-empty name here and so always sends the sync.
						if (areaName.length() > 0) {
							pendingMark = RemoteCommands.setArea(resultArea.getAreaId(), resultArea.getFloorId(), resultArea.getAreaName(), "");
						}
					}
				} else {
					TipToaster.showTip(AreaConfigPage.this, R.string.family_permission_out);
				}
				return true;
			} else {
				return super.onOptionsItemSelected(item);
			}
		} else {
			if (ACTION_MODIFY_AREA.equals(action)) {
				if (item.getItemId() == R.id.save) {
					int authId = AppContext.getInstance().getCurrentHome().getPermissions();
					/** 检查家庭权限，进行保存操作 */
					if (authId == 1) {
						boolean saveOk = saveModifiedArea();
						if (saveOk) {
							areaName = areaNameEdit.getText().toString();
							// After the update, the area is reread from AreaDao and resultArea is
							// rebuilt from it. The device-state flag is set true for a built-in
							// image and false for an external one, so the caller receives the
							// stored values.
							final AreaInfo areaInfo = AreaDao.getInstance().getArea(roomId, floorId);
							resultArea = new AreaItem(areaInfo.getId(), areaInfo.getName(), areaInfo.getFloorId());
							if (areaInfo.isInternalImage())
							{
								resultArea.setInternalImageIndex(areaInfo.getInternalImageIndex());
								resultArea.setDeviceState(true);
							}
							else
							{
								resultArea.setExternalImageName(areaInfo.getExternalImageName());
								resultArea.setDeviceState(false);
							}
							if(areaName.length()>0){
								pendingMark = RemoteCommands.setArea(areaInfo.getId(), areaInfo.getFloorId(),
															areaInfo.getName(), "");
							}
						} else {
							TipToaster.showTip(AreaConfigPage.this, R.string.area_modify_fail);
						}
					} else {
						TipToaster.showTip(AreaConfigPage.this, R.string.family_permission_out);
					}
					return true;
				} else {
					// Remove finishes the page on success and shows a tip on failure. Any other
					// item is consumed with no action.
					if (item.getItemId() == R.id.remove) {
						boolean deleteOK = deleteArea();
						if (deleteOK) {
							finish();
						} else {
							TipToaster.showTip(AreaConfigPage.this, R.string.area_delete_fail);
						}
						return true;
					} else {
						return true;
					}
				}
			} else {
				// Unknown actions fall back to the default menu handling.
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onGalleryImageReady() {
			// Shows the bitmap once the gallery image is ready.
			areaImageView.setImageBitmap(bitmap);
	}

	@Override
	public void onInside() {
		Intent intent = new Intent(this, InternalImageSelectionPage.class);
		// Request code 1 starts the built-in icon chooser; codes 2 and 3 below start the system
		// image picker and the camera.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onPhone() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	@Override
	public void onPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 3);
	}
}
