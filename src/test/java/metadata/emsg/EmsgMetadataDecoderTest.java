/*
 * Round-trips one SCTE-35 event message through EventMessageEncoder and EmsgMetadataDecoder, and
 * checks that exactly one entry comes back, equal to the original.
 */
package metadata.emsg;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An EMSG message encoded to bytes and decoded back into the same EventMessage. */
@RunWith(RobolectricTestRunner.class)
public class EmsgMetadataDecoderTest {

    @Test
    public void encodedMessageDecodesBack() {
        // The payload ends in 127, the largest signed byte value, so the encoded message data must
        // keep every byte as it is.
        EventMessage message = new EventMessage("urn:scte:scte35:2013:bin", "1", 3000, 1000003, new byte[] {0, 1, 2, 127});
        byte[] bytes = new EventMessageEncoder().encode(message);

        MetadataInputBuffer buffer = new MetadataInputBuffer();
        buffer.ensureSpaceForWrite(bytes.length);
        buffer.data.put(bytes);
        // The flip makes the bytes just written readable, from position zero up to bytes.length,
        // for the decoder.
        buffer.flip();
        Metadata metadata = new EmsgMetadataDecoder().decode(buffer);

        assertEquals(1, metadata.length());
        assertEquals(message, metadata.get(0));
    }
}
