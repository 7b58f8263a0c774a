package metadata.emsg;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encodes EMSG messages as byte arrays.
 */
public final class EventMessageEncoder {

    public final ByteArrayOutputStream byteBuffer;
    public final DataOutputStream dataOutput;

    /**
     * Sole constructor.
     */
    public EventMessageEncoder() {
        // 512 is only the initial capacity, and the stream grows as needed.
        byteBuffer = new ByteArrayOutputStream(/* size= */ 512);
        dataOutput = new DataOutputStream(byteBuffer);
    }

    /**
     * Encodes an EMSG message.
     *
     * @param eventMessage event message to be encoded
     * @return encoded EMSG message as a byte array
     */
    public final byte[] encode(EventMessage eventMessage) {
        // The stream is reused, so it is reset for every call, and calls must not overlap.
        byteBuffer.reset();
        try {
            // Layout is two null-terminated strings, two 64-bit values, then the raw data,
            // matching what readEventMessage reads. writeBytes keeps only the low byte of each
            // char.
            dataOutput.writeBytes(eventMessage.schemeIdUri);
            dataOutput.writeByte(0);
            // A null value is written as an empty string, so the terminator is always present.
            String value = eventMessage.value != null ? eventMessage.value : "";
            dataOutput.writeBytes(value);
            dataOutput.writeByte(0);
            dataOutput.writeLong(eventMessage.durationMs);
            dataOutput.writeLong(eventMessage.id);
            dataOutput.write(eventMessage.messageData);
            dataOutput.flush();
            return byteBuffer.toByteArray();
        } catch (IOException ioException) {
            // The stream writes to memory, so this wraps the checked exception as unchecked.
            throw new RuntimeException(ioException);
        }
    }

}
