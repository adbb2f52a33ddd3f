/*
 * Keeps an in-memory copy of smart-home data read from many DAO singletons: areas indexed by floor
 * and then area, switch devices, port bindings split into lights and curtains, sockets, remotes,
 * cameras with their channels, and plain lists of scenes, alarms, sensors, timers and rooms.
 * getInstance builds the single instance lazily, runs loadAll and registers a receiver for the
 * database-changed local broadcast. The load order matters because later loaders resolve areas
 * through getAddressAt and ports through the cached device list. The static helpers only write
 * through to DAOs and leave the cached lists as they are. Instance queries mostly read cached
 * lists, though several reload addresses or query DAOs directly.
 */
package cc.ralnero.ijia2.cache;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.cam.CamChannel;
import cc.ralnero.ijia2.cam.CamDevice;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.AirboxDao;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.AreaDao;
import cc.ralnero.ijia2.db.AreaInfo;
import cc.ralnero.ijia2.db.CamDeviceDao;
import cc.ralnero.ijia2.db.ChannelDao;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.db.DatabaseHelper;
import cc.ralnero.ijia2.db.GatewayDao;
import cc.ralnero.ijia2.db.LearnedKey;
import cc.ralnero.ijia2.db.PortDao;
import cc.ralnero.ijia2.db.PortDevice;
import cc.ralnero.ijia2.db.RemoteControlDao;
import cc.ralnero.ijia2.db.SocketDao;
import cc.ralnero.ijia2.db.SwitchDao;
import cc.ralnero.ijia2.db.SwitchDevice2;
import cc.ralnero.ijia2.db.VideoDao;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.util.BitmapLoader;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.CurtainItem;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.model.ExtendedDevice;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.PortLine;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.protocol.SwitchState;
import cc.ralnero.ijia2.request.DeviceLists;
import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide cache reached through getInstance; most query methods return new lists that share
 * the cached item objects, and a few return the cached collections themselves.
 */
public class HomeCache {

    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static HomeCache instance;

    /**
     * Non-gateway controllers from ControllerDao.listNonGateways; loadSensors clears and refills
     * this same list object.
     */
    private List sensors;
    /**
     * Rows from ConverterDao.listAll, refilled in place by loadScenes.
     */
    private ArrayList scenes;
    /**
     * AirboxDevice rows from AirboxDao.loadAll, refilled in place by loadRemotes.
     */
    private List remotes;
    /**
     * SocketItem objects built from SocketDao rows; refilled in place, so a reference taken from
     * getSockets sees later reloads.
     */
    private List sockets;
    /**
     * Two-level index: floor id to a SparseArray of area id to AreaItem. loadAddresses replaces
     * the whole object, and pruneAddresses removes entries from it directly.
     */
    private SparseArray addressIndex;
    /**
     * LightItem views of ports whose switch is LIGHT or DIMMABLE; loadBindings replaces the list
     * object.
     */
    private List lights;
    /**
     * CurtainItem views of ports whose switch is CURTAIN; loadBindings replaces the list object.
     */
    private List curtains;
    /**
     * Whatever RemoteControlDao.queryAll returns, stored as is.
     */
    private ArrayList rooms;
    /**
     * Model devices built from switch rows that resolved to a known area.
     */
    private List devices;
    /**
     * The same devices keyed by getDeviceId for constant-time lookup in getDevice and
     * getDeviceAddress.
     */
    private SparseArray devicesById;
    /**
     * Every PortItem whose switch and area both resolved, whatever the switch kind.
     */
    private List bindings;
    /**
     * PortItems whose switch kind is LIGHT or EX_SENSOR; DIMMABLE ports go into lights but not
     * here.
     */
    private List lightBindings;
    /**
     * PortItems whose switch kind is CURTAIN.
     */
    private List curtainBindings;
    /**
     * Every non-null AreaItem read by loadAddresses, in DAO order, including duplicates that the
     * index collapses.
     */
    private List addresses;
    /**
     * CamDevice rows from CamDeviceDao.loadAll; they are iterated without a null check, so the DAO
     * must return a list.
     */
    private ArrayList cameras;
    private ArrayList timers;
    /**
     * All camera channels from ChannelDao.findAll, before they are grouped per camera.
     */
    private ArrayList cameraChannels;
    /**
     * Maps each CamDevice object to its channels sorted with PriorityComparator; lookups depend on
     * CamDevice equality.
     */
    private Map cameraChannelMap;
    /**
     * Rows from AirConverterDao.findAll, refilled in place by loadAlarms.
     */
    private ArrayList alarms;
    /**
     * Process-local broadcast manager, used only to register the database-change receiver.
     */
    private LocalBroadcastManager broadcastManager;
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    /**
     * Built by appending a fixed suffix to IntentConstants.PACKAGE_PREFIX; sendNotify broadcasts
     * this action.
     */
    public static final String ACTION_NOTIFY = new StringBuilder(String.valueOf(IntentConstants.PACKAGE_PREFIX)).append("ACTION_NOTFY").toString();

