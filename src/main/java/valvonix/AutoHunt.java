/*
 * Drives automatic mob hunting for the player character, with all tracking kept in static fields.
 * prepare() does per-frame upkeep: it resets everything when the character or map changes, drops
 * loot targets, and cancels a route to a mob that is gone, no longer focused, within reach or
 * stalled. A stalled mob goes on a timed avoid list. update() is gated by enabled(); it picks the
 * nearest eligible mob when nothing is focused and calls route() to step toward it while canHit()
 * is false. moveToward() and inAttackRange() are hooks that send mob focus through the same
 * routing and range test.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.Utlis;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

public final class AutoHunt {
    /**
     * Keyed by object identity rather than equals. Each value is the time in ms until which that
     * mob is skipped. Entries are removed when nearest() sees them expired, when the mob dies, or
     * when the context resets or hunting stops.
     */
    private static final Map<Mob, Long> avoided = new IdentityHashMap<>();

    // Debug log
    private static final StringBuilder debugLines = new StringBuilder();

    // Tracking state
    private static Char owner;
    /**
     * Mob currently being routed to. owner and routeMap hold the character and map it was set for,
     * so route() restarts the stall timers whenever any of the three changes.
     */
    private static Mob destination;
    /**
     * Time of the last move of at least 4 units (Manhattan) away from lastX/lastY; prepare()
     * compares it and startedAt against its stall limits.
     */
    private static long lastMotionAt;
    private static long startedAt;
    private static int lastX;
    private static int lastY;
    /**
     * Loot item focused for pickup; lootStartedAt records when that focus began, for the 800 ms
     * give-up in prepare().
     */
    private static ItemMap chasingLoot;
    private static long lootStartedAt;
    private static long debugAt;
    /**
     * Character and map seen on the previous prepare() call, used to detect a switch.
     */
    private static Char contextOwner;
    private static int contextMap;
    private static int routeMap;

    private AutoHunt() {
    }

    // ---- Range helpers --------------------------------------------------
    private static boolean canHit(Char ch, Mob mo, GameSrc game) {
        if (ch.selectedSkill == null || !eligible(mo, game)) {
            return false;
        }
        int dist = Utlis.getRange(ch.cx, ch.cy, mo.cx, mo.cy);
        return dist <= Math.min(ch.selectedSkill.rangeNgang, ch.selectedSkill.rangeDoc)
                && !game.isBlocked((XYEntity) mo);
    }

    // ---- Debug log ------------------------------------------------------
    private static void debug(GameSrc game, Char ch) {
        long now = System.currentTimeMillis();
        // Throttled to one pass per second; the marker-file check sits after the throttle, so the
        // disk is touched at most once a second.
        if (now - debugAt < 1000L) {
            return;
        }
        debugAt = now;
        if (!new File("userdata/auto-hunt-debug.enabled").isFile()) {
            return;
        }
        try {
            int monsters = 0;
            for (Object o : game.vMob.toArray()) {
                if (o instanceof Mob && eligible((Mob) o, game)) {
                    monsters++;
                }
            }
            Entity entity = game.focusEntity;
            String line = new StringBuilder().append(now)
                    .append(" map=").append(game.mapID)
                    .append(" xy=").append(ch.cx).append(",").append(ch.cy)
                    .append(" auto=").append(SettingsTab.getInstance().autoHunt)
                    .append(" P=").append(ch.isBusy())
                    .append(" point=").append(ch.pointMove == null ? "null"
                    : ((int) ((XYEntity) ch.pointMove).cx) + "," + ((int) ((XYEntity) ch.pointMove).cy))
                    .append(" path=").append(MoveSmart.getPath().size())
                    .append(" input=").append(game.inputField.focused)
                    .append(" lootGate=").append(game.lootGate)
                    .append(" cc=").append(game.suspended)
                    .append(" ax=").append(ch.pendingAction != null)
                    .append(" av=").append(ch.linkedObject != null)
                    .append(" alive=").append(monsters)
                    .append(" target=").append(entity == null ? "null"
                    : entity.getClass().getSimpleName()
                            + ":" + entity.idEntity + ":" + (int) entity.status
                            + ":" + (int) entity.cx + "," + (int) entity.cy)
                    .append(" tracked=").append(destination == null ? "null" : (Object) Integer.valueOf(destination.idEntity))
                    .append(" skill=").append(ch.selectedSkill == null ? "null"
                    : (int) ch.selectedSkill.idTemplate + ":" + Math.max(0L, ch.selectedSkill.time - Utlis.time()))
                    .append("\n").toString();
            debugLines.append(line);
            // Past 64000 chars the oldest 32000 are cut, so the log keeps roughly the last
            // 32000–64000 chars; the cut may fall mid-line.
            if (debugLines.length() > 64000) {
                debugLines.delete(0, 32000);
            }
            // Any failure, including file errors, is swallowed so logging can never interrupt
            // hunting.
            Files.write(Paths.get("userdata/auto-hunt-debug.log"),
                    debugLines.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    /**
     * Alive (hp above 0, not dying), not excluded, active, and with x inside [0, maxX].
     */
    public static boolean eligible(Mob mo, GameSrc game) {
        return mo != null
                && !mo.isDying()
                && mo.hp > 0
                && !mo.isExcluded()
                && mo.isActive()
                && mo.cx >= 0
                && mo.cx <= game.maxX;
    }

    private static boolean enabled(GameSrc game, Char ch) {
        SettingsTab tab = SettingsTab.getInstance();
        // A negative huntMap means any map; a lootGate below 1000, an active pending action or a
        // PriviRio_Dialog on top of the screen stack each block hunting.
        return tab.autoHunt
                && !ch.isDead()
                && ch.pendingAction == null
                && !game.suspended
                && game.lootGate >= 1000
                && (tab.huntMap < 0 || tab.huntMap == game.mapID)
                && !game.inputField.focused
                && !(game.screenStack.lastElement() instanceof PriviRio_Dialog);
    }

    /**
     * Clears only the route tracking; chasingLoot, avoided, lastX/lastY and routeMap are left for
     * callers that need a fuller reset.
     */
    private static void forget() {
        owner = null;
        destination = null;
        startedAt = 0L;
        lastMotionAt = 0L;
    }

    // ---- Shared stand-and-face helper -----------------------------------
    // Returns the character to the given point unless auto-hunt is running.
    public static void idleReturn(Char ch, int cx, int cy) {
        // Only when the hunt gate is closed, so the return never fights the hunt's own movement.
        if (!enabled(GameSrc.gI(), ch)) {
            ch.returnTo(cx, cy);
        }
    }

    // ---- Attack range gate ----------------------------------------------
    public static boolean inAttackRange(int attackLeft, int attackRight, int attackTop,
                                        int attackBottom, int mobLeft, int mobTop,
                                        int mobRight, int mobBottom) {
        GameSrc game = GameSrc.gI();
        // With a mob focused, the rectangle arguments play no part and canHit alone decides.
        // Otherwise the focus entity's box (using cy as its bottom) is tested against the mob
        // rectangle.
        if (game.focusEntity instanceof Mob) {
            return canHit(Char.gI(), (Mob) game.focusEntity, game);
        }
        return game.focusEntity != null
                && !game.focusEntity.isDying()
                && Utlis.inRange(game.focusEntity.getMinX(),
                game.focusEntity.getMinY(),
                game.focusEntity.getMaxX(),
                game.focusEntity.cy,
                mobLeft, mobTop, mobRight, mobBottom);
    }

    // ---- Movement routing -----------------------------------------------
    public static void moveToward(Char ch, PointMove target) {
        if (GameSrc.gI().focusEntity instanceof Mob) {
            // The given target is ignored for mob focus; route() sets pointMove itself.
            route(ch, (Mob) GameSrc.gI().focusEntity, GameSrc.gI());
        } else {
            // Starting the loot timer here as well as in prepare() means the 800 ms limit counts
            // from whichever sees the new item first.
            if (GameSrc.gI().focusEntity instanceof ItemMap
                    && chasingLoot != (ItemMap) GameSrc.gI().focusEntity) {
                chasingLoot = (ItemMap) GameSrc.gI().focusEntity;
                lootStartedAt = System.currentTimeMillis();
            }
            ch.pointMove = target;
        }
    }

    /**
     * Scores distance as |dx| + 2·|dy|, so vertical gaps weigh double. For example, a mob at dx
     * 30, dy 10 scores 50 and beats one at dx 10, dy 25, which scores 60. On a tie the earlier mob
     * in vMob wins, and null is returned when none qualify.
     */
    public static Mob nearest(GameSrc game, Char ch) {
        Mob best = null;
        long bestDistance = Long.MAX_VALUE;
        for (Object o : game.vMob.toArray()) {
            if (o instanceof Mob) {
                Mob mo = (Mob) o;
                if (eligible(mo, game)) {
                    Long denied = avoided.get(mo);
                    if (denied != null) {
                        if (denied > System.currentTimeMillis()) {
                            continue;
                        }
                        avoided.remove(mo);
                    }
                    // The long casts keep the sum from overflowing int.
                    long distance = Math.abs((long) mo.cx - ch.cx)
                            + Math.abs((long) mo.cy - ch.cy) * 2L;
                    if (distance < bestDistance) {
                        best = mo;
                        bestDistance = distance;
                    }
                }
            }
        }
        return best;
    }

    // Per-frame upkeep of the hunt target, loot chase and route state.
    public static void prepare() {
        GameSrc game = GameSrc.gI();
        Char ch = Char.gI();
        long now = System.currentTimeMillis();
        if (contextOwner != ch || contextMap != game.mapID) {
            // New character or map: drop all tracked state.
            forget();
            chasingLoot = null;
            avoided.clear();
            contextOwner = ch;
            contextMap = game.mapID;
        }
        debug(game, ch);
        // Turning hunting off or suspending the game wipes even the avoid list, so a restart
        // begins fresh.
        if (!SettingsTab.getInstance().autoHunt || game.suspended) {
            forget();
            chasingLoot = null;
            avoided.clear();
            return;
        }
        // Dead mobs are dropped from the avoid map so it does not keep holding them.
        for (Object o : game.vMob.toArray()) {
            if (o instanceof Mob) {
                Mob mo = (Mob) o;
                if (mo.isDying() || mo.hp <= 0) {
                    avoided.remove(mo);
                }
            }
        }
        // Give up a loot target once it is gone, a mob is in reach or 800 ms have passed.
        if (enabled(game, ch) && game.focusEntity instanceof ItemMap) {
            ItemMap loot = (ItemMap) game.focusEntity;
            if (chasingLoot != loot) {
                chasingLoot = loot;
                lootStartedAt = now;
            }
            Mob mo = nearest(game, ch);
            // The focus moves to the nearest mob, which may be null. If the item vanished and no
            // mob exists, the focus is cleared; if a mob exists but is out of reach, the loot is
            // kept until 800 ms pass.
            if (!game.vItemMap.contains(loot)
                    || (mo != null
                    && (canHit(ch, mo, game)
                    || now - lootStartedAt >= 800L))) {
                ch.stopMove();
                game.autoMoving = false;
                chasingLoot = null;
                game.focusEntity = mo;
            }
        } else if (chasingLoot != null) {
            // The focus is no longer loot (or hunting is gated), so the move that was chasing it
            // is stopped.
            ch.stopMove();
            chasingLoot = null;
        }
        if (destination != null
                && (!eligible(destination, game) || game.focusEntity != destination)) {
            stopRoute(ch, game);
            if (game.focusEntity instanceof Mob && !eligible((Mob) game.focusEntity, game)) {
                game.focusEntity = null;
            }
        } else if (destination != null) {
            if (canHit(ch, destination, game)) {
                // In reach: standing still lets the attack proceed.
                stopRoute(ch, game);
            } else if (enabled(game, ch)) {
                // Only a 4-unit change counts as progress. For example, moving from (100,50) to
                // (102,51) is 3 units and leaves lastMotionAt unchanged.
                if (Math.abs(ch.cx - lastX)
                        + Math.abs(ch.cy - lastY) >= 4) {
                    lastX = ch.cx;
                    lastY = ch.cy;
                    lastMotionAt = now;
                }
                // A route stalls after 4 s without progress or 20 s in total. The mob is then
                // skipped for 8 s; at now=100000 it is avoided until 108000.
                if (now - lastMotionAt >= 4000L
                        || now - startedAt >= 20000L) {
                    // Saved before stopRoute(), because forget() nulls destination.
                    Mob rejected = destination;
                    stopRoute(ch, game);
                    avoided.put(rejected, now + 8000L);
                    if (game.focusEntity == rejected) {
                        game.focusEntity = null;
                    }
                }
            }
        }
        if (game.focusEntity instanceof Mob && !eligible((Mob) game.focusEntity, game)) {
            game.focusEntity = null;
        }
    }

    private static void route(Char ch, Mob mo, GameSrc game) {
        // Mobs still on the avoid list are not routed to.
        Long denied = avoided.get(mo);
        if (denied != null && denied > System.currentTimeMillis()) {
            return;
        }
        // Timers reset only when the character, mob or map changes, so repeated calls for the same
        // target keep the stall clock running.
        if (owner != ch || destination != mo || routeMap != game.mapID) {
            owner = ch;
            destination = mo;
            routeMap = game.mapID;
            lastX = ch.cx;
            lastY = ch.cy;
            lastMotionAt = startedAt = System.currentTimeMillis();
        }
        // Aim just above the mob's foot, kept 20 px inside the map edges.
        XYEntity target = XYEntity.create(
                Math.max(20, Math.min(game.maxX - 20, mo.cx)),
                mo.cy - 2);
        Vector path = MoveSmart.findPath(ch, target, true);
        // With two or more nodes, the second node becomes the next point to walk to; otherwise the
        // clamped mob point is used directly.
        if (path != null && path.size() > 1) {
            // Walk towards the next step of the found path.
            target = (XYEntity) path.get(1);
        }
        ch.setDir(mo);
        ch.pointMove = new PointMove(target.cx, target.cy, ch.speedMove);
    }

    /**
     * Also clears autoMoving, then drops route tracking via forget().
     */
    private static void stopRoute(Char ch, GameSrc game) {
        ch.stopMove();
        game.autoMoving = false;
        forget();
    }

    public static void update() {
        GameSrc game = GameSrc.gI();
        Char ch = Char.gI();
        if (!enabled(game, ch)) {
            return;
        }
        // Invalid or avoided focus is cleared even while busy, but a new target is chosen only
        // when not busy.
        if (game.focusEntity instanceof Mob && !eligible((Mob) game.focusEntity, game)) {
            game.focusEntity = null;
        }
        if (game.focusEntity instanceof Mob) {
            Long denied = avoided.get((Mob) game.focusEntity);
            if (denied != null && denied > System.currentTimeMillis()) {
                game.focusEntity = null;
            }
        }
        if (ch.isBusy()) {
            return;
        }
        if (game.focusEntity == null) {
            game.focusEntity = nearest(game, ch);
        }
        // Without a selected skill canHit can never pass, so no routing happens.
        if (!(game.focusEntity instanceof Mob) || ch.selectedSkill == null) {
            return;
        }
        Mob mo = (Mob) game.focusEntity;
        if (canHit(ch, mo, game)) {
            return;
        }
        route(ch, mo, game);
    }
}
