/*
 * Holds a quality mode, five flags and a shared frame counter; isHighQuality is true when stored
 * config byte 18 exceeds 1.
 */
package valvonix;

import norvirix.mConfig;

public class GraphicsQuality {

    public int mode;
    public boolean flag1;
    public boolean flag2;
    public boolean flag3;
    public boolean flag4;
    public boolean flag5;
    public static int frame;

    public static boolean isHighQuality() {
        return mConfig.gI().readByte(
                18) > 1;
    }
}
