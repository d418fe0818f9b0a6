/*
 * Runs one character's use of a skill as a frame-by-frame animation. The constructor looks up the
 * animation template by skill.idTemplate and picks variant 1 when the caster has an alternate
 * skin. When the caster is the local player, it also tells the server: message 61 for a missing or
 * non-character target, message 20 for a character target. Each update call advances currentStep,
 * sets the caster's cast frame, and spawns that frame's effect and projectiles. Once the frames
 * run out, it clears caster.currentSkillCast and shows the hit effect if no projectile carried it.
 * Skills 41 to 45 also load extra sprites, advance at most once per 25 ms and end after 1000 ms.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.PriviRio_SkillAnimation;
import norvirix.Message;
import norvirix.Skill;
import norvirix.Utlis;
import norvirix.mImage;

public class PriviRio_SkillCast {
	/**
	 * Shared by all casts; true only after all 58 extra sprites are cached, so later casts skip
	 * the scan.
	 */
	private static boolean customSkillSpritesLoaded;
	private final long phoenixStartedAt;
	/**
	 * Due time of the next step for skills 41 to 45; it starts at phoenixStartedAt, so the first
	 * update steps at once.
	 */
	private long phoenixNextTimelineFrameAt;
    public Skill skill;
    public PriviRio_SkillAnimation skillTemplate;
    public Char caster;
    public Entity target;
    /**
     * Row of skillTemplate.frames to play: 1 for an alternate skin, else 0.
     */
    public int variant;
    /**
     * Starts at -1 so the first update moves to step 0.
     */
    public int currentStep;
    /**
     * Set once a projectile is launched; the projectile then carries the hit effect, so the
     * end-of-cast hit effect is skipped.
     */
    public boolean hitFired;

    public PriviRio_SkillCast(Skill skill, int variant, Char caster, Entity target) {
    	this.phoenixStartedAt = System.currentTimeMillis();
    	this.currentStep = -1;
        this.skill = skill;
        this.skillTemplate = (PriviRio_SkillAnimation) DataCenter.gI().skillAnimations.get(skill.idTemplate);
        this.caster = caster;
        this.target = target;
        if (caster.getAltSkin() != null) {
            this.variant = 1;
        } else {
          this.variant = 0;
        }
        if (isCustomElementalSkill(skill.idTemplate)) {
            loadPhoenixSprites();
            this.phoenixNextTimelineFrameAt = this.phoenixStartedAt;
        }
        try {
            // Only the local player's own casts report to the server; the early return leaves the
            // already-set fields in place.
            if (caster.equals(Char.gI())) {
            	try {
                	if (!caster.isMe()) {
                		return;
                	}
                    caster.onSkillUsed();
                    Message m;
                    // Non-character targets go by short id in message 61, and the id is omitted
                    // when there is no target; character targets use message 20 with an int id.
                    if (target == null || !(target instanceof Char)) {
                        m = new Message((byte) 61);
                        m.writeShort(skill.idTemplate);
                        if (target != null) {
                            m.writeShort(target.idEntity);
                        }
                        m.send();
                    } else {
                        m = new Message((byte) 20);
                        m.writeShort(skill.idTemplate);
                        m.writeInt(target.idEntity);
                        m.send();
                    }
                } catch (Exception e) {
                	// A failed send is only logged; the cast object is still used for the
                	// animation.
                	Utlis.println(e);
                }
            }
        } catch (Exception e) {
        	
        }
    }

    public void update() {
        try {
            long now = System.currentTimeMillis();
            // Skills 41 to 45 end 1000 ms after creation whatever step they reached; at 25 ms per
            // step that allows about 40 steps.
            if (this.skill != null && isCustomElementalSkill(this.skill.idTemplate) && now - this.phoenixStartedAt > 1000L) {
                this.caster.currentSkillCast = null;
                if (this.caster.isMe()) {
                    this.caster.update();
                } else {
                    this.caster.status = 0;
                }
                return;
            }
            // Not yet due, so this call leaves the step unchanged.
            if (this.skill != null && isCustomElementalSkill(this.skill.idTemplate) && now < this.phoenixNextTimelineFrameAt) {
                return;
            }
            if (this.skill != null && isCustomElementalSkill(this.skill.idTemplate)) {
                // The due time moves on by a fixed 25 ms from the previous due time, not from now,
                // so after a late call the next calls step at once until the timeline catches up.
                this.phoenixNextTimelineFrameAt = this.phoenixNextTimelineFrameAt + 25L;
            }
            currentStep++;
            // Past the last frame of the chosen variant, the cast ends here.
            if (currentStep >= skillTemplate.frames[variant].length) {
            	// Skill 39 also notifies the game screen that it has finished.
            	if (this.skill.idTemplate == 39) {
                    GameSrc.gI().onSpecialSkillFinished();
            	}
                caster.currentSkillCast = null;
                if (caster.isMe()) {
                    caster.update();
                } else {
                    caster.status = 0;
                }
                if (!hitFired && target != null && skillTemplate.hitEffectId > 0) {
                    PriviRio_PetEffect e = new PriviRio_PetEffect(this.skillTemplate.hitEffectId, target.cx, target.cy);
                    // Mode 1 centres the hit effect on the target's centre instead of its cx and
                    // cy.
                    if (skillTemplate.hitEffectMode == 1) {
                        e = new PriviRio_PetEffect(this.skillTemplate.hitEffectId, target.getCenterX(), target.getCenterY());
                    }
                    GameSrc.gI().effects.add(e);
                }
                if (target != null && target instanceof Mob) {
                    Mob m = (Mob) target;
                    target.setDir(caster);
                    // The mob gets a small push away from the caster; for example, a target at cx
                    // 100 with the caster at 150 gets X = -2 and, by the same rule, Y = -1 or 1.
                    m.X = target.cx < caster.cx ? -2 : 2;
                    m.Y = target.cy < caster.cy ? -1 : 1;
                    // A mob in status 3 keeps that status instead of going idle.
                    if (target.status != 3) {
                        target.setIdle();
                    }
                }
            } else {
                this.caster.castFrame = skillTemplate.frames[variant][currentStep].charFrame;
                if (this.skillTemplate.frames[this.variant][this.currentStep].effectId > 0) {
                    PriviRio_PetEffect e;
                    // Direction 3 mirrors the horizontal offset: with caster cx 100 and
                    // effectOffsetX 20, the effect appears at 80 and is flagged to face left.
                    if (this.caster.dir == 3) {
                        e = new PriviRio_PetEffect(this.skillTemplate.frames[this.variant][this.currentStep].effectId, this.caster.cx - this.skillTemplate.frames[this.variant][this.currentStep].effectOffsetX, this.caster.cy + this.skillTemplate.frames[this.variant][this.currentStep].effectOffsetY);
                        e.facingLeft = true;
                    } else {
                        e = new PriviRio_PetEffect(this.skillTemplate.frames[this.variant][this.currentStep].effectId, this.caster.cx + this.skillTemplate.frames[this.variant][this.currentStep].effectOffsetX, this.caster.cy + this.skillTemplate.frames[this.variant][this.currentStep].effectOffsetY);
                    }
                    GameSrc.gI().effects.add(e);
                }
                if (this.skillTemplate.frames[this.variant][this.currentStep].projectileId > 0 && target != null) {
                    hitFired = true;
                    int X;
                    int Y;
                    if (this.caster.dir == 3) {
                        X = this.caster.cx - this.skillTemplate.frames[this.variant][this.currentStep].projectileOffsetX;
                        Y = this.caster.cy + this.skillTemplate.frames[this.variant][this.currentStep].projectileOffsetY;
                    } else {
                        X = this.caster.cx + this.skillTemplate.frames[this.variant][this.currentStep].projectileOffsetX;
                        Y = this.caster.cy + this.skillTemplate.frames[this.variant][this.currentStep].projectileOffsetY;
                    }
                    // Half the screen width is the distance the ring of extra projectiles starts
                    // from the target.
                    int x = DataCenter.gI().widthScreen / 2;
                    Entity e = target;
                    
                    // Skill 41 aims at a point rangeNgang pixels ahead of the caster, at the
                    // launch height Y, instead of at the target.
                    if(this.skill.idTemplate == 41){
                        int calX = this.caster.cx + ((this.caster.dir == 3 ? -this.skill.rangeNgang : this.skill.rangeNgang));
                        e = new PriviRio_PointEntity(calX, Y);
                    }
                    
                    GameSrc.gI().projectiles.add(new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, X, Y, e, this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode));
                    // type 5 projectiles also come in from eight directions around the target
                    if (new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, X, Y, target, this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode).getTemplate().type == 5) {
                        // Each ring projectile flies to a fixed point at the target's current
                        // position, so it does not follow later moves; with a 320-pixel screen
                        // they start 160 pixels away.
                        GameSrc.gI().projectiles.add(new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, target.cx + x, target.cy, new PriviRio_PointEntity(target.cx, target.cy), this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode));
                        GameSrc.gI().projectiles.add(new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, target.cx + x, target.cy + x, new PriviRio_PointEntity(target.cx, target.cy), this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode));
                        GameSrc.gI().projectiles.add(new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, target.cx + x, target.cy - x, new PriviRio_PointEntity(target.cx, target.cy), this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode));
                        GameSrc.gI().projectiles.add(new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, target.cx - x, target.cy, new PriviRio_PointEntity(target.cx, target.cy), this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode));
                        GameSrc.gI().projectiles.add(new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, target.cx - x, target.cy + x, new PriviRio_PointEntity(target.cx, target.cy), this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode));
                        GameSrc.gI().projectiles.add(new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, target.cx - x, target.cy - x, new PriviRio_PointEntity(target.cx, target.cy), this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode));
                        GameSrc.gI().projectiles.add(new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, target.cx, target.cy + x, new PriviRio_PointEntity(target.cx, target.cy), this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode));
                        GameSrc.gI().projectiles.add(new PriviRio_Projectile(this.skillTemplate.frames[this.variant][this.currentStep].projectileId, target.cx, target.cy - x, new PriviRio_PointEntity(target.cx, target.cy), this.skillTemplate.hitEffectId, this.skillTemplate.hitEffectMode));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the cast and calls caster.update(), even for casters other than the
            // local player.
            caster.currentSkillCast = null;
            caster.update();
        }
    }

    private static boolean isCustomElementalSkill(int skillId) {
        return skillId >= 41 && skillId <= 45;
    }

    // loads the 58 extra sprites into the image cache; retried until all of them are present
    private static void loadPhoenixSprites() {
        if (customSkillSpritesLoaded) {
            return;
        }
        boolean ok = true;
        int count = 0;
        // Ids 8711 to 8768 inclusive are the 58 sprites the completion check counts.
        for (int id = 8711; id <= 8768; id++) {
            Short key = new Short((short) id);
            Object cached = PriviRio_Images.images.get(key);
            // A cached image larger than 1x1 counts without being loaded again.
            if (cached instanceof mImage && ((mImage) cached).width > 1 && ((mImage) cached).height > 1) {
                count++;
                continue;
            }
            // Images missing from the cache are loaded by the name char_icon_ plus the id.
            mImage img = Binary.createImage("char_icon_" + id);
            if (img != null && img.width > 1 && img.height > 1) {
                PriviRio_Images.images.put(key, img);
                count++;
            }
        }
        customSkillSpritesLoaded = ok && count == 58;
    }
}
