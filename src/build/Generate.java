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

/**
 * Holds only static state: in and out are set once by main and read by every generator, and
 * stringTable is filled on first use by path().
 */
public class Generate {

    /**
     * Source directory, set from the first argument; lines() resolves every text file against it.
     */
    static File in;
    /**
     * Output root; write() places each resource path below it, and splash() writes straight into
     * it.
     */
    static File out;

    public static void main(String[] args) throws Exception {
        // Headless mode lets the AWT drawing in splash() and in the sprite frames run on a build
        // machine without a display.
        System.setProperty("java.awt.headless", "true");
        in = new File(args[0]);
        out = new File(args[1]);
        // Creates the output root before any generator writes; write() also creates subdirectories
        // itself.
        out.mkdirs();
        // Both sources feed one table, so an index listed in layout-strings.txt replaces the same
        // index from strings.txt.
        strings("/0str.bin", "strings.txt", "layout-strings.txt");
        // Each generator reads its own text files and gets its output paths from path(), which
        // reads strings.txt on its own, so no generator uses another's in-memory results.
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
        // Only lines that are blank after trimming, or whose very first character is '#', are
        // dropped; a '#' after leading blanks or in mid-line stays, which is why layouts() and
        // sprites() strip such comments themselves.
        for (String line : Files.readAllLines(new File(in, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                result.add(line);
            }
        }
        return result;
    }

    static void write(String path, byte[] data) throws IOException {
        // The path must start with a separator, as the string-table paths and "/s<id>.mid" do; its
        // first character is dropped, so "/0str.bin" lands at out/0str.bin.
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
        // Example: chunks of 3 and 5 bytes give count 2, end offsets 3 and 8, then the 8 chunk
        // bytes; the offsets count from the first chunk byte, not from the file start.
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
            // A null entry becomes an empty string; writeUTF prefixes each string with its u16
            // byte length in modified UTF-8, so one string can hold at most 65535 encoded bytes.
            data.writeUTF(s == null ? "" : s);
        }
        return bytes.toByteArray();
    }