    /**
     * Sends an extra-less ACTION_NOTIFY intent through LocalBroadcastManager, so only receivers
     * registered in this process get it.
     */
    static void sendNotify() {
        Intent intent = new Intent(ACTION_NOTIFY);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppContext.getInstance());
        manager.sendBroadcast(intent);
    }

    /**
     * Private; reached only through getInstance, so construction and its database reads happen on
     * the thread of the first getInstance call.
     */
    private HomeCache() {

       // Data is loaded before the receiver is registered, so a change broadcast can only arrive
       // once the fields are filled.
       this.loadAll();

        this.broadcastManager = LocalBroadcastManager.getInstance(AppContext.getInstance());
        this.receiver = new ActionReceiver(this);
        this.filter = new IntentFilter(DatabaseHelper.actionDbChanged);
        // Nothing in this class unregisters the receiver, so it stays registered for as long as
        // the singleton lives.
        this.broadcastManager.registerReceiver(this.receiver, this.filter);
    }


    /**
     * Order is required: addresses come first because sockets, devices and bindings resolve areas
     * through getAddressAt, and devices come before bindings because ports find their switch
     * through findDeviceByName.
     */
    final void loadAll() {
        loadAddresses();
        loadSockets();
        loadRemotes();
        loadDevices();
        loadBindings();
        loadCameras();
        loadRooms();
        loadScenes();
        loadAlarms();
        loadSensors();
        loadTimers();
    }

    /**
     * Rebuilds both the address list and the floor-area index from AreaDao as new objects, so
     * arrays previously returned by getAddressIndex keep their old contents.
     */
    private void loadAddresses() {
        this.addresses = new ArrayList();
        ArrayList recordList = AreaDao.getInstance().getAllAreas();
        this.addressIndex = new SparseArray();
        Iterator iterator = recordList.iterator();
        // The do-while skips records whose AreaItem.fromAreaInfo result is null and returns once
        // the iterator is exhausted.
        while (true) {
            AreaItem item;
            int floorNumber;
            int areaNumber;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                item = AreaItem.fromAreaInfo((AreaInfo) iterator.next());
            } while (item == null);

            this.addresses.add(item);
            floorNumber = item.getFloorId();
            areaNumber = item.getAreaId();
            // Creates the inner per-floor array on first use. For areas (1,2), (1,3) and (2,2) the
            // index becomes {1:{2,3}, 2:{2}}; a repeated pair replaces the earlier item in the
            // index but both copies stay in addresses.
            if (this.addressIndex.get(floorNumber) == null) {
                this.addressIndex.put(floorNumber, new SparseArray());
            }
            ((SparseArray) this.addressIndex.get(floorNumber)).put(areaNumber, item);
        }
    }


    /**
     * Clears and refills the existing list rather than replacing it, so holders of getSockets see
     * the new contents.
     */
    private void loadSockets() {
        if (this.sockets == null) {
            this.sockets = new ArrayList();
        } else {
            this.sockets.clear();
        }

        ArrayList deviceList = SocketDao.getInstance().getAll();
        Iterator iterator = deviceList.iterator();
        while (iterator.hasNext()) {
            cc.ralnero.ijia2.db.Device dbDevice = (cc.ralnero.ijia2.db.Device) (iterator.next());
            // The area can be null when the socket's floor and room are not in the index; the
            // socket is still cached, but area-based filters skip it.
            AreaItem area = this.getAddressAt(dbDevice.getFloorId(), dbDevice.getRoomId());
            // Every cached socket gets the same socket icon resource whatever its device type.
            SocketItem socket = new SocketItem(dbDevice.getDeviceId(), dbDevice.getName(),
                    area, R.drawable.scenario_device_ic_socket, dbDevice.getFloorId(),
                    dbDevice.getRoomId(), dbDevice.getDeviceType(), dbDevice.getGatewayId(),
                    dbDevice.getNumb());
            this.sockets.add(socket);
        }
    }

    /**
     * A null result from AirboxDao leaves the list empty instead of failing.
     */
    private void loadRemotes() {
        if (this.remotes == null) {
            this.remotes = new ArrayList();
        } else {
            this.remotes.clear();
        }

        ArrayList deviceList = AirboxDao.getInstance().loadAll();
        if (deviceList != null) {
            this.remotes.addAll(deviceList);
        }
    }

    /**
     * Builds new device collections from switch rows; a switch whose floor and room do not resolve
     * through getAddressAt is left out of both devices and devicesById.
     */
    private void loadDevices() {
        this.devices = new ArrayList();
        this.devicesById = new SparseArray();
        ArrayList switchList = SwitchDao.getInstance().getAll();
        Iterator iterator = switchList.iterator();

        Device device;
        AreaItem area;
        while (iterator.hasNext()) {
            SwitchDevice2 switchDevice = (SwitchDevice2) iterator.next();
            area = this.getAddressAt(switchDevice.getFloorId(), switchDevice.getRoomId());
            if (area != null) {
                int type = switchDevice.getSwitchType();
                // Switch type 3 maps to LIGHT, 4 to CURTAIN and 31 to DIMMABLE; any other type
                // gives a device with a null kind, which loadBindings then puts only into
                // bindings.
                DeviceType kind = null;
                if (type == 3) {
                    kind = DeviceType.LIGHT;
                } else if (type == 4) {
                    kind = DeviceType.CURTAIN;
                } else if (type == 31) {
                    kind = DeviceType.DIMMABLE;
                }

                device = new cc.ralnero.ijia2.model.Device(switchDevice.getSwitchId(),
                        switchDevice.getSwitchName(),
                        switchDevice.getFloorId(),
                        switchDevice.getRoomId(),
                        kind,
                        switchDevice.getSwitchDeviceId(),
                        switchDevice.getPortSum(),
                        switchDevice.getGatewayId(),
                        switchDevice.getLampType());

                device.setArea(area);
                this.devices.add(device);
                // SparseArray.append behaves like put when the key is not larger than the last
                // one, so a later switch with the same id replaces the earlier entry here while
                // both stay in devices.
                this.devicesById.append(device.getDeviceId(), device);
            }
        }
    }


    /**
     * Depends on devices and addressIndex being loaded; rebuilds all five binding lists as new
     * objects from PortDao rows.
     */
    private void loadBindings() {
        this.bindings = new ArrayList();
        this.lights = new ArrayList();
        this.curtains = new ArrayList();
        this.lightBindings = new ArrayList();
        this.curtainBindings = new ArrayList();
        ArrayList portList = PortDao.getInstance().queryAll();
        Iterator iterator = portList.iterator();

        while (iterator.hasNext()) {
            PortDevice portDevice = (PortDevice) iterator.next();
            // Matches the port's switch device id against each cached device's code, ignoring
            // case; a port whose switch was not cached, including one whose switch area did not
            // resolve, is dropped.
            Device switchItem = this.findDeviceByName(portDevice.getSwitchDeviceId());
            if (switchItem != null) {

                // The area key is the switch device's getKind value paired with the port's room
                // id, and the port is dropped when that pair is not in the index.
                AreaItem address = this.getAddressAt(switchItem.getKind(), portDevice.getRoomId());
                if (address != null) {
                    PortItem portItem = new PortItem(portDevice.getPortId(), portDevice.getSwitchDeviceId(), portDevice.getPortName(), portDevice.getRoomId(), portDevice.getDeviceId());
                    portItem.setSwitchItem(switchItem);

                    portItem.setAreaItem(address);
                    this.bindings.add(portItem);

                    CurtainItem curtainItem;
                    // First split: CURTAIN ports become CurtainItems and LIGHT or DIMMABLE ports
                    // become LightItems, each given the same switch and area as the PortItem.
                    if (switchItem.getDeviceKind() == DeviceType.CURTAIN) {
                        curtainItem = CurtainItem.fromPortItem(portItem);
                        curtainItem.setSwitchItem(switchItem);
                        curtainItem.setAreaItem(address);
                        this.curtains.add(curtainItem);
                    } else if (switchItem.getDeviceKind() == DeviceType.LIGHT || switchItem.getDeviceKind() == DeviceType.DIMMABLE) {
                        LightItem lightItem = LightItem.fromPortItem(portItem);
                        lightItem.setSwitchItem(switchItem);
                        lightItem.setAreaItem(address);
                        this.lights.add(lightItem);
                    }

                    // Second split, independent of the first: LIGHT and EX_SENSOR ports go to
                    // lightBindings and CURTAIN ports to curtainBindings, so a DIMMABLE port
                    // appears in lights but in neither binding list.
                    if (switchItem.getDeviceKind() == DeviceType.LIGHT || switchItem.getDeviceKind() == DeviceType.EX_SENSOR) {
                        this.lightBindings.add(portItem);
                    } else if (switchItem.getDeviceKind() == DeviceType.CURTAIN) {
                        this.curtainBindings.add(portItem);
                    }
                }
            }
        }
    }

    /**
     * Groups channels under their camera by comparing the camera uid with each channel's serial
     * number, a full scan of channels per camera; getUid must be non-null.
     */
    private void loadCameras() {
        this.cameras = CamDeviceDao.getInstance().loadAll();
        this.cameraChannels = ChannelDao.getInstance().findAll();
        this.cameraChannelMap = new HashMap();
        Iterator iterator = this.cameras.iterator();
        while (iterator.hasNext()) {
            CamDevice camDevice = (CamDevice) iterator.next();
            List channels = new ArrayList();
            Iterator iterator2 = this.cameraChannels.iterator();
            while (iterator2.hasNext()) {
                CamChannel channel = (CamChannel) iterator2.next();
                if (camDevice.getUid().equals(channel.getSerialNumber())) {
                    channels.add(channel);
                }
            }

            // Each camera's channel list is sorted with PriorityComparator before it is stored,
            // and a camera with no channels maps to an empty list.
            Collections.sort(channels, new PriorityComparator());
            this.cameraChannelMap.put(camDevice, channels);
        }
    }

    /**
     * Replaces the rooms reference with the DAO result directly, so it is null if the DAO returns
     * null.
     */
    private void loadRooms() {
        this.rooms = RemoteControlDao.getInstance().queryAll();
    }

    /**
     * Clears and refills the same list; a null DAO result leaves it empty.
     */
    private void loadScenes() {
        if (this.scenes == null) {
            this.scenes = new ArrayList();
        } else {
            this.scenes.clear();
        }

        ArrayList deviceList = ConverterDao.getInstance().listAll();
        if (deviceList != null) {
            this.scenes.addAll(deviceList);
        }
    }


    /**
     * Clears and refills the same list from AirConverterDao; a null result leaves it empty.
     */
    private void loadAlarms() {
        if (this.alarms == null) {
            this.alarms = new ArrayList();
        } else {
            this.alarms.clear();
        }

        ArrayList deviceList = AirConverterDao.getInstance().findAll();
        if (deviceList != null) {
            this.alarms.addAll(deviceList);
        }
    }


    /**
     * Only controllers that ControllerDao lists as non-gateways are cached here; gateways are
     * queried live by hasDevice and buildAddressSlots.
     */
    private void loadSensors() {
        if (this.sensors == null) {
            this.sensors = new ArrayList();
        } else {
            this.sensors.clear();
        }

        ArrayList deviceList = ControllerDao.getInstance().listNonGateways();
        if (deviceList != null) {
            this.sensors.addAll(deviceList);
        }
    }

    /**
     * Clears and refills the timers list from VideoDao; a null result leaves it empty.
     */
    private void loadTimers() {
        if (this.timers == null) {
            this.timers = new ArrayList();
        } else {
            this.timers.clear();
        }

        ArrayList deviceList = VideoDao.getInstance().findAll();
        if (deviceList != null) {
            this.timers.addAll(deviceList);
        }
    }

    /**
     * Writes a new area with a built-in image straight to AreaDao; the cache does not see it until
     * addresses are reloaded, for example by reloadAddresses or findAddress.
     */
    public static AreaItem addAddress(String areaName, int roomNumber, int floorNumber) {
        return AreaDao.getInstance().addInternalImageArea(areaName, roomNumber, floorNumber);
    }

    /**
     * Saves the bitmap to a freshly generated image path first and inserts the area only if that
     * save succeeds; a failed save returns null and writes no area.
     */
    public static AreaItem createAddress(String areaName, int floorNumber, Bitmap bitmap) {
        String uid = BitmapLoader.createImagePath();
        if (BitmapLoader.saveBitmap(bitmap, uid)) {
            return AreaDao.getInstance().addExternalImageArea(areaName, floorNumber, uid);
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls construct only one instance; later calls just
     * return it.
     */
    public static synchronized HomeCache getInstance() {
        if (instance == null) {
            instance = new HomeCache();
        }
        return instance;
    }

    /**
     * Turns a map of DeviceType to PortLine lists into category → first key → area key → device
     * key → SwitchState. Null input returns null, empty input returns an empty map, and types
     * whose getCategory is null add nothing.
     */
    public static HashMap groupByType(HashMap typeMap) {
        if (typeMap != null) {
            HashMap groupedMap = new HashMap();
            Iterator iterator = typeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                DeviceType type = (DeviceType) entry.getKey();
                Iterator portIterator = ((List) entry.getValue()).iterator();

                while (portIterator.hasNext()) {
                    PortLine portLine = (PortLine) portIterator.next();
                    int portId;
                    int areaId;
                    int deviceId;
                    SwitchState action;
                    cc.ralnero.ijia2.protocol.DeviceType category;
                    // Type 1 lines are port-backed, as built by toWrapperList. The keys come from
                    // the port's device getKind, its area's getAreaId and its device id. For
                    // example, LIGHT with category C and a port with kind 1, area 2, device 7 and
                    // action ON gives {C:{1:{2:{7:ON}}}}.
                    if (portLine.getDeviceType() == 1) {
                        PortItem portItem = portLine.getPortItem();
                        portId = portItem.getDevice().getKind();
                        areaId = portItem.getArea().getAreaId();
                        deviceId = portItem.getDeviceId();
                        action = portItem.getAction();
                        category = type.getCategory();
                        if (category != null) {

                            // Each missing level is created before the next get, so the final put
                            // never sees a null map; a repeated device key keeps the last action.
                            if (groupedMap.get(category) == null) {
                                groupedMap.put(category, new HashMap());
                            }

                            if (((HashMap) groupedMap.get(category)).get(portId) == null) {
                                ((HashMap) groupedMap.get(category)).put(portId, new HashMap());
                            }


                            if (((HashMap) ((HashMap) groupedMap.get(category)).get(portId)).get(areaId) == null) {
                                ((HashMap) ((HashMap) groupedMap.get(category)).get(portId)).put(areaId, new HashMap());
                            }


                            ((HashMap) ((HashMap) ((HashMap) groupedMap.get(category)).get(portId)).get(areaId)).put(deviceId, action);
                        }
                    } else if (portLine.getDeviceType() == 5) {
                        // Type 5 lines are socket-backed, as built by getSocketWrappers. They are
                        // keyed by the socket's floor id, room id and getBrightness value, with
                        // the power state as the action; PortLines of other device types are
                        // ignored.
                        SocketItem socketItem = portLine.getSocketItem();
                        portId = socketItem.getFloorId();
                        areaId = socketItem.getRoomId();
                        deviceId = socketItem.getBrightness();
                        action = socketItem.getPowerState();
                        category = type.getCategory();
                        if (category != null) {
                            if (groupedMap.get(category) == null) {
                                groupedMap.put(category, new HashMap());
                            }

                            if (((HashMap) groupedMap.get(category)).get(portId) == null) {
                                ((HashMap) groupedMap.get(category)).put(portId, new HashMap());
                            }

                            if (((HashMap) ((HashMap) groupedMap.get(category)).get(portId)).get(areaId) == null) {
                                ((HashMap) ((HashMap) groupedMap.get(category)).get(portId)).put(areaId, new HashMap());
                            }

                            ((HashMap) ((HashMap) ((HashMap) groupedMap.get(category)).get(portId)).get(areaId)).put(deviceId, action);
                        }
                    }
                }
            }

            return groupedMap;
        } else {
            return null;
        }
    }

    /**
     * Writes through AirConverterDao.replace; the cached alarms list keeps its old contents until
     * loadAll runs again.
     */
    public static void addAlarm(Converter dbConverter) {
        AirConverterDao.getInstance().replace(dbConverter);
    }

    /**
     * Writes through ConverterDao.replace; the cached scenes list is not refreshed here.
     */
    public static void addScene(Converter2 Converter2) {
        ConverterDao.getInstance().replace(Converter2);
    }

    /**
     * Writes through AirboxDao.replace; cached remotes are not refreshed here.
     */
    public static void addRemote(AirboxDevice remoteControl) {
        AirboxDao.getInstance().replace(remoteControl);
    }


    /**
     * Writes through ControllerDao.replace; cached sensors are not refreshed here.
     */
    public static void addSensor(Controller controller) {
        ControllerDao.getInstance().replace(controller);
    }

    /**
     * Saves through GatewayDao; this class keeps no cached copy of these rows.
     */
    public static void addRule(cc.ralnero.ijia2.db.GatewayItem dbRule) {
        GatewayDao.getInstance().save(dbRule);
    }

    /**
     * Saves through RemoteControlDao, the same DAO loadRooms reads; the cached rooms list is not
     * refreshed here.
     */
    public static void addRoom(LearnedKey dbRoom) {
        RemoteControlDao.getInstance().save(dbRoom);
    }


    /**
     * Writes the socket row through SocketDao.replaceSocket; cached SocketItems are rebuilt only
     * by loadSockets.
     */
    public static void addSocket(cc.ralnero.ijia2.db.Device socketItem) {
        SocketDao.getInstance().replaceSocket(socketItem);
    }

    /**
     * Replaces ten DAO tables in turn. Each list field goes to the DAO beside it, paired by this
     * code and not by the field names, so sceneList is written through ControllerDao and timerList
     * through ConverterDao. The cache itself is not reloaded.
     */
    public static void saveDeviceLists(DeviceLists deviceLists) {
        ControllerDao.getInstance().replaceAll(deviceLists.sceneList);
        SocketDao.getInstance().replaceAll(deviceLists.areaList);
        AirboxDao.getInstance().replaceAll(deviceLists.roomList);
        ConverterDao.getInstance().replaceAll(deviceLists.timerList);
        AirConverterDao.getInstance().replaceAll(deviceLists.groupList);
        PortDao.getInstance().replaceAll(deviceLists.itemList);
        SwitchDao.getInstance().replaceAll(deviceLists.ruleList);
        AreaDao.getInstance().replaceAll(deviceLists.membersByKey);
        GatewayDao.getInstance().replaceAll(deviceLists.pendingList);
        VideoDao.getInstance().replaceAll(deviceLists.deviceList);
    }

    /**
     * Delegates to ChannelDao.replaceChannels with the camera uuid and channel count;
     * cameraChannelMap is not rebuilt here.
     */
    public static void updateCamera(String uuid, int channels) {
        ChannelDao.getInstance().replaceChannels(uuid, channels);
    }

    /**
     * Passes every argument unchanged to CamDeviceDao.saveDevice; the cached camera list is not
     * updated.
     */
    public static void addCamera(String uuid, String code, String videoFrame, int videoCount, String videoName, String videoScale, int video) {
        CamDeviceDao.getInstance().saveDevice(uuid, code, videoFrame, videoCount, videoName, videoScale, video);
    }

    /**
     * Converts each PortItem with toPortStatus and stores them all in one saveAll call; items must
     * be non-null and hold only PortItems, or the cast throws.
     */
    public static void saveBindings(List items) {
        List statusList = new ArrayList();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            PortItem item = (PortItem) iterator.next();
            statusList.add(item.toPortStatus());
        }

        PortDao.getInstance().saveAll(statusList);
    }

    /**
     * Wraps clones of the given PortItems, so callers can change the returned lines without
     * touching cached bindings; null input gives an empty list.
     */
    private static List toWrapperList(List items) {
        List wrapperList = new ArrayList();
        if (items != null) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                PortItem original = (PortItem) iterator.next();
                PortLine portLine = new PortLine();
                portLine.setPortItem((PortItem) original.clone());
                // Device type 1 marks the line as port-backed, the branch groupByType reads
                // through getPortItem.
                portLine.setDeviceType(1);
                wrapperList.add(portLine);
            }
        }
        return wrapperList;
    }

    /**
     * Deletes the switch's port rows before the switch row itself; the cached devices and bindings
     * stay as they are.
     */
    public static void removeDevices(String uuid) {
        PortDao.getInstance().deleteBySwitch(uuid);
        SwitchDao.getInstance().removeByDeviceId(uuid);
    }

    /**
     * Deletes child controllers of the given parent id, then the socket row with that device id.
     */
    public static void removeSensor(String uuid) {
        ControllerDao.getInstance().deleteChildrenByParent(uuid);
        SocketDao.getInstance().removeByDeviceId(uuid);
    }

    /**
     * Deletes child controllers of the given parent id, then the AirboxDao row with that device
     * id.
     */
    public static void removeRemote(String uuid) {
        ControllerDao.getInstance().deleteChildrenByParent(uuid);
        AirboxDao.getInstance().deleteByDeviceId(uuid);
    }

    /**
     * Deletes the stored area only when hasDevice finds nothing on it, returning true when the
     * delete was issued and false when something occupies the area. The cached index is not
     * reloaded.
     */
    public static boolean addAddressIfAbsent(int floorNumber, int areaNumber) {
        if (!getInstance().hasDevice(floorNumber, areaNumber)) {
            AreaDao.getInstance().deleteArea(floorNumber, areaNumber);
            return true;
        }
        return false;
    }

    /**
     * Reads the old external image name before updating, and deletes that file only after the
     * update to a built-in image succeeds, so a failed update leaves the old image in place.
     */
    public static boolean updateAddress(int floorNumber, int areaNumber, String areaName, int internalImageIndex) {
        AreaInfo areaInfo = AreaDao.getInstance().getArea(floorNumber, areaNumber);
        String imagePath = null;
        // A missing area or one already using a built-in image leaves imagePath null, so no file
        // is deleted.
        if (areaInfo != null && !areaInfo.isInternalImage()) {
            imagePath = areaInfo.getExternalImageName();
        }

        if (AreaDao.getInstance().updateInternalImage(floorNumber, areaNumber, areaName, internalImageIndex)) {
            if (imagePath != null) {
                BitmapLoader.deleteImage(imagePath);
            }
            return true;
        }
        return false;
    }

    /**
     * Saves the new bitmap first and returns false without touching the database if that fails.
     * After a successful update the old external image is deleted; after a failed update the new
     * file is deleted, so only one image file survives either way.
     */
    public static boolean updateAddressImage(int floorNumber, int areaNumber, String areaName, Bitmap bitmap) {
        String imagePath = BitmapLoader.createImagePath();
        if (BitmapLoader.saveBitmap(bitmap, imagePath)) {
            AreaInfo areaInfo = AreaDao.getInstance().getArea(floorNumber, areaNumber);
            String oldImagePath = null;
            if (areaInfo != null && !areaInfo.isInternalImage()) {
                oldImagePath = areaInfo.getExternalImageName();
            }

            if (AreaDao.getInstance().updateExternalImage(floorNumber, areaNumber, areaName, imagePath)) {
                if (oldImagePath != null) {
                    BitmapLoader.deleteImage(oldImagePath);
                }
                return true;
            }
            BitmapLoader.deleteImage(imagePath);
        }
        return false;
    }

    /**
     * An ExtendedDevice goes through updateOrInsert with its level, speed and mode, and any other
     * device through insertSwitch. getDeviceKind must be non-null because its code is read in both
     * branches.
     */
    public static boolean saveDevice(Device deviceRecord) {
        if (deviceRecord instanceof ExtendedDevice) {
            ExtendedDevice extendedDevice = (ExtendedDevice) deviceRecord;
            return SwitchDao.getInstance().updateOrInsert(deviceRecord.getDeviceId(), deviceRecord.getName(), deviceRecord.getKind(),
                    deviceRecord.getSubKind(), deviceRecord.getDeviceKind().getCode(),
                    deviceRecord.getCode(), extendedDevice.getLevel(),
                    extendedDevice.getSpeed(), extendedDevice.getMode(),
                    deviceRecord.getFlags(), deviceRecord.getExtra());
        } else {
            return SwitchDao.getInstance().insertSwitch(
                    deviceRecord.getDeviceId(),
                    deviceRecord.getName(),
                    deviceRecord.getKind(),
                    deviceRecord.getSubKind(),
                    deviceRecord.getDeviceKind().getCode(),
                    deviceRecord.getCode(),
                    deviceRecord.getFlags(),
                    deviceRecord.getExtra()
            );
        }
    }


    /**
     * Groups clones of cached devices whose kind is in the set, keyed first by getKind and then by
     * DeviceType. For example, two LIGHT devices with kind 1 give {1:{LIGHT:[copy, copy]}}; set
     * must be non-null.
     */
    public SparseArray getDevicesByTypes(Set set) {
        SparseArray result = new SparseArray();
        Iterator iterator = this.devices.iterator();
        while (iterator.hasNext()) {
            Device device = (Device) iterator.next();
            int categoryKey = device.getKind();
            DeviceType deviceType = device.getDeviceKind();

            if (set.contains(deviceType)) {
                if (result.get(categoryKey) == null) {
                    result.put(categoryKey, new HashMap());
                }

                if (((Map) result.get(categoryKey)).get(deviceType) == null) {
                    ((Map) result.get(categoryKey)).put(deviceType, new ArrayList());
                }

                ((List) ((Map) result.get(categoryKey)).get(deviceType)).add((Device) device.clone());
            }
        }

        return result;
    }

    /**
     * Returns the first socket whose getBrightness equals index and whose area floor id equals
     * areaNumber and area id equals floorNumber. The cached object itself is returned, not a clone
     * as in findDimmer.
     */
    public SocketItem findSocket(int areaNumber, int floorNumber, int index) {
        Iterator iterator = this.sockets.iterator();
        while (iterator.hasNext()) {
            SocketItem socketItem = (SocketItem) iterator.next();
            if (socketItem.getBrightness() != index) {
                continue;
            }

            AreaItem addressItem = socketItem.getArea();
            if (addressItem != null && addressItem.getFloorId() == areaNumber && addressItem.getAreaId() == floorNumber) {
                return socketItem;
            }
        }
        return null;
    }

    /**
     * Constant-time lookup by switch id; null when the id was not cached, including switches
     * dropped for an unresolved area.
     */
    public Device getDevice(int switchId) {
        return (Device) this.devicesById.get(switchId);
    }

    /**
     * Linear scan comparing each device's code with switchName, ignoring case, and returning the
     * first match or null; a null switchName matches nothing.
     */
    public Device findDeviceByName(String switchName) {
        Iterator iterator = this.devices.iterator();
        Device device;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            device = (Device) iterator.next();
        } while (!device.getCode().equalsIgnoreCase(switchName));

        return device;
    }

    /**
     * Null when the index is not built, the floor is missing or the area is missing on that floor.
     */
    public AreaItem getAddressAt(int floorNumber, int areaNumber) {
        if (this.addressIndex != null && this.addressIndex.get(floorNumber) != null) {
            AreaItem areaItem = (AreaItem) ((SparseArray) this.addressIndex.get(floorNumber)).get(areaNumber);
            return areaItem;
        }
        return null;
    }

    /**
     * Returns the name of the first binding with the given port id whose resolved switch device id
     * equals switchId, ignoring case; switchId must be non-null whenever bindings is non-empty.
     */
    public String getBindingName(int portId, String switchId) {
        Iterator iterator = this.bindings.iterator();
        PortItem portItem;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            portItem = (PortItem) iterator.next();
        } while (portItem.getPortId() != portId || !switchId.equalsIgnoreCase(portItem.getResolvedSwitchDeviceId()));

        return portItem.getName();
    }

    /**
     * Compares enum kinds by identity and returns a new list that shares the cached Device
     * objects; devices with a null kind never match a non-null type.
     */
    public List getDevicesOfType(DeviceType type) {
        List filteredDevices = new ArrayList();
        Iterator iterator = this.devices.iterator();
        while (iterator.hasNext()) {
            Device device = (Device) iterator.next();

            if (device.getDeviceKind() == type) {
                filteredDevices.add(device);
            }
        }
        return filteredDevices;
    }

    /**
     * Keeps port items whose area id equals areaNumber and floor id equals floorNumber; a null
     * list gives an empty result.
     */
    public List filterByAddress(List addressItems, int areaNumber, int floorNumber) {
        List result = new ArrayList();
        if (addressItems != null) {
            Iterator iterator = addressItems.iterator();
            while (iterator.hasNext()) {
                PortItem portItem = (PortItem) iterator.next();
                AreaItem address = portItem.getArea();
                if (address != null && address.getFloorId() == floorNumber && address.getAreaId() == areaNumber) {
                    result.add(portItem);
                }
            }
        }
        return result;
    }

    /**
     * Buckets the devices of one kind by getKind; the lists hold the cached Device objects, not
     * clones.
     */
    public SparseArray groupDevicesOfType(DeviceType deviceType) {
        List filteredDevices = this.getDevicesOfType(deviceType);
        SparseArray groupResult = new SparseArray();
        if (filteredDevices != null) {
            Iterator iterator = filteredDevices.iterator();

            while (iterator.hasNext()) {
                Device device = (Device) iterator.next();
                int categoryKey = device.getKind();
                if (groupResult.get(categoryKey) == null) {
                    groupResult.put(categoryKey, new ArrayList());
                }

                ((List) groupResult.get(categoryKey)).add(device);
            }
        }
        return groupResult;
    }

    /**
     * Returns the area attached in loadDevices, or null for an unknown id.
     */
    public AreaItem getDeviceAddress(int switchId) {
        AreaItem areaItem = null;
        if (this.devicesById != null) {
            Device device = (Device) this.devicesById.get(switchId);
            if (device != null) {
                areaItem = device.getArea();
            }
        }
        return areaItem;
    }

    /**
     * Reloads every area from AreaDao on each call before looking up area id within floorNumber.
     * Each call costs a database read and replaces addressIndex and addresses with new objects.
     */
    public AreaItem findAddress(int id, int floorNumber) {
        addressIndex = reloadAddresses();
        AreaItem addressItem = null;
        if (this.addressIndex.get(floorNumber) != null) {
            AreaItem item = (AreaItem) ((SparseArray) this.addressIndex.get(floorNumber)).get(id);
            addressItem = (AreaItem) ((SparseArray) this.addressIndex.get(floorNumber)).get(id);
        }
        return addressItem;
    }


    /**
     * Same matching as findSocket, with areaNumber compared against the floor id, but it returns a
     * clone, so changes by the caller do not reach the cached light.
     */
    public LightItem findDimmer(int areaNumber, int floorNumber, int switchId) {
        Iterator iterator = this.lights.iterator();
        while (iterator.hasNext()) {
            LightItem currentLight = (LightItem) iterator.next();
            if (currentLight.getDeviceId() != switchId) {
                continue;
            }

            AreaItem areaItem = currentLight.getArea();
            if (areaItem != null && areaItem.getFloorId() == areaNumber && areaItem.getAreaId() == floorNumber) {
                return (LightItem) currentLight.clone();
            }
        }
        return null;
    }

    /**
     * Null when no device's code matches switchName, ignoring case.
     */
    public String getDeviceName(String switchName) {
        Device device = this.findDeviceByName(switchName);
        return device != null ? device.getName() : null;
    }


    /**
     * Returns the ids of areas on the given floor whose getAreaName() equals inputName; empty when
     * the floor is unknown. inputName must be non-null when the floor has areas.
     */
    public Set getIdsByName(int inputNumber, String inputName) {
        Set resultSet = new HashSet();

        SparseArray addressesSparse = this.getAddressesByRoom(inputNumber);
        if (addressesSparse != null) {
            // Walks the floor's areas by position with valueAt because the area keys are sparse;
            // matching ids are boxed into the set, so duplicates collapse.
            for (int i = 0; i < addressesSparse.size(); ++i) {
                AreaItem addressItem = (AreaItem) addressesSparse.valueAt(i);
                if (addressItem != null && inputName.equals(addressItem.getAreaName())) {
                    resultSet.add(addressItem.getAreaId());
                }
            }
        }

        return resultSet;
    }

    /**
     * Builds the full curtain index on every call and returns the inner array for floor id, which
     * maps area ids to AreaItems, not to curtains; null when no curtain is on that floor.
     */
    public SparseArray getCurtainsByAddress(int id) {
        SparseArray curtainIndex = this.getCurtainIndex();
        return (SparseArray) curtainIndex.get(id);
    }

    /**
     * Matches device id, then area floor id against areaId and area id against floorId, and
     * returns a clone of the first hit.
     */
    public CurtainItem findCurtain(int areaId, int floorId, int deviceId) {
        Iterator iterator = this.curtains.iterator();
        while (iterator.hasNext()) {
            CurtainItem curtain = (CurtainItem) iterator.next();
            if (curtain.getDeviceId() != deviceId) {
                continue;
            }

            AreaItem addressItem = curtain.getArea();
            if (addressItem != null && addressItem.getFloorId() == areaId && addressItem.getAreaId() == floorId) {
                return (CurtainItem) curtain.clone();
            }
        }
        return null;
    }

    /**
     * Passes id as the area number and areaId as the floor number to filterByAddress, so a port in
     * area 3 on floor 1 is found by getLightBindings(3, 1).
     */
    public List getLightBindings(int id, int areaId) {
        return filterByAddress(this.lightBindings, id, areaId);
    }

    /**
     * Keeps curtains whose area floor id equals areaId and lists them under their area id; the
     * lists share the cached CurtainItems.
     */
    public SparseArray groupCurtainsByAddress(int areaId) {
        SparseArray groupedCurtains = new SparseArray();
        Iterator iterator = this.curtains.iterator();

        while (iterator.hasNext()) {
            CurtainItem curtain = (CurtainItem) iterator.next();
            AreaItem area = curtain.getArea();

            if (area != null && area.getFloorId() == areaId) {
                if (groupedCurtains.get(area.getAreaId()) == null) {
                    groupedCurtains.append(area.getAreaId(), new ArrayList());
                }

                ((List) groupedCurtains.get(area.getAreaId())).add(curtain);
            }
        }

        return groupedCurtains;
    }

    /**
     * Filters curtainBindings through filterByAddress with areaNumber matched to area id and
     * floorNumber to floor id.
     */
    public List getCurtainBindings(int areaNumber, int floorNumber) {
        return this.filterByAddress(this.curtainBindings, areaNumber, floorNumber);
    }

    /**
     * Returns the cached inner array itself, so changes made by a caller alter the cache; null
     * when the floor has no areas.
     */
    public SparseArray getAddressesByRoom(int id) {
        return (SparseArray) this.addressIndex.get(id);
    }

    /**
     * New list of cached sockets whose resolved area matches; sockets with a null area are
     * skipped.
     */
    public List getSocketsAt(int areaId, int floorId) {
        List resultList = new ArrayList();
        Iterator iterator = this.sockets.iterator();

        while (iterator.hasNext()) {
            SocketItem currentSocket = (SocketItem) iterator.next();
            AreaItem currentArea = currentSocket.getArea();

            if (currentArea != null && currentArea.getFloorId() == floorId && currentArea.getAreaId() == areaId) {
                resultList.add(currentSocket);
            }
        }

        return resultList;
    }

    /**
     * Live list that loadAlarms clears and refills in place.
     */
    public List getAlarms() {
        return this.alarms;
    }

    /**
     * Resolves each remote's area through findAddress, which reloads all areas from AreaDao, so n
     * remotes cost n reloads. A remote is kept when the resolved area matches the given floor and
     * area.
     */
    public List getRemotesAt(int areaId, int floorNumber) {
        List resultList = new ArrayList();
        Iterator iterator = this.remotes.iterator();

        while (iterator.hasNext()) {
            AirboxDevice remote = (AirboxDevice) iterator.next();
            AreaItem area = this.findAddress(remote.getRoomId(), remote.getFloorId());

            if (area != null && area.getFloorId() == floorNumber && area.getAreaId() == areaId) {
                resultList.add(remote);
            }
        }

        return resultList;
    }

    /**
     * The cached list object; loadBindings replaces it, so a reference kept across a reload goes
     * stale.
     */
    public List getLights() {
        return this.lights;
    }

    /**
     * New list of cached lights whose area matches floor id and area id; lights with no area are
     * skipped.
     */
    public List getLightsAt(int areaId, int floorNumberId) {
        List resultList = new ArrayList();
        Iterator iterator = this.lights.iterator();

        while (iterator.hasNext()) {
            LightItem light = (LightItem) iterator.next();
            AreaItem area = light.getArea();

            if (area != null && area.getFloorId() == floorNumberId && area.getAreaId() == areaId) {
                resultList.add(light);
            }
        }

        return resultList;
    }

    public List getCurtains() {
        return this.curtains;
    }

    /**
     * New list of cached curtains in the given area on the given floor; the items are shared, not
     * cloned.
     */
    public List getCurtainsAt(int areaIdId, int floorId) {
        List resultList = new ArrayList();
        Iterator iterator = this.curtains.iterator();

        while (iterator.hasNext()) {
            CurtainItem currentCurtain = (CurtainItem) iterator.next();
            AreaItem area = currentCurtain.getArea();

            if (area != null && area.getFloorId() == floorId && area.getAreaId() == areaIdId) {
                resultList.add(currentCurtain);
            }
        }

        return resultList;
    }

    /**
     * The live index; loadAddresses and findAddress replace it, and pruneAddresses removes entries
     * from it.
     */
    public SparseArray getAddressIndex() {
        return this.addressIndex;
    }

    /**
     * Besides filtering by area, this writes to every cached light, not just the matching ones: a
     * light whose device position is 31 or 32 gets that value as its device type. Each light must
     * have a device.
     */
    public List getLightsAtAddress(int areaId, int floorNumberId) {
        List resultList = new ArrayList();
        Iterator iterator = this.lights.iterator();

        while (iterator.hasNext()) {
            LightItem light = (LightItem) iterator.next();
            Device device = light.getDevice();
            int devicePosition = device.getPosition();

            if (devicePosition == 31 || devicePosition == 32) {
                light.setDeviceType(devicePosition);
            }

            if (light.getArea() != null && light.getArea().getFloorId() == floorNumberId && light.getArea().getAreaId() == areaId) {
                resultList.add(light);
            }
        }

        return resultList;
    }

    /**
     * Reloads the address list and index from AreaDao and returns the new index object.
     */
    public SparseArray reloadAddresses() {
        loadAddresses();
        return this.addressIndex;
    }

    /**
     * Same filter as getCurtainsAt: curtains whose area floor id and area id match, sharing the
     * cached items.
     */
    public List findCurtainsAt(int areaId, int floorNumberId) {
        List foundCurtains = new ArrayList();
        Iterator curtainIterator = this.curtains.iterator();

        while (curtainIterator.hasNext()) {
            CurtainItem currentCurtain = (CurtainItem) curtainIterator.next();

            if (currentCurtain.getArea() != null &&
                    currentCurtain.getArea().getFloorId() == floorNumberId &&
                    currentCurtain.getArea().getAreaId() == areaId) {
                foundCurtains.add(currentCurtain);
            }
        }

        return foundCurtains;
    }

    /**
     * Builds floor id → area id → AreaItem for every area holding at least one curtain; several
     * curtains in one area leave a single entry.
     */
    public SparseArray getCurtainIndex() {
        SparseArray groupedCurtains = new SparseArray();
        Iterator curtainIterator = this.curtains.iterator();

        while (curtainIterator.hasNext()) {
            CurtainItem currentCurtain = (CurtainItem) curtainIterator.next();
            AreaItem curtainArea = currentCurtain.getArea();

            if (curtainArea != null) {
                if (groupedCurtains.get(curtainArea.getFloorId()) == null) {
                    groupedCurtains.put(curtainArea.getFloorId(), new SparseArray());
                }

                ((SparseArray) groupedCurtains.get(curtainArea.getFloorId())).put(curtainArea.getAreaId(), curtainArea);
            }
        }

        return groupedCurtains;
    }

    /**
     * Returns true once any source occupies the spot. Sources are cached devices, compared by
     * getKind and getSubKind; cached sockets, by floor and room ids; and gateways queried fresh
     * from ControllerDao. For example, hasDevice(1, 4) is true when a socket has floor 1 and room
     * 4.
     */
    public boolean hasDevice(int areaId, int floorNumberId) {
        Iterator deviceIterator = this.devices.iterator();
        Iterator socketIterator;
        Iterator controllerIterator;

        while (deviceIterator.hasNext()) {
            Device currentDevice = (Device) deviceIterator.next();
            if (currentDevice.getKind() == areaId && currentDevice.getSubKind() == floorNumberId) {
                return true;
            }
        }

        socketIterator = this.sockets.iterator();
        while (socketIterator.hasNext()) {
            SocketItem currentSocket = (SocketItem) socketIterator.next();
            if (currentSocket.getFloorId() == areaId && currentSocket.getRoomId() == floorNumberId) {
                return true;
            }
        }

        controllerIterator = ControllerDao.getInstance().listGateways().iterator();
        while (controllerIterator.hasNext()) {
            Controller controller = (Controller) controllerIterator.next();
            if (controller.getFloorId() == areaId && controller.getRoomId() == floorNumberId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Outer key is the area's getFloorId and inner key its getAreaId, whatever the local names
     * say; each occupied area appears once.
     */
    public SparseArray getLightIndex() {
        SparseArray lightIndex = new SparseArray();
        Iterator lightIterator = this.lights.iterator();

        while (lightIterator.hasNext()) {
            LightItem currentLight = (LightItem) lightIterator.next();
            AreaItem lightArea = currentLight.getArea();

            if (lightArea != null) {
                int areaId = lightArea.getFloorId();
                int floorId = lightArea.getAreaId();

                if (lightIndex.get(areaId) == null) {
                    lightIndex.append(areaId, new SparseArray());
                }

                ((SparseArray) lightIndex.get(areaId)).append(floorId, lightArea);
            }
        }

        return lightIndex;
    }

    // Strips every area that holds a device from the cached address index itself and returns what is left.
    public SparseArray pruneAddresses() {
        new SparseArray();

        // Works on the cached index object itself, not a copy, so the areas removed here also
        // disappear from getAddressAt results until addresses are reloaded.
        SparseArray prunedAddresses = this.addressIndex;
        ArrayList switches = SwitchDao.getInstance().getAll();
        ArrayList ports = PortDao.getInstance().queryAll();
        Iterator switchIterator = switches.iterator();

        SwitchDevice2 currentSwitch;
        int floorId;

        // First pass pairs each switch with its ports by exact, case-sensitive switch device id
        // and removes the port's room from the switch's floor.
        while (switchIterator.hasNext()) {
            currentSwitch = (SwitchDevice2) switchIterator.next();
            Iterator portIterator = ports.iterator();

            while (portIterator.hasNext()) {
                PortDevice currentPort = (PortDevice) portIterator.next();

                if (currentPort.getSwitchDeviceId().equals(currentSwitch.getSwitchDeviceId())) {
                    floorId = currentSwitch.getFloorId();
                    this.getAddressAt(floorId, currentPort.getRoomId());

                    if (prunedAddresses.get(floorId) != null) {
                        ((SparseArray) prunedAddresses.get(floorId)).remove(currentPort.getRoomId());
                    }

                    // A floor is dropped once its last area is removed. For example, floor 1
                    // holding areas {2,3} with ports in both ends up with no floor-1 entry at all.
                    if (prunedAddresses.get(floorId) != null &&
                            ((SparseArray) prunedAddresses.get(floorId)).size() == 0) {
                        prunedAddresses.remove(floorId);
                    }
                }
            }
        }

        // Second pass removes the room recorded on each switch row itself.
        switchIterator = switches.iterator();
        while (switchIterator.hasNext()) {
            currentSwitch = (SwitchDevice2) switchIterator.next();
            floorId = currentSwitch.getFloorId();
            int areaId = currentSwitch.getRoomId();

            if (prunedAddresses.get(floorId) != null) {
                ((SparseArray) prunedAddresses.get(floorId)).remove(areaId);
            }

            if (prunedAddresses.get(floorId) != null &&
                    ((SparseArray) prunedAddresses.get(floorId)).size() == 0) {
                prunedAddresses.remove(floorId);
            }
        }

        // Sockets are removed by their cached area; sockets without an area are skipped.
        Iterator socketIterator = this.sockets.iterator();
        while (socketIterator.hasNext()) {
            SocketItem currentSocket = (SocketItem) socketIterator.next();
            AreaItem socketArea = currentSocket.getArea();

            if (socketArea != null) {
                floorId = socketArea.getFloorId();
                int areaId = socketArea.getAreaId();

                if (prunedAddresses.get(floorId) != null) {
                    ((SparseArray) prunedAddresses.get(floorId)).remove(areaId);
                }

                if (prunedAddresses.get(floorId) != null &&
                        ((SparseArray) prunedAddresses.get(floorId)).size() == 0) {
                    prunedAddresses.remove(floorId);
                }
            }
        }

        // Remotes are removed only when their floor and room still resolve through getAddressAt,
        // which reads the index being pruned.
        Iterator remoteIterator = this.remotes.iterator();
        while (remoteIterator.hasNext()) {
            AirboxDevice airBox = (AirboxDevice) remoteIterator.next();
            int floorIdLocal = airBox.getFloorId();
            int areaId = airBox.getRoomId();
            AreaItem addressToRemove = this.getAddressAt(floorIdLocal, areaId);

            if (addressToRemove != null) {
                if (prunedAddresses.get(floorIdLocal) != null) {
                    ((SparseArray) prunedAddresses.get(floorIdLocal)).remove(areaId);
                }

                if (prunedAddresses.get(floorIdLocal) != null &&
                        ((SparseArray) prunedAddresses.get(floorIdLocal)).size() == 0) {
                    prunedAddresses.remove(floorIdLocal);
                }
            }
        }

        // Controllers of remote type 1 to 5 take their area from a parent device. The other types
        // use their own getArea, which must be non-null. Once findAddress runs here it replaces
        // this.addressIndex, and later removals reach only the array held in prunedAddresses,
        // which is what gets returned.
        Iterator controllerIterator = ControllerDao.getInstance().listAll().iterator();
        while (controllerIterator.hasNext()) {
            Controller controller = (Controller) controllerIterator.next();
            AreaItem toBeRemovedAddressLocal;
            int remoteType = controller.getRemoteType();

            int parentFloorId;
            if (remoteType != 1 && remoteType != 2 && remoteType != 3 && remoteType != 4 && remoteType != 5) {
                AreaItem controllerArea = controller.getArea();
                toBeRemovedAddressLocal = this.getAddressAt(controllerArea.getFloorId(), controllerArea.getAreaId());
            } else {
                String parentDeviceId = controller.getParentId();

                // Parent types 5, 14, 15, 18, 19, 22, 23, 26 and 27 are looked up in SocketDao,
                // and 6, 9, 10 and 11 in AirboxDao. Any other parent type removes nothing.
                switch (controller.getParentDeviceType()) {
                    case 5:
                    case 14:
                    case 15:
                    case 18:
                    case 19:
                    case 22:
                    case 23:
                    case 26:
                    case 27: {
                        cc.ralnero.ijia2.db.Device parentDevice2 = SocketDao.getInstance().findByDeviceId(parentDeviceId);

                        if (parentDevice2 != null) {
                            parentFloorId = parentDevice2.getFloorId();
                            toBeRemovedAddressLocal = this.findAddress(parentDevice2.getRoomId(), parentFloorId);
                            break;
                        }
                        // This continue applies to the enclosing while loop, so a controller whose
                        // parent row is missing is skipped.
                        continue;
                    }
                    case 6:
                    case 9:
                    case 10:
                    case 11: {
                        AirboxDevice remoteControl = AirboxDao.getInstance().find(parentDeviceId);

                        if (remoteControl != null) {
                            parentFloorId = remoteControl.getFloorId();
                            toBeRemovedAddressLocal = this.findAddress(remoteControl.getRoomId(), parentFloorId);
                            break;
                        }
                        continue;
                    }
                    default:
                        toBeRemovedAddressLocal = null;
                        break;
                }
            }

            if (toBeRemovedAddressLocal != null) {
                parentFloorId = toBeRemovedAddressLocal.getFloorId();
                int parentAreaId = toBeRemovedAddressLocal.getAreaId();

                if (prunedAddresses.get(parentFloorId) != null) {
                    ((SparseArray) prunedAddresses.get(parentFloorId)).remove(parentAreaId);
                }

                if (prunedAddresses.get(parentFloorId) != null &&
                        ((SparseArray) prunedAddresses.get(parentFloorId)).size() == 0) {
                    prunedAddresses.remove(parentFloorId);
                }
            }
        }

        // Converters are resolved by getFloodId and room id; those without a known area are
        // skipped.
        controllerIterator = ConverterDao.getInstance().listAll().iterator();
        while (controllerIterator.hasNext()) {
            Converter2 converter = (Converter2) controllerIterator.next();
            AreaItem converterArea = this.getAddressAt(converter.getFloodId(), converter.getRoomId());

            if (converterArea != null) {
                int converterFloorId = converterArea.getFloorId();
                int converterAreaId = converterArea.getAreaId();

                if (prunedAddresses.get(converterFloorId) != null) {
                    ((SparseArray) prunedAddresses.get(converterFloorId)).remove(converterAreaId);
                }

                if (prunedAddresses.get(converterFloorId) != null &&
                        ((SparseArray) prunedAddresses.get(converterFloorId)).size() == 0) {
                    prunedAddresses.remove(converterFloorId);
                }
            }
        }

        return prunedAddresses;
    }

    /**
     * Builds a new floor → area index of occupied areas, the counterpart of pruneAddresses,
     * without removing anything from the cached index. For example, a socket in (1,2) and a switch
     * in (1,5) give {1:{2,5}}.
     */
    public SparseArray buildAddressIndex() {
        SparseArray addressIndex = new SparseArray();

        Iterator socketIterator = this.sockets.iterator();

        while (socketIterator.hasNext()) {
            SocketItem currentSocket = (SocketItem) socketIterator.next();
            AreaItem socketAddress = currentSocket.getArea();

            if (socketAddress != null) {
                int floorNumber = socketAddress.getFloorId();
                int areaNumber = socketAddress.getAreaId();

                // Inner arrays are created on first use; a repeated area key replaces the earlier
                // value with the same area.
                if (addressIndex.get(floorNumber) == null) {
                    addressIndex.append(floorNumber, new SparseArray());
                }

                ((SparseArray) addressIndex.get(floorNumber)).append(areaNumber, socketAddress);
            }
        }

        // Remotes count only when their floor and room resolve to a cached area.
        Iterator remoteIterator = this.remotes.iterator();
        while (remoteIterator.hasNext()) {
            AirboxDevice remote = (AirboxDevice) remoteIterator.next();
            int floorNumber = remote.getFloorId();
            int areaNumber = remote.getRoomId();
            AreaItem remoteAddress = this.getAddressAt(floorNumber, areaNumber);

            if (remoteAddress != null) {
                if (addressIndex.get(floorNumber) == null) {
                    addressIndex.append(floorNumber, new SparseArray());
                }

                ((SparseArray) addressIndex.get(floorNumber)).append(areaNumber, remoteAddress);
            }
        }

        ArrayList switches = SwitchDao.getInstance().getAll();
        ArrayList ports = PortDao.getInstance().queryAll();
        Iterator portIterator;

        Iterator switchIterator = switches.iterator();

        // Switch-port pairs match by exact switch device id, and the area is the switch's floor
        // with the port's room.
        while (switchIterator.hasNext()) {
            SwitchDevice2 currentSwitch = (SwitchDevice2) switchIterator.next();
            portIterator = ports.iterator();

            while (portIterator.hasNext()) {
                PortDevice currentPort = (PortDevice) portIterator.next();

                if (currentPort.getSwitchDeviceId().equals(currentSwitch.getSwitchDeviceId())) {
                    int floorNumber = currentSwitch.getFloorId();
                    AreaItem addressFromPort = this.getAddressAt(floorNumber, currentPort.getRoomId());

                    if (addressFromPort != null) {
                        if (addressIndex.get(floorNumber) == null) {
                            addressIndex.append(floorNumber, new SparseArray());
                        }

                        ((SparseArray) addressIndex.get(floorNumber)).append(
                                currentPort.getRoomId(),
                                addressFromPort
                        );
                    }
                }
            }
        }

        switchIterator = switches.iterator();
        while (switchIterator.hasNext()) {
            SwitchDevice2 currentSwitch = (SwitchDevice2) switchIterator.next();
            int floorNumber = currentSwitch.getFloorId();
            int areaNumber = currentSwitch.getRoomId();
            AreaItem addressAt = this.getAddressAt(floorNumber, areaNumber);

            if (addressAt != null) {
                if (addressIndex.get(floorNumber) == null) {
                    addressIndex.append(floorNumber, new SparseArray());
                }

                ((SparseArray) addressIndex.get(floorNumber)).append(areaNumber, addressAt);
            }
        }

        Iterator controllerIterator = ControllerDao.getInstance().listAll().iterator();

        while (controllerIterator.hasNext()) {
            Controller controller = (Controller) controllerIterator.next();
            AreaItem controllerAddress;
            int type = controller.getRemoteType();
            // Same parent resolution as pruneAddresses: remote types 1 to 5 follow the parent into
            // SocketDao or AirboxDao, and any other type uses its own area, which must be
            // non-null.
            if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                String parentId = controller.getParentId();

                int id = controller.getParentDeviceType();
                switch (id) {
                    case 5:
                    case 14:
                    case 15:
                    case 18:
                    case 19:
                    case 22:
                    case 23:
                    case 26:
                    case 27: {
                        cc.ralnero.ijia2.db.Device device = SocketDao.getInstance().findByDeviceId(parentId);

                        if (device != null) {
                            int floorId = device.getFloorId();
                            controllerAddress = this.findAddress(device.getRoomId(), floorId);
                            break;
                        }
                        // Continues the outer while loop, skipping a controller whose parent row
                        // is missing.
                        continue;
                    }
                    case 6:
                    case 9:
                    case 10:
                    case 11: {
                        AirboxDevice airboxDevice = AirboxDao.getInstance().find(parentId);

                        if (airboxDevice != null) {
                            int floorId = airboxDevice.getFloorId();
                            controllerAddress = this.findAddress(airboxDevice.getRoomId(), floorId);
                            break;
                        }
                        continue;
                    }
                    default:
                        controllerAddress = null;
                        break;
                }
            } else {
                AreaItem controllerAddress2 = controller.getArea();
                controllerAddress = this.getAddressAt(controllerAddress2.getFloorId(),
                        controllerAddress2.getAreaId());
            }

            if (controllerAddress != null) {
                int floorNumber = controllerAddress.getFloorId();
                int areaNumber = controllerAddress.getAreaId();

                if (addressIndex.get(floorNumber) == null) {
                    addressIndex.append(floorNumber, new SparseArray());
                }

                ((SparseArray) addressIndex.get(floorNumber)).append(areaNumber, controllerAddress);
            }
        }

        // Converters are the last source, placed by getFloodId and room id when that pair
        // resolves.
        controllerIterator = ConverterDao.getInstance().listAll().iterator();

        while (controllerIterator.hasNext()) {
            Converter2 converter = (Converter2) controllerIterator.next();
            AreaItem converterAddress = this.getAddressAt(converter.getFloodId(), converter.getRoomId());

            if (converterAddress != null) {
                int floorNumber = converterAddress.getFloorId();
                int areaNumber = converterAddress.getAreaId();

                if (addressIndex.get(floorNumber) == null) {
                    addressIndex.append(floorNumber, new SparseArray());
                }

                ((SparseArray) addressIndex.get(floorNumber)).append(areaNumber, converterAddress);
            }
        }

        return addressIndex;
    }

    /**
     * Collects areas holding parent devices that have child controllers. The sources are sockets
     * of types 5 and 12 to 19, remotes of type 6, and gateways. The result is floor → area →
     * AreaItem, and the method returns when the gateway pass finishes.
     */
    public SparseArray buildAddressSlots() {
        SparseArray addressSlots = new SparseArray();
        Iterator socketIterator = this.sockets.iterator();

        while (true) {
            SocketItem currentSocket;
            int socketType;
            while (true) {
                // When the sockets run out, the same iterator variable is reused for the remotes
                // pass.
                if (!socketIterator.hasNext()) {
                    socketIterator = this.remotes.iterator();
                    AreaItem controllerArea;
                    while (socketIterator.hasNext()) {
                        AirboxDevice currentRemote = (AirboxDevice) socketIterator.next();
                        socketType = currentRemote.getType();
                        String remoteId = currentRemote.getDeviceId();
                        // Only type-6 remotes that ControllerDao reports as parents of at least
                        // one child are placed, and their area is resolved through findAddress,
                        // which reloads addresses.
                        if (socketType == 6 && ControllerDao.getInstance().listChildrenByParent(remoteId).size() > 0) {
                            controllerArea = this.findAddress(currentRemote.getRoomId(), currentRemote.getFloorId());
                            if (controllerArea != null) {
                                int remoteFloor = controllerArea.getFloorId();
                                int remoteArea = controllerArea.getAreaId();
                                if (controllerArea != null) {
                                    // A new inner array replaces one that is missing or empty, so
                                    // an existing non-empty floor keeps its areas.
                                    if (addressSlots.get(remoteFloor) == null || ((SparseArray) addressSlots.get(remoteFloor)).size() == 0) {
                                        addressSlots.append(remoteFloor, new SparseArray());
                                    }

                                    int secondaryIdx = 0;

                                    // Adds the area on the first pass when it is absent. When it
                                    // is already present, the loop only counts past the inner size
                                    // and exits without change, so each area is stored once.
                                    while (true) {
                                        if (secondaryIdx > ((SparseArray) addressSlots.get(remoteFloor)).size()) {
                                            break;
                                        }

                                        AreaItem existing = (AreaItem) ((SparseArray) addressSlots.get(remoteFloor)).get(remoteArea);
                                        if (existing == null) {
                                            ((SparseArray) addressSlots.get(remoteFloor)).append(remoteArea, controllerArea);
                                            break;
                                        }

                                        ++secondaryIdx;
                                    }
                                }
                            }
                        }
                    }

                    // Gateways are queried fresh from ControllerDao and placed only when their
                    // floor and room resolve through getAddressAt.
                    Iterator gatewayIterator = ControllerDao.getInstance().listGateways().iterator();
                    while (gatewayIterator.hasNext()) {
                        Controller controller = (Controller) gatewayIterator.next();
                        controllerArea = this.getAddressAt(controller.getFloorId(), controller.getRoomId());
                        if (controllerArea != null) {
                            int floorId = controllerArea.getFloorId();
                            int areaId = controllerArea.getAreaId();
                            if (addressSlots.get(floorId) == null || ((SparseArray) addressSlots.get(floorId)).size() == 0) {
                                addressSlots.append(floorId, new SparseArray());
                            }

                            int slotIndex = 0;

                            while (true) {
                                if (slotIndex > ((SparseArray) addressSlots.get(floorId)).size()) {
                                    break;
                                }

                                AreaItem existing = (AreaItem) ((SparseArray) addressSlots.get(floorId)).get(areaId);
                                if (existing == null) {
                                    ((SparseArray) addressSlots.get(floorId)).append(areaId, controllerArea);
                                    break;
                                }

                                ++slotIndex;
                            }
                        }
                    }

                    return addressSlots;
                }

                currentSocket = (SocketItem) socketIterator.next();
                socketType = currentSocket.getType();
                // Only these socket types go on to the child-controller check; the inner loop
                // skips every other socket.
                if (socketType == 5 || socketType == 12 || socketType == 13 || socketType == 14 || socketType == 15 || socketType == 16 || socketType == 17 || socketType == 18 || socketType == 19) {
                    break;
                }
            }

            String socketId = currentSocket.getSocketId();
            if (ControllerDao.getInstance().listChildrenByParent(socketId).size() > 0) {
                // The stored area is fetched with the socket's room id as the first argument and
                // its floor id as the second, and the slot is keyed by the record's own floor id
                // and id.
                AreaInfo areaRecord = AreaDao.getInstance().getArea(currentSocket.getRoomId(), currentSocket.getFloorId());
                if (areaRecord != null) {
                    int floorIdLocal = areaRecord.getFloorId();
                    int idLocal = areaRecord.getId();
                    if (addressSlots.get(floorIdLocal) == null || ((SparseArray) addressSlots.get(floorIdLocal)).size() == 0) {
                        addressSlots.append(floorIdLocal, new SparseArray());
                    }

                    // The first pass creates a new AreaItem from the stored record when the slot
                    // is empty, copying its name, image index, image kind and external image name;
                    // later passes find it and change nothing.
                    for (int i = 0; i <= ((SparseArray) addressSlots.get(floorIdLocal)).size(); ++i) {
                        AreaItem temp = (AreaItem) ((SparseArray) addressSlots.get(floorIdLocal)).get(idLocal);
                        if (temp == null) {
                            temp = new AreaItem(idLocal, areaRecord.getName(), floorIdLocal);
                            temp.setInternalImageIndex(areaRecord.getInternalImageIndex());
                            temp.setDeviceState(areaRecord.isInternalImage());
                            temp.setExternalImageName(areaRecord.getExternalImageName());
                            ((SparseArray) addressSlots.get(floorIdLocal)).append(idLocal, temp);
                        }
                    }
                } else {
                    // No stored area: add a placeholder room named after its number
                    int floor = currentSocket.getFloorId();
                    int room = currentSocket.getRoomId();
                    if (addressSlots.get(floor) == null || ((SparseArray) addressSlots.get(floor)).size() == 0) {
                        addressSlots.append(floor, new SparseArray());
                    }

                    for (int i = 0; i <= ((SparseArray) addressSlots.get(floor)).size(); ++i) {
                        AreaItem temp = (AreaItem) ((SparseArray) addressSlots.get(floor)).get(room);
                        if (temp == null) {
                            // The name is the fixed escaped prefix followed by the room number, so
                            // room 4 gets that prefix then "4"; it uses built-in image 0.
                            temp = new AreaItem(room, "\u623f\u95f4" + room, floor);
                            temp.setInternalImageIndex(0);
                            temp.setDeviceState(true);
                            ((SparseArray) addressSlots.get(floor)).append(room, temp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cloned, type-1 wrappers of lightBindings, so callers edit copies.
     */
    public List getLightBindingList() {
        return toWrapperList(lightBindings);
    }

    /**
     * Cloned, type-1 wrappers of curtainBindings.
     */
    public List getCurtainBindingList() {

        return toWrapperList(curtainBindings);
    }

    /**
     * Wraps sockets of types 20 to 27 and 33 to 40 as type-5 PortLines, the socket branch of
     * groupByType. Unlike toWrapperList, the cached SocketItems are shared, not cloned.
     */
    public List getSocketWrappers() {
        List selectedSockets = new ArrayList();
        Iterator socketIterator = this.sockets.iterator();

        while (socketIterator.hasNext()) {
            SocketItem currentSocket = (SocketItem) socketIterator.next();
            int currentType = currentSocket.getType();
            if (currentType == 20 || currentType == 21 || currentType == 22 || currentType == 23 || currentType == 24 || currentType == 25
                    || currentType == 26 || currentType == 27 || currentType == 33 || currentType == 34 || currentType == 35 || currentType == 36
                    || currentType == 37 || currentType == 38 || currentType == 39 || currentType == 40) {
                selectedSockets.add(currentSocket);
            }
        }

        List resultList = new ArrayList();
        if (selectedSockets != null) {
            Iterator iterator = selectedSockets.iterator();
            while (iterator.hasNext()) {
                SocketItem selectedSocket = (SocketItem) iterator.next();
                PortLine newPortLine = new PortLine();
                newPortLine.setSocketItem(selectedSocket);
                newPortLine.setDeviceType(5);
                resultList.add(newPortLine);
            }
        }
        return resultList;
    }

    /**
     * Collects each camera's getAddress value; duplicates collapse, and an unloaded camera list
     * gives an empty set.
     */
    public Set getCameraIds() {
        Set resultSet = new HashSet();

        if (this.cameras != null) {
            Iterator cameraIterator = this.cameras.iterator();
            while (cameraIterator.hasNext()) {
                CamDevice camDevice = (CamDevice) cameraIterator.next();
                String cameraAddress = camDevice.getAddress();
                resultSet.add(cameraAddress);
            }
        }

        return resultSet;
    }

    /**
     * The list from RemoteControlDao as loaded, possibly null.
     */
    public ArrayList getRooms() {
        return this.rooms;
    }

    /**
     * Null-safe emptiness check on the cached light list.
     */
    public boolean hasLights() {
        return this.lights != null && this.lights.size() > 0;
    }

    public boolean hasCurtains() {
        return this.curtains != null && this.curtains.size() > 0;
    }

    public boolean hasSockets() {
        return this.sockets != null && this.sockets.size() > 0;
    }

    public boolean hasRemotes() {
        return this.remotes != null && this.remotes.size() > 0;
    }

    /**
     * True when at least one non-gateway controller was cached.
     */
    public boolean hasSensors() {
        return this.sensors != null && this.sensors.size() > 0;
    }

    public boolean hasScenes() {
        return this.scenes != null && this.scenes.size() > 0;
    }

    public boolean hasAlarms() {
        return this.alarms != null && this.alarms.size() > 0;
    }


    /**
     * Live list refilled in place by loadSensors.
     */
    public List getSensors() {
        return this.sensors;
    }

    /**
     * Live list refilled in place by loadScenes.
     */
    public List getScenes() {
        return this.scenes;
    }

    /**
     * Live list refilled in place by loadRemotes.
     */
    public List getRemotes() {
        return this.remotes;
    }

    /**
     * Live list refilled in place by loadSockets.
     */
    public List getSockets() {
        return this.sockets;
    }
}
