/*
 * Animates a pet companion beside a character and draws it in one of three ways chosen by petId.
 * Pet 400 is a 15-frame sprite strip, and pets 401 to 407 use PNG frames bundled on the classpath
 * and cached per zoom level. Every other id is drawn as effect entities spawned from the pet
 * template's parts. followTarget moves the pet, advances its frames and registers the pet or its
 * effects with GameSrc for painting: the first two kinds fly with a private Mob, while the rest
 * move to the character with per-id offsets. update3 and tickEffects step the template effects
 * without a character. state counts the cycles left: -1 repeats forever, a positive value drops at
 * each cycle end, and 0 suppresses drawing.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_PetTemplate;
import norvirix.PriviRio_Images;
import norvirix.ResourceUpdater;
import norvirix.Utlis;
import norvirix.mImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class PriviRio_PetEffect extends Entity {
   private static final int BLUE_DRAGON_PET = 400;
   private static final int FIRST_TRIAL_PET = 401;
   private static final int LAST_TRIAL_PET = 407;
   private static final int BLUE_DRAGON_FIRST_SPRITE = 9188;
   private static final int BLUE_DRAGON_FRAME_COUNT = 15;
   /**
    * The four TRIAL_ arrays are indexed by petId - 401, so entry 0 belongs to pet 401 and entry 6
    * to pet 407. For example, pet 403 has 8 frames, and each frame is held for 2 followTarget
    * calls.
    */
   private static final int[] TRIAL_FRAME_COUNT = new int[]{6, 6, 8, 4, 6, 6, 6};
   private static final int[] TRIAL_OFFSET_X = new int[]{40, 38, 40, 42, 36, 42, 42};
   private static final int[] TRIAL_OFFSET_Y = new int[]{23, 23, 23, 23, 18, 23, 23};
   private static final int[] TRIAL_FRAME_DELAY = new int[]{4, 4, 2, 5, 2, 2, 2};
   /**
    * Frame cache indexed [zoomLevel - 1][petId - 401]. An entry stays null until every frame of
    * that pet has loaded for that zoom.
    */
   private static final mImage[][][] TRIAL_FRAMES = new mImage[4][7][];
   /**
    * Set before the first load attempt, so a pet and zoom pair whose load fails is not tried again
    * and keeps a null cache entry.
    */
   private static final boolean[][] TRIAL_LOAD_ATTEMPTED = new boolean[4][7];
   public short petId;
   /**
    * Remaining animation cycles: -1 repeats forever, a positive count drops by one at the end of
    * each cycle, and 0 marks the pet suppressed.
    */
   public byte state = -1;
   /**
    * Ticks since the current cycle began. -1 means the next increment starts a cycle at tick 0,
    * which is when parts with startTick 0 spawn.
    */
   public byte animTick = -1;
   /**
    * Live effect entities for the template parts. followTarget and tickEffects advance and prune
    * them, and oInternal empties the list on every step.
    */
   private Vector effects = new Vector();
   private Vector pendingEffects2 = new Vector();
   /**
    * Longest part span seen so far, computed as frames.length + part index and used as the cycle
    * length. It only grows.
    */
   private int cycleLength = 0;
   public boolean facingLeft;
   /**
    * Updates left in a random pause of pets 273 to 275. While it is positive, oInternal freezes
    * animTick and paint draws nothing.
    */
   private int pauseTicks;
   private Mob eagleFlight;
   /**
    * Shared frame index for pet 400 and the trial pets, advanced in followTarget. The tick counter
    * below throttles it.
    */
   private int blueDragonFrame;
   private int blueDragonTick;
   /**
    * Counts update3 calls for pets 330 and 331, which stop after 45.
    */
   private int phoenixAge;

   public PriviRio_PetEffect(int petid, int x, int y) {
      this.initPet(petid, x, y, 1);
   }

   public PriviRio_PetEffect(int petid, int x, int y, int state) {
      this.initPet(petid, x, y, state);
   }

   private void initPet(int petid, int x, int y, int state) {
      this.state = (byte)state;
      this.petId = (short)petid;
      this.setXY(x, y);
   }

   @Override
   public void paint(Graphics g) {
      // Pet 400 draws sprite 9188 + frame, mirrored when facing left. It records the returned
      // width and height, so the bounds getters match the last drawn frame.
      if (this.petId == 400) {
         short bit2 = this.facingLeft ? Utlis.transformMirrored((byte)0) : Utlis.transformNormal((byte)0);
         short[] wh = PriviRio_Images.drawImage(g, 9188 + this.blueDragonFrame, bit2, this.cx, this.cy, 3);
         this.width = wh[0];
         this.height = wh[1];
      } else if (this.isTrialPet()) {
         this.paintTrialPet(g, this.cx, this.cy);
      } else if (!this.isSuppressed() && this.pauseTicks <= 0) {
         for(int i = 0; i < this.effects.size(); ++i) {
            ((PriviRio_EffectEntity)this.effects.elementAt(i)).drawFrame(g, 0, 0);
         }
      }

   }

   /**
    * One animation step for a template pet. It may start a pause for pets 273 to 275, advances
    * animTick and spawns the parts whose startTick equals the new tick. It hands those effects to
    * GameSrc's effect queue instead of keeping them.
    */
   private void oInternal() {
      if (this.petId >= 273 && this.petId <= 275) {
         // A pause can start only on every 20th game tick and only on a coin flip. For example, at
         // gameTick 40 with no pause running, a true flip starts a pause of 10 to 100 updates.
         if (DataCenter.gI().gameTick % 20 == 0 && this.pauseTicks == 0 && Utlis.nextBoolean()) {
            this.pauseTicks = Utlis.nextInt(10, 100);
         }
      }

      if (this.pauseTicks > 0) {
         --this.pauseTicks;
      } else {
         ++this.animTick;
         // Here animTick wraps at the cycle end for any state, whereas tickEffects and
         // followTarget wrap it early only when state is -1.
         if (this.cycleLength > 0 && this.animTick >= this.cycleLength) {
            this.animTick = 0;
            if (this.state > 0) {
               --this.state;
            }
         }

         for(int i = 0; i < this.getPetTemplate().parts.length; ++i) {
            PriviRio_EffectEntity pet = null;
            if (this.facingLeft) {
               pet = new PriviRio_EffectEntity(this.getPetTemplate().parts[i].effectId, this.cx - this.getPetTemplate().parts[i].offsetX, this.cy + this.getPetTemplate().parts[i].offsetY);
            } else {
               pet = new PriviRio_EffectEntity(this.getPetTemplate().parts[i].effectId, this.cx + this.getPetTemplate().parts[i].offsetX, this.cy + this.getPetTemplate().parts[i].offsetY);
            }

            pet.flipped = this.facingLeft;
            // A part spawns only on the tick equal to its startTick. A candidate is still built
            // for every part on every tick, because its sprite length feeds cycleLength.
            if (this.animTick == this.getPetTemplate().parts[i].startTick) {
               this.effects.addElement(pet);
            }

            // For example, part 0 with 10 frames and part 1 with 12 frames give cycleLength
            // max(10, 12 + 1) = 13.
            if (pet.getSpriteData().frames.length + i > this.cycleLength) {
               this.cycleLength = pet.getSpriteData().frames.length + i;
            }

            // A colorType above 2 maps to colorIndex colorType - 2, so colorType 5 gives 3. The
            // entity may already be in the list, and this setting still reaches it there.
            if (this.getPetTemplate().colorType > 2) {
               pet.colorIndex = (byte)(this.getPetTemplate().colorType - 2);
            }
         }

         // Suppressed pets (state 0) drop the spawned effects. The list is cleared either way, so
         // queued effects are held only by the global queue.
         if (this.state != 0) {
            GameSrc.gI().effectQueue.addAll(this.effects);
         }

         this.effects.clear();
      }
   }

   public void reset() {
      this.animTick = -1;
      this.effects.clear();
      this.pendingEffects2.clear();
   }

   public boolean isSuppressed() {
      return this.state == 0;
   }

   /**
    * Per-update entry for template pets. Pets 330 and 331 run for 45 calls, and on the 46th they
    * switch to state 0 and drop their effects. Any Throwable from the step also sets state 0,
    * which stops the effects from being painted.
    */
   public void update3() {
      try {
         if (this.petId == 330 || this.petId == 331) {
            ++this.phoenixAge;
            if (this.phoenixAge > 45) {
               this.state = 0;
               this.effects.clear();
               this.pendingEffects2.clear();
               return;
            }
         }

         this.oInternal();
      } catch (Throwable e) {
         this.state = 0;
         e.printStackTrace();
      }

   }

   /**
    * Animation step that keeps the effects locally instead of queuing them. It advances animTick,
    * spawns due parts, advances every live effect and removes hidden ones, then ends the cycle
    * when animTick reaches cycleLength.
    */
   public void tickEffects() {
      ++this.animTick;
      // With state -1 the tick wraps to 0 here, so the end-of-cycle check below never fires and
      // the animation repeats indefinitely.
      if (this.cycleLength > 0 && this.state == -1 && this.animTick >= this.cycleLength) {
         this.animTick = 0;
      }

      for(int i = 0; i < this.getPetTemplate().parts.length; ++i) {
         PriviRio_EffectEntity pet = null;
         if (this.facingLeft) {
            pet = new PriviRio_EffectEntity(this.getPetTemplate().parts[i].effectId, this.cx - this.getPetTemplate().parts[i].offsetX, this.cy + this.getPetTemplate().parts[i].offsetY);
         } else {
            pet = new PriviRio_EffectEntity(this.getPetTemplate().parts[i].effectId, this.cx + this.getPetTemplate().parts[i].offsetX, this.cy + this.getPetTemplate().parts[i].offsetY);
         }

         pet.flipped = this.facingLeft;
         if (this.animTick == this.getPetTemplate().parts[i].startTick) {
            this.effects.addElement(pet);
         }

         if (pet.getSpriteData().frames.length + i > this.cycleLength) {
            this.cycleLength = pet.getSpriteData().frames.length + i;
         }
      }

      // Walks backwards so that removing a hidden effect does not skip the next one.
      for(int i = this.effects.size() - 1; i >= 0; --i) {
         PriviRio_EffectEntity ef = (PriviRio_EffectEntity)this.effects.elementAt(i);
         ef.advanceFrame();
         if (ef.isHidden()) {
            this.effects.removeElement(ef);
         }
      }

      // Resetting to -1 makes the next call start at tick 0. For example, state 3 plays three
      // cycles before reaching 0.
      if (this.animTick >= this.cycleLength) {
         this.animTick = -1;
         if (this.state > 0) {
            --this.state;
         }
      }

   }

   @Override
   public void paintOverlay(Graphics g) {
   }

   /**
    * Same three cases as paint, shifted by (x, y). For template pets it does not check pauseTicks.
    */
   public void paintAt(Graphics g, int x, int y) {
      if (this.petId == 400) {
         short bit2 = this.facingLeft ? Utlis.transformMirrored((byte)0) : Utlis.transformNormal((byte)0);
         short[] wh = PriviRio_Images.drawImage(g, 9188 + this.blueDragonFrame, bit2, x + this.cx, y + this.cy, 3);
         this.width = wh[0];
         this.height = wh[1];
      } else if (this.isTrialPet()) {
         this.paintTrialPet(g, x + this.cx, y + this.cy);
      } else if (!this.isSuppressed()) {
         for(int i = 0; i < this.effects.size(); ++i) {
            ((PriviRio_EffectEntity)this.effects.elementAt(i)).drawFrame(g, x, y);
         }

      }
   }

   private boolean isTrialPet() {
      return this.petId >= 401 && this.petId <= 407;
   }

   /**
    * Reads a classpath resource fully in 8 KB chunks and decodes it as an image. It returns null
    * when the resource is absent or when reading or decoding throws. An opened stream is closed in
    * the finally block, and close errors are ignored.
    */
   private static mImage loadBundledImage(String name) {
      InputStream is = null;

      Object result;
      try {
         is = ResourceUpdater.openClasspathStream(PriviRio_PetEffect.class, name);
         if (is == null) {
            return null;
         }

         ByteArrayOutputStream out = new ByteArrayOutputStream();

         int n;
         byte[] buffer;
         for(buffer = new byte[8192]; (n = is.read(buffer)) != -1; out.write(buffer, 0, n)) {
         }

         buffer = out.toByteArray();
         mImage image = mImage.createImage(buffer, 0, buffer.length);
         return image;
      } catch (Exception e) {
         result = null;
      } finally {
         if (is != null) {
            try {
               is.close();
            } catch (Exception ignored) {
            }
         }

      }

      return (mImage)result;
   }

   /**
    * Loads every frame of one trial pet at one zoom; for example, zoom 2 with index 2 reads
    * /pet_z2_403_0.png through /pet_z2_403_7.png. It stops at the first missing frame and stores
    * the array only when every frame has loaded.
    */
   private static void loadTrialFrames(int zoomLevel, int index) {
      if (!TRIAL_LOAD_ATTEMPTED[zoomLevel - 1][index]) {
         TRIAL_LOAD_ATTEMPTED[zoomLevel - 1][index] = true;
         mImage[] frames = new mImage[TRIAL_FRAME_COUNT[index]];

         for(int frame = 0; frame < frames.length; ++frame) {
            frames[frame] = loadBundledImage("/pet_z" + zoomLevel + "_" + (401 + index) + "_" + frame + ".png");
            if (frames[frame] == null) {
               return;
            }
         }

         TRIAL_FRAMES[zoomLevel - 1][index] = frames;
      }
   }

   private void paintTrialPet(Graphics g, int x, int y) {
      int index = this.petId - 401;
      // The zoom level is clamped to 1..4 to match the cache's first dimension.
      int zoomLevel = Math.max(1, Math.min(4, DataCenter.gI().zoomLevel));
      loadTrialFrames(zoomLevel, index);
      mImage[] frames = TRIAL_FRAMES[zoomLevel - 1][index];
      if (frames != null && frames.length != 0) {
         mImage frame = frames[this.blueDragonFrame % frames.length];
         if (frame != null) {
            // Pet 404 is mirrored relative to the others: it flips when facing right instead of
            // when facing left.
            boolean flipped = this.facingLeft ^ this.petId == 404;
            short bit2 = flipped ? Utlis.transformMirrored((byte)0) : Utlis.transformNormal((byte)0);
            int drawX = x;
            int drawY = y;
            g.drawRegion(frame, 0, 0, frame.width, frame.height, bit2, drawX, drawY, frame.width, frame.height, 3);
            this.width = (short)frame.width;
            this.height = (short)frame.height;
         }
      }
   }

   private PriviRio_PetTemplate getPetTemplate() {
      return DataCenter.gI().petTemplates[this.petId];
   }

   private boolean ignoresFacing() {
      return this.petId == 72 || this.petId == 112 || this.petId == 113 || this.petId == 182 || this.petId == 133 || this.petId == 134;
   }

   /**
    * Moves the pet with a private Mob of id 214, created on first use 35 px to the character's
    * facing side. Each call steps the mob toward the character's centre and copies its position
    * and facing to the pet.
    */
   private void updateCompanionFlight(Entity character, int index) {
      if (this.eagleFlight == null) {
         this.eagleFlight = new Mob();
         this.eagleFlight.id = 214;
         this.eagleFlight.hp = 1;
         this.eagleFlight.setPosition(character.cx, character.cy);
         this.eagleFlight.speedMove = this.eagleFlight.getMobTemplate().speedMoveByte;
         this.eagleFlight.dir = character.dir;
         this.eagleFlight.cx = (short)(character.cx + (character.isFacingRight() ? 35 : -35));
         this.eagleFlight.cy = character.cy;
      }

      this.eagleFlight.updateMove();
      this.eagleFlight.targetX = (short)character.getCenterX();
      this.eagleFlight.targetY = (short)character.getCenterY();
      // For mob templates of type 4, x and direction are pinned to 35 px on the character's facing
      // side instead of following the mob's own movement.
      if (this.eagleFlight.getMobTemplate().type == 4) {
         this.eagleFlight.cx = (short)(character.cx + (character.isFacingRight() ? 35 : -35));
         this.eagleFlight.dir = character.dir;
      }

      this.cx = this.eagleFlight.cx;
      this.cy = this.eagleFlight.cy;
      this.facingLeft = !this.eagleFlight.isFacingRight();
   }

   /**
    * Per-call follow step for every kind of pet. Pet 400 and the trial pets fly via
    * updateCompanionFlight and queue themselves for painting. Other pets move to the character and
    * queue their effects.
    */
   public void followTarget(Entity character) {
      if (this.petId == 400) {
         this.updateCompanionFlight(character, 0);
         ++this.blueDragonTick;
         if (this.blueDragonTick >= 2) {
            this.blueDragonTick = 0;
            // The frame advances on every 2nd call, so the 15 frames loop every 30 calls.
            this.blueDragonFrame = (this.blueDragonFrame + 1) % 15;
         }

         GameSrc.gI().addToPaint(this);
      } else if (this.isTrialPet()) {
         int index = this.petId - 401;
         this.updateCompanionFlight(character, this.petId - 400);
         ++this.blueDragonTick;
         // Each pet has its own delay. For example, pet 404 (index 3) shows each of its 4 frames
         // for 5 calls, which is 20 calls per loop.
         if (this.blueDragonTick >= TRIAL_FRAME_DELAY[index]) {
            this.blueDragonTick = 0;
            this.blueDragonFrame = (this.blueDragonFrame + 1) % TRIAL_FRAME_COUNT[index];
         }

         GameSrc.gI().addToPaint(this);
      } else {
         short x = character.cx;
         short y = character.cy;
         // Per-pet anchor offsets from the character's position. Pets 112 and 113 sit height + 14
         // above it, and 10 more for an Npc whose template detail is non-empty.
         if (this.petId == 112 || this.petId == 113) {
            y = (short)(y - (character.height + 14));
            if (character instanceof Npc && ((Npc)character).getNpcTemplate().detail.length() > 0) {
               y = (short)(y - 10);
            }
         }

         if (this.petId == 109) {
            y = (short)(y - character.height);
         }

         if (this.petId == 170) {
            if (character instanceof Char) {
               y = (short)(y - 17);
            } else {
               y = (short)(y - character.height / 2);
            }
         }

         // While status is 2, pet 98 shifts by the character's dir: dir 0 gives y + 4, dir 1 gives
         // y - 12, dir 2 gives x + 12 and dir 3 gives x - 12.
         if (this.petId == 98 && character.status == 2) {
            if (character.dir == 0) {
               y = (short)(y + 4);
            } else if (character.dir == 1) {
               y = (short)(y - 12);
            } else if (character.dir == 2) {
               x = (short)(x + 12);
            } else if (character.dir == 3) {
               x = (short)(x - 12);
            }
         }

         // The pet's displacement since the last call. Existing effects are moved by it, so they
         // stay attached while the pet moves.
         int dx = x - this.cx;
         int dy = y - this.cy;
         if (!this.ignoresFacing()) {
            // Pets listed in ignoresFacing keep their facing. Others copy the character's
            // isFacingRight into facingLeft.
            this.facingLeft = character.isFacingRight();
         }

         this.cx = x;
         this.cy = y;
         ++this.animTick;
         if (this.cycleLength > 0 && this.state == -1 && this.animTick >= this.cycleLength) {
            this.animTick = 0;
         }

         int i;
         // Existing effects are moved and advanced before new parts spawn, so a part spawned on
         // this call is queued at its first frame.
         for(i = this.effects.size() - 1; i >= 0; --i) {
            PriviRio_EffectEntity ef = (PriviRio_EffectEntity)this.effects.elementAt(i);
            ef.cx += dx;
            ef.cy += dy;
            ef.advanceFrame();
            if (ef.isHidden()) {
               this.effects.removeElement(ef);
            }
         }

         for(i = 0; i < this.getPetTemplate().parts.length; ++i) {
            PriviRio_EffectEntity pet = null;
            if (this.facingLeft) {
               pet = new PriviRio_EffectEntity(this.getPetTemplate().parts[i].effectId, this.cx - this.getPetTemplate().parts[i].offsetX, this.cy + this.getPetTemplate().parts[i].offsetY);
            } else {
               pet = new PriviRio_EffectEntity(this.getPetTemplate().parts[i].effectId, this.cx + this.getPetTemplate().parts[i].offsetX, this.cy + this.getPetTemplate().parts[i].offsetY);
            }

            pet.flipped = this.facingLeft;
            if (this.getPetTemplate().colorType > 2) {
               pet.colorIndex = (byte)(this.getPetTemplate().colorType - 2);
            }

            if (this.animTick == this.getPetTemplate().parts[i].startTick) {
               this.effects.addElement(pet);
            }

            if (pet.getSpriteData().frames.length + i > this.cycleLength) {
               this.cycleLength = pet.getSpriteData().frames.length + i;
            }
         }

         // Recolours and reflips pendingEffects2 and drops hidden entries. None of these entries
         // are queued for painting here.
         for(i = this.pendingEffects2.size() - 1; i >= 0; --i) {
            PriviRio_EffectEntity ef = (PriviRio_EffectEntity)this.pendingEffects2.elementAt(i);
            if (this.getPetTemplate().colorType > 2) {
               ef.colorIndex = (byte)(this.getPetTemplate().colorType - 2);
            }

            ef.flipped = this.facingLeft;
            if (ef.isHidden()) {
               this.pendingEffects2.remove(ef);
            }
         }

         for(i = this.effects.size() - 1; i >= 0; --i) {
            PriviRio_EffectEntity ef = (PriviRio_EffectEntity)this.effects.elementAt(i);
            if (this.getPetTemplate().colorType > 2) {
               ef.colorIndex = (byte)(this.getPetTemplate().colorType - 2);
            }

            // Effects are queued for painting only while the character is not dying, but they keep
            // advancing either way.
            if (!character.isDying()) {
               GameSrc.gI().addToPaint((Entity)this.effects.elementAt(i));
            }
         }

         if (this.animTick >= this.cycleLength) {
            this.animTick = -1;
            if (this.state > 0) {
               --this.state;
            }
         }

      }
   }

   /**
    * Bounds are centred on (cx, cy) and use the size recorded by the last draw.
    */
   @Override
   public int getMaxX() {
      return this.cx + this.width / 2;
   }

   @Override
   public int getMinX() {
      return this.cx - this.width / 2;
   }

   @Override
   public int getMinY() {
      return this.cy - this.height / 2;
   }

   @Override
   public int getMaxY() {
      return this.cy + this.height / 2;
   }

   @Override
   public int getLevel() {
      return 2;
   }

   @Override
   public String getName() {
      return null;
   }

   @Override
   public String getDescription() {
      return null;
   }

   @Override
   public String getTitle() {
      return null;
   }
}