    static int number(String s) {
        s = s.trim();
        // The sign and the 0x prefix are handled before parsing, so "-0x1F" gives -31.
        boolean negative = s.startsWith("-");
        if (negative) {
            s = s.substring(1);
        }
        // Parsing as long and then casting lets an 8-digit hex colour such as 0xFF102030 come out
        // as the int with those bits, which is negative.
        long value = s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s);
        return (int) (negative ? -value : value);
    }

    static int[] numbers(String s) {
        // Splitting an empty string yields one empty part that number() could not parse, hence the
        // blank check below returning no numbers.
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
        // entries grows on demand: an index no line names stays "", and a later line for an index
        // replaces the earlier one; lines for 0 and 3 give four entries with 1 and 2 empty.
        List<String> entries = new ArrayList<String>();
        List<String> all = new ArrayList<String>();
        for (String source : sources) {
            all.addAll(lines(source));
        }
        for (String line : all) {
            int tab = line.indexOf('\t');
            // A line without a tab is just an index and sets that entry to "".
            int index = Integer.parseInt(tab < 0 ? line.trim() : line.substring(0, tab).trim());
            while (entries.size() <= index) {
                entries.add("");
            }
            entries.set(index, tab < 0 ? "" : line.substring(tab + 1));
        }
        write(target, stringFile(entries.toArray(new String[0])));
    }

    static String[] stringTable;

    /**
     * Looks up a resource path by string index; reads strings.txt once into the cache and keeps
     * only indices below 60, so layout-strings.txt entries and higher indices are never seen here,
     * and an index with no line gives null.
     */
    static String path(int index) throws IOException {
        if (stringTable == null) {
            stringTable = new String[60];
            for (String line : lines("strings.txt")) {
                int tab = line.indexOf('\t');
                int i = Integer.parseInt(tab < 0 ? line.trim() : line.substring(0, tab).trim());
                if (i < 60) {
                    stringTable[i] = tab < 0 ? "" : line.substring(tab + 1);
                }
            }
        }
        return stringTable[index];
    }

    // teams.txt: "id|full name|short name|city|12 bytes|7 ratings": names file stringTable[51], team DB stringTable[10]
    static void teams() throws IOException {
        // names gets three strings per team (full, short, city) and db 19 raw bytes per team (12
        // bytes, 7 ratings), both in file order, so a record's position follows its line's
        // position; the id field is not written.
        List<String> names = new ArrayList<String>();
        ByteArrayOutputStream db = new ByteArrayOutputStream();
        for (String line : lines("teams.txt")) {
            String[] f = line.split("\\|");
            names.add(f[1]);
            names.add(f[2]);
            names.add(f[3]);
            // Only the low 8 bits of each number reach the stream, since
            // ByteArrayOutputStream.write(int) keeps the low byte.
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
        // One name and 14 bytes per player, in file order; the id field is not written, so a
        // player's index is its line position.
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
        // Indexed by layout number, so N must be 0..49; each stream gathers the length-prefixed
        // elements of one layout.
        ByteArrayOutputStream[] layouts = new ByteArrayOutputStream[50];
        int[] menus = new int[50];
        int[] counts = new int[50];
        int current = -1;
        for (String line : lines("layouts.txt")) {
            // A '#' anywhere ends the line here, unlike lines(), which only drops lines starting
            // with '#'.
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash);
            }
            if (line.trim().length() == 0) {
                continue;
            }
            if (line.startsWith("layout")) {
                // Removing the keywords leaves the numbers: "layout 4 menu 2" gives {4, 2}; with
                // no menu number the menu is 1.
                int[] head = numbers(line.replace("layout", "").replace("menu", ""));
                current = head[0];
                menus[current] = head.length > 1 ? head[1] : 1;
                layouts[current] = new ByteArrayOutputStream();
                continue;
            }
            String[] halves = line.split(":");
            int[] head = numbers(halves[0]);
            // A line without ':' has an empty payload, so only the type, anim and flags bytes (and
            // the item part, if flagged) are written.
            int[] payload = numbers(halves.length > 1 ? halves[1] : "");
            int type = head[0];
            ByteArrayOutputStream element = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(element);
            data.writeByte(type);
            data.writeByte(head[1]);
            data.writeByte(head[2]);
            // Flag bit 4 adds the item byte followed by four zero bytes.
            if ((head[2] & 4) != 0) {
                data.writeByte(head[3]);
                data.writeInt(0);
            }
            // Payload field widths in bytes, by element type; the payload may have fewer numbers
            // than its list, which just leaves the rest out. Example: type 0 with payload "10 20 5
            // 3 4" writes two shorts, an int, then two shorts, 12 bytes.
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
            // Each element is prefixed with one length byte, so only the low 8 bits of its length
            // are kept and an element must stay under 256 bytes.
            layouts[current].write(bytes.length);
            layouts[current].write(bytes);
            // A layout line must come before the first element, since current starts at -1.
            counts[current]++;
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        int[] offsets = new int[50];
        for (int i = 0; i < 50; i++) {
            if (layouts[i] == null) {
                // A layout with no lines gets an empty stream, count 0 and menu byte 0xFF, because
                // 0 - 1 is written as a byte.
                layouts[i] = new ByteArrayOutputStream();
            }
            all.write(menus[i] - 1);
            all.write(counts[i]);
            all.write(layouts[i].toByteArray());
            // offsets[i] is where layout i ends in the data block, which is also where layout i +
            // 1 begins.
            offsets[i] = all.size();
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(file);
        // The leading u16 counts the 50 u16 offsets (100 bytes) plus the data block, so everything
        // after itself.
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
        // A PNG chunk is the u32 body length, the type and body, then the CRC-32 of type and body
        // together, which is why they are joined into one array first.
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
        // The standard 8-byte PNG signature.
        head.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(ihdr);
        data.writeInt(width);
        data.writeInt(height);
        // Bit depth 8, colour type 3 (palette indexed), then default compression, default filter
        // method and no interlace.
        data.write(new byte[] {8, 3, 0, 0, 0});
        head.write(pngChunk("IHDR", ihdr.toByteArray()));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            // Each scanline starts with filter byte 0 (no filter), then width palette indices from
            // that row.
            raw.write(0);
            raw.write(pixels, y * width, width);
        }
        // Deflater's default output carries the zlib wrapper that IDAT data needs; the loop drains
        // it in 64 KiB pieces until the stream is finished.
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
        // The PLTE chunk is kept as its own part so tileset() can place other palettes around the
        // same head and tail.
        return new byte[][] {head.toByteArray(), plte(palette), tail.toByteArray()};
    }

    static byte[] plte(int[] palette) throws IOException {
        // Three bytes a colour from the low 24 bits, red first; any alpha byte is dropped.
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
        // Every tilesetA line goes to paletteA and every tilesetB line to paletteB, wherever it
        // appears, so all courts get the same tilesets.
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
                // Any other line is a map row of the latest court, so a court line must come
                // before its rows.
                maps.get(maps.size() - 1).add(line);
            }
        }
        // One 128x8 strip where a pixel's value is x / 8, so tile k covers x = 8k..8k+7 in colour
        // k; x = 20 lies in tile 2.
        byte[] pixels = new byte[128 * 8];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) ((i % 128) / 8);
        }
        for (int court = 0; court < maps.size(); court++) {
            // String-table slots by court: court 0 writes its tilesets to 1 and 2 and its map to
            // 7, court 1 to 3, 4 and 8.
            write(path(1 + court * 2), tileset(pixels, paletteA));
            write(path(2 + court * 2), tileset(pixels, paletteB));
            List<String> rows = maps.get(court);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            // The file gets only the first row's width, while each row writes as many cells as it
            // has characters.
            data.writeShort(rows.get(0).length());
            data.writeShort(rows.size());
            for (String row : rows) {
                for (int i = 0; i < row.length(); i++) {
                    char c = row.charAt(i);
                    boolean b = Character.isLowerCase(c);
                    // Two bytes a cell: 0x20 marks a tileset-B tile, then the tile number; the row
                    // "Ab" gives 00 00 20 01.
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
        // The image is built with the first palette only; its PLTE chunk is set aside and all
        // palettes are written again after the tail, one chunk each.
        byte[][] png = indexedPng(128, 8, pixels, palettes.get(0));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The third length is that of the first palette's PLTE chunk, which equals the others only
        // when every palette line lists as many colours.
        int[] lengths = {png[0].length, png[2].length, png[1].length};
        for (int length : lengths) {
            // Each length is written low byte first.
            bytes.write(length & 0xff);
            bytes.write(length >> 8);
        }
        bytes.write(png[0]);
        bytes.write(png[2]);
        // The palette count, then a zero byte, precede the PLTE chunks.
        bytes.write(palettes.size());
        bytes.write(0);
        for (int[] palette : palettes) {
            bytes.write(plte(palette));
        }
        return bytes.toByteArray();
    }

    // ---- splash ----

    static void splash() throws IOException {
        // A 176x220 RGB image drawn in code and written as out/splash.png through ImageIO, outside
        // the resource-path scheme of write().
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

    // sprites.txt: one block a sprite file, as Sprite reads it (see Sprite.java for the binary layout).
    //   sprite NAME                  starts a file (NAME = the resource path from the string table)
    //   palette C..                  a palette of chunk 0: the colours of the keyed indices c1, c2, ..
    //   palette+ C..                 a palette in a chunk of its own (Sprite.loadExtraPalettes)
    //   table C.. | C.. | ..         a palette table in a chunk of its own, one row between bars (Sprite.applyPalette)
    //   table kits                   the same, made from teams.txt: two rows a team (home, away kit), each main, trim
    //   heads BASE STRIDE            a part marked h draws frame F + BASE + variant * STRIDE
    //   glyphs SIZE STYLE            frames 0..122 = the glyphs drawText asks for, from a plain font
    //   frame IDS W H OX OY : SHAPE ; SHAPE ..   frames (top-left drawn at x + OX, y + OY)
    //   anim IDS : STEP ; STEP ..    an animation; a later line for the same id replaces it
    // IDS is N, A..B or A..B/STEP. Numbers are integer expressions without blanks (+ - * / ( ),
    // pick(i,v0,v1,..)) in which % stands for the id and $ for the step index. A colour is cN (keyed: its
    // value comes from the palette), none (transparent) or a value 0xRRGGBB / 0xAARRGGBB (the same in
    // every palette). Shapes: fill C | rect X Y W H C | box X Y W H C (outline) | oval X Y W H C |
    //   tri X1 Y1 X2 Y2 X3 Y3 C | line X1 Y1 X2 Y2 C | text X Y W H C SIZE "TEXT" (bold, centred in the
    //   box; {N} in it is replaced by the number) | logo TEAM (kit colour, trim and short name from teams.txt)
    // A step is a list of parts F[@DX,DY][!] (h before F: per-variant, ! = mirrored) and d=N for its
    // duration in ticks (default 1); "[A..B] step" repeats the step with $ = A..B; a step may be empty.
    static void sprites() throws IOException {
        // The block being built; a sprite line writes out the previous block before starting the
        // next, and the last one is written after the loop, so each block becomes its own file.
        SpriteSource sprite = null;
        for (String raw : lines("sprites.txt")) {
            // stripComment keeps a '#' inside quotes or glued to a word; trimming comes after it.
            String line = stripComment(raw).trim();
            if (line.length() == 0) {
                continue;
            }
            // The first word picks the directive and rest holds its arguments.
            String word = line.split("\\s+")[0];
            String rest = line.substring(word.length()).trim();
            if (word.equals("sprite")) {
                if (sprite != null) {
                    sprite.write();
                }
                sprite = new SpriteSource(rest);
            } else if (word.equals("palette")) {
                sprite.palettes.add(rest.split("\\s+"));
            } else if (word.equals("palette+")) {
                sprite.extra.add(new Object[] {"palette", rest.split("\\s+")});
            } else if (word.equals("table")) {
                sprite.extra.add(new Object[] {"table", rest});
            } else if (word.equals("heads")) {
                int[] v = numbers(rest);
                sprite.headBase = v[0];
                sprite.headStride = v[1];
            } else if (word.equals("glyphs")) {
                String[] v = rest.split("\\s+");
                sprite.glyphs(Integer.parseInt(v[0]), v[1].equals("bold"));
            } else if (word.equals("frame")) {
                int colon = rest.indexOf(':');
                String[] head = rest.substring(0, colon).trim().split("\\s+");
                int[] ids = idRange(head[0]);
                // One frame per id of the range: "frame 0..6/2 ..." draws ids 0, 2, 4 and 6, each
                // evaluating % as its own id.
                for (int id = ids[0]; id <= ids[1]; id += ids[2]) {
                    sprite.frame(id, head, rest.substring(colon + 1));
                }
            } else if (word.equals("anim")) {
                int colon = rest.indexOf(':');
                int[] ids = idRange(rest.substring(0, colon).trim());
                // Each id of the range gets its own animation, built with % as that id.
                for (int id = ids[0]; id <= ids[1]; id += ids[2]) {
                    sprite.anim(id, rest.substring(colon + 1));
                }
            } else {
                throw new IOException("sprites.txt: unknown line: " + line);
            }
        }
        if (sprite != null) {
            sprite.write();
        }
    }

    static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '#' && !quoted && (i == 0 || line.charAt(i - 1) == ' ')) {
                return line.substring(0, i);
            }
        }
        return line;
    }

    // N, A..B or A..B/STEP
    static int[] idRange(String s) {
        // Example: "2..10/4" gives {2, 10, 4} and "5" gives {5, 5, 1}; a step after a single
        // number has no effect.
        int slash = s.indexOf('/');
        int step = slash < 0 ? 1 : number(s.substring(slash + 1));
        if (slash >= 0) {
            s = s.substring(0, slash);
        }
        int dots = s.indexOf("..");
        if (dots < 0) {
            return new int[] {number(s), number(s), 1};
        }
        return new int[] {number(s.substring(0, dots)), number(s.substring(dots + 2)), step};
    }

    // splits at blanks, keeping "quoted text" as one token (without its quotes)
    static List<String> tokens(String s) {
        List<String> result = new ArrayList<String>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
            } else if (c == '"') {
                // A closing quote is required; the kept leading '"' marks the token as quoted
                // text, which frame() strips off, and blanks inside it stay.
                int end = s.indexOf('"', i + 1);
                result.add("\"" + s.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = i;
                while (end < s.length() && s.charAt(end) != ' ' && s.charAt(end) != '\t') {
                    end++;
                }
                result.add(s.substring(i, end));
                i = end;
            }
        }
        return result;
    }

    // integer arithmetic: + - * / ( ), numbers, % (the id), $ (the step index), pick(i,v0,v1,..) = vi
    static int eval(String s, int id, int step) {
        // pos is a one-element array so the recursive-descent functions share and advance one
        // cursor; all input must be used, so "2)" leaves ')' unread and throws.
        int[] pos = {0};
        int value = evalSum(s, pos, id, step);
        if (pos[0] != s.length()) {
            throw new IllegalArgumentException("bad number: " + s);
        }
        return value;
    }

    /**
     * Lowest precedence, left to right: "8-2-1" gives 5.
     */
    static int evalSum(String s, int[] pos, int id, int step) {
        int value = evalProduct(s, pos, id, step);
        while (pos[0] < s.length() && (s.charAt(pos[0]) == '+' || s.charAt(pos[0]) == '-')) {
            char op = s.charAt(pos[0]++);
            int right = evalProduct(s, pos, id, step);
            value = op == '+' ? value + right : value - right;
        }
        return value;
    }

    /**
     * Binds tighter than + and -: "2+3*4" gives 14; '/' is Java int division, truncating toward
     * zero, so "-7/2" gives -3.
     */
    static int evalProduct(String s, int[] pos, int id, int step) {
        int value = evalFactor(s, pos, id, step);
        while (pos[0] < s.length() && (s.charAt(pos[0]) == '*' || s.charAt(pos[0]) == '/')) {
            char op = s.charAt(pos[0]++);
            int right = evalFactor(s, pos, id, step);
            value = op == '*' ? value * right : value / right;
        }
        return value;
    }

    static int evalFactor(String s, int[] pos, int id, int step) {
        char c = s.charAt(pos[0]);
        // Unary minus takes only the next factor: "-2*3" is (-2)*3.
        if (c == '-') {
            pos[0]++;
            return -evalFactor(s, pos, id, step);
        }
        if (c == '(') {
            pos[0]++;
            int value = evalSum(s, pos, id, step);
            // Steps past the character that ends the group, which is meant to be ')'.
            pos[0]++;
            return value;
        }
        if (c == '%' || c == '$') {
            pos[0]++;
            return c == '%' ? id : step;
        }
        // Every value of pick is evaluated and the one at position index is kept: pick(1,5,7,9)
        // gives 7, and an index past the list gives 0.
        if (s.startsWith("pick(", pos[0])) {
            pos[0] += 5;
            int index = evalSum(s, pos, id, step);
            int value = 0;
            for (int i = 0; s.charAt(pos[0]) == ','; i++) {
                pos[0]++;
                int v = evalSum(s, pos, id, step);
                if (i == index) {
                    value = v;
                }
            }
            pos[0]++;
            return value;
        }
        // A number runs over letters and digits, so the hex digits after 0x are included: "0x1F"
        // reads as 31.
        int start = pos[0];
        if (s.startsWith("0x", start)) {
            pos[0] += 2;
        }
        while (pos[0] < s.length() && Character.isLetterOrDigit(s.charAt(pos[0]))) {
            pos[0]++;
        }
        return number(s.substring(start, pos[0]));
    }

    // the 123 characters of a font sprite: frame ch - 33 for '!'..'z', then what drawText maps
    // (92 copyright, 93 ordinal, 97 '{', 119 inverted '!', 99..122 the accented letters of accentMap)
    static char[] glyphChars() {
        // 123 slots; the first 90 are '!'..'z' (codes 33..122), and the string below fills the
        // remaining 33 in order from slot 90.
        char[] chars = new char[123];
        for (int i = 0; i < 90; i++) {
            chars[i] = (char) (33 + i);
        }
        String rest = "|}\u00a9\u00ba~\u00b7\u00b4{\u00a8\u00eb\u00e0\u00e1\u00e3\u00e4\u00e7\u00e8\u00e9\u00ea\u00ec\u00ed"
                + "\u00f2\u00f3\u00f6\u00f9\u00fa\u00fc\u00f1\u00df\u00bf\u00a1\u00f5\u00f4\u00e2";
        for (int i = 0; i < rest.length(); i++) {
            chars[90 + i] = rest.charAt(i);
        }
        return chars;
    }

    /**
     * One sprite file under construction: directives add palettes, extra chunks, frames and
     * animations, and write() turns them into the binary file once the block is read.
     */
    static class SpriteSource {
        String name;
        /**
         * Chunk-0 palettes, each a list of colour words for c1, c2 and so on.
         */
        List<String[]> palettes = new ArrayList<String[]>();
        /**
         * Extra chunks in directive order, each {"palette", words} or {"table", source text}.
         */
        List<Object[]> extra = new ArrayList<Object[]>();
        /**
         * Distinct literal ARGB colours in first-use order; their final indices follow the keyed
         * ones.
         */
        List<Integer> literals = new ArrayList<Integer>();
        List<int[]> frames = new ArrayList<int[]>();     // ox, oy, w, h, then the w*h colour indices
        List<int[][]> anims = new ArrayList<int[][]>();  // steps: duration, then frame, dx, dy, flags a part
        /**
         * Set by the heads directive and written as single bytes.
         */
        int headBase;
        int headStride;

        SpriteSource(String name) {
            this.name = name;
        }

        int keyed() {
            // The keyed count is the longest palette among chunk 0 and palette+ lines, so every
            // palette is written with the same number of colours.
            int n = 0;
            for (String[] p : palettes) {
                n = Math.max(n, p.length);
            }
            for (Object[] e : extra) {
                if (e[0].equals("palette")) {
                    n = Math.max(n, ((String[]) e[1]).length);
                }
            }
            return n;
        }

        // a colour word -> its palette index (cN keyed, none transparent, else a colour value)
        int colour(String word, int id) {
            // cN yields N unchanged, so c1 is index 1 and index 0 stays transparent.
            if (word.matches("c[0-9]+")) {
                return Integer.parseInt(word.substring(1));
            }
            if (word.equals("none")) {
                return 0;
            }
            Integer value = argb(word, id);
            // Equal values share one entry: two shapes in 0xFF0000 use one literal.
            int i = literals.indexOf(value);
            if (i < 0) {
                literals.add(value);
                i = literals.size() - 1;
            }
            return 1000 + i;    // made final in write(), once the keyed count is known
        }

        // frames are painted with colour indices for colours, read back from the pixels
        static Color paint(int index) {
            // Index 5 paints opaque 0xFF000005 and frame() reads the low 24 bits back as 5;
            // placeholders such as 1003 fit in those bits the same way.
            return new Color(0xff000000 | index, true);
        }

        // 0xAARRGGBB written with 8 digits keeps its alpha; any other value is opaque
        static int argb(String word, int id) {
            int v = eval(word, id, 0);
            // "0x80FF0000" keeps alpha 0x80, while "0xFF0000" or an expression such as "%*16" gets
            // alpha 0xFF.
            return word.matches("0x[0-9A-Fa-f]{8}") ? v : v | 0xff000000;
        }

        void setFrame(int id, int[] frame) {
            while (frames.size() <= id) {
                // Ids below id that have no frame yet become empty 0x0 frames at offset 0,0.
                frames.add(new int[] {0, 0, 0, 0});
            }
            frames.set(id, frame);
        }

        void glyphs(int size, boolean bold) {
            char[] chars = glyphChars();
            Font font = new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size);
            // Each glyph is drawn into a square cell twice the font size, with its baseline at y =
            // size.
            int cell = size * 2;
            int top = cell;
            int bottom = 0;
            int[][] inks = new int[chars.length][];
            int[] widths = new int[chars.length];
            for (int i = 0; i < chars.length; i++) {
                BufferedImage image = new BufferedImage(cell, cell, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                // Text antialiasing off, so each pixel is either ink or empty.
                g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                        java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                g.setFont(font);
                g.setColor(Color.WHITE);
                g.drawString(String.valueOf(chars[i]), 0, size);
                widths[i] = g.getFontMetrics().charWidth(chars[i]);
                g.dispose();
                int[] ink = new int[cell * cell];
                int right = 0;
                for (int y = 0; y < cell; y++) {
                    for (int x = 0; x < cell; x++) {
                        // Any non-zero alpha counts as ink; right tracks the rightmost ink column.
                        if ((image.getRGB(x, y) >>> 24) > 0) {
                            ink[y * cell + x] = 1;
                            right = Math.max(right, x);
                            // Only the 90 ASCII glyphs set top and bottom, so marks above or below
                            // them in the other glyphs don't change the height; every glyph is cut
                            // to these same rows.
                            if (i < 90) {
                                top = Math.min(top, y);
                                bottom = Math.max(bottom, y);
                            }
                        }
                    }
                }
                // The width is at least the ink plus one column, leaving room for the shadow.
                widths[i] = Math.max(widths[i], right + 2);
                inks[i] = ink;
            }
            int h = bottom - top + 2;    // the ASCII glyphs' height and a row for the shadow
            for (int i = 0; i < chars.length; i++) {
                int w = widths[i];
                int[] frame = new int[4 + w * h];
                frame[2] = w;
                frame[3] = h;
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int sy = y + top;
                        if (sy < 0) {
                            continue;
                        }
                        // Ink is index 1, and an empty pixel whose up-left neighbour has ink is
                        // index 2, a shadow one pixel down and right; both are keyed, so the
                        // sprite's palette decides their colours.
                        if (inks[i][sy * cell + x] != 0) {
                            frame[4 + y * w + x] = 1;
                        } else if (x > 0 && y > 0 && inks[i][(sy - 1) * cell + x - 1] != 0) {
                            frame[4 + y * w + x] = 2;
                        }
                    }
                }
                // Glyph i becomes frame i, in glyphChars order.
                setFrame(i, frame);
            }
        }

        void frame(int id, String[] head, String shapes) throws IOException {
            // W and H may use % but not $, which is 0 here.
            int w = eval(head[1], id, 0);
            int h = eval(head[2], id, 0);
            // At least 1x1 so BufferedImage accepts a zero size; the frame array below still holds
            // w * h pixels.
            BufferedImage image = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                    java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            // All antialiasing off: each pixel must hold exactly the index painted, since a
            // blended value would read back as some other index.
            g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
            for (String shape : shapes.split(";")) {
                List<String> t = tokens(shape.trim());
                if (t.isEmpty()) {
                    continue;
                }
                String kind = t.get(0);
                if (kind.equals("logo")) {
                    // A logo sets its own colours, so it has no colour word.
                    logo(g, w, h, eval(t.get(1), id, 0));
                    continue;
                }
                int[] v = new int[t.size()];
                // The numeric arguments are the tokens after the kind and before the colour; for
                // text that is X Y W H, with the colour at 5, the size at 6 and the quoted text at
                // 7.
                for (int i = 1; i < t.size() - (kind.equals("text") ? 3 : 1); i++) {
                    v[i] = eval(t.get(i), id, 0);
                }
                String colourWord = t.get(kind.equals("text") ? 5 : t.size() - 1);
                g.setColor(paint(colour(colourWord, id)));
                if (kind.equals("fill")) {
                    g.fillRect(0, 0, w, h);
                } else if (kind.equals("rect")) {
                    g.fillRect(v[1], v[2], v[3], v[4]);
                } else if (kind.equals("box")) {
                    // drawRect spans width + 1 pixels, so the - 1 makes the outline cover exactly
                    // W x H.
                    g.drawRect(v[1], v[2], v[3] - 1, v[4] - 1);
                } else if (kind.equals("oval")) {
                    g.fillOval(v[1], v[2], v[3], v[4]);
                } else if (kind.equals("tri")) {
                    g.fillPolygon(new int[] {v[1], v[3], v[5]}, new int[] {v[2], v[4], v[6]}, 3);
                    // The outline is drawn too so the edge pixels that fillPolygon leaves out
                    // belong to the triangle.
                    g.drawPolygon(new int[] {v[1], v[3], v[5]}, new int[] {v[2], v[4], v[6]}, 3);
                } else if (kind.equals("line")) {
                    g.drawLine(v[1], v[2], v[3], v[4]);
                } else if (kind.equals("text")) {
                    // Drops the quote marker that tokens() put in front.
                    String text = t.get(7).substring(1);
                    // Each {expr} is evaluated and replaced, left to right: "No {%+1}" for id 4
                    // becomes "No 5".
                    for (int open; (open = text.indexOf('{')) >= 0; ) {
                        int close = text.indexOf('}', open);
                        text = text.substring(0, open) + eval(text.substring(open + 1, close), id, 0) + text.substring(close + 1);
                    }
                    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, eval(t.get(6), id, 0)));
                    java.awt.FontMetrics m = g.getFontMetrics();
                    int x = v[1] + (v[3] - m.stringWidth(text)) / 2;
                    // Baseline at the box middle plus half of ascent minus descent: box y 0,
                    // height 20, ascent 10, descent 2 give y = 14.
                    int y = v[2] + (v[4] + m.getAscent() - m.getDescent()) / 2;
                    g.drawString(text, x, y);
                } else {
                    throw new IOException("sprites.txt: unknown shape " + kind);
                }
            }
            g.dispose();
            int[] frame = new int[4 + w * h];
            // OX and OY are only stored for the file; they don't affect drawing.
            frame[0] = eval(head[3], id, 0);
            frame[1] = eval(head[4], id, 0);
            frame[2] = w;
            frame[3] = h;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = image.getRGB(x, y);
                    // Transparent pixels become 0 and all others give back the painted index from
                    // the low 24 bits.
                    frame[4 + y * w + x] = (p >>> 24) == 0 ? 0 : p & 0xffffff;
                }
            }
            setFrame(id, frame);
        }

        // a team logo: the home kit colour, a trim border and the short name
        void logo(Graphics2D g, int w, int h, int team) throws IOException {
            // The team is found by id in teams.txt; f[2] is its short name.
            String[] f = teamLine(team);
            int[] kit = kitColours(f);
            Color saved = g.getColor();
            // Kit colours become literal colour words, so they join the literals like any shape
            // colour.
            g.setColor(paint(colour(String.format("0x%06X", kit[0] & 0xffffff), 0)));
            g.fillOval(0, 0, w, h);
            g.setColor(paint(colour(String.format("0x%06X", kit[2] & 0xffffff), 0)));
            // Two nested outlines give a trim border two pixels wide.
            g.drawOval(0, 0, w - 1, h - 1);
            g.drawOval(1, 1, w - 3, h - 3);
            // Dark text on kits with luma above 140, light text otherwise.
            g.setColor(paint(colour(luma(kit[0]) > 140 ? "0x101010" : "0xFFFFFF", 0)));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h >= 24 ? 9 : 8));
            java.awt.FontMetrics m = g.getFontMetrics();
            g.drawString(f[2], (w - m.stringWidth(f[2])) / 2, (h + m.getAscent() - m.getDescent()) / 2);
            // Restores the colour that was current before the logo.
            g.setColor(saved);
        }

        void anim(int id, String source) {
            List<int[]> steps = new ArrayList<int[]>();
            // Steps are separated by ';'; a step starting with [A..B] expands to one step per
            // value.
            for (String stepSource : source.split(";")) {
                List<String> t = tokens(stepSource.trim());
                int first = 0;
                int last = 0;
                if (!t.isEmpty() && t.get(0).startsWith("[")) {
                    // % in the range is replaced by the id first, so "[0..%]" for id 3 gives steps
                    // with $ = 0..3.
                    int[] range = idRange(t.get(0).substring(1, t.get(0).length() - 1).replace("%", String.valueOf(id)));
                    first = range[0];
                    last = range[1];
                    t.remove(0);
                }
                // Without a range first and last are 0, one step with $ = 0; an empty step still
                // gives an entry with duration 1 and no parts.
                for (int step = first; step <= last; step++) {
                    List<Integer> values = new ArrayList<Integer>();
                    // Slot 0 holds the duration, 1 unless a d= part sets it.
                    values.add(1);
                    for (String part : t) {
                        if (part.startsWith("d=")) {
                            values.set(0, eval(part.substring(2), id, step));
                            continue;
                        }
                        int flags = 0;
                        // Flags: 2 for the h prefix (per-variant), 1 for the ! suffix (mirrored);
                        // "h3@2,-1!" gives frame 3, dx 2, dy -1, flags 3.
                        if (part.startsWith("h")) {
                            flags |= 2;
                            part = part.substring(1);
                        }
                        if (part.endsWith("!")) {
                            flags |= 1;
                            part = part.substring(0, part.length() - 1);
                        }
                        String[] at = part.split("@");
                        String[] d = at.length > 1 ? at[1].split(",") : new String[] {"0", "0"};
                        values.add(eval(at[0], id, step));
                        values.add(eval(d[0], id, step));
                        values.add(eval(d[1], id, step));
                        values.add(flags);
                    }
                    int[] s = new int[values.size()];
                    for (int i = 0; i < s.length; i++) {
                        s[i] = values.get(i);
                    }
                    steps.add(s);
                }
            }
            // Ids below id without an animation get one step of duration 1 with no parts; set()
            // replaces any earlier list for id.
            while (anims.size() <= id) {
                anims.add(new int[][] {{1}});
            }
            anims.set(id, steps.toArray(new int[0][]));
        }

        void write() throws IOException {
            // A sprite without palette lines gets one empty palette, so chunk 0 lists at least
            // one.
            if (palettes.isEmpty()) {
                palettes.add(new String[0]);
            }
            int keyed = keyed();
            // Index 0 is transparent, then the keyed colours, then the literals: 3 keyed and 2
            // literals give 6 colours, which must fit 256 entries.
            int colours = 1 + keyed + literals.size();
            if (colours > 256) {
                throw new IOException(name + ": more than 255 colours");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            // Chunk-0 header: u16 frame count, u8 palette count, u8 colour count, then each
            // palette's colours as ARGB ints.
            data.writeShort(frames.size());
            data.writeByte(palettes.size());
            data.writeByte(colours);
            for (String[] palette : palettes) {
                writeColours(data, palette, keyed);
            }
            data.writeByte(headBase);
            data.writeByte(headStride);
            for (int[] frame : frames) {
                data.writeShort(frame[0]);
                data.writeShort(frame[1]);
                data.writeShort(frame[2]);
                data.writeShort(frame[3]);
                List<Integer> runs = new ArrayList<Integer>();
                for (int i = 4; i < frame.length; ) {
                    // Placeholders take their final index: literal i becomes 1 + keyed + i, so
                    // with 3 keyed colours placeholder 1000 becomes 4.
                    int index = frame[i] >= 1000 ? frame[i] - 1000 + 1 + keyed : frame[i];
                    int run = 1;
                    // Runs compare the raw frame values and stop at 255 because the length is one
                    // byte: 300 equal pixels give runs of 255 and 45.
                    while (i + run < frame.length && frame[i + run] == frame[i] && run < 255) {
                        run++;
                    }
                    runs.add(run);
                    runs.add(index);
                    i += run;
                }
                // A u16 run count, then a length byte and a colour-index byte per run.
                data.writeShort(runs.size() / 2);
                for (int r : runs) {
                    data.writeByte(r);
                }
            }
            data.writeShort(anims.size());
            for (int[][] anim : anims) {
                data.writeShort(anim.length);
                for (int[] step : anim) {
                    data.writeByte(step[0]);
                    // The part count is (length - 1) / 4; each part follows as three shorts
                    // (frame, dx, dy) and a flags byte.
                    data.writeByte((step.length - 1) / 4);
                    for (int i = 1; i < step.length; i += 4) {
                        data.writeShort(step[i]);
                        data.writeShort(step[i + 1]);
                        data.writeShort(step[i + 2]);
                        data.writeByte(step[i + 3]);
                    }
                }
            }
            List<byte[]> chunks = new ArrayList<byte[]>();
            chunks.add(bytes.toByteArray());
            // Each palette+ or table directive becomes one more chunk after chunk 0, in directive
            // order.
            for (Object[] e : extra) {
                ByteArrayOutputStream chunk = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(chunk);
                if (e[0].equals("palette")) {
                    // A palette+ chunk carries the colour count and the literals as well, so it
                    // lists every entry of the palette.
                    out.writeByte(colours);
                    writeColours(out, (String[]) e[1], keyed);
                } else {
                    writeTable(out, (String) e[1]);
                }
                chunks.add(chunk.toByteArray());
            }
            // Generate.write is named in full because this instance method write() hides it.
            Generate.write(name, container(chunks.toArray(new byte[0][])));
        }

        // the colours of a palette: 0 transparent, the keyed ones, the literals
        void writeColours(DataOutputStream out, String[] keyedColours, int keyed) throws IOException {
            // Entry 0 is the transparent colour 0.
            out.writeInt(0);
            for (int i = 0; i < keyed; i++) {
                // A palette shorter than keyed repeats its last colour: "0xFF0000 0x00FF00" with
                // keyed 3 writes those two and then 0x00FF00 again.
                out.writeInt(argb(keyedColours[Math.min(i, keyedColours.length - 1)], 0));
            }
            for (int literal : literals) {
                out.writeInt(literal);
            }
        }

        // u8 colours a row, then the rows
        static void writeTable(DataOutputStream out, String source) throws IOException {
            List<int[]> rows = new ArrayList<int[]>();
            // "kits" builds two rows per team in teams.txt order: home and trim, then away and
            // trim.
            if (source.equals("kits")) {
                for (String line : lines("teams.txt")) {
                    int[] kit = kitColours(line.split("\\|"));
                    rows.add(new int[] {kit[0], kit[2]});
                    rows.add(new int[] {kit[1], kit[2]});
                }
            } else {
                for (String row : source.split("\\|")) {
                    String[] words = row.trim().split("\\s+");
                    int[] colours = new int[words.length];
                    for (int i = 0; i < words.length; i++) {
                        colours[i] = SpriteSource.argb(words[i], 0);
                    }
                    rows.add(colours);
                }
            }
            // The column count comes from the first row; every row is then written in full.
            out.writeByte(rows.get(0).length);
            for (int[] row : rows) {
                for (int c : row) {
                    out.writeInt(c);
                }
            }
        }
    }

    // the 16 kit colours that teams.txt bytes 0..2 (home, away, trim) index
    static final int[] KIT_COLOURS = {
        0xF0F0F0, 0x1C3A9E, 0xC02020, 0x1E7A3A, 0xE8C020, 0x6A2A8A, 0xE07020, 0x202020,
        0x5AA0E0, 0x8A1A2A, 0x7A7A7A, 0x2AA0A0, 0xA05A20, 0xE070A0, 0x102050, 0x90C030,
    };

    static String[] teamLine(int team) throws IOException {
        // Rereads teams.txt on each call and returns the fields of the first line whose id
        // matches.
        for (String line : lines("teams.txt")) {
            String[] f = line.split("\\|");
            if (Integer.parseInt(f[0].trim()) == team) {
                return f;
            }
        }
        throw new IOException("teams.txt: no team " + team);
    }

    static int[] kitColours(String[] teamFields) {
        int[] b = numbers(teamFields[4]);
        int[] kit = new int[3];
        for (int i = 0; i < 3; i++) {
            // Bytes 0..2 are masked to 0..15 to index KIT_COLOURS and made opaque: a byte of 17
            // picks entry 1.
            kit[i] = 0xff000000 | KIT_COLOURS[b[i] & 15];
        }
        // An away kit equal to the home kit is replaced with opaque 0xF0F0F0.
        if (kit[1] == kit[0]) {
            kit[1] = 0xffF0F0F0;
        }
        // A trim equal to the home kit becomes dark on bright kits and light otherwise.
        if (kit[2] == kit[0]) {
            kit[2] = luma(kit[0]) > 140 ? 0xff202020 : 0xffF0F0F0;
        }
        return kit;
    }

    static int luma(int rgb) {
        // Weights 3:6:1 in tenths, giving 0..255: 0xE07020 gives (224*3 + 112*6 + 32) / 10 = 137.
        return (((rgb >> 16) & 255) * 3 + ((rgb >> 8) & 255) * 6 + (rgb & 255)) / 10;
    }

    // ---- sounds ----

    // sounds.txt: "id tempo note note ...", a short plain MIDI tune a sound (/s<id>.mid); a note is a MIDI
    // key number, 0 a rest; each lasts a quarter beat
    static void sounds() throws IOException {
        for (String line : lines("sounds.txt")) {
            // f[0] is the sound id, f[1] the tempo in beats a minute, the rest the notes.
            int[] f = numbers(line);
            ByteArrayOutputStream track = new ByteArrayOutputStream();
            // Microseconds per quarter note: a tempo of 120 gives 500000.
            int tempo = 60000000 / f[1];
            // At delta 0, the set-tempo meta event with its three tempo bytes, high first.
            track.write(new byte[] {0, (byte) 0xFF, 0x51, 3, (byte) (tempo >> 16), (byte) (tempo >> 8), (byte) tempo});
            // At delta 0, a program change on channel 0 to program 0.
            track.write(new byte[] {0, (byte) 0xC0, 0});
            int wait = 0;
            for (int i = 2; i < f.length; i++) {
                if (f[i] == 0) {
                    // Rests add 24 ticks to the wait before the next note and produce no event of
                    // their own.
                    wait += 24;
                    continue;
                }
                delta(track, wait, 0);
                // Note on at velocity 100, then after a one-byte delta of 24 ticks (a quarter beat
                // at 96 ticks a quarter note) the note off.
                track.write(new byte[] {(byte) 0x90, (byte) f[i], 100, 24, (byte) 0x80, (byte) f[i], 0});
                wait = 0;
            }
            // Trailing rests become the delay before the end-of-track meta event.
            delta(track, wait, 0);
            track.write(new byte[] {(byte) 0xFF, 0x2F, 0});
            ByteArrayOutputStream midi = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(midi);
            // Header chunk: length 6, format 0, one track, 96 ticks a quarter note.
            data.writeBytes("MThd");
            data.writeInt(6);
            data.writeShort(0);
            data.writeShort(1);
            data.writeShort(96);
            data.writeBytes("MTrk");
            data.writeInt(track.size());
            data.write(track.toByteArray());
            write("/s" + f[0] + ".mid", midi.toByteArray());
        }
    }

    // a MIDI delta time: a variable-length quantity, seven bits a byte, the high bit set on all but the last
    static void delta(ByteArrayOutputStream out, int ticks, int more) {
        // Higher seven-bit groups are written first through recursion, each with the high bit set
        // by more: 200 ticks give 0x81 then 0x48.
        if (ticks > 127) {
            delta(out, ticks >> 7, 128);
        }
        out.write(ticks & 127 | more);
    }
}
