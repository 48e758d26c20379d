// Stub: a plain stand-in for the static map image host (draws a map image for the coordinates asked).
package stubs.servers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Stub: a plain stand-in for the static map image host. GET /maps/maps/api/staticmap?center=LAT,LON&amp;size=WxH
 * answers a JPEG of that size: a ground colour taken from the coordinates, a grid, and a red marker in
 * the middle. A missing or unreadable center is refused (400).
 */
public final class MapHost {
    private MapHost() {
    }

    static void register(StubHttpServer server) {
        server.handle("/maps/", request -> {
            String[] center = request.query.getOrDefault("center", "").split(",");
            String[] size = request.query.getOrDefault("size", "600x300").split("x");
            double lat, lon;
            try {
                lat = Double.parseDouble(center[0]);
                lon = Double.parseDouble(center[1]);
            } catch (RuntimeException e) {
                return new StubHttpServer.Response(400, "text/plain", "center must be LAT,LON");
            }
            int width = Integer.parseInt(size[0]), height = Integer.parseInt(size[1]);
            BufferedImage map = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = map.createGraphics();
            g.setColor(new Color((int) Math.abs(lat * 1.4) % 256, 140 + (int) Math.abs(lon) % 100, 120));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.WHITE);
            for (int x = 0; x < width; x += 40) g.drawLine(x, 0, x, height);
            for (int y = 0; y < height; y += 40) g.drawLine(0, y, width, y);
            g.setColor(Color.RED);
            g.fillOval(width / 2 - 8, height / 2 - 8, 16, 16);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(map, "jpg", out);
            return new StubHttpServer.Response(200, "image/jpeg", out.toByteArray());
        });
    }
}
