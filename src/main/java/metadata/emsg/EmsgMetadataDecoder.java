package metadata.emsg;

import app.xtream.ByteArrayReader;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

import metadata.MetadataBuffer;
import metadata.MetadataDecoderBase;

/**
 * Decodes Emsg data into {@link EventMessage} metadata.
 */
public final class EmsgMetadataDecoder extends MetadataDecoderBase {

    /**
     * Reads two null-terminated strings, then two 64-bit values, and treats everything left up to
     * the limit as the message body.
     */
    public static EventMessage readEventMessage(ByteArrayReader emsgData) {
        String schemeIdUri = Objects.requireNonNull(emsgData.readNullTerminatedString());
        String value = Objects.requireNonNull(emsgData.readNullTerminatedString());
        long timescale = emsgData.readLong();
        long presentationTimeUs = emsgData.readLong();
        // Copies from the current position to the limit, so an empty remainder yields an empty
        // array, not null.
        byte[] messageData = Arrays.copyOfRange(emsgData.data, emsgData.position, emsgData.limit);
        return new EventMessage(schemeIdUri, value, timescale, presentationTimeUs, messageData);
    }

    @Override
    public final Metadata decode(MetadataBuffer inputBuffer, ByteBuffer buffer) {
        // The reader stops at buffer.limit(), not at the array's end. buffer.array() throws for a
        // buffer without an accessible backing array.
        ByteArrayReader emsgData = new ByteArrayReader(buffer.array(), buffer.limit());
        EventMessage eventMessage = readEventMessage(emsgData);
        return new Metadata(eventMessage);
    }

}
