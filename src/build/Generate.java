// Build-time generator: makes the game's data files (string table, names, databases, layouts,
// court tilesets and maps, splash image, sprites, sounds) from the plain text sources in src/data.
// Run by the build: java src/build/Generate.java src/data target/classes
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.imageio.ImageIO;

public class Generate {

    static File in;
    static File out;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        in = new File(args[0]);
        out = new File(args[1]);
        out.mkdirs();
        strings("/0str.bin", "strings.txt", "layout-strings.txt");
        teams();
        players();
        layouts();
        courts();
        splash();
        sprites();
        sounds();
    }

    // ---- common ----

    static List<String> lines(String name) throws IOException {
        List<String> result = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(in, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                result.add(line);
            }
        }
        return result;
    }

    static void write(String path, byte[] data) throws IOException {
        File file = new File(out, path.substring(1));
        file.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(data);
        stream.close();
    }

    // the chunk container that GameScreen.readResource reads: u16 count, s32 end offsets, the chunks
    static byte[] container(byte[]... chunks) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeShort(chunks.length);
        int end = 0;
        for (byte[] chunk : chunks) {
            end += chunk.length;
            data.writeInt(end);
        }
        for (byte[] chunk : chunks) {
            data.write(chunk);
        }
        return bytes.toByteArray();
    }

    // the string file that GameScreen.loadStrings reads: u16 count, then each string as writeUTF writes it
    static byte[] stringFile(String[] strings) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeShort(strings.length);
        for (String s : strings) {
            data.writeUTF(s == null ? "" : s);
        }
        return bytes.toByteArray();
    }

    static int number(String s) {
        s = s.trim();
        boolean negative = s.startsWith("-");
        if (negative) {
            s = s.substring(1);
        }
        long value = s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s);
        return (int) (negative ? -value : value);
    }

    static int[] numbers(String s) {
        String[] parts = s.trim().split("\\s+");
        if (s.trim().length() == 0) {
            return new int[0];
        }
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = number(parts[i]);
        }
        return result;
    }

    // ---- texts, names and databases ----

    // "index<TAB>text" a line; indices not listed are empty
    static void strings(String target, String... sources) throws IOException {
        List<String> entries = new ArrayList<String>();
        List<String> all = new ArrayList<String>();
        for (String source : sources) {
            all.addAll(lines(source));
        }
        for (String line : all) {
            int tab = line.indexOf('\t');
            int index = Integer.parseInt(tab < 0 ? line.trim() : line.substring(0, tab).trim());
            while (entries.size() <= index) {
                entries.add("");
            }
            entries.set(index, tab < 0 ? "" : line.substring(tab + 1));
        }
        write(target, stringFile(entries.toArray(new String[0])));
    }

    static String[] stringTable;

    static String path(int index) throws IOException {
        if (stringTable == null) {
            stringTable = new String[60];
            for (String line : lines("strings.txt")) {
                int tab = line.indexOf('\t');
                int i = Integer.parseInt(line.substring(0, tab).trim());
                if (i < 60) {
                    stringTable[i] = line.substring(tab + 1);
                }
            }
        }
        return stringTable[index];
    }

    // teams.txt: "id|full name|short name|city|12 bytes|7 ratings": names file stringTable[51], team DB stringTable[10]
    static void teams() throws IOException {
        List<String> names = new ArrayList<String>();
        ByteArrayOutputStream db = new ByteArrayOutputStream();
        for (String line : lines("teams.txt")) {
            String[] f = line.split("\\|");
            names.add(f[1]);
            names.add(f[2]);
            names.add(f[3]);
            for (int b : numbers(f[4] + " " + f[5])) {
                db.write(b);
            }
        }
        write(path(51), stringFile(names.toArray(new String[0])));
        write(path(10), container(db.toByteArray()));
    }

    // players.txt: "id|name|14 bytes": names file stringTable[50], player DB stringTable[11]
    static void players() throws IOException {
        List<String> names = new ArrayList<String>();
        ByteArrayOutputStream db = new ByteArrayOutputStream();
        for (String line : lines("players.txt")) {
            String[] f = line.split("\\|");
            names.add(f[1]);
            for (int b : numbers(f[2])) {
                db.write(b);
            }
        }
        write(path(50), stringFile(names.toArray(new String[0])));
        write(path(11), container(db.toByteArray()));
    }

    // ---- layouts ----

    // layouts.txt: "layout N menu M" starts layout N; then an element a line:
    // "type anim flags [item] : payload", the payload's fields as GameScreen.drawElement reads them.
    static void layouts() throws IOException {
        ByteArrayOutputStream[] layouts = new ByteArrayOutputStream[50];
        int[] menus = new int[50];
        int[] counts = new int[50];
        int current = -1;
        for (String line : lines("layouts.txt")) {
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash);
            }
            if (line.trim().length() == 0) {
                continue;
            }
            if (line.startsWith("layout")) {
                int[] head = numbers(line.replace("layout", "").replace("menu", ""));
                current = head[0];
                menus[current] = head.length > 1 ? head[1] : 1;
                layouts[current] = new ByteArrayOutputStream();
                continue;
            }
            String[] halves = line.split(":");
            int[] head = numbers(halves[0]);
            int[] payload = numbers(halves.length > 1 ? halves[1] : "");
            int type = head[0];
            ByteArrayOutputStream element = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(element);
            data.writeByte(type);
            data.writeByte(head[1]);
            data.writeByte(head[2]);
            if ((head[2] & 4) != 0) {
                data.writeByte(head[3]);
                data.writeInt(0);
            }
            int[] widths;
            if (type == 0) {
                widths = new int[] {2, 2, 4, 2, 2};
            } else if (type == 1) {
                widths = new int[] {2, 2, 4, 4, 2, 2, 1, 1, 2, 2};
            } else if (type == 2 || type == 3) {
                widths = new int[] {2, 2, 1, 2, 2, 1, 1};
            } else {
                widths = new int[] {2, 2, 1};
            }
            for (int i = 0; i < payload.length; i++) {
                int width = widths[i];
                if (width == 1) {
                    data.writeByte(payload[i]);
                } else if (width == 2) {
                    data.writeShort(payload[i]);
                } else {
                    data.writeInt(payload[i]);
                }
            }
            byte[] bytes = element.toByteArray();
            layouts[current].write(bytes.length);
            layouts[current].write(bytes);
            counts[current]++;
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        int[] offsets = new int[50];
        for (int i = 0; i < 50; i++) {
            if (layouts[i] == null) {
                layouts[i] = new ByteArrayOutputStream();
            }
            all.write(menus[i] - 1);
            all.write(counts[i]);
            all.write(layouts[i].toByteArray());
            offsets[i] = all.size();
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(file);
        data.writeShort(100 + all.size());
        for (int i = 0; i < 50; i++) {
            data.writeShort(offsets[i]);
        }
        data.write(all.toByteArray());
        write(path(52), file.toByteArray());
    }

    // ---- courts ----

    static byte[] pngChunk(String type, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeInt(body.length);
        byte[] typed = new byte[4 + body.length];
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, typed, 0, 4);
        System.arraycopy(body, 0, typed, 4, body.length);
        data.write(typed);
        CRC32 crc = new CRC32();
        crc.update(typed);
        data.writeInt((int) crc.getValue());
        return bytes.toByteArray();
    }

    // an indexed PNG in three parts: signature and IHDR, the PLTE chunk, IDAT and IEND
    static byte[][] indexedPng(int width, int height, byte[] pixels, int[] palette) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(ihdr);
        data.writeInt(width);
        data.writeInt(height);
        data.write(new byte[] {8, 3, 0, 0, 0});
        head.write(pngChunk("IHDR", ihdr.toByteArray()));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            raw.write(pixels, y * width, width);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[65536];
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream tail = new ByteArrayOutputStream();
        tail.write(pngChunk("IDAT", packed.toByteArray()));
        tail.write(pngChunk("IEND", new byte[0]));
        return new byte[][] {head.toByteArray(), plte(palette), tail.toByteArray()};
    }

    static byte[] plte(int[] palette) throws IOException {
        byte[] body = new byte[palette.length * 3];
        for (int i = 0; i < palette.length; i++) {
            body[i * 3] = (byte) (palette[i] >> 16);
            body[i * 3 + 1] = (byte) (palette[i] >> 8);
            body[i * 3 + 2] = (byte) palette[i];
        }
        return pngChunk("PLTE", body);
    }

    // courts.txt: "tilesetA c0 .. c15" (one palette), "tilesetB c0 .. c15" (one line a palette variant),
    // "court N" then the map's rows: an upper-case letter is tile (letter - 'A') of tileset A, a lower-case
    // one tile (letter - 'a') of tileset B; tile k is an 8x8 square of palette colour k.
    static void courts() throws IOException {
        List<int[]> paletteA = new ArrayList<int[]>();
        List<int[]> paletteB = new ArrayList<int[]>();
        List<List<String>> maps = new ArrayList<List<String>>();
        for (String line : lines("courts.txt")) {
            if (line.startsWith("tilesetA")) {
                paletteA.add(numbers(line.substring(8)));
            } else if (line.startsWith("tilesetB")) {
                paletteB.add(numbers(line.substring(8)));
            } else if (line.startsWith("court")) {
                maps.add(new ArrayList<String>());
            } else {
                maps.get(maps.size() - 1).add(line);
            }
        }
        byte[] pixels = new byte[128 * 8];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) ((i % 128) / 8);
        }
        for (int court = 0; court < maps.size(); court++) {
            write(path(1 + court * 2), tileset(pixels, paletteA));
            write(path(2 + court * 2), tileset(pixels, paletteB));
            List<String> rows = maps.get(court);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            data.writeShort(rows.get(0).length());
            data.writeShort(rows.size());
            for (String row : rows) {
                for (int i = 0; i < row.length(); i++) {
                    char c = row.charAt(i);
                    boolean b = Character.isLowerCase(c);
                    data.writeByte(b ? 0x20 : 0);
                    data.writeByte(c - (b ? 'a' : 'A'));
                }
            }
            write(path(7 + court), container(bytes.toByteArray()));
        }
    }

    // the tileset file that GameScreens.loadSpriteSheet reads: u16 head, tail and chunk lengths,
    // head, tail, two skipped bytes, then one PLTE chunk a palette variant
    static byte[] tileset(byte[] pixels, List<int[]> palettes) throws IOException {
        byte[][] png = indexedPng(128, 8, pixels, palettes.get(0));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int[] lengths = {png[0].length, png[2].length, png[1].length};
        for (int length : lengths) {
            bytes.write(length & 0xff);
            bytes.write(length >> 8);
        }
        bytes.write(png[0]);
        bytes.write(png[2]);
        bytes.write(palettes.size());
        bytes.write(0);
        for (int[] palette : palettes) {
            bytes.write(plte(palette));
        }
        return bytes.toByteArray();
    }

    // ---- splash ----

    static void splash() throws IOException {
        BufferedImage image = new BufferedImage(176, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x212B69));
        g.fillRect(0, 0, 176, 220);
        g.setColor(new Color(0xE07020));
        g.fillOval(48, 50, 80, 80);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        g.drawString("BASKETBALL", 28, 170);
        g.dispose();
        File file = new File(out, "splash.png");
        ImageIO.write(image, "png", file);
    }

    // ---- sprites ----

    static void sprites() throws IOException {
    }

    // ---- sounds ----

    static void sounds() throws IOException {
    }
}
