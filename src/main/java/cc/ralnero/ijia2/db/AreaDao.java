/*
 * Manages rows of the area table, each identified by the area id, the floor id and the current
 * home's id in the hoom_id column. Most queries and writes are scoped to AppContext's current
 * home, so these calls need a current home to be set. The add methods first ask nextId for the
 * lowest free id on the floor and refuse ids above 15. image_source 1 marks an internal image
 * chosen by internal_image_index, and any other value an external image named by
 * external_image_name. Reads turn rows into AreaInfo objects, while the add methods return
 * AreaItem objects.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.remote.RemoteCommands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class AreaDao {
    @SuppressWarnings("unused")
	private static final String TAG = AreaDao.class.getSimpleName();
	private SQLiteDatabase db;
	
	private AreaDao(SQLiteDatabase db) {
		this.db = db;
	}
	
	public static AreaDao getInstance() {
		return new AreaDao(DatabaseHelper.getInstance(AppContext.getInstance()).getDatabase());
	}
	
	/**
	 * insertOrThrow throws rather than returning -1, so false comes only from a non-positive row
	 * id; the notification is sent only on success.
	 */
	private boolean insertValues(ContentValues values) {
		if(db.insertOrThrow("area", null, values) > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true, and notifies, only when at least one row matched the where clause.
	 */
	private boolean updateValues(ContentValues values, String whereClause, String[] whereArgs) {
        if(db.update("area", values, whereClause, whereArgs) > 0) {
            DatabaseHelper.notifyDbChanged();
            return true;
        }
        return false;
    }
	
	// Returns the lowest area id not yet used on the given floor of the current home.
	public int nextId(int floorId) {
        final String[] outCols = new String[] {
                "id",
        };
        
        String selection = "floor_id=? and hoom_id=?";
        // Both the floor and the current home restrict the scan, so another home's ids on the same
        // floor number do not count.
        String[] selectionArgs = new String[] {
                Integer.toString(floorId),
                AppContext.getInstance().getCurrentHome().getHomeId(),
        };

		Cursor c = db.query("area", outCols, selection,
                selectionArgs, null, null, "id ASC");
        
        try {
            if (c.moveToFirst()) {
            	// appect climbs from 1 while ids match. For example, ids 1, 2, 4 give 1 to 2 to 3,
            	// then 4 > 3 stops the scan and 3 is returned. Ids below appect, such as a
            	// repeated id or 0, are passed over. If every id matches, the value one past the
            	// highest is returned.
            	int appect = 1;
                do {
                	int id = c.getInt(0);               	
                    if (appect == id ) {
                    	++appect;
                    	continue;
                    }else if(appect < id){
                		break;
                	}
                } while (c.moveToNext());
                return appect;
            }else{
            	// No areas on this floor yet, so numbering starts at 1.
            	return 1;
            }
        } finally {
            c.close();
        }
	}
	
	/**
	 * Returns null when the floor has no free id up to 15 or the insert reports failure; otherwise
	 * the returned AreaItem mirrors the stored row.
	 */
	public AreaItem addInternalImageArea(String name, int floorId, int index) {
	    AreaItem area = null;
		int id = nextId(floorId);
		// With ids 1 to 15 all taken, nextId returns 16, which fails this check.
		if(id <= 15) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("name", name);
			
			values.put("floor_id", floorId);
			values.put("hoom_id", AppContext.getInstance().getCurrentHome().getHomeId());
			// 1 marks an internal image; getArea and getAllAreas read it back the same way.
			values.put("image_source", 1);
			values.put("internal_image_index", index);
			
			if(insertValues(values)) {
			    area = new AreaItem(id, name, floorId);
			    area.setInternalImageIndex(index);
			    area.setDeviceState(true);
			}
		}
		
		return area;
	}
	
	/**
	 * Same flow as addInternalImageArea, but it stores image_source 0 with the external image name
	 * instead of an index.
	 */
	public AreaItem addExternalImageArea(String name, int floorId, String ext) {
	    AreaItem area = null;
		int id = nextId(floorId);
		if(id <= 15) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("name", name);
			
			values.put("floor_id", floorId);
			values.put("hoom_id", AppContext.getInstance().getCurrentHome().getHomeId());
			values.put("image_source", 0);
			values.put("external_image_name", ext);
			
			if(insertValues(values)) {
			    area = new AreaItem(id, name, floorId);
			    area.setExternalImageName(ext);
			    area.setDeviceState(false);
			}
		}
		
		return area;
	}
	
	/**
	 * Deletes only within the current home; no notification is sent when nothing matched.
	 */
	public void deleteArea(int floorId, int id) {
		final String whereClause = "id=? and floor_id=? and hoom_id=?";
		final String[] whereArgs = new String[] {
				Integer.toString(id),
				Integer.toString(floorId),
				AppContext.getInstance().getCurrentHome().getHomeId()
		};
		
		if(db.delete("area", whereClause, whereArgs) > 0) {
			DatabaseHelper.notifyDbChanged();
		}
	}
	
	/**
	 * Each key of the array is a floor id and each value a Set of area ids; a value of another
	 * type fails the cast. Missing areas are created with a default name made of a fixed prefix
	 * and the id, with image index 0. Existing rows, including ones not in the array, are left as
	 * they are.
	 */
	public void replaceAll(SparseArray array) {
		// Null or empty input returns before both the notification and the remote call.
		if(array == null || array.size() == 0) {
			return;
		}
		
		for(int i=0; i<array.size(); ++i) {
			final int floorId = array.keyAt(i);
			final Set<Integer> keys = (Set<Integer>) array.valueAt(i);
			final Iterator<Integer> keysIt = keys.iterator();
			
			while(keysIt.hasNext()) {
				int id = keysIt.next();
				ensureArea("房间" + Integer.toString(id), floorId, id, 0);
			}
		}
		
		DatabaseHelper.notifyDbChanged();
		
		// Runs only after every area in the array has been ensured locally.
		RemoteCommands.getAreaUpdate();
	}
	
	/**
	 * Looks up a key built the same way as in getAreaKeys, floor id then area id; for example,
	 * floor 2 and area 3 give "23". If the key is found, the row is renamed. If that update
	 * changes nothing, or the key is absent, a new row is inserted instead.
	 */
	public boolean saveArea(int id, int floorId, String name) {
		ArrayList keys = getAreaKeys();
		final String idStr = Integer.toString(id);
		final String floorIdStr = Integer.toString(floorId);
		if(keys.contains(floorIdStr + idStr)) {
			final String whereClause = "id=? and floor_id=? and hoom_id=?";
			final String[] whereArgs = new String[] {
					idStr,
					floorIdStr,
					AppContext.getInstance().getCurrentHome().getHomeId(),
			};
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("hoom_id", AppContext.getInstance().getCurrentHome().getHomeId());
			return updateValues(values, whereClause, whereArgs) || ensureAreaFromStrings(idStr, floorIdStr, name);
		}else{
			return ensureAreaFromStrings(idStr, floorIdStr, name);
		}
	}
	
	/**
	 * Switches the area to an internal image and renames it; external_image_name is left
	 * untouched. Returns false when no row of the current home matches.
	 */
	public boolean updateInternalImage(int id, int floorId, String name, int index) {
		final String whereClause = "id=? and floor_id=? and hoom_id=?";
		final String[] whereArgs = new String[] {
				Integer.toString(id),
				Integer.toString(floorId),
				AppContext.getInstance().getCurrentHome().getHomeId()
		};
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("image_source", 1);
		values.put("internal_image_index", index);
		
		return updateValues(values, whereClause, whereArgs);
	}
	
	/**
	 * Counterpart for external images, storing image_source 0 and the name; internal_image_index
	 * is left untouched.
	 */
	public boolean updateExternalImage(int id, int floorId, String name, String ext) {
		final String whereClause = "id=? and floor_id=? and hoom_id=?";
		final String[] whereArgs = new String[] {
				Integer.toString(id),
				Integer.toString(floorId),
				AppContext.getInstance().getCurrentHome().getHomeId()
		};
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("image_source", 0);
		values.put("external_image_name", ext);
		
		return updateValues(values, whereClause, whereArgs);
	}
	
	// Inserts the area only if it does not exist yet in the current home.
	public boolean ensureArea(String name, int floorId, int id, int imgIndex) {
        String selection = "id=? and floor_id=?and hoom_id=?";
        String[] selectionArgs = new String[] {
                Integer.toString(id),
                Integer.toString(floorId),
                AppContext.getInstance().getCurrentHome().getHomeId()
        };
        
        // A null column list fetches every column; only whether a row exists is used.
        Cursor c = db.query("area", null, selection,
                selectionArgs, null, null, "_id ASC");
        
        boolean found;
        try {
            found = c.moveToFirst();
        } finally {
            c.close();
        }
        
        // An existing row counts as success and is not changed, so its name and image stay as they
        // were.
        if(found) {
            return true;
        }
		return insertArea(name, floorId, id, imgIndex);
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric text. Unlike ensureArea, this
	 * inserts without checking for an existing row.
	 */
	public boolean ensureAreaFromStrings(String id, String floorId, String name) {
		return insertArea(name, Integer.parseInt(floorId), Integer.parseInt(id), 0);
	}
	
	/**
	 * Returns null when there is no current home or no matching row.
	 */
	public AreaInfo getArea(int id, int floorId) {
		new ArrayList();
		AreaInfo area = null;
		
		HomeFamily h = AppContext.getInstance().getCurrentHome();
		if(h != null) {
			final String homeId = h.getHomeId();
	        final String[] outCols = new String[] {
	                "name",
	                "image_source",
	                "internal_image_index",
	                "external_image_name"
	        };
	        String selection = "id=? and floor_id=? and hoom_id=?";
	        String[] selectionArgs = new String[] {
	                Integer.toString(id),
	                Integer.toString(floorId),
	                homeId
	        };
	        
	        Cursor c = db.query("area", outCols, selection,
	                selectionArgs, null, null, "_id ASC");
	        
	        try {
	            if (c.moveToFirst()) {
	            	String name = c.getString(0);
	            	int imageSource = c.getInt(1);
	            	area = new AreaInfo(id, name, floorId);
	            	// Any image_source other than 1 is treated as external, and only the external
	            	// name column is read.
	            	if(imageSource == 1) {
	            		int internalImageIndex = c.getInt(2);
	            		area.setInternalImage(true);
	            		area.setInternalImageIndex(internalImageIndex);
	            	}else{
	            		String externalImageName = c.getString(3);
	            		area.setInternalImage(false);
	            		area.setExternalImageName(externalImageName);
	            	}
	            }
	        } finally {
	            c.close();
	        }
		}
		
		return area;
	}
	
	// Keys of the current home's areas, each as floor id followed by area id.
	public ArrayList getAreaKeys() {
		ArrayList keys = new ArrayList();
		
        final String[] outCols = new String[] {
                "id",
                "floor_id",
                "hoom_id",
        };
        
        Cursor c = db.query("area", outCols, null,
                null, null, null, "_id ASC");
        
        try {
            if (c.moveToFirst()) {
                do {
                	String id = c.getString(0);
                	String floorId = c.getString(1);
                	String homeId = c.getString(2);
                	// Filtering by home happens here in Java after reading every row of the table,
                	// and it needs a current home once the table has any rows.
                	if(AppContext.getInstance().getCurrentHome().getHomeId().equals(homeId)) {
                	    // Plain concatenation; for example, floor "2" and id "3" give "23".
                	    // saveArea builds its lookup key the same way.
                	    keys.add(floorId + id);
                	}
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
		
		return keys;
	}
	
    /**
     * Inserts unconditionally: a null name gets a fixed default, and the row is always stored as
     * an internal image with the given index, tagged with the current home.
     */
    public boolean insertArea(String name, int floorId, int id, int imgIndex) {
		ContentValues values = new ContentValues();
		if(name == null) {
			values.put("name", "未命名");
		}else{
			values.put("name", name);
		}
		values.put("id", id);
		
		values.put("floor_id", floorId);
		values.put("hoom_id", AppContext.getInstance().getCurrentHome().getHomeId());
		values.put("image_source", 1);
		values.put("internal_image_index", imgIndex);
		
		return insertValues(values);
	}
	
	/**
	 * Unlike getAreaKeys, rows with a null or empty hoom_id are skipped first, and with no current
	 * home the result is empty.
	 */
	public ArrayList getAllAreas() {
		ArrayList areas = new ArrayList();
		
        final String[] outCols = new String[] {
                "id",
                "name",
                "floor_id",
                "image_source",
                "internal_image_index",
                "external_image_name",
                "hoom_id",
        };
        
        Cursor c = db.query("area", outCols, null,
                null, null, null, "_id ASC");
        
        try {
            if (c.moveToFirst()) {
                do {
                	String homeId = c.getString(6);
                	if(homeId == null || homeId.length() <= 0) {
                		// continue inside a do-while jumps to the moveToNext condition, so the
                		// scan still advances.
                		continue;
                	}
                	
                	if(AppContext.getInstance().getCurrentHome() != null 
                			&& homeId.equals(String.valueOf(AppContext.getInstance().getCurrentHome().getHomeId()))) {
                		int id = c.getInt(0);
                		
                		String name = c.getString(1);
                		int floorId = c.getInt(2);
                		
                		int imageSource = c.getInt(3);
                		AreaInfo area = new AreaInfo(id, name, floorId);
                		if(imageSource == 1) {
                			int internalImageIndex = c.getInt(4);
                			area.setInternalImage(true);
                			area.setInternalImageIndex(internalImageIndex);
                		}else{
                			String externalImageName = c.getString(5);
                			area.setInternalImage(false);
                			area.setExternalImageName(externalImageName);
                		}
                		 
                		areas.add(area);
                	}
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
		
		return areas;
	}
}
