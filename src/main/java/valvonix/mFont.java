/*
 * Keeps seven shared font slots, from tiny to title, each pairing an mFont handle with a
 * PriviRio_FontLayer built for the same slot number. A handle's index stays -1 until
 * refreshAvailable finds that its layer has a file, and getLayer returns null until then, so
 * refreshAvailable must run before any measuring or drawing helper. Widths come from the layer in
 * zoomed pixels and are divided by DataCenter's zoomLevel. The drawing helpers first ask
 * shouldSkipRender and then draw through the layer or through Graphics.slotFont for the handle's
 * index. Three caches (renderCache, each layer's widths and each handle's layoutCache) are cleared
 * whenever they hold more than 500 entries.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Utlis;
import norvirix.mConfig;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.Hashtable;
import java.util.Vector;

public class mFont {
	/**
	 * One layer per slot, built in the static block with its own slot number; instances[i] uses
	 * fonts[i] once its index is set.
	 */
	public static PriviRio_FontLayer[] fonts = new PriviRio_FontLayer[7];
	public static mFont[] instances = new mFont[7];
	/**
	 * Maps "index#text" to a PriviRio_TextCacheEntry whose width drawHighlighted reuses for
	 * centring.
	 */
	public static Hashtable renderCache = new Hashtable();
	
	public static mFont fontTitle;
	public static mFont fontBig;
	public static mFont fontHuge;
	public static mFont fontLarge;
	public static mFont fontMedium;
	public static mFont fontSmall;
	public static mFont fontTiny;
	public static String CHARSET = " 0123456789+-*='\"\\/_?.,ˋˊ~ˀ:;|<>[]{}!@#$%^&*()a"
			+ "áàảãạâấầẩẫậăắằẳẵặbcdđeéèẻẽẹêếềểễệfghiíìỉĩịjklm"
			+ "noóòỏõọôốồổỗộơớờởỡợpqrstuúùủũụưứừửữựvxyýỳỷỹỵzw"
			+ "AÁÀẢÃẠÂẤẦẨẪẬĂẮẰẲẴẶBCDĐEÉÈẺẼẸÊẾỀỂỄỆFGHIÍÌỈĨỊJKLMNO"
			+ "ÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢPQRSTUÚÙỦŨỤƯỨỪỬỮỰVXYÝỲỶỸỴZW";
	static {
		// Slots 0 to 6 map in order to tiny, small, medium, large, huge, big and title.
		for (int i = 0; i < instances.length; i++) {
			instances[i] = new mFont((byte) -1);

			switch (i) {
			case 0:
				fontTiny = instances[i];
				break;
			case 1:
				fontSmall = instances[i];
				break;
			case 2:
				fontMedium = instances[i];
				break;
			case 3:
				fontLarge = instances[i];
				break;
			case 4:
				fontHuge = instances[i];
				break;
			case 5:
				fontBig = instances[i];
				break;
			case 6:
				fontTitle = instances[i];
				break;

			}
			fonts[i] = new PriviRio_FontLayer(i);
		}
	}
	/**
	 * Selects both fonts[index] and Graphics.slotFont(index); -1 means no layer.
	 */
	public byte index=-1;

	/**
	 * An exception stops the loop and is swallowed, so later slots keep whatever index they had.
	 */
	public static void refreshAvailable() {
		try {
			for (byte i = 0; i < fonts.length; i++) {
				if (fonts[i].hasFile())
					instances[i].index = i;
				else
					instances[i].index = -1;
			}
		} catch (Exception e) {
		}
	}

	private PriviRio_FontLayer getLayer() {
		if (index >= 0 && index < fonts.length) {
			return fonts[index];
		}
		return null;
	}

	/**
	 * Rounds up: a layer width of 25 at zoomLevel 2 gives 12 + 1 = 13.
	 */
	public static int getTextWidthCeil(mFont font, String st) {

		int w1 = font.getLayer().getWidth(st);
		return w1 / DataCenter.gI().zoomLevel
				+ (w1 % DataCenter.gI().zoomLevel == 0 ? 0 : 1);
	}

	/**
	 * Computes exactly what getTextWidthCeil does, so both round up.
	 */
	public static int getTextWidth(mFont font, String st) {

		int w1 = font.getLayer().getWidth(st);
		return w1 / DataCenter.gI().zoomLevel
				+ (w1 % DataCenter.gI().zoomLevel == 0 ? 0 : 1);
	}

	/**
	 * Copies the layer's Vector of lines into an array of the same order and length.
	 */
	public static String[] splitLines(mFont font, String st, int w) {
		Vector v = font.getLayer().splitLines(st, w);
		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}

	public static Vector wrapText(mFont font, String text, int w) {
		return font.getLayer().splitLines(text, w);
	}

	public static void drawString(mFont font, Graphics g, String st, int x,
			int y, int w, int align, int colorBorder) {
		if (shouldSkipRender()) {
			return;
		}
		font.getLayer().drawString(Graphics.slotFont(font.index), align, colorBorder, g, st, x, y, w);
	}
	
	/** Draws in fontSmall, the map's labels' font. */
	public static void drawString(Graphics g, String st, int x, int y, int w, int align) {
		drawString(fontSmall, g, st, x, y, w, align, 0);
	}

	/** Draws with a black border when style is above 0. */
	public static void drawStringStyled(mFont font, Graphics g, String st, int x, int y, int w, int align, int style, int unused) {
		drawString(font, g, st, x, y, w, align, style > 0 ? -16777216 : 0);
	}

	/**
	 * Returns whatever the layer's drawString reports, or 0 when drawing is skipped.
	 */
	public static int drawStringWidth(mFont font, Graphics g, String st, int x,
			int y, int w, int align, int colorBorder) {
		if (shouldSkipRender()) {
			return 0;
		}
		int n=font.getLayer().drawString(font, Graphics.slotFont(font.index), align, colorBorder, g, st, x, y, w);
		return n;
	}
	
	/**
	 * Truncates instead of rounding up: lineHeight 25 at zoomLevel 2 gives 12.
	 */
	public static int getLineHeight(mFont font) {
		return font.getLayer().lineHeight/DataCenter.gI().zoomLevel;
	}
	

	/**
	 * Uses Graphics.scaledFont(75) in place of the slot font, so the result ignores the handle's
	 * index for the glyphs.
	 */
	public static int drawStringFallback(mFont font, Graphics g, String st, int x,
			int y,int w,int align, int colorBorder) {
		if (shouldSkipRender()) {
			return 0;
		}
		
		int n=font.getLayer().drawString(font, Graphics.scaledFont(75), align, colorBorder, g, st, x, y, w);
		return n;
	}

	/**
	 * Returns true first when GraphicsQuality.isHighQuality() does, then when the application is
	 * paused, before the screen check.
	 */
	private static boolean shouldSkipRender() {
		// Config byte 18 above 1 suppresses all drawing. Outside GameSrc the Graphics.hideText flag is
		// reset, so it only takes effect on the game screen. Exceptions fall through to drawing.
		if (GraphicsQuality.isHighQuality())
			return true;
		try {
			if(AppListener.gI().app.isPaused())
				return true;
			if(DataCenter.gI().currentScreen instanceof GameSrc) {
				return Graphics.hideText;
			}
			Graphics.hideText=false;

		} catch (Exception e) {
		}

		return false;
	}
	
	/**
	 * Caches the unzoomed width per string in layer.widths and returns it rounded up: measured 41
	 * with letterSpacing 1 at zoomLevel 2 gives 40, then 20.
	 */
	public  static int measureWidth(mFont font, String str) {
		PriviRio_FontLayer layer = font.getLayer();
		int tmpSize = 0;
		int newWitdh = 0;
		if (layer.widths.get(str) != null) {
			newWitdh = (Integer) layer.widths.get(str);
		} else {
			tmpSize = Graphics.textWidth(layer.bitmapFont, str);
			// Strings longer than one character have layer.letterSpacing subtracted once from the measured
			// width. Zero widths are not cached, so they are measured again on each call.
			newWitdh = str.length() > 1 ? tmpSize - layer.letterSpacing : tmpSize;
			// Clearing happens before the insert, so the map never holds more than 501 entries.
			if (layer.widths.size() > 500) {
				layer.widths.clear();
			}
			if (tmpSize > 0) {
				layer.widths.put(str, newWitdh);
			}
		}
		int w1= newWitdh/DataCenter.gI().zoomLevel + (newWitdh%DataCenter.gI().zoomLevel==0?0:1);
		return w1;
	}
	public static void drawBlinking(mFont font, Graphics g, String st, int x, int y,
			int align, int colorBorder, int building, int base, int size) {
		if (shouldSkipRender()) {
			return;
		}

		// With size 20, frames whose remainder is at least 10 draw with -1 and the rest with
		// building; size must not be zero since it is a divisor.
		if (Utlis.positive(DataCenter.gI().frameCount % size) >= size / 2) {
			font.getLayer().drawString(Graphics.slotFont(font.index), -1, 0, g, st, x, y, 2);
		} else {
			font.getLayer().drawString(Graphics.slotFont(font.index), building, 0, g, st, x, y, 2);
		}

	}
	
	/**
	 * Returns 0 for an empty array; widths are the rounded-up ones.
	 */
	public static int getMaxWidth(mFont font,String[] arr) {
		int max=0;
		for(int i=0;i<arr.length;i++) {
			int w=getTextWidthCeil(font, arr[i]);
			if(w>max) {
				max=w;
			}
		}
		return max;
	}
	/**
	 * Breaks marked-up text into lines that fit wrapWidth, keeping tag text in the lines and
	 * repeating the last colour tag at the start of the line after a break.
	 */
	public static Vector wrapTextMarkup(mFont font, String text, int wrapWidth) {
		PriviRio_FontLayer layer = font.getLayer();
		Vector ret = new Vector();
		// The regex matches real newline characters and pads them with spaces so they split out as
		// standalone "\n" words.
		String tmp = text.replaceAll("\\n", " \n ");
		String s_additionalText = "";
		// turn literal "\n" sequences into separate newline words
		for (int i = 0; i < tmp.length(); i++) {
			if (tmp.charAt(i) == '\\') {
				if (i + 1 < tmp.length() && tmp.charAt(i + 1) == 'n') {
					s_additionalText += " \n ";
					i++;
				} else
					s_additionalText += tmp.charAt(i);
			} else {
				s_additionalText += tmp.charAt(i);
			}
		}
		// From here wrapWidth is in layer units: 100 at zoomLevel 2 becomes 200.
		wrapWidth *= DataCenter.gI().zoomLevel;

		String[] lines = Utlis.split(s_additionalText, " ");

		Vector v = new Vector();

		// break words that are wider than the wrap width
		for (int i = 0; i < lines.length; i++) {
			// The test is strict, so a word exactly wrapWidth wide is also broken up.
			if (layer.getWidth(lines[i]) < wrapWidth) {
				v.add(lines[i]);
				continue;
			} else {
				String s = "";
				for (int j = 0; j < lines[i].length(); j++) {
					s += lines[i].charAt(j);
					// With wrapWidth 200 and 60-unit characters, "abcdef" yields "abc" when 'd'
					// pushes the width to 240, then "def" from the leftover; a single character
					// already too wide is emitted alone.
					if (layer.getWidth(s) >= wrapWidth) {
						if (s.length() > 1) {
							v.add(s.substring(0, s.length() - 1));
							s = "" + lines[i].charAt(j);
						} else {
							v.add(s);
							s = "";
						}
					}
				}

				if (s.length() > 0) {
					v.add(s);
				}
			}
		}
		// Rejoining with single spaces makes each word start one character after the previous
		// word's end, which the offset arithmetic below relies on.
		lines = new String[v.size()];
		s_additionalText = "";
		for (int i = 0; i < v.size(); i++) {
			lines[i] = (String) v.get(i);
			s_additionalText += (String) v.get(i);
			if (i < v.size() - 1) {
				s_additionalText += " ";
			}
		}
		// i_lastX is the character offset in s_additionalText of the current word, i_lastIndex the
		// offset where the pending line starts, and i_newX the width used on that line.
		int i_lastX = 0;
		int i_lastIndex = 0;
		boolean containNewLineTag = false;
		int i_newX = 0;
		PriviRio_TextTag lasGlobalTag = null;
		for (int i = 0; i < lines.length; i++) {
			// A line ends at a newline word or when the next word would overflow. Lines that
			// follow a newline are only trimmed; the others go through Utlis.trim.
			if (lines[i].equals("\n")
					|| (i_newX + layer.getWidth(lines[i]) > wrapWidth)) {
				if (containNewLineTag) {
					ret.addElement(s_additionalText.substring(
							i_lastIndex, i_lastX).trim());
					containNewLineTag = false;
				} else {
					ret.addElement(Utlis.trim(s_additionalText
							.substring(i_lastIndex, i_lastX)));
				}
				
				i_newX = 0;
				// carry the active tag over to the start of the next line
				if(lasGlobalTag!=null) {
					if(lines[i].equals("\n")) {
						// Here the word is "\n": the tag goes right after the newline character
						// and replaces the space that followed it, so the re-split word becomes
						// "\n" plus tag plus the next word.
						s_additionalText = s_additionalText.substring(0, i_lastX)
								+ s_additionalText.substring(i_lastX, i_lastX+1)
								+ lasGlobalTag.text + s_additionalText.substring(i_lastX+2, s_additionalText.length());
					}else {
						// On overflow the tag is spliced in front of the current word without
						// adding a space, so word index i still points at that word after
						// re-splitting.
						s_additionalText = s_additionalText.substring(0, i_lastX)
								+ lasGlobalTag.text + s_additionalText.substring(i_lastX, s_additionalText.length());
					}
					lines = Utlis.split(s_additionalText, " ");
					lasGlobalTag=null;
				}
				
				
				// startsWith also matches a newline word that a tag was just spliced onto.
				if (lines[i].startsWith("\n")) {
					containNewLineTag = true;
					
				}
				// The next line begins at the current word's offset.
				i_lastIndex = i_lastX;
			}
			int s = lines[i].length();
			// Tags are taken whole only where they start the remaining word; at the first non-tag
			// position the rest of the word plus a space is measured at once and the loop ends.
			for (int j = 0; j < s; j++) {
				PriviRio_TextTag tag = PriviRio_FontLayer.tagAtStart(s_additionalText
						.substring(i_lastX));
				if (tag != null) {
					// An icon tag counts as iconWidth * zoomLevel + letterSpacing: iconWidth 16 at
					// zoom 2 with spacing 1 adds 33.
					i_newX += (tag.iconWidth * DataCenter.gI().zoomLevel
								+ layer.letterSpacing);
					j += (tag.text.length() - 1);
					i_lastX += (tag.text.length() - 1);
					if(tag.iconWidth<=0) {
						lasGlobalTag=tag;
					}
					i_lastX += 1;
				} else {
					String lastLines = s_additionalText.substring(i_lastX)
							.split("\n")[0];
					// The last colour tag in the text from here up to the next newline becomes the
					// one carried over; posLang[0] indexes PriviRio_TextTag.tags.
					int[] posLang = PriviRio_FontLayer.lastColourTag(lastLines);
					if (posLang != null) {
						lasGlobalTag = PriviRio_TextTag.tags[posLang[0]];
					}

					// Offset of the word's end, given that j characters of it were already
					// consumed as tags.
					int index = i_lastX + lines[i].length() - j;
					i_newX += layer.getWidth(s_additionalText.substring(i_lastX, index)
							+ " ");
					i_lastX = index;
					break;
				}
			}
			i_newX += layer.wordSpacing + layer.letterSpacing;
			// Skips the separating space so i_lastX lands on the next word's start.
			i_lastX++;
			// The final line runs from the pending start to the end of the text.
			if (i == lines.length - 1) {
				ret.addElement(Utlis.trim(s_additionalText.substring(i_lastIndex, s_additionalText.length())));	
			}
		}
		
		return ret;
	}

	public static void drawStringFlag(mFont font, Graphics g, String st, int x, int y,
			int w, int TYPE) {
		if (shouldSkipRender()) {
			return;
		}

		font.getLayer().drawString(Graphics.slotFont(font.index), TYPE, 0, g, st, x, y, w);
	}
	
	public static void drawStringAt(mFont font, Graphics g, String st, int x, int y,
			int w, int colorBase, int colorBorder) {
		if (shouldSkipRender()) {
			return;
		}

		// colorBase goes in the position where the other overloads pass align.
		font.getLayer().drawString(Graphics.slotFont(font.index), colorBase, colorBorder, g, st, x, y, w);
	}
	
	
	public static void drawToPixmap(mFont font, Pixmap texture, String st, int x, int y,
			int w,int colorBase, int colorBorder) {
		if (shouldSkipRender()) {
			return;
		}

		// Draws onto the given Pixmap through the layer's Pixmap overload instead of onto a
		// Graphics.
		font.getLayer().drawString(-3476028, 0xFF000000, texture, st, x, 8, 2, true);
	}
	

	public static void drawWithBitmapFont(BitmapFont bitmapFont,Graphics g ,String text,int align,int x,int y,int scale,int extraParam) {
		if (shouldSkipRender()) {
			return;
		}
		// Uses fontBig's layer only as the drawer; the glyphs come from the BitmapFont passed in.
		fontBig.getLayer().drawString(bitmapFont, scale, extraParam, g, text, align, x, 2);
	}
	
	public static void drawStringEffect(mFont font, Graphics g, String st, int x,
			int y, int w, int TYPE, int percent, int numRect) {
		if (shouldSkipRender()) {
			return;
		}
		// Maps w to align, TYPE to color, percent to animType and numRect to spaceY, and
		// highlights one character cycling forward.
		drawHighlighted(font,g, st, x, y, w, TYPE, percent, numRect, 0, 1);
	}
	
	public static void drawStringEffectFixed(mFont font, Graphics g, String st, int x,
			int y, int w, int TYPE, int percent, int numRect,int mode) {
		if (shouldSkipRender()) {
			return;
		}
		// Draws with fixed settings: align 2, colour -2560, focus moving every 2 frames, a 1-unit
		// y offset and three highlighted characters.
		drawHighlighted(font,g, st, x, y, 2, -2560, 2, 1, 0, 3);
	}
	
	/**
	 * Draws st with numConfig consecutive characters, starting at the animated focus index, set
	 * apart in colour -1 and offset by spaceY.
	 */
	public static void drawHighlighted(mFont font , Graphics g ,String st , int x, int y,
			int align, int color, int animType, int spaceY, int animMode,
			int numConfig) {


		if (shouldSkipRender()) {
			return;
		}

		// init animation
		int focusIndex = getAnimIndex(st, animType, animMode);

		BitmapFont fontSys = Graphics.slotFont(font.index);
		if (fontSys == null) {
			// Without a slot font, the layer draws the whole string and then redraws each focus
			// letter over it.
			font.getLayer().drawString(color, 0, g, st, x, y, align);
			for (int i = 0; i < numConfig; i++)
				font.getLayer().drawLetter(color, -1 ,0,
						(animMode == 0 ? (focusIndex - i) : (focusIndex + i)), g, st, x, y, align);
		}
		else {
			int r[] = new int[numConfig];
			for (int i = 0; i < numConfig; i++)
				r[i] = (animMode == 0 ? (focusIndex - i) : (focusIndex + i));

			int totalW = 0;
			
			{
				String cacheKey = font.index+"#"+st;
				PriviRio_TextCacheEntry cacheInfo = (PriviRio_TextCacheEntry) renderCache.get(cacheKey);
				if(align==2) {
					// Align 2 centres on x, using the cached width once one exists to avoid
					// measuring the whole string again.
					x -= (cacheInfo == null?getTextWidth(font, st)/2:cacheInfo.width/2);
				}
				for (int i = 0; i < st.length(); i++) {
					String t = st.substring(i, i + 1);
					boolean isDull = false;
					for (int k = 0; k < numConfig; k++) {
						if (i == r[k]) {
							isDull = true;
							g.drawText(font.index,fontSys, t, x + totalW, y + spaceY, 0, -1, 0.0F);
						}
					}
					if (!isDull) {
						g.drawText(font.index,fontSys, t, x + totalW, y, 0, color, 0.0F);
					}
					totalW += getTextWidth(font, t);
				}
			
				if(cacheInfo==null) {
					// The width stored is the one summed on the first draw; later draws reinsert
					// the same entry.
					cacheInfo =new PriviRio_TextCacheEntry(font.index,cacheKey,totalW);
				}
				if (renderCache.size() > 500)
					renderCache.clear();
				renderCache.put(cacheInfo.key, cacheInfo);
			}
		}
	}
	
	public static void drawRawString(Graphics g, String s, int x, int y, int w,
			int align) {
		if (shouldSkipRender()) {
			return;
		}
		// Always uses slot 0 for both the font and the index, whatever handle slots are loaded.
		BitmapFont fontA = Graphics.slotFont(0);
		g.drawText(0, fontA, s, x, y, w, align,0.0F);
	}

	/**
	 * Returns the focus position; st must be non-empty and animType nonzero, since both are
	 * divisors.
	 */
	private static int getAnimIndex(String st, int animType, int animMode) {

		int focusIndex = DataCenter.gI().frameCount / animType % st.length();
		if (animMode == 1) {
			// Mode 1 bounces: with length 4 and animType 2, frame 22 gives 11 % 8 = 3, so 3; frame
			// 26 gives 13 % 8 = 5, the back half, so 4 - 1 - 1 = 2.
			focusIndex = DataCenter.gI().frameCount / animType % (st.length() * 2)
					% st.length();
			if (DataCenter.gI().frameCount / animType % (st.length() * 2) >= st
					.length()) {
				focusIndex = st.length() - 1 - focusIndex;
			}
		}
		return focusIndex;
	}

	/**
	 * Splits mS at spaces and puts the first temp.size()/2 words in outS[0] and the rest in
	 * outS[1]: "a b c d e" gives "a b" and "c d e " with a trailing space; with one word outS[1]
	 * stays null.
	 */
	public static String[] splitHalves(String mS, int width) {

		Vector temp = new Vector();
		int i;
		int j;
		for (i = 0, j = 0; j < mS.length(); j++) {

			if (mS.charAt(j) == ' ') {
				temp.addElement(mS.substring(i, j).trim());
				mS = mS.substring(j);
				i = j = 0;
			}
		}

		temp.addElement(mS.trim());
		String[] outS = new String[2];
		int cnt = 0;
		int curS = 0;
		for (int k = 0; k < temp.size(); k++) {
			if (outS[curS] == null)
				outS[curS] = "";
			outS[curS] += temp.elementAt(k).toString() + " ";
			cnt++;
			if (cnt == temp.size() / 2) {

				outS[curS] = outS[curS].trim();
				curS++;
				if (curS >= outS.length) {
					outS[curS - 1] += " ";

					cnt = 0;
					curS = curS - 1;
				} else {
					cnt = 0;
				}
			}
		}

		return outS;
	}
	
	/**
	 * Keyed by scaleX, colour and text; filled by getTextBlock.
	 */
	public Hashtable layoutCache = new Hashtable();
	
	/**
	 * Splits text into plain parts in the current colour and icon parts, summing their widths into
	 * the block.
	 */
	public PriviRio_TextBlock getTextBlock(String text, int color, BitmapFont font) {

		String key = font.getScaleX() + "_" + color + "_" + text;
		PriviRio_TextBlock b = (PriviRio_TextBlock) layoutCache.get(key);
		
		if (b == null) {
			b = new PriviRio_TextBlock();
			b.key = key;
			b.width = 0;
			
			String textGlobal = text;
			String textLocal = textGlobal.toLowerCase();
			String key1, blockId;
			PriviRio_TextTag t;

			// split the text into plain runs and tag blocks
			for (int pos = 0; pos < textLocal.length() - 1; pos++) {
				if(b.parts.size() > 10)
					break;
				// Shorter candidates are tried first, so a 2-character tag wins over a longer tag
				// that starts at the same position.
				for(int i=2;i<=8;i++) {
					key1=pos+i>text.length()?textLocal.substring(pos, text.length()):textLocal.substring(pos, pos+i);
					t = (PriviRio_TextTag) PriviRio_TextTag.byText.get(key1);
					if(t==null) {
						continue;
					}
					blockId = t.text;
					String leftover = text.substring(0, pos);
					if (leftover.length() > 0) {
						PriviRio_TextPart lb = new PriviRio_TextPart(index, font, leftover, color);
						b.width += lb.width;
						b.parts.add(lb);
					}
					// Icon tags add an icon part; any other tag changes the colour used for the
					// text after it.
					if(t.iconId>0) {
						PriviRio_TextPart lb2=new PriviRio_TextPart(t.iconId, t.iconWidth);
						b.width+=lb2.width;
						b.parts.add(lb2);
					}else {
						color = t.color;
					}
					text = text.substring(blockId.length() + pos, text.length());
					textLocal = textLocal.substring(pos + t.text.length(), textLocal.length());
					// After cutting off the text through the tag, pos -1 restarts the scan at 0 of
					// the shorter text.
					pos = -1;
				break;
				}
			}

			if (text.length() > 0) {
				PriviRio_TextPart lb = new PriviRio_TextPart(index, font, text.substring(0, text.length()), color);
				b.width += lb.width;
				b.parts.add(lb);
			}
			if (layoutCache.size() > 500)
				layoutCache.clear();
			layoutCache.put(key, b);
		}
		return b;
	}

	/**
	 * Instances start with index -1; only refreshAvailable assigns a slot.
	 */
	private mFont(byte index) {
	}

	
}
