/*
 * Draws an animated name-title image above a character. The title is trimmed and matched
 * case-insensitively against a fixed set of names, and its frames are loaded on first use from
 * Binary or, failing that, from PNG resources on the classpath. A frame is then picked from the
 * shared game tick. Frame arrays stay cached in static fields, so each set is loaded once per
 * class lifetime. supports must list the same names that paint handles, and paintSelected combines
 * the two for a character's selected title.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.ResourceUpdater;
import norvirix.mImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AnimatedTitle {
    private static final String BA_CHU_LOI_DAI = "Bá Chủ Lôi Đài";
    private static final String BO_LA_TRUM = "Bố Là Trùm";
    private static final String CHI_TON = "Chi Tôn";
    private static final String DAI_GIA = "Đại Gia";
    private static final String DUY_NGA_DOC_TON = "Duy Ngã Độc Tôn";
    private static final String GIA_TOC_SIENG_NANG = "Gia Tộc Siêng Năng";
    private static final String KING_VIP = "King VIP";
    private static final String KNIGHT_MASTER = "KnightMaster";
    private static final String TOP_BOSS = "Top Boss";
    private static final String TOP_GIA_TOC = "Top Gia Tộc";
    private static final String TOP_SERVER = "Top Server";
    private static final String TY_PHU = "Tỷ Phú";
    private static final String VIP = "VIP";
    /**
     * Same order that pingPong(7) would build: 0 up to 6 and back down to 1, twelve steps over the
     * seven VIP frames.
     */
    private static final int[] VIP_SEQUENCE = new int[]{0, 1, 2, 3, 4, 5, 6, 5, 4, 3, 2, 1};
    /**
     * Same as pingPong(8), fourteen steps over the eight King VIP frames.
     */
    private static final int[] KING_VIP_SEQUENCE = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 6, 5, 4, 3, 2, 1};
    /**
     * Lazily filled frame caches, one per title; each stays null until paint first meets that
     * title.
     */
    private static mImage[] baChuLoiDaiFrames;
    private static mImage[] boLaTrumFrames;
    private static mImage[] chiTonFrames;
    private static mImage[] daiGiaFrames;
    private static mImage[] duyNgaDocTonFrames;
    private static mImage[] giaTocSiengNangFrames;
    private static mImage[] kingVipFrames;
    private static mImage[] knightMasterFrames;
    private static mImage[] topBossFrames;
    private static mImage[] topGiaTocFrames;
    private static mImage[] topServerFrames;
    private static mImage[] tyPhuFrames;
    private static mImage[] vipFrames;

    private AnimatedTitle() {
    }

    /**
     * Reads /name.png from the classpath into memory in 4096-byte chunks and decodes it. A missing
     * resource or any read or decode exception gives null, and the finally block closes the stream
     * on every path.
     */
    private static mImage loadBundled(String frameName) {
        InputStream inputStream = null;
        try {
            inputStream = ResourceUpdater.openClasspathStream(AnimatedTitle.class, new StringBuffer().append("/").append(frameName).append(".png").toString());
            if (inputStream == null) {
                mImage mImage = null;
                return mImage;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];

            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            mImage image = mImage.createImage(data, 0, data.length);
            return image;
        } catch (Exception ignored) {
            mImage mImage = null;
            return mImage;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Frame names are the stem plus the index, for example title_vip_0 to title_vip_6 for count 7.
     * Each frame is tried from Binary first and from the bundled PNG only when that returns null.
     * A frame missing from both stays null in the array, and the array is cached anyway.
     */
    private static mImage[] loadFrames(String stem, int count) {
        mImage[] frames = new mImage[count];
        for (int i = 0; i < count; ++i) {
            String frameName = new StringBuffer().append(stem).append(i).toString();
            frames[i] = Binary.createImage(frameName);
            if (frames[i] == null) {
                frames[i] = AnimatedTitle.loadBundled(frameName);
            }
        }
        return frames;
    }

    /**
     * Null becomes an empty string, which matches no title, and surrounding spaces are dropped so
     * " VIP " still matches.
     */
    private static String normalize(String title) {
        if (title == null) {
            return "";
        }
        return title.trim();
    }

    /**
     * Returns 0 when the title is unknown, the frame array is empty or the chosen frame is null,
     * so callers read 0 as nothing drawn.
     */
    public static int paint(String title, Graphics g, int x, int bottomY) {
        mImage[] sheet;
        int sequence[];
        title = AnimatedTitle.normalize(title);
        if (DUY_NGA_DOC_TON.equalsIgnoreCase(title)) {
            if (duyNgaDocTonFrames == null) {
                duyNgaDocTonFrames = AnimatedTitle.loadFrames("title_duy_nga_doc_ton_", 8);
            }
            sheet = duyNgaDocTonFrames;
            sequence = AnimatedTitle.pingPong(8);
        } else if (BO_LA_TRUM.equalsIgnoreCase(title)) {
            if (boLaTrumFrames == null) {
                boLaTrumFrames = AnimatedTitle.loadFrames("title_bo_la_trum_", 6);
            }
            sheet = boLaTrumFrames;
            sequence = AnimatedTitle.pingPong(6);
        } else if (VIP.equalsIgnoreCase(title)) {
            if (vipFrames == null) {
                vipFrames = AnimatedTitle.loadFrames("title_vip_", 7);
            }
            sheet = vipFrames;
            sequence = VIP_SEQUENCE;
        } else if (KING_VIP.equalsIgnoreCase(title)) {
            if (kingVipFrames == null) {
                kingVipFrames = AnimatedTitle.loadFrames("title_king_vip_", 8);
            }
            sheet = kingVipFrames;
            sequence = KING_VIP_SEQUENCE;
        } else if (TOP_SERVER.equalsIgnoreCase(title)) {
            if (topServerFrames == null) {
                topServerFrames = AnimatedTitle.loadFrames("title_top_server_", 6);
            }
            sheet = topServerFrames;
            sequence = AnimatedTitle.pingPong(6);
        } else if (DAI_GIA.equalsIgnoreCase(title)) {
            if (daiGiaFrames == null) {
                daiGiaFrames = AnimatedTitle.loadFrames("title_dai_gia_", 5);
            }
            sheet = daiGiaFrames;
            sequence = AnimatedTitle.pingPong(5);
        } else if (CHI_TON.equalsIgnoreCase(title)) {
            if (chiTonFrames == null) {
                chiTonFrames = AnimatedTitle.loadFrames("title_chi_ton_", 4);
            }
            sheet = chiTonFrames;
            sequence = AnimatedTitle.pingPong(4);
        } else if (BA_CHU_LOI_DAI.equalsIgnoreCase(title)) {
            if (baChuLoiDaiFrames == null) {
                baChuLoiDaiFrames = AnimatedTitle.loadFrames("title_ba_chu_loi_dai_", 5);
            }
            sheet = baChuLoiDaiFrames;
            sequence = AnimatedTitle.pingPong(5);
        } else if (TOP_BOSS.equalsIgnoreCase(title)) {
            if (topBossFrames == null) {
                topBossFrames = AnimatedTitle.loadFrames("title_top_boss_", 4);
            }
            sheet = topBossFrames;
            sequence = AnimatedTitle.pingPong(4);
        } else if (TY_PHU.equalsIgnoreCase(title)) {
            if (tyPhuFrames == null) {
                tyPhuFrames = AnimatedTitle.loadFrames("title_ty_phu_", 4);
            }
            sheet = tyPhuFrames;
            sequence = AnimatedTitle.pingPong(4);
        } else if (GIA_TOC_SIENG_NANG.equalsIgnoreCase(title)) {
            if (giaTocSiengNangFrames == null) {
                giaTocSiengNangFrames = AnimatedTitle.loadFrames("title_gia_toc_sieng_nang_", 5);
            }
            sheet = giaTocSiengNangFrames;
            sequence = AnimatedTitle.pingPong(5);
        } else if (KNIGHT_MASTER.equalsIgnoreCase(title)) {
            if (knightMasterFrames == null) {
                knightMasterFrames = AnimatedTitle.loadFrames("title_knight_master_", 8);
            }
            sheet = knightMasterFrames;
            sequence = AnimatedTitle.pingPong(8);
        } else {
            // Top Gia Tộc is the last known name; any other title is rejected here before anything
            // is loaded.
            if (!TOP_GIA_TOC.equalsIgnoreCase(title)) {
                return 0;
            }
            if (topGiaTocFrames == null) {
                topGiaTocFrames = AnimatedTitle.loadFrames("title_top_gia_toc_", 20);
            }
            sheet = topGiaTocFrames;
            sequence = AnimatedTitle.pingPong(20);
        }
        // Guards a zero frame count; loadFrames itself returns an array of the requested length,
        // never null.
        if (sheet == null || sheet.length == 0) {
            return 0;
        }
        // Each frame is held for three ticks. For VIP at gameTick 40: 40 / 3 = 13 and 13 % 12 = 1,
        // so frame 1 is drawn.
        int frameIndex = sequence[DataCenter.gI().gameTick / 3 % sequence.length];
        mImage image = sheet[frameIndex];
        if (image == null) {
            return 0;
        }
        // The returned height is the full frame height (at least 1) plus the 2-pixel lift below,
        // matching the whole frame that is drawn. For example, a 40-pixel frame returns 42.
        int h = Math.max(1, image.height);
        int w = image.width;
        int frameH = image.height;
        // anchor 33: bottom edge, horizontally centred on x
        g.drawRegion(image, 0, 0, w, frameH, 0, x, bottomY - 2, w, frameH, 33);
        return h + 2;
    }

    /**
     * Draws only when selectDanhHieu indexes a non-null entry of danhHieus whose title is
     * supported. Returns the y just above the drawn image: bottomY 100 with a 40-pixel frame gives
     * 100 - 42 = 58. Integer.MIN_VALUE means nothing was drawn.
     */
    public static int paintSelected(Char c, Graphics g, int x, int bottomY) {
        if (c != null && c.danhHieus != null && c.selectDanhHieu >= 0 && c.selectDanhHieu < c.danhHieus.length) {
            DanhHieu title = c.danhHieus[c.selectDanhHieu];
            if (title != null && AnimatedTitle.supports(title.title)) {
                int h = AnimatedTitle.paint(title.title, g, x, bottomY);
                if (h > 0) {
                    return bottomY - h;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    // Frame order 0..n-1 and back down to 1, so the loop does not repeat the end frames.
    private static int[] pingPong(int n) {
        // For n = 4 the array has 6 slots. The first loop fills 0,1,2,3 and the second fills 6-4=2
        // and 6-5=1, giving 0,1,2,3,2,1. One frame or fewer yields the single index 0.
        if (n <= 1) {
            return new int[]{0};
        }
        int[] seq = new int[n * 2 - 2];
        for (int i = 0; i < n; ++i) {
            seq[i] = i;
        }
        for (int i = n; i < seq.length; ++i) {
            seq[i] = seq.length - i;
        }
        return seq;
    }

    /**
     * Must name the same titles as the branches in paint. A title accepted here but missing there
     * would make paint return 0, and paintSelected would then return Integer.MIN_VALUE.
     */
    public static boolean supports(String title) {
        title = AnimatedTitle.normalize(title);
        return VIP.equalsIgnoreCase(title)
                || DUY_NGA_DOC_TON.equalsIgnoreCase(title)
                || BO_LA_TRUM.equalsIgnoreCase(title)
                || KING_VIP.equalsIgnoreCase(title)
                || TOP_SERVER.equalsIgnoreCase(title)
                || DAI_GIA.equalsIgnoreCase(title)
                || CHI_TON.equalsIgnoreCase(title)
                || BA_CHU_LOI_DAI.equalsIgnoreCase(title)
                || TOP_BOSS.equalsIgnoreCase(title)
                || TY_PHU.equalsIgnoreCase(title)
                || GIA_TOC_SIENG_NANG.equalsIgnoreCase(title)
                || KNIGHT_MASTER.equalsIgnoreCase(title)
                || TOP_GIA_TOC.equalsIgnoreCase(title);
    }
}
