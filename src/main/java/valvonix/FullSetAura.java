/*
 * Draws an animated aura on a character whose effect list holds effect 109 with a level value of
 * 14, 16, 18 or 20, but only when at least ten equipped body items reach that level. paint reads
 * the level from the effect, turns it into an index into LEVELS, checks the item count, then loads
 * that level's four frames and picks one from the shared game tick. Frames are cached in static
 * arrays shared by every character, and loadAttempted limits each level to one load attempt. Each
 * frame comes from Binary.createImage first and falls back to a classpath PNG.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.ResourceUpdater;
import norvirix.mImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class FullSetAura {
    private static final int AURA_EFFECT_ID = 109;
    private static final int FRAME_COUNT = 4;
    /**
     * A level's position in this array is also its index into frames and loadAttempted.
     */
    private static final int[] LEVELS = {14, 16, 18, 20};
    /**
     * Six-step cycle over frame indices: frames 0 and 1 each hold for two steps, frames 2 and 3
     * for one.
     */
    private static final int[] ANIMATION = {0, 0, 1, 1, 2, 3};
    /**
     * OFFSET_X and OFFSET_Y are indexed by frame and give the draw position relative to the
     * character's cx and cy.
     */
    private static final int[] OFFSET_X = {-33, -33, -32, -33};
    private static final int[] OFFSET_Y = {-62, -61, -61, -61};
    private static final mImage[][] frames = new mImage[LEVELS.length][];
    private static final boolean[] loadAttempted = new boolean[LEVELS.length];

    private FullSetAura() {}

    // A full set needs at least 10 equipped items of the given level or higher.
    private static boolean hasFullSet(Char c, int level) {
        if (c == null || c.arrItemBody == null) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < c.arrItemBody.length; i++) {
            Item item = c.arrItemBody[i];
            // Only non-null equipment items at or above the level count, and the loop stops at the
            // tenth match. A null body array or fewer than ten matches gives false.
            if (item != null && item.isEquipment() && item.level >= level) {
                count++;
                if (count >= 10) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns -1 for any level not in LEVELS, including the 0 that selectedAuraLevel returns when
     * there is no aura effect.
     */
    private static int levelIndex(int level) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i] == level) {
                return i;
            }
        }
        return -1;
    }

    private static void load(int levelIndex) {
        if (loadAttempted[levelIndex]) {
            return;
        }
        // The flag is set before loading, so a level whose images fail is not retried on every
        // paint. Its frame slots just stay null.
        loadAttempted[levelIndex] = true;
        frames[levelIndex] = new mImage[FRAME_COUNT];
        for (int i = 0; i < FRAME_COUNT; i++) {
            // Level 20 uses "fullset_aura_" plus the frame index; other levels use the level and
            // frame index, e.g. level 16 frame 2 gives "equipment_aura_16_2".
            String name = LEVELS[levelIndex] == 20
                    ? "fullset_aura_" + i
                    : "equipment_aura_" + LEVELS[levelIndex] + "_" + i;
            frames[levelIndex][i] = Binary.createImage(name);
            if (frames[levelIndex][i] == null) {
                // Fall back to the image bundled on the classpath.
                frames[levelIndex][i] = loadBundledFrame(name);
            }
        }
    }

    private static mImage loadBundledFrame(String name) {
        InputStream in = null;
        try {
            in = ResourceUpdater.openClasspathStream(FullSetAura.class, "/" + name + ".png");
            if (in == null) {
                return null;
            }
            // Reads the whole stream into memory in 4096-byte chunks, then decodes the collected
            // bytes as one image.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            byte[] data = out.toByteArray();
            return mImage.createImage(data, 0, data.length);
        } catch (Exception ignored) {
            return null;
        } finally {
            // The stream is closed on every path, and errors from close are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void paint(Char c, Graphics g) {
        int level = selectedAuraLevel(c);
        int levelIndex = levelIndex(level);
        if (levelIndex < 0 || !hasFullSet(c, level)) {
            return;
        }
        load(levelIndex);
        if (frames[levelIndex] == null) {
            return;
        }
        // The cycle advances one step every three ticks. For example, tick 13 gives 13/3 = 4, 4 %
        // 6 = 4 and ANIMATION[4] = 2, so frame 2 is drawn at cx-32, cy-61.
        int outfitFrame = ANIMATION[(DataCenter.gI().gameTick / 3) % ANIMATION.length];
        mImage frame = frames[levelIndex][outfitFrame];
        if (frame != null) {
            int fw = frame.width;
            int fh = frame.height;
            g.drawRegion(frame, 0, 0, fw, fh, 0, c.cx + OFFSET_X[outfitFrame],
                    c.cy + OFFSET_Y[outfitFrame], fw, fh, 20);
        }
    }

    private static int selectedAuraLevel(Char c) {
        if (c == null || c.vEffect == null) {
            return 0;
        }
        // The first effect with id 109 wins, and its value is taken as the aura level.
        for (int i = 0; i < c.vEffect.size(); i++) {
            Effect effect = (Effect) c.vEffect.elementAt(i);
            if (effect != null && effect.id == AURA_EFFECT_ID) {
                return effect.value;
            }
        }
        return 0;
    }
}
