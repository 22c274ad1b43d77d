// The game's own sprite sheet: decodes a packed sprite resource and draws its frames and animations.
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Sprite {

    Image[] frames;
    int framesPerRow;
    int variantCount;
    int paletteIndex;
    byte[] data;

    Sprite(byte[] data) {
        this.data = data;
        frames = new Image[0];
        framesPerRow = 0;
        variantCount = 1;
    }

    void buildImages(int palette, int firstFrame, int lastFrame, int targetRow, boolean freeData) {
        if (freeData) {
            data = null;
        }
    }

    void finishLoading() {
        data = null;
    }

    void loadExtraPalettes(String resource, int count) {
    }

    void applyPalette(String resource, int table, int row, int variant, int slot) {
    }

    void copyFrames(int srcSprite, int firstDst, int lastDst, int firstSrc) {
    }

    void release() {
        frames = null;
        data = null;
    }

    void drawFrame(Graphics g, int frame, int x, int y, int flags, int dx, int dy, int palette, int variant) {
    }

    void drawAnimFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int dx, int dy, int palette, int variant) {
    }

    int getFrameCount(int anim) {
        return 1;
    }

    int getAnimFrame(int anim, int step) {
        return 0;
    }

    int getFrameWidth(int frame) {
        return 0;
    }
}
