/*
 * A movement target point that carries per-axis speeds and the map id at the time it was created.
 * setTarget begins a new leg: it records the current cy as startY, clears elapsed and progress and
 * counts phase up from 0. The phase checks therefore tell whether setTarget has run one, two or
 * three times.
 */
package valvonix;

import norvirix.GameSrc;

public class PointMove extends XYEntity {
   public int startY;
   public int progress;
   public int elapsed;
   public int phase;
   public int targetX;
   public int targetY;
   public boolean flagA;
   public boolean flagB;
   int extra;
   private int defaultSpeed;
   public short speedX;
   public short speedY;
   public byte speedType;
   public int mapId;

   public void setTarget(int targetX, int targetY) {
      this.startY = this.cy;
      this.elapsed = 0;
      this.progress = 0;
      this.phase++;
      this.targetX = targetX;
      this.targetY = targetY;
   }

   public boolean isFirstPhase() {
      return this.phase == 1;
   }

   /**
    * One value sets both speeds and speedType, cast to short and byte.
    */
   public PointMove(short cx, short cy, int speedXY) {
      this.defaultSpeed = 8;
      this.cx = cx;
      this.cy = cy;
      this.speedX = (short)speedXY;
      this.speedY = (short)speedXY;
      this.speedType = (byte)speedXY;
      this.mapId = GameSrc.gI().mapID;
   }

   public boolean isThirdPhase() {
      return this.phase == 3;
   }

   public boolean isSecondPhase() {
      return this.phase == 2;
   }

   /**
    * speedType is set to 1 first and then replaced by the character's speedMove cast to byte,
    * which keeps only its low 8 bits.
    */
   public PointMove(short cx, short cy, short speedX, short speedY) {
      this.speedType = 1;
      this.defaultSpeed = 8;
      this.cx = cx;
      this.cy = cy;
      this.speedX = speedX;
      this.speedY = speedY;
      this.speedType = (byte)Char.gI().speedMove;
      this.mapId = GameSrc.gI().mapID;
   }
}
