/*
 * Plays eight-frame impact animations for skill ids 41 to 45, triggered by a variant of command
 * -121 packets. handlePacket peeks at the stream and recognizes the variant by its 17-byte length
 * and MAGIC header, then queues a visual into GameSrc's effect list. Other packets are rewound for
 * normal handling. Each visual derives its frame from the clock relative to a delayed start, and
 * loads each skill frame PNG lazily once into shared static arrays. It marks itself finished after
 * the last frame.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Message;
import norvirix.ResourceUpdater;
import norvirix.Utlis;
import norvirix.mImage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkillImpactVisual extends PriviRio_PetEffect {
    public static final int MAGIC = 1397446193;
    private static final int FRAME_COUNT = 8;
    /**
     * At 40 ms per frame, the eight frames last 320 ms.
     */
    private static final long FRAME_NANOS = 40000000L;
    /**
     * The order matches index = skillId - 41, so 41 maps to "phoenix" and 45 to "water".
     */
    private static final String[] NAMES =
            {"phoenix", "fire", "wind", "earth", "water"};
    private static final mImage[][] FRAMES =
            new mImage[NAMES.length][FRAME_COUNT];
    /**
     * Every load attempt is recorded here, so a missing or broken frame is never retried and its
     * FRAMES slot stays null.
     */
    private static final boolean[][] ATTEMPTED =
            new boolean[NAMES.length][FRAME_COUNT];

    private final int index;
    private final long starts;

    public SkillImpactVisual(int skillId, int x, int y, int delayMillis) {
        super(0, x, y, 1);
        index = skillId - 41;
        // starts is the nanosecond time the animation begins; until then frame() is negative and
        // nothing is drawn.
        starts = System.nanoTime() + delayMillis * 1000000L;
    }

    private int frame() {
        return frameAt(System.nanoTime() - starts);
    }

    public static int frameAt(long elapsed) {
        if (elapsed < 0L) {
            return -1;
        }
        // For example, 130 ms elapsed gives frame 3, and 320 ms or more gives FRAME_COUNT, which
        // means finished.
        return elapsed >= FRAME_NANOS * FRAME_COUNT
                ? FRAME_COUNT
                : (int) (elapsed / FRAME_NANOS);
    }

    @Override
    public void paint(Graphics g) {
        int current = frame();
        if (current < 0 || current >= FRAME_COUNT) {
            return;
        }
        mImage source = load(index, current);
        if (source == null) {
            return;
        }

        // Indexes 0, 2 and 4 are drawn at 112, the others at 100. At zoom 1 the image is centred
        // on cx with its top at cy - 0.93 × size: size 100 spans cy - 93 to cy + 7.
        int outputSize = index == 0 || index == 2 || index == 4 ? 112 : 100;
        int zoom = DataCenter.gI().zoomLevel;
        int width = source.width;
        int height = source.height;
        int left = cx - outputSize / 2;
        int top = cy - Math.round(outputSize * 0.93f);

        g.drawRegion(source, 0, 0, width, height, 0, left, top, outputSize * zoom, outputSize * zoom, 20);
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    @Override
    public void update3() {
        if (frame() >= FRAME_COUNT) {
            // Setting state to 0 is also what isSuppressed checks.
            state = 0;
        }
    }

    @Override
    public boolean isSuppressed() {
        return state == 0 || frame() >= FRAME_COUNT;
    }

    @Override
    public int getMinX() {
        // The bounds are a fixed box 128 wide and 132 tall around (cx, cy), independent of zoom
        // and output size.
        return cx - 64;
    }

    @Override
    public int getMaxX() {
        return cx + 64;
    }

    @Override
    public int getMinY() {
        return cy - 120;
    }

    @Override
    public int getMaxY() {
        return cy + 12;
    }

    public static boolean handlePacket(Message message) {
        if (message == null || message.cmd != -121 || message.reader == null) {
            return false;
        }
        DataInputStream input = message.reader.dis;
        if (!input.markSupported()) {
            return false;
        }

        // Packets without the expected size and magic header are rewound for the regular handler.
        input.mark(64);
        try {
            // available() must be exactly 17, matching the fields read below: 4 magic, 2 skill, 1
            // kind, 4 skipped, 2 x, 2 y and 2 delay.
            if (input.available() != 17 || input.readInt() != MAGIC) {
                input.reset();
                return false;
            }

            int skillId = input.readUnsignedShort();
            int attackerKind = input.readUnsignedByte();
            input.readInt();
            int x = input.readShort();
            int y = input.readShort();
            int delay = input.readUnsignedShort();
            // Out-of-range values are consumed but dropped, and true is still returned because the
            // packet was recognized.
            if (skillId >= 41 && skillId <= 45 && (attackerKind == 1 || attackerKind == 2)
                    && delay <= 1000) {
                GameSrc game = GameSrc.gI();
                // The effect list is capped at 160 entries; further visuals are not added.
                if (game.effects.size() < 160) {
                    game.effects.add(new SkillImpactVisual(skillId, x, y, delay));
                }
            }
            return true;
        } catch (Exception ignored) {
            try {
                input.reset();
            } catch (Exception ignoredReset) {
            }
            return false;
        }
    }

    private static mImage load(int skillIndex, int frame) {
        // Each skill frame is loaded at most once; later calls return the cached image or null.
        if (ATTEMPTED[skillIndex][frame]) {
            return FRAMES[skillIndex][frame];
        }
        ATTEMPTED[skillIndex][frame] = true;
        String path = "/skill-impact/" + NAMES[skillIndex] + "/" + frame + ".png";
        try (InputStream input = ResourceUpdater
                .openClasspathStream(SkillImpactVisual.class, path);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            if (input == null) {
                throw new IOException("Missing " + path);
            }
            byte[] buffer = new byte[4096];
            int read;
            // The loop stops at end of stream and also on a zero-length read.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            byte[] data = output.toByteArray();
            FRAMES[skillIndex][frame] = mImage.createImage(data, 0, data.length);
            return FRAMES[skillIndex][frame];
        } catch (Exception error) {
            Utlis.println(error);
            return null;
        }
    }
}
