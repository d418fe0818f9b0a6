package norvirix;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's shared state: screen size and zoom, the current screen, the frame counters and the
 * game data tables.
 */
public class DataCenter {
	private static DataCenter instance;

	public int widthScreen;
	public int heightScreen;
	/** Pixels per screen unit, 1 to 4. */
	public int zoomLevel = 1;
	public MainScreen currentScreen;
	/** Where the version check and the data files are; the loopback address stands for the configured site. */
	public String dataUrl = "http://127.0.0.1/";
	/** The game's web site that the menu's links open (ClientWebLinks): the server_url setting. */
	public String webUrl = System.getProperty("server_url");
	/** Frames painted since the start. */
	public int frameCount;
	public int gameTick;
	/** True while the game data is being read. */
	public boolean loading;
	/** Set while a dialog above the screen waits on the player; cleared when the last one closes. */
	public boolean busy;

	public ItemTemplate[] ItemTemplate;
	public ItemOptionTemplate[] ItemOptionTemplate;
	public EffectTemplate[] EffectTemplate;
	public DataIconChar[] DataIconChar;
	public DataNameChar[] DataNameChar;
	public DataNameClass[] DataNameClass;
	public DataTaskDay[] DataTaskDay;
	/** The achievements (data_achievement), by id: the quest screen's third tab and their rewards. */
	public DataTemplateAchievement[] DataTemplateAchievement;
	public long[] exps;
	/** The world's templates, sent by the game server: NPCs, monsters, maps, and the effects' frames. */
	public NpcTemplate[] NpcTemplate;
	public MobTemplate[] MobTemplate;
	public MapTemplate[] MapTemplate;
	public PriviRio_EffectData[] effectData;
	public PriviRio_PetTemplate[] petTemplates;
	/** The action table: one byte row an action. */
	public byte[][] af;
	/** The skills' templates (by id), every level of every skill, how each plays (by template id, a Short) and the projectiles' templates (by id). */
	public SkillTemplate[] SkillTemplate;
	public Skill[] Skill;
	public java.util.Hashtable skillAnimations = new java.util.Hashtable();
	public valvonix.PriviRio_Projectile.Template[] projectileTemplates;
	/** The market's category tables (names, the first being all) and the one in use (PriviRio_MarketScreen). */
	public String[][] dataTreoCho = {{"Tất cả", "Trang bị", "Vật phẩm khác"}};
	public int treoChoType;
	/** The tutorial's pointer (BuyDialog moves it in task 3); none while no task hint is shown. */
	public PriviRio_TaskHint guideArrow;
	/**
	 * The upgrade's rules (stubs/GameServer.java keeps the same): by the target level, 1 to 19, the
	 * bound silver and the stone points that it takes for a weapon, armour or accessory; and the
	 * points of each upgrade stone, by template id (the stone of level n is id n - 1).
	 */
	public int[] bacKhoaUpgradeVuKhi = upgradeTable(1000), bacKhoaUpgradeTrangBi = upgradeTable(800), bacKhoaUpgradePhuKien = upgradeTable(900);
	public int[] pointUpgradeVuKhi = upgradeTable(10), pointUpgradeTrangBi = upgradeTable(8), pointUpgradePhuKien = upgradeTable(9);
	/** The gems that an inlaid gem takes to reach each level (ItemOption's extra value), 0 to 20. */
	public int[] ngocKhamUpgrade = {0, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 10, 12, 14, 16, 19, 22, 25, 29, 33, 38};
	/** The bound silver that merging stones into each stone (by template id) costs. */
	public int[] bacKhoaGhepDa = {0, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000};
	public int[] pointGhepDa = {10, 30, 90, 270, 810, 2430, 7290, 21870, 65610, 196830};

	/** unit times the level squared, by level 0 to 19. */
	private static int[] upgradeTable(int unit) {
		int[] table = new int[20];
		for (int level = 0; level < table.length; level++) {
			table[level] = unit * level * level;
		}
		return table;
	}

	/** Set when the skill bar must be laid out again (FullSkillHud.layout clears it). */
	public boolean hudDirty = true;
	/** Set while the party widget's image waits to be redrawn (PriviRio_PartyWidget clears it). */
	public boolean partyDirty;

