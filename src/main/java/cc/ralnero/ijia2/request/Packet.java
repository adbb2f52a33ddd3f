/*
 * Builds, reads and checks the binary frames exchanged with the control host, and converts the
 * JSON text they carry to and from the app's device, scene and timer models. An outgoing frame is
 * filled in at construction from an OpCode and an int payload, then sent with writeTo, which
 * stamps the send time that requiresResponse later measures against. Incoming frames come either
 * from a stream through readPacket, which skips frames that fail validation, or from an in-memory
 * buffer through parsePacket, which returns null instead. matches pairs a received frame with a
 * sent one. The static parse helpers turn reply text into model lists, and parseDeviceList gathers
 * a multi-part device list in shared static state until its last part arrives.
 */
package cc.ralnero.ijia2.request;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.base.BaseMessage;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.db.Device;
import cc.ralnero.ijia2.db.GatewayItem;
import cc.ralnero.ijia2.db.PortDevice;
import cc.ralnero.ijia2.db.SceneDao;
import cc.ralnero.ijia2.db.SwitchDevice2;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.model.VideoGroup;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one whole frame in messageBytes, one value per byte. The layout is the sync
 * value 0x6b, version 0x01, a type, a flag byte, a four-byte big-endian total length, the session
 * byte, the command code twice, the payload, a checksum and the tail 0x6d, so a frame is 13 bytes
 * plus its payload.
 */
public class Packet extends BaseMessage {
    /**
     * 跨分包累积的设备列表，全部分包到齐后交出
     */
    private static DeviceLists devices = new DeviceLists();


    private static int counter = 0;


    private CredentialRequest callback;


    private JSONObject extra;

    /**
     * Retry count set by the sender. When it equals 3 on a control-device command,
     * getTimeoutMillis stretches the wait to 60000 ms, and matches accepts a reply whose first
     * command byte is 0.
     */
    private int retries;

    /**
     * Copied into byte 8 of every frame built after it is set. It is shared by all instances, so
     * it has to be set before constructing the packets that should carry the new value.
     */
    private static int sessionId = 0x00;

    /**
     * Package-private, so outgoing frames are built only inside this package; the whole frame,
     * checksum and tail included, is written during construction.
     */
    Packet(OpCode command, int[] payload) {
        fillFrame(command, payload);
    }

    /**
     * Example: a two-value payload gives packetLength 15. Indices 0–3 hold the header, 4–7 the
     * length 0x0000000F, 8 the session byte, 9 and 10 the command code, 11 and 12 the payload, 13
     * the checksum and 14 the tail. For an empty non-heartbeat payload with session 0 and command
     * code c, the checksum sums 1, 2, 0, 0, 0, 0, 13, 0, c and c, giving (16 + 2c) % 256.
     */
    private void fillFrame(OpCode command, int[] payload) {
        int pos = 0;
        // 13 counts the 8 header bytes, the session byte, the two command bytes, the checksum and
        // the tail.
        int packetLength = payload.length + 13;
        messageBytes = new int[packetLength];
        // 起始帧
        messageBytes[pos++] = 0x6b;
        // 版本号
        messageBytes[pos++] = 0x01;
        // 心跳指令包类型特殊处理
        if (command == OpCode.OP_HEARTBEAT) {
            // Heartbeats are marked with type 0xff and every other command with 0x02; readFrame
            // and parsePacket accept only these two types.
            messageBytes[pos++] = 0xff;
        } else {
            messageBytes[pos++] = 0x02;
        }
        // 标志位
        messageBytes[pos++] = 0x00;
        // 写入包长度
        writeInt32(messageBytes, packetLength);
        // writeInt32 always writes indices 4 to 7 on its own, so pos has to be moved past the
        // length field by hand.
        pos += 4;
        // 写入设备标识
        messageBytes[pos++] = getSessionId();
        // 设置指令代码
        messageBytes[pos++] = command.getCode();
        // This is the second copy of the same code. getCommand and isValid read the command from
        // this byte, while matches also compares the first copy.
        messageBytes[pos++] = command.getCode();
        // arraycopy fills the payload slots. The loop that follows writes the same values again,
        // and it is that loop which moves pos on to the checksum slot that the next two writes
        // use.
        System.arraycopy(payload, 0, messageBytes, pos, payload.length);

        for (int i = 0; i < payload.length; i++) {
            messageBytes[pos++] = payload[i];
        }
        // 设置校验和
        messageBytes[pos] = checksum(messageBytes);
        pos++;
        // 设置帧尾
        messageBytes[pos++] = 0x6d;
    }

    /**
     * Wraps bytes that parsePacket has already validated; no checks are done here.
     */
    private Packet(int[] bytes) {
        messageBytes = bytes;
    }

    /**
     * Blocks until readFrame returns a fully validated frame or throws.
     */
    private Packet(InputStream input) throws IOException, UnknownOpCodeException {
        messageBytes = readBody(input);
    }

    /**
     * Each byte is widened with its sign, so values 0x80–0xFF become negative ints. writeTo and
     * intsToBytes keep only the low eight bits, so the original bytes come back on output. Null in
     * gives null out.
     */
    private static int[] bytesToInts(byte[] bytes) {
        if (bytes != null) {
            int[] ints = new int[bytes.length];
            for (int i = 0, len = bytes.length; i < len; i++) {
                ints[i] = bytes[i];
            }
            return ints;
        }
        return null;
    }

    /**
     * Keeps only the low eight bits of each int, so 200 and -56 both become the byte 0xC8.
     */
    private static byte[] intsToBytes(int[] ints) {
        if (ints != null) {
            byte[] bytes = new byte[ints.length];
            for (int i = 0, len = ints.length; i < len; i++) {
                bytes[i] = (byte) ints[i];
            }
            return bytes;
        }
        return null;
    }

    public CredentialRequest getCallback() {
        return callback;
    }

    void setCallback(CredentialRequest callback) {
        this.callback = callback;
    }

    // 校验和覆盖版本号至校验和前一字节
    private static int checksum(int[] bytes) {
        // Example: a 13-byte frame sums indices 1 through 10, that is length - 3 values starting
        // at index 1.
        return checksumRange(bytes, 1, bytes.length - 3);
    }

    /**
     * Used by parsePacket, where the frame starts at an offset inside a larger buffer rather than
     * at index 0.
     */
    private static boolean verifyChecksum(int checksum, int[] binary, int offset, int length) {
        int actual = checksumRange(binary, offset, length);
        return checksum == actual;
    }

