package unnamed;

import com.util.UtilTrace;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

/**
 * Runs a socket connection on its own thread, reading length-prefixed
 * frames and writing messages under write and read timers.
 */
public final class NetworkModule extends NetworkTask {
	/**
	 * Largest number of bytes read or written at once.
	 */
	private static final int MAX_CHUNK = 256;

	/**
	 * Network connection.
	 */
	private StreamConnection connection;

	/**
	 * Set after a send while a response is awaited;
	 * cleared when data arrives.
	 */
	public boolean readPending;

	/**
	 * Host name.
	 */
	private String host;
	/**
	 * Port to connect on.
	 */
	private int port;

	/**
	 * Create new thread with the specified io handler.
	 */
	public NetworkModule(MessageSink sink,
			int readResponseTime, int writeResponseTime) {
		super(sink, "Network Module", 2048);
		super.writeTimer = new ResponseTimer("Network-Write-Timer",
				writeResponseTime, this);
		this.readTimer = new ResponseTimer("Network-Read-Timer",
				readResponseTime, this);
		this.readPending = false;
	}

	// ================ INITIALIZATION ================

	/**
	 * Start the thread.
	 */
	public final boolean connect(String host, int port) {
		this.busy = false;
		this.host = host;
		this.port = port;
		this.thread = new Thread(this);
		thread.start();
		return (true);
	}

	/**
	 * Open and set up connection.
	 */
	private boolean openConnection(String hostName, int port) {

		try {
			UtilTrace.trace("NM:Open Called ");
			String url = "socket://" + hostName + ":" + port;

			this.connection = (StreamConnection) Connector.open(url,
					Connector.READ_WRITE, true);
			UtilTrace.trace("NM:Open Returned ");
			this.input = ((InputConnection) this.connection).openDataInputStream();
			this.output = ((OutputConnection) this.connection).openDataOutputStream();

		} catch (IOException ex) {
			UtilTrace.trace("NM:Error in Initiating Network Connection ");
			this.sink.reportError(7, "Failed to Open Network Connection");
			return (false);

		} catch (SecurityException se) {
			UtilTrace.trace("NM Failed because User denied");
			this.sink.reportError(7, "User denied access for network connection");
			return (false);
		}

		return (true);
	}

	/**
	 * Close the network connection and attempts to
	 * unblock the comm thread.
	 */
	public final boolean disconnect() {
		boolean success = true;

		// kill both timers
		this.readTimer.stop();
		this.writeTimer.stop();
		try {
			if (this.input != null) {
				this.input.close();
			}
			if (this.output != null) {
				this.output.close();
			}
			if (this.connection != null) {
				this.connection.close();
			}
		} catch (Exception e) {
			// could not close connection cleanly
			UtilTrace.trace("NM:Socket Exception : " + e.toString() + " while Closing Network");
			success = false;
			this.sink.reportError(12, "Network Close Failed");
		}

		finally {
			this.input = null;
			this.output = null;
			this.connection = null;
		}
		UtilTrace.trace("NM: Disconnected");
		return (success);
	}

	// ================ RUN ================

