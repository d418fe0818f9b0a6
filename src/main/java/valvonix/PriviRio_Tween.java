/*
 * Eases one property of a PriviRio_Bounds toward a target value, one step per call. Kind 0 to 3
 * selects cx, cy, width or height. Each step moves about a quarter of the remaining gap and
 * carries the fraction in sixteenths, so small gaps still close. phase is 1 while moving and 2 on
 * arrival; step then returns true once and resets phase to 0.
 */
package valvonix;

public class PriviRio_Tween {

    private PriviRio_Bounds target;
    private byte kind;
    private int to;
    private int delta, remain;
    private byte phase;
    private int from;

    public boolean step() {
        switch (kind) {
            case 0:
                if (target.cx != to) {
                    // Subtraction binds tighter than <<, so this is 4 times the gap; for cx 0 and
                    // to 100 it is 400, giving a 25-pixel move, then 300 giving 18 with 12 left
                    // over.
                    delta = (to - target.cx << 2);
                    int dax = delta + remain;
                    int dbx = dax >> 4;
                    target.cx += dbx;
                    // The low four bits are the sixteenths not yet moved; a one-pixel gap gains 4
                    // per step and moves on the fourth step.
                    remain = dax & 0xf;
                    phase = 1;
                } else {
                    if (from != 0 && from != to) {
                        to = from;
                    } else if (phase > 0) {
                        phase = 2;
                    }
                }
                break;
            case 1:
                if (target.cy != to) {
                    delta = (to - target.cy << 2);
                    int dax = delta + remain;
                    int dbx = dax >> 4;
                    target.cy += dbx;
                    remain = dax & 0xf;
                    phase = 1;
                } else {
                    if (from != 0 && from != to) {
                        to = from;
                    } else if (phase > 0) {
                        phase = 2;
                    }
                }
                break;
            case 2:
                if (target.width != to) {
                    delta = (to - target.width << 2);
                    int i = delta + remain;
                    int j = i >> 4;
                    target.width += j;
                    remain = i & 0xf;
                    phase = 1;
                } else if (phase > 0) {
                    phase = 2;
                }
                break;
            case 3:
                if (target.height != to) {
                      delta = (to - target.height << 2);
                    int i = delta + remain;
                    int j = i >> 4;
                    target.height += j;
                    remain = i & 0xf;
                    phase = 1;
                } else if (phase > 0) {
                    phase = 2;
                }
                break;
            default:
                break;
        }
        // Arrival is reported once: phase drops to 0, so later calls at the target return false.
        if (phase == 2) {
            phase = 0;
            return true;
        }
        return false;
    }

   

    public PriviRio_Tween(PriviRio_Bounds target, byte kind, int to) {
        this.target = target;
        this.kind = kind;
        from = to;
        this.to = to;
    }

    /**
     * Retargets the tween and clears the carried fraction and phase, so leftovers from the old
     * target do not bias the new one.
     */
    public void reset(int to) {
        remain = 0;
        delta = 0;
        phase = 0;
        from = to;
        this.to = to;
    }

    /**
     * Still counts as moving on the step that lands on the target, until step reports the arrival.
     */
    public boolean isMoving() {
        switch (kind) {
            case 0:
                return target.cx != to ? true : phase == 1;
            case 1:
                return target.cy != to ? true : phase == 1;
            case 2:
                return target.width != to ? true : phase == 1;
            case 3:
                return target.height != to ? true : phase == 1;
            default:
                return phase == 1;
        }
    }

}
