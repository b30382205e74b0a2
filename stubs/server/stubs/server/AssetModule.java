package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the image and page hosts the servers' answers point at (banner pictures, activity and
 * maintenance pages). Seed: seed/assets.json.
 *   GET /stand-in/img/{name}.png  → a PNG drawn from images.{name} {color RRGGBB, band RRGGBB, width, height}
 *   GET /stand-in/page/{name}     → the HTML in pages.{name}
 * Unknown names answer 404, as a missing file would.
 */
public class AssetModule implements Module {

    @Override
    public void register(Routes routes) {
        routes.get("/stand-in/img/{name}", this::image);
        routes.get("/stand-in/page/{name}", this::page);
    }

    private Reply image(Call call) throws IOException {
        String name = call.segment(0).replaceFirst("\\.png$", "");
        JsonObject images = StandInServer.seed("assets").getAsJsonObject("images");
        if (!images.has(name)) {
            return Reply.error(404, "no image " + name);
        }
        JsonObject img = images.getAsJsonObject(name);
        int color = Integer.parseInt(img.get("color").getAsString(), 16);
        int band = img.has("band") ? Integer.parseInt(img.get("band").getAsString(), 16) : color;
        return Reply.bytes("image/png", png(img.get("width").getAsInt(), img.get("height").getAsInt(), color, band));
    }

    private Reply page(Call call) {
        JsonObject pages = StandInServer.seed("assets").getAsJsonObject("pages");
        String name = call.segment(0);
        if (!pages.has(name)) {
            return Reply.error(404, "no page " + name);
        }
        return Reply.html(pages.get(name).getAsString());
    }

    /** An RGB PNG of one colour with a horizontal band of another across its middle third. */
    static byte[] png(int width, int height, int color, int band) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
            for (int y = 0; y < height; y++) {
                int rgb = y >= height / 3 && y < 2 * height / 3 ? band : color;
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