    /**
     * Additive checksum: the values are summed and reduced modulo 256. For example, the values
     * 200, 100 and 20 sum to 320, and 320 % 256 = 64.
     */
    private static int checksumRange(int[] binary, int offset, int length) {
        int check = 0;
        for (; length-- > 0; ++offset) {
            check += binary[offset];
        }
        check = check % 256;
        return check;
    }

    /**
     * Always writes at indices 4 to 7, the length field, most significant byte first. For example,
     * 300 is written as 0, 0, 1, 44.
     */
    private static void writeInt32(int[] messageBytes, int integer) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putInt(integer);
        byte[] array = bb.array();
        for (int i = 0, len = array.length; i < len; i++) {
            messageBytes[4 + i] = array[i];
        }
    }

    /**
     * Inverse of writeInt32 for a four-element slice. Only the low eight bits of each value are
     * used, and ByteBuffer reads big-endian by default. So 0, 0, 0, 13 gives 13, and 0xFF in the
     * first slot gives a negative length that the callers reject as below 13.
     */
    private static int readInt32(int[] ints) {
        assert ints.length == 4;
        byte[] array = intsToBytes(ints);
        ByteBuffer bb = ByteBuffer.wrap(array);
        return bb.getInt();
    }

    /**
     * Loops until a valid frame is read. A frame rejected with UnknownOpCodeException is dropped,
     * and the next attempt starts by scanning for another 0x6b. End of stream and other I/O errors
     * leave as IOException after readFrame has closed the stream.
     */
    public static Packet readPacket(InputStream inputStream) throws IOException {
        while (true) {
            try {
                return new Packet(inputStream);
            } catch (UnknownOpCodeException e) {
                // 丢弃非法帧，继续读取
            }
        }
    }


    /**
     * Works on a buffer already in memory without blocking. It returns a copy of the frame that
     * starts at position, or null in several cases: too few bytes for the declared length, a wrong
     * header, tail or checksum, or a length below 13. The caller therefore cannot tell an
     * incomplete frame from a corrupt one by the result alone. Values must be 0–255 for the
     * comparisons with 0x6b and 0x6d to succeed.
     */
    public static Packet parsePacket(int[] messageBytes, int position) {
        Packet p = null;
        // At least eight bytes must be available before the four-byte length field at offset 4 can
        // be read.
        int availableBytes = messageBytes.length - position;
        // 判断消息标志位的是否合法
        if (availableBytes >= 8 && messageBytes[position] == 0x6b && messageBytes[position + 1] == 0x01) {
            // 判断消息类型
            int type = messageBytes[position + 2];
            if (type == 0x02 || type == 0xff) {
                int flags = messageBytes[position + 3];
                int bodyLengthBytes[] = new int[4];
                System.arraycopy(messageBytes, position + 4,
                        bodyLengthBytes, 0, 4);
                int bodyLength = readInt32(bodyLengthBytes);
                // The length counts the whole frame, header and tail included, so it must cover
                // the 13 fixed bytes and fit within what is left of the buffer.
                if (bodyLength >= 13 && availableBytes >= bodyLength) {
                    // 验证帧尾和校验和
                    boolean validFrame = true;
                    // position - 1 + bodyLength is the frame's last byte (the tail) and position -
                    // 2 + bodyLength is its checksum. The checksum covers bodyLength - 3 values
                    // starting just after the sync byte.
                    if (messageBytes[position - 1 + bodyLength] != 0x6d) {
                        validFrame = false;
                    } else if (!verifyChecksum(
                            messageBytes[position - 2 + bodyLength], messageBytes,
                            position + 1, bodyLength - 3)) {
                        validFrame = false;
                    }
                    if (validFrame) {
                        int[] packetBytes = new int[bodyLength];
                        System.arraycopy(messageBytes, position + 0, packetBytes,
                                0, packetBytes.length);
                        p = new Packet(packetBytes);
                    }
                }
            }
        }
        return p;
    }

    /**
     * Reads one frame byte by byte. When syncChecked is false it first discards everything up to a
     * 0x6b. It then checks version, type, length, tail and checksum in that order, throwing
     * UnknownOpCodeException at the first mismatch so that readPacket can resync. readBody always
     * passes false.
     */
    private static int[] readFrame(InputStream inputStream, boolean syncChecked)
            throws IOException, UnknownOpCodeException {
        InputStream input = null;
        // Holds the eight header bytes until the length is known and the full buffer can be sized.
        int[] frame = new int[8];
        try {
            input = inputStream;
            // 读取起始帧
            if (syncChecked) {
                frame[0] = 0x6b;
            } else {
                int sync;
                // Bytes before the sync value are skipped silently; a -1 means the stream ended
                // and becomes EOFException.
                do {
                    sync = input.read();
                    if (sync == -1) {
                        throw new EOFException();
                    }
                } while (sync != 0x6b);
                frame[0] = sync;
            }
            // 读取版本号
            int version = input.read();
            // A byte that fails a check is already consumed, so the next attempt scans onward from
            // the byte after it; a sync value inside rejected bytes is not revisited.
            if (version != 0x01) {
                throw new UnknownOpCodeException("协议版本号不匹配");
            }
            frame[1] = version;
            // 读取帧类型
            int type = input.read();
            if (type != 0x02 && type != 0xff) {
                throw new UnknownOpCodeException("本机不接收此种类型协议");
            }
            frame[2] = type;
            // 读取标志
            int flags = input.read();
            frame[3] = flags;
            // 读取长度值
            int[] lengthBytes = new int[4];
            for (int i = 0; i < lengthBytes.length; i++) {
                int value = input.read();
                frame[4 + i] = value;
                lengthBytes[i] = value;
            }
            int bodyLength = readInt32(lengthBytes);
            if (bodyLength < 13) {
                throw new UnknownOpCodeException("协议长度不匹配");
            }
            // The buffer starts at the declared length capped at 1024. Whenever the read index
            // reaches its end, it doubles, capped at the length, so after the loop its size is
            // exactly bodyLength; for 3000 it grows 1024, 2048, 3000. That exact size is what lets
            // the tail and checksum checks below use the last two slots.
            int[] fullWithHeader = new int[Math.min(bodyLength, 1024)];
            System.arraycopy(frame, 0, fullWithHeader, 0, frame.length);
            // Read entire body
            for (int i = 8; i < bodyLength; i++) {
                // Reading starts at index 8 because the header is already copied. A -1 before
                // bodyLength bytes have arrived ends the read with EOFException.
                int value = input.read();
                if (value == -1) {
                    throw new EOFException();
                }
                if (i == fullWithHeader.length) {
                    fullWithHeader = Arrays.copyOf(fullWithHeader,
                            (int) Math.min((long) bodyLength, 2L * fullWithHeader.length));
                }
                fullWithHeader[i] = value;
            }
            // 验证报文结尾的格式是否正确
            if (fullWithHeader[fullWithHeader.length - 1] != 0x6d) {
                throw new UnknownOpCodeException("协议尾不匹配");
            }
            // 验证校验和是否符合
            if (!isChecksumValid(fullWithHeader)) {
                throw new UnknownOpCodeException("校验和错误");
            }

            // 所有的验证都通过方可输出该帧
            return fullWithHeader;
        } catch (IOException e) {
            // Any IOException, including the EOFException thrown above, closes the caller's stream
            // before it is rethrown.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException err) {
                }
            }
            throw e;
        }
    }

    // 校验和位于帧尾前一字节
    private static boolean isChecksumValid(int[] fullWithHeader) {
        // Recomputes the sum over indices 1 to length - 3 and compares it with the stored value.
        int checksum = checksum(fullWithHeader);
        return (checksum == fullWithHeader[(fullWithHeader.length - 2)]);
    }

    private static int[] readBody(InputStream inputStream)
            throws IOException, UnknownOpCodeException {
        return readFrame(inputStream, false);
    }

    private int getVersion() {
        return messageBytes[1];
    }

    private int getKind() {
        return messageBytes[2];
    }

    /**
     * Reads index 8, which fillFrame fills from getSessionId.
     */
    private int getFlag() {
        return messageBytes[8];
    }

    /**
     * The first and second command bytes; fillFrame sets both to the same code.
     */
    private int getCmd1() {
        return messageBytes[9];
    }

    private int getCmd2() {
        return messageBytes[10];
    }

    /**
     * Returns everything between the second command byte and the checksum: the total length minus
     * the 13 fixed bytes, starting at index 11. For a 15-byte frame that is indices 11 and 12.
     */
    private int[] getPayload() {
        int[] payload = new int[messageBytes.length - 13];
        System.arraycopy(messageBytes, 11, payload, 0, payload.length);
        return payload;
    }

    /**
     * Writes each value as one byte (its low eight bits), flushes, and only then records the send
     * time, so the timeout counts from after the flush.
     */
    public void writeTo(OutputStream output) throws IOException {
        for (int i = 0; i < messageBytes.length; i++) {
            output.write(messageBytes[i]);
        }
        output.flush();
        updateTimeStamp();
    }

    @Override
    public boolean isValid() {
        // Valid means the command is not OP_LOGIN and index 8, the session byte, is 0.
        return getCmd2() != OpCode.OP_LOGIN.getCode() && messageBytes[8] == 0;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    @Override
    public boolean requiresResponse() {
        // Measures the nanoseconds since the stamp set by writeTo. The timeout is widened to long
        // before multiplying, because 60000 ms × 1,000,000 = 6 × 10^10 would overflow an int.
        // Returns true once the timeout has passed.
        long dt = System.nanoTime() - getTimeStamp();
        if (dt > (long)getTimeoutMillis() * 1000000) {
            LogUtil.log("---------------Timeout(ms)", "t:" + (dt / 1000000) + "@" + (System.nanoTime() / 1000000) + "---------------");
            return true;
        }
        return false;
    }

    @Override
    public int getTimeoutMillis() {
        // Only a control-device command on its third retry waits 60000 ms; every other packet uses
        // the base class timeout.
        if (getCmd2() == OpCode.OP_CONTROL_DEVICE.getCode() && getRetries() == 3) {
            return 60000;
        }
        return super.getTimeoutMillis();
    }

    public int getRetries() {
        return retries;
    }


    @Override
    public String toString() {
        return super.toString();
    }

    public String getText() {
        return getPayloadText();
    }

    public String getPayloadText() {
        // Decodes the payload as UTF-8, which recovers the text of payloads built by
        // stringToIntArray or toIntArray.
        return decodeUtf8(getPayload());
    }

    @Override
    public boolean matches(BaseMessage m) {
        // Any other BaseMessage subtype never matches.
        if (m instanceof Packet) {
            return matches((Packet) m);
        }
        return false;
    }

    /**
     * Looks up the second command byte; a code with no OpCode raises UnknownOpCodeException.
     */
    public OpCode getCommand() throws UnknownOpCodeException {
        return OpCode.fromCode(getCmd2());
    }

    /**
     * Compares version, type, byte 8 and the second command byte, then the first command byte.
     * When this packet is a control-device command on retry 3, the other packet's first command
     * byte must be 0 instead. getCommand runs only after the earlier tests pass; if the code is
     * unknown it throws, and the result falls back to comparing the first command bytes.
     */
    private boolean matches(Packet packet) {
        boolean result = false;
        try {
            result = getVersion() == packet.getVersion()
                    && getKind() == packet.getKind()
                    && getFlag() == packet.getFlag()
                    && getCmd2() == packet.getCmd2()
                    && (getCommand() == OpCode.OP_CONTROL_DEVICE && getRetries() == 3
                    ? (packet.getCmd1() == 0)
                    : (getCmd1() == packet.getCmd1())
            );
        } catch (UnknownOpCodeException e) {
            result = getCmd1() == packet.getCmd1();
            e.printStackTrace();
        }
        return result;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    /**
     * Every Java platform must support UTF-8, so the empty catch is not reached in practice. The
     * result holds the signed byte values produced by bytesToInts.
     */
    private static int[] utf8ToInts(String s) {
        int[] ints = null;
        try {
            ints = bytesToInts(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return ints;
    }

    /**
     * Inverse of utf8ToInts: keeps the low eight bits of each value and decodes them as UTF-8.
     * Null in gives null out.
     */
    private static String decodeUtf8(int[] ints) {
        String s = null;
        if (ints != null) {
            byte[] bytes = new byte[ints.length];
            for (int i = 0, len = bytes.length; i < len; i++) {
                bytes[i] = (byte) ints[i];
            }
            try {
                s = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * A null text becomes a one-element array holding 0, so the payload is never empty in that
     * case.
     */
    private static int[] textToInts(String text) {
        return text != null ? utf8ToInts(text) : new int[1];
    }

    /**
     * String.toString returns the same string, so this is textToInts on the argument. A null
     * argument throws NullPointerException at the toString call instead of reaching the null
     * branch of textToInts.
     */
    static int[] stringToIntArray(String object) {
        String jsonString = object.toString();
        return textToInts(jsonString);
    }

    /**
     * Serialises the JSON object and encodes it as UTF-8 for use as a frame payload.
     */
    static int[] toIntArray(JSONObject object) {
        return textToInts(object.toString());
    }

    private static int getSessionId() {
        return sessionId;
    }

    /**
     * Affects only packets constructed after the call; frames already built keep their old byte 8.
     */
    public static void setSessionId(int sessionId) {
        Packet.sessionId = sessionId;
    }

    /**
     * Feeds one part of a device list into the shared devices accumulator. Only the part whose
     * packet_id equals packet_count returns the whole list, and the accumulator is reset at that
     * point; earlier parts return null. Example: with packet_count 3, parts 1 and 2 return null
     * and part 3 returns every device from all three.
     */
    public static DeviceLists parseDeviceList(String object) {
        DeviceLists result = null;
        int packet_count = 0;
        int packet_id = -1;
        // A JSONException from any reader except addSwitchPanel stops the rest of this part, but
        // devices already added stay in the accumulator. If the exception comes before packet_id
        // is read, the defaults 0 and -1 never match, so null is returned and nothing is reset.
        try {
            JSONObject jO = new JSONObject(object);
            JSONObject jD = jO.getJSONObject("device_list");
            packet_count = jO.getInt("packet_count");
            packet_id = jO.getInt("packet_id");
            Iterator<String> it = jD.keys();
            while (it.hasNext()) {
                String deviceName = it.next();
                JSONArray array = jD.getJSONArray(deviceName);
                int device_number = array.length();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject theDevice = array.getJSONObject(i);
                    int deviceType = theDevice.getInt("device_type");
                    // Dispatch on device_type. Types 5 and 12–19 are simple devices, 20–27 and
                    // 33–40 are numbered devices, and 3, 4, 31 and 32 are switch panels. Types 6,
                    // 7, 8, 28, 29, 30, 41 and 180 each have their own reader, and any other type
                    // is skipped.
                    if (deviceType == 5
                            || (deviceType >= 12 && deviceType <= 19)) {
                        addSimpleDevice(theDevice, devices);
                    } else if (deviceType >= 20 && deviceType <= 27) {
                        addRelayDevice(theDevice, devices);
                    } else if (deviceType >= 33 && deviceType <= 40) {
                        addNumberedDevice(theDevice, devices);
                    } else if (deviceType == 3 || deviceType == 4) {
                        addSwitchPanel(theDevice, devices, deviceType, deviceType);
                    } else if (deviceType == 6) {
                        addSensorDevice(theDevice, devices);
                    } else if (deviceType == 8) {
                        addRemoteDevice(theDevice, devices);
                    } else if (deviceType == 7) {
                        addGatewayEntry(theDevice, devices);
                    } else if (deviceType == 28) {
                        addSerialDevice(theDevice, devices);
                    } else if (deviceType == 29 || deviceType == 30) {
                        addGatewayDevice(theDevice, devices);
                    } else if (deviceType == 180) {
                        addSceneController(theDevice, devices);
                    } else if (deviceType == 31 || deviceType == 32) {
                        // Type 31 keeps base type 31 and type 32 is stored with base type 3; the
                        // actual type is passed separately as the last argument.
                        addSwitchPanel(theDevice, devices, deviceType == 31 ? 31 : 3, deviceType);
                    } else if (deviceType == 41) {
                        addPanelDevice(theDevice, devices);
                    }
                }
            }
            // 最后判断是否一次性读取了所有的表态数据
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This comparison runs even after a JSON error, as long as both ids were read.
        if (packet_count == packet_id) {
            /**
             * 判断上一个回复是否是发送的最后一个
             *
             * */
            result = devices;
            devices = new DeviceLists();
        }
        return result;
    }

    /**
     * Remote types 6 and 7 also carry index, floor and room, and register their room through
     * addMember. All other types are built from the parent data and user_rights alone. Every
     * remote goes into sceneList.
     */
    private static void addRemoteDevice(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        int remoteType = theDevice.getInt("remote_type");
        String parentId = theDevice.getString("parent_device_id");
        String name = theDevice.getString("name");
        int parentType = theDevice.getInt("parent_device_type");
        int parentState = theDevice.getInt("user_rights");
        Controller remote;
        if (remoteType == 0x06 || remoteType == 0x07) {
            int index = theDevice.getInt("index");
            int floor = theDevice.getInt("floor_id");
            int room = theDevice.getInt("room_id");
            remote = new Controller(deviceId, remoteType, room, floor, parentId, name, index, 8, parentType);
            devices.addMember(floor, room);
        } else {
            remote = new Controller(deviceId, remoteType, parentId, name, parentType, parentState);
        }
        devices.sceneList.add(remote);
    }

    /**
     * Each entry in scenes and remotes contributes only its device_id, read as an int for scenes
     * and as a string for remotes, and the group lands in deviceList. device_type is read and
     * discarded, so a missing key still raises JSONException.
     */
    private static void addSceneController(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        String deviceName = theDevice.getString("name");
        theDevice.getInt("device_type");
        JSONArray scenes = theDevice.getJSONArray("scenes");
        JSONArray remotes = theDevice.getJSONArray("remotes");
        List<AutoSceneItem> sceneList = new ArrayList<AutoSceneItem>();
        List<Controller> remoteList = new ArrayList<Controller>();
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject theScene = scenes.getJSONObject(i);
            int sceneNumb = theScene.getInt("device_id");
            AutoSceneItem item = new AutoSceneItem();
            item.setDeviceNumber(sceneNumb);
            sceneList.add(item);
        }
        for (int i = 0; i < remotes.length(); i++) {
            JSONObject theRemote = remotes.getJSONObject(i);
            String remoteId = theRemote.getString("device_id");
            Controller controller = new Controller();
            controller.setDeviceId(remoteId);
            remoteList.add(controller);
        }
        VideoGroup sc = new VideoGroup(deviceName, deviceId, sceneList, remoteList);
        devices.deviceList.add(sc);
    }

    /**
     * Only the id, floor and room are read; the name is the fixed label 网关, and the entry is
     * queued in pendingList.
     */
    private static void addGatewayEntry(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        int floor = theDevice.getInt("floor_id");
        int room = theDevice.getInt("room_id");
        devices.pendingList.add(new GatewayItem(deviceId,
                "网关", floor, room));
    }

    /**
     * Types 29 and 30 also read parent_id. parent_type is read and discarded, so its absence still
     * raises JSONException. Both these and serial converters end up in timerList.
     */
    private static void addGatewayDevice(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        String deviceName = theDevice.getString("name");
        int floor = theDevice.getInt("floor_id");
        int room = theDevice.getInt("room_id");
        String parentId = theDevice.getString("parent_id");
        theDevice.getInt("parent_type");
        int baud = theDevice.getInt("baud_rate");
        int deviceType = theDevice.getInt("device_type");
        int binary = theDevice.getInt("port_device_type");
        int devicePort = theDevice.getInt("device_brand");
        int deviceClock = theDevice.getInt("checksum");
        Converter2 converter = new Converter2(deviceId, deviceName, deviceType, room, floor, binary, devicePort, baud, deviceClock, parentId);

        devices.timerList.add(converter);
    }

    /**
     * Reads the type 28 converter fields. encodeSubDevice writes this type back without the port
     * type, brand, baud rate or checksum fields.
     */
    private static void addSerialDevice(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        String deviceName = theDevice.getString("name");
        int floor = theDevice.getInt("floor_id");
        int room = theDevice.getInt("room_id");
        int deviceType = theDevice.getInt("device_type");
        int binary = theDevice.getInt("port_device_type");
        int devicePort = theDevice.getInt("device_brand");
        int deviceClock = theDevice.getInt("baud_rate");
        int deviceSumCheck = theDevice.getInt("checksum");
        Converter2 converter = new Converter2(deviceId, deviceName, deviceType, room,
                floor, binary, devicePort, deviceClock, deviceSumCheck);

        devices.timerList.add(converter);
    }

    /**
     * Catches its own JSONException, so a bad panel stops only itself. The panel is already in
     * ruleList before its ports are read, so a failure part way leaves it with only the ports read
     * so far. Rooms are registered only for floors 0–4 and rooms 0–15.
     */
    private static void addSwitchPanel(JSONObject theDevice, DeviceLists devices, int baseType, int deviceType) {
        try {
            String name = theDevice.getString("name");
            String parentId = theDevice.getString("parent_device_id");
            int switchId = theDevice.getInt("switch_id");
            String deviceId = theDevice.getString("device_id");
            int floor = theDevice.getInt("floor_id");
            int room = theDevice.getInt("room_id");
            theDevice.getInt("scene_num");
            int portNum = theDevice.getInt("port_num");
            SwitchDevice2 panel = new SwitchDevice2(switchId, name, floor, room, baseType, deviceId, portNum, parentId, deviceType);
            devices.ruleList.add(panel);
            if (floor >= 0 && floor <= 4 && room >= 0 && room <= 15) {
                devices.addMember(floor, room);
            }
            // 端口房间为-1表示该端口未启用
            for (int port = 1; port <= portNum; port++) {
                // Ports are read from the keys p1 through p<port_num>. For example, with port_num
                // 2, p1_room_id 3 and p2_room_id -1, only port 1 becomes a PortDevice, and room 3
                // is registered if the floor is in range.
                int portRoom = theDevice.getInt(String.format("p%d_room_id", port));
                if (portRoom != -1) {
                    int portDeviceId = theDevice.getInt(String.format("p%d_room_device_id", port));
                    String portName = theDevice.getString(String.format("p%d_name", port));
                    PortDevice panelPort = new PortDevice(port, deviceId, portName, portRoom, portDeviceId);
                    devices.itemList.add(panelPort);
                    if (floor >= 0 && floor <= 4 && portRoom >= 0 && portRoom <= 15) {
                        devices.addMember(floor, portRoom);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the keys that encodeAirbox writes and stores the result in roomList.
     */
    private static void addSensorDevice(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        String deviceName = theDevice.getString("name");
        String city = theDevice.getString("city");
        int floor = theDevice.getInt("floor_id");
        int room = theDevice.getInt("room_id");
        int refreshRate = theDevice.getInt("detection_interval");
        int deviceType = theDevice.getInt("device_type");
        AirboxDevice airbox = new AirboxDevice(deviceId, deviceName, city, floor, room, refreshRate, deviceType);
        devices.roomList.add(airbox);
    }

    /**
     * Same fields and target as addRelayDevice: numb and gateway_id are passed to the
     * seven-argument Device constructor. addMember is called without the range checks used for
     * switch panels.
     */
    private static void addNumberedDevice(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        String deviceName = theDevice.getString("name");
        int floor = theDevice.getInt("floor_id");
        int room = theDevice.getInt("room_id");
        String createTime = theDevice.getString("gateway_id");
        int deviceType = theDevice.getInt("device_type");
        int seq = theDevice.getInt("numb");
        Device device = new Device(deviceId, deviceName, floor, room, deviceType, createTime, seq);
        devices.areaList.add(device);
        devices.addMember(floor, room);
    }

    private static void addRelayDevice(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        String deviceName = theDevice.getString("name");
        int floor = theDevice.getInt("floor_id");
        int room = theDevice.getInt("room_id");
        String createTime = theDevice.getString("gateway_id");
        int deviceType = theDevice.getInt("device_type");
        int seq = theDevice.getInt("numb");
        Device device = new Device(deviceId, deviceName, floor, room, deviceType, createTime, seq);
        devices.areaList.add(device);
        devices.addMember(floor, room);
    }

    /**
     * These devices carry no gateway_id or numb fields, and their floor and room are not
     * registered.
     */
    private static void addSimpleDevice(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        String deviceName = theDevice.getString("name");
        int floor = theDevice.getInt("floor_id");
        int room = theDevice.getInt("room_id");
        int deviceType = theDevice.getInt("device_type");
        Device device = new Device(deviceId, deviceName, floor, room, deviceType);
        devices.areaList.add(device);
    }

    /**
     * Type 41 devices go to groupList as Converter. encodeDeviceInfo writes this type back with
     * only the id, name, type, floor and room.
     */
    private static void addPanelDevice(JSONObject theDevice, DeviceLists devices) throws JSONException {
        String deviceId = theDevice.getString("device_id");
        String deviceName = theDevice.getString("name");
        int floor = theDevice.getInt("floor_id");
        int room = theDevice.getInt("room_id");
        int deviceType = theDevice.getInt("device_type");
        int binary = theDevice.getInt("port_device_type");
        int devicePort = theDevice.getInt("device_brand");
        int deviceClock = theDevice.getInt("baud_rate");
        int deviceSumCheck = theDevice.getInt("checksum");
        Converter converter = new Converter(deviceId, deviceName, deviceType, room, floor, binary, devicePort, deviceClock, deviceSumCheck);
        devices.groupList.add(converter);
    }

    /**
     * 解析设备在线状态
     * @param jsonString
     * @return
     */
    public static ArrayList parseDeviceState(String jsonString) {
        // Returns null when errcode is not 0 or the text is not a JSON object. If an entry fails
        // part way, the entries parsed before it are returned.
        ArrayList deviceList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            int errcode = jsonObject.getInt("errcode");
            if (errcode == 0) {
                deviceList = new ArrayList();
                JSONArray jsonArray = jsonObject.getJSONArray("state");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInList = jsonArray.getJSONObject(i);
                    String device_id = jsonObjectInList.getString("device_id");
                    boolean is_online = jsonObjectInList.getBoolean("is_online");
                    int device_type = jsonObjectInList.getInt("device_type");
                    Converter2 converter2 = new Converter2();
                    converter2.setDeviceId(device_id);
                    converter2.setDeviceState(is_online);
                    converter2.setDeviceType(device_type);
                    deviceList.add(converter2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceList;
    }

    /**
     * When scene_type is anything but 6, scene_list is read as one flat array and errcode is not
     * consulted. When it is 6 and errcode is 0, scene_list is an object whose arrays under keys 4
     * and 5 are joined in that order. scene_type 6 with any other errcode returns null.
     */
    public static ArrayList parseScenes(String jsonString) {
        ArrayList sceneList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // 接受的数据类型
            int errcode = jsonObject.getInt("errcode");
            int scene_type = jsonObject.getInt("scene_type");
            if (scene_type != 6) {
                sceneList = new ArrayList();
                JSONArray jsonArray = jsonObject.getJSONArray("scene_list");
                int item_type = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInList = jsonArray
                            .getJSONObject(i);
                    String scene_id = jsonObjectInList
                            .getString("scene_id");
                    String scene_name = jsonObjectInList
                            .getString("scene_name");
                    // After the loop this holds only the last entry's scene_type, and that value
                    // decides the store step below.
                    item_type = jsonObjectInList.getInt("scene_type");
                    String scene_icon = jsonObjectInList
                            .getString("scene_icon");
                    int user_rights = jsonObjectInList
                            .getInt("user_rights");
                    int scene_icon_id = R.drawable.enviro_default;
                    try {
                        // 按图标名查找资源ID，找不到时保留默认图标
                        scene_icon_id = cc.ralnero.drawable.DrawableRes.class
                                .getDeclaredField(scene_icon).getInt(null);
                    } catch (Exception e) {
                    }

                    // A non-numeric scene_id throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    AutoSceneItem item = new AutoSceneItem(Integer
                            .parseInt(scene_id), scene_name, scene_icon_id);
                    item.setMode(user_rights);
                    sceneList.add(item);
                }
                // When the last entry's type is 177, the stored scenes are replaced with this list
                // through SceneDao.
                if (item_type == 177) {
                    System.out
                            .println("===============" + sceneList.size());
                    SceneDao.getInstance().replaceAll(sceneList);
                }
            } else if (errcode == 0) {
                sceneList = new ArrayList();
                JSONObject sceneSet = jsonObject.getJSONObject("scene_list");
                JSONArray jsonArray = sceneSet.getJSONArray(String.valueOf(4));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInList = jsonArray.getJSONObject(i);
                    String scene_id = jsonObjectInList.getString("scene_id");
                    String scene_name = jsonObjectInList.getString("scene_name");
                    jsonObjectInList.getInt("scene_type");
                    int user_rights = jsonObjectInList.getInt("user_rights");
                    String scene_icon = jsonObjectInList.getString("scene_icon");
                    int scene_icon_id = R.drawable.enviro_default;
                    try {
                        // 按图标名查找资源ID，找不到时保留默认图标
                        scene_icon_id = cc.ralnero.drawable.DrawableRes.class
                                .getDeclaredField(scene_icon).getInt(null);
                    } catch (Exception e) {
                    }

                    AutoSceneItem item = new AutoSceneItem(Integer.parseInt(scene_id), scene_name, scene_icon_id);
                    item.setMode(user_rights);
                    sceneList.add(item);
                }
                // A missing key 5 throws after the key 4 entries are already in the list, so that
                // partial list is returned.
                jsonArray = sceneSet.getJSONArray(String.valueOf(5));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInList = jsonArray.getJSONObject(i);
                    String scene_id = jsonObjectInList.getString("scene_id");
                    String scene_name = jsonObjectInList.getString("scene_name");
                    jsonObjectInList.getInt("scene_type");
                    String scene_icon = jsonObjectInList.getString("scene_icon");
                    int user_rights = jsonObjectInList.getInt("user_rights");
                    int scene_icon_id = R.drawable.enviro_default;
                    try {
                        // 按图标名查找资源ID，找不到时保留默认图标
                        scene_icon_id = cc.ralnero.drawable.DrawableRes.class
                                .getDeclaredField(scene_icon).getInt(null);
                    } catch (Exception e) {
                    }
                    AutoSceneItem item = new AutoSceneItem(Integer.parseInt(scene_id), scene_name, scene_icon_id);
                    item.setMode(user_rights);
                    sceneList.add(item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sceneList;
    }


    /**
     * Each key of the state object is a numeric id and each value a state code, and each pair
     * becomes one AutoSceneItem. An errcode other than 0 gives null.
     */
    public static ArrayList parseStateMap(String jsonString) {
        ArrayList stateList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // 接受的数据类型
            int errcode = jsonObject.getInt("errcode");
            if (errcode == 0) {
                stateList = new ArrayList();
                JSONObject state = jsonObject.getJSONObject("state");
                Iterator<String> keyIte = state.keys();
                while (keyIte.hasNext()) {
                    String key = keyIte.next();
                    int state_code = state.getInt(key);
                    AutoSceneItem item = new AutoSceneItem(Integer
                            .parseInt(key), state_code);
                    stateList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stateList;
    }

    /**
     * Unlike the other parsers, this returns an empty list when errcode is not 0. It returns null
     * only when a JSONException occurs, including one thrown by TimerSetting.fromJson.
     */
    public static ArrayList parseTimers(String jsonString) {
        ArrayList<TimerSetting> workList = null;
        try {
            workList = new ArrayList<TimerSetting>();
            JSONObject object = new JSONObject(jsonString);
            //if success
            if(object.getInt("errcode") == 0)
            {
                JSONArray workingArray = object.getJSONArray("timer_config");
                for (int i = 0; i < workingArray.length(); i++) {
                    TimerSetting workingSetting = TimerSetting.fromJson(workingArray.getJSONObject(i));
                    workList.add(workingSetting);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            workList = null;
        }
        return workList;
    }


    /**
     * Builds the panel JSON that addSwitchPanel reads. The device kind maps to type 3, 4 or 31, or
     * 0 for any other kind, and scene_num and port_num are both the port count. Port keys use each
     * port's id while the reader walks p1 through p<port_num>, so the entries are found when the
     * ids run from 1 to the list size.
     */
    public static String encodeLightSwitch(cc.ralnero.ijia2.model.Device device, List<PortItem> ports) {
        try {
            JSONObject lightObject = new JSONObject();
            int deviceType;
            DeviceType kind = device.getDeviceKind();
            if (kind == DeviceType.LIGHT) {
                deviceType = 3;
            } else if (kind == DeviceType.CURTAIN) {
                deviceType = 4;
            } else if (kind == DeviceType.DIMMABLE) {
                deviceType = 31;
            } else {
                deviceType = 0;
            }
            AreaItem area = device.getArea();
            lightObject.put("device_type", deviceType);
            lightObject.put("name", device.getName());
            lightObject.put("parent_device_id", device.getExtra());
            lightObject.put("switch_id", device.getDeviceId());
            lightObject.put("device_id", device.getCode());
            lightObject.put("floor_id", area.getFloorId());
            lightObject.put("room_id", area.getAreaId());
            int portCount = ports.size();
            lightObject.put("scene_num", portCount);
            lightObject.put("port_num", portCount);
            for (PortItem port : ports) {
                final int number = port.getPortId();
                String roomIdName = String.format("p%d_room_id", number),
                        deviceIdName = String.format("p%d_room_device_id", number),
                        nameName = String.format("p%d_name", number);
                // Disabled ports are written with room -1, which addSwitchPanel treats as an
                // unused port and skips.
                if (port.isDisabled()) {
                    lightObject.put(roomIdName, -1);
                    lightObject.put(deviceIdName, port.getDeviceId());
                    lightObject.put(nameName, port.getName());
                } else {
                    lightObject.put(roomIdName, port.getResolvedRoomId());
                    lightObject.put(deviceIdName, port.getDeviceId());
                    lightObject.put(nameName, port.getName());
                }
            }
            return lightObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成开关面板设备的json字符串
     * @param device 设备
     * @param ports 面板端口
     * @return json字符串
     */
    public static String encodeLightSwitchUpdate(cc.ralnero.ijia2.model.Device device, List<PortItem> ports) {
        // Produces the same JSON as encodeLightSwitch for the same arguments.
        try {
            JSONObject lightObject = new JSONObject();
            int deviceType;
            DeviceType kind = device.getDeviceKind();
            if (kind == DeviceType.LIGHT) {
                deviceType = 3;
            } else if (kind == DeviceType.CURTAIN) {
                deviceType = 4;
            } else if (kind == DeviceType.DIMMABLE) {
                deviceType = 31;
            } else {
                deviceType = 0;
            }
            AreaItem area = device.getArea();
            lightObject.put("device_type", deviceType);
            lightObject.put("name", device.getName());
            lightObject.put("parent_device_id", device.getExtra());
            lightObject.put("switch_id", device.getDeviceId());
            lightObject.put("device_id", device.getCode());
            lightObject.put("floor_id", area.getFloorId());
            lightObject.put("room_id", area.getAreaId());
            int portCount = ports.size();
            lightObject.put("scene_num", portCount);
            lightObject.put("port_num", portCount);
            for (PortItem port : ports) {
                final int number = port.getPortId();
                String roomIdName = String.format("p%d_room_id", number),
                        deviceIdName = String.format("p%d_room_device_id", number),
                        nameName = String.format("p%d_name", number);
                if (port.isDisabled()) {
                    lightObject.put(roomIdName, -1);
                    lightObject.put(deviceIdName, port.getDeviceId());
                    lightObject.put(nameName, port.getName());
                } else {
                    lightObject.put(roomIdName, port.getResolvedRoomId());
                    lightObject.put(deviceIdName, port.getDeviceId());
                    lightObject.put(nameName, port.getName());
                }
            }
            return lightObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only type 41 is encoded; any other type returns null. link_token is always the literal 000.
     */
    public static String encodeDeviceInfo(Converter converter) {
        int deviceType = converter.getType();
        String body = null;
        if (deviceType == 41) {
            JSONObject sc = new JSONObject();
            try {
                sc.put("link_token", "000");
                sc.put("device_id", converter.getId());
                sc.put("name", converter.getName());
                sc.put("device_type", converter.getType());
                sc.put("floor_id", converter.getFloodId());
                sc.put("room_id", converter.getRoomId());
                body = sc.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * Gateways (type 7) return null; every other type gets its type, id, name, floor and room.
     */
    public static String encodeGatewayDevice(SocketItem converter) {
        int deviceType = converter.getType();
        JSONObject sc = new JSONObject();
        String body = null;
        if (deviceType != 7) {
            try {
                sc.put("device_type", converter.getType());
                sc.put("device_id", converter.getSocketId());
                sc.put("name", converter.getName());
                sc.put("floor_id", converter.getFloorId());
                sc.put("room_id", converter.getRoomId());
                body = sc.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * 带link_token和gateway_id的设备json
     * @param converter
     * @return
     */
    public static String encodeGatewayDeviceWithToken(SocketItem converter) {
        // Same as encodeGatewayDevice, plus link_token 000 and gateway_id taken from the item's
        // label.
        int deviceType = converter.getType();
        JSONObject sc = new JSONObject();
        String body = null;
        if (deviceType != 7) {
            try {
                sc.put("link_token", "000");
                sc.put("device_type", converter.getType());
                sc.put("device_id", converter.getSocketId());
                sc.put("gateway_id", converter.getLabel());
                sc.put("name", converter.getName());
                sc.put("floor_id", converter.getFloorId());
                sc.put("room_id", converter.getRoomId());
                body = sc.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * Type 28 gets the basic fields. Types 29 and 30 also get parent_type 7 and parent_id, the
     * keys addGatewayDevice reads back. Other types return null.
     */
    public static String encodeSubDevice(Converter2 converter) {
        int deviceType = converter.getType();
        String body = null;
        if (deviceType == 28) {
            JSONObject sc = new JSONObject();
            try {
                sc.put("link_token", "000");
                sc.put("device_id", converter.getId());
                sc.put("name", converter.getName());
                sc.put("device_type", converter.getType());
                sc.put("floor_id", converter.getFloodId());
                sc.put("room_id", converter.getRoomId());
                body = sc.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (deviceType == 29 || deviceType == 30) {
            JSONObject sc = new JSONObject();
            try {
                sc.put("link_token", "000");
                sc.put("device_id", converter.getId());
                sc.put("name", converter.getName());
                sc.put("device_type", converter.getType());
                sc.put("floor_id", converter.getFloodId());
                sc.put("room_id", converter.getRoomId());
                sc.put("parent_type", 7);
                sc.put("parent_id", converter.getExtraText());
                body = sc.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * Writes the keys addSensorDevice reads, with device_type fixed at 6.
     */
    public static String encodeAirbox(AirboxDevice device) {
        String result = null;
        JSONObject sc = new JSONObject();
        try {
            sc.put("device_type", 6);
            sc.put("device_id", device.getDeviceId());
            sc.put("name", device.getName());
            sc.put("city", device.getCity());
            sc.put("floor_id", device.getFloorId());
            sc.put("room_id", device.getRoomId());
            sc.put("detection_interval", device.getDetectionInterval());
            result = sc.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The array named scenes collects controller ids and is written under remotes, while
     * remoteArray collects scene ids and is written under scenes, which is how addSceneController
     * reads them. Ids "0" and "-1" are left out of both arrays.
     */
    public static String encodeScene(VideoGroup sc) {
        String result = null;
        JSONObject group = new JSONObject();
        try {
            group.put("name", sc.getName());
            group.put("device_type", sc.getDeviceType());
            group.put("device_id", sc.getDeviceId());
            JSONArray scenes = new JSONArray();
            List<Controller> remotes = sc.getControlList();
            for (Controller remote : remotes) {
                String id = remote.getId();
                if (!id.equals("0") && !id.equals("-1") &&
                        !id.equals(0) && !id.equals(-1)) {
                    JSONObject object = new JSONObject();
                    object.put("device_id", id);
                    scenes.put(object);
                }
            }
            JSONArray remoteArray = new JSONArray();
            List<AutoSceneItem> sceneItems = sc.getSceneList();
            for (AutoSceneItem scene : sceneItems) {
                String id = scene.getId();
                if (!id.equals("0") && !id.equals("-1") &&
                        !id.equals(0) && !id.equals(-1)) {
                    JSONObject object = new JSONObject();
                    object.put("device_id", id);
                    remoteArray.put(object);
                }
            }
            group.put("scenes", remoteArray);
            group.put("remotes", scenes);
            result = group.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The result has none of the index, floor or room keys that addRemoteDevice reads for remote
     * types 6 and 7.
     */
    public static String encodeRemoteDevice(Controller device) {
        String result = null;
        JSONObject sc = new JSONObject();
        try {
            sc.put("device_type", 8);
            sc.put("device_id", device.getDeviceIdText());
            sc.put("remote_type", device.getRemoteType());
            sc.put("parent_device_id", device.getParentId());
            sc.put("name", device.getName());
            result = sc.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds the parent's device type, looked up by the parent id through ConverterDao, plus index,
     * floor and room. These are the extra keys addRemoteDevice reads for remote types 6 and 7.
     */
    public static String encodeRemoteDeviceWithToken(Controller controller) {
        String result = null;
        JSONObject sc = new JSONObject();
        try {
            sc.put("device_type", 8);
            sc.put("link_token", "000");
            sc.put("device_id", controller.getDeviceIdText());
            sc.put("remote_type", controller.getRemoteType());
            sc.put("parent_device_id", controller.getParentId());
            sc.put("parent_device_type", ConverterDao.getInstance()
                    .findByDeviceId(controller.getParentId()).getType());
            sc.put("index", controller.getOrderNum());
            sc.put("name", controller.getName());
            sc.put("floor_id", controller.getArea().getFloorId());
            sc.put("room_id", controller.getArea().getAreaId());
            result = sc.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as encodeRemoteDeviceWithToken, except that the parent's type is looked up through
     * AirConverterDao.
     */
    public static String encodeAirRemoteDevice(Controller controller) {
        String result = null;
        JSONObject sc = new JSONObject();
        try {
            sc.put("device_type", 8);
            sc.put("link_token", "000");
            sc.put("device_id", controller.getDeviceIdText());
            sc.put("remote_type", controller.getRemoteType());
            sc.put("parent_device_id", controller.getParentId());
            sc.put("parent_device_type", AirConverterDao.getInstance()
                    .findByDeviceId(controller.getParentId()).getType());
            sc.put("index", controller.getOrderNum());
            sc.put("name", controller.getName());
            sc.put("floor_id", controller.getArea().getFloorId());
            sc.put("room_id", controller.getArea().getAreaId());
            result = sc.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 生成HashMap
     */
    public static HashMap jsonToMap(JSONObject jsonObject) {
        // Every value is read with getString. Any exception, including one from getString, returns
        // null rather than a partial map.
        try {
            Iterator<String> keys = jsonObject.keys();
            HashMap<String, String> myHashMap = new HashMap<String, String>();
            while (keys.hasNext()) {
                String key = keys.next();
                myHashMap.put(key, jsonObject.getString(key));
            }
            return myHashMap;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
