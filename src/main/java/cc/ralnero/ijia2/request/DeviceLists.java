/*
 * Holds parsed collections as public, untyped lists, plus a map from group id to the set of user
 * ids in that group.
 */
package cc.ralnero.ijia2.request;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceLists {
    public List areaList = new ArrayList();
    public List roomList = new ArrayList();
    public List deviceList = new ArrayList();
    public List sceneList = new ArrayList();
    public List timerList = new ArrayList();
    public List groupList = new ArrayList();
    public SparseArray membersByKey = new SparseArray();
    public List ruleList = new ArrayList();
    public List itemList = new ArrayList();
    public List pendingList = new ArrayList();

    /**
     * Creates the group's set on first use. Because it is a HashSet, adding the same user twice
     * keeps one entry.
     */
    public void addMember(int groupId, int userId) {
        if (membersByKey.get(groupId) == null) {
            membersByKey.put(groupId, new HashSet());
        }
        ((Set) membersByKey.get(groupId)).add(userId);
    }
}
