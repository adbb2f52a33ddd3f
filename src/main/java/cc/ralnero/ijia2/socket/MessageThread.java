/*
 * Runs one client connection over NIO on its own thread. run() connects a SocketChannel in
 * blocking mode to the host and port from Preferences, switches it to non-blocking, registers it
 * for reads and enqueues a login built from the session. Other threads call enqueue, which adds to
 * pendingMessages under that list's lock and turns on write interest. The select loop then sends
 * the queue in writePending and hands each sent packet to RemoteMessageDispatcher. Incoming bytes
 * collect in receiveBuffer and are split into packets by onBytesReceived. The thread ends on a
 * connect failure, requestQuit, end of stream or an I/O error, and each reports its own
 * ConnectionStatus.
 */
package cc.ralnero.ijia2.socket;

import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.protocol.base.BaseMessage;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.request.CredentialRequest;
import cc.ralnero.ijia2.request.LoginRequest;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;

public class MessageThread extends Thread
{
    private static final String tag = MessageThread.class.getSimpleName();
    private Selector selector;
    private SocketChannel socketChannel;
    private SelectionKey selectionKey;
    private Timer timer;
    /**
     * Reused for every read and cleared first, so one read takes at most 1024 bytes.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(1024);
    // our pending messages
    private List pendingMessages = new ArrayList();
    /**
     * Volatile because requestQuit sets it from another thread while the select loop reads it.
     */
    private volatile boolean quitRequested = false;
    /**
     * Set by readChannel when the peer ends the stream; the loop then exits through the readErr
     * path.
     */
    private volatile boolean closed = false;
    private CredentialRequest session;

    public MessageThread(CredentialRequest session)
    {
        this.session = session;
    }

    /**
     * Sends every queued message whose class is one of the two Packet types, and hands it to the
     * dispatcher after its bytes are out. A message of any other type is not written but is still
     * removed by the clear below. The lock is held for the whole send, so enqueue callers block
     * until it finishes.
     */
    private void writePending(SelectionKey key) throws IOException
    {
        SocketChannel sc = (SocketChannel) key.channel();
        // synchronize on the remote message queues. this is needed so that some other
        // thread doesn't try to enqueue a new message while we are in the process
        // of sending our pending ones off.
        synchronized (pendingMessages)
        {
            Iterator pendingIter = pendingMessages.iterator();
            while (pendingIter.hasNext())
            {
                BaseMessage remoteMessage = (BaseMessage) pendingIter.next();
                if (remoteMessage instanceof cc.ralnero.ijia2.request.Packet)
                {
                    cc.ralnero.ijia2.request.Packet packet = (cc.ralnero.ijia2.request.Packet) remoteMessage;
                    ByteBuffer buf = ByteBuffer.wrap(toByteArray(packet.getMessageBytes()));
                    // A non-blocking write may accept only part of the buffer, so this repeats
                    // until every byte is written.
                    while (buf.remaining() > 0)
                    {
                        sc.write(buf);
                    }
                    packet.updateTimeStamp();
                    RemoteMessageDispatcher.getInstance().addMessage(packet);
                }
                else if (remoteMessage instanceof Packet)
                {
                    Packet packet = (Packet) remoteMessage;
                    ByteBuffer buf = ByteBuffer.wrap(toByteArray(packet.getMessageBytes()));
                    while (buf.remaining() > 0)
                    {
                        sc.write(buf);
                    }
                    packet.updateTimeStamp();
                    RemoteMessageDispatcher.getInstance().addMessage(packet);
                }
            }
            // everything was sent, clear pending messages
            pendingMessages.clear();

            // change our interest ops so that we no longer notified of writable
            // events

            try
            {
                // Puts the key back to read-only so the selector stops reporting writable. A
                // cancelled key is turned into an IOException, so run's error path reports
                // SOCKET_BROKEN.
                key.interestOps(SelectionKey.OP_READ);
            }
            catch (CancelledKeyException e)
            {
                throw new IOException("key is cancelled");
            }
        }

    }

    /**
     * receiveBuffer holds at most 50 KB; bufferLength counts the unparsed bytes kept from earlier
     * reads.
     */
    private static final int bufferSize = 50 * 1024;
    private int bufferLength = 0;
    private byte[] receiveBuffer = new byte[bufferSize];

