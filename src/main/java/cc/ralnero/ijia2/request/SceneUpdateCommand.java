/*
 * Builds the update scenario packet in one of two payload shapes, chosen by the type argument.
 * Type 1 sends the name, icon and action list. Type 2 sends the automatic scene's trigger data,
 * member accounts and its own scenarios. Both shapes pass the actions through
 * SceneRequest.buildActionList and encode the root JSON with Packet.toIntArray.
 */
package cc.ralnero.ijia2.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cc.ralnero.ijia2.model.AutoScene;
import cc.ralnero.ijia2.model.DeviceItem2;

public class SceneUpdateCommand {

    public static Packet createUpdateScene(int sceneId, String name, ArrayList actions,
                                           int type, AutoScene autoSceneData, String idx) throws JSONException {
        // This stays null for any type other than 1 or 2, so for example type 0 or 3 makes the
        // method return null.
        Packet p = null;
        switch (type) {
            case 1: {
                int[] data = buildSceneListPayload(sceneId, name, actions, type, idx);
                p = new Packet(OpCode.OP_UPDATE_SCENARIO, data);
                break;
            }
            case 2:
                int[] data = buildSceneDataPayload(sceneId, name, autoSceneData, type);
                p = new Packet(OpCode.OP_UPDATE_SCENARIO, data);
                break;
        }
        return p;
    }

    private static int[] buildSceneDataPayload(int sceneId, String name,
                                               AutoScene autoSceneData, int type) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject scene = new JSONObject();
        if (autoSceneData != null) {
            String start_time = autoSceneData.getStartTime();
            String end_time = autoSceneData.getEndTime();
            // Null times are sent as the text N/A rather than dropped, so both time keys are
            // always present.
            if (start_time == null)
                start_time = "N/A";
            if (end_time == null)
                end_time = "N/A";
            root.put("scene_id", sceneId);
            root.put("scene_name", name);
            root.put("scene_type", type);
            scene.put("deviceId", autoSceneData.getDeviceId());
            scene.put("state", autoSceneData.getState());
            scene.put("condition_type", autoSceneData.getConditionType());
            scene.put("repeat_flag", autoSceneData.getRepeatFlag());
            scene.put("start_time", start_time);
            scene.put("end_time", end_time);
            List memebers = autoSceneData.getMembers();
            JSONArray memebers_json = new JSONArray();
            // Each member must be a DeviceItem2, and only its country id and account are sent.
            Iterator iterator2 = memebers.iterator();
            while (iterator2.hasNext()) {
                DeviceItem2 item = (DeviceItem2) iterator2.next();
                JSONObject ids_json = new JSONObject();
                ids_json.put("country_id", item.getCountryId());
                ids_json.put("account", item.getAccount());
                memebers_json.put(ids_json);
            }
            // The key strings memebers and conditionMebs are sent exactly as written here.
            scene.put("memebers", memebers_json);
            scene.put("conditionMebs", autoSceneData.getCondition1());
            scene.put("condition", autoSceneData.getCondition());
            scene.put("conditionValue", autoSceneData.getConditionValue());
            // In type 2 the scene's own scenarios feed the action list, not the actions argument.
            JSONObject json_scene = SceneRequest.buildActionList(autoSceneData.getScenarios());
            scene.put("scene", json_scene);
            root.put("scene", scene);
            return Packet.toIntArray(root);
        } else {
            // With no automatic scene data, org.json's put with a null value removes the key, so
            // this payload carries only the id, name and type.
            root.put("scene_id", sceneId);
            root.put("scene_name", name);
            root.put("scene_type", type);
            root.put("scene", null);
            return Packet.toIntArray(root);
        }
    }

    private static int[] buildSceneListPayload(int sceneId, String name, ArrayList actions,
                                               int type, String idx) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("scene_id", sceneId);
        root.put("scene_name", name);
        root.put("scene_type", type);
        // In type 1 the actions argument feeds the action list, idx becomes the icon value, and
        // autoSceneData is ignored.
        root.put("scene_icon", idx);
        JSONObject json_scene = SceneRequest.buildActionList(actions);
        root.put("scene", json_scene);
        return Packet.toIntArray(root);
    }
}
