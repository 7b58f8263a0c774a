// Stand-in for the licence library's text reader: length bytes from offset of a raw resource or stream, as UTF-8 text.
package osslicenses;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LicenseTextReader {
    // Returns null when the resource cannot be read.
    public static String readRawResource(Context context, String name, long offset, int length) {
        Resources resources = context.getResources();
        try (InputStream in = resources.openRawResource(resources.getIdentifier(name, "raw", context.getPackageName()))) {
            return read(in, offset, length);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    // Reads up to length bytes, fewer when the stream ends first.
    public static String read(InputStream in, long offset, int length) throws IOException {
        while (offset > 0) {
            long skipped = in.skip(offset);
            if (skipped <= 0) {
                break;
            }
            offset -= skipped;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while (length > 0 && (read = in.read(buffer, 0, Math.min(buffer.length, length))) != -1) {
            out.write(buffer, 0, read);
            length -= read;
        }
        return out.toString("UTF-8");
    }
}