	/** The game server that the session connects to. */
	public String ipServer;
	public int portServer;
	/** Set before a session is closed on purpose, so that its close is not taken as a lost connection. */
	public boolean switchingServer;
	/** The store's review build: the mobile log-in screen keeps one server and a shorter menu. */
	public static boolean reviewMode;
	/** Above 0 after a lost connection: the login screen tries to log in again. */
	public static int autoLoginCount;
	/** Sent in the handshake (RSendTypeClient). */
	public int typeClient, typeOS, typeArr, zoomLevelScreen, VER1, VER2;
	public int clientInfoOne, clientInfoTwo, clientInfoThree, clientInfoFour;
	/** The handshake then names OS type 5 instead of typeOS. */
	public boolean useAltOSType;
	/** The server list's groups (RLoadServer), the flagged default, the server kept out of the groups (id 101) and the chosen one. */
	public ArrayServer[] arrayServers;
	public Server defaultServer;
	public Server selectServer;
	public Server currentServer;
	/** The mobile starts read the iOS list instead of the desktop's. */
	public static boolean useMobileServerList;
	/** Set once the loading bar has handed over to the log-in screen. */
	public static boolean loadingDone;
	/** Hides the loading bar (on iOS only). */
	public static boolean hideLoadingBar;

	/** Captions' second set (classNamesAlt, classInfoAlt) and shifted layouts. */
	public static boolean altCaptions;
	/** The HUD leaves out its extras (the backdrop's corner, the focused NPC's name) while set. */
	public static boolean compactMode;
	/** Above 0 while the character screen picks the saved character (Char.gI().name) by itself. */
	public static int autoSelectState;

	/** Ready for a request: the session is connected and its handshake has gone. */
	public static boolean isReady() {
		return Session.gI().isConnected() && Session.gI().countSend > 0;
	}

	/** Leaves the character screen for the log-in screen. */
	public void leaveScreen() {
		setScreen(valvonix.LoginPCScreen.getScreenLogin());
	}

	/** The log-in screen's first frame loads the server list on its own thread. */
	public static void prepareLogin() {
		new Thread(new valvonix.RLoadServer(AppListener.gI())).start();
	}

	/** Makes the server the one that sessions connect to, and keeps the choice as "ip:port" in arr_server. */
	public void setServer(Server server) {
		if (server == null) {
			return;
		}
		currentServer = server;
		ipServer = server.ip;
		portServer = server.port;
		Binary.writeUTF("arr_server", server.ip + ":" + server.port);
	}