    /**
     * Appends the new chunk to the kept bytes and tries to parse a packet at each offset p. If
     * neither parser matches at p, it moves on by one byte. If the chunk would not fit, the kept
     * bytes are dropped first: 51000 kept plus 1024 new is 52024, which is over 51200, so only the
     * new chunk is parsed.
     */
    private void onBytesReceived(final byte[] bytes, final int length)
    {
        if (bufferLength + length > bufferSize)
        {
            bufferLength = 0;
        }
        System.arraycopy(bytes, 0, receiveBuffer, bufferLength, length);
        bufferLength += length;
        byte[] tmp = new byte[bufferLength];
        System.arraycopy(receiveBuffer, 0, tmp, 0, bufferLength);
        // Both parsers take unsigned values 0 to 255 as ints, not signed bytes.
        int[] mBuffer = toIntArray(tmp);
        int p = 0;
        // end of the last complete packet
        int parsedEnd = 0;
        int ePos = bufferLength;
        while (p < ePos)
        {
            // The protocol Packet is tried first and the request Packet second, and the first that
            // parses decides how far p advances.
            Packet packet = Packet.parseFrom(mBuffer, p);
            if (packet != null)
            {
                RemoteMessageDispatcher.getInstance().handleIncoming(packet);
                p += packet.getLength();
                parsedEnd = p;
            }
            else
            {
                cc.ralnero.ijia2.request.Packet remotePacket = cc.ralnero.ijia2.request.Packet.parsePacket(mBuffer, p);
                if (remotePacket != null)
                {
                    RemoteMessageDispatcher.getInstance().handleIncoming(remotePacket);
                    p += remotePacket.getLength();
                    parsedEnd = p;
                }
                else
                {
                    p += 1;
                }
            }
        }
        // keep the bytes after the last complete packet for the next read
        int remain = bufferLength - parsedEnd;
        LogUtil.log(tag, "p=" + parsedEnd + ", ePos=" + ePos);
        // Moves the tail to the front. Example: with 30 bytes buffered, a 20-byte packet at offset
        // 0 parses and nothing parses after it, so parsedEnd is 20 and 10 bytes move to index 0.
        System.arraycopy(receiveBuffer, parsedEnd, receiveBuffer, 0, remain);
        bufferLength = remain;
    }

