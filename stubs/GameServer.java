/*
 * A stand-in for the game server, for runs on this machine. It is not the real server: it keeps
 * a small state of its own in memory (accounts and their characters) and answers the requests
 * below from it.
 *
 * Run:   java stubs/GameServer.java <port> [<port>...]   (ports below 32768: the list holds a short)
 * Client: its server list names 127.0.0.1:<port> for each port, all sharing one state; a session
 * connects to DataCenter's
 * ipServer/portServer.
 *
 * It listens on 127.0.0.1 only and speaks the client's framing (norvirix.Session): a message is
 * the command byte, the payload length as an int, then the payload. Strings are valvonix.Writer's
 * form: a byte count 1..255 then one byte a character, an index into the font charset below; or a
 * 0 byte then Java's writeUTF. A reply carries the command of its request.
 *   -113 handshake (client type, OS, screen, zoom, versions, client info)  -> -113 int connection number
 *   -76  log in with a token (UTF token, int VER1, int VER2)               -> -76 character list
 *   -124 log in (UTF user, UTF password, UTF code, int VER1, int VER2)     -> -76 character list
 *        an unknown token or user gets a new account; a wrong password     -> -124 UTF reason
 *   -128 create a character (byte the create screen's slot 0 to 8, UTF name): its class is the
 *        slot + 1 (0 none, 1 to 5 the elements Hỏa to Thổ, 6 to 9 the female 1 to 4)
 *                                                                         -> -76 list, or -124 reason
 *   -127 enter the game with a character (byte slot)                      -> -127 the character, then -56
 *   -56  the bag count (short)                                            -> -56 the inventory
 *   -48  send an item away (byte container, short slot), 1.000.000 silver -> -56 and -48, or -124 reason
 *   104  move the upgrade level (byte, short source; byte, short target;
 *        short material's bag slot; one material is used)                 -> -56 and 104, or -124 reason
 *   -32  open a feature (short id): 98 the item transfer, 97 the option upgrade, 96 sending items
 *        away, 95 the equipment sets, 94 the item catalog, 72 the gift code box, 32 the
 *        tournament's match list (-40)                                  -> -32 byte screen (0 to 5 in
 *        that order; the catalog adds byte mode 0, UTF title, byte tab 0, after its items as -29),
 *        or -124 the reason
 *   -29  a catalog's items (byte mode, byte page): the shop's offers of the mode's type (CATALOG_TYPES;
 *        a page from 1: CATALOG_PAGE of them)                                -> -29 byte mode, byte
 *        page, short count, per offer the item, short offer id, int prices as 33 (121 buys them)
 *   107  upgrade an item a level (byte, short item; short charm's bag slot or -1; byte count,
 *        short stone's bag slot each; the chance and costs in upgrade())  -> -56, then 107 byte result
 *        (1 done, 2 failed and a level lost, 3 failed), or -124 reason
 *   -53  submit items (byte count, short bag slot each; an odd payload, unlike the player list's):
 *        they are taken                                                   -> -56, an empty -53, then -110
 *        the count taken, or -124 reason
 *   -50  with a payload, merge costumes (byte count, byte container and short slot each; see
 *        costumeMerge())                              -> -56, an empty -50, then -110
 *        the result, or -124 reason (without one, -50 takes the mails' silver and items)
 *   108  merge stones (boolean pay in bound silver, byte count, short stone's bag slot each; see
 *        merge())                                                          -> -56, then 108 short the new
 *        stone's bag slot (-1: failed), or -124 reason
 *   105  dissolve an upgraded item (byte, short item; see dissolve())     -> -56 (the item at +0, the
 *        stones), then 105, or -124 reason
 *   -17  refine, -46 gem inlay, -20 the upgrade dialog, -39 the option upgrade's look, -38 the
 *        option upgrade (payloads and rules in craft())                  -> -56 (not for -39), then
 *        the same command, or -124 reason
 *   -47  with 5 bytes, a bag slot under 256 and a gem or -1 (no protection code has that shape; see
 *        the case): remove gems (byte, short item; short gem or -1 all; see removeGems(): what the
 *        inlay took, x 1.3 for one gem, 600 at most)                    -> -56, then -47 byte, short
 *        item, short gems handed back, or -124 reason
 *   -69  the gem inlay's Mua ô: one more inlay slot (at most 3, from level 40, 500, 1000, 1500 gold;
 *        -46 takes it)                                    -> -56, then -69 byte slots bought, or -124
 *        reason; the inlay's -32 byte 21 adds byte the slots bought
 * The inventory (-56): short bag size, short extension size, long silver, bound silver, gold and
 * bound gold, then for the bag, the extension and the equipment (containers 0, 1, 2) a short count
 * and per item short slot, short id, boolean lock, long expiry, int amount, byte he, byte level,
 * UTF options.
 * A character list is a byte count, then per character: int id, UTF name, byte class, byte gender,
 * short level. Entering the game sends int id, UTF name, byte class, byte gender, short level,
 * short map, short x, short y, long exp (the sum of the level's first thresholds in data_exp),
 * int hp and int hpFull (100 + 20 a level + 10 a base HP point, less what monsters struck; see 25;
 * the potential counts as the disciple's: Character.hpFull, mpFull, attack).
 *   -97  a player's information (UTF name; a new id, the client's code names none), in the game or not
 *                     -> -97 as a character list's row, int hp, hpFull, mp, mpFull, then its worn items
 *        as -56's equipment (short count, short slot and the item each), or -124 the reason
 *   -87  take the event ranking's reward (once)                          -> -87 the ranking
 *   37   challenge a player to fight, 38 send it a notice (UTF name)
 *                                                   -> -110 to that player, -110 UTF "sent" to the asker
 *   -22  a ranking (byte tab, byte element filter), -53 the player list (byte tab, byte
 *        filter; the client filters)                                     -> the same command: the
 *        rows (sendRows)
 *   87   send a mail (UTF receiver, title, content, int silver, short bag slot or -1), 88 delete
 *        mails, 95 take a mail's silver and item, 96 mark a mail read, -50 (empty) take every
 *        mail's (see mail(); an item as put() puts it)                    -> the same command (-50:
 *        88): the mail list, or -124 the reason; entering the game also sends the list as 88. A
 *        new character finds a welcome mail with silver in its box. A mail costs 10 silver and 1 %
 *        of its silver; its receiver, in the game, gets its list as 88.
 *   -83  (empty) accept the gifts waiting: as -50                       -> -56 and 88; entering the game
 *        sends -83 int the count of mails that hold silver or an item, when there are any
 *   79   ask to be friends or accept (UTF name), 76 remove a friend, -18 remove an enemy, 80 block
 *        a player: make it an enemy (UTF name)                           -> the same command: the
 *        friend and enemy lists (sendSocial), or -124 the reason; entering the game sends them as 79,
 *        and the other player of 79 and 76, in the game, gets its lists as 79
 *   71   a chat line (byte mode: the client's send modes, 6 private, 4 party, 0 and 5 the map,
 *        3 clan (none here), 7 refused; UTF text, UTF target for 6)     -> 71 byte mode, UTF sender,
 *        UTF target, UTF text, to each character that hears it, or -124 the reason
 *   40   invite a player in the game into the party, made if none (UTF name)
 *                                                                         -> 40 the party, and 43 to the invited
 *   41   make a party, 42 lock or unlock it (leader), 43 the party, 44 leave it, 46 put a
 *        member out (UTF name, leader), 47 make a member the leader (UTF name); 45 the open
 *        parties near the player (sendOpenParties)
 *                                                                         -> the same command: the
 *        party (sendParty), or -124 the reason; entering the game sends it as 43. After a change
 *        (40 to 47, -92) each other member that was or is in it, in the game, gets it as 43
 *   -110 a gift code (UTF code: TANTHU, QUATANG), once a character   -> -110 UTF the answer (and -56)
 *   106  store a voice message (UTF key, UTF Base64 samples)              -> nothing
 *   109  hand the voice stored under a key to the players (UTF key)       -> 109 UTF samples, to all in the game
 * Combat: entering the game also sends 14 and 12; skills are those of src/main/data (run from the
 * project's folder), of the character's element (data_skill_template's second column, (class - 1)
 * modulo 5 + 1), at level 1.
 *   14   (sent) the skills: byte count, per skill short template, byte level; then int mp, int mpFull
 *   12   (sent) the map: short width, short height, byte count of monsters, per monster short id,
 *        short template, UTF name, byte type, short image, short level, int hp, int hpFull,
 *        short x, short y (image: the client's image id, 500 + template, placeholder art), then
 *        the map's UTF name and byte type (0), short count of solid blocks, per block byte
 *        point count, short x and short y each (MAP_BLOCKS); the last row is template 214 (id 214, hp 0: the
 *        flying monster that pets fly as, never standing); sent again to the players on the map when a
 *        dead monster stands up (10 s after its death, whatever they do)
 *   15   (sent after each 12) the map's NPCs (see NPCS): byte count, per NPC short template id,
 *        UTF name, UTF detail, short image (420 + id, placeholder art), short width, short height,
 *        short x, short y
 *   27   (sent after each 15) the map's scenery: short template count, per template short id, short
 *        width, short height, byte draw level; short object count, per object short template,
 *        short x, short y (BLOCKS, SCENERY: the same on every map)
 *   16   (sent after each 15, and to the players on the map when a monster dies) an item on the
 *        ground: short id, short item, short x, short y; a dead monster drops DROPS[its template]
 *        where it died; a map holds 8 at most, the oldest goes (17 with -1)
 *   17   pick an item on the ground up (short id): one into the bag    -> -56, then 17 short id, int
 *        the picker's id (-1: it vanished) to the players on the map; a full bag or an item gone
 *                                                                         -> -124 the reason
 *   21   the player's place (short x, short y), sent as it walks            -> 22 to the others on its map
 *   22   (sent) a player on the character's map: int id, UTF name, byte class, byte gender, short
 *        level, short x, short y; on entering a map (-127) each one there, and the entering one
 *        to them
 *   23   (sent) a player left the map (int id): it changed map or its connection closed (then it
 *        is no longer in the game: the lists, chat and parties see it offline; it leaves its party
 *        as 44 does, and its friends in the game get their lists as 79)
 *   24   (sent after the others, on entering the village) the weather: short id, byte stage, short
 *        the particles' effect, byte kind, byte count, byte base index, byte particles (rain: 3, 3,
 *        2, 8, 60); it lasts 5 seconds (the client's WeatherEffect); then the merchant's call as a
 *        map chat line (71 from "Thương nhân")
 *   -25  talk to an NPC of the character's map (short id)             -> -25 short 30000, byte count,
 *        UTF rows ("a#text#,b,c": b and c make a sub-menu), UTF greeting; a pick (short id, byte
 *        row[, byte sub-menu row]): the merchant's "Mua đồ" answers as 33 with type 86 (the shop),
 *        its "Chợ" as 100 (the market, with the character's listings), the elder's "Nộp vật
 *        phẩm" as -32 byte 8 (the item submission screen), its "Quà cường hóa" as -32 byte 9
 *        and four items (UPGRADE_GIFTS, which the client shows at +8, +12, +14 and +16), the
 *        merchant's "Chế tạo" sub-menu as -32 byte 20 to 25 (refine, gem inlay, gem removal,
 *        dissolve, stone merge, costume merge), the
 *        treasurer's (Ngân khố quan) "Đổi tiền đã nạp" as -109 UTF the payment link, the
 *        others -> -110 UTF text
 *        from the character's and the map's state; no such NPC -> -124
 *   61   use a skill (short template[, short monster id])                  -> 61 short monster id (-1),
 *        int damage (-1: refused, cooling down or short of mana), int monster's hp, int mp
 *   13   a monster's details (short id)                                    -> 13 short id, 26 ints
 *   48   the fallen character returns to the village, healed              -> -127 the character on map 0, 14,
 *        12 and its quest (-27, and the story that the step waits for, as on entering the game), -120, -116
 *   49   the fallen character stands up where it fell, for one gold       -> -56, 25, 14, -120 and -116, or
 *        -124 reason; both fill its HP and MP (14 tells the MP) and heal its disciple too
 *   26   (sent on entering the game) the character's titles: byte count, UTF each, byte the one
 *        worn (-1 none); the character of the highest level of all has Top Server and wears it
 *   25   (sent after each 61 that hits a monster still standing) the monster strikes back for 5 and
 *        twice its level: short monster, int damage, int the character's hp (-1 and 0: a heal, after an HP
 *        potion (16, 100) or 49); at 0 it has fallen and uses no skill or HP potion until 48 or 49
 *   -47  account protection (byte action, UTF code)                        -> -47 bool on, bool unlocked,
 *        int seconds until a reset ends; a refused action                  -> -124 UTF reason; a
 *        new log-in starts locked (the client's remembered code unlocks it, -47 2)
 *   -10  the spin wheel, -11 spin it (stage 0 costs one gold, stage 1 is free, stage 2 hands the
 *        prizes drawn over once: the client's, WHEEL_PRIZES, into the bag as 121 gives them, the
 *        first four bound as the client lists them, or -124 a full bag)
 *                                                     -> (-56 and) the same command: int gold, byte
 *        class (slot % 3 + 1 of the first spin), byte item count, byte stage, byte slot the spin
 *        stops on (-1: none)
 *   -70  the reward panel (no payload), or take a reward once (short id: into the bag as give(), 80 points)
 *                                                                        -> -56 and -70 the panel's state
 *        (PriviRio_RewardPanel.readState's order; rewards for minutes online, days and level), or
 *        -124 the reason; -66, -65, -63, -62 (bought cards and bonuses)  -> -124 none bought
 *   -60  spin the reward wheel for the next tier that the points reach -> -60 byte tiers taken,
 *        byte segment (-1: none), int bound gold won (and -56)
 *   -71  monthly attendance (UTF "LLGO_ATTEND_V2", byte 1 to take today's gift, by mail)
 *                                                                        -> -71 the month's gifts and
 *        days taken (MonthlyAttendanceUI.packet's order), or a note when today was taken; the gift's
 *        bound silver comes as the mail's bound silver (the list's second int)
 *   -86  the lucky draw                                                 -> -86 short count, the prizes
 *        (as items), short id and int amount of the prize drawn for the player (-1: none, once a
 *        day); -85 takes it into the bag as give()                      -> -56 and -86, or -124
 *   -36  the activity screen                                            -> -36 UTF today's description
 *        ("\\n" parts), byte count, per activity UTF name, UTF detail (the level that it needs)
 *   -35  change map (short map, short x, short y, short event action) -> -127 the character there, 12
 *   -40  the match list (no payload)                                     -> -40 short count, per match
 *        short id, UTF two names, int points (characters paired by level); with a short id, how
 *        that match stands                                              -> -110 UTF text
 *   -32  91 the storage box                                          -> -82 (see sendBox)
 *   -32  99 Khu Rừng Chết (the activity screen's event): as -35 to its map (FOREST, 6, a dungeon)
 *   -119 the character's potential; with 4 ints (strength, chakra, base MP, base HP) points spent on it
 *        (strength only for classes 0, 1 and 5; 5 points from its creation) -> -119 int points, 4 ints,
 *        int hp, hpFull, mp, mpFull, or -124 reason
 *   -82  expand the storage box by nine slots (at most 45)           -> -82 the box, or -124 reason;
 *        with byte action, short slot: 0 puts the bag's item at slot into the box, 1 takes the box's
 *        out into the bag (see boxMove; as put() puts it)             -> -56 and -82, or -124 reason
 *   -32  54 the entry list: the open parties                         -> -32 byte 6, the rows (see
 *        sendEntries)
 *   -92  join the party of an entry or a player (UTF its name), when open and not full
 *                                                                       -> 49 the party, or -124 reason
 *   -115 top-up status: nothing is ever paid or credited                -> -110 UTF "LLGO_TOPUP\n..."
 The shop and the market (see Offer and Listing):
 *   33   a shop's items (byte type: 6 items, 7 costumes, 39 and 40 VIP, 48 sales, 86 the shop:
 *        its items; the shops by kind, byte type[, byte part]: what shopKind() sells of data_item, as
 *        kindOffer() (ids 1000 up); 56 the menu's Bảo vệ -> -47 the account's protection (as -47
 *        answers); no other panel is answered)  -> 33 byte type, short
 *        count, per offer short id, the item, int prices in gold, bound gold, silver, bound silver,
 *        crystal, int old price, int count left (-1: no limit); type 40 adds per offer byte count,
 *        the rewards, bool can buy
 *   121  buy (short offer id, short quantity): the price times the quantity in the offer's
 *        currency, the items into the bag (give(): what stacks onto its stack, equipment a slot
 *        each, with its options)                                        -> -56, or -124 the reason
 *   34   use one of a bag's item (short slot); an MP potion (17) gives 100 mana; a piece of
 *        equipment (data_item: not stacking, type 0 to 13) is worn at body slot = its type, what
 *        was worn there going to its bag slot                              -> -56 (and 14 for
 *        the mana after an MP potion); a wing (type 17) or a pet (type 18) is worn at body
 *        slot 17 or 18 (a new character has pet 934 in its bag and wears wing 942 and the tailed
 *        beast 960 at slot 10); a bag (type 31, its option 5 the slots that it adds) asks which
 *        extension slot takes it (-32 byte 10, short bag slot), and 34 (short bag slot, byte
 *        extension slot) puts it there, a bag there going back to the bag; the bag has 18 slots
 *        and the bags' (a new character has 9 from bag 21 and bag 22 of 18 in its bag)
 *                                                       -> -56 and -124 the new size, or -124 reason
 *   -31  take off a worn item (byte set: 0, short body slot) into the first free bag slot
 *                                                                         -> -56, or -124 the reason
 *   -30  an action (byte): 0 puts the bag in order (stacks joined, by item id, from slot 0) -> -56;
 *        58 Tiện ích's list            -> -25 short 58, the extras (EXTRAS) as an NPC menu's rows
 *   53   a server menu's pick (short command 58, byte row): that extra, as -32 with its feature
 *        id (EXTRA_FEATURES: the option upgrade, sending away, the sets, the catalog, the storage
 *        box, the quest screen) answers
 *   -111 the set auras' menu                                  -> 5 UTF title (each level "[Đủ]" or
 *        "[Thiếu]" by the worn items of that level or more, the chosen one "(đang chọn)"), UTF the
 *        choices "Tắt hào quang;Hào quang +14;...+20"; then 5 (byte choice: 0 off, 1 to 4 the
 *        levels) -> 5 UTF the result, UTF "" (a level needs 10 worn items of it), then -123 byte -43
 *   100  the character's own listings                                     -> 100 short count, per
 *        listing long id, UTF seller, int price (silver), long end (seconds), the item
 *   101  a page of the others' listings (byte category: 0 all, 1 equipment, 2 the rest; byte sort:
 *        newest, oldest, cheapest, dearest, lowest level, highest level; short page, 8 a page;
 *        past the last gives the last)                                    -> 101 short page, then as 100
 *   99   list a bag's item (short slot, byte duration 6 h, 12 h, 1, 2 or 3 days for a fee of 10,
 *        20, 30, 60 or 100 silver, int price)                            -> -56 and 100, or -124
 *   98   buy a listing (long id): its silver goes to the seller           -> -56 and 101, or -124
 *   -19  take back an own listing (long id)                               -> -56 and 100, or -124
 *   -89  spend bound silver for experience (int amount, int factor: amount x factor; it gives
 *        factor / 2 % of the level's experience, as the dialog says, levels reached rise) -> -56, -110
 *        and -89 short level, long exp, int hp, int hpFull; an amount of 0 or less -> -124 a bad amount
 *   -98  send silver to a character (UTF name, int amount; the receiver gets 99 %) -> -56 and -110
 *        what went, or -124 (an amount of 0 or less, as for -95, -88: a bad amount)
 *   -94  take silver out of the character's chest (int amount), less 1 % -> -56 and -82, or -124
 *   -95  put silver into the character's chest (int amount)              -> -56, or -124 the reason;
 *        without an amount (the main menu's avatar)                     -> -56
 *   -88  put gold into the character's chest (int amount)                -> -56, or -124 the reason
 * The disciple (every character has one, of its class, from its creation; see Disciple):
 *   -120 byte action: 0 its state, 1 call it, 2 send it home, 3 fuse or part (10 minutes),
 *        5 auto-fight on or off, 6 (byte slot) take off an item into the bag, 8 (byte row) raise
 *        a skill, 9 (4 ints) spend potential points, 10 (byte row) choose the attack skill,
 *        11 and 12 give it an HP or MP potion of the bag (items 16, 17)
 *                                                                         -> -116 the state (and -56),
 *        or -124 the reason. The state: bool owned, UTF name, byte class, byte look, byte gender,
 *        int level, long exp, long need, int hp, hpFull, mp, mpFull, attack, bool called, bool
 *        fused, byte auto-fight (0 on), 17 x (short item, byte level), int potential points,
 *        4 ints potential, int skill points, byte skills, per skill short template, byte level,
 *        UTF name, short level needed, byte top level; byte chosen skill, byte count + int attack
 *        stats, byte count + int defence stats, then slots 17 (wing) and 18 (pet): short, byte.
 *        Before it (and on entering the game) -120 the disciple beside its master: int master's
 *        id; while called and not fused, then byte look 0, byte class, byte gender, 17 x (short
 *        item, byte level), int hp, hpFull, mp, mpFull, slots 17 and 18 (short, byte).
 *   -118 (sent after each 61 that hits a monster, while the disciple is called, not fused and
 *        on auto-fight; see discipleFights) short monster, int master's id, int hp, hpFull, mp,
 *        mpFull, int 0, bool, bool, byte action (2 go to it, 1 strike, 0 struck back, 3 stop
 *        once it is down or the master has fallen), short skill, byte level (1 and 2), int attack, long exp, long need,
 *        int level; its strike is told as 61 (its attack off the monster's hp); a monster that the
 *        fight defeats gives it experience, its own kill counts for its master's quest
 Quests (see QUESTS, sendQuest): entering the game also sends -27 and, when the step waits for
 one, a story -28. A new character starts quest 0: the elder's story, then 3 monsters.
 *   -27  (sent) the quests: byte count, per quest short NPC, byte steps, per step byte kind (5 a
 *        story, 1 monsters) and short NPC; then short quest, byte step, short count done
 *   -28  (sent) a story: short task id (the step told, -1 an offer to refuse, -2 a quest done),
 *        byte entries, per entry byte side, short speaker (-1 the player, -2 none), UTF text
 *   12   a story step read, 10 continue after a quest is done (1000 bound silver, the next quest),
 *        11 refuse the offered quest (1)                       -> -27 and what the step waits for (-28;
 *        10 also -56), or -124 the reason; a monster defeated counts for a monsters step (-27)
 *   -32  90 the quest screen                          -> -32 byte 7, per tab (the quest's steps, the daily
 *        tasks of data_task_day, the achievements of data_achievement) byte rows, per row UTF name, int
 *        progress, int count, bool taken (a daily task's or an achievement's row: byte its id in the
 *        data, int progress, bool taken)
 *   -30  126 take the achievements reached (data_achievement: count, bound silver, item; ACHIEVEMENTS
 *        says what each counts; an item that the bag has no room for leaves its achievement untaken)
 *                                                    -> -56, -110 the silver and items and -32 7, or -124
 * Any other command is printed and not answered.
 * An HTTP "GET /serverlist.txt" on any of its ports gets the server list, naming each port; the
 * site's data list "GET /checkpc.txt" is src/main/assets/android-manifest.txt, and "GET /data/NAME.bin"
 * the data file src/main/data/NAME.txt that it names.
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    /** The client's font charset (valvonix.mFont.CHARSET), which its strings index. */
    static final String CHARSET = " 0123456789+-*='\"\\/_?.,ˋˊ~ˀ:;|<>[]{}!@#$%^&*()a"
            + "áàảãạâấầẩẫậăắằẳẵặbcdđeéèẻẽẹêếềểễệfghiíìỉĩịjklm"
            + "noóòỏõọôốồổỗộơớờởỡợpqrstuúùủũụưứừửữựvxyýỳỷỹỵzw"
            + "AÁÀẢÃẠÂẤẦẨẪẬĂẮẰẲẴẶBCDĐEÉÈẺẼẸÊẾỀỂỄỆFGHIÍÌỈĨỊJKLMNO"
            + "ÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢPQRSTUÚÙỦŨỤƯỨỪỬỮỰVXYÝỲỶỸỴZW";

    static class Character {
        int id;
        String name;
        byte idClass;
        byte gender;
        short level = 1;
        short map = 0;
        short x = 100;
        short y = 100;
        /** Mana, and when each skill (by template) may be used again. */
        int mp = 100;
        Map<Integer, Long> ready = new HashMap<>();
        /** Friends by name: 1 a friend, 0 asked by this character, 2 asking this character (79). */
        Map<String, Integer> friends = new java.util.LinkedHashMap<>();
        List<String> enemies = new ArrayList<>();
        /** The gift codes that the character used (-110). */
        java.util.Set<String> usedCodes = new java.util.HashSet<>();
        /** The character's party (shared by its members; the first is the leader), or null. */
        Party party;
        /** Its connection's stream once in the game, for lines and parties that others send it. */
        DataOutputStream stream;
        /** The character's mails, newest last; kinds number them. */
        List<Mail> mails = new ArrayList<>();
        short nextMailKind;
        /** Whether the event ranking's reward was taken (-87), and the gold that it gave. */
        boolean rewardTaken;
        int rewardGold;
        /** The spin wheel (-10, -11): its stage (0 to 2), the class and the item count that it gave. */
        byte wheelStage;
        byte wheelClass;
        byte wheelItems;
        /** The reward panel (-70, -60): when the character was made and entered the game, the rewards
         * taken (by id), the points that they gave, and the wheel's tiers taken. */
        long createdAt = System.currentTimeMillis();
        long onlineSince = System.currentTimeMillis();
        java.util.Set<Integer> rewardsTaken = new java.util.TreeSet<>();
        int rewardPoints;
        int rewardTier;
        /** Monthly attendance (-71): the month ("yyyy-MM"), the days taken in it and the last day taken. */
        String attendMonth = "";
        int attendDays;
        String attendLastDay = "";
        /** The lucky draw (-86, -85): the prize drawn (an index in LUCKY, -1 none) and the day it was last taken. */
        int luckyPrize = -1;
        String luckyDay = "";
        /** The inventory: bag, extension and equipment (container 0, 1, 2, as the client's TYPE_TEMP), and silver, bound silver, gold, bound gold. */
        Item[][] items = {new Item[27], new Item[3], new Item[19]};
        long[] money = {2000000, 40000000, 10, 0};
        Disciple disciple = new Disciple();
        /** The VIP offers bought (33, 121), and the market's last query: category, sort, page (101). */
        java.util.Set<Integer> vipBought = new java.util.HashSet<>();
        int[] marketQuery = new int[3];
        /** The set aura chosen (0 off, else 14, 16, 18 or 20), and whether its menu (-111) waits for the pick (5). */
        int aura;
        boolean auraMenu;
        /** Health lost to monsters (25): at hpFull() the character has fallen; 48 and 49 heal it. */
        int hurt;
        /** The experience toward the next level, beyond expOfLevel(level) (-89 gives it). */
        long exp;
        /** The character's own potential (-119): points to spend, and strength, chakra, base MP, base HP. */
        int potentialPoints = 5;
        int[] potential = new int[4];

        /** Full HP and MP, and the attack that a skill adds to: its potential counts as the disciple's does. */
        int hpFull() {
            return 100 + 20 * level + 10 * potential[3];
        }

        int mpFull() {
            return 100 + 10 * potential[2] + 2 * potential[1];
        }

        int attack() {
            return 5 * level + 3 * potential[0] + 2 * potential[1];
        }

        /** The gem inlay's slots bought (-69), at most 3, on top of an item's own. */
        int gemSlots;
        /** Silver and gold kept in the chest (-95, -88). */
        long chestSilver;
        long chestGold;
        /** The quest (-27): its number in QUESTS, the step and what the step counts (monsters
         * defeated); the monsters defeated and quests done in all, and the achievements taken (126). */
        int quest;
        int questStep;
        int questCount;
        int kills;
        int questsDone;
        java.util.Set<Integer> achievementsTaken = new java.util.HashSet<>();
        /** The storage box (-82, its silver the chest's): nine slots a row, at most 45. */
        Item[] box = new Item[18];

        Character() {
            items[0][0] = new Item(10, 1, "1,5");
            items[0][1] = new Item(11, 1, "1,10");
            items[0][1].level = 3;
            items[0][2] = new Item(15, 1, "0,8");
            items[0][3] = new Item(16, 5, "");
            items[0][4] = new Item(17, 3, "");
            items[0][5] = new Item(0, 5, "");
            // Second-level stones, to merge with the first-level ones and to try the auto-add at two levels.
            items[0][19] = new Item(1, 3, "");
            // A quest item to hand in (the elder's Nộp vật phẩm).
            items[0][6] = new Item(171, 2, "");
            items[0][7] = new Item(18, 1, "");
            items[0][8] = new Item(19, 1, "1,20");
            items[0][9] = new Item(19, 1, "1,10;2,50");
            items[0][10] = new Item(20, 1, "");
            // To try refining (pieces to give), gem inlay and removal, and the option upgrade.
            items[0][11] = new Item(406, 6, "");
            items[0][12] = new Item(407, 2, "");
            items[0][13] = new Item(658, 3, "");
            items[0][14] = new Item(12, 1, "2,8");
            items[0][15] = new Item(13, 1, "1,6");
            items[0][16] = new Item(14, 1, "1,4");
            // A pet to wear, and a wing worn (17).
            items[0][17] = new Item(934, 1, "");
            items[2][17] = new Item(942, 1, "");
            items[2][10] = new Item(960, 1, "");
            // A bag in the extension (18 slots and its 9), and a bigger one to put in.
            items[1][0] = new Item(21, 1, "5,9");
            items[0][18] = new Item(22, 1, "5,18");
            box[0] = new Item(16, 10, "");
            box[1] = new Item(15, 1, "0,12");
        }
    }

    /** An item as the client reads it (valvonix.Item.read). */
    static class Item {
        short id;
        boolean lock;
        long expiry = -1;
        int amount;
        byte he;
        byte level;
        String options;

        Item(int id, int amount, String options) {
            this.id = (short) id;
            this.amount = amount;
            this.options = options;
        }
    }

    /**
     * A character's disciple: its level, potential (strength, chakra, base MP, base HP) and
     * skills (those of its master's class; the first learned) give its stats.
     */
    static class Disciple {
        int level = 1;
        long exp;
        int hp = -1;
        int mp = -1;
        boolean called;
        long fusedUntil;
        byte fight;
        Item[] items = new Item[19];
        int potentialPoints = 5;
        int[] potential = new int[4];
        int skillPoints = 1;
        List<Integer> skills = new ArrayList<>();
        List<Integer> skillLevels = new ArrayList<>();
        int chosen;

        /** It starts dressed: cloth armour and a wooden sword, in their templates' slots. */
        Disciple() {
            items[2] = new Item(11, 1, "");
            items[1] = new Item(15, 1, "0,8");
        }

        int attack() {
            return 20 + 3 * potential[0] + 2 * potential[1] + 5 * level;
        }

        int hpFull() {
            return 200 + 10 * potential[3] + 20 * level;
        }

        int mpFull() {
            return 100 + 10 * potential[2] + 2 * potential[1] + 10 * level;
        }

        boolean fused() {
            return System.currentTimeMillis() < fusedUntil;
        }
    }

    static class Party {
        boolean locked;
        List<Character> members = new ArrayList<>();
    }

    /** A mail (the client's Thu): silver and an item that the receiver takes once (95). */
    static class Mail {
        short kind;
        boolean read;
        String title;
        String sender;
        String content;
        int silver;
        /** Bound silver (the attendance's gifts), read by the client as the mail's second amount. */
        int boundSilver;
        Item item;
        /** When it expires, in seconds since 1970: thirty days after it came. */
        int expires;
    }

    static class Account {
        String password;
        List<Character> characters = new ArrayList<>();
        /** The character in the game on this account, once entered. */
        Character playing;
        /** Account protection: the code (null: off), unlocked in this session, when a reset ends. */
        String protectionCode;
        boolean protectionUnlocked;
        long protectionResetAt;
        /** What the account has topped up, in VND. */
        long toppedUp;
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static int nextCharacterId = 1;
    static int connections;
    static int[] ports;
    /** The stream to each connection in the game, and voice messages by upload key (106, 109). */
    static final Map<Integer, DataOutputStream> streams = new HashMap<>();
    static final Map<String, String> voices = new HashMap<>();
    /** The gift codes (-110) and the silver that each gives, once a character. */
    static final Map<String, Integer> giftCodes = Map.of("TANTHU", 10000, "QUATANG", 2000);

    public static void main(String[] args) throws IOException, InterruptedException {
        ports = new int[args.length];
        for (int i = 0; i < args.length; i++) {
            ports[i] = Integer.parseInt(args[i]);
            ServerSocket server = new ServerSocket(ports[i], 50, InetAddress.getLoopbackAddress());
            System.out.println("Game server stand-in on 127.0.0.1:" + ports[i]);
            new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        new Thread(() -> serve(socket)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
        }
        // Fallen monsters stand up 10 s after their death, whatever the players do: the players on
        // the map get it again (12).
        while (true) {
            Thread.sleep(1000);
            synchronized (accounts) {
                for (int map : new ArrayList<>(monsters.keySet())) {
                    if (revive(map)) {
                        for (Account a : accounts.values()) {
                            if (a.playing != null && a.playing.map == map && streams.containsValue(a.playing.stream)) {
                                try {
                                    sendMap(a.playing.stream, map);
                                } catch (IOException e) {
                                    System.out.println("not sent to " + a.playing.name);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    static void serve(Socket socket) {
        int number;
        Account account = null;
        synchronized (accounts) {
            number = ++connections;
        }
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            in.mark(4);
            byte[] head = new byte[4];
            in.readFully(head);
            if (new String(head, StandardCharsets.ISO_8859_1).equals("GET ")) {
                serveHttp(in, out);
                return;
            }
            in.reset();
            while (true) {
                byte cmd = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                DataInputStream p = new DataInputStream(new ByteArrayInputStream(payload));
                synchronized (accounts) {
                    account = answer(cmd, p, out, account, number);
                }
            }
        } catch (IOException e) {
            System.out.println("connection " + number + " closed");
        } finally {
            synchronized (accounts) {
                DataOutputStream mine = streams.remove(number);
                // The others on its map see the character go; it is no longer in the game (unless
                // another connection entered it since): it leaves its party (as 44) and its friends
                // get their lists (as after 76).
                Character c = account == null ? null : account.playing;
                if (c != null && mine != null && c.stream == mine) {
                    List<Character> members = c.party == null ? new ArrayList<>() : new ArrayList<>(c.party.members);
                    account.playing = null;
                    try {
                        tellOthers(c, c.map, left(c));
                        party(44, null, c);
                        tellParty(members, c);
                        for (String name : c.friends.keySet()) {
                            Character other = playing(name);
                            if (other != null) {
                                sendSocial(other.stream, 79, other);
                            }
                        }
                    } catch (IOException e) {
                        System.out.println("not told");
                    }
                }
            }
        }
    }

    /** Answers one message; returns the account logged in on this connection. */
    static Account answer(byte cmd, DataInputStream p, DataOutputStream out, Account account, int number) throws IOException {
        switch (cmd) {
            case -113: {
                int typeClient = p.readByte();
                int typeOS = p.readByte();
                int width = p.readShort();
                int height = p.readShort();
                System.out.println("handshake " + number + ": client " + typeClient + ", OS " + typeOS + ", screen " + width + "x" + height);
                Frame f = new Frame(-113);
                f.data.writeInt(number);
                f.send(out);
                return account;
            }
            case -76:
            case -124: {
                String user = readUTF(p);
                String password = cmd == -124 ? readUTF(p) : null;
                Account found = accounts.get(user);
                if (found == null) {
                    found = new Account();
                    found.password = password;
                    accounts.put(user, found);
                    System.out.println("new account " + user);
                } else if (password != null && !password.equals(found.password)) {
                    reason(out, "Sai mật khẩu");
                    return account;
                }
                // A new log-in starts locked; a code remembered unlocks it on entering the game (-47 2).
                found.protectionUnlocked = false;
                sendCharacters(out, found);
                return found;
            }
            case -128: {
                if (account == null) {
                    reason(out, "Chưa đăng nhập");
                    return null;
                }
                byte idClass = (byte) (p.readByte() + 1);
                String name = readUTF(p);
                for (Account a : accounts.values()) {
                    for (Character c : a.characters) {
                        if (c.name.equalsIgnoreCase(name)) {
                            reason(out, "Tên nhân vật đã có");
                            return account;
                        }
                    }
                }
                Character c = new Character();
                c.id = nextCharacterId++;
                c.name = name;
                c.idClass = idClass;
                addMail(c, "Chào mừng", "Hệ thống", "Chào mừng " + name + " đến làng! Nhận quà tân thủ kèm thư này.", 5000, null);
                account.characters.add(c);
                sendCharacters(out, account);
                return account;
            }
            case -127: {
                int slot = p.readByte();
                if (account == null || slot < 0 || slot >= account.characters.size()) {
                    reason(out, "Không có nhân vật này");
                    return account;
                }
                Character c = account.characters.get(slot);
                Frame f = new Frame(-127);
                writeCharacter(f, c);
                f.data.writeShort(c.map);
                f.data.writeShort(c.x);
                f.data.writeShort(c.y);
                f.data.writeLong(expOfLevel(c.level) + c.exp);
                f.data.writeInt(c.hpFull() - c.hurt);
                f.data.writeInt(c.hpFull());
                f.send(out);
                System.out.println("connection " + number + " enters the game as " + c.name);
                streams.put(number, out);
                c.stream = out;
                account.playing = c;
                c.onlineSince = System.currentTimeMillis();
                sendBag(out, c);
                sendMails(out, 88, c);
                sendSocial(out, 79, c);
                sendParty(out, 43, c);
                sendSkills(out, c);
                // The titles (26): the highest level of all characters is Top Server, and wears it.
                Frame titles = new Frame(26);
                boolean top = ranking().get(0) == c;
                titles.data.writeByte(top ? 1 : 0);
                if (top) {
                    writeUTF(titles.data, "Top Server");
                }
                titles.data.writeByte(top ? 0 : -1);
                titles.send(out);
                sendMap(out, c.map);
                arrive(out, c, -1);
                sendQuest(out, c, true);
                sendCompanion(out, c);
                sendGiftsWaiting(out, c);
                return account;
            }
            case 10:
            case 11:
            case 12: {
                // The story dialog's buttons and its close: 10 continue after a quest is done, 11
                // refuse an offered quest, 12 a story step read.
                String why = account == null || account.playing == null ? "Chưa vào game" : quest(cmd, account.playing, out);
                if (why != null) {
                    reason(out, why);
                }
                return account;
            }
            case -56: {
                // The client's bag count, sent when the inventory opens: the inventory answers it.
                if (account != null && account.playing != null) {
                    sendBag(out, account.playing);
                }
                return account;
            }
            case -48: {
                // Send an item away (container byte, short slot) for 1.000.000 silver.
                Character c = account == null ? null : account.playing;
                int type = p.readByte();
                int index = p.readShort();
                Item item = item(c, type, index);
                if (item == null) {
                    reason(out, "Không có vật phẩm này");
                } else if (c.money[0] < 1000000) {
                    reason(out, "Không đủ bạc");
                } else {
                    c.money[0] -= 1000000;
                    c.items[type][index] = null;
                    sendBag(out, c);
                    new Frame(-48).send(out);
                }
                return account;
            }
            case 104: {
                // Transfer the upgrade level: source (container, slot), target (container, slot), the material's bag slot.
                Character c = account == null ? null : account.playing;
                int sourceType = p.readByte();
                int sourceIndex = p.readShort();
                int targetType = p.readByte();
                int targetIndex = p.readShort();
                int materialIndex = p.readShort();
                Item source = item(c, sourceType, sourceIndex);
                Item target = item(c, targetType, targetIndex);
                Item material = item(c, 0, materialIndex);
                if (source == null || target == null || material == null || source == target) {
                    reason(out, "Không có vật phẩm này");
                    return account;
                }
                target.level = source.level;
                source.level = 0;
                if (--material.amount <= 0) {
                    c.items[0][materialIndex] = null;
                }
                sendBag(out, c);
                new Frame(104).send(out);
                return account;
            }
            case -32: {
                // A feature of the game: the item screens that it opens (the feature id's screen).
                int feature = p.readShort();
                int screen = java.util.Arrays.asList(98, 97, 96, 95, 94, 72).indexOf(feature);
                if (feature == 91) {
                    // The storage box.
                    sendBox(out, account == null ? null : account.playing);
                    return account;
                }
                if (feature == 90 && account != null && account.playing != null) {
                    sendQuestScreen(out, account.playing);
                    return account;
                }
                if (feature == 54) {
                    // The entry list: the open parties, which -92 joins.
                    sendEntries(out);
                    return account;
                }
                if (feature == 99) {
                    // Khu Rừng Chết (the activity screen's event): a map change (-35) into its map.
                    ByteArrayOutputStream to = new ByteArrayOutputStream();
                    DataOutputStream d = new DataOutputStream(to);
                    d.writeShort(FOREST);
                    d.writeShort(100);
                    d.writeShort(250);
                    d.writeShort(99);
                    return answer((byte) -35, new DataInputStream(new ByteArrayInputStream(to.toByteArray())), out, account, number);
                }
                if (feature == 32) {
                    // The tournament (the activity screen's Đại Hội Nhẫn Giả rows): its match list.
                    sendMatches(out);
                    return account;
                }
                if (screen < 0) {
                    reason(out, "Tính năng chưa mở");
                    return account;
                }
                if (screen == 4) {
                    sendCatalog(out, 0, 0);
                }
                Frame f = new Frame(-32);
                f.data.writeByte(screen);
                if (screen == 4) {
                    f.data.writeByte(0);
                    writeUTF(f.data, "Cửa hàng");
                    f.data.writeByte(0);
                }
                f.send(out);
                return account;
            }
            case -29: {
                sendCatalog(out, p.readByte(), p.readByte());
                return account;
            }
            case -17:
            case -46:
            case -20:
            case -38:
            case -39: {
                // Refine, gem inlay, the upgrade dialog, the option upgrade and its look (see craft()).
                Character c = account == null ? null : account.playing;
                Frame f = new Frame(cmd);
                String refused = c == null ? "Chưa vào game" : craft(cmd, p, c, f.data);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                if (cmd != -39) {
                    sendBag(out, c);
                }
                f.send(out);
                return account;
            }
            case 107: {
                // Upgrade an item a level: (byte container, short slot), the charm's bag slot or -1,
                // byte count and the stones' bag slots; one of each stone and the charm are used.
                Character c = account == null ? null : account.playing;
                int type = p.readByte();
                Item item = item(c, type, p.readShort());
                int charmIndex = p.readShort();
                int[] stones = new int[p.readByte()];
                for (int i = 0; i < stones.length; i++) {
                    stones[i] = p.readShort();
                }
                String refused = upgrade(c, item, charmIndex, stones);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                sendBag(out, c);
                Frame f = new Frame(107);
                f.data.writeByte(upgradeResult);
                f.send(out);
                return account;
            }
            case 108: {
                // Merge stones: boolean pay in bound silver, byte count, the stones' bag slots.
                Character c = account == null ? null : account.playing;
                boolean bound = p.readBoolean();
                int[] stones = new int[p.readByte()];
                for (int i = 0; i < stones.length; i++) {
                    stones[i] = p.readShort();
                }
                String refused = merge(c, bound, stones);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                sendBag(out, c);
                Frame f = new Frame(108);
                f.data.writeShort(mergedSlot);
                f.send(out);
                return account;
            }
            case 105: {
                // Dissolve an upgraded item (byte container, short slot) back to +0 for stones.
                Character c = account == null ? null : account.playing;
                String refused = dissolve(c, item(c, p.readByte(), p.readShort()));
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                sendBag(out, c);
                new Frame(105).send(out);
                return account;
            }
            case -87: {
                // Take the event ranking's reward once, then the ranking again.
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                List<Character> ranking = ranking();
                if (!me.rewardTaken) {
                    me.rewardTaken = true;
                    me.rewardGold = reward(ranking.indexOf(me));
                    System.out.println(me.name + " takes the ranking's reward: " + me.rewardGold);
                }
                sendRanking(out, me, ranking);
                return account;
            }
            case -22:
            case -53: {
                if (cmd == -53 && p.available() % 2 == 1) {
                    // An odd payload is the item submit (byte count, short slots), not the player list.
                    return submit(p, out, account);
                }
                // A ranking (-22: byte tab, byte element filter) or the player list (-53: byte tab).
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                sendRows(out, cmd, p.readByte(), p.readByte(), me);
                return account;
            }
            case -50:
                if (p.available() > 0) {
                    // With a payload, the costume merge (byte count, byte container and short slot each).
                    return costumeMerge(p, out, account);
                }
            case -83:
            case 87:
            case 88:
            case 95:
            case 96: {
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                // -83 accepts the gifts waiting: the mails' silver and items, as -50 takes them.
                String refused = mail(cmd == -83 ? -50 : cmd, p, me);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                if (cmd == 87 || cmd == 95 || cmd == -50 || cmd == -83) {
                    sendBag(out, me);
                }
                sendMails(out, cmd == -50 || cmd == -83 ? 88 : cmd, me);
                return account;
            }
            case 79:
            case 76:
            case -18:
            case 80: {
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String name = readUTF(p);
                String refused = friend(cmd, name, me);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                sendSocial(out, cmd, me);
                // Asking, accepting or removing changes the other's lists too: it is told in the game.
                Character other = playing(name);
                if ((cmd == 79 || cmd == 76) && other != null && other != me) {
                    try {
                        sendSocial(other.stream, 79, other);
                    } catch (IOException e) {
                        System.out.println("not sent to " + other.name);
                    }
                }
                return account;
            }
            case 37:
            case 38: {
                // Challenging a player to fight (37), sending it a notice (38): the player is told.
                Character me = account == null ? null : account.playing;
                Character other = me == null ? null : playing(readUTF(p));
                if (other == null || other == me) {
                    reason(out, "Người chơi không online");
                    return account;
                }
                Frame told = new Frame(-110);
                writeUTF(told.data, me.name + (cmd == 37 ? " thách đấu bạn" : " gửi thông báo cho bạn"));
                tell(other, told);
                Frame f = new Frame(-110);
                writeUTF(f.data, "Đã gửi tới " + other.name);
                f.send(out);
                return account;
            }
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47: {
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                if (cmd == 45) {
                    sendOpenParties(out, me);
                    return account;
                }
                List<Character> members = me.party == null ? new ArrayList<>() : new ArrayList<>(me.party.members);
                String refused = party(cmd, p, me);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                sendParty(out, cmd, me);
                if (cmd != 43) {
                    tellParty(members, me);
                }
                return account;
            }
            case 71: {
                Character me = account == null ? null : account.playing;
                byte mode = p.readByte();
                String text = readUTF(p);
                String target = readUTF(p);
                String refused = chat(me, mode, target);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                for (Account a : accounts.values()) {
                    Character c = a.playing;
                    boolean hears = mode == 6 ? c == me || (c != null && c.name.equalsIgnoreCase(target))
                            : mode == 4 ? c != null && c.party == me.party
                            : mode == 0 || mode == 5 ? c != null && c.map == me.map : c != null;
                    if (hears) {
                        Frame f = new Frame(71);
                        f.data.writeByte(mode);
                        writeUTF(f.data, me.name);
                        writeUTF(f.data, target);
                        writeUTF(f.data, text);
                        tell(c, f);
                    }
                }
                return account;
            }
            case -10:
            case -11: {
                // The spin wheel: -10 its state; -11 spins (stage 0 for one gold, stage 1 again for
                // free: the slot adds slot + 1 items, the first spin's slot gives the class) or, at
                // stage 2, hands the prizes over once (as the client lists them: an item count of 1
                // to 6 and up gives the first 1, 4, 5, 6, 7 or 8 of WHEEL_PRIZES, the first as many
                // as the count) and starts again.
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                int slot = -1;
                if (cmd == -11) {
                    if (me.wheelStage == 2) {
                        int n = me.wheelItems;
                        if (!giveAll(me, Arrays.copyOf(WHEEL_PRIZES, n < 2 ? n : Math.min(8, n + 2)), n, 0, 4)) {
                            reason(out, "Hành trang đã đầy");
                            return account;
                        }
                        me.wheelStage = me.wheelItems = me.wheelClass = 0;
                        sendBag(out, me);
                    } else if (me.wheelStage == 1 || me.money[2] > 0) {
                        if (me.wheelStage == 0) {
                            me.money[2]--;
                        }
                        slot = new java.util.Random().nextInt(5);
                        if (me.wheelStage == 0) {
                            me.wheelClass = (byte) (slot % 3 + 1);
                        }
                        me.wheelItems = (byte) Math.min(8, me.wheelItems + slot + 1);
                        me.wheelStage++;
                    }
                }
                Frame f = new Frame(cmd);
                f.data.writeInt((int) me.money[2]);
                f.data.writeByte(me.wheelClass);
                f.data.writeByte(me.wheelItems);
                f.data.writeByte(me.wheelStage);
                f.data.writeByte(slot);
                f.send(out);
                return account;
            }
            case -70:
            case -66:
            case -65:
            case -63:
            case -62:
            case -60: {
                // The reward panel: -70 its state, or with a reward's id takes it once (into the bag,
                // 80 points); -60 spins the wheel for the next tier that the points reach. The cards
                // and bonuses (-66, -65, -63, -62) are bought: this stand-in sells none.
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                if (cmd == -60) {
                    int segment = -1, amount = 0;
                    if (reachedTier(me.rewardPoints) > me.rewardTier) {
                        me.rewardTier++;
                        segment = new java.util.Random().nextInt(6);
                        amount = (segment + 1) * 10;
                        me.money[3] += amount;
                        sendBag(out, me);
                    }
                    Frame f = new Frame(-60);
                    f.data.writeByte(me.rewardTier);
                    f.data.writeByte(segment);
                    f.data.writeInt(amount);
                    f.send(out);
                    return account;
                }
                if (cmd != -70) {
                    reason(out, "Bạn chưa mua thẻ này");
                    return account;
                }
                if (p.available() >= 2) {
                    int id = p.readShort();
                    int[] r = id >= 1 && id <= REWARDS.length ? REWARDS[id - 1] : null;
                    if (r == null || !claimable(me, id)) {
                        reason(out, r != null && me.rewardsTaken.contains(id) ? "Bạn đã nhận quà này" : "Chưa đủ điều kiện nhận quà");
                        return account;
                    }
                    if (!give(me, r[3], r[4])) {
                        reason(out, "Hành trang đã đầy");
                        return account;
                    }
                    me.rewardsTaken.add(id);
                    me.rewardPoints += 80;
                    sendBag(out, me);
                }
                sendRewards(out, me);
                return account;
            }
            case -71: {
                // Monthly attendance: a day's gift once a day, sent by mail.
                Character me = account == null ? null : account.playing;
                if (me == null || !"LLGO_ATTEND_V2".equals(readUTF(p))) {
                    return account;
                }
                boolean claim = p.readByte() == 1;
                java.time.LocalDate day = java.time.LocalDate.now();
                String month = day.toString().substring(0, 7);
                if (!month.equals(me.attendMonth)) {
                    me.attendMonth = month;
                    me.attendDays = 0;
                }
                boolean today = day.toString().equals(me.attendLastDay);
                String note = "";
                if (claim && today) {
                    Frame f = new Frame(-71);
                    writeUTF(f.data, "LLGO_ATTEND_V2");
                    f.data.writeInt(me.id);
                    f.data.writeBoolean(false);
                    writeUTF(f.data, "Hôm nay đã nhận. Quà nằm trong Thư.");
                    f.send(out);
                    return account;
                }
                if (claim && me.attendDays < day.lengthOfMonth()) {
                    int[] gift = attendGift(++me.attendDays);
                    me.attendLastDay = day.toString();
                    today = true;
                    addMail(me, "Điểm danh ngày " + me.attendDays, "Hệ thống", "Quà điểm danh ngày " + me.attendDays + ".",
                            0, gift[0] >= 0 ? new Item(gift[0], gift[1], "") : null).boundSilver = gift[2];
                    sendMails(out, 88, me);
                    note = "Đã nhận quà ngày " + me.attendDays + ". Quà nằm trong Thư.";
                }
                Frame f = new Frame(-71);
                writeUTF(f.data, "LLGO_ATTEND_V2");
                f.data.writeInt(me.id);
                f.data.writeBoolean(true);
                writeUTF(f.data, month);
                f.data.writeByte(day.lengthOfMonth());
                f.data.writeByte(me.attendDays);
                f.data.writeBoolean(today);
                f.data.writeBoolean(false);
                writeUTF(f.data, note);
                for (int d = 1; d <= day.lengthOfMonth(); d++) {
                    int[] gift = attendGift(d);
                    f.data.writeShort(gift[0]);
                    f.data.writeInt(gift[1]);
                    f.data.writeInt(gift[2]);
                    f.data.writeShort(gift[0] == 16 ? 16 : -1);
                    writeUTF(f.data, gift[0] >= 0 ? "Bình máu nhỏ" : "bạc khóa");
                    f.data.writeInt(0);
                    f.data.writeByte(0);
                    f.data.writeBoolean(true);
                }
                f.send(out);
                return account;
            }
            case -86:
            case -85: {
                // The lucky draw: -86 its prizes and the one drawn for the player (once a day);
                // -85 takes the drawn prize into the bag.
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String day = java.time.LocalDate.now().toString();
                if (cmd == -85) {
                    if (me.luckyPrize < 0) {
                        reason(out, "Hôm nay đã nhận quà may mắn");
                        return account;
                    }
                    if (!give(me, LUCKY[me.luckyPrize][0], LUCKY[me.luckyPrize][1])) {
                        reason(out, "Hành trang đã đầy");
                        return account;
                    }
                    me.luckyPrize = -1;
                    me.luckyDay = day;
                    sendBag(out, me);
                } else if (me.luckyPrize < 0 && !day.equals(me.luckyDay)) {
                    me.luckyPrize = new java.util.Random().nextInt(LUCKY.length);
                }
                Frame f = new Frame(-86);
                f.data.writeShort(LUCKY.length);
                for (int[] prize : LUCKY) {
                    f.data.writeShort(prize[0]);
                    // Not bound: as -85 gives it.
                    f.data.writeBoolean(false);
                    f.data.writeLong(-1);
                    f.data.writeInt(prize[1]);
                    f.data.writeByte(0);
                    f.data.writeByte(0);
                    writeUTF(f.data, "");
                }
                f.data.writeShort(me.luckyPrize < 0 ? -1 : LUCKY[me.luckyPrize][0]);
                f.data.writeInt(me.luckyPrize < 0 ? 0 : LUCKY[me.luckyPrize][1]);
                f.send(out);
                return account;
            }
            case -36: {
                // The activity screen: a description of today (who is in the game), then each
                // activity's name and its detail, with the level that it needs against the
                // character's own.
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String[] days = {"Thứ 2", "Thứ 3", "Thứ 4", "Thứ 5", "Thứ 6", "Thứ 7", "Chủ nhật"};
                int today = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
                Frame f = new Frame(-36);
                writeUTF(f.data, "Hôm nay " + days[today] + ".\\nĐang trong game: " + streams.size() + " người.\\nChọn Lịch để xem giờ các hoạt động.");
                f.data.writeByte(ACTIVITIES.length);
                for (int i = 0; i < ACTIVITIES.length; i++) {
                    int level = 5 * (i / 3);
                    writeUTF(f.data, ACTIVITIES[i]);
                    writeUTF(f.data, ACTIVITIES[i] + ": cần cấp " + level + ".\\nBạn cấp " + me.level + (me.level >= level ? ", đủ để tham gia." : ", chưa đủ."));
                }
                f.send(out);
                return account;
            }
            case -35: {
                // A map change (the activity screen's events): the character enters the game on
                // that map, at the place given within the map's 1000 by 400 units.
                if (account == null || account.playing == null) {
                    return account;
                }
                Character c = account.playing;
                int from = c.map;
                c.map = p.readShort();
                c.x = (short) Math.max(0, Math.min(1000, p.readShort()));
                c.y = (short) Math.max(0, Math.min(400, p.readShort()));
                Frame f = new Frame(-127);
                writeCharacter(f, c);
                f.data.writeShort(c.map);
                f.data.writeShort(c.x);
                f.data.writeShort(c.y);
                f.data.writeLong(expOfLevel(c.level) + c.exp);
                f.data.writeInt(c.hpFull() - c.hurt);
                f.data.writeInt(c.hpFull());
                f.send(out);
                sendMap(out, c.map);
                arrive(out, c, from);
                return account;
            }
            case -40: {
                // The match list: every character against the next one by level; with a match's id,
                // how that match stands.
                List<Character> all = ranking();
                if (p.available() >= 2) {
                    int id = p.readShort();
                    String text = "Không có trận này";
                    if (id >= 1 && 2 * id <= all.size()) {
                        Character a = all.get(2 * id - 2), b = all.get(2 * id - 1);
                        text = "Trận " + id + ": " + a.name + " " + a.level + " - " + b.level + " " + b.name
                                + (a.level == b.level ? ", ngang tài" : ", " + (a.level > b.level ? a.name : b.name) + " dẫn trước");
                    }
                    Frame f = new Frame(-110);
                    writeUTF(f.data, text);
                    f.send(out);
                    return account;
                }
                sendMatches(out);
                return account;
            }
            case -120: {
                Character c = account == null ? null : account.playing;
                if (c == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String refused = disciple(c, p.readByte(), p, out);
                if (refused != null) {
                    reason(out, refused);
                }
                sendCompanion(out, c);
                sendDisciple(out, c);
                return account;
            }
            case -110: {
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String code = readUTF(p).trim().toUpperCase();
                Integer silver = giftCodes.get(code);
                String text;
                if (silver == null) {
                    text = "Mã quà không đúng";
                } else if (!me.usedCodes.add(code)) {
                    text = "Mã quà này đã dùng";
                } else {
                    me.money[0] += silver;
                    text = "Nhận " + silver + " bạc";
                    sendBag(out, me);
                }
                Frame f = new Frame(-110);
                writeUTF(f.data, text);
                f.send(out);
                return account;
            }
            case 106:
                voices.put(readUTF(p), readUTF(p));
                return account;
            case 109: {
                String voice = voices.remove(readUTF(p));
                for (DataOutputStream to : voice == null ? new ArrayList<DataOutputStream>() : streams.values()) {
                    Frame f = new Frame(109);
                    writeUTF(f.data, voice);
                    f.send(to);
                }
                return account;
            }
            case 61: {
                // A skill's use, on a monster or on no one: mana and cooldown are checked here.
                Character c = account == null ? null : account.playing;
                int skillId = p.readShort();
                int target = p.available() >= 2 ? p.readShort() : -1;
                String[] skill = skill(skillId, 1);
                if (c == null || skill == null) {
                    reason(out, "Không có kỹ năng này");
                    return account;
                }
                if (c.hurt >= c.hpFull()) {
                    reason(out, "Đang bị trọng thương");
                    return account;
                }
                Monster m = monster(c.map, target);
                long now = System.currentTimeMillis();
                int mpUse = Integer.parseInt(skill[2]);
                int damage = -1;
                // A little slack for the time that the request takes to arrive.
                if (now >= c.ready.getOrDefault(skillId, 0L) && c.mp >= mpUse && (target < 0 || m != null && m.hp > 0)) {
                    c.mp -= mpUse;
                    c.ready.put(skillId, now + Integer.parseInt(skill[3]) - 150);
                    if (m != null) {
                        damage = 10 * Integer.parseInt(skill[1]) + c.attack() + (int) (now % 5);
                        m.hp = Math.max(0, m.hp - damage);
                        if (m.hp == 0) {
                            m.diedAt = now;
                            drop(c.map, m);
                            defeated(out, c);
                        }
                    } else {
                        damage = 0;
                    }
                }
                System.out.println("connection " + number + ": skill " + skillId + " on monster " + target + ", damage " + damage + ", its hp " + (m == null ? 0 : m.hp) + ", mp " + c.mp);
                Frame f = new Frame(61);
                f.data.writeShort(target);
                f.data.writeInt(damage);
                f.data.writeInt(m == null ? 0 : m.hp);
                f.data.writeInt(c.mp);
                f.send(out);
                if (damage > 0 && m.hp > 0) {
                    // The monster strikes back: 5 and twice its level (25).
                    c.hurt = Math.min(c.hpFull(), c.hurt + 5 + 2 * m.level);
                    struck(out, c, m.id, 5 + 2 * m.level);
                }
                if (damage > 0) {
                    discipleFights(out, c, m);
                }
                return account;
            }
            case 17: {
                Character c = account == null ? null : account.playing;
                String refused = c == null ? "Chưa vào game" : pickUp(out, c, p.readShort());
                if (refused != null) {
                    reason(out, refused);
                }
                return account;
            }
            case -25: {
                // Talking to an NPC (its id alone), or a pick of its menu (row, and a sub-menu's row).
                Character c = account == null ? null : account.playing;
                int id = p.readShort();
                Npc npc = null;
                for (Npc n : NPCS) {
                    npc = c != null && n.map == c.map && n.id == id ? n : npc;
                }
                if (npc == null) {
                    reason(out, "Không có NPC này");
                    return account;
                }
                if (p.available() == 0) {
                    Frame f = new Frame(-25);
                    f.data.writeShort(30000);
                    f.data.writeByte(npc.rows.length);
                    for (String row : npc.rows) {
                        writeUTF(f.data, row);
                    }
                    writeUTF(f.data, "Chào " + c.name + ", " + npc.greeting);
                    f.send(out);
                    return account;
                }
                int row = p.readByte();
                int sub = p.available() > 0 ? p.readByte() : -1;
                if (id == 2 && row == 0) {
                    return answer((byte) 33, new DataInputStream(new ByteArrayInputStream(new byte[] {86})), out, account, number);
                }
                if (id == 2 && row == 1) {
                    return answer((byte) 100, new DataInputStream(new ByteArrayInputStream(new byte[0])), out, account, number);
                }
                if (id == 2 && row == 3 && sub >= 0 && sub <= 5) {
                    // The merchant's Chế tạo: a crafting screen (-32 byte 20 to 25, in the sub-menu's order).
                    Frame f = new Frame(-32);
                    f.data.writeByte(20 + sub);
                    if (sub == 1) {
                        // The gem inlay: the slots bought.
                        f.data.writeByte(account.playing.gemSlots);
                    }
                    f.send(out);
                    return account;
                }
                if (id == 4 && row == 0) {
                    // The treasurer's Đổi tiền đã nạp: the payment link (-109), whose page the client
                    // opens as a top-up: it asks for the status (-115), and nothing is paid here.
                    Frame f = new Frame(-109);
                    writeUTF(f.data, "llgo:topup");
                    f.send(out);
                    return account;
                }
                if (id == 3 && row == 1) {
                    // The elder's Nộp vật phẩm: the item submission screen (-32 byte 8), which sends -53.
                    Frame f = new Frame(-32);
                    f.data.writeByte(8);
                    f.send(out);
                    return account;
                }
                if (id == 3 && row == 2) {
                    // The elder's Quà cường hóa: the four gifts of the upgrade (-32 byte 9, the items; the client shows them at +8, +12, +14 and +16).
                    Frame f = new Frame(-32);
                    f.data.writeByte(9);
                    for (Item gift : UPGRADE_GIFTS) {
                        writeItem(f.data, gift);
                    }
                    f.send(out);
                    return account;
                }
                int alive = 0;
                for (Monster m : monsters(c.map)) {
                    alive += m.hp > 0 ? 1 : 0;
                }
                int wares = 0;
                for (Offer o : OFFERS) {
                    wares += o.type == 6 ? 1 : 0;
                }
                String text = id == 2 && row == 2 ? "Ta có " + wares + " món hàng, ngươi có " + c.money[0] + " bạc."
                        : id == 3 && row == 0 && sub == 0 ? "Ngươi là " + c.name + ", cấp " + c.level + "."
                        : id == 3 && row == 0 && sub == 1 ? "Trong làng có " + String.join(", ", NPCS.stream().filter(n -> n.map == c.map).map(Npc::name).toList()) + "."
                        : id == 3 && row == 0 && sub == 2 ? "Quanh đây còn " + alive + " con quái."
                        : "Lên đường bình an, " + c.name + "!";
                Frame f = new Frame(-110);
                writeUTF(f.data, text);
                f.send(out);
                return account;
            }
            case 13: {
                // A monster's details: attack, defence and HP, by its level; the other stats are 0.
                Character c = account == null ? null : account.playing;
                Monster m = c == null ? null : monster(c.map, p.readShort());
                if (m == null) {
                    reason(out, "Không có quái này");
                    return account;
                }
                Frame f = new Frame(13);
                f.data.writeShort(m.id);
                for (int i = 0; i < 26; i++) {
                    f.data.writeInt(i == 0 ? 10 + 4 * m.level : i == 1 ? 2 * m.level : i == 2 ? m.hpFull : 0);
                }
                f.send(out);
                return account;
            }
            case 48: {
                // The fallen character goes back to the village (map 0): it enters the game there.
                if (account == null || account.playing == null) {
                    return account;
                }
                Character c = account.playing;
                int from = c.map;
                c.map = 0;
                c.x = 100;
                c.y = 100;
                c.hurt = 0;
                c.mp = c.mpFull();
                healDisciple(c);
                Frame f = new Frame(-127);
                writeCharacter(f, c);
                f.data.writeShort(c.map);
                f.data.writeShort(c.x);
                f.data.writeShort(c.y);
                f.data.writeLong(expOfLevel(c.level) + c.exp);
                f.data.writeInt(c.hpFull() - c.hurt);
                f.data.writeInt(c.hpFull());
                f.send(out);
                sendSkills(out, c);
                sendMap(out, c.map);
                arrive(out, c, from);
                // As on entering the game: a story or an offer that the step waits for comes again.
                sendQuest(out, c, true);
                sendCompanion(out, c);
                sendDisciple(out, c);
                return account;
            }
            case 21: {
                // The player's place on its map: the others there see it walk there (22).
                if (account != null && account.playing != null) {
                    Character c = account.playing;
                    c.x = p.readShort();
                    c.y = p.readShort();
                    tellOthers(c, c.map, seen(c));
                }
                return account;
            }
            case -47: {
                if (p.available() == 5 && payload5IsGem(p) && account != null && account.playing != null) {
                    // Five bytes, the second 0 and the last short a gem or -1: the gem removal (byte
                    // container, short slot under 256, short gem or -1 for all). A protection code
                    // (byte action, UTF) never has this shape: the client's UTF puts its count (1 to
                    // 255) second, a two-character code making 4 bytes; the other form (0, then
                    // Java's writeUTF) makes 5 only for one character, ending in short 1 + it, no gem.
                    Frame f = new Frame(-47);
                    String refused = removeGems(account.playing, p.readByte(), p.readShort(), p.readShort(), f.data);
                    if (refused != null) {
                        reason(out, refused);
                        return account;
                    }
                    sendBag(out, account.playing);
                    f.send(out);
                    return account;
                }
                // Account protection: 0 remove and 2 unlock (with the code), 1 set (none yet; 4 to
                // 10 characters), 3 reset (without the code: protection ends after 7 days).
                int action = p.readByte();
                String code = readUTF(p);
                if (account == null) {
                    reason(out, "Chưa đăng nhập");
                    return null;
                }
                long now = System.currentTimeMillis();
                if (account.protectionResetAt > 0 && now >= account.protectionResetAt) {
                    account.protectionCode = null;
                    account.protectionResetAt = 0;
                }
                boolean active = account.protectionCode != null;
                if (action == 0 && active && code.equals(account.protectionCode)) {
                    account.protectionCode = null;
                    account.protectionResetAt = 0;
                } else if (action == 1 && !active && code.length() >= 4 && code.length() <= 10) {
                    account.protectionCode = code;
                    account.protectionUnlocked = true;
                } else if (action == 2 && active && code.equals(account.protectionCode)) {
                    account.protectionUnlocked = true;
                } else if (action == 3 && active) {
                    if (account.protectionResetAt == 0) {
                        account.protectionResetAt = now + 7L * 24 * 3600 * 1000;
                    }
                } else {
                    reason(out, action == 1 && !active ? "Mã bảo vệ gồm 4 đến 10 ký tự" : active && action != 3 ? "Sai mã bảo vệ" : "Không thể thực hiện");
                    return account;
                }
                Frame f = new Frame(-47);
                f.data.writeBoolean(account.protectionCode != null);
                f.data.writeBoolean(account.protectionUnlocked);
                f.data.writeInt(account.protectionResetAt > 0 ? (int) ((account.protectionResetAt - now) / 1000) : 0);
                f.send(out);
                return account;
            }
            case -115: {
                // The top-up status, as a -110 text that starts with the LLGO_TOPUP marker.
                if (account == null) {
                    return null;
                }
                Frame f = new Frame(-110);
                f.data.writeByte(0);
                f.data.writeUTF("LLGO_TOPUP\nĐã nạp: " + account.toppedUp + " VND.\nLiên hệ admin để nạp thêm.");
                f.send(out);
                return account;
            }
            case -97: {
                // A player's information (UTF name), of any character, in the game or not.
                String name = readUTF(p);
                Character other = null;
                for (Account a : accounts.values()) {
                    for (Character x : a.characters) {
                        other = x.name.equalsIgnoreCase(name) ? x : other;
                    }
                }
                if (other == null) {
                    reason(out, "Không có nhân vật " + name);
                    return account;
                }
                Frame f = new Frame(-97);
                writeCharacter(f, other);
                f.data.writeInt(other.hpFull() - other.hurt);
                f.data.writeInt(other.hpFull());
                f.data.writeInt(other.mp);
                f.data.writeInt(other.mpFull());
                f.data.writeShort((int) Arrays.stream(other.items[2]).filter(i -> i != null).count());
                for (int i = 0; i < other.items[2].length; i++) {
                    if (other.items[2][i] != null) {
                        f.data.writeShort(i);
                        writeItem(f.data, other.items[2][i]);
                    }
                }
                f.send(out);
                return account;
            }
            case 33: {
                // 86, the shop's own button, opens it on its first tab.
                int type = p.readByte();
                // A group's part (openGroupPanel): the special goods' kind, or an element.
                int part = p.available() > 0 ? p.readByte() : 0;
                int[] kinds = shopKind(type, part);
                type = type == 86 ? 6 : type;
                if (type == 56 && account != null) {
                    // 56, the menu's Bảo vệ (PriviRio_MenuDialog's action 903): the account's protection, as -47 answers.
                    long now = System.currentTimeMillis();
                    boolean ended = account.protectionResetAt > 0 && now >= account.protectionResetAt;
                    Frame f = new Frame(-47);
                    f.data.writeBoolean(account.protectionCode != null && !ended);
                    f.data.writeBoolean(account.protectionUnlocked);
                    f.data.writeInt(account.protectionResetAt > 0 && !ended ? (int) ((account.protectionResetAt - now) / 1000) : 0);
                    f.send(out);
                    return account;
                }
                if (kinds == null && type != 6 && type != 7 && type != 39 && type != 40 && type != 48) {
                    System.out.println("connection " + number + ": panel " + type + " not answered");
                    return account;
                }
                type = type == 39 ? 40 : type;
                Character c = account == null ? null : account.playing;
                Frame f = new Frame(33);
                f.data.writeByte(type);
                List<Offer> list = new ArrayList<>();
                for (Offer o : OFFERS) {
                    if (o.type == type && kinds == null) {
                        list.add(o);
                    }
                }
                for (String[] row : kinds == null ? new ArrayList<String[]>() : data("data_item")) {
                    int gender = Integer.parseInt(row[10]);
                    if (Arrays.stream(kinds).anyMatch(k -> k == Integer.parseInt(row[2])) && (type > 5 || gender == 2 || gender == type % 2)) {
                        list.add(kindOffer(1000 * (1 + (type >= 9 && type <= 17 ? part : 0)) + Integer.parseInt(row[0])));
                    }
                }
                f.data.writeShort(list.size());
                for (Offer o : list) {
                    f.data.writeShort(o.id);
                    Item shown = new Item(o.item, o.amount, BASE_OPTIONS.getOrDefault(o.item, ""));
                    shown.he = o.he;
                    writeItem(f.data, shown);
                    // The client's order of currencies: gold, bound gold, silver, bound silver, crystal.
                    for (int cur : new int[] {2, 3, 0, 1, 4}) {
                        f.data.writeInt(o.currency == cur ? o.price : 0);
                    }
                    f.data.writeInt(o.oldPrice);
                    f.data.writeInt(o.left);
                    if (type == 40) {
                        f.data.writeByte(o.rewards.length);
                        for (int r : o.rewards) {
                            writeItem(f.data, new Item(r, 1, BASE_OPTIONS.getOrDefault(r, "")));
                        }
                        f.data.writeBoolean(c != null && !c.vipBought.contains((int) o.id));
                    }
                }
                f.send(out);
                return account;
            }
            case 121: {
                Character c = account == null ? null : account.playing;
                int id = p.readShort();
                int quantity = p.readShort();
                Offer offer = null;
                for (Offer o : OFFERS) {
                    offer = o.id == id ? o : offer;
                }
                offer = offer == null ? kindOffer(id) : offer;
                String refused = c == null || offer == null || quantity < 1 ? "Không có vật phẩm này"
                        : (long) offer.price * quantity > c.money[offer.currency] ? "Không đủ " + CURRENCIES[offer.currency]
                        : offer.left >= 0 && offer.left < quantity ? "Hết hàng"
                        : offer.type == 40 && c.vipBought.contains(id) ? "Đã mua gói này"
                        : null;
                if (refused == null) {
                    int[] ids = offer.type == 40 ? offer.rewards : new int[] {offer.item};
                    refused = giveAll(c, ids, offer.type == 40 ? 1 : offer.amount * quantity, offer.he, 0) ? null : "Hành trang đã đầy";
                }
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                c.money[offer.currency] -= (long) offer.price * quantity;
                if (offer.left > 0) {
                    offer.left -= quantity;
                }
                if (offer.type == 40) {
                    c.vipBought.add(id);
                }
                sendBag(out, c);
                return account;
            }
            case -31: {
                Character c = account == null ? null : account.playing;
                int set = p.readByte();
                int slot = p.readShort();
                Item worn = set == 0 ? item(c, 2, slot) : null;
                if (worn == null) {
                    reason(out, "Không có trang bị này");
                } else if (!put(c, worn)) {
                    reason(out, "Hành trang đã đầy");
                } else {
                    c.items[2][slot] = null;
                    sendBag(out, c);
                }
                return account;
            }
            case -119: {
                // The character's potential; with 4 ints, points spent on it (the first, strength,
                // only by the classes that strike with it: 0, 1 and 5, as the client's PotentialUi).
                Character c = account == null ? null : account.playing;
                if (c == null) {
                    return account;
                }
                if (p.available() >= 16) {
                    int[] add = new int[4];
                    int total = 0;
                    for (int i = 0; i < 4; i++) {
                        add[i] = p.readInt();
                        total += add[i];
                        if (add[i] < 0 || i == 0 && add[i] > 0 && c.idClass != 0 && c.idClass != 1 && c.idClass != 5) {
                            reason(out, "Không cộng được điểm này");
                            return account;
                        }
                    }
                    if (total > c.potentialPoints) {
                        reason(out, "Không đủ điểm tiềm năng");
                        return account;
                    }
                    for (int i = 0; i < 4; i++) {
                        c.potential[i] += add[i];
                    }
                    c.potentialPoints -= total;
                }
                Frame f = new Frame(-119);
                f.data.writeInt(c.potentialPoints);
                for (int v : c.potential) {
                    f.data.writeInt(v);
                }
                // The stats that the potential gives, for the client's figures.
                f.data.writeInt(c.hpFull() - c.hurt);
                f.data.writeInt(c.hpFull());
                f.data.writeInt(c.mp);
                f.data.writeInt(c.mpFull());
                f.send(out);
                return account;
            }
            case -82: {
                // Expand the storage box by a row of nine, up to 45 slots; with a payload, move an item.
                Character c = account == null ? null : account.playing;
                if (c != null && p.available() > 0) {
                    String refused = boxMove(c, p.readByte(), p.readShort());
                    if (refused != null) {
                        reason(out, refused);
                        return account;
                    }
                    sendBag(out, c);
                    sendBox(out, c);
                    return account;
                }
                if (c == null || c.box.length >= 45) {
                    reason(out, "Rương đồ đã mở rộng tối đa");
                    return account;
                }
                c.box = Arrays.copyOf(c.box, c.box.length + 9);
                sendBox(out, c);
                return account;
            }
            case 49: {
                // The fallen character stands up where it fell, for one gold (the fallen menu's
                // Hồi sinh ngay).
                Character c = account == null ? null : account.playing;
                if (c == null || c.hurt < c.hpFull()) {
                    reason(out, "Chưa bị trọng thương");
                } else if (c.money[2] < 1) {
                    reason(out, "Không đủ vàng");
                } else {
                    c.money[2] -= 1;
                    c.hurt = 0;
                    c.mp = c.mpFull();
                    healDisciple(c);
                    sendBag(out, c);
                    struck(out, c, -1, 0);
                    sendSkills(out, c);
                    sendCompanion(out, c);
                    sendDisciple(out, c);
                }
                return account;
            }
            case -92: {
                // Join the party of the entry list's row (UTF its leader's name), as 49.
                Character me = account == null ? null : account.playing;
                Character leader = me == null ? null : playing(readUTF(p));
                if (me == null || leader == null || leader.party == null || leader.party.locked || leader.party.members.size() >= 6) {
                    reason(out, "Nhóm không còn nhận thành viên");
                } else if (me.party != null) {
                    reason(out, "Đã ở trong nhóm");
                } else {
                    (me.party = leader.party).members.add(me);
                    sendParty(out, 49, me);
                    tellParty(me.party.members, me);
                }
                return account;
            }
            case -30: {
                Character c = account == null ? null : account.playing;
                int action = p.readByte();
                if (c != null && action == 0) {
                    tidy(c.items[0]);
                    sendBag(out, c);
                } else if (c != null && action == 126) {
                    claimAchievements(out, c);
                } else if (c != null && action == 58) {
                    // Tiện ích's list: the extras, as a menu whose pick comes back as 53 with command 58.
                    Frame f = new Frame(-25);
                    f.data.writeShort(58);
                    f.data.writeByte(EXTRAS.length);
                    for (String row : EXTRAS) {
                        writeUTF(f.data, row);
                    }
                    writeUTF(f.data, "Chọn một tiện ích:");
                    f.send(out);
                } else {
                    System.out.println("connection " + number + ": action " + action + " not answered");
                }
                return account;
            }
            case 53: {
                // A pick of a server menu (short command, byte row): Tiện ích's (58) opens that extra,
                // as -32 with its feature id answers.
                int command = p.readShort();
                int row = p.readByte();
                if (command != 58 || row < 0 || row >= EXTRA_FEATURES.length) {
                    System.out.println("connection " + number + ": menu " + command + " pick " + row + " not answered");
                    return account;
                }
                Frame feature = new Frame(0);
                feature.data.writeShort(EXTRA_FEATURES[row]);
                return answer((byte) -32, new DataInputStream(new ByteArrayInputStream(feature.bytes.toByteArray())), out, account, number);
            }
            case -111: {
                Character c = account == null ? null : account.playing;
                if (c == null) {
                    return account;
                }
                StringBuilder title = new StringBuilder("Chọn hào quang theo bộ 10 món đang mặc.");
                for (int level = 14; level <= 20; level += 2) {
                    title.append(" [").append(auraItems(c, level) >= 10 ? "Đủ" : "Thiếu").append("] Hào quang +").append(level)
                            .append(c.aura == level ? " (đang chọn)" : "");
                }
                c.auraMenu = true;
                Frame f = new Frame(5);
                writeUTF(f.data, title.toString());
                writeUTF(f.data, "Tắt hào quang;Hào quang +14;Hào quang +16;Hào quang +18;Hào quang +20");
                f.send(out);
                return account;
            }
            case 5: {
                Character c = account == null ? null : account.playing;
                int row = p.readByte();
                if (c == null || !c.auraMenu || row < 0 || row > 4) {
                    System.out.println("connection " + number + ": menu pick " + row + " not answered");
                    return account;
                }
                c.auraMenu = false;
                int level = row == 0 ? 0 : 12 + 2 * row;
                String result;
                if (level == 0) {
                    c.aura = 0;
                    result = "Đã tắt hào quang trang bị.";
                } else if (auraItems(c, level) < 10) {
                    result = "Cần mặc đủ 10 món trang bị đạt từ +" + level + ".";
                } else {
                    c.aura = level;
                    result = "Đã chọn hào quang bộ trang bị +" + level + ".";
                }
                Frame f = new Frame(5);
                writeUTF(f.data, result);
                writeUTF(f.data, "");
                f.send(out);
                Frame close = new Frame(-123);
                close.data.writeByte(-43);
                close.send(out);
                return account;
            }
            case 34: {
                Character c = account == null ? null : account.playing;
                int index = p.readShort();
                Item item = item(c, 0, index);
                if (item == null) {
                    reason(out, "Không có vật phẩm này");
                    return account;
                }
                if (bagRoom(item) > 0) {
                    if (p.available() == 0) {
                        // A bag: the client asks which of the extension's slots takes it (-32 byte 10, short bag slot).
                        Frame f = new Frame(-32);
                        f.data.writeByte(10);
                        f.data.writeShort(index);
                        f.send(out);
                        return account;
                    }
                    String refused = extend(c, index, p.readByte());
                    if (refused != null) {
                        reason(out, refused);
                        return account;
                    }
                    sendBag(out, c);
                    reason(out, "Hành trang có " + c.items[0].length + " ô");
                    return account;
                }
                int wear = wornAt(item.id);
                if (wear >= 0) {
                    c.items[0][index] = c.items[2][wear];
                    c.items[2][wear] = item;
                    sendBag(out, c);
                    return account;
                }
                if (item.id == 17) {
                    c.mp = Math.min(c.mpFull(), c.mp + 100);
                }
                if (item.id == 16 && c.hurt >= c.hpFull()) {
                    reason(out, "Đang bị trọng thương");
                    return account;
                }
                boolean healed = item.id == 16 && c.hurt > 0;
                if (healed) {
                    c.hurt = Math.max(0, c.hurt - 100);
                }
                if (--item.amount <= 0) {
                    c.items[0][index] = null;
                }
                sendBag(out, c);
                if (item.id == 17) {
                    // The skills' message (14) tells the mana that the potion gave back.
                    sendSkills(out, c);
                }
                if (healed) {
                    struck(out, c, -1, 0);
                }
                return account;
            }
            case 100:
            case 101:
            case 99:
            case 98:
            case -19: {
                Character c = account == null ? null : account.playing;
                if (c == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String refused = market(cmd, p, c);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                if (cmd != 100 && cmd != 101) {
                    sendBag(out, c);
                }
                sendListings(out, cmd == 101 || cmd == 98 ? 101 : 100, c);
                return account;
            }
            case -89: {
                Character c = account == null ? null : account.playing;
                int amount = p.readInt();
                int factor = p.readInt();
                long cost = (long) amount * factor;
                if (amount <= 0 || factor <= 0) {
                    reason(out, "Số lượng không hợp lệ");
                    return account;
                }
                if (c == null || cost > c.money[1]) {
                    reason(out, "Không đủ bạc khóa");
                    return account;
                }
                c.money[1] -= cost;
                // As the dialog says: + factor / 2 % of the level's experience (x1: 50 %), whatever the amount.
                long gained = gainExp(c, factor / 2);
                sendBag(out, c);
                Frame f = new Frame(-110);
                writeUTF(f.data, "Đã dùng " + cost + " bạc khóa, nhận " + gained + " kinh nghiệm (cấp " + c.level + ").");
                f.send(out);
                // The character's level, experience and health now.
                f = new Frame(-89);
                f.data.writeShort(c.level);
                f.data.writeLong(expOfLevel(c.level) + c.exp);
                f.data.writeInt(c.hpFull() - c.hurt);
                f.data.writeInt(c.hpFull());
                f.send(out);
                return account;
            }
            case -69: {
                // The gem inlay's Mua ô: one more inlay slot, from level 40, for 500, 1000 and 1500 gold (the client's costs).
                Character c = account == null ? null : account.playing;
                int cost = c == null ? 0 : 500 * (c.gemSlots + 1);
                if (c == null || c.gemSlots >= 3) {
                    reason(out, "Đã mua tối đa 3 ô khảm.");
                } else if (c.level < 40) {
                    reason(out, "Cần đạt cấp 40 để mua thêm ô khảm.");
                } else if (c.money[2] < cost) {
                    reason(out, "Không đủ vàng");
                } else {
                    c.money[2] -= cost;
                    c.gemSlots++;
                    sendBag(out, c);
                    Frame f = new Frame(-69);
                    f.data.writeByte(c.gemSlots);
                    f.send(out);
                }
                return account;
            }
            case -98: {
                Character c = account == null ? null : account.playing;
                String name = readUTF(p);
                int amount = p.readInt();
                Character to = null;
                for (Account a : accounts.values()) {
                    for (Character other : a.characters) {
                        to = other.name.equals(name) ? other : to;
                    }
                }
                if (c == null || to == null || to == c) {
                    reason(out, "Không có nhân vật này");
                } else if (amount <= 0) {
                    reason(out, "Số lượng không hợp lệ");
                } else if (amount > c.money[0]) {
                    reason(out, "Không đủ bạc");
                } else {
                    c.money[0] -= amount;
                    to.money[0] += amount - amount / 100;
                    sendBag(out, c);
                    Frame sent = new Frame(-110);
                    writeUTF(sent.data, "Đã chuyển " + (amount - amount / 100) + " bạc cho " + to.name + " (phí " + amount / 100 + ")");
                    sent.send(out);
                    if (to.stream != null && streams.containsValue(to.stream)) {
                        try {
                            sendBag(to.stream, to);
                        } catch (IOException e) {
                            System.out.println("not sent to " + to.name);
                        }
                    }
                }
                return account;
            }
            case -95:
            case -88: {
                // Silver (-95) or gold (-88) into the character's chest.
                Character c = account == null ? null : account.playing;
                if (p.available() < 4) {
                    // -95 without an amount (the main menu's avatar): the inventory, for the character screen.
                    if (c != null) {
                        sendBag(out, c);
                    }
                    return account;
                }
                int amount = p.readInt();
                int kind = cmd == -95 ? 0 : 2;
                if (amount <= 0) {
                    reason(out, "Số lượng không hợp lệ");
                    return account;
                }
                if (c == null || amount > c.money[kind]) {
                    reason(out, kind == 0 ? "Không đủ bạc" : "Không đủ vàng");
                    return account;
                }
                c.money[kind] -= amount;
                if (kind == 0) {
                    c.chestSilver += amount;
                } else {
                    c.chestGold += amount;
                }
                sendBag(out, c);
                return account;
            }
            case -94: {
                // Silver out of the chest, less 1 %; the box is sent again with what is left.
                int amount = p.readInt();
                Character c = account == null ? null : account.playing;
                if (c == null || amount <= 0 || amount > c.chestSilver) {
                    reason(out, "Số dư không đủ");
                    return account;
                }
                c.chestSilver -= amount;
                c.money[0] += amount - amount / 100;
                sendBag(out, c);
                sendBox(out, c);
                return account;
            }
            default:
                System.out.println("connection " + number + ": command " + cmd + " not answered");
                return account;
        }
    }

    /** What a shop sells: its id, shop type, item and amount, price in a currency (an index of money, 4 crystal), old price, count left (-1: no limit) and, for VIP, the rewards. */
    static class Offer {
        final short id;
        final int type, item, amount, currency, price, oldPrice;
        int left;
        final int[] rewards;
        /** The element of what it sells (a shop by element's, 33 with a part), 0 for none. */
        byte he;

        Offer(int id, int type, int item, int amount, int currency, int price, int oldPrice, int left, int... rewards) {
            this.id = (short) id;
            this.type = type;
            this.item = item;
            this.amount = amount;
            this.currency = currency;
            this.price = price;
            this.oldPrice = oldPrice;
            this.left = left;
            this.rewards = rewards;
        }
    }

    /** -29: a catalog's page of items, the shop's offers of the mode's type (CATALOG_TYPES), with their prices as 33 gives them. */
    static void sendCatalog(DataOutputStream out, int mode, int page) throws IOException {
        Frame f = new Frame(-29);
        f.data.writeByte(mode);
        f.data.writeByte(page);
        List<Offer> list = new ArrayList<>();
        for (Offer o : OFFERS) {
            if (o.type == CATALOG_TYPES[Math.floorMod(mode, CATALOG_TYPES.length)]) {
                list.add(o);
            }
        }
        if (page > 0) {
            // A paged tab: its CATALOG_PAGE offers.
            list = list.subList(Math.min(list.size(), (page - 1) * CATALOG_PAGE), Math.min(list.size(), page * CATALOG_PAGE));
        }
        f.data.writeShort(list.size());
        for (Offer o : list) {
            writeItem(f.data, new Item(o.item, o.amount, BASE_OPTIONS.getOrDefault(o.item, "")));
            f.data.writeShort(o.id);
            for (int cur : new int[] {2, 3, 0, 1, 4}) {
                f.data.writeInt(o.currency == cur ? o.price : 0);
            }
        }
        f.send(out);
    }

    /**
     * The item template types (data_item's third field) that a shop kind sells (33: byte type, byte
     * part for a group), or null for a type that is none of them: 0 to 5 equipment, costumes and
     * jewellery, even for men and odd for women (data_item's gender 2 is both); 18 potions, 19
     * materials, 30 goods; group 8 the special goods (part 1 costumes, 2 wings, 5 pets; 3 auras and
     * 4 titles are no items; 0 all); groups 9 to 13 the weapon, shirt, trousers, shoes and gloves,
     * 14 to 17 the four accessories, of the part's element; 81 to 95 the rank-5 shops; 50 every
     * kind's goods (PriviRio_MenuDialog's actions 7 and 9, which the client names no further).
     */
    static int[] shopKind(int type, int part) {
        final int[] accessories = {3, 5, 7, 9};
        switch (type) {
            case 0: case 1: return new int[] {0, 1, 2, 4, 6, 8};
            case 2: case 3: case 81: return new int[] {14};
            case 4: case 5: return accessories;
            case 18: return new int[] {28};
            case 19: return new int[] {26, 27};
            case 30: case 95: return new int[] {30, 31};
            case 8: return new int[][] {{14, 17, 18}, {14}, {17}, {}, {}, {18}}[Math.floorMod(part, 6)];
            case 9: case 10: case 11: case 12: case 13: return new int[] {new int[] {1, 2, 6, 8, 4}[type - 9]};
            case 14: case 15: case 16: case 17: return new int[] {accessories[type - 14]};
            case 82: return new int[] {17};
            case 85: return new int[] {10};
            case 87: return new int[] {18};
            case 94: return new int[] {32};
            case 83: case 84: case 90: return new int[0];
            case 50: return new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 14, 17, 18, 26, 27, 28, 30, 31, 32};
            default: return null;
        }
    }

    /** A shop kind's offer (shopKind), by its id: 1000 x (1 + element) + the template; in silver, 50 a stacking item, 1000 another; null past the data. */
    static Offer kindOffer(int id) {
        String[] row = id < 1000 ? null : itemRow(id % 1000);
        if (row == null) {
            return null;
        }
        Offer o = new Offer(id, 0, id % 1000, 1, 0, row[1].equals("1") ? 50 : 1000, 0, -1);
        o.he = (byte) (id / 1000 - 1);
        return o;
    }

    /** The options that a piece of equipment comes with (as a new character's), by template id. */
    static final Map<Integer, String> BASE_OPTIONS = Map.of(10, "1,5", 11, "1,10", 12, "2,8", 13, "1,6", 14, "1,4", 15, "0,8");
    /** The catalog (-29): the offers' type that each mode shows (mode modulo their count), and the offers of a page. */
    static final int[] CATALOG_TYPES = {6, 7, 48, 40};
    static final int CATALOG_PAGE = 2;

    static final String[] CURRENCIES = {"bạc", "bạc khóa", "vàng", "vàng khóa", "tinh thạch"};
    /** The shops' offers; a VIP pack holds three rewards at most, what the shop's VIP row has room for. */
    static final List<Offer> OFFERS = List.of(
            new Offer(1, 6, 16, 1, 0, 50, 0, -1), new Offer(2, 6, 17, 1, 0, 50, 0, -1),
            new Offer(3, 6, 10, 1, 0, 1000, 0, -1), new Offer(4, 6, 12, 1, 0, 1200, 0, -1), new Offer(5, 6, 14, 1, 0, 1500, 0, -1),
            new Offer(6, 7, 11, 1, 2, 5, 0, -1), new Offer(7, 7, 13, 1, 2, 5, 0, -1),
            new Offer(8, 40, 15, 1, 2, 20, 0, -1, 15, 16, 17), new Offer(9, 40, 11, 1, 2, 50, 0, -1, 10, 11, 12),
            new Offer(10, 48, 16, 1, 0, 30, 100, 5), new Offer(11, 48, 15, 1, 0, 700, 2000, 2));

    /** A market listing (the client's PriviRio_MarketListing). */
    static class Listing {
        long id;
        String seller;
        int price;
        long end;
        Item item;
        final long made = System.nanoTime();
    }

    static final List<Listing> listings = new ArrayList<>();
    static long nextListing = 1;

    /** The market opens with a merchant's wares, for a day. */
    static {
        int[][] wares = {{16, 5, 200}, {10, 1, 1500}, {15, 1, 3000}};
        for (int[] w : wares) {
            Listing l = new Listing();
            l.id = nextListing++;
            l.seller = "Thương nhân";
            l.item = new Item(w[0], w[1], BASE_OPTIONS.getOrDefault(w[0], ""));
            l.price = w[2];
            l.end = System.currentTimeMillis() / 1000 + 24 * 3600;
            listings.add(l);
        }
    }

    /**
     * Puts amount of the item into the bag: what stacks (data_item's flag) onto a stack of it, else
     * into the first free slot; what does not stack one a slot, with its BASE_OPTIONS; false when
     * the bag has no room for it.
     */
    static boolean give(Character c, int id, int amount) {
        return give(c, id, amount, 0, false);
    }

    /** As give, the pieces that do not stack of element he, bound or not: a stack takes only its own kind of binding. */
    static boolean give(Character c, int id, int amount, int he, boolean lock) {
        Item[] bag = c.items[0];
        Item stack = stack(bag, id, lock);
        if (stack != null) {
            stack.amount += amount;
            return true;
        }
        String[] row = itemRow(id);
        boolean stacks = row != null && row[1].equals("1");
        int slots = stacks ? 1 : amount;
        if (Arrays.stream(bag).filter(i -> i == null).count() < slots) {
            return false;
        }
        for (int i = 0; i < bag.length && slots > 0; i++) {
            if (bag[i] == null) {
                bag[i] = new Item(id, stacks ? amount : 1, BASE_OPTIONS.getOrDefault(id, ""));
                bag[i].he = (byte) he;
                bag[i].lock = lock;
                slots--;
            }
        }
        return true;
    }

    /** The bag's stack that give() adds id to (data_item's flag: it stacks; bound as lock), or null. */
    static Item stack(Item[] bag, int id, boolean lock) {
        String[] row = itemRow(id);
        for (Item item : bag) {
            if (item != null && item.id == id && item.lock == lock && row != null && row[1].equals("1")) {
                return item;
            }
        }
        return null;
    }

    /** Whether the bag has a free slot for each ids[k] given (amounts[k] > 0) that has no stack of its binding there yet. */
    static boolean room(Item[] bag, int[] ids, int[] amounts, boolean lock) {
        return Arrays.stream(bag).filter(i -> i == null).count() >= java.util.stream.IntStream.range(0, ids.length).filter(k -> amounts[k] > 0 && stack(bag, ids[k], lock) == null).count();
    }

    static void writeItem(DataOutputStream out, Item item) throws IOException {
        out.writeShort(item.id);
        out.writeBoolean(item.lock);
        out.writeLong(item.expiry);
        out.writeInt(item.amount);
        out.writeByte(item.he);
        out.writeByte(item.level);
        writeUTF(out, item.options);
    }

    /** The market's requests (100, 101, 99, 98, -19); returns the reason of a refusal, or null. */
    static String market(int cmd, DataInputStream p, Character me) throws IOException {
        synchronized (listings) {
            long now = System.currentTimeMillis() / 1000;
            if (cmd == 101) {
                me.marketQuery = new int[] {p.readByte(), p.readByte(), p.readShort()};
            } else if (cmd == 99) {
                int index = p.readShort();
                int duration = p.readByte();
                int price = p.readInt();
                Item item = item(me, 0, index);
                int[] fees = {10, 20, 30, 60, 100};
                int[] hours = {6, 12, 24, 48, 72};
                if (item == null || item.lock || item.expiry != -1) {
                    return "Không thể bán vật phẩm này";
                } else if (price <= 0 || duration < 0 || duration >= fees.length) {
                    return "Giá bán không hợp lệ";
                } else if (me.money[0] < fees[duration]) {
                    return "Không đủ bạc để trả phí";
                }
                me.money[0] -= fees[duration];
                me.items[0][index] = null;
                Listing l = new Listing();
                l.id = nextListing++;
                l.seller = me.name;
                l.price = price;
                l.end = now + hours[duration] * 3600L;
                l.item = item;
                listings.add(l);
            } else if (cmd == 98 || cmd == -19) {
                long id = p.readLong();
                Listing found = null;
                for (Listing l : listings) {
                    found = l.id == id ? l : found;
                }
                if (found == null) {
                    return "Vật phẩm đã được bán";
                } else if (cmd == -19 && !found.seller.equals(me.name) || cmd == 98 && found.seller.equals(me.name)) {
                    return cmd == 98 ? "Không thể mua vật phẩm của mình" : "Không phải vật phẩm của bạn";
                } else if (cmd == 98 && (found.end <= now || me.money[0] < found.price)) {
                    return found.end <= now ? "Đã hết hạn" : "Không đủ bạc";
                } else if (!put(me, found.item)) {
                    return "Hành trang đã đầy";
                }
                listings.remove(found);
                if (cmd == 98) {
                    me.money[0] -= found.price;
                    for (Account a : accounts.values()) {
                        for (Character seller : a.characters) {
                            if (seller.name.equals(found.seller)) {
                                seller.money[0] += found.price;
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    /** The item into the bag as put(Item[], Item) puts it; false when the bag has no room. */
    static boolean put(Character c, Item item) {
        return put(c.items[0], item);
    }

    /** Gives ids[0] (first of it) and one of each other id as give() does, the first bound of them
     * bound, all or none: a bag that can't hold them stays as it was (false). */
    static boolean giveAll(Character c, int[] ids, int first, int he, int bound) {
        Item[] bag = c.items[0].clone();
        int[] had = Arrays.stream(bag).mapToInt(i -> i == null ? 0 : i.amount).toArray();
        for (int i = 0; i < ids.length; i++) {
            if (!give(c, ids[i], i == 0 ? first : 1, he, i < bound)) {
                for (int j = 0; j < bag.length; j++) {
                    c.items[0][j] = bag[j];
                    if (bag[j] != null) {
                        bag[j].amount = had[j];
                    }
                }
                return false;
            }
        }
        return true;
    }

    /** What stacks (data_item's flag, as give() for a purchase) onto a stack of its id and binding, else the item into the first free slot; false when there is none. */
    static boolean put(Item[] into, Item item) {
        Item stack = stack(into, item.id, item.lock);
        if (stack != null) {
            stack.amount += item.amount;
            return true;
        }
        int free = Arrays.asList(into).indexOf(null);
        if (free >= 0) {
            into[free] = item;
        }
        return free >= 0;
    }

    /** 100 the character's own listings; 101 the page of the others' that its last query asks for. */
    static void sendListings(DataOutputStream out, int cmd, Character me) throws IOException {
        List<Listing> list = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        int category = me.marketQuery[0], sort = me.marketQuery[1];
        synchronized (listings) {
            for (Listing l : listings) {
                boolean equipment = l.item.id <= 5;
                if (cmd == 100 ? l.seller.equals(me.name)
                        : !l.seller.equals(me.name) && l.end > now && (category == 0 || (category == 1) == equipment)) {
                    list.add(l);
                }
            }
        }
        java.util.Comparator<Listing> order = sort == 2 || sort == 3 ? java.util.Comparator.comparingInt(l -> l.price)
                : sort == 4 || sort == 5 ? java.util.Comparator.comparingInt(l -> l.item.level)
                : java.util.Comparator.comparingLong(l -> -l.made);
        list.sort(sort == 1 || sort == 3 || sort == 5 ? order.reversed() : order);
        Frame f = new Frame(cmd);
        if (cmd == 101) {
            int last = Math.max(0, (list.size() - 1) / 8);
            int page = Math.min(Math.max(0, me.marketQuery[2]), last);
            f.data.writeShort(page);
            list = list.subList(page * 8, Math.min(list.size(), page * 8 + 8));
        }
        f.data.writeShort(list.size());
        for (Listing l : list) {
            f.data.writeLong(l.id);
            writeUTF(f.data, l.seller);
            f.data.writeInt(l.price);
            f.data.writeLong(l.end);
            writeItem(f.data, l.item);
        }
        f.send(out);
    }

    /** The item in a character's container at a slot, or null. */
    static Item item(Character c, int type, int index) {
        if (c == null || type < 0 || type >= c.items.length || index < 0 || index >= c.items[type].length) {
            return null;
        }
        return c.items[type][index];
    }

    /** -56: bag and extension sizes, the four currencies, then each container's items (short count, then short slot and the item). */
    static void sendBag(DataOutputStream out, Character c) throws IOException {
        Frame f = new Frame(-56);
        f.data.writeShort(c.items[0].length);
        f.data.writeShort(c.items[1].length);
        for (long m : c.money) {
            f.data.writeLong(m);
        }
        for (Item[] container : c.items) {
            int count = 0;
            for (Item item : container) {
                count += item == null ? 0 : 1;
            }
            f.data.writeShort(count);
            for (int i = 0; i < container.length; i++) {
                Item item = container[i];
                if (item != null) {
                    f.data.writeShort(i);
                    f.data.writeShort(item.id);
                    f.data.writeBoolean(item.lock);
                    f.data.writeLong(item.expiry);
                    f.data.writeInt(item.amount);
                    f.data.writeByte(item.he);
                    f.data.writeByte(item.level);
                    writeUTF(f.data, item.options);
                }
            }
        }
        f.send(out);
    }

    /**
     * The mail requests: 87 send (UTF receiver, UTF title, UTF content, int silver, short bag slot
     * or -1), 88 delete (short count, short kinds), 95 take what a mail holds (short kind), 96 mark
     * read (short kind), -50 take what every mail holds (as room allows). Returns the reason of a
     * refusal, or null.
     */
    static String mail(int cmd, DataInputStream p, Character me) throws IOException {
        if (cmd == 87) {
            String name = readUTF(p);
            String title = readUTF(p);
            String content = readUTF(p);
            int silver = p.readInt();
            int slot = p.readShort();
            Character to = null;
            for (Account a : accounts.values()) {
                for (Character c : a.characters) {
                    if (c.name.equalsIgnoreCase(name)) {
                        to = c;
                    }
                }
            }
            if (to == null) {
                return "Không có người chơi " + name;
            }
            // The fee that the mail screen shows: 10 silver, and 1 % of the silver sent.
            long fee = 10 + silver / 100;
            if (silver < 0 || silver + fee > me.money[0]) {
                return "Không đủ bạc";
            }
            Item item = slot >= 0 && slot < me.items[0].length ? me.items[0][slot] : null;
            if (slot >= 0 && item == null) {
                return "Không có vật phẩm này";
            }
            if (item != null) {
                me.items[0][slot] = null;
            }
            me.money[0] -= silver + fee;
            addMail(to, title, me.name, content, silver, item);
            // A receiver in the game gets its mail list at once.
            if (to != me && playing(to.name) == to) {
                try {
                    sendMails(to.stream, 88, to);
                } catch (IOException e) {
                    System.out.println("not sent to " + to.name);
                }
            }
            return null;
        }
        if (cmd == 88) {
            for (int n = p.readShort(); n > 0; n--) {
                Mail m = findMail(me, p.readShort());
                if (m != null && m.silver == 0 && m.boundSilver == 0 && m.item == null) {
                    me.mails.remove(m);
                }
            }
            return null;
        }
        if (cmd == -50) {
            for (Mail each : me.mails) {
                take(me, each);
            }
            return null;
        }
        Mail m = findMail(me, p.readShort());
        if (m == null) {
            return "Không có thư này";
        }
        if (cmd == 96) {
            m.read = true;
            return null;
        }
        return take(me, m) ? null : "Túi đã đầy";
    }

    /** -83 int the gifts waiting (the mails that still hold silver or an item), when there are any. */
    static void sendGiftsWaiting(DataOutputStream out, Character c) throws IOException {
        int count = 0;
        for (Mail m : c.mails) {
            count += m.silver > 0 || m.boundSilver > 0 || m.item != null ? 1 : 0;
        }
        if (count > 0) {
            Frame f = new Frame(-83);
            f.data.writeInt(count);
            f.send(out);
        }
    }

    /** The mail's silver, bound silver and item go to the character (the item as put() puts it); false,
     * and nothing taken, when the bag has no room for the item. */
    static boolean take(Character me, Mail m) {
        if (m.item != null && !put(me, m.item)) {
            return false;
        }
        m.item = null;
        me.money[0] += m.silver;
        me.money[1] += m.boundSilver;
        m.silver = 0;
        m.boundSilver = 0;
        return true;
    }

    /** The party requests (see the top); returns the reason of a refusal, or null. */
    static String party(int cmd, DataInputStream p, Character me) throws IOException {
        Party party = me.party;
        if (cmd == 43 || cmd == 45) {
            return null;
        }
        if (cmd == 40) {
            Character other = playing(readUTF(p));
            if (other == null || other == me) {
                return "Người chơi không online";
            }
            if (other.party != null) {
                return other.name + " đã ở trong nhóm";
            }
            if (party != null && (party.locked || party.members.size() >= 6)) {
                return "Nhóm đã khóa hoặc đã đủ người";
            }
            if (party == null) {
                party = me.party = new Party();
                party.members.add(me);
            }
            party.members.add(other);
            other.party = party;
            Frame f = new Frame(43);
            f.data.writeBoolean(party.locked);
            f.data.writeByte(party.members.size());
            for (Character m : party.members) {
                writeUTF(f.data, m.name);
                f.data.writeShort(m.level);
            }
            tell(other, f);
            return null;
        }
        if (cmd == 41) {
            if (party != null) {
                return "Đã ở trong nhóm";
            }
            me.party = new Party();
            me.party.members.add(me);
            return null;
        }
        if (party == null) {
            return "Chưa có nhóm";
        }
        if (cmd == 44) {
            party.members.remove(me);
            me.party = null;
            return null;
        }
        if (party.members.get(0) != me) {
            return "Chỉ nhóm trưởng làm được";
        }
        if (cmd == 42) {
            party.locked = !party.locked;
            return null;
        }
        String name = readUTF(p);
        for (Character c : party.members) {
            if (c.name.equals(name) && c != me) {
                party.members.remove(c);
                if (cmd == 46) {
                    c.party = null;
                } else {
                    party.members.add(0, c);
                }
                return null;
            }
        }
        return "Không có " + name + " trong nhóm";
    }

    /**
     * 45, the party search: the open parties whose leader is on the character's map, its own aside.
     * Byte count, then each party as sendParty writes it.
     */
    static void sendOpenParties(DataOutputStream out, Character me) throws IOException {
        List<Party> open = new ArrayList<>();
        for (Account a : accounts.values()) {
            Party party = a.playing == null ? null : a.playing.party;
            if (party != null && !party.locked && party != me.party && party.members.get(0).map == me.map
                    && !open.contains(party)) {
                open.add(party);
            }
        }
        Frame f = new Frame(45);
        f.data.writeByte(open.size());
        for (Party party : open) {
            f.data.writeBoolean(party.locked);
            f.data.writeByte(party.members.size());
            for (Character m : party.members) {
                writeUTF(f.data, m.name);
                f.data.writeShort(m.level);
            }
        }
        f.send(out);
    }

    /** Each of the members (as they were before a change) in the game but me gets its party now as 43. */
    static void tellParty(List<Character> members, Character me) {
        for (Character m : members) {
            if (m != me && m.stream != null && streams.containsValue(m.stream)) {
                try {
                    sendParty(m.stream, 43, m);
                } catch (IOException e) {
                    System.out.println("not sent to " + m.name);
                }
            }
        }
    }

    /** The party: boolean locked, byte count (0: none), per member UTF name, short level. */
    static void sendParty(DataOutputStream out, int cmd, Character c) throws IOException {
        Frame f = new Frame(cmd);
        f.data.writeBoolean(c.party != null && c.party.locked);
        f.data.writeByte(c.party == null ? 0 : c.party.members.size());
        for (Character m : c.party == null ? new ArrayList<Character>() : c.party.members) {
            writeUTF(f.data, m.name);
            f.data.writeShort(m.level);
        }
        f.send(out);
    }

    /** 79 asks a player to be friends, or accepts its asking; 76 removes a friend; -18 an enemy. */
    static String friend(int cmd, String name, Character me) {
        if (cmd == -18) {
            me.enemies.remove(name);
            return null;
        }
        Character other = null;
        for (Account a : accounts.values()) {
            for (Character c : a.characters) {
                if (c.name.equalsIgnoreCase(name)) {
                    other = c;
                }
            }
        }
        if (other == null) {
            return "Không có người chơi " + name;
        }
        if (cmd == 80) {
            if (other != me && !me.enemies.contains(other.name)) {
                me.enemies.add(other.name);
            }
            return null;
        }
        if (cmd == 76) {
            me.friends.remove(other.name);
            other.friends.remove(me.name);
            return null;
        }
        if (other == me) {
            return "Không thể kết bạn với chính mình";
        }
        Integer status = me.friends.get(other.name);
        if (status != null && status != 2) {
            return status == 1 ? other.name + " đã là bạn" : "Đã gửi lời mời tới " + other.name;
        }
        me.friends.put(other.name, status == null ? 0 : 1);
        other.friends.put(me.name, status == null ? 2 : 1);
        return null;
    }

    /** The character of that name in the game, or null. */
    static Character playing(String name) {
        for (Account a : accounts.values()) {
            if (a.playing != null && a.playing.name.equalsIgnoreCase(name)) {
                return a.playing;
            }
        }
        return null;
    }

    /** Why a chat line can't go out (71), or null: modes 0 to 8 as the client's send modes. */
    static String chat(Character me, int mode, String target) {
        if (me == null) {
            return "Chưa vào game";
        }
        if (mode == 6 && playing(target) == null) {
            return target.isEmpty() ? "Chưa chọn người nhận" : target + " không online";
        }
        if (mode == 4 && me.party == null) {
            return "Chưa có nhóm";
        }
        if (mode == 3) {
            return "Chưa có gia tộc";
        }
        return mode == 7 || mode < 0 || mode > 8 ? "Không thể chat kênh này" : null;
    }

    /** Sends the frame to the character's connection while it is open; a closed one is skipped. */
    static void tell(Character c, Frame f) {
        if (c.stream != null && streams.containsValue(c.stream)) {
            try {
                f.send(c.stream);
            } catch (IOException e) {
                System.out.println("not sent to " + c.name);
            }
        }
    }

    static boolean online(String name) {
        for (Account a : accounts.values()) {
            if (a.playing != null && a.playing.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Friends and enemies: short count, per friend UTF name, boolean online, byte type (0), byte
     * status; then short count, per enemy UTF name, boolean online, boolean pinned (false). */
    static void sendSocial(DataOutputStream out, int cmd, Character c) throws IOException {
        Frame f = new Frame(cmd);
        f.data.writeShort(c.friends.size());
        for (Map.Entry<String, Integer> e : c.friends.entrySet()) {
            writeUTF(f.data, e.getKey());
            f.data.writeBoolean(online(e.getKey()));
            f.data.writeByte(0);
            f.data.writeByte(e.getValue());
        }
        f.data.writeShort(c.enemies.size());
        for (String name : c.enemies) {
            writeUTF(f.data, name);
            f.data.writeBoolean(online(name));
            f.data.writeBoolean(false);
        }
        f.send(out);
    }

    static Mail addMail(Character to, String title, String sender, String content, int silver, Item item) {
        Mail m = new Mail();
        m.kind = to.nextMailKind++;
        m.expires = (int) (System.currentTimeMillis() / 1000) + 30 * 24 * 3600;
        m.title = title;
        m.sender = sender;
        m.content = content;
        m.silver = silver;
        m.item = item;
        to.mails.add(m);
        return m;
    }

    static Mail findMail(Character c, int kind) {
        for (Mail m : c.mails) {
            if (m.kind == kind) {
                return m;
            }
        }
        return null;
    }

    /** The mail list (Thu.read each): short count, then short kind, boolean read, UTF sender,
     * title and content, int silver, three ints 0, long 0, int expiry (seconds), and the item (id -1: none). */
    static void sendMails(DataOutputStream out, int cmd, Character c) throws IOException {
        Frame f = new Frame(cmd);
        f.data.writeShort(c.mails.size());
        for (Mail m : c.mails) {
            f.data.writeShort(m.kind);
            f.data.writeBoolean(m.read);
            writeUTF(f.data, m.sender);
            writeUTF(f.data, m.title);
            writeUTF(f.data, m.content);
            f.data.writeInt(m.silver);
            f.data.writeInt(m.boundSilver);
            f.data.writeInt(0);
            f.data.writeInt(0);
            f.data.writeLong(0);
            f.data.writeInt(m.expires);
            Item item = m.item != null ? m.item : new Item(-1, 0, "");
            f.data.writeShort(item.id);
            f.data.writeBoolean(item.lock);
            f.data.writeLong(item.expiry);
            f.data.writeInt(item.amount);
            f.data.writeByte(item.he);
            f.data.writeByte(item.level);
            writeUTF(f.data, item.options);
        }
        f.send(out);
    }

    /** Every character, highest level first (the event's points are the level). */
    /**
     * -22: every character ordered by the tab's measure (0 level, 1 silver, 2 gold, 3 and 4 the
     * reward points; 5, clans, has none), those of the filter's element only (filter above 0 is
     * element filter - 1). -53: tab 0 every character, tab 2 the asker's friends (tab 1, clans,
     * none), with kind 6 online or 7 offline. Rows: short count, per row UTF name, long amount,
     * int extra (-22: class; -53: kind), short level, UTF clan (-22: none) or map (-53).
     */
    static void sendRows(DataOutputStream out, int cmd, int tab, int filter, Character me) throws IOException {
        List<Character> rows = new ArrayList<>();
        for (Character c : ranking()) {
            boolean listed = cmd == -22 ? tab < 5 && (filter <= 0 || (c.idClass - 1) % 5 == filter - 1)
                    : tab == 0 || tab == 2 && me.friends.get(c.name) != null;
            if (listed) {
                rows.add(c);
            }
        }
        java.util.function.ToLongFunction<Character> measure = c -> cmd == -53 || tab == 0 ? c.level
                : tab == 1 ? c.money[0] : tab == 2 ? c.money[2] : c.rewardPoints;
        rows.sort((a, b) -> Long.compare(measure.applyAsLong(b), measure.applyAsLong(a)));
        Frame f = new Frame(cmd);
        f.data.writeShort(rows.size());
        for (Character c : rows) {
            writeUTF(f.data, c.name);
            f.data.writeLong(measure.applyAsLong(c));
            f.data.writeInt(cmd == -22 ? c.idClass : online(c.name) ? 6 : 7);
            f.data.writeShort(c.level);
            writeUTF(f.data, cmd == -22 ? "" : "Bản đồ " + c.map);
        }
        f.send(out);
    }

    static List<Character> ranking() {
        List<Character> all = new ArrayList<>();
        for (Account a : accounts.values()) {
            all.addAll(a.characters);
        }
        all.sort((a, b) -> b.level - a.level);
        return all;
    }

    /**
     * Moves an item between the bag and the storage box (-82 with a payload): action 0 puts the bag's
     * item at slot into the box's first free slot, 1 takes the box's item at slot into the bag's.
     * Returns the reason of a refusal, or null.
     */
    static String boxMove(Character c, int action, int slot) {
        Item[] from = action == 0 ? c.items[0] : c.box;
        Item[] to = action == 0 ? c.box : c.items[0];
        if (action < 0 || action > 1 || slot < 0 || slot >= from.length || from[slot] == null) {
            return "Không có vật phẩm này";
        }
        if (!put(to, from[slot])) {
            return action == 0 ? "Rương đồ đã đầy" : "Hành trang đã đầy";
        }
        from[slot] = null;
        return null;
    }

    /** The storage box (-82): bool currency slots shown, int silver (the chest's), bound silver, gold, bound gold, short size, short count, per item short slot and the item. */
    static void sendBox(DataOutputStream out, Character c) throws IOException {
        if (c == null) {
            return;
        }
        Frame f = new Frame(-82);
        f.data.writeBoolean(true);
        f.data.writeInt((int) c.chestSilver);
        f.data.writeInt(0);
        f.data.writeInt((int) c.chestGold);
        f.data.writeInt(0);
        f.data.writeShort(c.box.length);
        f.data.writeShort((int) Arrays.stream(c.box).filter(java.util.Objects::nonNull).count());
        for (int i = 0; i < c.box.length; i++) {
            if (c.box[i] != null) {
                f.data.writeShort(i);
                writeItem(f.data, c.box[i]);
            }
        }
        f.send(out);
    }

    /**
     * The entry list (-32 byte 6): the parties open to join, short count, per party UTF its leader,
     * int the leader's level, int the experience bonus in % (10 a member past the first), int members,
     * int at most (6), UTF its name (the leader's, which -92 sends back).
     */
    static void sendEntries(DataOutputStream out) throws IOException {
        List<Party> open = new ArrayList<>();
        for (Account a : accounts.values()) {
            Party party = a.playing == null ? null : a.playing.party;
            if (party != null && !party.locked && !open.contains(party)) {
                open.add(party);
            }
        }
        Frame f = new Frame(-32);
        f.data.writeByte(6);
        f.data.writeShort(open.size());
        for (Party party : open) {
            Character leader = party.members.get(0);
            writeUTF(f.data, leader.name);
            f.data.writeInt(leader.level);
            f.data.writeInt(10 * (party.members.size() - 1));
            f.data.writeInt(party.members.size());
            f.data.writeInt(6);
            writeUTF(f.data, leader.name);
        }
        f.send(out);
    }

    /** The match list (-40): every character against the next one by level, points the levels' sum x 10. */
    static void sendMatches(DataOutputStream out) throws IOException {
        List<Character> all = ranking();
        Frame f = new Frame(-40);
        f.data.writeShort(all.size() / 2);
        for (int i = 0; i + 1 < all.size(); i += 2) {
            f.data.writeShort(i / 2 + 1);
            writeUTF(f.data, all.get(i).name);
            writeUTF(f.data, all.get(i + 1).name);
            f.data.writeInt((all.get(i).level + all.get(i + 1).level) * 10);
        }
        f.send(out);
    }

    /** A day's attendance gift (-71): item id (-1: none), amount, bound silver. Each seventh day gives potions. */
    static int[] attendGift(int day) {
        return day % 7 == 0 ? new int[] {16, 2 * (day / 7), 5000} : new int[] {-1, 0, 1000 * day};
    }

    /** The lucky draw's prizes (-86): item id and amount. */
    static final int[][] LUCKY = {{16, 3}, {17, 3}, {15, 1}, {10, 1}, {11, 1}, {16, 10}};

    /** The activity screen's rows (-36), in the order that its Đi ngay button reads them. */
    static final String[] ACTIVITIES = {"Điểm danh", "Nhiệm vụ ngày", "Đại Hội Nhẫn Giả", "Lôi Đài", "Hang Vĩ Thú",
            "Săn Vĩ Thú", "Đại Chiến Nhẫn Giả", "ĐCNG Lần 3", "ĐHNG Liên Server", "Chiếm Lãnh Thổ", "Khu Rừng Chết",
            "Kiến Thức Nhẫn Giả", "Cao Thủ Nhẫn Giả", "Tu luyện", "Luyện đồ", "Khảm ngọc", "Vòng quay", "Quà tặng"};

    /** The rewards of the reward panel: group (0 minutes online, 1 days since made, 2 level), the
     * mark to reach, its name's unit, item id and amount; a reward's id is its place from 1. */
    static final int[][] REWARDS = {{0, 1, 0, 16, 2}, {0, 5, 0, 17, 2}, {0, 15, 0, 16, 5}, {1, 1, 1, 16, 3}, {1, 2, 1, 17, 3},
            {1, 3, 1, 15, 1}, {2, 1, 2, 17, 1}, {2, 5, 2, 16, 5}, {2, 10, 2, 15, 1}};
    static final String[] REWARD_UNITS = {" phút", "Ngày ", "Cấp "};
    /** The points that each tier of the reward wheel needs. */
    static final int[] TIERS = {0, 80, 480, 880, 1880, 3280};

    static int reachedTier(int points) {
        int tier = 0;
        while (tier + 1 < TIERS.length && points >= TIERS[tier + 1]) {
            tier++;
        }
        return tier;
    }

    static boolean claimable(Character c, int id) {
        int[] r = REWARDS[id - 1];
        long now = System.currentTimeMillis();
        long reached = r[0] == 0 ? (now - c.onlineSince) / 60000 : r[0] == 1 ? (now - c.createdAt) / 86400000 + 1 : c.level;
        return reached >= r[1] && !c.rewardsTaken.contains(id);
    }

    /** The reward panel's state in the order that PriviRio_RewardPanel.readState reads it. */
    static void sendRewards(DataOutputStream out, Character c) throws IOException {
        long now = System.currentTimeMillis();
        Frame f = new Frame(-70);
        DataOutputStream d = f.data;
        d.writeInt((int) (now - c.onlineSince));
        d.writeByte((int) ((now - c.createdAt) / 86400000 + 1));
        for (int i = 0; i < 6; i++) {
            d.writeInt(0);
        }
        d.writeLong(-1);
        d.writeLong(-1);
        d.writeInt(0);
        d.writeBoolean(false);
        d.writeBoolean(false);
        d.writeInt(0);
        d.writeByte(c.rewardsTaken.size());
        d.writeBoolean(true);
        d.writeLong(-1);
        d.writeLong(-1);
        d.writeLong(0);
        d.writeLong(0);
        d.writeLong(now + 7 * 86400000L);
        d.writeByte(c.rewardTier);
        d.writeByte(0);
        d.writeLong(0);
        d.writeShort(REWARDS.length);
        for (int id = 1; id <= REWARDS.length; id++) {
            int[] r = REWARDS[id - 1];
            d.writeShort(id);
            writeUTF(d, r[2] == 0 ? r[1] + REWARD_UNITS[0] : REWARD_UNITS[r[2]] + r[1]);
            d.writeShort(r[0]);
            d.writeShort(r[3]);
            d.writeBoolean(true);
            d.writeLong(-1);
            d.writeInt(r[4]);
            d.writeByte(0);
            d.writeByte(0);
            writeUTF(d, "");
            d.writeBoolean(claimable(c, id));
        }
        for (int i = 0; i < 7; i++) {
            d.writeLong(0);
        }
        d.writeLong(now);
        d.writeInt(c.rewardPoints);
        for (int i = 0; i < 5; i++) {
            d.writeLong(0);
        }
        f.send(out);
    }

    static int reward(int rank) {
        return rank == 0 ? 1000 : rank == 1 ? 500 : 200;
    }

    /** -87: boolean reward still to take, byte count, then per row UTF name, int points, int reward, int id. */
    static void sendRanking(DataOutputStream out, Character me, List<Character> ranking) throws IOException {
        Frame f = new Frame(-87);
        f.data.writeBoolean(!me.rewardTaken);
        int count = Math.min(ranking.size(), 127);
        f.data.writeByte(count);
        for (int i = 0; i < count; i++) {
            Character c = ranking.get(i);
            writeUTF(f.data, c.name);
            f.data.writeInt(c.level);
            f.data.writeInt(reward(i));
            f.data.writeInt(c.id);
        }
        f.send(out);
    }

    /** A monster on a map: it dies at hp 0 and stands again 10 s later. */
    static class Monster {
        short id, template, level, x, y;
        String name;
        byte type;
        int hp, hpFull;
        long diedAt;
    }

    /** The monsters of each map, placed on the map's first visit: the map's templates in a row. */
    static final Map<Integer, List<Monster>> monsters = new HashMap<>();
    static final String[] MONSTER_NAMES = {"Thỏ Rừng", "Sói Xám"};

    static synchronized List<Monster> monsters(int map) {
        return monsters.computeIfAbsent(map, k -> {
            List<Monster> list = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                Monster m = new Monster();
                m.id = (short) i;
                m.template = (short) (i % MONSTER_NAMES.length);
                m.name = MONSTER_NAMES[m.template];
                m.level = (short) (1 + 2 * m.template);
                m.hp = m.hpFull = 60 + 40 * m.template;
                m.x = (short) (220 + 90 * i);
                m.y = 100;
                list.add(m);
            }
            return list;
        });
    }

    static Monster monster(int map, int id) {
        for (Monster m : monsters(map)) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** Stands the monsters up that died 10 s ago or more; whether any did. */
    static synchronized boolean revive(int map) {
        boolean any = false;
        for (Monster m : monsters(map)) {
            if (m.hp == 0 && System.currentTimeMillis() - m.diedAt >= 10000) {
                m.hp = m.hpFull;
                any = true;
            }
        }
        return any;
    }

    static void sendMap(DataOutputStream out, int map) throws IOException {
        List<Monster> list = monsters(map);
        Frame f = new Frame(12);
        f.data.writeShort(1000);
        f.data.writeShort(400);
        f.data.writeByte(list.size() + 1);
        for (Monster m : list) {
            f.data.writeShort(m.id);
            f.data.writeShort(m.template);
            writeUTF(f.data, m.name);
            f.data.writeByte(m.type);
            f.data.writeShort(500 + m.template);
            f.data.writeShort(m.level);
            f.data.writeInt(m.hp);
            f.data.writeInt(m.hpFull);
            f.data.writeShort(m.x);
            f.data.writeShort(m.y);
        }
        // The flying monster that pets 400 to 407 fly as (template 214, type 4), never standing (hp 0).
        f.data.writeShort(214);
        f.data.writeShort(214);
        writeUTF(f.data, "Đại bàng");
        f.data.writeByte(4);
        f.data.writeShort(714);
        f.data.writeShort(1);
        f.data.writeInt(0);
        f.data.writeInt(1);
        f.data.writeShort(0);
        f.data.writeShort(0);
        writeUTF(f.data, map == 0 ? "Làng" : map == FOREST ? "Khu Rừng Chết" : "Bản đồ " + map);
        f.data.writeByte(0);
        // The map's solid blocks (MAP_BLOCKS): short count, per block byte 5 points, short x and
        // short y each, a box closed clockwise.
        int[][] solid = MAP_BLOCKS.getOrDefault(map, new int[0][]);
        f.data.writeShort(solid.length);
        for (int[] b : solid) {
            f.data.writeByte(5);
            for (int[] corner : new int[][] {{0, 1}, {2, 1}, {2, 3}, {0, 3}, {0, 1}}) {
                f.data.writeShort(b[corner[0]]);
                f.data.writeShort(b[corner[1]]);
            }
        }
        f.send(out);
        Frame npcs = new Frame(15);
        List<Npc> here = new ArrayList<>();
        for (Npc n : NPCS) {
            if (n.map == map) {
                here.add(n);
            }
        }
        npcs.data.writeByte(here.size());
        for (Npc n : here) {
            npcs.data.writeShort(n.id);
            writeUTF(npcs.data, n.name);
            writeUTF(npcs.data, n.detail);
            npcs.data.writeShort(420 + n.id);
            npcs.data.writeShort(22);
            npcs.data.writeShort(38);
            npcs.data.writeShort(n.x);
            npcs.data.writeShort(n.y);
        }
        npcs.send(out);
        // The map's scenery (27): the templates (id, width, height, draw level), then the objects.
        Frame scenery = new Frame(27);
        scenery.data.writeShort(BLOCKS.length);
        for (int[] b : BLOCKS) {
            scenery.data.writeShort(b[0]);
            scenery.data.writeShort(b[1]);
            scenery.data.writeShort(b[2]);
            scenery.data.writeByte(b[3]);
        }
        scenery.data.writeShort(SCENERY.length);
        for (int[] o : SCENERY) {
            scenery.data.writeShort(o[0]);
            scenery.data.writeShort(o[1]);
            scenery.data.writeShort(o[2]);
        }
        scenery.send(out);
        for (Ground g : ground(map)) {
            lying(g).send(out);
        }
    }

    /** The map objects' templates: id, width, height, draw level (a house 5 stands behind); and where each map has one: template, x, y. */
    static final int[][] BLOCKS = {{1, 30, 56, 3}, {2, 110, 80, 5}, {3, 26, 14, 3}};
    static final int[][] SCENERY = {{2, 620, 130}, {1, 30, 300}, {1, 260, 330}, {1, 700, 320}, {1, 900, 200}, {3, 350, 250}, {3, 820, 380}};

    /**
     * Khu Rừng Chết (the activity screen's event, -32 99) is held on dungeon map 6. Its solid
     * blocks (left, top, right, bottom): a rock shelf inside the map, which the client's dungeon
     * rule makes a walkable ledge, and a cliff on the map's bottom edge, which stays solid.
     */
    static final int FOREST = 6;
    static final Map<Integer, int[][]> MAP_BLOCKS = Map.of(FOREST, new int[][] {{400, 180, 600, 300}, {700, 330, 900, 400}});

    /** An item lying on a map, where a monster died. */
    static class Ground {
        short id, item, x, y;
    }

    /** The items on the ground by map, oldest first; what a monster drops, by its template. */
    static final Map<Integer, List<Ground>> ground = new HashMap<>();
    static final int[] DROPS = {16, 12};
    static short nextGround;

    static synchronized List<Ground> ground(int map) {
        return ground.computeIfAbsent(map, k -> new ArrayList<>());
    }

    static Frame lying(Ground g) throws IOException {
        Frame f = new Frame(16);
        f.data.writeShort(g.id);
        f.data.writeShort(g.item);
        f.data.writeShort(g.x);
        f.data.writeShort(g.y);
        return f;
    }

    /** 17: the item left the ground, picked up by that character (-1: it vanished). */
    static Frame gone(Ground g, int picker) throws IOException {
        Frame f = new Frame(17);
        f.data.writeShort(g.id);
        f.data.writeInt(picker);
        return f;
    }

    /** 22: a player on the map: int id, UTF name, byte class, byte gender, short level, short x, short y. */
    static Frame seen(Character c) throws IOException {
        Frame f = new Frame(22);
        writeCharacter(f, c);
        f.data.writeShort(c.x);
        f.data.writeShort(c.y);
        return f;
    }

    /** 23: the player left the map (int id). */
    static Frame left(Character c) throws IOException {
        Frame f = new Frame(23);
        f.data.writeInt(c.id);
        return f;
    }

    /** Tells the frame to the players in the game on that map, but that character. */
    static void tellOthers(Character c, int map, Frame f) {
        for (Account a : accounts.values()) {
            if (a.playing != null && a.playing != c && a.playing.map == map) {
                tell(a.playing, f);
            }
        }
    }

    /**
     * The character entered its map (from another map, or -1): the players on the map it left see
     * it go (23); it sees those on its map (22), and they see it.
     */
    static void arrive(DataOutputStream out, Character c, int from) throws IOException {
        if (from >= 0) {
            tellOthers(c, from, left(c));
        }
        for (Account a : accounts.values()) {
            Character o = a.playing;
            if (o != null && o != c && o.map == c.map && streams.containsValue(o.stream)) {
                seen(o).send(out);
            }
        }
        tellOthers(c, c.map, seen(c));
        if (c.map == 0) {
            // A shower of rain over the village (24): weather 1, stage 0, effect 3 falling (kind 3)
            // at speeds 2 and 8, 60 drops.
            Frame f = new Frame(24);
            f.data.writeShort(1);
            f.data.writeByte(0);
            f.data.writeShort(3);
            f.data.writeByte(3);
            f.data.writeByte(2);
            f.data.writeByte(8);
            f.data.writeByte(60);
            f.send(out);
            // The merchant calls out to the one who comes in (71, the map's chat).
            Frame call = new Frame(71);
            call.data.writeByte(0);
            writeUTF(call.data, "Thương nhân");
            writeUTF(call.data, "");
            writeUTF(call.data, "Hàng mới về, ghé xem nào!");
            call.send(out);
        }
    }

    /** 25: the character struck by that monster (-1: none, a heal) for the damage: short monster, int damage, int its hp now. */
    static void struck(DataOutputStream out, Character c, int monster, int damage) throws IOException {
        Frame f = new Frame(25);
        f.data.writeShort(monster);
        f.data.writeInt(damage);
        f.data.writeInt(c.hpFull() - c.hurt);
        f.send(out);
    }

    static void tellMap(int map, Frame f) {
        for (Account a : accounts.values()) {
            if (a.playing != null && a.playing.map == map) {
                tell(a.playing, f);
            }
        }
    }

    /** The dead monster's drop lies where it died, told to the players on the map (16). */
    static synchronized void drop(int map, Monster m) throws IOException {
        List<Ground> list = ground(map);
        if (list.size() >= 8) {
            tellMap(map, gone(list.remove(0), -1));
        }
        Ground g = new Ground();
        g.id = nextGround++;
        g.item = (short) DROPS[m.template % DROPS.length];
        g.x = m.x;
        g.y = m.y;
        list.add(g);
        tellMap(map, lying(g));
    }

    /** Puts one of the item on the character's map into its bag (17); the reason of a refusal, or null. */
    static synchronized String pickUp(DataOutputStream out, Character c, int id) throws IOException {
        Ground g = null;
        for (Ground o : ground(c.map)) {
            g = o.id == id ? o : g;
        }
        if (g == null) {
            return "Vật phẩm không còn";
        }
        if (!give(c, g.item, 1)) {
            return "Hành trang đã đầy";
        }
        ground(c.map).remove(g);
        sendBag(out, c);
        tellMap(c.map, gone(g, c.id));
        return null;
    }

    /** An NPC: its map, template id, place, name, detail line, menu rows and greeting. */
    record Npc(int map, int id, int x, int y, String name, String detail, String[] rows, String greeting) {
    }

    /** The village's NPCs: the merchant's first row opens the shop; the elder's first row is a sub-menu. */
    static final List<Npc> NPCS = List.of(
            new Npc(0, 2, 40, 160, "Thương nhân", "Cửa hàng", new String[] {"Mua đồ", "Chợ", "Nói chuyện", "Chế tạo#Ngươi muốn làm gì?#,Tinh luyện,Khảm ngọc,Tháo ngọc,Phân giải,Ghép đá,Ghép thời trang"}, "cần mua gì?"),
            new Npc(0, 3, 170, 60, "Trưởng làng", "", new String[] {"Hỏi thăm#Ngươi muốn hỏi gì?#,Bản thân,Làng,Quái vật", "Nộp vật phẩm", "Quà cường hóa", "Tạm biệt"},
                    "ta là trưởng làng."),
            new Npc(0, 4, 260, 160, "Ngân khố quan", "Ngân khố", new String[] {"Đổi tiền đã nạp", "Tạm biệt"}, "ngươi muốn đổi tiền đã nạp?"));

    /** Tiện ích's extras (-30 58) and the feature (-32) that each opens. */
    static final String[] EXTRAS = {"Nâng cấp tùy chọn", "Gửi vật phẩm đi", "Bộ trang bị", "Danh mục vật phẩm", "Rương đồ", "Nhiệm vụ"};
    static final int[] EXTRA_FEATURES = {97, 96, 95, 94, 91, 90};

    /** What the elder shows as the upgrade's gifts. */
    static final Item[] UPGRADE_GIFTS = {new Item(15, 1, "0,20"), new Item(11, 1, "1,20"), new Item(10, 1, "1,15"), new Item(14, 1, "1,10")};

    /** The upgrade's tables, as the client's DataCenter: stone points by template id, and unit times level squared. */
    static final int[] STONE_POINTS = {10, 30, 90, 270, 810, 2430, 7290, 21870, 65610, 196830};
    static final java.util.Random dice = new java.util.Random();
    /** The last upgrade's result (107): 1 done, 2 failed with a level lost, 3 failed. */
    static int upgradeResult;

    /**
     * Upgrades item a level (to 20 at most): the stones' points, in percent of what the level
     * takes (10, 8 and 9 times the level squared for a weapon, armour and accessory; at +20 for
     * level 60 items 200M, 55M and 75M), are the chance (3 more with the charm; 99 at most above
     * +10 without it); bound silver is paid first. A failure above +10 loses a level. Returns the
     * reason of a refusal, or null.
     */
    static String upgrade(Character c, Item item, int charmIndex, int[] stones) {
        String[] row = item == null ? null : itemRow(item.id);
        Item charm = charmIndex < 0 ? null : item(c, 0, charmIndex);
        int kind = upgradeKind(item);
        if (kind < 0 || item.level >= 20 || (charmIndex >= 0 && (charm == null || !itemRow(charm.id)[2].equals("27")))) {
            return "Không thể nâng cấp vật phẩm này";
        }
        long points = 0;
        for (int slot : stones) {
            Item stone = item(c, 0, slot);
            if (stone == null || !itemRow(stone.id)[2].equals("26")) {
                return "Không có vật phẩm này";
            }
            points += STONE_POINTS[stone.id];
        }
        int target = item.level + 1;
        long goal = new int[] {10, 8, 9}[kind] * target * target;
        long silver = new int[] {1000, 800, 900}[kind] * target * target;
        if (target == 20) {
            boolean plus20 = Integer.parseInt(row[9]) >= 60;
            goal = plus20 ? new long[] {200000000L, 55000000L, 75000000L}[kind] : 0;
            silver = plus20 ? new long[] {1200000000L, 400000000L, 500000000L}[kind] : 0;
        }
        long rate = goal == 0 ? 0 : 100 * points / goal;
        if (rate < 10) {
            return "Không đủ đá.";
        }
        if (c.money[0] + c.money[1] < silver) {
            return "Không đủ bạc";
        }
        long bound = Math.min(silver, c.money[1]);
        c.money[1] -= bound;
        c.money[0] -= silver - bound;
        rate = Math.min(rate + (charm != null ? 3 : 0), target > 10 && charm == null ? 99 : 100);
        if (dice.nextInt(100) < rate) {
            item.level = (byte) target;
            upgradeResult = 1;
        } else if (target > 10) {
            item.level--;
            upgradeResult = 2;
        } else {
            upgradeResult = 3;
        }
        int[] used = Arrays.copyOf(stones, stones.length + (charm != null ? 1 : 0));
        if (charm != null) {
            used[stones.length] = charmIndex;
        }
        for (int slot : used) {
            if (c.items[0][slot] != null && --c.items[0][slot].amount <= 0) {
                c.items[0][slot] = null;
            }
        }
        return null;
    }

    /** The item's kind for the upgrade (a piece that does not stack): 0 a weapon, 1 armour, 2 an accessory; -1 none. */
    static int upgradeKind(Item item) {
        String[] row = item == null ? null : itemRow(item.id);
        int type = row == null || !row[1].equals("0") ? -1 : Integer.parseInt(row[2]);
        return type == 1 ? 0 : type >= 0 && type < 10 && type % 2 == 0 ? 1 : type > 1 && type < 10 ? 2 : -1;
    }

    /**
     * Dissolves an upgraded item to +0: a third of the points and of the silver of its levels (as
     * upgrade()) come back as stones, the largest that fit first, 16 at most, bound and given as
     * give() gives (room only for a stone with no bound stack yet); a third of the silver is the
     * cost, bound silver first. Returns the reason of a refusal, or null.
     */
    static String dissolve(Character c, Item item) {
        int kind = upgradeKind(item);
        if (kind < 0 || item.level <= 0) {
            return "Không thể phân rã vật phẩm này";
        }
        long silver = 0;
        long points = 0;
        for (int level = item.level; level > 0; level--) {
            silver += level == 20 ? new long[] {1200000000L, 400000000L, 500000000L}[kind] : new int[] {1000, 800, 900}[kind] * level * level;
            points += level == 20 ? new long[] {200000000L, 55000000L, 75000000L}[kind] : new int[] {10, 8, 9}[kind] * level * level;
        }
        silver /= 3;
        points /= 3;
        if (c.money[0] + c.money[1] < silver) {
            return "Không đủ bạc";
        }
        int[] stones = new int[STONE_POINTS.length];
        for (int id = STONE_POINTS.length - 1, n = 0; id >= 0 && points > 0 && n < 16; id--) {
            if (points >= STONE_POINTS[id]) {
                points -= STONE_POINTS[id];
                stones[id]++;
                n++;
                id = STONE_POINTS.length;
            }
        }
        if (!room(c.items[0], java.util.stream.IntStream.range(0, stones.length).toArray(), stones, true)) {
            return "Hành trang không đủ chỗ";
        }
        long bound = Math.min(silver, c.money[1]);
        c.money[1] -= bound;
        c.money[0] -= silver - bound;
        item.level = 0;
        for (int id = stones.length - 1; id >= 0; id--) {
            if (stones[id] > 0) {
                give(c, id, stones[id], 0, true);
            }
        }
        return null;
    }

    /** What merging stones into each stone costs (by template id), and the last merge's new stone's bag slot (-1: failed). */
    static final int[] MERGE_COST = {0, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000};
    static int mergedSlot;

    /**
     * Merges two stones or more into the stone above the highest one whose points their points
     * pass; the chance is their points in percent of that stone's, the cost MERGE_COST in silver
     * or bound silver. One of each stone is used; the new stone is bound if paid in bound silver
     * or any stone was. Returns the reason of a refusal, or null.
     */
    static String merge(Character c, boolean bound, int[] stones) {
        long points = 0;
        boolean locked = bound;
        for (int slot : stones) {
            Item stone = item(c, 0, slot);
            if (stone == null || !itemRow(stone.id)[2].equals("26")) {
                return "Không có vật phẩm này";
            }
            points += STONE_POINTS[stone.id];
            locked |= stone.lock;
        }
        int target = STONE_POINTS.length - 1;
        while (target > 0 && STONE_POINTS[target - 1] >= points) {
            target--;
        }
        if (stones.length < 2 || target == 0) {
            return "Không đủ đá.";
        }
        if (STONE_POINTS[STONE_POINTS.length - 1] < points) {
            return "Đá đã đạt cấp tối đa";
        }
        int pay = bound ? 1 : 0;
        if (c.money[pay] < MERGE_COST[target]) {
            return "Không đủ bạc";
        }
        c.money[pay] -= MERGE_COST[target];
        for (int slot : stones) {
            if (--c.items[0][slot].amount <= 0) {
                c.items[0][slot] = null;
            }
        }
        mergedSlot = -1;
        if (dice.nextInt(100) < 100 * points / STONE_POINTS[target]) {
            Item made = new Item(target, 1, "");
            made.lock = locked;
            for (int i = 0; i < c.items[0].length && mergedSlot < 0; i++) {
                if (c.items[0][i] == null) {
                    c.items[0][i] = made;
                    mergedSlot = i;
                }
            }
        }
        return null;
    }

    /** Submit items (byte count, the items' bag slots): they are taken. */
    static Account submit(DataInputStream p, DataOutputStream out, Account account) throws IOException {
        Character c = account == null ? null : account.playing;
        int[] slots = new int[p.readByte()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = p.readShort();
            if (item(c, 0, slots[i]) == null) {
                reason(out, "Không có vật phẩm này");
                return account;
            }
        }
        for (int slot : slots) {
            c.items[0][slot] = null;
        }
        sendBag(out, c);
        new Frame(-53).send(out);
        Frame told = new Frame(-110);
        writeUTF(told.data, "Đã nộp " + slots.length + " vật phẩm");
        told.send(out);
        return account;
    }

    /**
     * Merges costumes (template type 14): the first placed is kept, the others are used up. Each other
     * one named as an option template (a treasure, "Ngọc thời trang") adds 6 to the chance in
     * percent and that option; on success the first gets its options plus a fifth (floored) of
     * the others' options of each id, as the client's CostumeMergeWeights, and the treasures'.
     */
    static Account costumeMerge(DataInputStream p, DataOutputStream out, Account account) throws IOException {
        Character c = account == null ? null : account.playing;
        int[][] at = new int[p.readByte()][];
        for (int i = 0; i < at.length; i++) {
            at[i] = new int[] {p.readByte(), p.readShort()};
            Item costume = item(c, at[i][0], at[i][1]);
            if (costume == null || !itemRow(costume.id)[2].equals("14")) {
                reason(out, "Không có vật phẩm này");
                return account;
            }
        }
        // The client puts the costumes of the kept one's id first, the kept one (its first) last of them.
        int t = 0;
        while (t + 1 < at.length && item(c, at[t + 1][0], at[t + 1][1]).id == item(c, at[0][0], at[0][1]).id) {
            t++;
        }
        Item target = at.length < 2 ? null : item(c, at[t][0], at[t][1]);
        Map<Integer, int[]> kept = new java.util.LinkedHashMap<>();
        Map<Integer, Long> gained = new HashMap<>();
        List<String> treasures = new ArrayList<>();
        for (int n = -1; target != null && n < at.length; n++) {
            int i = n < 0 ? t : n;
            if (n == t) {
                continue;
            }
            Item costume = item(c, at[i][0], at[i][1]);
            for (String record : costume.options.isEmpty() ? new String[0] : costume.options.split(";")) {
                int[] values = Arrays.stream(record.split(",")).mapToInt(v -> Integer.parseInt(v.trim())).toArray();
                kept.putIfAbsent(values[0], values);
                if (i != t) {
                    gained.merge(values[0], (long) values[1], Long::sum);
                }
            }
            for (String[] option : data("data_option")) {
                if (i != t && option[1].trim().equalsIgnoreCase(itemRow(costume.id)[7].trim())) {
                    treasures.add(option[0] + ",0,0");
                    break;
                }
            }
        }
        if (treasures.isEmpty()) {
            reason(out, "Đặt thời trang cần ghép vào ô");
            return account;
        }
        boolean done = dice.nextInt(100) < 6 * treasures.size();
        if (done) {
            StringBuilder options = new StringBuilder();
            for (int[] values : kept.values()) {
                int[] copy = values.clone();
                long base = 0;
                for (String record : target.options.isEmpty() ? new String[0] : target.options.split(";")) {
                    base += Integer.parseInt(record.split(",")[0].trim()) == copy[0] ? Integer.parseInt(record.split(",")[1].trim()) : 0;
                }
                copy[1] = (int) (base + Math.floorDiv(gained.getOrDefault(copy[0], 0L), 5L));
                options.append(options.length() > 0 ? ";" : "").append(Arrays.stream(copy).mapToObj(String::valueOf).collect(java.util.stream.Collectors.joining(",")));
            }
            for (String treasure : treasures) {
                options.append(';').append(treasure);
            }
            target.options = options.toString();
        }
        for (int i = 0; i < at.length; i++) {
            if (i != t) {
                c.items[at[i][0]][at[i][1]] = null;
            }
        }
        sendBag(out, c);
        new Frame(-50).send(out);
        Frame told = new Frame(-110);
        writeUTF(told.data, done ? "Ghép thành công" : "Ghép thất bại");
        told.send(out);
        return account;
    }

    /** An item template's row of src/main/data/data_item.txt, or null. */
    static String[] itemRow(int id) {
        for (String[] row : data("data_item")) {
            if (Integer.parseInt(row[0]) == id) {
                return row;
            }
        }
        return null;
    }

    /** The worn items of the upgrade level or more. */
    static int auraItems(Character c, int level) {
        int n = 0;
        for (Item item : c.items[2]) {
            n += item != null && item.level >= level ? 1 : 0;
        }
        return n;
    }

    /** The body slot that an item template is worn at (its type, for a piece that does not stack), or -1. */
    static int wornAt(int id) {
        for (String[] row : data("data_item")) {
            if (Integer.parseInt(row[0]) == id) {
                int type = Integer.parseInt(row[2]);
                // Wings (type 17) and pets (type 18) are worn at body slots 17 and 18.
                return row[1].equals("0") && (type >= 0 && type < 14 || type == 17 || type == 18) ? type : -1;
            }
        }
        return -1;
    }

    /** The slots that a bag (template type 31) adds to the bag: its option 5; 0 for other items. */
    static int bagRoom(Item item) {
        return item != null && itemRow(item.id)[2].equals("31") && item.options.startsWith("5,") ? Integer.parseInt(item.options.substring(2)) : 0;
    }

    /**
     * Puts the bag at bag slot index in the extension's slot, whose bag goes back to the bag; the bag
     * has 18 slots and each bag's room. Items past a smaller bag's end move to free slots. Returns
     * the reason of a refusal, or null.
     */
    static String extend(Character c, int index, int slot) {
        if (slot < 0 || slot >= c.items[1].length) {
            return "Không có ô này";
        }
        Item bag = c.items[0][index];
        Item[] was = c.items[0].clone();
        was[index] = c.items[1][slot];
        int size = 18 + bagRoom(bag) - bagRoom(was[index]);
        for (Item e : c.items[1]) {
            size += bagRoom(e);
        }
        Item[] now = new Item[size];
        List<Item> moved = new ArrayList<>();
        for (int i = 0; i < was.length; i++) {
            if (was[i] != null && i < size) {
                now[i] = was[i];
            } else if (was[i] != null) {
                moved.add(was[i]);
            }
        }
        for (int i = 0; i < size && !moved.isEmpty(); i++) {
            if (now[i] == null) {
                now[i] = moved.remove(0);
            }
        }
        if (!moved.isEmpty()) {
            return "Hành trang không đủ chỗ";
        }
        c.items[0] = now;
        c.items[1][slot] = bag;
        return null;
    }

    /** Joins the bag's stacks of one id and puts its items in id order from slot 0. */
    static void tidy(Item[] bag) {
        List<Item> items = new ArrayList<>();
        for (Item item : bag) {
            if (item == null) {
                continue;
            }
            Item same = null;
            for (Item kept : items) {
                if (kept.id == item.id && kept.lock == item.lock && kept.level == item.level && wornAt(item.id) < 0
                        && kept.options.equals(item.options)) {
                    same = kept;
                }
            }
            if (same != null) {
                same.amount += item.amount;
            } else {
                items.add(item);
            }
        }
        items.sort((a, b) -> a.id - b.id);
        Arrays.fill(bag, null);
        for (int i = 0; i < items.size(); i++) {
            bag[i] = items.get(i);
        }
    }

    /**
     * Gives the character percent % of its level's experience (what the level takes to the next,
     * in data_exp), rising a level each time the next is reached. Returns the experience given.
     */
    static long gainExp(Character c, long percent) {
        long gained = percent * (expOfLevel(c.level + 1) - expOfLevel(c.level)) / 100;
        c.exp += gained;
        for (long need = expOfLevel(c.level + 1) - expOfLevel(c.level); need > 0 && c.exp >= need;
                need = expOfLevel(c.level + 1) - expOfLevel(c.level)) {
            c.exp -= need;
            c.level++;
        }
        return gained;
    }

    /** The experience that a level stands at: the sum of its first thresholds in data_exp. */
    static long expOfLevel(int level) {
        long exp = 0;
        List<String[]> rows = data("data_exp");
        for (int i = 0; i < level && i < rows.size(); i++) {
            exp += Long.parseLong(rows.get(i)[0].trim());
        }
        return exp;
    }

    /** The quests: per quest its steps {kind, NPC, count}: kind 5 a story to read (-28; its close
     * sends 12), kind 1 monsters to defeat. Quest 1 is offered: it may be refused (11). */
    static final int[][][] QUESTS = {{{5, 3, 1}, {1, -1, 3}}, {{1, -1, 5}}, {{5, 3, 1}}};
    static final int[] QUEST_NPCS = {3, 3, 3};
    /** Each quest's story: per entry {side, speaker (-1 the player, else an NPC template)} and text. */
    static final String[][] STORIES = {
            {"0|3|Chào mừng ngươi đến làng! Ta là trưởng làng.", "1|-1|Cháu chào trưởng làng ạ.",
                    "0|3|Quái vật ngoài làng đang quấy phá. Hãy đánh bại 3 con giúp ta."},
            {"0|3|Ngươi làm tốt lắm. Còn 5 con nữa, ngươi có giúp tiếp không?"},
            {"0|3|Làng đã yên bình nhờ ngươi. Cảm ơn ngươi nhiều!"}};
    static final int QUEST_REWARD = 1000;
    /** What each achievement of data_achievement (by id; 126 takes those reached) counts: 0 monsters, 1 quests. */
    static final int[] ACHIEVEMENTS = {0, 1, 1};

    /** The quests and the character's (-27); with story, what its step waits for: the quest's story
     * (-28 with the step, or -1 for an offer), or, all steps done, the reward's (-2). */
    static void sendQuest(DataOutputStream out, Character c, boolean story) throws IOException {
        Frame f = new Frame(-27);
        f.data.writeByte(QUESTS.length);
        for (int q = 0; q < QUESTS.length; q++) {
            f.data.writeShort(QUEST_NPCS[q]);
            f.data.writeByte(QUESTS[q].length);
            for (int[] step : QUESTS[q]) {
                f.data.writeByte(step[0]);
                f.data.writeShort(step[1]);
            }
        }
        f.data.writeShort(c.quest);
        f.data.writeByte(c.questStep);
        f.data.writeShort(c.questCount);
        f.send(out);
        if (!story || c.quest >= QUESTS.length) {
            return;
        }
        Frame d = new Frame(-28);
        if (c.questStep == QUESTS[c.quest].length) {
            d.data.writeShort(-2);
            d.data.writeByte(1);
            d.data.writeByte(2);
            d.data.writeShort(-2);
            writeUTF(d.data, "Hoàn thành nhiệm vụ! Phần thưởng: " + QUEST_REWARD + " bạc khóa.");
        } else if (c.questStep == 0 && c.questCount == 0) {
            d.data.writeShort(QUESTS[c.quest][0][0] == 5 ? 0 : -1);
            d.data.writeByte(STORIES[c.quest].length);
            for (String entry : STORIES[c.quest]) {
                String[] e = entry.split("\\|");
                d.data.writeByte(Integer.parseInt(e[0]));
                d.data.writeShort(Integer.parseInt(e[1]));
                writeUTF(d.data, e[2]);
            }
        } else {
            return;
        }
        d.send(out);
    }

    /** 10, 11, 12 (see the switch): null when done, else the reason. */
    static String quest(int cmd, Character c, DataOutputStream out) throws IOException {
        int[][] steps = c.quest < QUESTS.length ? QUESTS[c.quest] : null;
        if (steps == null) {
            return "Đã hoàn thành mọi nhiệm vụ";
        }
        if (cmd == 10 && c.questStep == steps.length) {
            c.money[1] += QUEST_REWARD;
            c.questsDone++;
            c.quest++;
            c.questStep = 0;
            sendBag(out, c);
        } else if (cmd == 11 && c.questStep == 0 && c.questCount == 0 && steps[0][0] != 5) {
            c.quest++;
        } else if (cmd == 12 && c.questStep < steps.length && steps[c.questStep][0] == 5) {
            c.questStep++;
        } else {
            return cmd == 10 ? "Chưa hoàn thành nhiệm vụ" : cmd == 11 ? "Không thể từ chối nhiệm vụ này" : "Bước này không phải lời kể";
        }
        c.questCount = 0;
        sendQuest(out, c, true);
        return null;
    }

    /** A monster defeated: it counts for a step of monsters; a step done moves the quest on. */
    static void defeated(DataOutputStream out, Character c) throws IOException {
        c.kills++;
        if (c.quest < QUESTS.length && c.questStep < QUESTS[c.quest].length && QUESTS[c.quest][c.questStep][0] == 1) {
            if (++c.questCount >= QUESTS[c.quest][c.questStep][2]) {
                c.questStep++;
                c.questCount = 0;
            }
            sendQuest(out, c, c.questCount == 0);
        }
    }

    /** The quest screen (-32 kind 7): per tab a byte count, per row UTF name, int progress, int count,
     * bool taken; the quest's steps, the daily tasks (data_task_day: monsters, quests, activities; a row
     * is byte id, int progress, bool taken) and the achievements. */
    static void sendQuestScreen(DataOutputStream out, Character c) throws IOException {
        Frame f = new Frame(-32);
        f.data.writeByte(7);
        int[][] steps = c.quest < QUESTS.length ? QUESTS[c.quest] : new int[0][];
        f.data.writeByte(steps.length);
        for (int i = 0; i < steps.length; i++) {
            writeUTF(f.data, steps[i][0] == 5 ? "Nghe trưởng làng kể" : "Đánh bại " + steps[i][2] + " quái vật");
            f.data.writeInt(i < c.questStep ? steps[i][2] : i == c.questStep ? c.questCount : 0);
            f.data.writeInt(steps[i][2]);
            f.data.writeBoolean(false);
        }
        List<String[]> days = data("data_task_day");
        f.data.writeByte(days.size());
        for (String[] row : days) {
            int id = Integer.parseInt(row[0].trim());
            f.data.writeByte(id);
            f.data.writeInt(id == 0 ? c.kills : id == 1 ? c.questsDone : 0);
            f.data.writeBoolean(false);
        }
        List<String[]> achievements = data("data_achievement");
        f.data.writeByte(achievements.size());
        for (String[] row : achievements) {
            int id = Integer.parseInt(row[0].trim());
            f.data.writeByte(id);
            f.data.writeInt(ACHIEVEMENTS[id] == 0 ? c.kills : c.questsDone);
            f.data.writeBoolean(c.achievementsTaken.contains(id));
        }
        f.send(out);
    }

    /** 126: the bound silver and the item (id@lock@expiry@amount...) of every achievement reached and not
     * taken -> -56, -110, the screen again; or -124. */
    static void claimAchievements(DataOutputStream out, Character c) throws IOException {
        int silver = 0;
        int taken = 0;
        for (String[] row : data("data_achievement")) {
            int id = Integer.parseInt(row[0].trim());
            String[] item = row[7].split("@");
            if ((ACHIEVEMENTS[id] == 0 ? c.kills : c.questsDone) >= Integer.parseInt(row[1].trim()) && !c.achievementsTaken.contains(id)
                    && (row[7].isEmpty() || give(c, Integer.parseInt(item[0]), Integer.parseInt(item[3])))) {
                c.achievementsTaken.add(id);
                silver += Integer.parseInt(row[6].trim());
                taken++;
            }
        }
        if (taken == 0) {
            reason(out, "Chưa có thành tựu để nhận");
            return;
        }
        c.money[1] += silver;
        sendBag(out, c);
        Frame f = new Frame(-110);
        writeUTF(f.data, "Nhận " + silver + " bạc khóa và phần thưởng của " + taken + " thành tựu");
        f.send(out);
        sendQuestScreen(out, c);
    }

    /** The rows of a data file of the client (src/main/data/NAME.txt), fields split by '|'. */
    static List<String[]> data(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("src/main/data", name + ".txt"))) {
                if (!line.trim().isEmpty()) {
                    rows.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            System.out.println("no data " + name + ": " + e);
        }
        return rows;
    }

    /** A skill's row (template, level, mpUse, coolDown, ranges, targets), or null. */
    static String[] skill(int template, int level) {
        for (String[] row : data("data_skill")) {
            if (Integer.parseInt(row[0]) == template && Integer.parseInt(row[1]) == level) {
                return row;
            }
        }
        return null;
    }

    /** The skills of the character's class, at level 1, then its mana. */
    static void sendSkills(DataOutputStream out, Character c) throws IOException {
        List<Integer> ids = new ArrayList<>();
        for (String[] row : data("data_skill_template")) {
            // Classes 6 to 9 are the second forms of 1 to 4: the same element, the same skills.
            if (Integer.parseInt(row[1]) == (c.idClass - 1) % 5 + 1) {
                ids.add(Integer.parseInt(row[0]));
            }
        }
        Frame f = new Frame(14);
        f.data.writeByte(ids.size());
        for (int id : ids) {
            f.data.writeShort(id);
            f.data.writeByte(1);
        }
        f.data.writeInt(c.mp);
        f.data.writeInt(c.mpFull());
        f.send(out);
    }

    /** A disciple request (-120) on c's disciple; the reason when it is refused, else null. */
    static String disciple(Character c, int action, DataInputStream p, DataOutputStream out) throws IOException {
        Disciple d = c.disciple;
        long now = System.currentTimeMillis();
        switch (action) {
            case 1:
                d.called = true;
                return null;
            case 2:
                d.called = false;
                d.fusedUntil = 0;
                return null;
            case 3:
                if (!d.called) {
                    return "Hãy gọi đệ tử trước";
                }
                d.fusedUntil = d.fused() ? 0 : now + 600000;
                return null;
            case 5:
                d.fight = (byte) (1 - d.fight);
                return null;
            case 6: {
                int slot = p.readByte();
                if (slot < 0 || slot >= d.items.length || d.items[slot] == null) {
                    return "Ô trang bị trống";
                }
                for (int i = 0; i < c.items[0].length; i++) {
                    if (c.items[0][i] == null) {
                        c.items[0][i] = d.items[slot];
                        d.items[slot] = null;
                        sendBag(out, c);
                        return null;
                    }
                }
                return "Hành trang đầy";
            }
            case 8: {
                int row = p.readByte();
                if (row < 0 || row >= d.skills.size()) {
                    return "Không có kỹ năng này";
                }
                int level = d.skillLevels.get(row);
                if (d.skillPoints <= 0) {
                    return "Không đủ điểm kỹ năng";
                }
                if (skill(d.skills.get(row), level + 1) == null) {
                    return "Kỹ năng đã tối đa";
                }
                if (d.level < skillLevelNeed(d.skills.get(row), level + 1)) {
                    return "Đệ tử chưa đủ cấp";
                }
                d.skillLevels.set(row, level + 1);
                d.skillPoints--;
                return null;
            }
            case 9: {
                int[] add = new int[4];
                int total = 0;
                for (int i = 0; i < 4; i++) {
                    add[i] = p.readInt();
                    total += add[i];
                    if (add[i] < 0 || i == 0 && add[i] > 0 && c.idClass != 1 && c.idClass != 5) {
                        return "Không cộng được điểm này";
                    }
                }
                if (total > d.potentialPoints) {
                    return "Không đủ điểm tiềm năng";
                }
                for (int i = 0; i < 4; i++) {
                    d.potential[i] += add[i];
                }
                d.potentialPoints -= total;
                return null;
            }
            case 10: {
                int row = p.readByte();
                if (row < 0 || row >= d.skills.size() || d.skillLevels.get(row) <= 0) {
                    return "Chưa học kỹ năng này";
                }
                d.chosen = row;
                return null;
            }
            case 11:
            case 12: {
                // Items 16 and 17 of the bag: a small HP or MP potion, 100 points.
                for (int i = 0; i < c.items[0].length; i++) {
                    Item potion = c.items[0][i];
                    if (potion != null && potion.id == (action == 11 ? 16 : 17)) {
                        if (action == 11) {
                            d.hp = Math.min(d.hpFull(), d.hp + 100);
                        } else {
                            d.mp = Math.min(d.mpFull(), d.mp + 100);
                        }
                        if (--potion.amount == 0) {
                            c.items[0][i] = null;
                        }
                        sendBag(out, c);
                        return null;
                    }
                }
                return action == 11 ? "Không có bình máu" : "Không có bình khí";
            }
            default:
                return null;
        }
    }

    /** The disciple heals with its master (48, 49): full HP and MP. */
    static void healDisciple(Character c) {
        c.disciple.hp = c.disciple.hpFull();
        c.disciple.mp = c.disciple.mpFull();
    }

    /** The level that a skill's level needs: its template's, then 5 more a level. */
    static int skillLevelNeed(int template, int level) {
        for (String[] row : data("data_skill_template")) {
            if (Integer.parseInt(row[0]) == template) {
                return Integer.parseInt(row[4]) + 5 * (level - 1);
            }
        }
        return 0;
    }

    /**
     * -118: a called, unfused disciple on auto-fight joins its master's strike on a monster: it
     * goes to it (2), strikes with its chosen skill (1: its attack off the monster's hp, told as 61)
     * and is struck back (0: 10 + 5 x the monster's level, down to 1 hp at least); once the monster
     * is down, or its master has fallen, it stops (3). A monster that the fight defeats (its blow
     * or its master's) gives it 100 x the monster's level of experience (a level: 1000 x its
     * level); its own kill counts for its master's quest too.
     */
    static void discipleFights(DataOutputStream out, Character c, Monster m) throws IOException {
        Disciple d = c.disciple;
        if (!d.called || d.fused() || d.fight != 0 || d.skills.isEmpty() || d.hp < 0) {
            return;
        }
        boolean fights = m.hp > 0 && c.hurt < c.hpFull();
        int blow = fights ? Math.min(m.hp, d.attack()) : 0;
        if (fights) {
            m.hp -= blow;
            if (m.hp == 0) {
                m.diedAt = System.currentTimeMillis();
                drop(c.map, m);
                defeated(out, c);
            } else {
                d.hp = Math.max(1, Math.min(d.hp, d.hpFull()) - 10 - 5 * m.level);
            }
        }
        if (m.hp == 0 && c.hurt < c.hpFull()) {
            for (d.exp += 100L * m.level; d.exp >= 1000L * d.level; d.level++) {
                d.exp -= 1000L * d.level;
            }
        }
        for (int action : fights ? new int[] {2, 1, m.hp > 0 ? 0 : 3} : new int[] {3}) {
            Frame f = new Frame(-118);
            f.data.writeShort(m.id);
            f.data.writeInt(c.id);
            f.data.writeInt(d.hp);
            f.data.writeInt(d.hpFull());
            f.data.writeInt(Math.min(d.mp, d.mpFull()));
            f.data.writeInt(d.mpFull());
            f.data.writeInt(0);
            f.data.writeBoolean(false);
            f.data.writeBoolean(false);
            f.data.writeByte(action);
            f.data.writeShort(d.skills.get(d.chosen));
            if (action == 1 || action == 2) {
                f.data.writeByte(d.skillLevels.get(d.chosen));
            }
            f.data.writeInt(d.attack());
            f.data.writeLong(d.exp);
            f.data.writeLong(1000L * d.level);
            f.data.writeInt(d.level);
            f.send(out);
            if (action == 1) {
                // The blow, as a hit on the monster (the client's readHit).
                Frame hit = new Frame(61);
                hit.data.writeShort(m.id);
                hit.data.writeInt(blow);
                hit.data.writeInt(m.hp);
                hit.data.writeInt(c.mp);
                hit.send(out);
            }
        }
    }

    /** -120: the disciple's look beside c while it is called and not fused, else c's id alone (the layout in the top comment). */
    static void sendCompanion(DataOutputStream out, Character c) throws IOException {
        Disciple d = c.disciple;
        Frame f = new Frame(-120);
        f.data.writeInt(c.id);
        if (d.called && !d.fused()) {
            if (d.hp < 0) {
                d.hp = d.hpFull();
                d.mp = d.mpFull();
            }
            f.data.writeByte(0);
            f.data.writeByte(c.idClass);
            f.data.writeByte(c.gender);
            for (int i = 0; i < 19; i++) {
                f.data.writeShort(d.items[i] == null ? -1 : d.items[i].id);
                f.data.writeByte(d.items[i] == null ? 0 : d.items[i].level);
                if (i == 16) {
                    f.data.writeInt(Math.min(d.hp, d.hpFull()));
                    f.data.writeInt(d.hpFull());
                    f.data.writeInt(Math.min(d.mp, d.mpFull()));
                    f.data.writeInt(d.mpFull());
                }
            }
        }
        f.send(out);
    }

    /** -116: the disciple's state (the layout in the top comment); its skills are those of c's class. */
    static void sendDisciple(DataOutputStream out, Character c) throws IOException {
        Disciple d = c.disciple;
        if (d.skills.isEmpty()) {
            for (String[] row : data("data_skill_template")) {
                if (Integer.parseInt(row[1]) == (c.idClass - 1) % 5 + 1) {
                    d.skills.add(Integer.parseInt(row[0]));
                    d.skillLevels.add(d.skills.size() == 1 ? 1 : 0);
                }
            }
        }
        if (d.hp < 0) {
            d.hp = d.hpFull();
            d.mp = d.mpFull();
        }
        d.hp = Math.min(d.hp, d.hpFull());
        d.mp = Math.min(d.mp, d.mpFull());
        Frame f = new Frame(-116);
        f.data.writeBoolean(true);
        writeUTF(f.data, "Đệ tử " + c.name);
        f.data.writeByte(c.idClass);
        f.data.writeByte(0);
        f.data.writeByte(c.gender);
        f.data.writeInt(d.level);
        f.data.writeLong(d.exp);
        f.data.writeLong(1000L * d.level);
        f.data.writeInt(d.hp);
        f.data.writeInt(d.hpFull());
        f.data.writeInt(d.mp);
        f.data.writeInt(d.mpFull());
        f.data.writeInt(d.attack());
        f.data.writeBoolean(d.called);
        f.data.writeBoolean(d.fused());
        f.data.writeByte(d.fight);
        for (int i = 0; i < 17; i++) {
            f.data.writeShort(d.items[i] == null ? -1 : d.items[i].id);
            f.data.writeByte(d.items[i] == null ? 0 : d.items[i].level);
        }
        f.data.writeInt(d.potentialPoints);
        for (int v : d.potential) {
            f.data.writeInt(v);
        }
        f.data.writeInt(d.skillPoints);
        f.data.writeByte(d.skills.size());
        for (int i = 0; i < d.skills.size(); i++) {
            int template = d.skills.get(i);
            int top = 0;
            String name = "";
            for (String[] row : data("data_skill")) {
                if (Integer.parseInt(row[0]) == template) {
                    top = Math.max(top, Integer.parseInt(row[1]));
                }
            }
            for (String[] row : data("data_skill_template")) {
                if (Integer.parseInt(row[0]) == template) {
                    name = row[2];
                }
            }
            f.data.writeShort(template);
            f.data.writeByte(d.skillLevels.get(i));
            writeUTF(f.data, name);
            f.data.writeShort(skillLevelNeed(template, d.skillLevels.get(i) + 1));
            f.data.writeByte(top);
        }
        f.data.writeByte(d.chosen);
        // Attack: damage, then the chakra's bonus; defence: armour from level and base HP.
        f.data.writeByte(17);
        for (int i = 0; i < 17; i++) {
            f.data.writeInt(i == 0 ? d.attack() : i == 1 ? 2 * d.potential[1] : 0);
        }
        f.data.writeByte(18);
        for (int i = 0; i < 18; i++) {
            f.data.writeInt(i == 0 ? 5 * d.level + d.potential[3] : 0);
        }
        for (int slot = 17; slot < 19; slot++) {
            f.data.writeShort(d.items[slot] == null ? -1 : d.items[slot].id);
            f.data.writeByte(d.items[slot] == null ? 0 : d.items[slot].level);
        }
        f.send(out);
    }

    static void sendCharacters(DataOutputStream out, Account account) throws IOException {
        Frame f = new Frame(-76);
        f.data.writeByte(account.characters.size());
        for (Character c : account.characters) {
            writeCharacter(f, c);
        }
        f.send(out);
    }

    static void writeCharacter(Frame f, Character c) throws IOException {
        f.data.writeInt(c.id);
        writeUTF(f.data, c.name);
        f.data.writeByte(c.idClass);
        f.data.writeByte(c.gender);
        f.data.writeShort(c.level);
    }

    /** The spin wheel's prizes, as PriviRio_SpinWheel lists them (the first, 164, as many as the items drawn). */
    static final int[] WHEEL_PRIZES = {164, 364, 265, 4, 217, 218, 219, 7};
    /** The gems that reaching each inlaid level takes, level 0 none (the client's DataCenter.ngocKhamUpgrade). */
    static final int[] GEM_LEVELS = {0, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 10, 12, 14, 16, 19, 22, 25, 29, 33, 38};
    /** The gem templates (type 32) and the options that stand for them (the client's ItemOption). */
    static final int[] GEMS = {406, 407, 408, 409, 410, 411, 412, 413, 826, 827};
    static final int[] GEM_OPTIONS = {199, 200, 201, 202, 203, 204, 205, 206, 344, 345};

    static boolean payload5IsGem(DataInputStream p) throws IOException {
        p.mark(5);
        p.readByte();
        boolean gem = p.readByte() == 0;
        p.readByte();
        int id = p.readShort();
        p.reset();
        return gem && (id == -1 || Arrays.stream(GEMS).anyMatch(g -> g == id));
    }

    static String optionsOf(Item item) {
        return item.options == null ? "" : item.options;
    }

    static boolean isPiece(Item item) {
        String[] row = item == null ? null : itemRow(item.id);
        int type = row == null ? -1 : Integer.parseInt(row[2]);
        return row != null && row[1].equals("0") && type >= 0 && type < 10;
    }

    /** Pays silver, bound silver first; false when the two do not reach it. */
    static boolean pay(Character c, long silver) {
        if (c.money[0] + c.money[1] < silver) {
            return false;
        }
        long bound = Math.min(silver, c.money[1]);
        c.money[1] -= bound;
        c.money[0] -= silver - bound;
        return true;
    }

    /** Takes one of the bag slot's stack. */
    static void useOne(Character c, int slot) {
        if (c.items[0][slot] != null && --c.items[0][slot].amount <= 0) {
            c.items[0][slot] = null;
        }
    }

    /**
     * The crafting requests, into their answer's payload (null, or the reason of a refusal):
     * -17 refine (byte container, short slot; byte count, short bag slots of the equipment given):
     *     each piece given is 50 of the levelNeed / 10 * 100 + 150 that a refine takes, and it
     *     costs levelNeed / 10 * 10.000.000 + 15.000.000 silver (the screen's figures); the item's
     *     option 165 counts the refines -> byte container, short slot
     * -46 gem inlay (byte container, short slot; byte count, short bag slots of one kind of gem):
     *     the gem's option (new ones while the slots, 1 + level / 5, last) rises the levels that
     *     the gems reach (GEM_LEVELS, as the client's preview), 5 a level; the rest stay
     *     -> byte container, short slot, byte the level reached
     * -20 the upgrade dialog (byte count; byte container, short slot each): each piece that does
     *     not stack rises a level below +20, for 1000, 800 or 900 (weapon, armour, accessory) times
     *     the next level squared in silver, bound first; from levelNeed 20, levelNeed / 10 * 100 -
     *     100 (600 at 60 to 69, twice above +10) of 353, 565, 563 or 567 -> byte count
     * -39 the option upgrade's look (byte container, short slot): the options of type 2 or less
     *     get a cap, twice their value, as a third value -> byte container, short slot, UTF options
     * -38 the option upgrade (byte container, short slot, short bag slot of 658, byte row of those
     *     options): one 658 raises the row a tenth (1 at least) up to its cap
     *     -> byte container, short slot
     */
    static String craft(int cmd, DataInputStream p, Character c, DataOutputStream answer) throws IOException {
        int type = cmd == -20 ? 0 : p.readByte();
        int slot = cmd == -20 ? 0 : p.readShort();
        Item item = item(c, type, slot);
        if (cmd == -20) {
            Item[] items = new Item[p.readByte()];
            long silver = 0;
            int[] need = new int[4];
            for (int i = 0; i < items.length; i++) {
                items[i] = item(c, p.readByte(), p.readShort());
                String[] row = items[i] == null ? null : itemRow(items[i].id);
                if (row == null || !row[1].equals("0") || items[i].level >= 20) {
                    return "Không thể luyện vật phẩm này";
                }
                int kind = upgradeKind(items[i]);
                int next = Math.min(items[i].level + 1, 19);
                silver += kind < 0 ? 0 : new int[] {1000, 800, 900}[kind] * next * next;
                int level = Integer.parseInt(row[9]);
                if (level >= 20) {
                    int n = level / 10 == 6 ? 600 : level / 10 * 100 - 100;
                    need[kind < 0 ? 3 : kind] += items[i].level > 10 ? 2 * n : n;
                }
            }
            int[] materials = {353, 565, 563, 567};
            for (int k = 0; k < 4; k++) {
                if (need[k] > 0 && count(c, materials[k]) < need[k]) {
                    return "Không đủ " + itemRow(materials[k])[7];
                }
            }
            if (items.length == 0 || !pay(c, silver)) {
                return items.length == 0 ? "Chưa đặt vật phẩm" : "Không đủ bạc";
            }
            for (int k = 0; k < 4; k++) {
                take(c, materials[k], need[k]);
            }
            for (Item it : items) {
                it.level++;
            }
            answer.writeByte(items.length);
            return null;
        }
        if (!isPiece(item)) {
            return "Không thể dùng vật phẩm này";
        }
        String[] row = itemRow(item.id);
        int levelNeed = Integer.parseInt(row[9]);
        answer.writeByte(type);
        answer.writeShort(slot);
        List<int[]> options = new ArrayList<>();
        for (String part : optionsOf(item).split(";")) {
            if (!part.isEmpty()) {
                options.add(Arrays.stream(part.split(",")).mapToInt(Integer::parseInt).toArray());
            }
        }
        if (cmd == -17) {
            int[] given = new int[p.readByte()];
            for (int i = 0; i < given.length; i++) {
                given[i] = p.readShort();
                if (given[i] == slot && type == 0 || !isPiece(item(c, 0, given[i]))) {
                    return "Chỉ dùng trang bị khác để tinh luyện";
                }
            }
            if (given.length * 50 < levelNeed / 10 * 100 + 150) {
                return "Không đủ nguyên liệu";
            }
            if (!pay(c, levelNeed / 10 * 10000000L + 15000000L)) {
                return "Không đủ bạc";
            }
            for (int g : given) {
                c.items[0][g] = null;
            }
            int[] refined = options.stream().filter(o -> o[0] == 165).findFirst().orElse(null);
            if (refined == null) {
                options.add(new int[] {165, 1});
            } else {
                refined[1]++;
            }
        } else if (cmd == -46) {
            int[] stones = new int[p.readByte()];
            int gem = -1;
            int amount = 0;
            for (int i = 0; i < stones.length; i++) {
                stones[i] = p.readShort();
                Item stone = item(c, 0, stones[i]);
                int k = stone == null ? -1 : Arrays.binarySearch(GEMS, stone.id);
                if (k < 0 || gem >= 0 && k != gem) {
                    return "Chỉ khảm một loại ngọc mỗi lần";
                }
                gem = k;
                amount += stone.amount;
            }
            if (gem < 0) {
                return "Chưa đặt ngọc";
            }
            int k = gem;
            int[] option = options.stream().filter(o -> o[0] == GEM_OPTIONS[k]).findFirst().orElse(null);
            long inlaid = options.stream().filter(o -> Arrays.binarySearch(GEM_OPTIONS, o[0]) >= 0).count();
            if (option == null && inlaid >= 1 + item.level / 5 + c.gemSlots) {
                return "Trang bị đã hết ô khảm";
            }
            if (option == null) {
                option = new int[] {GEM_OPTIONS[gem], 0, -1, 0};
                options.add(option);
            }
            int reach = option[3];
            int need = 0;
            while (reach < GEM_LEVELS.length - 1 && need + GEM_LEVELS[reach + 1] <= amount) {
                need += GEM_LEVELS[++reach];
            }
            if (reach == option[3]) {
                return "Không đủ ngọc để lên cấp";
            }
            take(c, GEMS[gem], need);
            option[3] = reach;
            option[1] = 5 * reach;
            answer.writeByte(reach);
        } else {
            List<int[]> rows = new ArrayList<>();
            for (int[] o : options) {
                String[] template = null;
                for (String[] t : data("data_option")) {
                    template = Integer.parseInt(t[0]) == o[0] ? t : template;
                }
                if (template != null && Integer.parseInt(template[4]) <= 2) {
                    rows.add(o);
                }
            }
            for (int i = 0; i < rows.size(); i++) {
                int[] o = rows.get(i);
                if (o.length < 3) {
                    rows.set(i, new int[] {o[0], o[1], 2 * o[1]});
                    options.set(options.indexOf(o), rows.get(i));
                }
            }
            if (cmd == -38) {
                int material = p.readShort();
                int pick = p.readByte();
                Item stone = item(c, 0, material);
                if (stone == null || stone.id != 658) {
                    return "Cần " + itemRow(658)[7];
                }
                if (pick < 0 || pick >= rows.size() || rows.get(pick)[1] >= rows.get(pick)[2]) {
                    return "Dòng này đã tối đa";
                }
                int[] o = rows.get(pick);
                o[1] = Math.min(o[2], o[1] + Math.max(1, o[1] / 10));
                useOne(c, material);
            }
        }
        item.options = options.stream().map(o -> Arrays.stream(o).mapToObj(String::valueOf).collect(java.util.stream.Collectors.joining(",")))
                .collect(java.util.stream.Collectors.joining(";"));
        if (cmd == -39) {
            writeUTF(answer, item.options);
        }
        return null;
    }

    /** The bag's amount of an item. */
    static int count(Character c, int id) {
        int n = 0;
        for (Item it : c.items[0]) {
            n += it != null && it.id == id ? it.amount : 0;
        }
        return n;
    }

    /** Takes amount of an item from the bag's stacks. */
    static void take(Character c, int id, int amount) {
        for (int i = 0; i < c.items[0].length && amount > 0; i++) {
            Item it = c.items[0][i];
            if (it != null && it.id == id) {
                int used = Math.min(amount, it.amount);
                it.amount -= used;
                amount -= used;
                c.items[0][i] = it.amount <= 0 ? null : it;
            }
        }
    }

    /**
     * -47 gem removal: the item's gems (gem -1: all; else that gem's option) come off into the bag,
     * what PriviRio_GemScreen shows: each GEM_LEVELS[0] through its level's (what its inlay took),
     * times 1.3 (int) for one gem, 600 at most in all -> byte container, short slot, short the gems
     * handed back.
     */
    static String removeGems(Character c, int type, int slot, int gem, DataOutputStream answer) throws IOException {
        Item item = item(c, type, slot);
        if (!isPiece(item)) {
            return "Không thể dùng vật phẩm này";
        }
        StringBuilder kept = new StringBuilder();
        int[] back = new int[GEMS.length];
        int total = 0;
        for (String part : optionsOf(item).split(";")) {
            String[] v = part.split(",");
            int k = part.isEmpty() ? -1 : Arrays.binarySearch(GEM_OPTIONS, Integer.parseInt(v[0]));
            if (k >= 0 && (gem == -1 || GEMS[k] == gem)) {
                int level = v.length > 3 ? Integer.parseInt(v[3]) : 0;
                for (int j = 0; j <= level; j++) {
                    back[k] += GEM_LEVELS[j];
                }
                total += back[k];
            } else if (!part.isEmpty()) {
                kept.append(kept.length() > 0 ? ";" : "").append(part);
            }
        }
        if (total == 0) {
            return "Trang bị không có ngọc này";
        }
        if (!room(c.items[0], GEMS, back, false)) {
            return "Hành trang không đủ chỗ";
        }
        total = 0;
        for (int k = 0; k < GEMS.length; k++) {
            int n = Math.min(600 - total, gem == -1 ? back[k] : (int) (back[k] * 1.3));
            if (n > 0) {
                give(c, GEMS[k], n);
                total += n;
            }
        }
        item.options = kept.toString();
        answer.writeByte(type);
        answer.writeShort(slot);
        answer.writeShort(total);
        return null;
    }

    static void reason(DataOutputStream out, String text) throws IOException {
        Frame f = new Frame(-124);
        writeUTF(f.data, text);
        f.send(out);
    }

    static void serveHttp(DataInputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            line.append((char) c);
        }
        String path = line.substring(0, Math.max(0, line.indexOf(" ")));
        byte[] body;
        String status;
        if (path.equals("/serverlist.txt")) {
            status = "200 OK";
            StringBuilder list = new StringBuilder("id=Máy chủ thử");
            for (int i = 0; i < ports.length; i++) {
                list.append("\r\nS").append(i + 1).append(" - Máy ").append(ports[i]).append('=').append(i + 1).append(":127.0.0.1:")
                        .append(ports[i]).append(':').append(ports[i]).append(":Mở:").append(i == 0);
            }
            body = list.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/checkpc.txt")) {
            // The site's data list: the files that the Android client's bundled list names.
            status = "200 OK";
            body = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/android-manifest.txt"));
        } else if (path.matches("/data/data_[a-z_]+\\.bin") && new java.io.File("src/main/data", path.substring(6, path.length() - 4) + ".txt").isFile()) {
            // a data file of that list, as the bundle holds it (src/main/data/NAME.txt)
            status = "200 OK";
            body = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/data", path.substring(6, path.length() - 4) + ".txt"));
        } else {
            status = "404 Not Found";
            body = new byte[0];
        }
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    static String readUTF(DataInputStream in) throws IOException {
        int length = in.readUnsignedByte();
        if (length == 0) {
            return in.readUTF();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARSET.charAt(in.readUnsignedByte()));
        }
        return sb.toString();
    }

    static void writeUTF(DataOutputStream out, String s) throws IOException {
        if (s.length() > 0 && s.length() <= 255) {
            out.writeByte(s.length());
            for (int i = 0; i < s.length(); i++) {
                out.writeByte(Math.max(0, CHARSET.indexOf(s.charAt(i))));
            }
        } else {
            out.writeByte(0);
            out.writeUTF(s);
        }
    }

    /** An outgoing message: written into data, then framed by send. */
    static class Frame {
        final byte cmd;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(bytes);

        Frame(int cmd) {
            this.cmd = (byte) cmd;
        }

        void send(DataOutputStream out) throws IOException {
            out.writeByte(cmd);
            out.writeInt(bytes.size());
            bytes.writeTo(out);
            out.flush();
        }
    }
}
