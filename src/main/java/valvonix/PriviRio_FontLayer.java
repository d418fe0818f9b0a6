package valvonix;

import norvirix.DataCenter;
import norvirix.Utlis;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One font slot of mFont (tiny, small, medium, large, huge, big, title): its TTF file
 * resource/fontN.ttf, its BitmapFont at the current zoom, its metrics in pixels, and the drawing of
 * text with the inline tags of PriviRio_TextTag. Positions are screen units, y down; align 0 puts x at
 * the left of the text, 1 at its right, 2 at its centre.
 */
public class PriviRio_FontLayer {
	/** Font size of each slot in screen units; the BitmapFont is made at size * zoom pixels. */
	static final int[] SIZES = { 11, 11, 12, 13, 14, 10, 12 };
	/** Offsets of the border drawn around text. */
	private static final int[][] BORDER = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
	/** libGDX's own font, for when the slot's BitmapFont can't be had. */
	private static BitmapFont system;

	/** The slot's BitmapFont at the current zoom; null until the render thread first asks for it. */
	public BitmapFont bitmapFont;
	/** Extra pixels after each letter, and (wordSpacing) after each word: the font's advances hold them, so both stay 0. */
	public int letterSpacing;
	public int wordSpacing;
	/** Line height in pixels. */
	public int lineHeight;
	/** mFont.measureWidth's widths, in pixels at the current zoom. */
	public Hashtable widths = new Hashtable();

	private final int slot;
	private int zoom;
	private int fontZoom;
	/** Renders glyphs for pixmaps, which needs no GL. */
	private FreeTypeFontGenerator generator;

	public PriviRio_FontLayer(int slot) {
		this.slot = slot;
	}

	FileHandle file() {
		return Utlis.internal("font" + slot + ".ttf");
	}

	/** Whether the slot's font file can be read. Touches no GL, so it may run off the render thread. */
	public boolean hasFile() {
		metrics();
		return file().exists();
	}

	/** The line height and the width cache follow the zoom. */
	private void metrics() {
		int zoom = DataCenter.gI().zoomLevel;
		if (zoom != this.zoom) {
			this.zoom = zoom;
			lineHeight = (SIZES[slot] + 2) * zoom;
			widths.clear();
		}
	}

	/** The slot's BitmapFont, made again after a zoom change. Render thread only. */
	BitmapFont font() {
		metrics();
		if (bitmapFont == null || fontZoom != zoom) {
			if (bitmapFont != null) {
				bitmapFont.dispose();
			}
			bitmapFont = generate();
			fontZoom = zoom;
			mFont.instances[slot].layoutCache.clear();
		}
		return bitmapFont;
	}

	/** A new flipped BitmapFont of the slot at the current zoom, or null without its file. */
	BitmapFont generate() {
		FileHandle file = file();
		if (!file.exists()) {
			return null;
		}
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(file);
		try {
			FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
			param.characters = mFont.CHARSET;
			param.size = SIZES[slot] * DataCenter.gI().zoomLevel;
			param.flip = true;
			return gen.generateFont(param);
		} finally {
			gen.dispose();
		}
	}

