/*
 * Buffers outgoing packets for a GameConnection and writes them to its stream. enqueue copies up
 * to 50 packets into fixed 255-byte slots. flush writes each queued slot through writePacket,
 * followed by the current sequence. busy marks either operation in progress: flush refuses to run
 * while it is set, but enqueue only logs and carries on. After close, later flushes just discard
 * the queue.
 */
import java.io.DataOutputStream;
import java.io.OutputStream;

final class PacketQueue {
	private byte packets[][] = null;
	private int queued = 0;
	private OutputStream output = null;
	private GameConnection owner = null;
	private int sequence;
	private DataOutputStream stream;
	public boolean busy;
	PacketQueue(GameConnection gameconnection, OutputStream outputstream) {
		sequence = 0;
		stream = null;
		busy = false;
		owner = gameconnection;
		output = outputstream;
		packets = new byte[50][255];
		stream = new DataOutputStream(output);
	}
	public final void setSequence(int value) {
		sequence = value;
	}
	public final void close() {
		flush();
		output = null;
	}
	public final boolean flush() {
		if (busy) {
			System.out.println("Im trying to process the OUTQUE while we are writing to it");
			return true;
		}
		busy = true;
		if (output != null) {
			if (queued > 0) {
				for (int i = 0; i < queued; i++)
					if (!writePacket(packets[i])) {
						queued = 0;
						busy = false;
						return false;
					}
				queued = 0;
			}
		} else {
			queued = 0;
		}
		busy = false;
		return true;
	}
	// first byte of a packet holds its length
	final boolean writePacket(byte packet[]) {
		boolean ok = true;
		// With packet[0] = 3, bytes 0 to 3 are sent, four bytes in all, then the sequence as four
		// big-endian bytes.
		int size = packet[0] & 0xff;
		try {
			for (int j = 0; j < size + 1; j++)
				stream.write(packet[j]);
			stream.writeInt(sequence) ;
			stream.flush();
		} catch (Exception exception) {
			ok = false;
		}
		return ok;
	}
	final void enqueue(byte packet[], int size) {
		if (busy) {
			System.out.println("Im trying to write to the OUTQUE while its processing");
		}
		busy = true;
		// A full queue or an oversized packet is dropped without notice. Byte 0 becomes the size,
		// bytes 1 to size - 1 are copied, and byte size, which writePacket sends too, is zero.
		if (queued < 50 && size < 254) {
			byte slot[] = packets[queued++];
			slot[0] = (byte) size;
			owner.game.addMessage("Added packet " + packet[1] + " to que");
			for (int j = 1; j < size; j++)
				slot[j] = packet[j];
			slot[size] = 0;
		}
		busy = false;
	}
}
