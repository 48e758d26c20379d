// Stub: the chat file host on this machine (stores uploads, serves them back).
package stubs.servers;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stub: the chat file host. POST /files/upload (multipart, field "datafile") stores the bytes under a
 * new id that keeps the file's extension and answers {"file": id}, plus {"thumb": id} of a small copy
 * when the file is an image; a file over 10 MiB is refused (413). GET /files/files/{id} (and
 * /files/chat-button/image/{id}) serves the stored bytes.
 */
public final class FileHost {
    public static final int MAX_BYTES = 10 * 1024 * 1024;
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static int count;

    private FileHost() {
    }

    static void register(StubHttpServer server) {
        server.handle("/files/", request -> {
            String path = request.path.substring("/files/".length());
            if ("POST".equals(request.method) && path.equals("upload")) {
                StubHttpServer.Part part = request.multipart().get("datafile");
                if (part == null) return StubHttpServer.Response.json(400, "{\"error\":\"no datafile part\"}");
                if (part.content.length > MAX_BYTES) return StubHttpServer.Response.json(413, "{\"error\":\"file too large\"}");
                String id = store(part.fileName, part.content);
                byte[] thumb = thumbnail(part.content);
                return StubHttpServer.Response.json(200, thumb == null ? "{\"file\":\"" + id + "\"}"
                        : "{\"file\":\"" + id + "\",\"thumb\":\"" + store("thumb.png", thumb) + "\"}");
            }
            String id = path.replaceFirst("^(files|chat-button/image)/+", "");
            byte[] content = files.get(id);
            return content == null ? new StubHttpServer.Response(404, "text/plain", "no file " + id)
                    : new StubHttpServer.Response(200, "application/octet-stream", content);
        });
    }

    /** Keeps the bytes; returns their id. */
    public static synchronized String store(String fileName, byte[] content) {
        String name = fileName == null ? "" : fileName;
        String id = (++count) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(id, content);
        return id;
    }

    public static byte[] file(String id) {
        return files.get(id);
    }

    /** A copy at most 120 pixels wide, as PNG; null when the bytes are no image. */
    static byte[] thumbnail(byte[] content) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
        if (image == null) return null;
        int width = Math.min(120, image.getWidth());
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        thumb.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        return out.toByteArray();
    }
}
