package cc.ralnero.ijia2.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnector {

	private static final String TAG = SocketConnector.class.getSimpleName();

	//！单例模式！
	private static SocketConnector instance = null;

	//私有构造方法
	private SocketConnector() {
		super();
	}

	/**
	 * 获取SocketConnector实例
	 */
	public static synchronized SocketConnector getInstance() {
		if (instance == null) {
			instance = new SocketConnector();
		}

		return instance;
	}

	/**
	 *
	 * @param host 一个String的host
	 * @param port 一个int的port
	 * @param timeout socket 连接的 timeout值
	 * @param soTimeout socket的timeout值
     * @return 返回已经连接好的Socket
     * @throws IOException
     */
	public static Socket connect(String host, int port, int timeout, int soTimeout) throws IOException {
		// timeout bounds the connect in milliseconds and soTimeout bounds each blocking read; zero
		// means wait forever for either.
		Socket client = new Socket();

		client.connect(new InetSocketAddress(host, port), timeout);
		client.setSoTimeout(soTimeout);
		// Turns off Nagle batching so short commands are sent at once.
		client.setTcpNoDelay(true);

		return client;
	}

	// 连接局域网内固定地址的网关
	public Socket connectGateway(int timeout, int soTimeout) throws IOException {
		Socket client = new Socket();

		// The system property "gateway.address" (host:port) points a run without the gateway at a stand-in.
		String[] address = System.getProperty("gateway.address", "192.168.16.254:8081").split(":");
		client.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])), timeout);
		client.setSoTimeout(soTimeout);
		client.setTcpNoDelay(true);

		return client;
	}
}
