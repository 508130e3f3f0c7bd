// Stands in for the app's REST server, which can't be had: a small multipart/form-data reader for
// the uploads the app sends with Apache HttpMime's MultipartEntity (a binary part "file" plus
// text parts).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    final Map<String, String> fields = new HashMap<String, String>();
    byte[] file;            // content of the part named "file", or null
    String fileName = "";

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
    /**
     * Only a quoted name value is matched, although RFC 2183, which RFC 7578 builds on, also
     * allows an unquoted token, so a part written that way is dropped. FILENAME likewise does not
     * match a filename given only in the extended filename* form.
     */
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** Parses the body; answers an empty result when the content type is not multipart. */
    static Multipart parse(String contentType, byte[] body) {
        Multipart m = new Multipart();
        Matcher bm = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (bm == null || !bm.find()) return m;
        String boundary = bm.group(2) != null ? bm.group(2) : bm.group(1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipLine(body, start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) { pos = next + 2; continue; }
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
            String disposition = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line;
            }
            Matcher nm = NAME.matcher(disposition);
            if (nm.find()) {
                String name = nm.group(1);
                Matcher fm = FILENAME.matcher(disposition);
                if (fm.find() || "file".equals(name)) {
                    if ("file".equals(name) || m.file == null) {
                        m.file = data;
                        m.fileName = fm.find(0) ? fm.group(1) : "";
                    }
                } else {
                    m.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
        return m;
    }

    private static int skipLine(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) if (b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        return b.length;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