	/**
	 * Thread decoding routine.
	 */
	public final void run() {
		int length = 0;
		int available = 0;
		int bytesRead = 0;
		int index = 0;
		byte[] packet = new byte[this.bufferSize];
		byte[] bytes = new byte[MAX_CHUNK];

		this.busy = true;

		// let other threads run before connecting
		Thread.currentThread();
		Thread.yield();
		UtilTrace.trace("Connect to " + this.host + " : " + this.port);
		if (this.openConnection(this.host, this.port)) {

			// short circuit if asked to
			if (this.sink.ready) {
				UtilTrace.trace("Network Connected but Returing as Network Response Time expired ");
				this.disconnect();
				this.busy = false;
				return;
			}
			UtilTrace.trace("Network Started ");
			// started
			this.running = true;
			this.sink.paused = true;
			this.sink.ready = true;
			this.state = 10;
			packet[0] = -81;
			index = 1;

			// loop
			while (this.running) {
				try {
					// copy bytes from stream and process
					if ((available = this.input.available()) > 0) {

						// connection responded
						if (readPending) {
							readPending = false;
							readTimer.stop();
						}
						if (available > MAX_CHUNK) {
							available = MAX_CHUNK;
						}
						if ((bytesRead = this.input.read(bytes, 0, available)) > 0) {
							// process byte stream
							for (int i = 0; i < bytesRead; i++) {
								// get byte
								byte b = bytes[i];

								// switch on decoding states
								switch (this.state) {
								case (10): {
									// high byte of the frame length
									packet[index++] = b;
									length = 256 * (b >= 0
											? b
											: b + 256);
									this.state = 11;
									break;
								}
								case (11): {
									// low byte of the frame length;
									// restart the frame if the length is too short
									// or the frame would not fit into the packet buffer
									packet[index++] = b;
									length += (b >= 0
											? b
											: b + 256);
									if (length > 2 && length < packet.length) {
										this.state = 12;
										length -= 2;
									} else {
										this.state = 10;
										index = 1;
									}
									break;
								}
								case (12): {
									// frame body; dispatch once complete
									packet[index++] = b;
									if (--length == 0) {
										this.dispatchFrame(packet, index);
										index = 1;
										this.state = 10;
									}
									break;
								}
								}
							}
						}
					}
					Thread.currentThread();
					Thread.yield();
				} catch (Exception ex) {
					// could not read - die
					if (readPending) {
						readPending = false;
						readTimer.stop();
					}
					if (this.running) {
						UtilTrace.trace("[NM]Comm RX Thread Exception: " + ex.toString() + "index = " + index);
						ex.printStackTrace();
						if (this.input != null)
							this.sink.reportError(8, "Network Communication Read Error");
						this.disconnect();
					}
					this.running = false;
				}
			}
		} else {

			// network connection failed

			this.running = false;
			this.busy = false;
			UtilTrace.trace("Network Failed ");
			this.sink.paused = false;
			this.sink.ready = true;
			return;
		}
		this.sink.reportWarning(8, "Network Task Closed");
		this.busy = false;
		UtilTrace.trace("NM:Exiting Network \n");
	}

	// ================ OUTPUT ROUTINES ================

	/**
	 * Send a message in chunks under the write timer, then start the
	 * read timer. Returns false if the connection is not usable or
	 * writing fails.
	 */
	public final boolean send(byte[] msg) {
		if (this.output == null) {
			// bail out
			return (false);
		}
		// guard against invalid send (can happen)
		if (!this.running) {
			return (false);
		}

		// start at the beginning
		int index = 0;

		// use a DelayedTask to push this timer into the timer queue
		this.writeTask = new DelayedTask(this.writeTimer, this);
		this.writeTimer.task = this.writeTask;
		this.writeTimer.start();

		while (index < msg.length) {
			try {
				if (msg.length - index > MAX_CHUNK) {
					this.output.write(msg, index, MAX_CHUNK);
					index += MAX_CHUNK;
				} else {
					this.output.write(msg, index, msg.length - index);
					index += (msg.length - index);
				}
				output.flush();

			} catch (Exception cause) {

				this.writeTimer.stop();
				cause.printStackTrace();
				if (this.output != null)
					this.sink.reportError(9, "Error while sending bytes over Network Communication");

				return (false);
			}
		}
		// socket is done
		// cancel job
		this.writeTimer.stop();

		// wait for the response under the read timer
		this.readTask = new ExpiryTask(this.readTimer, this);
		this.readTimer.task = this.readTask;
		this.readPending = true;
		this.readTimer.start();

		return (true);
	}

	/**
	 * Invoked when an expected write timer event
	 * has not been seen for too long.
	 */
	public final void handleWriteTimeout() {
		// close output connection
		try {
			this.output.close();
			this.output = null;
		} catch (Exception ex) {
			UtilTrace.trace("NM: handleWriteTimeOut Exception");
		}

		this.sink.reportError(11, "Network Write Time Out");
	}

	/**
	 * Invoked when an expected read timer event
	 * has not been seen for too long.
	 */
	public final void handleReadTimeout() {
		// close input connection
		try {
			this.input.close();
			this.input = null;
		} catch (Exception ex) {
			UtilTrace.trace("NM:  handleReadTimeOut Exception");
		}
		this.sink.reportError(10, "Network Read Time Out");
	}

}
