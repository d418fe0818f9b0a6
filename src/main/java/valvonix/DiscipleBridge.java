/*
 * Keeps client-side state for each owner's companion in four static tables keyed by owner entity
 * id: the look and stats from appearance messages, a health snapshot, an active chase toward a mob
 * and the last mode seen. readAppearance and attach create or remove the companion and write
 * effect 99 on the owner, whose negative value marks disciple mode and encodes look and class.
 * refreshCompanion decodes that value, dresses the companion and drives updateChase. readCombat
 * updates health and, by action, starts a chase, casts or queues a skill, clears the chase or lets
 * the mob attack the companion. prepareEffect99Mode resets the companion whenever the mode flips
 * between calls.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Skill;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Hashtable;
import java.util.Vector;

public final class DiscipleBridge {
    /**
     * A movement plan toward one mob. x,y is the companion's position as last seen by updateChase,
     * destination is a point stopRange away on approachSide of the mob, and pendingSkill is a cast
     * held back until reached becomes true.
     */
    private static final class Chase {
        int mobId;
        int x;
        int y;
        int destinationX;
        int destinationY;
        int stopRange;
        int approachSide;
        boolean reached;
        Skill pendingSkill;

        /**
         * The destination starts at the given position; readCombat overwrites it right after
         * construction.
         */
        Chase(int mobId, int x, int y, int stopRange, int approachSide) {
            this.mobId = mobId; this.x = x; this.y = y; this.stopRange = stopRange;
            this.approachSide = approachSide; this.destinationX = x; this.destinationY = y;
        }
    }

    /**
     * Look and stats from one appearance message. readAppearance always fills slots 0 to 16, and
     * fills slot 17 only when its bytes are present.
     */
    private static final class Appearance {
        byte idChar;
        byte idClass;
        byte gender;
        int hp;
        int hpFull;
        int mp;
        int mpFull;
        short[] itemIds = new short[19];
        byte[] itemLevels = new byte[19];
    }

    /**
     * Owner id to Appearance; attach removes the entry when the owner loses its disciple.
     */
    private static final Hashtable appearances = new Hashtable();
    /**
     * Owner id to int[]{hp, hpFull, mp, mpFull}, written by readAppearance and readCombat and
     * applied by refreshCompanion.
     */
    private static final Hashtable healths = new Hashtable();
    /**
     * Owner id to its active Chase; prepareEffect99Mode drops the entry whenever it sees a
     * non-negative effect 99.
     */
    private static final Hashtable chases = new Hashtable();
    /**
     * Owner id to the last disciple flag prepareEffect99Mode saw, so that a later call can tell
     * that the mode switched.
     */
    private static final Hashtable companionModes = new Hashtable();

    private DiscipleBridge() {}

    /**
     * Draws the label at x and the value to its left, shifted by the label's tiny-font width plus
     * 2 pixels; both use the same alignment flag.
     */
    private static void drawMinimapStat(Graphics g, int x, int y, String value, String label, int color) {
        mFont.drawRawString(g, label, x, y, 1, -1);
        mFont.drawRawString(g, value, x - mFont.getTextWidth(mFont.fontTiny, label) - 2, y, 1, color);
    }

    /**
     * True only when the character's first effect 99 is negative (disciple mode) and a chase is
     * stored for it. The check also runs prepareEffect99Mode, so a mode switch is handled here
     * too.
     */
    public static boolean isCombatMoving(Char c) {
        if (c == null || c.vEffect == null) return false;
        Effect e = null;
        for (int i = 0; i < c.vEffect.size(); i++) {
            Object o = c.vEffect.elementAt(i);
            if (o instanceof Effect && ((Effect) o).id == 99) { e = (Effect) o; break; }
        }
        if (e == null) return false;
        prepareEffect99Mode(c, e);
        return e.value < 0 && chases.containsKey(c.idEntity);
    }

    /**
     * Prefers an exact template and level match; failing that, it takes the first skill of the
     * template at any level, so an unknown level still gives a castable skill. A negative id, such
     * as the -1 readCombat uses when the skill fields are missing, gives null.
     */
    private static Skill findSkill(short skillId, byte level) {
        if (skillId < 0 || DataCenter.gI().Skill == null) return null;
        for (int i = 0; i < DataCenter.gI().Skill.length; i++) {
            Skill s = DataCenter.gI().Skill[i];
            if (s != null && s.idTemplate == skillId && s.level == level) return s;
        }
        for (int i = 0; i < DataCenter.gI().Skill.length; i++) {
            Skill s = DataCenter.gI().Skill[i];
            if (s != null && s.idTemplate == skillId) return s;
        }
        return null;
    }

    /**
     * Drops the sixth menu caption by keeping a copy of the first five. It acts only when exactly
     * six are present, so a second call leaves the five alone.
     */
    public static void installCaption() {
        if (Caption.menuCaptions == null || Caption.menuCaptions.length != 6) return;
        String[] compact = new String[5];
        System.arraycopy(Caption.menuCaptions, 0, compact, 0, 5);
        Caption.menuCaptions = compact;
    }

    /**
     * Sends message -120 with a single zero byte; a failure is only logged.
     */
    public static void open() {
        try {
            Message m = new Message((byte) -120);
            m.writeByte(0);
            m.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Looks for the owner among scene characters by companion reference, falling back to the local
     * player. It then draws a label under the companion: the first string when the owner's effect
     * 99 is negative, otherwise the second, plus " - name" when the owner is named. The text is
     * grey once the companion's hp is at or below zero.
     */
    public static void paintCompanionInfo(Char companion, Graphics g) {
        if (companion == null || g == null) return;
        Char owner = null;
        for (int i = 0; i < GameSrc.gI().vChar.size(); i++) {
            Object o = GameSrc.gI().vChar.elementAt(i);
            if (o instanceof Char && ((Char) o).companion == companion) { owner = (Char) o; break; }
        }
        if (owner == null && Char.gI() != null && Char.gI().companion == companion) {
            owner = Char.gI();
        }
        boolean disciple = false;
        if (owner != null && owner.vEffect != null) {
            for (int i = 0; i < owner.vEffect.size(); i++) {
                Object o = owner.vEffect.elementAt(i);
                if (o instanceof Effect && ((Effect) o).id == 99) {
                    disciple = ((Effect) o).value < 0;
                    break;
                }
            }
        }
        String suffix = owner == null || owner.name == null || owner.name.length() == 0 ? "" : " - " + owner.name;
        String label = (disciple ? "\u0110\u1ec7 t\u1eed" : "Ph\u00e2n th\u00e2n") + suffix;
        // Under its feet: beside its owner, a label above its head would cross the owner's name.
        mFont.drawString(mFont.fontTiny, g, label, companion.cx, companion.cy + 4,
            2, companion.hp <= 0 ? 0xffa0a0a0 : 0xff00ffff, 0xff000000);
    }

    public static int paintMinimapInfo(Graphics g, int x, int y) {
        return DiscipleHud.paint(g, x, y);
    }

    /**
     * Casts as the companion after clearing any cast and path, with time, MP cost and cooldown
     * zeroed; both callers pass a cloned skill, since its fields are overwritten here. If useSkill
     * leaves no cast set, a PriviRio_SkillCast facing the target is built and status becomes 3.
     * Any exception is logged and status goes back to 0.
     */
    private static void playSkill(Char player, Mob target, Skill skill) {
        if (player == null || player.companion == null || target == null || skill == null) return;
        Char c = player.companion;
        try {
            c.currentSkillCast = null; c.nextSkillCast = null;
            skill.time = 0; skill.mpUse = 0; skill.coolDown = 0; skill.myUse = true;
            target.attacker = c;
            c.pointMove = null; c.pointMove2 = null; c.vPointMove.clear();
            player.companion.useSkill(skill, target);
            if (c.currentSkillCast == null && c.nextSkillCast == null) {
                c.setDir(target);
                c.currentSkillCast = new PriviRio_SkillCast(skill, c.dir, c, target);
                c.status = 3;
            }
        } catch (Exception e) {
            Utlis.println(e);
            c.currentSkillCast = null; c.status = 0;
        }
    }

    /**
     * Runs refreshCompanion first, so DiscipleSupportView.prepare sees the rebuilt companion and
     * its advanced chase.
     */
    public static void prepareCompanionBeforeState(Char player) {
        refreshCompanion(player);
        DiscipleSupportView.prepare(player);
    }

    /**
     * The first call for an owner only stores its mode; later calls compare against the stored
     * flag. Non-disciple mode drops the chase whether or not the mode changed.
     */
    public static void prepareEffect99Mode(Char player, Effect eff) {
        if (player == null || eff == null || eff.id != 99) return;
        Integer owner = player.idEntity;
        Boolean disciple = eff.value < 0;
        Boolean old = (Boolean) companionModes.get(owner);
        if (!disciple.booleanValue()) {
            chases.remove(owner);
        }
        if (old != null && old.booleanValue() != disciple.booleanValue()) {
            // Mode switched: drop any chase and reset the companion's movement and look.
            chases.remove(owner);
            if (player.companion != null) {
                Char companion = player.companion;
                companion.currentSkillCast = null; companion.nextSkillCast = null;
                companion.pointMove = null; companion.pointMove2 = null; companion.vPointMove.clear();
                companion.status = 0;
                // Back to clone mode: the companion takes the owner's look and loses every worn
                // item.
                if (!disciple.booleanValue()) {
                    companion.idChar = player.idChar;
                    companion.idClass = player.idClass;
                    companion.gender = player.gender;
                    for (int i = 0; i < player.companion.arrItemBody.length; i++) {
                        player.companion.arrItemBody[i] = null;
                    }
                }
            }
            Utlis.println("[COMPANION-SWITCH] owner=" + player.idEntity + " disciple=" + disciple + " resetClone=true");
        }
        companionModes.put(owner, disciple);
    }

    /**
     * Reads an owner id followed by either nothing, which removes the disciple, or a look. The
     * look is three bytes, 17 pairs of item id and level, four stat ints, an optional slot 17 and
     * whatever PetSlots.readTail consumes. A read error before the tables are written is logged
     * and leaves them unchanged.
     */
    public static void readAppearance(Message m) {
        try {
            int owner = m.readInt();
            // The owner alone: its disciple went home (or fused with it).
            if (m.reader.dis.available() == 0) {
                attach(owner, null);
                return;
            }
            Appearance appearance = new Appearance();
            appearance.idChar = m.readByte();
            appearance.idClass = m.readByte();
            appearance.gender = m.readByte();
            for (int i = 0; i < 17; i++) {
                appearance.itemIds[i] = m.readShort();
                appearance.itemLevels[i] = m.readByte();
            }
            appearance.hp = m.readInt();
            appearance.hpFull = m.readInt();
            appearance.mp = m.readInt();
            appearance.mpFull = m.readInt();
            // -1 marks slot 17 empty, so refreshCompanion skips it when the optional pair is
            // absent.
            appearance.itemIds[17] = -1;
            // Three bytes is exactly one short plus one byte.
            if (m.reader.dis.available() >= 3) {
                appearance.itemIds[17] = m.readShort();
                appearance.itemLevels[17] = m.readByte();
            }
            PetSlots.readTail(m, appearance);
            appearances.put(owner, appearance);
            healths.put(owner, new int[]{appearance.hp, appearance.hpFull, appearance.mp, appearance.mpFull});
            attach(owner, appearance);
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * A look (-120) puts the owner's disciple beside it: the companion is made once and effect 99
     * is laid on the owner in disciple mode, -(100 + look * 10 + class). Without a look the
     * companion, its effect 99 and what is kept for it go.
     */
    private static void attach(int owner, Appearance appearance) {
        Char c = GameSrc.gI().findChar(owner);
        // The tables are cleared even when the owner is not on the scene.
        if (appearance == null) {
            appearances.remove(owner); healths.remove(owner); chases.remove(owner); companionModes.remove(owner);
        }
        if (c == null) return;
        Effect mode = null;
        // Walks backwards so that removing entries skips none; when the effect is kept, mode ends
        // as the earliest effect 99 in the list, the same one isCombatMoving and refreshCompanion
        // read.
        for (int i = c.vEffect.size() - 1; i >= 0; i--) {
            Object o = c.vEffect.elementAt(i);
            if (o instanceof Effect && ((Effect) o).id == 99) {
                mode = (Effect) o;
                if (appearance == null) c.vEffect.removeElementAt(i);
            }
        }
        if (appearance == null) {
            c.companion = null;
            return;
        }
        if (c.companion == null) {
            c.companion = new Char();
            c.companion.idEntity = -owner;
            // A new companion appears 30 pixels behind the owner, on the side it is not facing.
            c.companion.setXY(c.cx + (c.isFacingRight() ? -30 : 30), c.cy);
        }
        c.companion.hp = appearance.hp; c.companion.hpFull = appearance.hpFull;
        c.companion.mp = appearance.mp; c.companion.mpFull = appearance.mpFull;
        // For example, idChar 2 and idClass 3 give -(100 + 20 + 3) = -123, which refreshCompanion
        // decodes back to 2 and 3; that decode holds while idClass is 0 to 9.
        int value = -(100 + appearance.idChar * 10 + appearance.idClass);
        // Updates the existing effect 99 in place rather than adding another.
        if (mode == null) c.addEffect(new Effect(99, value, Utlis.time(), 0, c));
        else mode.value = value;
    }

    /**
     * The companion walks with its owner: to its back when it is idle and out of a chase, at
     * once when it is far (another map, a jump), then it moves as any character.
     */
    public static void updateCompanion(Char owner) {
        Char c = owner.companion;
        // Follows only when no disciple-mode chase is active and no cast is playing.
        if (!isCombatMoving(owner) && c.currentSkillCast == null) {
            int x = owner.cx + (owner.isFacingRight() ? -30 : 30), y = owner.cy;
            // More than 200 pixels off on either axis teleports. Within 24 horizontally and 12
            // vertically it stays put, and in between it walks unless a move is already set.
            // Example: an owner at x 500 facing right gives x 470; a companion at 440 walks (30 >
            // 24), and one at 250 jumps (220 > 200).
            if (Math.abs(x - c.cx) > 200 || Math.abs(y - c.cy) > 200) {
                c.pointMove = null; c.pointMove2 = null; c.vPointMove.clear();
                c.setXY(x, y);
            } else if (c.pointMove == null && (Math.abs(x - c.cx) > 24 || Math.abs(y - c.cy) > 12)) {
                // Speed is at least 1, so an owner speed of zero still moves the companion.
                c.startMove(new PointMove((short) x, (short) y, Math.max(1, owner.speedMove)));
            }
        }
        c.update();
    }

    /**
     * Hands the message to DiscipleSupportView.read, then reads mob id, owner and four stats and
     * skips an int and two booleans. Action, skill id and level, and the experience block come
     * after these.
     */
    public static void readCombat(Message m) {
        DiscipleSupportView.read(m);
        try {
            int mobId = m.readShort();
            int owner = m.readInt();
            int hp = m.readInt(); int hpFull = m.readInt(); int mp = m.readInt(); int mpFull = m.readInt();
            m.readInt();
            m.readBoolean();
            m.readBoolean();
            // Optional trailing fields: whatever was read before a failure is kept.
            byte action = 0;
            short skillId;
            byte skillLevel;
            try {
                action = m.readByte();
                skillId = m.readShort();
                try {
                    // Only actions 1 and 2 carry a level byte.
                    skillLevel = action == 1 || action == 2 ? m.readByte() : 0;
                } catch (Exception e) {
                    skillLevel = 0;
                }
            } catch (Exception e) {
                skillId = -1;
                skillLevel = 0;
            }
            // The experience values stay -1 when the block is absent.
            int exp = -1; long levelExp = -1L, nextExp = -1L; int expBonus = -1;
            try {
                exp = m.readInt(); levelExp = m.readLong(); nextExp = m.readLong(); expBonus = m.readInt();
            } catch (Exception ignored) {}

            Appearance own = (Appearance) appearances.get(owner);
            if (own != null) {
                own.hp = hp; own.hpFull = hpFull; own.mp = mp; own.mpFull = mpFull;
            }
            // The snapshot is stored even when the owner is not on the scene, for refreshCompanion
            // to apply later.
            healths.put(owner, new int[]{hp, hpFull, mp, mpFull});
            Char ownerChar = GameSrc.gI().findChar(owner);
            // Only the local player's own companion feeds the realtime panel.
            if (Char.gI() != null && owner == Char.gI().idEntity) {
                DisciplePanel.updateRealtime(hp, hpFull, mp, mpFull, exp, levelExp, nextExp, expBonus);
            }

            Mob target = null;
            for (int i = 0; i < GameSrc.gI().vMob.size(); i++) {
                Mob m0 = (Mob) GameSrc.gI().vMob.elementAt(i);
                if (m0 != null && m0.idEntity == mobId) { target = m0; break; }
            }
            // Action 3 clears the chase and all movement, even when the mob is not found.
            if (action == 3) {
                chases.remove(owner);
                if (ownerChar != null && ownerChar.companion != null) {
                    ownerChar.companion.currentSkillCast = null; ownerChar.companion.nextSkillCast = null;
                    ownerChar.companion.pointMove = null; ownerChar.companion.pointMove2 = null; ownerChar.companion.vPointMove.clear();
                    ownerChar.companion.status = 0;
                }
                return;
            }
            if (ownerChar == null || ownerChar.companion == null) return;
            ownerChar.companion.hp = hp; ownerChar.companion.hpFull = hpFull; ownerChar.companion.mp = mp; ownerChar.companion.mpFull = mpFull;
            if (target == null) return;
            Skill selected = findSkill(skillId, skillLevel);
            if (action == 2) {
                // The stop distance is rangeNgang minus 10, at least 20, or 30 with no skill; for
                // example, rangeNgang 60 gives 50.
                int stop = selected == null ? 30 : Math.max(20, selected.rangeNgang - 10);
                // approachSide is -1 when the companion is left of or level with the mob, so it
                // stops on its own side: a mob at x 300 with stop 50 gives destination 250.
                Chase chase = new Chase(mobId, ownerChar.companion.cx, ownerChar.companion.cy, stop, ownerChar.companion.cx <= target.cx ? -1 : 1);
                chase.destinationX = target.cx + chase.approachSide * stop;
                chase.destinationY = target.cy;
                chases.put(owner, chase);
                // Cancels any cast and path, so updateChase plans the route from the companion's
                // current position.
                ownerChar.companion.currentSkillCast = null; ownerChar.companion.nextSkillCast = null;
                ownerChar.companion.pointMove = null; ownerChar.companion.pointMove2 = null; ownerChar.companion.vPointMove.clear();
                return;
            }
            if (action == 1 && selected != null) {
                Skill cast = selected.cloneSkill();
                if (cast == null) return;
                // MP cost and cooldown are zeroed on the clone; the cast waits in pendingSkill
                // while an unreached chase for this mob runs, and otherwise plays at once.
                cast.mpUse = 0; cast.coolDown = 0; cast.myUse = true;
                Chase chase = (Chase) chases.get(owner);
                if (chase == null || chase.mobId != mobId) {
                    int stop = Math.max(20, selected.rangeNgang - 10);
                    chase = new Chase(mobId, ownerChar.companion.cx, ownerChar.companion.cy, stop,
                        ownerChar.companion.cx <= target.cx ? -1 : 1);
                    // No chase for this mob yet: treat the current position as reached
                    // so the skill plays right away.
                    chase.destinationX = ownerChar.companion.cx;
                    chase.destinationY = ownerChar.companion.cy;
                    chase.reached = true;
                    chases.put(owner, chase);
                }
                if (chase.mobId != mobId || chase.reached) playSkill(ownerChar, target, cast);
                else chase.pendingSkill = cast;
                return;
            }
            // Action 0: the mob attacks the companion.
            if (action == 0) target.attackChar(ownerChar.companion);
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Reads only the owner's first effect 99; a non-negative value ends after the mode check. In
     * disciple mode it decodes look and class and prefers the stored Appearance for look, gender
     * and worn items. It then applies the health snapshot, rebuilds itemOptions from the worn
     * items and, while the companion is alive, advances the chase.
     */
    public static void refreshCompanion(Char player) {
        if (player == null || player.companion == null || player.vEffect == null) return;
        Effect effect99 = null, disciple = null;
        for (int i = 0; i < player.vEffect.size(); i++) {
            Object o = player.vEffect.elementAt(i);
            if (o instanceof Effect && ((Effect) o).id == 99) {
                effect99 = (Effect) o;
                if (effect99.value < 0) {
                    disciple = effect99;
                }
                break;
            }
        }
        if (effect99 != null) {
            prepareEffect99Mode(player, effect99);
        }
        if (disciple == null) return;
        int encoded = -disciple.value - 100;
        // A value above -100 decodes below zero and is ignored, for example -50 gives -50.
        if (encoded < 0) return;

        // Tens digit is the char id, units digit the class.
        int charId = encoded / 10, classId = encoded % 10;
        Appearance appearance = (Appearance) appearances.get(player.idEntity);
        int[] snapshot = (int[]) healths.get(player.idEntity);
        player.companion.idChar = appearance == null ? (byte) charId : appearance.idChar;
        player.companion.idClass = appearance == null ? (byte) classId : appearance.idClass;
        // Without an Appearance, gender is 0 for char id 5 or more and 1 below that.
        player.companion.gender = appearance == null ? (byte) (charId >= 5 ? 0 : 1) : appearance.gender;
        if (appearance != null) {
            // Clears every slot first, so items absent from this look do not linger.
            for (int i = 0; i < player.companion.arrItemBody.length; i++) {
                player.companion.arrItemBody[i] = null;
            }
            for (int i = 0; i < appearance.itemIds.length; i++) {
                if (appearance.itemIds[i] >= 0) {
                    Item item = new Item(appearance.itemIds[i]);
                    item.level = appearance.itemLevels[i];
                    // The item's index is its body slot.
                    item.index = i;
                    player.companion.arrItemBody[i] = item;
                }
            }
        }
        if (snapshot != null) {
            player.companion.hp = snapshot[0]; player.companion.hpFull = snapshot[1];
            player.companion.mp = snapshot[2]; player.companion.mpFull = snapshot[3];
        }
        player.companion.itemOptions.clear();
        player.companion.itemOptions.addAll(player.companion.getItemOptions(player.companion.arrItemBody, false));
        // A dead companion drops its chase and stands still, but keeps the look just applied.
        if (player.companion.hp <= 0) {
            chases.remove(player.idEntity);
            player.companion.currentSkillCast = null; player.companion.nextSkillCast = null;
            player.companion.pointMove = null; player.companion.pointMove2 = null; player.companion.vPointMove.clear();
            return;
        }
        updateChase(player);
        DiscipleSupportView.finish(player);
    }

    /**
     * Builds a route with MoveSmart.findPath: node 0 is skipped, node 1 becomes pointMove and the
     * rest queue in vPointMove. With fewer than two nodes it heads straight for x,y. Status is
     * then set to 2 and the move starts.
     */
    private static void setNativePath(Char c, int x, int y) {
        c.pointMove = null; c.pointMove2 = null; c.vPointMove.clear();
        Vector p = MoveSmart.findPath(c, XYEntity.create(x, y), true);
        if (p != null && p.size() >= 2) {
            for (int i = 1; i < p.size(); i++) {
                XYEntity n = (XYEntity) p.elementAt(i);
                PointMove pm = new PointMove(n.cx, n.cy, c.speedMove);
                if (c.pointMove == null) c.pointMove = pm; else c.vPointMove.addElement(pm);
            }
        } else {
            c.pointMove = new PointMove((short) x, (short) y, c.speedMove);
        }
        c.status = 2;
        if (c.pointMove != null) c.startMove(c.pointMove);
    }

    /**
     * Adds a second tab only when the list is exactly the main tab and DisciplePanel.shouldShowTab
     * allows it; any other input comes back unchanged.
     */
    public static String[] topTabs(String[] tabs) {
        if (tabs == null || tabs.length != 1 || !Caption.mainTab.equals(tabs[0])) return tabs;
        if (!DisciplePanel.shouldShowTab()) return tabs;
        return new String[] {tabs[0], "\u0110\u1ec7 t\u1eed"};
    }

    /**
     * Advances a stored chase on each refresh, but not while a cast is playing. The destination is
     * fixed when readCombat creates the chase; this method only checks arrival, replans and
     * releases the queued skill.
     */
    private static void updateChase(Char player) {
        if (player == null || player.companion == null || player.companion.currentSkillCast != null) return;
        Integer owner = player.idEntity;
        Chase chase = (Chase) chases.get(owner);
        if (chase == null) return;
        Mob target = null;
        for (int i = 0; i < GameSrc.gI().vMob.size(); i++) {
            Mob m = (Mob) GameSrc.gI().vMob.elementAt(i);
            if (m != null && m.idEntity == chase.mobId) { target = m; break; }
        }
        if (target == null || target.hp <= 0) {
            // Target gone: hold the companion at its last chase position.
            player.companion.cx = (short) chase.x; player.companion.cy = (short) chase.y;
            player.companion.pointMove = null; player.companion.pointMove2 = null; player.companion.vPointMove.clear();
            player.companion.status = 0;
            // The queued skill is dropped along with the target.
            chase.pendingSkill = null;
            return;
        }
        // The destination is read before x,y is overwritten with the current position, which a
        // lost target later restores.
        int dx = chase.destinationX, dy = chase.destinationY;
        chase.x = player.companion.cx; chase.y = player.companion.cy;
        if (chase.reached) {
            player.companion.pointMove = null; player.companion.pointMove2 = null; player.companion.vPointMove.clear();
            player.companion.status = 0;
            player.companion.setDir(target);
            if (chase.pendingSkill != null) {
                Skill pending = chase.pendingSkill;
                chase.pendingSkill = null;
                playSkill(player, target, pending);
            }
            return;
        }
        // Arrival is when both axes are within max(2, speedMove); with speed 6 and destination
        // 250,100, a companion at 246,103 has a largest gap of 4, which is at most 6, so it has
        // arrived.
        if (Math.max(Math.abs(dx - player.companion.cx), Math.abs(dy - player.companion.cy))
                <= Math.max(2, player.companion.speedMove)) {
            chase.reached = true;
            player.companion.pointMove = null; player.companion.pointMove2 = null; player.companion.vPointMove.clear();
            player.companion.status = 0; player.companion.setDir(target);
        } else {
            chase.reached = false;
            XYEntity pm = player.companion.pointMove;
            // Replans only when the current waypoint is not exactly the destination.
            if (pm == null || pm.cx != (short) dx || pm.cy != (short) dy) setNativePath(player.companion, dx, dy);
        }
        // Arriving on this call plays the queued skill at once rather than on the next refresh.
        if (chase.reached && chase.pendingSkill != null) {
            Skill pending = chase.pendingSkill;
            chase.pendingSkill = null;
            playSkill(player, target, pending);
        }
    }
}
