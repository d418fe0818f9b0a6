/*
 * Draws and animates a non-player character whose frames, size, name, detail and stats come from
 * the DataCenter template at index idd. updateFrame runs per tick. It shows or hides idd 72
 * depending on whether a special name is set, moves the chat bubble, steps actionTimer through the
 * frame sequence for the current status, and drops suppressed effects. paint then draws the chosen
 * frame, and paintOverlay draws the texts and the focus marker. Status 6 skips the work in all
 * three. Exceptions in paint and updateFrame are swallowed, so a bad index only skips that frame.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_FramePart;
import norvirix.PriviRio_Images;
import norvirix.PriviRio_NpcFrame;
import norvirix.NpcTemplate;
import norvirix.Utlis;

import java.util.Vector;

public class Npc extends Entity {
   public byte frame;
   public PriviRio_ChatBubble bubble;
   public Vector effects;
   public short idd;

   @Override
   public int getMinX() {
      return (int)this.cx - this.width / 2;
   }

   @Override
   public int getMaxX() {
      return (int)this.cx + this.width / 2;
   }

   @Override
   public void paint(Graphics g) {
      try {
         if (this.status == 6 || Utlis.skipEntityPaint()) {
            return;
         }

         // idd 72 takes its frame from the template named by GameSrc.specialNpcTemplate, but it
         // keeps this NPC's frame index.
         PriviRio_NpcFrame npcFrame = this.getNpcTemplate().frames[this.frame];
         if (this.idd == 72) {
            npcFrame = DataCenter.gI().NpcTemplate[GameSrc.gI().specialNpcTemplate].frames[this.frame];
         }

         for (int i = 0; i < npcFrame.parts.length; i++) {
            PriviRio_FramePart part = npcFrame.parts[i];
            // idd 72 is always drawn unmirrored. An NPC facing right, or one using template index
            // 235, is mirrored: each part's transform is flipped and its x offset is negated.
            if (this.idd == 72) {
               PriviRio_Images.drawImage(
                  g,
                  part.imageId,
                  Utlis.transformNormal(part.transform),
                  this.cx + part.offsetX,
                  this.cy + part.offsetY,
                  33
               );
            } else if (this.isFacingRight() || this.getNpcTemplate().indexData == 235 || this.idd == 72) {
               // Negating offsetX moves the part to the other side of cx, so a part at offsetX 10
               // is drawn at cx - 10.
               PriviRio_Images.drawImage(g, part.imageId, Utlis.transformMirrored(part.transform), this.cx - part.offsetX, this.cy + part.offsetY, 33);
            } else {
               PriviRio_Images.drawImage(
                  g,
                  part.imageId,
                  Utlis.transformNormal(part.transform),
                  this.cx + part.offsetX,
                  this.cy + part.offsetY,
                  33
               );
            }
         }

         // idd 47 also gets one fixed extra image 30 px to the right of cx.
         if (this.idd == 47) {
            PriviRio_Images.drawImage(g, 4139, 0, this.cx + 30, this.cy, 33);
         }
      } catch (Exception e) {
      }
   }

   @Override
   public void paintOverlay(Graphics g) {
      // y follows the top of the highest text drawn so that the focus marker sits 10 px above it.
      // For example, with cy 200, height 60 and a detail line: top is 140, the name is at 132, the
      // detail at 122 and the marker at 112. With idd below 2 no text is drawn and the marker is
      // at 132.
      if (this.getNpcTemplate().indexData != 235 && !GameSrc.gI().hideNpcInfo) {
         if (this.status != 4 && this.status != 6) {
            int top = this.cy - this.height;
            int y = top + 2;
            if (this.idd >= 2) {
               if (this.idd == 72) {
                  mFont.drawString(g, GameSrc.gI().specialNpcName, this.cx, top - 8, 2, -1);
                  y = top - 18;
                  mFont.drawStringStyled(mFont.fontHuge, g, this.getNpcTemplate().name, this.cx, y, 2, -16648198, 3, 0);
               } else {
                  y = top - 8;
                  mFont.drawString(g, this.getNpcTemplate().name, this.cx, y, 2, -1);
                  if (this.getNpcTemplate().detail.length() > 0) {
                     top -= 18;
                     mFont.drawString(g, this.getNpcTemplate().detail, this.cx, top, 2, -7812062);
                     y = top;
                  }
               }
            }

            if (GameSrc.gI().focusEntity != null && GameSrc.gI().focusEntity.equals(this)) {
               y -= 10;
               GameSrc.gI().focusMarker.setXY(this.cx, y);
               GameSrc.gI().focusMarker.drawFrame(g, 0, 0);
            }

            if (this.bubble != null) {
               this.bubble.paint(g);
            }
         } else {
            return;
         }
      }
   }

   /**
    * The template at id must already exist, because its width and height are read here. The
    * facing, dir 3 or 2, is chosen at random. idd 28 starts with one pet effect.
    */
   public Npc(byte status, int id, int x, int y) {
      this.effects = new Vector();
      this.status = status;
      this.idd = (short)id;
      this.setXY(x, y);
      this.setSize(this.getNpcTemplate().width, this.getNpcTemplate().height);
      if (Utlis.nextInt(2) == 0) {
         this.dir = 3;
      } else {
         this.dir = 2;
      }

      if (id == 28) {
         this.effects.addElement(new PriviRio_PetEffect(182, 0, 0, -1));
      }
   }

   @Override
   public int getMinY() {
      return this.cy - this.height;
   }

   @Override
   public int getMaxY() {
      return (int)this.cy;
   }

   /**
    * idd 47 reports level 4; every other NPC reports 3.
    */
   @Override
   public int getLevel() {
      return this.idd == 47 ? 4 : 3;
   }

   @Override
   public String getName() {
      return this.idd == 72 ? GameSrc.gI().specialNpcName : this.getNpcTemplate().name;
   }

   @Override
   public String getDescription() {
      // Shows the template's hp as a full "hp/hp" pair. updateFrame writes 100 into a non-positive
      // hp or mp, and because the template is shared, every NPC using it sees that change.
      return this.getNpcTemplate().hp + "/" + this.getNpcTemplate().hp;
   }

   public NpcTemplate getNpcTemplate() {
      return DataCenter.gI().NpcTemplate[this.idd];
   }

   @Override
   public String getTitle() {
      return this.getNpcTemplate().mp + "/" + this.getNpcTemplate().mp;
   }

   /**
    * Hidden NPCs, status 6, keep their cy. setXY runs in every case to reapply the position.
    */
   public void snapToGround() {
      if (this.status != 6) {
         XYEntity mapCandidate = Char.findGround((int)this.cx, (int)this.cy);
         if (mapCandidate != null) {
            this.cy = mapCandidate.cy;
         }
      }

      this.setXY(this.cx, this.cy);
   }

   public void updateFrame() {
      try {
         if (this.idd == 72) {
            if (GameSrc.gI().specialNpcName.length() > 0) {
               this.status = 0;
            } else {
               this.status = 6;
            }
         }

         if (this.getNpcTemplate().hp <= 0) {
            this.getNpcTemplate().hp = 100;
         }

         if (this.getNpcTemplate().mp <= 0) {
            this.getNpcTemplate().mp = 100;
         }

         if (this.status == 6) {
            return;
         }

         // The bubble's tail points at the top of the texts that paintOverlay draws above the body
         // (the name, the detail line above it, idd 72's large name), so that it covers none.
         int bubbleY = this.idd < 2 ? this.cy - this.height + 2
               : this.cy - this.height - (this.idd == 72 ? 18 : this.getNpcTemplate().detail.length() > 0 ? 26 : 8);
         if (this.bubble != null && this.bubble.moveAndCheckExpired(this.getCenterX(), bubbleY)) {
            this.bubble = null;
         }

         this.actionTimer++;
         // actionTimer wraps to 0 at the length of the current status's sequence, so a length of 4
         // gives 0,1,2,3,0. A switch to a shorter sequence also resets the timer, for example from
         // 5 to 0 when the length is 3.
         if (this.actionTimer >= this.getNpcTemplate().frameSequences[this.status].length) {
            this.actionTimer = 0;
         }

         this.frame = this.getNpcTemplate().frameSequences[this.status][this.actionTimer];
         // The loop runs from the end, so removing the current effect does not shift effects still
         // waiting to be visited.
         int size = this.effects.size() - 1;

         while (size >= 0) {
            PriviRio_PetEffect effect = (PriviRio_PetEffect)this.effects.elementAt(size);
            effect.followTarget(this);
            if (effect.isSuppressed()) {
               this.effects.removeElement(effect);
            }

            size--;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Gives 1 to 5 for non-negative idd; idd 47 gives 47 % 5 + 1 = 3.
    */
   public int getTier() {
      return this.idd % 5 + 1;
   }
}
