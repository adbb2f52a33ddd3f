/*
 * Builds the area update packet, whose payload is always an empty int array.
 */
package cc.ralnero.ijia2.request;

/**
 * 区域更新请求
 * OP_AREA_UPDATE opCode
 */
public class AreaUpdateCommand {

    /**
     * 区域更新请求，不带数据
     */
    public static Packet createAreaUpdate() {
        int[] data = new int[0];
        return new Packet(OpCode.OP_AREA_UPDATE, data);
    }
}