    /**
     * Keeps only the low 8 bits of each value, so 255 becomes the byte -1.
     */
    private static byte[] toByteArray(final int[] values)
    {
        int len = values.length;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++)
        {
            buf[i] = (byte) values[i];
        }
        return buf;
    }

    /**
     * The 0xFF mask undoes sign extension, so the byte -1 becomes 255.
     */
    private static int[] toIntArray(final byte[] buf)
    {
        int len = buf.length;
        int[] values = new int[len];
        for (int i = 0; i < len; ++i)
        {
            values[i] = buf[i] & 0xFF;
        }
        return values;
    }

    private InetSocketAddress createServerAddress()
    {
        // Host and port are read from Preferences on each connect attempt.
        String host = Preferences.getIpAddress();
        int port = Preferences.getIpPort();
        InetSocketAddress serverAddress = new InetSocketAddress(host, port);
        return serverAddress;
    }

    /**
     * A return of -1 means end of stream. Other counts, including 0, are passed on as the length
     * of new data.
     */
    private void readChannel(final SelectionKey key) throws IOException
    {
        SocketChannel sc = (SocketChannel) key.channel();
        readBuffer.clear();
        int len = 0;
        len = sc.read(readBuffer);
        if (len == -1)
        {
            closed = true;
        }
        else
        {
            // This is the buffer's whole backing array; after clear() and read only the first len
            // bytes are from this read.
            byte[] bytes = readBuffer.array();
            onBytesReceived(bytes, len);
        }
    }

    private void onConnected() throws IOException
    {
        sendHandshake();
    }

    private void sendHandshake() throws IOException
    {
        // SOCKET_CONNECTED is reported before the login is queued.
        ConnectionStateObservable.getInstance().setState(ConnectionStatus.SOCKET_CONNECTED);
        BaseMessage loginMsg;
        try
        {
            // If building the login throws JSONException, nothing is queued and the connection
            // stays open with no login sent.
            loginMsg = LoginRequest.login(session);
            enqueue(loginMsg);
        }
        catch (JSONException e)
        {
            // ignore json error
        }
    }

    /**
     * Closes the channel through the key if it was registered, or else the raw channel, and then
     * the selector. Close failures are ignored so the rest still runs.
     */
    private void cleanup()
    {
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
        }
        if (selectionKey != null)
        {
            try
            {
                selectionKey.channel().close();
            }
            catch (IOException ignored)
            {
            }
        }
        else if (socketChannel != null)
        {
            try
            {
                socketChannel.close();
            }
            catch (IOException ignored)
            {
            }
        }
        if (selector != null)
        {
            try
            {
                selector.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        LogUtil.log(tag, "MessageThread over");
    }

    void requestQuit()
    {
        quitRequested = true;
        // wakeup makes a blocked select() return so the loop sees the flag at once instead of
        // waiting for traffic.
        if (selector != null)
        {
            try
            {
                selector.wakeup();
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Can be called from any thread. The message is queued first, so it stays queued even when the
     * IOException is thrown. Setting OP_WRITE replaces OP_READ until writePending restores it. The
     * wakeup lets the loop pick up the new interest.
     */
    public void enqueue(BaseMessage message) throws IOException
    {
        synchronized (pendingMessages)
        {
            pendingMessages.add(message);
        }
        try
        {
            // The key is null before run() has registered the channel, so calls made then fail.
            if (selectionKey == null)
            {
                throw new IOException("key is cancelled");
            }
            selectionKey.interestOps(SelectionKey.OP_WRITE);
        }
        catch (CancelledKeyException e)
        {
            throw new IOException("key is cancelled");
        }
        selector.wakeup();
    }

    void onConnectionError(IOException exception)
    {
        // The exception is not read; every I/O error ends in the same cleanup and SOCKET_BROKEN
        // state.
        cleanup();
        ConnectionStateObservable.getInstance().setState(ConnectionStatus.SOCKET_BROKEN);
    }

    @Override
    public void run()
    {
        LogUtil.log(tag, "thread run");
        // 以阻塞方式连接远程服务器（无延迟连接，即等到连接成功或失败为止，再向下执行。）
        try
        {
            InetSocketAddress serverAddress = createServerAddress();
            // 打开选择器。
            selector = Selector.open();
            // 打开通道。
            socketChannel = SocketChannel.open();
            // Connects in blocking mode with a 5000 ms timeout. The channel is made non-blocking
            // only afterwards, because a channel must be non-blocking before it is registered with
            // a selector.
            socketChannel.socket().connect(serverAddress, 5000);
            socketChannel.configureBlocking(false);
            if (selector == null || !selector.isOpen())
            {
                throw new IOException("");
            }
            // selectionKey must be set before onConnected, because the login goes through enqueue,
            // which needs the key.
            selectionKey = socketChannel.register(selector, SelectionKey.OP_READ);
        }
        catch (IOException e)
        {
            cleanup();
            // A failure while connecting reports SOCKET_FAILED, while later failures report
            // SOCKET_BROKEN.
            ConnectionStateObservable.getInstance().setState(ConnectionStatus.SOCKET_FAILED);
            return;
        }
        try
        {
            onConnected();
            while (!closed)
            {
                // The flag is checked only between select rounds, which is why requestQuit wakes
                // the selector.
                if (quitRequested)
                {
                    LogUtil.log(tag, "quit");
                    cleanup();
                    ConnectionStateObservable.getInstance().setState(ConnectionStatus.END_BY_USER);
                    return;
                }
                selector.select();
                Set keys = selector.selectedKeys();
                Iterator iter = keys.iterator();
                while (iter.hasNext())
                {
                    SelectionKey key = (SelectionKey) iter.next();
                    // Selected keys stay in the set until removed; without this the same key would
                    // be handled again on the next round.
                    iter.remove();
                    if (key.isValid())
                    {
                        // In one round, pending writes go out before the channel is read.
                        if (key.isWritable())
                        {
                            // a channel is ready for writing
                            writePending(key);
                        }
                        if (key.isReadable())
                        {
                            // a channel is ready for reading
                            readChannel(key);
                        }
                    }
                }
            }
            // Reached only after end of stream; throwing here sends that case through the same
            // SOCKET_BROKEN path as other I/O errors.
            throw new IOException("readErr");
        }
        catch (IOException e)
        {
            onConnectionError(e);
        }
    }
}
