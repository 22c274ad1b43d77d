// The game's own sprite sheet: decodes a packed sprite resource and draws its frames and animations.
//
// Chunk 0 of a sprite file (big-endian), as GameScreen.readResource returns it:
//   u16 frameCount, u8 paletteCount, u8 colourCount,
//   paletteCount x colourCount x s32 ARGB colour (index 0 is transparent),
//   u8 variantBase, u8 variantStride (a per-variant part draws frame + variantBase + variant * variantStride),
//   frameCount x { s16 x, s16 y (top-left corner from the hot spot), u16 width, u16 height,
//                  u16 runCount, runCount x { u8 length, u8 colour index } (the pixels, row by row) },
//   u16 animCount, animCount x { u16 stepCount, stepCount x { u8 duration (ticks), u8 partCount,
//                  partCount x { u16 frame, s16 dx, s16 dy, u8 flags (1 mirrored, 2 per-variant) } } }.
// Other chunks of the same file: a palette (u8 colourCount, the colours) for loadExtraPalettes, or a
// palette table (u8 colours a row, then the rows) for applyPalette.
//
// frames[] holds the built Images row by row: row r, frame f at r * framesPerRow + f; row r is drawn
// for palette r. Rows past the data's palettes (sprite 0 has 4 rows and 2 palettes) share the images
// of row r % paletteCount once the sprite is finished.
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Sprite {

    Image[] frames;
    int framesPerRow;
    int variantCount;
    int paletteIndex;
    byte[] data;

    private int frameCount;
    private int[][] palettes;
    private int variantBase;
    private int variantStride;
    private int[] frameData;
    private short[] frameX;
    private short[] frameY;
    private short[] frameW;
    private short[] frameH;
    private int[][][] anims;
    private short[] slotX;
    private short[] slotY;
    private boolean[] fromData;
    private int stride;
    private int pos;

    Sprite(byte[] data) {
        this.data = data;
        variantCount = 1;
        // A sprite without data still has one palette, so palettes[0] always exists for copyOf and
        // the colour fallback.
        palettes = new int[][] {{0}};
        anims = new int[0][][];
        if (data != null) {
            parse();
        }
        // One row holds every frame; later rows are one per palette or variant.
        framesPerRow = frameCount;
        ensureCapacity();
    }

    private void parse() {
        pos = 0;
        frameCount = readU16();
        int paletteCount = readU8();
        int colourCount = readU8();
        // At least one palette row even when the data declares none; that row is then all zero,
        // i.e. transparent.
        palettes = new int[Math.max(paletteCount, 1)][colourCount];
        for (int p = 0; p < paletteCount; p++) {
            for (int c = 0; c < colourCount; c++) {
                palettes[p][c] = readS32();
            }
        }
        variantBase = readU8();
        variantStride = readU8();
        frameData = new int[frameCount];
        frameX = new short[frameCount];
        frameY = new short[frameCount];
        frameW = new short[frameCount];
        frameH = new short[frameCount];
        for (int f = 0; f < frameCount; f++) {
            frameX[f] = (short) readS16();
            frameY[f] = (short) readS16();
            frameW[f] = (short) readU16();
            frameH[f] = (short) readU16();
            // frameData keeps the offset of the run count, so build can read the pixels later
            // without parsing again.
            frameData[f] = pos;
            // Skips the runs: 2 bytes of count plus 2 per run, e.g. 3 runs skip 8 bytes.
            pos += 2 + readU16() * 2;
        }
        int animCount = readU16();
        anims = new int[animCount][][];
        for (int a = 0; a < animCount; a++) {
            int stepCount = readU16();
            anims[a] = new int[stepCount][];
            for (int s = 0; s < stepCount; s++) {
                int duration = readU8();
                int partCount = readU8();
                // Step layout is duration, then frame, dx, dy, flags per part; 2 parts give 9
                // ints.
                int[] step = new int[1 + partCount * 4];
                step[0] = duration;
                for (int p = 0; p < partCount; p++) {
                    step[1 + p * 4] = readU16();
                    step[2 + p * 4] = readS16();
                    step[3 + p * 4] = readS16();
                    step[4 + p * 4] = readU8();
                }
                anims[a][s] = step;
            }
        }
    }

    private int readU8() {
        return data[pos++] & 0xff;
    }

    private int readU16() {
        // Java evaluates the left operand first, so the high byte is read first (big-endian).
        return readU8() << 8 | readU8();
    }

    private int readS16() {
        // The cast sign-extends: 0xFFFF reads as -1.
        return (short) readU16();
    }

    private int readS32() {
        // A high half of 0x8000 or more gives a negative int, which is still the right ARGB bit
        // pattern.
        return readU16() << 16 | readU16();
    }

    private int rowCount() {
        return Math.max(variantCount, palettes.length);
    }

    // (re)allocates frames[] for the current rows and framesPerRow, keeping what is built
    private void ensureCapacity() {
        int size = rowCount() * framesPerRow;
        // Nothing to move when neither the row count nor the row width changed.
        if (frames != null && frames.length == size && stride == framesPerRow) {
            return;
        }
        Image[] images = new Image[size];
        short[] xs = new short[size];
        short[] ys = new short[size];
        boolean[] built = new boolean[size];
        // Moves each built slot to the same row and frame in the new layout; e.g. stride 10 to 12
        // moves slot 13 (row 1, frame 3) to 15. Frames past the new width or rows past the new
        // size are dropped.
        if (frames != null && stride > 0) {
            for (int i = 0; i < frames.length; i++) {
                int row = i / stride;
                int frame = i % stride;
                int j = row * framesPerRow + frame;
                if (frame < framesPerRow && j < size) {
                    images[j] = frames[i];
                    xs[j] = slotX[i];
                    ys[j] = slotY[i];
                    built[j] = fromData[i];
                }
            }
        }
        frames = images;
        slotX = xs;
        slotY = ys;
        fromData = built;
        stride = framesPerRow;
    }

    // builds frames firstFrame..lastFrame (-1: up to the last frame, -2: up to the end of a row) into
    // row `palette`, coloured with palette `sourcePalette` (-1: the row's own palette); freeData ends
    // the loading: every frame built in some palette gets built in all of them, and the data is dropped
    void buildImages(int palette, int firstFrame, int lastFrame, int sourcePalette, boolean freeData) {
        ensureCapacity();
        if (data == null) {
            return;
        }
        // -2 stops at the row width, which can be smaller than the data's frame count.
        int last = lastFrame == -2 ? Math.min(frameCount, framesPerRow) - 1 : lastFrame == -1 ? frameCount - 1 : lastFrame;
        for (int f = Math.max(firstFrame, 0); f <= last; f++) {
            build(palette, f, sourcePalette < 0 ? palette : sourcePalette);
        }
        if (freeData) {
            // Frames never built in any palette row stay empty; copied frames do not count as
            // built.
            for (int f = 0; f < Math.min(frameCount, framesPerRow); f++) {
                boolean built = false;
                for (int row = 0; row < palettes.length; row++) {
                    built |= fromData[row * framesPerRow + f];
                }
                for (int row = 0; built && row < palettes.length; row++) {
                    if (frames[row * framesPerRow + f] == null) {
                        build(row, f, row);
                    }
                }
            }
            shareRows();
            // Once the data is gone, the data checks in buildImages, finishLoading and
            // applyPalette skip any further building.
            data = null;
        }
    }

    private void build(int row, int frame, int palette) {
        // Out-of-range requests and frames of zero width or height leave the slot as it is.
        if (row < 0 || row >= rowCount() || frame < 0 || frame >= frameCount || frame >= framesPerRow
                || frameW[frame] == 0 || frameH[frame] == 0) {
            return;
        }
        // A palette index past the loaded palettes colours with palette 0.
        int[] colours = palettes[palette < palettes.length ? palette : 0];
        int width = frameW[frame];
        int[] rgb = new int[width * frameH[frame]];
        pos = frameData[frame];
        int runs = readU16();
        int i = 0;
        for (int r = 0; r < runs; r++) {
            int length = readU8();
            int index = readU8();
            // An index past the palette gives 0, a fully transparent pixel.
            int colour = index < colours.length ? colours[index] : 0;
            // Runs longer than the frame are cut at its last pixel; pixels no run reaches stay
            // transparent.
            for (int end = Math.min(i + length, rgb.length); i < end; i++) {
                rgb[i] = colour;
            }
        }
        int slot = row * framesPerRow + frame;
        frames[slot] = Image.createRGBImage(rgb, width, frameH[frame], true);
        slotX[slot] = frameX[frame];
        slotY[slot] = frameY[frame];
        // Marks the slot as built from the data, so applyPalette and freeData may rebuild it.
        fromData[slot] = true;
    }

    // rows past the palettes show the frames of row r % paletteCount
    private void shareRows() {
        for (int i = palettes.length * framesPerRow; i < frames.length; i++) {
            // E.g. 2 palettes, 10 frames a row: slot 35 (row 3, frame 5) takes slot 15 (row 1,
            // frame 5).
            int j = (i / framesPerRow % palettes.length) * framesPerRow + i % framesPerRow;
            // Slots already filled, e.g. by copyFrames, keep their own image.
            if (frames[i] == null) {
                frames[i] = frames[j];
                slotX[i] = slotX[j];
                slotY[i] = slotY[j];
            }
        }
    }

    // builds whatever frame is still missing in every palette, shares the rows and drops the data
    void finishLoading() {
        ensureCapacity();
        if (data != null) {
            for (int row = 0; row < palettes.length; row++) {
                for (int f = 0; f < Math.min(frameCount, framesPerRow); f++) {
                    if (frames[row * framesPerRow + f] == null) {
                        build(row, f, row);
                    }
                }
            }
        }
        shareRows();
        data = null;
    }

    // adds the palettes held in chunks 1..count of the resource
    void loadExtraPalettes(String resource, int count) {
        for (int i = 1; i <= count; i++) {
            byte[] chunk = GameScreen.readResource(GameScreen.openResource(resource), i);
            if (chunk == null || chunk.length == 0) {
                continue;
            }
            // The new palette starts as palette 0; colours the chunk lacks keep palette 0's
            // values, and extra chunk colours are dropped.
            int[] palette = copyOf(palettes[0]);
            int colourCount = chunk[0] & 0xff;
            // Stops before a colour whose 4 bytes would run past the chunk.
            for (int c = 0; c < colourCount && c < palette.length && 1 + c * 4 + 3 < chunk.length; c++) {
                palette[c] = readInt(chunk, 1 + c * 4);
            }
            int[][] grown = new int[palettes.length + 1][];
            System.arraycopy(palettes, 0, grown, 0, palettes.length);
            grown[palettes.length] = palette;
            palettes = grown;
        }
        // Each added palette adds a row of frame slots.
        ensureCapacity();
    }

    // puts row `row` of the palette table in chunk `table` of the resource into palette `variant`,
    // from colour 1 + slot * 4 on, and rebuilds the frames of that row that came from the data
    void applyPalette(String resource, int table, int row, int variant, int slot) {
        byte[] chunk = GameScreen.readResource(GameScreen.openResource(resource), table);
        if (chunk == null || chunk.length == 0 || variant < 0) {
            return;
        }
        // Palettes up to `variant` are created as copies of palette 0.
        while (palettes.length <= variant) {
            int[][] grown = new int[palettes.length + 1][];
            System.arraycopy(palettes, 0, grown, 0, palettes.length);
            grown[palettes.length] = copyOf(palettes[0]);
            palettes = grown;
        }
        ensureCapacity();
        int perRow = chunk[0] & 0xff;
        // Rows are perRow colours of 4 bytes after the count byte; e.g. perRow 4, row 2 starts at
        // byte 33.
        int start = 1 + row * perRow * 4;
        if (start + perRow * 4 > chunk.length) {
            return;
        }
        int[] palette = palettes[variant];
        // Slot 1 fills colours 5, 6, ...; writes stop at the end of the palette.
        for (int c = 0; c < perRow && 1 + slot * 4 + c < palette.length; c++) {
            palette[1 + slot * 4 + c] = readInt(chunk, start + c * 4);
        }
        for (int f = 0; data != null && f < Math.min(frameCount, framesPerRow); f++) {
            // Copied frames (fromData false) are not rebuilt; after the data is dropped nothing is
            // rebuilt.
            if (fromData[variant * framesPerRow + f]) {
                build(variant, f, variant);
            }
        }
    }

    private static int[] copyOf(int[] values) {
        int[] copy = new int[values.length];
        System.arraycopy(values, 0, copy, 0, values.length);
        return copy;
    }

    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16 | (bytes[offset + 2] & 0xff) << 8
                | bytes[offset + 3] & 0xff;
    }

    // frames[firstDst..lastDst] of this sprite = frames[firstSrc..] of GameScreen.sprites[srcSprite]
    void copyFrames(int srcSprite, int firstDst, int lastDst, int firstSrc) {
        Sprite source = GameScreen.sprites[srcSprite];
        ensureCapacity();
        if (source == null || source.frames == null) {
            return;
        }
        // Both ends are inclusive, and indices are raw slots across all rows; pairs outside either
        // array are skipped.
        for (int i = 0; i <= lastDst - firstDst; i++) {
            int dst = firstDst + i;
            int src = firstSrc + i;
            if (dst >= 0 && dst < frames.length && src >= 0 && src < source.frames.length) {
                frames[dst] = source.frames[src];
                slotX[dst] = source.slotX[src];
                slotY[dst] = source.slotY[src];
                // A copied frame is never rebuilt over by applyPalette or freeData.
                fromData[dst] = false;
            }
        }
    }

    void release() {
        frames = null;
        data = null;
    }

    void drawFrame(Graphics g, int frame, int x, int y, int flags, int dx, int dy, int palette, int variant) {
        drawImage(g, frame, x + dx, y + dy, flags, palette);
    }

    // draws step `aframe` of the animation (what getAnimFrame returned); flags bit 0 mirrors it around x;
    // the per-variant parts (a player's head block) take the frames of block `variant`
    void drawAnimFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int dx, int dy, int palette, int variant) {
        if (anim < 0 || anim >= anims.length || anims[anim].length == 0) {
            return;
        }
        int count = anims[anim].length;
        // The step index wraps both ways; with 3 steps, -1 gives step 2.
        int[] step = anims[anim][(aframe % count + count) % count];
        for (int p = 1; p + 3 < step.length; p += 4) {
            int frame = step[p];
            if ((step[p + 3] & 2) != 0) {
                // E.g. variantBase 10, variantStride 4, variant 2: frame + 18. A negative variant
                // counts as 0.
                frame += variantBase + Math.max(variant, 0) * variantStride;
            }
            // Mirroring the whole animation also mirrors each part's x offset.
            int partX = (flags & 1) != 0 ? -step[p + 1] : step[p + 1];
            // XOR of the flags: a mirrored part in a mirrored animation is drawn unmirrored.
            drawImage(g, frame, x + dx + partX, y + dy + step[p + 2], (flags ^ step[p + 3]) & 1, palette);
        }
    }

    private void drawImage(Graphics g, int frame, int x, int y, int flags, int palette) {
        if (frames == null || framesPerRow == 0 || frame < 0 || frame >= framesPerRow) {
            return;
        }
        int rows = frames.length / framesPerRow;
        // Palette 0 or below uses row 0; higher palettes wrap over the rows, e.g. 4 rows and
        // palette 5 give row 1.
        int slot = (palette > 0 ? palette % rows : 0) * framesPerRow + frame;
        if (frames[slot] == null) {
            // An empty slot in that row falls back to the row-0 frame.
            slot = frame;
        }
        Image image = frames[slot];
        if (image == null) {
            return;
        }
        int width = image.getWidth();
        if ((flags & 1) == 0) {
            g.drawImage(image, x + slotX[slot], y + slotY[slot], Graphics.TOP | Graphics.LEFT);
        } else {
            // Reflects the frame around x: offset -8 and width 16 cover x-8..x+8 both unmirrored
            // and mirrored.
            g.drawRegion(image, 0, 0, width, image.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR,
                    x - slotX[slot] - width, y + slotY[slot], Graphics.TOP | Graphics.LEFT);
        }
    }

    // the animation's length in ticks (at least 1)
    int getFrameCount(int anim) {
        if (anim < 0 || anim >= anims.length) {
            return 1;
        }
        int ticks = 0;
        for (int s = 0; s < anims[anim].length; s++) {
            // step[0] is the step's duration in ticks.
            ticks += anims[anim][s][0];
        }
        // Animations that are empty or all zero-duration still report 1.
        return Math.max(ticks, 1);
    }

    // the step shown at tick `step` of the animation
    int getAnimFrame(int anim, int step) {
        if (anim < 0 || anim >= anims.length || anims[anim].length == 0) {
            return 0;
        }
        int tick = step;
        for (int s = 0; s < anims[anim].length; s++) {
            // A tick at or past the total length gives the last step.
            tick -= anims[anim][s][0];
            if (tick < 0) {
                return s;
            }
        }
        return anims[anim].length - 1;
    }

    // the frame's width (a glyph's advance)
    int getFrameWidth(int frame) {
        // Prefers the built row-0 image; otherwise the width from the data, or 0 for an unknown
        // frame.
        if (frames != null && frame >= 0 && frame < framesPerRow && frames[frame] != null) {
            return frames[frame].getWidth();
        }
        return frame >= 0 && frame < frameCount ? frameW[frame] : 0;
    }
}
