/*
 * Decodes an event message payload: readEventMessage reads two null-terminated strings, then a
 * duration and an id as 8-byte longs, and keeps every remaining byte up to the limit as message
 * data. This is the same layout EventMessageEncoder writes. decode reads from the start of the
 * buffer's backing array up to its limit and returns the single message as Metadata.
 */
package metadata.emsg;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.SimpleMetadataDecoder;

/**
 * Decodes Emsg data into {@link EventMessage} metadata.
 */
public final class EmsgMetadataDecoder extends SimpleMetadataDecoder {

    public static EventMessage readEventMessage(ParsableByteArray emsgData) {
        // requireNonNull turns a null from the reader into a NullPointerException, so a payload
        // that lacks the string fields fails here.
        String schemeIdUri = Objects.requireNonNull(emsgData.readNullTerminatedString());
        String value = Objects.requireNonNull(emsgData.readNullTerminatedString());
        long durationMs = emsgData.readLong();
        long id = emsgData.readLong();
        // Copies from the current position to the limit; when nothing is left after the id, the
        // message data is an empty array.
        byte[] messageData = Arrays.copyOfRange(emsgData.getData(), emsgData.getPosition(), emsgData.limit());
        return new EventMessage(schemeIdUri, value, durationMs, id, messageData);
    }

    @Override
    public final Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        // Index 0 of the backing array is taken as the start, and buffer.limit() bounds the read.
        ParsableByteArray emsgData = new ParsableByteArray(buffer.array(), buffer.limit());
        EventMessage eventMessage = readEventMessage(emsgData);
        return new Metadata(eventMessage);
    }

}
