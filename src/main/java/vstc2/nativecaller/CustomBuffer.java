/*
 * A FIFO queue of data chunks, each paired with a start-code and length header, shared between
 * threads. Every access locks the buffer itself. removeData returns null instead of blocking when
 * the queue is empty, so consumers have to poll.
 */
package vstc2.nativecaller;

import java.util.LinkedList;
import java.util.List;

public class CustomBuffer {

	private final List<CustomBufferData> dataBuffer;

	public CustomBuffer() {
		dataBuffer = new LinkedList<CustomBufferData>();
	}

	/**
	 * A LinkedList accepts null, and a null entry would later be indistinguishable from an empty
	 * queue in removeData.
	 */
	public boolean addData(CustomBufferData info) {
		synchronized (this) {
			return dataBuffer.add(info);
		}
	}

	public CustomBufferData removeData() {
		synchronized (this) {
			if (dataBuffer.isEmpty()) {
				return null;
			} else {
				// Removing index 0 takes the oldest entry, which gives first-in, first-out order.
				return dataBuffer.remove(0);
			}
		}
	}

	public void clearAll() {
		synchronized (this) {
			dataBuffer.clear();
		}
	}

	/**
	 * Plain holder with no validation. Nothing here checks length against data.length.
	 */
	public static class CustomBufferHead {
		public int startcode;
		public int length;
	}

	public static class CustomBufferData {
		public CustomBufferHead head;
		public byte[] data;
	}

}
