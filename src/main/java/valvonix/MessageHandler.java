package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Session;
import norvirix.Utlis;

import com.tgame.model.Caption;

/**
 * The session's handler: received messages are handed on once a frame, on the game thread, to the
 * code that reads their command.
 */
public class MessageHandler implements IMessageHandler {

    private final Session session;

    public MessageHandler(Session session) {
        this.session = session;
    }

    public void onOpen() {
        Utlis.println("Session: connected");
    }

    /** Hands the message to the code that reads its command; a command that none reads is dropped. */
    public void onMessage(Message msg) {
        DataCenter dc = DataCenter.gI();
        try {
            // The set aura's menu and its answer, while the character screen's aura tab waits for them.
            if ((msg.cmd == 5 || msg.cmd == -123) && AuraManagerTab.handlePacket(msg)) {
                return;
            }
            switch (msg.cmd) {
                case -124:
                    // The log-in or the new character refused: the server's reason.
                    dc.currentScreen.dismissLoading();
                    dc.currentScreen.showMessage(msg.readUTF());
                    return;
                case -76: {
                    // The account's characters: after a log-in the account is kept; the
                    // character screen opens with them, also after a creation.
                    dc.currentScreen.dismissLoading();
                    if (dc.currentScreen instanceof LoginPCScreen) {
                        LoginPCScreen login = (LoginPCScreen) dc.currentScreen;
                        login.saveAccount(login.accountBox.getText().trim(), login.passwordBox.getText());
                    }
                    SelectCharScreen screen = new SelectCharScreen();
                    screen.read(msg);
                    dc.setScreen(screen);
                    return;
                }
                case -127: {
                    // Entering the game: the player's character and where it stands.
                    Char me = Char.gI();
                    // The disciple's messages, the attendance and the protection code name the
                    // character by this id; idChar stays the index of its icon (DataIconChar).
                    me.idEntity = msg.readInt();
                    me.read(msg);
                    // A fallen player enters on its feet.
                    me.status = 1;
                    GameSrc game = GameSrc.gI();
                    game.reset();
                    game.mapID = msg.readShort();
                    me.setXY(msg.readShort(), msg.readShort());
                    me.exp = msg.readLong();
                    // Then its health, when the server tells it (a pet and the disciple's potions need the player alive).
                    if (msg.reader.dis.available() >= 8) {
                        me.hp = msg.readInt();
                        me.hpFull = msg.readInt();
                    }
                    dc.currentScreen.dismissLoading();
                    dc.setScreen(game);
                    // A protection code remembered for this character unlocks it again.
                    PriviRio_Protection.restoreSaved();
                    return;
                }
                case -87: {
                    // The event ranking: the open one reads its rows again, else it opens.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_RankDialog) {
                            ((PriviRio_RankDialog) panel).loadEntries(msg);
                            return;
                        }
                    }
                    dc.currentScreen.showDialog(new PriviRio_RankDialog(dc.currentScreen, msg));
                    return;
                }
                case 79:
                case 76:
                case -18:
                case 80:
                    // The friend and enemy lists, after asking, accepting, removing or blocking; an open
                    // friend screen lists them again.
                    GameSrc.gI().readSocial(msg);
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_FriendScreen) {
                            ((PriviRio_FriendScreen) panel).refreshChoice();
                            ((PriviRio_FriendScreen) panel).collectChoices();
                        } else if (panel instanceof PriviRio_SocialPanel) {
                            ((PriviRio_SocialPanel) panel).refreshChoice();
                            ((PriviRio_SocialPanel) panel).collectChoices();
                        }
                    }
                    return;
                case -22: {
                    // A ranking's rows, for the open ranking panel or top list.
                    PriviRio_RankEntry[] rows = readRanking(msg);
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_RankingPanel) {
                            ((PriviRio_RankingPanel) panel).entries = rows;
                            ((PriviRio_RankingPanel) panel).buildList();
                        } else if (panel instanceof PriviRio_TopList) {
                            ((PriviRio_TopList) panel).servers = rows;
                            ((PriviRio_TopList) panel).initList();
                        }
                    }
                    return;
                }
                case -53:
                    if (msg.reader.dis.available() == 0) {
                        // Empty: the submitted items were taken, after the new bag; the open submit screen empties.
                        for (Object panel : dc.currentScreen.panels) {
                            if (panel instanceof PriviRio_ItemSubmitScreen) {
                                ((PriviRio_ItemSubmitScreen) panel).readResult(msg);
                            }
                        }
                        return;
                    }
                    // The player list's rows: the open list filters and shows them.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PlayerListScreen) {
                            ((PlayerListScreen) panel).allEntries = readRanking(msg);
                            ((PlayerListScreen) panel).applyFilter();
                        }
                    }
                    return;
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 46:
                case 47:
                case 49:
                    // The player's party, after an invitation, making, locking, leaving or changing it;
                    // an open social panel shows it again.
                    GameSrc.gI().readParty(msg);
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_SocialPanel) {
                            ((PriviRio_SocialPanel) panel).refreshAll();
                        }
                    }
                    return;
                case 45: {
                    // The party search (Tìm nhóm): the open parties near the player, the rows of an
                    // open social panel's party list.
                    java.util.Vector found = GameSrc.gI().readParties(msg);
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_SocialPanel) {
                            ((PriviRio_SocialPanel) panel).playerSlots = found;
                            ((PriviRio_SocialPanel) panel).refreshAll();
                        }
                    }
                    return;
                }
                case -97: {
                    // A player's information (GameSrc.viewPlayerInfo): the character screen on that player.
                    Char other = new Char(msg.readInt());
                    other.readInfo(msg);
                    dc.currentScreen.showDialog(new CharacterInfoScreen(dc.currentScreen, other, dc.currentScreen));
                    return;
                }
                case 87:
                case 88:
                case 95:
                case 96:
                    // The mail list, after sending, deleting, taking from or reading a mail.
                    GameSrc.gI().readMails(msg);
                    return;
                case 71:
                    // A chat line, on a channel or in private.
                    GameSrc.gI().readChat(msg);
                    return;
                case 109:
                    // A voice message: its samples are played on their own thread.
                    new PriviRio_AudioMessageTask(GameSrc.gI(), msg).run();
                    return;
                case -56:
                    // The player's inventory: bag, extension, equipment and money.
                    Char.gI().readBag(msg);
                    // Every open bag, under a dialog too, shows the new inventory (its snapshot is taken again).
                    for (int i = 0; DataCenter.gI().currentScreen != null && i < DataCenter.gI().currentScreen.panels.size(); i++) {
                        if (DataCenter.gI().currentScreen.panels.elementAt(i) instanceof PriviRio_InventoryPanel) {
                            ((PriviRio_InventoryPanel) DataCenter.gI().currentScreen.panels.elementAt(i)).refreshBagItems();
                        }
                    }
                    // The answer to a buy: the buy dialog, whose OK sent it, closes.
                    if (DataCenter.gI().currentScreen != null && DataCenter.gI().currentScreen.currentDialog instanceof PriviRio_BuyDialog) {
                        ((PriviRio_BuyDialog) DataCenter.gI().currentScreen.currentDialog).closeScreen();
                    }
                    return;
                case 14:
                    // The player's skills and mana.
                    GameSrc.gI().readSkills(msg);
                    return;
                case 12:
                    // The map's size and monsters.
                    GameSrc.gI().readMap(msg);
                    return;
                case 15:
                    // The map's NPCs.
                    GameSrc.gI().readNpcs(msg);
                    return;
                case 27:
                    // The map's objects (its scenery), after its NPCs.
                    GameSrc.gI().readMapObjects(msg);
                    return;
                case 16:
                    // An item on the ground, where a monster died.
                    GameSrc.gI().readItemMap(msg);
                    return;
                case 17:
                    // An item picked up (or gone) leaves the ground.
                    GameSrc.gI().readItemMapGone(msg);
                    return;
                case 22:
                    // Another player on the map, standing or walking.
                    GameSrc.gI().readPlayer(msg);
                    return;
                case 23:
                    // A player left the map.
                    GameSrc.gI().readPlayerGone(msg);
                    return;
                case 26: {
                    // The player's titles and the one worn; each takes its colour from the game data.
                    Char me = Char.gI();
                    me.danhHieus = new DanhHieu[msg.readByte()];
                    for (int i = 0; i < me.danhHieus.length; i++) {
                        me.danhHieus[i] = new DanhHieu();
                        me.danhHieus[i].title = msg.readUTF();
                        me.danhHieus[i].loadColor();
                    }
                    me.selectDanhHieu = msg.readByte();
                    return;
                }
                case 25:
                    // A monster struck the player, or the fallen player stands up again.
                    GameSrc.gI().readStruck(msg);
                    return;
                case 24:
                    // A weather over the map, for a while.
                    GameSrc.gI().readWeather(msg);
                    return;
                case -25: {
                    // An NPC's menu, the answer to GameSrc.selectNpc: short command (30000: a pick goes
                    // back as -25 with the NPC), byte count, the rows, then the greeting (the NPC's
                    // name without one).
                    int command = msg.readShort();
                    String[] rows = new String[msg.readByte()];
                    for (int i = 0; i < rows.length; i++) {
                        rows[i] = msg.readUTF();
                    }
                    Npc npc = GameSrc.gI().findNpc(GameSrc.gI().getActiveNpcId());
                    dc.currentScreen.showDialog(ActivityMenuClient.make(dc.currentScreen, npc == null ? "" : npc.getName(), rows, command, msg));
                    return;
                }
                case 13:
                    // A monster's details.
                    GameSrc.gI().readMobInfo(msg);
                    return;
                case 61:
                    // A skill's hit on a monster.
                    GameSrc.gI().readHit(msg);
                    return;
                case -121:
                    // A skill's impact (41 to 45) that plays where the server says.
                    SkillImpactVisual.handlePacket(msg);
                    return;
                case -120:
                case -118:
                case -116:
                    // The disciple: an owner's look (-120), a combat update (-118), the panel's state (-116).
                    DisciplePanel.handleMessage(msg);
                    return;
                case -119:
                    // The player's potential and the stats that it gives: the open character screen's draft is spent.
                    Char.gI().readPotential(msg);
                    dc.hudDirty = true;
                    if (CharacterInfoScreen.current() != null) {
                        java.util.Arrays.fill(CharacterInfoScreen.current().potentialDraft, 0);
                        CharacterInfoScreen.current().refreshPotential();
                    }
                    return;
                case -69:
                    // An inlay slot bought (byte the slots bought, after the new bag): the open gem inlay takes it.
                    byte bought = msg.readByte();
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_GemInlay) {
                            ((PriviRio_GemInlay) panel).bonusLevel = bought;
                        }
                    }
                    return;
                case -89: {
                    // Bound silver spent for experience (PriviRio_AmountDialog): short level, long
                    // experience, int hp, int hpFull, as entering the game gives them.
                    Char me = Char.gI();
                    me.cLevel = msg.readShort();
                    me.exp = msg.readLong();
                    me.hp = msg.readInt();
                    me.hpFull = msg.readInt();
                    dc.hudDirty = true;
                    return;
                }
                case -109:
                    // A link that the server hands the client (UTF): a payment link starts the top-up.
                    ClientWebLinks.open(com.badlogic.gdx.Gdx.net, msg.readUTF());
                    return;
                case -110:
                    // A text from the server: the top-up status is shown by ClientWebLinks, any
                    // other (the answer to a gift code, PriviRio_TextSubmit) as a notice.
                    if (!ClientWebLinks.handlePacket(msg)) {
                        dc.currentScreen.showMessage(msg.readUTF());
                    }
                    return;
                case -47:
                    if (dc.currentScreen.currentDialog instanceof PriviRio_GemScreen) {
                        // The gem removal's answer, after the new bag.
                        ((PriviRio_GemScreen) dc.currentScreen.currentDialog).readResult(msg);
                        return;
                    }
                    // Account protection's state: its panel opens, or replaces the open one.
                    dc.currentScreen.dismissLoading();
                    if (dc.currentScreen.currentDialog instanceof PriviRio_Protection) {
                        dc.currentScreen.panels.removeElement(dc.currentScreen.currentDialog);
                    }
                    dc.currentScreen.showDialog(new PriviRio_Protection(dc.currentScreen, msg));
                    return;
                case -17:
                case -46:
                case -20:
                case -38:
                case -39: {
                    // The crafting answers (after the new bag, but -39): refine, gem inlay, the
                    // upgrade dialog, the option upgrade and its look; the open screen reads it.
                    Object panel = dc.currentScreen.currentDialog;
                    if (msg.cmd == -17 && panel instanceof PriviRio_RefineScreen) {
                        ((PriviRio_RefineScreen) panel).readResult(msg);
                    } else if (msg.cmd == -46 && panel instanceof PriviRio_GemInlay) {
                        ((PriviRio_GemInlay) panel).readResult(msg);
                    } else if (panel instanceof PriviRio_UpgradeDialog) {
                        ((PriviRio_UpgradeDialog) panel).readResult(msg);
                    } else if (panel instanceof PriviRio_ItemOptionPanel) {
                        ((PriviRio_ItemOptionPanel) panel).readResult(msg.cmd, msg);
                    }
                    return;
                }
                case 107:
                    // The upgrade's result, after the new bag: the open upgrade screen shows it.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_UpgradeScreen) {
                            ((PriviRio_UpgradeScreen) panel).readResult(msg);
                        }
                    }
                    return;
                case -50:
                    // The costume merge's result, after the new bag: the open merge empties its slots.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_CostumeMergeScreen) {
                            ((PriviRio_CostumeMergeScreen) panel).readResult(msg);
                        }
                    }
                    return;
                case 108:
                    // The stone merge's result, after the new bag: the open merge shows it.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_MergeStoneTab) {
                            ((PriviRio_MergeStoneTab) panel).readResult(msg);
                        }
                    }
                    return;
                case 105:
                    // The dissolve's result, after the new bag: the open dissolve screen shows it.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_DissolveScreen) {
                            ((PriviRio_DissolveScreen) panel).readResult(msg);
                        }
                    }
                    return;
                case -10:
                case -11:
                    // The spin wheel's state: the open wheel reads it, else one opens and asks again.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_SpinWheel) {
                            ((PriviRio_SpinWheel) panel).read(msg);
                            return;
                        }
                    }
                    dc.currentScreen.showDialog(new PriviRio_SpinWheel(dc.currentScreen));
                    return;
                case -70:
                case -66:
                case -65:
                case -63:
                case -62:
                    // The reward panel's state: the open panel reads it, else the panel opens.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_RewardPanel) {
                            ((PriviRio_RewardPanel) panel).readState(msg);
                            return;
                        }
                    }
                    dc.currentScreen.showDialog(new PriviRio_RewardPanel(dc.currentScreen, msg));
                    return;
                case -60:
                    // The reward wheel's spin: the tiers taken, the segment that it stops on and
                    // the amount won, which the panel shows once the wheel stands.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_RewardPanel) {
                            PriviRio_RewardPanel rewards = (PriviRio_RewardPanel) panel;
                            rewards.claimedTier = msg.reader.dis.readUnsignedByte();
                            rewards.targetSegment = msg.readByte();
                            rewards.rewardAmount = msg.readInt();
                            rewards.refreshAlerts();
                        }
                    }
                    return;
                case -32: {
                    // The item screen that a feature (GameSrc.openActivity) opens: byte kind, 0 the
                    // transfer, 1 the option upgrade, 2 sending items away, 3 the equipment sets,
                    // 4 the catalog (byte mode, UTF title, byte tab; its items came first, -29), 5 the
                    // gift code box, 6 the entry list, 8 the item submission, 9 the preview of four items,
                    // 10 the choice of the extension's slot for the bag at a bag slot (short); the crafting
                    // screens (the merchant's Chế tạo): 20 refine, 21 gem inlay, 22 gem removal, 23
                    // dissolve, 24 the stone merge, 25 the costume merge.
                    byte kind = msg.readByte();
                    MainScreen screen = dc.currentScreen;
                    if (kind == 0) {
                        screen.showDialog(new ItemTransferScreen(screen));
                    } else if (kind == 1) {
                        screen.showDialog(new PriviRio_ItemOptionPanel(screen));
                    } else if (kind == 2) {
                        screen.showDialog(new ItemSlotPanel(screen));
                    } else if (kind == 3) {
                        screen.showDialog(new PriviRio_EquipScreen(screen, new String[] {Caption.mainTab, Caption.equipmentLabel}));
                    } else if (kind == 4) {
                        screen.showDialog(new PriviRio_ItemCatalog(screen, msg.readByte(), msg.readUTF(), msg.readByte()));
                    } else if (kind == 5) {
                        screen.showDialog(new PriviRio_TextSubmit(screen));
                    } else if (kind == 6) {
                        // 6 the entry list (54, the menu's Tìm nhóm): its rows follow.
                        screen.showDialog(new PriviRio_EntryListDialog(screen, msg));
                    } else if (kind == 7) {
                        // 7 the quest screen (90): its rows follow; it replaces the open one.
                        for (int i = screen.panels.size() - 1; i > 0; i--) {
                            if (screen.panels.elementAt(i) instanceof PriviRio_QuestScreen) {
                                screen.panels.removeElementAt(i);
                            }
                        }
                        screen.showDialog(new PriviRio_QuestAchievementScreen(screen, msg));
                    } else if (kind == 8) {
                        // 8 the item submission (the elder's Nộp vật phẩm).
                        screen.showDialog(new PriviRio_ItemSubmitScreen(screen));
                    } else if (kind == 9) {
                        screen.showDialog(new PriviRio_ItemPreviewDialog(screen, msg));
                    } else if (kind == 10) {
                        // Above the character screen, which its close leaves open.
                        PriviRio_ExtendBag dialog = new PriviRio_ExtendBag(screen, Char.gI().arrItemBag[msg.readShort()]);
                        dialog.priority = 5;
                        screen.showDialog(dialog);
                    } else if (kind >= 20 && kind <= 25) {
                        // The gem inlay's byte: the inlay slots bought (-69).
                        screen.showDialog(kind == 20 ? new PriviRio_RefineScreen(screen) : kind == 21 ? new PriviRio_GemInlay(screen, msg.readByte())
                                : kind == 22 ? new PriviRio_GemScreen(screen) : kind == 23 ? new PriviRio_DissolveScreen(screen)
                                : kind == 24 ? new PriviRio_MergeStoneTab(screen) : new PriviRio_CostumeMergeScreen(screen));
                    }
                    return;
                }
                case -27: {
                    // The quests: byte count, per quest short NPC, byte step count, per step byte
                    // kind and short NPC; then the player's quest, step and requirement done.
                    GameSrc game = GameSrc.gI();
                    game.tasks = new norvirix.Task[msg.readByte()];
                    for (int i = 0; i < game.tasks.length; i++) {
                        game.tasks[i] = new norvirix.Task();
                        game.tasks[i].idNpc = msg.readShort();
                        for (int n = msg.readByte(); n > 0; n--) {
                            norvirix.Step step = new norvirix.Step();
                            step.id = msg.readByte();
                            step.idNpc = msg.readShort();
                            game.tasks[i].vStep.addElement(step);
                        }
                    }
                    game.Task = msg.readShort();
                    game.idStep = msg.readByte();
                    game.idRequire = msg.readShort();
                    return;
                }
                case -28: {
                    // A story dialog: short task id (the quest's step that it tells, or -1, -2,
                    // -10: DialogScreen's buttons), byte count, per entry byte side, short speaker
                    // (-1 the player, else an NPC template; -2 none), UTF text.
                    int taskId = msg.readShort();
                    java.util.Vector entries = new java.util.Vector();
                    for (int n = msg.readByte(); n > 0; n--) {
                        byte side = msg.readByte();
                        int speaker = msg.readShort();
                        PriviRio_MessageBlock entry = new PriviRio_MessageBlock((java.util.Vector) null, msg.readUTF(), side);
                        if (speaker == -1) {
                            entry.avatar = Char.gI().getBodyParts(Char.gI().arrItemBody, false);
                        } else if (speaker >= 0 && dc.NpcTemplate != null && speaker < dc.NpcTemplate.length && dc.NpcTemplate[speaker] != null) {
                            entry.body = dc.NpcTemplate[speaker].frames[0];
                        }
                        entries.addElement(entry);
                    }
                    // On the screen stack it pauses auto-hunt until it closes.
                    DialogScreen story = new DialogScreen(dc.currentScreen, entries, taskId);
                    dc.currentScreen.screenStack.addElement(story);
                    dc.currentScreen.showDialog(story);
                    return;
                }
                case -29:
                    // A catalog's items.
                    GameSrc.gI().readItemList(msg);
                    return;
                case -48:
                case 104:
                    // Sent away (-48) or the level moved (104), after the new bag (-56): the open
                    // screen empties its slots or shows the moved level.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof ItemSlotPanel && msg.cmd == -48) {
                            java.util.Arrays.fill(((ItemSlotPanel) panel).slots, null);
                        } else if (panel instanceof ItemTransferScreen && msg.cmd == 104) {
                            ItemTransferScreen transfer = (ItemTransferScreen) panel;
                            transfer.completed = true;
                            fromBag(transfer.slotItems);
                        }
                    }
                    return;
                case -71:
                    // Monthly attendance's answer: the open attendance dialog takes it.
                    MonthlyAttendanceUI.packet(msg);
                    return;
                case -86: {
                    // The lucky draw: its panel opens, or replaces the open one, with the prize
                    // drawn for the player selected.
                    for (int i = dc.currentScreen.panels.size() - 1; i > 0; i--) {
                        if (dc.currentScreen.panels.elementAt(i) instanceof PriviRio_LuckyPanel) {
                            dc.currentScreen.panels.removeElementAt(i);
                        }
                    }
                    PriviRio_LuckyPanel lucky = new PriviRio_LuckyPanel(dc.currentScreen, msg);
                    if (LuckyHud.previewId >= 0) {
                        lucky.setSelection(LuckyHud.previewId, LuckyHud.previewAmount);
                    }
                    dc.currentScreen.showDialog(lucky);
                    return;
                }
                case -36:
                    // The activity screen with today's description.
                    dc.currentScreen.showDialog(new PriviRio_ActivityScreen(dc.currentScreen, msg));
                    return;
                case -40:
                    // The match list: it opens, or replaces the open one.
                    for (int i = dc.currentScreen.panels.size() - 1; i > 0; i--) {
                        if (dc.currentScreen.panels.elementAt(i) instanceof PriviRio_MatchListDialog) {
                            dc.currentScreen.panels.removeElementAt(i);
                        }
                    }
                    dc.currentScreen.showDialog(new PriviRio_MatchListDialog(dc.currentScreen, msg));
                    return;
                case -83:
                    // Gifts waiting (int count): accepting them answers -83. The notice goes above the
                    // dialogs (3), such as the story that a new character's first entry shows, and takes
                    // its own clicks.
                    CountNoticeDialog gifts = new CountNoticeDialog(dc.currentScreen, msg);
                    gifts.priority = 5;
                    dc.currentScreen.showDialog(gifts);
                    return;
                case -82: {
                    // The storage box, opened or expanded: bool currency slots shown, int silver, bound
                    // silver, gold and bound gold kept in it, then its items; it opens, or replaces the open one.
                    // The new box shows the page (the box or the bag) that the one it replaces showed.
                    int page = 0;
                    for (int i = dc.currentScreen.panels.size() - 1; i > 0; i--) {
                        if (dc.currentScreen.panels.elementAt(i) instanceof PriviRio_BoxPanel) {
                            page = ((PriviRio_BoxPanel) dc.currentScreen.panels.elementAt(i)).getSelectedIndex();
                            dc.currentScreen.panels.removeElementAt(i);
                        }
                    }
                    boolean slots = msg.readBoolean();
                    int silver = msg.readInt(), boundSilver = msg.readInt(), gold = msg.readInt(), boundGold = msg.readInt();
                    // The silver's Rút still open shows the box's new silver.
                    for (int i = 0; i < dc.currentScreen.panels.size(); i++) {
                        if (dc.currentScreen.panels.elementAt(i) instanceof PriviRio_AmountTransfer) {
                            ((PriviRio_AmountTransfer) dc.currentScreen.panels.elementAt(i)).balance = silver;
                        }
                    }
                    Char.gI().readBox(msg);
                    PriviRio_BoxPanel box = new PriviRio_BoxPanel(dc.currentScreen);
                    box.showSlots = slots;
                    box.goldCount = silver;
                    box.crystalCount = boundSilver;
                    box.gemCount = gold;
                    box.scrollCount = boundGold;
                    box.selectTab(page);
                    dc.currentScreen.showDialog(box);
                    return;
                }
                case 33:
                    // A shop's items: the open shop shows them, else the shop opens.
                    PriviRio_ShopScreen.readItems(msg);
                    return;
                case 100:
                case 101:
                    // The player's own listings and a page of the market.
                    PriviRio_MarketScreen.readListings(msg);
                    return;
                default:
                    Utlis.println("Session: no reader for command " + msg.cmd);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /** A ranking: short count, per row UTF name, long amount, int extra, short level, UTF clan (or note). */
    static PriviRio_RankEntry[] readRanking(Message msg) throws java.io.IOException {
        PriviRio_RankEntry[] rows = new PriviRio_RankEntry[msg.readShort()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new PriviRio_RankEntry();
            rows[i].name = msg.readUTF();
            rows[i].amount = msg.readLong();
            rows[i].extra = msg.readInt();
            rows[i].level = msg.readShort();
            rows[i].clanName = msg.readUTF();
        }
        return rows;
    }

    /** Slot items become the new bag's items at their places (none where gone); the bag keeps them, as the server does. */
    private static void fromBag(Item[] slots) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                Item[] container = Char.gI().getItemsByType(slots[i].TYPE_TEMP);
                slots[i] = slots[i].index < container.length ? container[slots[i].index] : null;
            }
        }
    }

    public void onUpdate() {
        while (!session.received.isEmpty()) {
            Message msg = session.received.remove(0);
            Session.pendingRequests = session.received.size();
            onMessage(msg);
            msg.close();
        }
    }

    /** A close on purpose (a server switch) is quiet; a lost connection makes the login screen try again. */
    public void onClose() {
        session.received.clear();
        Session.pendingRequests = 0;
        DataCenter dc = DataCenter.gI();
        if (dc.switchingServer) {
            dc.switchingServer = false;
        } else {
            DataCenter.autoLoginCount++;
        }
        Utlis.println("Session: closed");
    }
}