	public static DataCenter gI() {
		if (instance == null) {
			instance = new DataCenter();
		}
		return instance;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setScreen(MainScreen screen) {
		if (guideArrow == null) {
			guideArrow = new PriviRio_TaskHint(screen);
		}
		currentScreen = screen;
	}

	/**
	 * Reads the game data files (dataPath/NAME.bin, UTF-8 text, one record a line, fields split by
	 * '|'). While data files are still being downloaded (partial true) a file that is not there yet
	 * is passed over; otherwise a missing file is an error.
	 */
	public void readArrDataGame(boolean partial) {
		// Item and option rows stand for the id in their first field (sparse ids).
		List<String[]> rows = rows("data_item", partial);
		if (rows != null) {
			ItemTemplate[] items = new ItemTemplate[maxId(rows) + 1];
			for (String[] f : rows) {
				ItemTemplate t = new ItemTemplate(Integer.parseInt(f[0]));
				t.isXepChong = f[1].equals("1");
				t.type = Byte.parseByte(f[2]);
				t.idMob = Short.parseShort(f[3]);
				t.idChar = Short.parseShort(f[4]);
				t.idIcon = Short.parseShort(f[5]);
				t.idClass = Byte.parseByte(f[6]);
				t.name = f[7];
				t.detail = f[8];
				t.levelNeed = Short.parseShort(f[9]);
				t.gioiTinh = Byte.parseByte(f[10]);
				t.taiPhuNeed = Integer.parseInt(f[11]);
				items[t.id] = t;
			}
			ItemTemplate = items;
		}
		rows = rows("data_option", partial);
		if (rows != null) {
			ItemOptionTemplate[] options = new ItemOptionTemplate[maxId(rows) + 1];
			for (String[] f : rows) {
				ItemOptionTemplate t = new ItemOptionTemplate(Integer.parseInt(f[0]));
				t.name = f[1];
				t.strOption = f[2];
				t.level = Byte.parseByte(f[3]);
				t.type = Byte.parseByte(f[4]);
				options[t.id] = t;
			}
			ItemOptionTemplate = options;
		}
		rows = rows("data_effect", partial);
		if (rows != null) {
			EffectTemplate[] effects = new EffectTemplate[rows.size()];
			for (String[] f : rows) {
				EffectTemplate t = new EffectTemplate(Integer.parseInt(f[0]));
				t.idMob = Short.parseShort(f[1]);
				t.type = Short.parseShort(f[2]);
				t.name = f[3];
				t.detail = f[4];
				t.idIcon = Short.parseShort(f[5]);
				effects[t.id] = t;
			}
			EffectTemplate = effects;
		}
		rows = rows("data_icon_char", partial);
		if (rows != null) {
			DataIconChar[] icons = new DataIconChar[rows.size()];
			for (String[] f : rows) {
				DataIconChar t = new DataIconChar(Integer.parseInt(f[0]));
				t.idIcon = Short.parseShort(f[1]);
				icons[t.id] = t;
			}
			DataIconChar = icons;
		}
		rows = rows("data_name_char", partial);
		if (rows != null) {
			DataNameChar[] names = new DataNameChar[rows.size()];
			for (String[] f : rows) {
				DataNameChar t = new DataNameChar(Integer.parseInt(f[0]));
				t.idAvatar = Short.parseShort(f[1]);
				t.name = f[2];
				t.flag = Byte.parseByte(f[3]);
				names[t.id] = t;
			}
			DataNameChar = names;
		}
		rows = rows("data_name_class", partial);
		if (rows != null) {
			DataNameClass[] classes = new DataNameClass[rows.size()];
			for (String[] f : rows) {
				DataNameClass t = new DataNameClass(Integer.parseInt(f[0]));
				t.name = f[1];
				classes[t.id] = t;
			}
			DataNameClass = classes;
		}
		rows = rows("data_task_day", partial);
		if (rows != null) {
			DataTaskDay[] tasks = new DataTaskDay[rows.size()];
			for (String[] f : rows) {
				DataTaskDay t = new DataTaskDay();
				t.id = Integer.parseInt(f[0]);
				t.count = Integer.parseInt(f[1]);
				t.name = f[2];
				tasks[t.id] = t;
			}
			DataTaskDay = tasks;
		}
		rows = rows("data_achievement", partial);
		if (rows != null) {
			DataTemplateAchievement[] achievements = new DataTemplateAchievement[maxId(rows) + 1];
			for (String[] f : rows) {
				DataTemplateAchievement t = new DataTemplateAchievement();
				t.id = Integer.parseInt(f[0]);
				t.count = Integer.parseInt(f[1]);
				t.name = f[2];
				t.amountExp = Integer.parseInt(f[3]);
				t.amountVangKhoa = Integer.parseInt(f[4]);
				t.amountBac = Integer.parseInt(f[5]);
				t.amountBacKhoa = Integer.parseInt(f[6]);
				t.strItem = f[7];
				achievements[t.id] = t;
			}
			DataTemplateAchievement = achievements;
		}
		rows = rows("data_exp", partial);
		if (rows != null) {
			long[] values = new long[rows.size()];
			for (int k = 0; k < values.length; k++) {
				values[k] = Long.parseLong(rows.get(k)[0]);
			}
			exps = ExpCurvePatch.apply(values);
		}
		rows = rows("data_action", partial);
		if (rows != null) {
			byte[][] actions = new byte[rows.size()][];
			for (int k = 0; k < actions.length; k++) {
				String[] f = rows.get(k)[0].split(",");
				actions[k] = new byte[f.length];
				for (int n = 0; n < f.length; n++) {
					actions[k][n] = Byte.parseByte(f[n].trim());
				}
			}
			af = actions;
		}
		rows = rows("data_skill_template", partial);
		if (rows != null) {
			SkillTemplate[] templates = new SkillTemplate[rows.size()];
			for (String[] f : rows) {
				SkillTemplate t = new SkillTemplate(Integer.parseInt(f[0]));
				t.idChar = Byte.parseByte(f[1]);
				t.name = f[2];
				t.type = Byte.parseByte(f[3]);
				t.levelNeed = Short.parseShort(f[4]);
				t.idIcon = Short.parseShort(f[5]);
				t.detail = f[6];
				templates[t.id] = t;
			}
			SkillTemplate = templates;
		}
		rows = rows("data_skill", partial);
		if (rows != null) {
			Skill[] skills = new Skill[rows.size()];
			for (int k = 0; k < skills.length; k++) {
				String[] f = rows.get(k);
				Skill s = new Skill();
				s.idTemplate = Short.parseShort(f[0]);
				s.level = Byte.parseByte(f[1]);
				s.mpUse = Integer.parseInt(f[2]);
				s.coolDown = Integer.parseInt(f[3]);
				s.rangeNgang = Integer.parseInt(f[4]);
				s.rangeDoc = Integer.parseInt(f[5]);
				s.maxTarget = Integer.parseInt(f[6]);
				skills[k] = s;
			}
			Skill = skills;
		}
		// A skill's animation: id, hit effect and mode, then a variant a field, its steps split by ';',
		// a step's numbers by ',' (char frame, effect and its offsets, projectile and its offsets).
		rows = rows("data_skill_anim", partial);
		if (rows != null) {
			skillAnimations.clear();
			for (String[] f : rows) {
				PriviRio_SkillAnimation a = new PriviRio_SkillAnimation();
				a.hitEffectId = Short.parseShort(f[1]);
				a.hitEffectMode = Byte.parseByte(f[2]);
				a.frames = new PriviRio_SkillAnimation.Frame[f.length - 3][];
				for (int v = 0; v < a.frames.length; v++) {
					String[] steps = f[v + 3].split(";");
					a.frames[v] = new PriviRio_SkillAnimation.Frame[steps.length];
					for (int n = 0; n < steps.length; n++) {
						String[] x = steps[n].split(",");
						PriviRio_SkillAnimation.Frame fr = new PriviRio_SkillAnimation.Frame();
						fr.charFrame = Byte.parseByte(x[0]);
						fr.effectId = Short.parseShort(x[1]);
						fr.effectOffsetX = Short.parseShort(x[2]);
						fr.effectOffsetY = Short.parseShort(x[3]);
						fr.projectileId = Short.parseShort(x[4]);
						fr.projectileOffsetX = Short.parseShort(x[5]);
						fr.projectileOffsetY = Short.parseShort(x[6]);
						a.frames[v][n] = fr;
					}
				}
				skillAnimations.put(Short.valueOf(Short.parseShort(f[0])), a);
			}
		}
		rows = rows("data_projectile", partial);
		if (rows != null) {
			valvonix.PriviRio_Projectile.Template[] projectiles = new valvonix.PriviRio_Projectile.Template[rows.size()];
			for (String[] f : rows) {
				valvonix.PriviRio_Projectile.Template t = new valvonix.PriviRio_Projectile.Template();
				t.type = Byte.parseByte(f[1]);
				t.speed = Integer.parseInt(f[2]);
				projectiles[Integer.parseInt(f[0])] = t;
			}
			projectileTemplates = projectiles;
		}
		// The effects' sprites (PriviRio_EffectEntity): id, level, then a frame each, "image,x,y,transform" split by ';'.
		rows = rows("data_effect_sprite", partial);
		if (rows != null) {
			PriviRio_EffectData[] sprites = new PriviRio_EffectData[maxId(rows) + 1];
			for (String[] f : rows) {
				PriviRio_EffectData d = new PriviRio_EffectData();
				d.level = Byte.parseByte(f[1]);
				String[] frames = f[2].split(";");
				d.frames = new PriviRio_FramePart[frames.length];
				for (int n = 0; n < frames.length; n++) {
					String[] x = frames[n].split(",");
					d.frames[n] = new PriviRio_FramePart();
					d.frames[n].imageId = Short.parseShort(x[0]);
					d.frames[n].offsetX = Short.parseShort(x[1]);
					d.frames[n].offsetY = Short.parseShort(x[2]);
					d.frames[n].transform = Byte.parseByte(x[3]);
				}
				sprites[Integer.parseInt(f[0])] = d;
			}
			effectData = sprites;
		}
	}

	private static int maxId(List<String[]> rows) {
		int max = -1;
		for (String[] f : rows) {
			max = Math.max(max, Integer.parseInt(f[0]));
		}
		return max;
	}

	private static List<String[]> rows(String name, boolean partial) {
		byte[] data = Binary.read(name);
		if (data == null) {
			if (partial) {
				return null;
			}
			throw new IllegalStateException("Thiếu tệp dữ liệu " + Binary.dataPath + name + ".bin");
		}
		List<String[]> rows = new ArrayList<>();
		for (String line : new String(data, java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
			if (!line.trim().isEmpty()) {
				rows.add(line.replace("\r", "").split("\\|", -1));
			}
		}
		return rows;
	}
}