	/** Width of s in pixels: a tag adds its icon's width, a colour tag nothing. */
	public int getWidth(String s) {
		BitmapFont font = font();
		int width = 0;
		StringBuilder plain = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			PriviRio_TextTag tag = tagAt(s, i);
			if (tag == null) {
				plain.append(s.charAt(i));
				continue;
			}
			if (tag.iconId > 0) {
				width += tag.iconWidth * zoom + letterSpacing;
			}
			i += tag.text.length() - 1;
		}
		return width + Graphics.textWidth(font, plain.toString());
	}

	/**
	 * Splits text into lines no wider than width screen units: at newlines, between words, and
	 * inside a word that is wider than a line.
	 */
	public Vector splitLines(String text, int width) {
		Vector lines = new Vector();
		int max = width * DataCenter.gI().zoomLevel;
		String[] paragraphs = Utlis.split(text, "\n");
		for (int p = 0; p < paragraphs.length; p++) {
			String[] words = Utlis.split(paragraphs[p], " ");
			String line = "";
			for (int i = 0; i < words.length; i++) {
				String word = words[i];
				String next = line.length() == 0 ? word : line + " " + word;
				if (getWidth(next) <= max) {
					line = next;
					continue;
				}
				if (line.length() > 0) {
					lines.addElement(line);
				}
				while (word.length() > 1 && getWidth(word) > max) {
					int n = 1;
					while (n < word.length() - 1 && getWidth(word.substring(0, n + 1)) <= max) {
						n++;
					}
					lines.addElement(word.substring(0, n));
					word = word.substring(n);
				}
				line = word;
			}
			lines.addElement(line);
		}
		return lines;
	}

	/** Draws st in color, with a one-unit border in border (none when 0), at (x, y), the top of the text. */
	public void drawString(BitmapFont font, int color, int border, Graphics g, String st, int x, int y, int align) {
		drawString(mFont.instances[slot], font, color, border, g, st, x, y, align);
	}

	/**
	 * Draws st as above, through owner's cached runs, so that tags change the colour; returns the
	 * width in screen units.
	 */
	public int drawString(mFont owner, BitmapFont font, int color, int border, Graphics g, String st, int x, int y, int align) {
		PriviRio_TextBlock block = owner.getTextBlock(st, color, font);
		int zoom = DataCenter.gI().zoomLevel;
		int width = (block.width + zoom - 1) / zoom;
		x -= align == 1 ? width : align == 2 ? width / 2 : 0;
		int pen = 0;
		for (int i = 0; i < block.parts.size(); i++) {
			PriviRio_TextPart run = (PriviRio_TextPart) block.parts.get(i);
			// An icon run draws its icon (the image of its type) at the start of its place.
			if (run.text != null) {
				drawBordered(g, font, run.text, x + (pen + zoom / 2) / zoom, y, run.id, border);
			} else {
				norvirix.PriviRio_Images.drawImage(g, run.type, 0, x + (pen + zoom / 2) / zoom, y, 0);
			}
			pen += (int) run.width;
		}
		return width;
	}

	/** Draws st with libGDX's own font, for when the slot has no BitmapFont. */
	public void drawString(int color, int border, Graphics g, String st, int x, int y, int align) {
		drawString(system(), color, border, g, st, x, y, align);
	}

	/**
	 * Draws only the letter at index of st, in highlight, where it stands in the text that the
	 * call above drew in color.
	 */
	public void drawLetter(int color, int highlight, int border, int index, Graphics g, String st, int x, int y, int align) {
		if (index < 0 || index >= st.length()) {
			return;
		}
		BitmapFont font = system();
		int zoom = DataCenter.gI().zoomLevel;
		int width = (Graphics.textWidth(font, st) + zoom - 1) / zoom;
		x -= align == 1 ? width : align == 2 ? width / 2 : 0;
		x += Graphics.textWidth(font, st.substring(0, index)) / zoom;
		drawBordered(g, font, st.substring(index, index + 1), x, y, highlight, border);
	}

	/**
	 * Draws st into pixmap at (x, y), the top of the text in pixels, in color with a one-pixel border
	 * in border (none when 0). With blend the text is mixed over the pixmap's pixels, else it
	 * replaces them. Needs no GL.
	 */
	public void drawString(int color, int border, Pixmap pixmap, String st, int x, int y, int align, boolean blend) {
		if (generator == null) {
			generator = new FreeTypeFontGenerator(file());
		}
		int size = SIZES[slot] * DataCenter.gI().zoomLevel;
		Color text = new Color();
		Color edge = new Color();
		Color.argb8888ToColor(text, color);
		Color.argb8888ToColor(edge, border);
		// The glyph bitmap is reused by the next glyph, so each is copied to pixmaps at once.
		Pixmap[][] glyphs = new Pixmap[st.length()][];
		int[][] places = new int[st.length()][];
		int pen = 0;
		for (int i = 0; i < st.length(); i++) {
			FreeTypeFontGenerator.GlyphAndBitmap glyph = generator.generateGlyphAndBitmap(st.charAt(i), size, true);
			if (glyph == null) {
				continue;
			}
			if (glyph.glyph.width > 0 && glyph.glyph.height > 0) {
				glyphs[i] = new Pixmap[] { glyph.bitmap.getPixmap(Pixmap.Format.RGBA8888, text, 1.8f),
						border != 0 ? glyph.bitmap.getPixmap(Pixmap.Format.RGBA8888, edge, 1.8f) : null };
				places[i] = new int[] { pen + glyph.glyph.xoffset, glyph.glyph.yoffset };
			}
			pen += glyph.glyph.xadvance;
		}
		x -= align == 1 ? pen : align == 2 ? pen / 2 : 0;
		Pixmap.Blending old = pixmap.getBlending();
		pixmap.setBlending(blend ? Pixmap.Blending.SourceOver : Pixmap.Blending.None);
		for (int pass = border != 0 ? 0 : BORDER.length; pass <= BORDER.length; pass++) {
			for (int i = 0; i < glyphs.length; i++) {
				if (glyphs[i] == null) {
					continue;
				}
				if (pass < BORDER.length) {
					pixmap.drawPixmap(glyphs[i][1], x + places[i][0] + BORDER[pass][0], y + places[i][1] + BORDER[pass][1]);
				} else {
					pixmap.drawPixmap(glyphs[i][0], x + places[i][0], y + places[i][1]);
				}
			}
		}
		pixmap.setBlending(old);
		for (int i = 0; i < glyphs.length; i++) {
			for (int k = 0; glyphs[i] != null && k < 2; k++) {
				if (glyphs[i][k] != null) {
					glyphs[i][k].dispose();
				}
			}
		}
	}

	private void drawBordered(Graphics g, BitmapFont font, String text, int x, int y, int color, int border) {
		if (border != 0) {
			for (int k = 0; k < BORDER.length; k++) {
				g.drawText(slot, font, text, x + BORDER[k][0], y + BORDER[k][1], 0, border, 0f);
			}
		}
		g.drawText(slot, font, text, x, y, 0, color, 0f);
	}

	private static BitmapFont system() {
		if (system == null) {
			system = new BitmapFont(true);
		}
		return system;
	}

	/** The tag that text starts with, or null. */
	public static PriviRio_TextTag tagAtStart(String text) {
		return tagAt(text, 0);
	}

	private static PriviRio_TextTag tagAt(String text, int i) {
		for (int k = 0; k < PriviRio_TextTag.tags.length; k++) {
			if (text.regionMatches(true, i, PriviRio_TextTag.tags[k].text, 0, PriviRio_TextTag.tags[k].text.length())) {
				return PriviRio_TextTag.tags[k];
			}
		}
		return null;
	}

	/**
	 * The last colour tag inside the first word of text, the colour that its end is drawn in, as
	 * {its index in PriviRio_TextTag.tags, its position}; null when the word has none.
	 */
	public static int[] lastColourTag(String text) {
		int[] found = null;
		for (int i = 0; i < text.length() && text.charAt(i) != ' '; i++) {
			for (int k = 0; k < PriviRio_TextTag.tags.length; k++) {
				if (PriviRio_TextTag.tags[k].iconWidth <= 0 && text.regionMatches(true, i, PriviRio_TextTag.tags[k].text, 0, PriviRio_TextTag.tags[k].text.length())) {
					found = new int[] { k, i };
				}
			}
		}
		return found;
	}
}
