/*
 * Base of raw protocol messages. It stores the byte values, a timestamp and a mark that starts at
 * -1, and leaves matching, validity and whether a response is required to subclasses.
 */
package cc.ralnero.ijia2.protocol.base;

import java.util.Arrays;

public abstract class BaseMessage {
	protected int[] messageBytes;
    protected long timeStamp;

    private long mark = -1L;

    public void setMark(long mark) {
        this.mark = mark;
    }

    public abstract boolean matches(BaseMessage other);

    public int[] getMessageBytes() {
        return messageBytes;
    }

    /**
     * Null bytes count as length 0.
     */
    public int getLength() {
        return messageBytes != null ? messageBytes.length : 0;
    }

    public abstract boolean isValid();

    public long getTimeStamp() {
        return timeStamp;
    }

    public long updateTimeStamp() {
        // nanoTime is monotonic and only meaningful as a difference between two readings, not as a
        // clock time.
        timeStamp = System.nanoTime();
        return timeStamp;
    }

    public abstract boolean requiresResponse();

    public long getMark() {
        return mark;
    }

    /**
     * Subclasses may override this default of 5000 ms.
     */
    public int getTimeoutMillis() {
        return 5000;
    }

    @Override
    public String toString() {
        return "PtlBaseMsg [messageBytes=" + Arrays.toString(messageBytes) + ", timeStamp=" + timeStamp + ", mark="
                + mark + "]";
    }
}
