/*
 * Builds the game's data files, placeholder PNGs, sounds and bitmap font into one folder. Binary
 * files are written big-endian through DataOutputStream: each writer hands a Body lambda to
 * file(), or to bytes() when a block's length is needed first for an offset table. That is how
 * animation.bin, scenes.bin, script.bin, string.bin and map.bin locate their parts. Static state
 * links the steps: Levels.scenes, Ui.FORMS and Ui.actions, anis, and usedChars, which utf() fills
 * with every character it writes so that font() renders exactly those glyphs plus printable ASCII.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Writes every data file, placeholder image and sound of the game from the tables in this file:
 *   java tools/DataGen.java [output folder, default src/main/resources/bin]
 * Placeholders are solid shapes, one colour each, with a word where a button needs one. The font
 * is rendered from a font of the machine (WenQuanYi Zen Hei, Debian's fonts-wqy-zenhei).
 */
public class DataGen {
	/**
	 * The output folder, set once by main; every writer resolves its file names against it.
	 */
	static File out;
	/**
	 * Sorted and free of duplicates, so font() lists each character once, in code order. It is
	 * filled by utf() and by font()'s scan of the sources.
	 */
	static final TreeSet<Character> usedChars = new TreeSet<>();

	// colours that keep kinds and states apart
	static final int BG = 0xff102040, PANEL = 0xff203a6a, BUTTON = 0xff2f6fb0, FOCUS = 0xffe0a020, PRESSED = 0xffc04040,
			ICON = 0xff40a060, LOCK = 0xff808080, ENEMY = 0xffb03030, BOSS = 0xff802080, HERO = 0xff30a0e0, BULLET = 0xfff0f040,
			EBULLET = 0xffff6020, LOOT = 0xffe0c000, EFFECT = 0xfff08000, SHIELD = 0x8040c0ff, TEXT_LIGHT = 0xffffffff;

	/**
	 * The order matters. Levels.write fills Levels.scenes before config() reads it. animations()
	 * runs Ui.animation, whose FORMS and actions uiForms() writes. font() comes last because every
	 * earlier utf() call adds to usedChars.
	 */
	public static void main(String[] args) throws Exception {
		// The default folder is relative, like the src/main/java that font() scans, so both
		// resolve against the working folder.
		out = new File(args.length > 0 ? args[0] : "src/main/resources/bin");
		out.mkdirs();
		images();
		Levels.write();
		animations();
		config();
		uiForms();
		res();
		flyer();
		questvar();
		choice();
		c1();
		helpAbout();
		l1();
		active();
		d1();
		list();
		sounds();
		font();
	}

	// ------------------------------------------------------------------ output helpers

	interface Body {
		/**
		 * A block of output as a lambda: bytes() runs it into memory, so its length is known
		 * before anything after it is written.
		 */
		void write(DataOutputStream d) throws IOException;
	}

	/**
	 * Runs a body into a fresh buffer and returns its bytes. DataOutputStream makes every value
	 * big-endian, so writeShort(258) gives 01 02.
	 */
	static byte[] bytes(Body b) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bos);
		b.write(d);
		d.flush();
		return bos.toByteArray();
	}

	/**
	 * Replaces the whole file with the body's bytes, creating the file if needed.
	 */
	static void file(String name, Body b) throws IOException {
		Files.write(new File(out, name).toPath(), bytes(b));
	}

	/**
	 * Every string meant to be drawn goes through here so that font() has its characters. writeUTF
	 * puts a two-byte length before modified UTF-8 bytes and throws UTFDataFormatException past
	 * 65535 encoded bytes.
	 */
	static void utf(DataOutputStream d, String s) throws IOException {
		for (char c : s.toCharArray()) {
			usedChars.add(c);
		}
		d.writeUTF(s);
	}

	/**
	 * A table of 16-bit values: the row count, then each row's length and values. {{1, 2}, {3}}
	 * gives 0002 0002 0001 0002 0001 0003. writeShort keeps only the low 16 bits, so 70000 would
	 * come out as 4464.
	 */
	static void shorts(DataOutputStream d, int[][] rows) throws IOException {
		d.writeShort(rows.length);
		for (int[] r : rows) {
			d.writeShort(r.length);
			for (int v : r) {
				d.writeShort(v);
			}
		}
	}

	/**
	 * The same layout with strings: the row count, then each row's length and its strings, each
	 * written through utf().
	 */
	static void strings(DataOutputStream d, String[][] rows) throws IOException {
		d.writeShort(rows.length);
		for (String[] r : rows) {
			d.writeShort(r.length);
			for (String s : r) {
				utf(d, s);
			}
		}
	}

	// ------------------------------------------------------------------ placeholder images

	static BufferedImage shape(int w, int h, int argb, String word) {
		// Color(argb, true) keeps the alpha byte, so 0x80 colours give half see-through
		// placeholders.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(argb, true));
		g.fillRect(0, 0, w, h);
		if (word != null) {
			label(g, word, 0, 0, w, h, argb);
		}
		g.dispose();
		return img;
	}

	/** A word centred in the area, dark on light colours and light on dark ones. */
	static void label(Graphics2D g, String word, int x, int y, int w, int h, int argb) {
		// Brightness is 3 parts red, 6 green and 1 blue, at most 2550, with alpha ignored. BUTTON
		// 0xff2f6fb0 gives 47 * 3 + 111 * 6 + 176 = 983, so its text is white; FOCUS 0xffe0a020
		// gives 224 * 3 + 160 * 6 + 32 = 1664, so its text is black.
		int lum = ((argb >> 16) & 0xff) * 3 + ((argb >> 8) & 0xff) * 6 + (argb & 0xff);
		g.setColor(lum > 1300 ? Color.BLACK : Color.WHITE);
		// The size starts at h - 2, held within 7..12: h 16 gives 12 and h 8 gives 7. It then
		// shrinks one point at a time until the word fits in w - 2, stopping at 7 even if the word
		// still does not fit.
		int size = Math.max(7, Math.min(12, h - 2));
		Font f = new Font("DejaVu Sans", Font.BOLD, size);
		FontMetrics fm = g.getFontMetrics(f);
		while (fm.stringWidth(word) > w - 2 && size > 7) {
			f = new Font("DejaVu Sans", Font.BOLD, --size);
			fm = g.getFontMetrics(f);
		}
		g.setFont(f);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		// The word is centred horizontally by its measured width. Vertically, a box of getHeight
		// is centred and the baseline sits one ascent below its top. Only text is drawn, so argb
		// merely chooses black or white.
		g.drawString(word, x + (w - fm.stringWidth(word)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
	}

	static void png(String name, BufferedImage img) throws IOException {
		// name has no extension; the parent folder is created, so a name with a folder part also
		// works.
		File f = new File(out, name + ".png");
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
	}

	static void png(String name, int w, int h, int argb, String word) throws IOException {
		png(name, shape(w, h, argb, word));
	}

	/** A full screen of one colour with words at given places: {word, x, y, w, h}. */
	static void screen(String name, int w, int h, int argb, Object[][] words) throws IOException {
		// The background is drawn once without a word. Each {word, x, y, w, h} entry is then
		// centred in its own box, with its text colour chosen for the screen's argb.
		BufferedImage img = shape(w, h, argb, null);
		Graphics2D g = img.createGraphics();
		for (Object[] wd : words) {
			label(g, (String) wd[0], (Integer) wd[1], (Integer) wd[2], (Integer) wd[3], (Integer) wd[4], argb);
		}
		g.dispose();
		png(name, img);
	}

	static Object[] w(String s, int x, int y, int wd, int h) {
		return new Object[] { s, x, y, wd, h };
	}

	static final Object[] BACK_L = w("BACK", 0, 364, 40, 36), NEXT_R = w("NEXT", 200, 364, 40, 36);

	/** A strip of the ten digits, each w x h. */
	static void digits(String name, int w, int h, int argb) throws IOException {
		// The strip is 10 * w wide, with digit i in columns i * w to i * w + w - 1. In a
		// monospaced font every digit is as wide as '0', so one offset centres them all. For
		// example, num4 is 90 x 14 and its 7 sits at x 63..71.
		BufferedImage img = new BufferedImage(w * 10, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(argb, true));
		g.setFont(new Font("DejaVu Sans Mono", Font.BOLD, h));
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < 10; i++) {
			g.drawString(String.valueOf(i), i * w + (w - fm.charWidth('0')) / 2, fm.getAscent() - 1);
		}
		g.dispose();
		png(name, img);
	}

	/** The control mode page: tap mode above y 200, drag mode below, the chosen one lit. */
	static void modes(String name, boolean tap) throws IOException {
		// A 240 x 365 page. The lit box is drawn first, at y 40 or 240. Each label is given FOCUS
		// or the page colour only to pick its text colour.
		BufferedImage img = shape(240, 365, 0xff183050, null);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(FOCUS, true));
		g.fillRect(10, tap ? 40 : 240, 220, 120);
		label(g, tap ? "TAP MODE (ON)" : "TAP MODE", 10, 40, 220, 120, tap ? FOCUS : 0xff183050);
		label(g, tap ? "DRAG MODE" : "DRAG MODE (ON)", 10, 240, 220, 120, tap ? 0xff183050 : FOCUS);
		g.dispose();
		png(name, img);
	}

	static void images() throws IOException {
		// start and menu screens
		for (int i = 0; i < 4; i++) {
			png("logo_" + i, 140, 60, new int[] { 0xff2060c0, 0xff20a060, 0xffc06020, 0xff8040c0 }[i], "LOGO " + (i + 1));
		}
		png("bg", 240, 400, BG, null);
		png("about", 240, 400, BG, null);
		png("about1", 240, 400, BG, null);
		png("about4", 240, 400, BG, null);
		png("music", 240, 400, BG, null);
		png("set", 80, 40, PANEL, "MUSIC");
		png("kai", 60, 40, BUTTON, "ON");
		png("guan", 60, 40, BUTTON, "OFF");
		png("choose", 90, 40, 0x80e0a020, null);
		png("back", 40, 35, BUTTON, "BACK");
		screen("tech", 240, 400, 0xff183050, new Object[][] { w("HELP 1/2", 0, 20, 240, 30), w("Drag or tap to fly.", 0, 120, 240, 20),
				w("Your guns fire by themselves.", 0, 150, 240, 20), w("Coins give power, items fill the bar.", 0, 180, 240, 20),
				w("NEXT", 0, 364, 73, 36), w("BACK", 202, 364, 38, 36) });
		screen("tech1", 240, 400, 0xff183050, new Object[][] { w("HELP 2/2", 0, 20, 240, 30), w("Tap an item on the bar to use it.", 0, 120, 240, 20),
				w("Key 5 fires the skill.", 0, 150, 240, 20), w("The right soft key pauses.", 0, 180, 240, 20),
				w("PREV", 0, 364, 73, 36), w("BACK", 202, 364, 38, 36) });
		png("exit", 100, 60, PANEL, "QUIT GAME?");
		png("yes", 40, 25, BUTTON, "YES");
		png("no", 20, 25, PRESSED, "NO");
		png("loading", 240, 400, 0xff101828, null);
		png("loading_1", 60, 20, PANEL, "LOADING");
		screen("siwan", 240, 400, 0xff301020, new Object[][] { w("RANKING", 0, 150, 240, 30), w("NEXT", 0, 364, 28, 36) });
		screen("pause", 240, 400, 0xff202020, new Object[][] { w("PAUSED - TAP TO GO ON", 0, 185, 240, 30) });
		screen("jifei", 400, 240, 0xff104030, new Object[][] { w("BUY THE FULL GAME", 0, 40, 400, 30) });
		// A strip of nine 60 x 16 rows, 144 pixels high: the first eight rows name levels 1 to 8
		// and the last reads ALL.
		BufferedImage gk = new BufferedImage(60, 9 * 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gg = gk.createGraphics();
		for (int i = 0; i < 9; i++) {
			gg.setColor(new Color(PANEL, true));
			gg.fillRect(0, i * 16, 60, 16);
			label(gg, i < 8 ? "LEVEL " + (i + 1) : "ALL", 0, i * 16, 60, 16, PANEL);
		}
		gg.dispose();
		png("guanka", gk);
		png("tishi", 36, 20, FOCUS, "NEW");
		screen("paihang", 240, 400, 0xff183050, new Object[][] { w("HIGH SCORES", 0, 30, 240, 30), w("BACK", 0, 367, 35, 33) });
		png("reset", 45, 33, BUTTON, "RESET");
		screen("beijing", 240, 400, 0xff183050, new Object[][] { w("BACK", 0, 374, 63, 26), w("HELP", 179, 374, 61, 26) });
		modes("dianji", true);
		modes("tuozhuai", false);
		png("chongzhi", 220, 80, PANEL, null);
		screen("over", 240, 400, 0xff104020, new Object[][] { w("ALL LEVELS PASSED", 0, 185, 240, 30), w("NEXT", 0, 365, 35, 35) });
		// A 160 x 72 image in four 80 x 36 quarters: CHARGE on the left and OFFERS on the right,
		// the top row in the pressed colour and the bottom row in the button colour. pay2 is the
		// same image.
		BufferedImage pay = new BufferedImage(160, 72, BufferedImage.TYPE_INT_ARGB);
		Graphics2D pg = pay.createGraphics();
		int[][] quads = { { 0, 0, PRESSED }, { 80, 0, PRESSED }, { 0, 36, BUTTON }, { 80, 36, BUTTON } };
		for (int[] q : quads) {
			pg.setColor(new Color(q[2], true));
			pg.fillRect(q[0], q[1], 80, 36);
			label(pg, q[0] == 0 ? "CHARGE" : "OFFERS", q[0], q[1], 80, 36, q[2]);
		}
		pg.dispose();
		png("pay", pay);
		png("pay2", pay);
		screen("fufei", 240, 400, 0xff102818, new Object[][] { w("GET COINS", 0, 60, 240, 30), w("BACK", 0, 364, 40, 36) });
		png("fufei2", 240, 400, 0xc0102818, null);
		png("lw", 30, 30, 0xffe04080, "GIFT");
		png("lw1", 30, 30, 0xff40e080, "GIFT");
		png("hp", 100, 8, 0xff20c040, null);
		png("power", 100, 6, 0xff2080ff, null);
		png("def", 100, 8, 0xff40c0ff, null);
		// two signs, a percent and a times, each half the width less one column between them
		BufferedImage signs = new BufferedImage(25, 12, BufferedImage.TYPE_INT_ARGB);
		Graphics2D sg = signs.createGraphics();
		// label draws only text, so on this transparent image black just selects white glyphs.
		// Each sign gets a 12-pixel box, with column 12 left empty between them.
		label(sg, "%", 0, 0, 12, 12, 0xff000000);
		label(sg, "x", 13, 0, 12, 12, 0xff000000);
		sg.dispose();
		png("fuhao", signs);
		png("move", 16, 16, FOCUS, null);
		png("story1", 240, 214, 0xff203050, null);
		png("story2", 240, 214, 0xff302050, null);
		png("toum", 240, 98, 0x80000000, null);
		png("cloud", 80, 40, 0x60ffffff, null);
		png("firefly", 6, 6, 0xffffff80, null);
		png("jipo", 80, 16, PANEL, "DESTROYED");
		png("sunshang", 80, 16, PANEL, "DAMAGE");
		png("nengliang", 80, 16, PANEL, "ENERGY");
		png("tiao", 150, 10, 0xff404040, null);
		png("daoju", 80, 16, PANEL, "ITEMS");
		png("pingjia", 80, 16, PANEL, "RATING");
		png("defengbeishu", 80, 16, PANEL, "BONUS");
		png("defeng", 80, 16, PANEL, "SCORE");
		png("star", 20, 20, FOCUS, null);
		png("touch", 80, 24, BUTTON, "CONTINUE");
		png("window", 6, 6, 0xffffffff, null);
		digits("num0", 6, 10, 0xffffffff);
		digits("num3", 6, 10, 0xffffff00);
		digits("num4", 9, 14, 0xffffd040);
		digits("num5", 10, 16, 0xffffffff);
		// Each level background covers the whole 240 x 400 screen; only "100" is blue and the rest
		// are purple.
		for (String bg : Levels.BACKGROUNDS) {
			png(bg, 240, 400, bg.equals("100") ? 0xff0a1a3a : 0xff2a0a2a, null);
		}
	}

	// ------------------------------------------------------------------ animations

	/** One animation drawn from one MLG of solid modules. */
	static class Ani {
		/**
		 * The animation number; data() also puts it in the high 16 bits of each module's image id.
		 */
		final int id;
		/**
		 * Each module is {w, h, argb}; words holds its label at the same index, or null.
		 */
		final List<int[]> modules = new ArrayList<>(); // w, h, argb
		final List<String> words = new ArrayList<>();
		/**
		 * Each frame holds its collision box index, its attack box index (frame() always leaves
		 * this 0), then one {module, dx, dy} triple per sprite.
		 */
		final List<int[]> frames = new ArrayList<>(); // col box, att box, sprites...(module, dx, dy)
		final List<int[]> colBoxes = new ArrayList<>();
		final List<int[]> attBoxes = new ArrayList<>();
		/**
		 * Each action is its list of steps; actionMech holds that action's mech index at the same
		 * position.
		 */
		final List<int[][]> actions = new ArrayList<>(); // steps {frame, duration, key info}
		final List<Integer> actionMech = new ArrayList<>();
		/**
		 * Each mech is {vx, vy, 0, 0}.
		 */
		final List<int[]> mechs = new ArrayList<>();

		/**
		 * Index 0 of both box lists and of mechs is an all-zero entry, so frames and actions that
		 * name 0 get an empty box and no movement. Boxes added by frame() start at 1.
		 */
		Ani(int id) {
			this.id = id;
			colBoxes.add(new int[] { 0, 0, 0, 0 });
			attBoxes.add(new int[] { 0, 0, 0, 0 });
			mechs.add(new int[] { 0, 0, 0, 0 });
		}

		int module(int w, int h, int argb, String word) {
			modules.add(new int[] { w, h, argb });
			words.add(word);
			return modules.size() - 1;
		}

		/** A frame of sprites {module, dx, dy}; its collision box covers the first sprite. */
		int frame(int[]... sprites) {
			// The box's corners are inclusive: a centred 28 x 30 module at (-14, -15) gets {-14,
			// -15, 13, 14}. Sprites after the first do not widen it.
			int[] m = modules.get(sprites[0][0]);
			colBoxes.add(new int[] { sprites[0][1], sprites[0][2], sprites[0][1] + m[0] - 1, sprites[0][2] + m[1] - 1 });
			int[] f = new int[2 + sprites.length * 3];
			f[0] = colBoxes.size() - 1;
			for (int i = 0; i < sprites.length; i++) {
				System.arraycopy(sprites[i], 0, f, 2 + i * 3, 3);
			}
			frames.add(f);
			return frames.size() - 1;
		}

		/** A frame of one module centred on the origin. */
		int centred(int module) {
			// Halves use integer division, so an odd width such as 25 spans -12..12.
			int[] m = modules.get(module);
			return frame(new int[] { module, -m[0] / 2, -m[1] / 2 });
		}

		/** A one-frame action of a new centred module. */
		int box(int w, int h, int argb, String word) {
			// Adds one module, its centred frame and a one-step action of duration 1 with mech 0,
			// and returns the action's index. Ui relies on these indices rising by one per call.
			return action(0, new int[] { centred(module(w, h, argb, word)), 1, 0 });
		}

		int action(int mech, int[]... steps) {
			actions.add(steps);
			actionMech.add(mech);
			return actions.size() - 1;
		}

		/**
		 * Mech indices start at 1, since index 0 is the still mech.
		 */
		int mech(int vx, int vy) {
			mechs.add(new int[] { vx, vy, 0, 0 });
			return mechs.size() - 1;
		}

		/** The MLG: modules laid out in rows of at most 1024 pixels. */
		byte[] mlg() throws IOException {
			// Shelf packing: modules go left to right, and a module that would pass x 1024 starts
			// a new row below the tallest module of the current row. Five 240-wide modules put
			// four in row 0 (x 0..959) and the fifth at x 0 of row 1.
			int x = 0, y = 0, rowH = 0, maxW = 0;
			int[][] pos = new int[modules.size()][];
			for (int i = 0; i < modules.size(); i++) {
				int[] m = modules.get(i);
				if (x + m[0] > 1024) {
					x = 0;
					y += rowH;
					rowH = 0;
				}
				pos[i] = new int[] { x, y };
				x += m[0];
				rowH = Math.max(rowH, m[1]);
				maxW = Math.max(maxW, x);
			}
			// At least 1 x 1, because BufferedImage rejects a zero size when there are no modules.
			BufferedImage img = new BufferedImage(Math.max(1, maxW), Math.max(1, y + rowH), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			for (int i = 0; i < modules.size(); i++) {
				int[] m = modules.get(i);
				g.setColor(new Color(m[2], true));
				g.fillRect(pos[i][0], pos[i][1], m[0], m[1]);
				if (words.get(i) != null) {
					label(g, words.get(i), pos[i][0], pos[i][1], m[0], m[1], m[2]);
				}
			}
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			// The layout is the module count, then x, y, w and h of each module in the sheet, a 0
			// byte, the PNG's length as an int, and the PNG's bytes.
			return bytes(d -> {
				d.writeShort(modules.size());
				for (int i = 0; i < modules.size(); i++) {
					int[] m = modules.get(i);
					d.writeShort(pos[i][0]);
					d.writeShort(pos[i][1]);
					d.writeShort(m[0]);
					d.writeShort(m[1]);
				}
				d.writeByte(0);
				d.writeInt(png.size());
				d.write(png.toByteArray());
			});
		}

		/**
		 * Every offset column counts from 0 and ends with the total. For example, frames with 1, 3
		 * and 2 sprites get 0, 1 and 4, followed by 6.
		 */
		byte[] data() throws IOException {
			return bytes(d -> {
				d.writeShort(1);
				d.writeShort(id);
				d.writeShort(modules.size());
				for (int i = 0; i < modules.size(); i++) {
					d.writeShort(i);
				}
				d.writeByte(0);
				d.writeShort(modules.size());
				for (int i = 0; i < modules.size(); i++) {
					// Each module's image id is (id << 16) | i, so module 5 of animation 12 is
					// 0xC0005.
					d.writeInt((id << 16) | i);
				}
				d.writeShort(frames.size());
				for (int[] f : frames) {
					// Box indices go out as single bytes, so they must stay below 256.
					d.writeByte(f[0]);
					d.writeByte(f[1]);
				}
				for (int[] f : frames) {
					d.writeByte((f.length - 2) / 3);
				}
				int off = 0;
				for (int[] f : frames) {
					d.writeShort(off);
					off += (f.length - 2) / 3;
				}
				d.writeShort(off);
				d.writeShort(off);
				for (int[] f : frames) {
					for (int i = 2; i < f.length; i += 3) {
						// A sprite is packed into one int: the module index from bit 18 up, dx in
						// bits 9..17 and dy in bits 0..8. dx and dy are 9-bit two's complement, so
						// offsets must lie in -256..255. Module 3 at (-14, -15) packs as (3 << 18)
						// | (0x1f2 << 9) | 0x1f1.
						d.writeInt((f[i] << 18) | ((f[i + 1] & 0x1ff) << 9) | (f[i + 2] & 0x1ff));
					}
				}
				d.writeShort(actions.size());
				for (int m : actionMech) {
					d.writeByte(m);
				}
				for (int[][] a : actions) {
					d.writeByte(a.length);
				}
				int steps = 0;
				for (int[][] a : actions) {
					// Step offsets count shorts, two per step: actions of 2 and 3 steps start at 0
					// and 4, the total 10 follows, and then the step count 5.
					d.writeShort(steps * 2);
					steps += a.length;
				}
				d.writeShort(steps * 2);
				d.writeShort(steps);
				for (int[][] a : actions) {
					for (int[] s : a) {
						// The frame index takes the low 10 bits and the duration the bits above,
						// so frames must stay under 1024 and durations under 64 to fit 16 bits.
						// The second short carries the step's key info as given.
						d.writeShort(s[0] | (s[1] << 10));
						d.writeShort(s[2]);
					}
				}
				d.writeShort(colBoxes.size());
				d.writeShort(attBoxes.size());
				for (int[] b : colBoxes) {
					for (int v : b) {
						d.writeShort(v);
					}
				}
				for (int[] b : attBoxes) {
					for (int v : b) {
						d.writeShort(v);
					}
				}
				d.writeShort(mechs.size());
				for (int[] m : mechs) {
					d.writeByte(m[0]);
					d.writeByte(m[1]);
					d.writeByte(m[2]);
					d.writeByte(m[3]);
					// Each mech takes five bytes, the last always 0; a vx of -5 goes out as 0xfb.
					d.writeByte(0);
				}
			});
		}
	}

	/**
	 * The number of animations. An animation's id is its index in anis, and both config.bin's
	 * counts and animation.bin's header use this number.
	 */
	static final int ANI_COUNT = 15;
	static Ani[] anis = new Ani[ANI_COUNT];

	/**
	 * Turns a screen position into an offset from the centre of a 240 x 400 screen, (120, 200):
	 * the title at (20, 100) becomes (-100, -100).
	 */
	static int[] at(int module, int sx, int sy) {
		return new int[] { module, sx - 120, sy - 200 };
	}

	/**
	 * The indices have fixed roles: 0 cover, 1 UI forms, 2 plane select, 3 item icons, 4 faces, 5
	 * loot, 6 effects, 7 bullets, 8 wingmen, 9..11 the three planes, 12 enemy, 13 boss, 14 dialog
	 * heads. Levels.CLASSES, the bullet rows and config() refer to these numbers, so they must not
	 * move.
	 */
	static void animations() throws IOException {
		for (int i = 0; i < ANI_COUNT; i++) {
			anis[i] = new Ani(i);
		}
		cover(anis[0]);
		Ui.animation(anis[1]);
		planeSelect(anis[2]);
		Ani icons = anis[3];
		// Item letters and colours, in the same order for the icons (actions 0..7 of animation 3)
		// and for the loot.
		String[] items = { "R", "B", "S", "C", "I", "P", "W", "$" };
		int[] itemColors = { 0xff20c040, 0xffe04040, 0xff40c0ff, 0xffffffff, 0xffe0e040, 0xffff8000, 0xffa060ff, LOOT };
		for (int i = 0; i < items.length; i++) {
			icons.box(16, 16, itemColors[i], items[i]);
		}
		Ani faces = anis[4];
		for (int i = 0; i < 5; i++) {
			faces.box(16, 16, new int[] { 0xffffd040, 0xff40d0ff, 0xffff6060, 0xff60ff60, 0xffd080ff }[i], new String[] { ":)", ":D", ":(", ";)", ":o" }[i]);
		}
		Ani loot = anis[5];
		// Loot actions 0..7 show the lettered 14-pixel items; actions 8..15 show a two-step
		// 10-pixel token of the same colour, 3 ticks per step.
		for (int i = 0; i < 8; i++) {
			int m = loot.module(14, 14, itemColors[i], items[i]);
			loot.action(0, new int[] { loot.centred(m), 1, 0 });
		}
		for (int i = 0; i < 8; i++) {
			int m = loot.module(10, 10, itemColors[i], null);
			int f = loot.centred(m);
			loot.action(0, new int[] { f, 3, 0 }, new int[] { f, 3, 0 });
		}
		Ani fx = anis[6];
		int sh = fx.module(44, 44, SHIELD, null);
		// Effect actions: 0 is the shield, two 20-tick steps; 1 is invincibility, alternating 48-
		// and 44-pixel squares; 2..7 are effect squares growing from 28 to 48 pixels.
		fx.action(0, new int[] { fx.centred(sh), 20, 0 }, new int[] { fx.centred(sh), 20, 0 });
		int inv = fx.module(48, 48, 0x80ffff40, null);
		fx.action(0, new int[] { fx.centred(inv), 4, 0 }, new int[] { fx.centred(fx.module(44, 44, 0x60ffff40, null)), 4, 0 });
		for (int i = 2; i < 8; i++) {
			fx.action(0, new int[] { fx.centred(fx.module(20 + i * 4, 20 + i * 4, EFFECT, null)), 3, 0 });
		}
		Ani bullets = anis[7];
		bullets.action(0, new int[] { bullets.centred(bullets.module(4, 10, BULLET, null)), 1, 0 });
		bullets.action(0, new int[] { bullets.centred(bullets.module(8, 8, 0xffff8080, null)), 2, 0 });
		bullets.action(0, new int[] { bullets.centred(bullets.module(6, 6, EBULLET, null)), 1, 0 });
		bullets.action(0, new int[] { bullets.centred(bullets.module(10, 10, EFFECT, null)), 2, 0 });
		// Action 4 is a translucent full-screen square; bullet group 6 flies this action of
		// animation 7.
		bullets.action(0, new int[] { bullets.centred(bullets.module(240, 400, 0x40ffffff, null)), 4, 0 });
		bullets.action(0, new int[] { bullets.centred(bullets.module(12, 12, 0xffff4040, null)), 1, 0 });
		Ani wm = anis[8];
		for (int i = 0; i < 6; i++) {
			wm.box(14, 14, new int[] { 0xff60c0ff, 0xff60ff60, 0xffff60ff, 0xffffc060, 0xffc0c0c0, 0xff8080ff }[i], "" + (i + 1));
		}
		for (int p = 0; p < 3; p++) {
			plane(anis[9 + p], new int[] { 0xff30a0e0, 0xff30c060, 0xffe06030 }[p], "P" + (p + 1));
		}
		Ani enemy = anis[12];
		int em = enemy.module(28, 24, ENEMY, null);
		// Action 0 is the two-step flight; enemyDeath then adds the death as action 1, and does
		// the same for the boss.
		enemy.action(0, new int[] { enemy.centred(em), 12, 0x22 }, new int[] { enemy.centred(em), 12, 0 });
		enemyDeath(enemy);
		Ani boss = anis[13];
		int bm = boss.module(120, 60, BOSS, "BOSS");
		boss.action(0, new int[] { boss.centred(bm), 10, 0x23 }, new int[] { boss.centred(bm), 10, 0 }, new int[] { boss.centred(bm), 10, 0x24 });
		enemyDeath(boss);
		Ani heads = anis[14];
		for (int i = 0; i < 6; i++) {
			// Six 48-pixel heads; config() names animation 14 as the dialog heads.
			heads.box(48, 48, new int[] { 0xff30a0e0, 0xff30c060, 0xffe06030, 0xff8060c0, 0xffc0c040, 0xff808080 }[i], null);
		}
		// animation.bin: header, animations, MLG offsets, MLGs
		List<byte[]> aniData = new ArrayList<>(), mlgData = new ArrayList<>();
		// The data and MLG of each animation, both kept in id order.
		for (Ani a : anis) {
			aniData.add(a.data());
			mlgData.add(a.mlg());
		}
		file("animation.bin", d -> {
			// animation.bin holds the count twice, count + 1 int offsets, the data records, then
			// the same for the MLGs. Records of 100 and 40 bytes get offsets 0, 100 and 140,
			// counted from the end of their own offset table.
			d.writeShort(ANI_COUNT);
			d.writeShort(ANI_COUNT);
			int off = 0;
			for (byte[] a : aniData) {
				d.writeInt(off);
				off += a.length;
			}
			d.writeInt(off);
			for (byte[] a : aniData) {
				d.write(a);
			}
			off = 0;
			for (byte[] m : mlgData) {
				d.writeInt(off);
				off += m.length;
			}
			d.writeInt(off);
			for (byte[] m : mlgData) {
				d.write(m);
			}
		});
	}

	static void enemyDeath(Ani a) {
		// Three centred flashes of 2 ticks each, the first with its own key info. It is added
		// after the living action, so it becomes action 1 of both the enemy and the boss.
		int f1 = a.centred(a.module(20, 20, EFFECT, null));
		int f2 = a.centred(a.module(30, 30, 0xffffc040, null));
		int f3 = a.centred(a.module(16, 16, 0x80ff8000, null));
		a.action(0, new int[] { f1, 2, 0x3001 }, new int[] { f2, 2, 0 }, new int[] { f3, 2, 0 });
	}

	/** A plane: normal, left, right, fire, fire left, fire right, death. */
	static void plane(Ani a, int argb, String word) {
		// The narrower 24-pixel module is the banked look. Left and right are separate frames of
		// it, each paired with a mech that moves 5 to its side. The firing actions 3..5 use the
		// same frames as 0..2.
		int m = a.module(28, 30, argb, word);
		int ml = a.module(24, 30, argb, word);
		int left = a.mech(-5, 0), right = a.mech(5, 0);
		int n = a.centred(m), l = a.centred(ml), r = a.centred(ml);
		a.action(0, new int[] { n, 4, 0 }, new int[] { n, 4, 0 });
		a.action(left, new int[] { l, 4, 0 });
		a.action(right, new int[] { r, 4, 0 });
		a.action(0, new int[] { n, 4, 0 }, new int[] { n, 4, 0 });
		a.action(left, new int[] { l, 4, 0 });
		a.action(right, new int[] { r, 4, 0 });
		int d1 = a.centred(a.module(30, 30, EFFECT, null)), d2 = a.centred(a.module(36, 36, 0xffffc040, null));
		a.action(0, new int[] { d1, 4, 0 }, new int[] { d2, 4, 0 }, new int[] { d1, 4, 0 });
	}

	/** The menu cover: 0 title, 1 menu with coins, 2 menu without coins, 3 start, 4 to the pay screen. */
	static void cover(Ani a) {
		int bg = a.module(240, 400, BG, null);
		int title = a.module(200, 50, PANEL, "SKY SHOOTER");
		int coin = a.module(20, 18, LOOT, "$");
		int scores = a.module(72, 23, BUTTON, "SCORES");
		int link1 = a.module(32, 22, BUTTON, "WEB");
		int link2 = a.module(32, 32, BUTTON, "CLUB");
		int set = a.module(30, 37, BUTTON, "SET");
		int help = a.module(33, 38, BUTTON, "HELP");
		int about = a.module(35, 38, BUTTON, "INFO");
		int start = a.module(103, 34, BUTTON, "START");
		int startOn = a.module(103, 34, PRESSED, "START");
		int buy = a.module(103, 34, FOCUS, "GET COINS");
		int coinOn = a.module(20, 18, PRESSED, "$");
		// The shared menu frame. Its first sprite, the background, gives every menu frame a
		// collision box over the whole screen, {-120, -200, 119, 199}.
		int[][] common = { at(bg, 0, 0), at(title, 20, 100), at(coin, 130, 9), at(scores, 146, 38), at(link1, 0, 228), at(link2, 0, 259),
				at(set, 0, 363), at(help, 171, 362), at(about, 205, 362) };
		// The title is drawn at y 20, then at 60, then in the full menu at 100: three 3-tick steps
		// that slide it down.
		int t1 = a.frame(at(bg, 0, 0), at(title, 20, 20)), t2 = a.frame(at(bg, 0, 0), at(title, 20, 60)), t3 = a.frame(common);
		a.action(0, new int[] { t1, 3, 0 }, new int[] { t2, 3, 0 }, new int[] { t3, 3, 0 });
		int withCoins = a.frame(concat(common, at(start, 69, 321)));
		a.action(0, new int[] { withCoins, 3, 0 }, new int[] { withCoins, 3, 0 }, new int[] { withCoins, 3, 0 });
		int noCoins = a.frame(concat(common, at(buy, 69, 321)));
		a.action(0, new int[] { noCoins, 3, 0 }, new int[] { noCoins, 3, 0 }, new int[] { noCoins, 3, 0 });
		int pressed = a.frame(concat(common, at(startOn, 69, 321)));
		// Alternating frames make START blink; in action 4 they make the coin button and GET COINS
		// blink.
		a.action(0, new int[] { pressed, 3, 0 }, new int[] { withCoins, 3, 0 }, new int[] { pressed, 3, 0 });
		int toPay = a.frame(concat(common, at(coinOn, 130, 9), at(buy, 69, 321)));
		a.action(0, new int[] { toPay, 3, 0 }, new int[] { noCoins, 3, 0 }, new int[] { toPay, 3, 0 });
	}

	/**
	 * Copies only the outer array; the rows are shared.
	 */
	static int[][] concat(int[][] a, int[]... b) {
		int[][] r = new int[a.length + b.length][];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Plane select background, action 0, with its back and next buttons. */
	static void planeSelect(Ani a) {
		int bg = a.module(240, 400, 0xff182848, null);
		int title = a.module(200, 30, PANEL, "CHOOSE PLANE AND WINGMAN");
		int back = a.module(60, 40, BUTTON, "BACK (+$)");
		int next = a.module(60, 40, BUTTON, "NEXT");
		// Two frames: first the title alone, then the title with the buttons.
		int f1 = a.frame(at(bg, 0, 0), at(title, 20, 10));
		int f2 = a.frame(at(bg, 0, 0), at(title, 20, 10), at(back, 0, 360), at(next, 180, 360));
		a.action(0, new int[] { f1, 2, 0 }, new int[] { f2, 2, 0 });
	}



	// ------------------------------------------------------------------ levels

	/** Two short levels: scenes.bin, map.bin, string.bin and script.bin. */
	static class Levels {
		/**
		 * Background image names; each equals 100 + level, the value level() stores in the LEVEL
		 * row.
		 */
		static final String[] BACKGROUNDS = { "100", "101" };
		/**
		 * map.bin ends with this many MLGs; write() stores exactly one, the tile sheet.
		 */
		static final int MAP_MLG_COUNT = 1;
		/** Actor classes: animation, AI, depth, class flags, data type. */
		static final int[][] CLASSES = { { 9, 0, 50, 0, 0 }, { -1, 102, 0, 2, 0 }, { 12, 30, 50, 1, 3 }, { 13, 90, 50, 1, 4 }, { 5, 109, 60, 16, 0 },
				{ -1, 104, 0, 0, 0 }, { -1, 100, 0, 4, 0 }, { 12, 30, 50, 1, 5 } };
		/**
		 * Indices into CLASSES, used as the first value of every scene row. ENEMY (2) uses
		 * animation 12 and AI 30; TURRET (7) uses the same animation and AI with data type 5.
		 */
		static final int HERO = 0, LEVEL = 1, ENEMY = 2, BOSS = 3, LOOT = 4, CAMERA = 5, SCRIPT = 6, TURRET = 7;
		/** Path atoms: dx, dy byte pairs; the first pair is never applied. */
		static final byte[][] ATOMS = { { 0, 0, 0, 3 }, { 0, 0, 2, 3 }, { 0, 0, -2, 3 }, { 0, 0, 2, 0 }, { 0, 0, -2, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, -3 },
				{ 0, 0, 0, 2 } };
		/**
		 * Paths: steps of atom, times, action. A boss starts each phase's path where the last one left it, so its
		 * phase paths 4 and 5 sway little: after path 3 (x 40..200) its centre stays on the screen.
		 */
		static final int[][][] PATHS = { { { 0, 160, 0 } }, { { 1, 30, 0 }, { 2, 60, 0 }, { 1, 60, 0 }, { 2, 30, 0 } }, { { 0, 40, 0 } },
				{ { 3, 40, 0 }, { 4, 80, 0 }, { 3, 40, 0 } }, { { 0, 10, 0 }, { 5, 10, 0 }, { 6, 10, 0 }, { 5, 10, 0 } },
				{ { 4, 15, 0 }, { 5, 10, 0 }, { 3, 30, 0 }, { 5, 10, 0 }, { 4, 15, 0 } }, { { 7, 20, 0 } } };
		/**
		 * The map height in pixels, 100 rows of 16-pixel tiles. The hero starts 100 pixels above
		 * the bottom, at y 1500.
		 */
		static final int MAP_H = 1600;
		/**
		 * Each level's scene bytes, filled by write() and read by config() for its offset table,
		 * so write() must run first.
		 */
		static byte[][] scenes;

		static int[] row(int cls, int id, int flag, int script, int ani, int x, int y, int... params) {
			// Fifteen fixed values come first: class, id, flag, 0, depth from CLASSES, script,
			// animation, 0, x, y, a 240 x 200 box centred on (x, y), and 0. The class's own params
			// follow. The hero at (120, 1500) gets the box {0, 1400, 240, 1600}.
			int[] r = new int[15 + params.length];
			int[] base = { cls, id, flag, 0, CLASSES[cls][2], script, ani, 0, x, y, x - 120, y - 100, x + 120, y + 100, 0 };
			System.arraycopy(base, 0, r, 0, 15);
			System.arraycopy(params, 0, r, 15, params.length);
			return r;
		}

		/** An enemy on path path, dropping goods (-1 none) and money. */
		static int[] enemy(int id, int x, int y, int path, int goods, int money) {
			// Goods is param 4, money param 5 and path param 6, which are values 19, 20 and 21 of
			// the row.
			return row(ENEMY, id, 26, -1, 12, x, y, 0, 0, -1, 0, goods, money, path, -1, -1, 0, 1, 3);
		}

		static List<int[]> level(int level) {
			List<int[]> rows = new ArrayList<>();
			// Ids equal list positions: hero 0, level 1, loot 2, camera 3, boss 4, turret 5.
			// Enemies and scripts are then numbered by rows.size() as they are added.
			rows.add(row(HERO, 0, 26, -1, 9, 120, MAP_H - 100));
			// 100 + level is value 15; value 17, the level number, is what sounds() reads as this
			// level's music id.
			rows.add(row(LEVEL, 1, 2, -1, -1, 120, 0, 100 + level, -2, level, -1));
			rows.add(row(LOOT, 2, 26, -1, 5, 0, 0, 6));
			rows.add(row(CAMERA, 3, 10, -1, -1, 120, 50, 0, 0));
			int boss = 4, turret = 5;
			// entry path 2, then a phase on each of paths 3, 4 and 5 (param 8..10); XBoss also reads param 9..11 as
			// the bullet group it fires on leaving a phase, so 4 and 5 are boss bullet groups too
			rows.add(row(BOSS, boss, 26, -1, 13, 120, 110, 0, 0, turret, 0, 1 + level, 4, 2, 2, 3, 4, 5, 5, 0, 0));
			rows.add(row(TURRET, turret, 26, -1, 12, 120, 150, 0, 0, -1, 0, -1, 0, 2, 3, -1, -1, 1, 5));
			// Each wave is {x, y, path, goods}. Level 1 lifts every wave by 50 pixels, moving the
			// first from y 1250 to 1200, and each enemy drops 50 money.
			int[][] waves = { { 60, 1250, 0, 0 }, { 180, 1250, 0, -1 }, { 120, 1100, 1, 1 }, { 60, 950, 0, -1 }, { 180, 950, 0, 2 },
					{ 120, 800, 1, 3 }, { 60, 650, 0, -1 }, { 180, 650, 0, 4 }, { 120, 500, 1, -1 } };
			for (int[] w : waves) {
				rows.add(enemy(rows.size(), w[0], w[1] - level * 50, w[2], w[3], 50));
			}
			// the camera object stops the scroll at the boss; its box starts the stop
			int[] cam = rows.get(3);
			// rows.get(3) is the camera, the fourth row added. Its box becomes the band x 0..240,
			// y 0..100 at the top of the map.
			cam[10] = 0;
			cam[11] = 0;
			cam[12] = 240;
			cam[13] = 100;
			// One SCRIPT row for each script that scripts(level) returns, 3 for level 0 and 4 for
			// level 1, with its script field naming the script's index. The two counts must stay
			// equal.
			for (int s = 0; s < (level == 0 ? 3 : 4); s++) {
				rows.add(row(SCRIPT, rows.size(), 14, s, -1, 0, 0));
			}
			return rows;
		}

		/** Per script: conditions, then conducts, for each sub-script in turn. */
		static int[][][][] scripts(int level) {
			// Must equal the boss row's id in level().
			int boss = 4;
			if (level == 0) {
				// Each script alternates condition lists and conduct lists, one pair per
				// sub-script, and each entry's first value is its kind. Conducts of kind 6, such
				// as {6, 2}, are what sounds() collects as music, giving 2.mid. The {4, q, o}
				// conditions line up with choice.bin: question 0 has the two options used here,
				// question 1 the three used by level 1.
				return new int[][][][] { {
						// briefing: a dialog, a tip, a coin magnet that needs the full game, the route, music, a countdown
						{ { 0 } }, { { 0, -1, 0, 0, 0, 3 }, { 7, 1 }, { 12, 2, 1 }, { 1, 0 }, { 6, 2 }, { 8, 100 } },
						// the countdown is over: the ship shakes
						{ { 5 } }, { { 5, 0, 15, 3, 0 }, { 7, 2 } },
						// the boss is down: tally, then the next scene
						{ { 3, boss }, { 2, 0, 0, 0 } }, { { 3, 0, 1 }, { 4, 10 }, { 0, -1, 1, 0, 1, 0 }, { 5, 6, 10, 10 }, { 9 }, { 10, 1, 120, MAP_H - 100, 0 } } },
						// the answer steers the flight
						{ { { 4, 0, 0 } }, { { 0, -1, 2, 0, 0, 0 } } }, { { { 4, 0, 1 } }, { { 0, -1, 3, 0, 1, 1 } } } };
			}
			return new int[][][][] { {
					// the free flight ends here: how to go on
					{ { 0 } }, { { 0, -1, 0, 0, 0, 4 }, { 1, 1 } },
					// the last boss is down
					{ { 3, boss }, { 1, 6, 0, 1 } }, { { 0, -1, 1, 0, 0, 3 }, { 9 }, { 2, 2, 1 }, { 11 } } },
					// buy by SMS, activate online, or end the trial
					{ { { 4, 1, 0 } }, { { 12, 0, 1 }, { 0, -1, 2, 0, 1, 0 } } }, { { { 4, 1, 1 } }, { { 13 } } }, { { { 4, 1, 2 } }, { { 14 } } } };
		}

		/** Dialog texts with their signs: position, type (0 new line, 1 face, 2 colour, 3 default colour), value. */
		static Object[][] texts(int level) {
			if (level == 0) {
				// Signs are read in threes: {0, 1, 1, 7, 2, 4, 13, 3, 0} sets face 1 at character
				// 0, colour 4 at character 7, and the default colour again at character 13.
				return new Object[][] { { "Pilot, enemy ships ahead. Clear the sector!", new int[] { 0, 1, 1, 7, 2, 4, 13, 3, 0 } },
						{ "Their flagship is down. Back to the fleet.", new int[] { 0, 2, 2, 20, 3, 0 } },
						{ "Left wing it is. Stay sharp!", new int[] { 0, 1, 4 } }, { "Right wing. Watch the guns!", new int[] { 0, 1, 2 } } };
			}
			return new Object[][] { { "The free flight ends here. Unlock the full game to go on.", new int[] { 0, 1, 5, 4, 2, 1, 20, 3, 0 } },
					{ "The core is gone. The fleet is safe!", new int[] { 0, 1, 2, 4, 2, 4, 11, 3, 0 } },
					{ "Full game unlocked. Fly on!", new int[] { 0, 1, 2 } } };
		}

		static void write() throws IOException {
			// Each pass builds one level's scene, script, string and map blocks; the files are
			// written after the loop from the collected blocks.
			scenes = new byte[2][];
			List<byte[]> scriptBlocks = new ArrayList<>(), stringBlocks = new ArrayList<>(), mapBlocks = new ArrayList<>();
			for (int lv = 0; lv < 2; lv++) {
				final int level = lv;
				List<int[]> rows = level(lv);
				scenes[lv] = bytes(d -> {
					// The scene layout is the level twice, int 1, short 0, the row count, row
					// count + 1 int byte offsets, then every row's values as shorts. A 15-value
					// hero row takes 30 bytes, so the next offset is 30.
					d.writeShort(level);
					d.writeShort(level);
					d.writeInt(1);
					d.writeShort(0);
					d.writeShort(rows.size());
					int off = 0;
					for (int[] r : rows) {
						d.writeInt(off);
						off += r.length * 2;
					}
					d.writeInt(off);
					for (int[] r : rows) {
						for (int v : r) {
							d.writeShort(v);
						}
					}
				});
				int[][][][] sc = scripts(lv);
				Object[][] tx = texts(lv);
				scriptBlocks.add(bytes(d -> {
					// A script block holds the script count, then for each script its sub-script
					// count (half its list count) and each list. A list is an entry count byte,
					// then each entry's length byte and shorts. The texts follow, each as a
					// string, a sign count and the signs.
					d.writeShort(sc.length);
					for (int[][][] script : sc) {
						d.writeByte(script.length / 2);
						for (int[][] entries : script) {
							d.writeByte(entries.length);
							for (int[] e : entries) {
								d.writeByte(e.length);
								for (int v : e) {
									d.writeShort(v);
								}
							}
						}
					}
					d.writeShort(tx.length);
					for (Object[] t : tx) {
						utf(d, (String) t[0]);
						int[] sign = (int[]) t[1];
						d.writeShort(sign.length);
						for (int v : sign) {
							d.writeShort(v);
						}
					}
				}));
				stringBlocks.add(bytes(d -> {
					d.writeShort(1);
					utf(d, level == 0 ? "Sector 1" : "Sector 2");
				}));
				mapBlocks.add(bytes(d -> {
					// 15 x 100 tiles of 16 x 16 pixels, in three layers of one byte per tile. The
					// ground tile is (x + y) % 3 where (7x + 13y + 5 * level) % 23 == 0, otherwise
					// 3 in the two edge columns, otherwise -1. At level 0, (0, 0) hits the pattern
					// and gets tile 0 although it is an edge. The other two layers are all zero.
					int w = 15, h = MAP_H / 16;
					d.writeShort(w);
					d.writeShort(h);
					d.writeByte(16);
					d.writeByte(16);
					d.writeByte(0);
					d.writeByte(0);
					byte[] ground = new byte[w * h];
					for (int i = 0; i < ground.length; i++) {
						int x = i % w, y = i / w;
						ground[i] = (byte) ((x * 7 + y * 13 + level * 5) % 23 == 0 ? (x + y) % 3 : x == 0 || x == w - 1 ? 3 : -1);
					}
					d.write(ground);
					d.write(new byte[w * h]);
					d.write(new byte[w * h]);
				}));
			}
			// scenes.bin is the scenes back to back with no header; their offsets are in
			// config.bin.
			file("scenes.bin", d -> {
				for (byte[] s : scenes) {
					d.write(s);
				}
			});
			file("script.bin", d -> {
				// script.bin counts its blocks in a byte; string.bin counts its blocks in a short.
				d.writeByte(scriptBlocks.size());
				blocks(d, scriptBlocks, false);
			});
			file("string.bin", d -> {
				d.writeShort(stringBlocks.size());
				blocks(d, stringBlocks, false);
			});
			// An Ani used only for its MLG packing: four 16-pixel tiles in one row, tile i at x 16
			// * i.
			Ani tiles = new Ani(0);
			int[] colors = { 0xff405070, 0xff506080, 0xff304060, 0xff203048 };
			for (int c : colors) {
				tiles.module(16, 16, c, null);
			}
			byte[] mlg = tiles.mlg();
			file("map.bin", d -> {
				// map.bin holds byte 0, int 0, the map block count and blocks, the tile table
				// twice as one-block lists, int 0, then the tile MLG's length and bytes.
				d.writeByte(0);
				d.writeInt(0);
				d.writeByte(mapBlocks.size());
				blocks(d, mapBlocks, false);
				// The tile table maps tile i to module i of MLG 0, followed by two lists of one
				// byte pair per tile.
				byte[] items = bytes(m -> {
					m.writeByte(1);
					m.writeShort(0);
					m.writeShort(colors.length);
					for (int i = 0; i < colors.length; i++) {
						m.writeShort(i);
					}
					m.writeByte(colors.length);
					for (int i = 0; i < colors.length; i++) {
						m.writeByte(0);
						m.writeByte(i);
					}
					m.writeByte(colors.length);
					for (int i = 0; i < colors.length; i++) {
						m.writeByte(i);
						m.writeByte(0);
					}
				});
				List<byte[]> one = new ArrayList<>();
				one.add(items);
				d.writeByte(1);
				blocks(d, one, false);
				d.writeByte(1);
				blocks(d, one, false);
				d.writeInt(0);
				d.writeInt(mlg.length);
				d.write(mlg);
			});
		}

		/** count + 1 int offsets from the end of the table, then the blocks. */
		static void blocks(DataOutputStream d, List<byte[]> blocks, boolean unused) throws IOException {
			// Offsets start at 0 and end with the total: blocks of 10 and 6 bytes give 0, 10 and
			// 16.
			int off = 0;
			for (byte[] b : blocks) {
				d.writeInt(off);
				off += b.length;
			}
			d.writeInt(off);
			for (byte[] b : blocks) {
				d.write(b);
			}
		}
	}

	// ------------------------------------------------------------------ UI forms

	/** The 11 UI forms: each block {x, y, w, h} on screen, its kind and word. */
	static class Ui {
		/**
		 * The kinds decide which looks animation() builds: buttons get two, panels and labels one,
		 * locks only the look that code draws itself, and NONE gets none.
		 */
		static final int NONE = 0, PANEL = 1, BTN = 2, LABEL = 3, LOCK = 4;
		/**
		 * A 1 x 1 block with no look that holds a place, so later blocks keep their index in the
		 * form.
		 */
		static final Object[] N = { 0, 0, 1, 1, NONE, null };
		/**
		 * Each block's {x, y, w, h}, filled by animation() from SPEC and written by uiForms().
		 */
		static int[][][] FORMS;
		static Object[][][] SPEC = {
				// 0 system menu
				{ b(20, 60, 200, 300, PANEL, null), b(30, 70, 180, 20, NONE, null), N, N, N, b(60, 292, 120, 14, LABEL, "VOLUME"), N, N, N,
						b(50, 100, 140, 36, BTN, "CONTINUE"), b(50, 150, 140, 36, BTN, "HELP"), b(50, 200, 140, 36, BTN, "SETTINGS"),
						b(50, 250, 140, 36, BTN, "MAIN MENU"), b(60, 312, 120, 6, LABEL, null) },
				// 1 plane select
				{ N, N, b(60, 110, 120, 110, NONE, null), b(176, 50, 56, 56, NONE, null), b(10, 240, 70, 40, BTN, "PLANE 1"),
						b(85, 240, 70, 40, BTN, "PLANE 2"), b(160, 240, 70, 40, BTN, "PLANE 3"), N, N, b(0, 0, 14, 14, LOCK, "$5"),
						b(0, 0, 20, 20, LOCK, "$5") },
				// 2 wingman select
				{ N, N, b(6, 300, 36, 40, BTN, "W1"), b(44, 300, 36, 40, BTN, "W2"), b(82, 300, 36, 40, BTN, "W3"), b(120, 300, 36, 40, BTN, "W4"),
						b(158, 300, 36, 40, BTN, "W5"), b(196, 300, 36, 40, BTN, "W6") },
				// 3 game over
				{ b(20, 110, 200, 200, PANEL, null), b(20, 120, 200, 30, LABEL, "GAME OVER"), b(40, 200, 160, 36, BTN, "REVIVE"),
						b(40, 250, 160, 36, BTN, "RANKING"), N, N },
				// 4 score
				fill(38),
				// 5 message box
				{ N, b(20, 150, 200, 110, PANEL, null), b(30, 220, 70, 30, BTN, "OK"), b(140, 220, 70, 30, BTN, "CANCEL"), N,
						b(30, 160, 180, 50, NONE, null) },
				// 6 fee
				{ b(10, 80, 220, 260, PANEL, null), N, N, b(30, 300, 70, 30, BTN, "OK"), b(140, 300, 70, 30, BTN, "CANCEL"),
						b(30, 130, 180, 40, BTN, "OPTION 1"), b(30, 180, 180, 40, BTN, "OPTION 2"), b(30, 230, 180, 40, BTN, "OPTION 3"), N, N, N },
				// 7 text box
				fill(9),
				// 8 flight bar
				{ N, b(0, 0, 240, 22, LABEL, null), b(200, 24, 40, 28, BTN, "PAUSE"), b(0, 360, 37, 40, BTN, "REPAIR"), b(40, 360, 37, 40, BTN, "BREAK"),
						b(80, 360, 37, 40, BTN, "SHIELD"), b(120, 360, 37, 40, BTN, "CLEAR"), b(160, 360, 37, 40, BTN, "INVINC."),
						b(50, 4, 100, 8, NONE, null), b(50, 13, 100, 8, NONE, null), b(26, 388, 10, 10, NONE, null), b(66, 388, 10, 10, NONE, null),
						b(106, 388, 10, 10, NONE, null), b(146, 388, 10, 10, NONE, null), b(186, 388, 10, 10, NONE, null), b(160, 5, 76, 12, NONE, null) },
				// 9 level tally
				{ b(10, 40, 220, 340, PANEL, null), N, b(20, 60, 80, 16, NONE, null), b(20, 100, 80, 16, NONE, null), b(20, 140, 80, 16, NONE, null),
						b(20, 170, 80, 16, NONE, null), b(20, 240, 80, 16, NONE, null), b(20, 270, 80, 16, NONE, null), b(20, 300, 80, 16, NONE, null),
						b(20, 80, 150, 10, NONE, null), b(176, 78, 40, 12, NONE, null), b(20, 120, 150, 10, NONE, null), b(176, 118, 40, 12, NONE, null),
						b(110, 142, 40, 12, NONE, null), b(14, 192, 40, 12, NONE, null), b(58, 192, 40, 12, NONE, null), b(102, 192, 40, 12, NONE, null),
						b(146, 192, 40, 12, NONE, null), b(190, 192, 40, 12, NONE, null), b(110, 238, 120, 20, NONE, null), b(110, 272, 60, 12, NONE, null),
						b(110, 302, 100, 12, NONE, null), b(140, 340, 80, 24, NONE, null), b(170, 142, 40, 12, NONE, null), b(14, 208, 40, 12, NONE, null),
						b(58, 208, 40, 12, NONE, null), b(102, 208, 40, 12, NONE, null), b(146, 208, 40, 12, NONE, null), b(190, 208, 40, 12, NONE, null) },
				// 10 dialog
				{ N, b(0, 290, 240, 100, PANEL, null), b(0, 290, 240, 100, PANEL, null), b(66, 302, 170, 80, NONE, null), b(4, 302, 170, 80, NONE, null),
						b(6, 300, 56, 56, NONE, null), b(178, 300, 56, 56, NONE, null), b(20, 170, 200, 60, PANEL, null), b(30, 182, 180, 40, NONE, null) } };
		/** Per block: normal action, focused action, action for code that draws it itself. */
		static int[][][] actions;

		static Object[] b(int x, int y, int w, int h, int kind, String word) {
			return new Object[] { x, y, w, h, kind, word };
		}

		static Object[][] fill(int n) {
			// n placeholder blocks, for forms 4 and 7, whose blocks have no look here.
			Object[][] r = new Object[n][];
			for (int i = 0; i < n; i++) {
				r[i] = N;
			}
			return r;
		}

		static void animation(Ani a) {
			// Every look is a new one-step action of the UI animation, so action numbers follow
			// form and block order: the system menu's panel is action 0 and its VOLUME label
			// action 1.
			FORMS = new int[SPEC.length][][];
			actions = new int[SPEC.length][][];
			for (int f = 0; f < SPEC.length; f++) {
				FORMS[f] = new int[SPEC[f].length][];
				actions[f] = new int[SPEC[f].length][];
				for (int i = 0; i < SPEC[f].length; i++) {
					Object[] bl = SPEC[f][i];
					int x = (Integer) bl[0], y = (Integer) bl[1], w = (Integer) bl[2], h = (Integer) bl[3], kind = (Integer) bl[4];
					String word = (String) bl[5];
					FORMS[f][i] = new int[] { x, y, w, h };
					// -1 marks a missing look; NONE blocks keep all three at -1.
					int[] act = { -1, -1, -1 };
					switch (kind) {
					// Form 10's panels are drawn at alpha 0xe0; all other panels are solid.
					case PANEL:
						// a panel looks the same when its form's focus rests on it
						act[0] = act[1] = a.box(w, h, f == 10 ? 0xe0203a6a : DataGen.PANEL, word);
						break;
					case LABEL:
						// A label without a word is a translucent black strip, like the volume bar
						// or the flight bar's top; a label with a word is solid.
						act[0] = a.box(w, h, word == null ? 0xc0000000 : 0xff183050, word);
						break;
					case BTN:
						act[0] = a.box(w, h, BUTTON, word);
						act[1] = a.box(w, h, FOCUS, word);
						break;
					case LOCK:
						// A lock gets only the look that code draws; uiForms() then writes it in
						// place of a normal look.
						act[2] = a.box(w, h, DataGen.LOCK, word);
						break;
					}
					actions[f][i] = act;
				}
			}
		}
	}

	// ------------------------------------------------------------------ config.bin

	static void config() throws IOException {
		// config.bin holds the scene count, the scene offsets into scenes.bin, the animation
		// counts, each scene's list of animation ids, and then the actor classes.
		byte[][] scenes = Levels.scenes;
		file("config.bin", d -> {
			d.writeByte(scenes.length);
			int off = 0;
			// Scenes of s0 and s1 bytes get offsets 0, s0 and s0 + s1.
			for (byte[] s : scenes) {
				d.writeInt(off);
				off += s.length;
			}
			d.writeInt(off);
			// These four numbers are animation ids: faces 4, heads 14, item icons 3, effects 6.
			d.writeShort(4); // system faces
			d.writeShort(14); // dialog heads
			d.writeShort(3); // goods icons
			d.writeShort(6); // effects
			d.writeShort(ANI_COUNT);
			d.writeShort(Levels.MAP_MLG_COUNT);
			d.writeShort(ANI_COUNT);
			for (int i = 0; i < scenes.length; i++) {
				// Every scene lists the same animations: UI 1, loot 5, effects 6, bullets 7,
				// wingmen 8, enemy 12, boss 13.
				int[] mask = { 1, 5, 6, 7, 8, 12, 13 };
				d.writeShort(mask.length);
				for (int m : mask) {
					d.writeShort(m);
				}
			}
			int[][] classes = Levels.CLASSES;
			d.writeByte(classes.length);
			for (int[] c : classes) {
				// Animation and AI go out as shorts; depth, flags and data type as single bytes,
				// so those three must fit in one byte.
				d.writeShort(c[0]);
				d.writeShort(c[1]);
				d.writeByte(c[2]);
				d.writeByte(c[3]);
				d.writeByte(c[4]);
			}
		});
	}

	// ------------------------------------------------------------------ uiform.bin

	static void uiForms() throws IOException {
		file("uiform.bin", d -> {
			// The header is 1, 0 and the word OK; then each form gives its block count and 18
			// shorts per block.
			d.writeShort(1);
			d.writeShort(0);
			utf(d, "OK");
			d.writeShort(Ui.FORMS.length);
			for (int f = 0; f < Ui.FORMS.length; f++) {
				int[][] blocks = Ui.FORMS[f];
				d.writeShort(blocks.length);
				for (int b = 0; b < blocks.length; b++) {
					int[] bl = blocks[b];
					int[] acts = Ui.actions[f][b];
					// The normal look is written as 1 and the action, or as -1 and the lock action
					// (or -1). The focus look is 1 and the action, or -1 and 0. The rectangle goes
					// in with 40 taken from y, so a block at y 60 is written as 20.
					int[] rec = { 0, 0, acts[0] >= 0 ? 1 : -1, acts[0] >= 0 ? acts[0] : Math.max(-1, acts[2]), -1, 0, 0, 0, -1, bl[0], bl[1] - 40, bl[2], bl[3], 4, 2,
							acts[1] >= 0 ? 1 : -1, acts[1] >= 0 ? acts[1] : 0, -1 };
					for (int v : rec) {
						d.writeShort(v);
					}
				}
			}
		});
	}

	// ------------------------------------------------------------------ res.bin

	static void res() throws IOException {
		// res.bin's tables come in a fixed order: role properties, role info, skill info, skill
		// properties, empty skill rows, skill names, property names, goods, equipment, shops.
		// Property indices follow the property name list: 1 Max HP, 2 Gun, 3 Bomb, 4 Attack, 5
		// Charges, 11 Score.
		file("res.bin", d -> {
			// ROLE_FORMULA_PARAM: three planes, enemy, boss, boss turret; property values as constants * 100
			int[][] types = {
					// hp, bullet group, bomb group, damage, charges, score
					{ 200, 0, 6, 10, 3, 0 }, { 240, 1, 6, 8, 3, 0 }, { 160, 2, 6, 14, 3, 0 },
					{ 20, 0, 0, 2, 0, 100 }, { 300, 0, 0, 3, 0, 300 }, { 320, 0, 0, 2, 0, 200 } };
			d.writeShort(types.length);
			for (int[] t : types) {
				// Each type gets twelve rows {0, 0, per-level gain, base}. Plane 0, with 200 HP,
				// gets row 1 {0, 0, 2000, 20000} and row 4 {0, 0, 100, 1000}.
				int[][] rows = new int[12][];
				int[] value = new int[12];
				value[1] = t[0];
				value[2] = t[1];
				value[3] = t[2];
				value[4] = t[3];
				value[5] = t[4];
				value[11] = t[5];
				for (int i = 0; i < 12; i++) {
					// each level adds a tenth of the max HP and one damage
					rows[i] = new int[] { 0, 0, i == 1 ? t[0] * 10 : i == 4 ? 100 : 0, value[i] * 100 };
				}
				shorts(d, rows);
			}
			// ROLE_INFO: columns 3, 5 and 7 are the starting skills
			shorts(d, new int[][] { { 0, 0, 0, 0, 0, 3, 0, 6 }, { 1, 0, 0, 0, 0, 3, 0, 6 }, { 2, 0, 0, 0, 0, 3, 0, 6 } });
			// SKILL_INFO: icon, type, next skill, 0, 0, 0, price
			shorts(d, new int[][] { { 5, 0, 1, 0, 0, 0, 100 }, { 5, 0, 2, 0, 0, 0, 200 }, { 5, 0, -1, 0, 0, 0, 300 },
					{ 6, 1, 4, 0, 0, 0, 100 }, { 6, 1, 5, 0, 0, 0, 200 }, { 6, 1, -1, 0, 0, 0, 300 },
					{ 4, 2, 7, 0, 0, 0, 100 }, { 4, 2, -1, 0, 0, 0, 200 } });
			// SKILL_AFFECTED_PROPERTY: the gun skill moves the transmitter on by 6 a level
			shorts(d, new int[][] { p12(0, 0, 0), p12(0, 6, 0), p12(0, 9, 0), p12(0, 0, 2), p12(0, 0, 4), p12(0, 0, 6), p12(10, 0, 0), p12(20, 0, 0) });
			// One empty row for each of the eight skills.
			shorts(d, new int[][] { {}, {}, {}, {}, {}, {}, {}, {} });
			strings(d, new String[][] { sk("Gun I"), sk("Gun II"), sk("Gun III"), sk("Power I"), sk("Power II"), sk("Power III"), sk("Armour I"), sk("Armour II") });
			strings(d, new String[][] { { "HP", "Max HP", "Gun", "Bomb", "Attack", "Charges", "Speed", "Defence", "Luck", "Range", "Rate", "Score" } });
			// goods: repair, break, shield, clear, invincible
			String[] goods = { "Repair", "Break", "Shield", "Clear", "Invincible" };
			int[][] gInfo = new int[5][], gPro = new int[5][], gState = new int[5][];
			String[][] gNames = new String[5][];
			for (int i = 0; i < 5; i++) {
				// Each goods row is {i, price 50 + 10i, 0, 1}, where ItemsTest reads i as the
				// icon; Shield, i = 2, costs 70. Only Repair has a property, 30 Max HP. Names are
				// {name, description, brief}.
				gInfo[i] = new int[] { i, 50 + i * 10, 0, 1 };
				gPro[i] = i == 0 ? p12(30, 0, 0) : new int[12];
				gState[i] = new int[] { i };
				gNames[i] = new String[] { goods[i], "Use it in flight: " + goods[i].toLowerCase() + ".", goods[i] + " item" };
			}
			shorts(d, gInfo);
			shorts(d, gPro);
			shorts(d, gState);
			strings(d, gNames);
			// equipment: two
			shorts(d, new int[][] { { 5, 300, 0, 0, 0, 10 }, { 6, 500, 0, 0, 0, 20 } });
			// Hull plate adds 20 Max HP and the sight adds 3 Attack, as their descriptions say.
			shorts(d, new int[][] { p12(20, 0, 0), p12(0, 0, 3) });
			shorts(d, new int[][] { { 1, 0, 0, 0, 0 }, { 0, 1, 0, 0, 0 } });
			strings(d, new String[][] { { "Hull plate", "Adds 20 max HP.", "Armour" }, { "Gun sight", "Adds 3 attack.", "Sight" } });
			// dealers: one shop
			shorts(d, new int[][] { { 0, 3, 6 } });
			// Shop 0 has skills 0, 3 and 6 in the row before, equipment 0 and 1 here, and items
			// 0..4 next, 2 + 5 = 7 goods in all.
			shorts(d, new int[][] { { 0, 1 } });
			shorts(d, new int[][] { { 0, 1, 2, 3, 4 } });
		});
	}

	static int[] p12(int hp, int gun, int attack) {
		// A twelve-value property row with only Max HP (1), Gun (2) and Attack (4) set; p12(0, 9,
		// 0) is skill 2's row, whose Gun value of 9 ItemsTest reads.
		int[] p = new int[12];
		p[1] = hp;
		p[2] = gun;
		p[4] = attack;
		return p;
	}

	static String[] sk(String name) {
		// {name, description, brief}, the same order as the goods names.
		return new String[] { name, name + " makes the plane stronger.", name + " skill" };
	}

	// ------------------------------------------------------------------ flyer.bin

	/** A bullet row: type, animation, fly action, damage, angle, speed, die action, ax, ay, ox, oy, flags, delay. */
	static int[] bullet(int type, int action, int damage, int angle, int speed, int ox, int oy, int flags) {
		// Animation 7 is always the bullets. The die action repeats the fly action, and ax, ay and
		// delay stay 0. Action numbers refer to that animation; for example, 2 is the EBULLET
		// square.
		return new int[] { type, 7, action, damage, angle, speed, action, 0, 0, ox, oy, flags, 0 };
	}

	static final int CYCLE = 0x10;

	static void flyer() throws IOException {
		// The group index is the list position; fly rows name groups by it, and so do res.bin's
		// bullet and bomb group columns and the boss params.
		List<int[][]> groups = new ArrayList<>();
		// bullet groups (bulletGroupData)
		groups.add(new int[][] { bullet(0, 0, 2, 270, 12, 0, -16, CYCLE) }); // 0 single shot
		groups.add(new int[][] { bullet(0, 0, 2, 265, 12, -6, -16, CYCLE), bullet(0, 0, 2, 275, 12, 6, -16, CYCLE) }); // 1 double
		groups.add(new int[][] { bullet(0, 0, 2, 255, 12, -8, -14, CYCLE), bullet(0, 0, 2, 270, 12, 0, -16, CYCLE), bullet(0, 0, 2, 285, 12, 8, -14, CYCLE) }); // 2 triple
		groups.add(new int[][] { bullet(1, 2, 1, 0, 4, 0, 12, CYCLE) }); // 3 enemy aimed shot
		groups.add(new int[][] { bullet(0, 2, 2, 60, 4, 0, 30, CYCLE), bullet(0, 2, 2, 90, 4, 0, 30, CYCLE), bullet(0, 2, 2, 120, 4, 0, 30, CYCLE) }); // 4 boss spread
		groups.add(new int[][] { bullet(1, 5, 3, -20, 5, 0, 30, CYCLE), bullet(1, 5, 3, 0, 5, 0, 30, CYCLE), bullet(1, 5, 3, 20, 5, 0, 30, CYCLE) }); // 5 boss aimed burst
		// Written by hand: type 6 with animation 7's full-screen action 4 and damage 50.
		groups.add(new int[][] { { 6, 7, 4, 50, 0, 0, 4, 0, 0, 0, 0, 0x22, 0 } }); // 6 bomb: screen flash that clears bullets
		groups.add(new int[][] { bullet(5, 1, 3, 270, 8, 0, -10, CYCLE) }); // 7 wingman homing
		groups.add(new int[][] { bullet(0, 1, 3, 270, 10, 0, -10, CYCLE) }); // 8 wingman shot
		groups.add(new int[][] { bullet(0, 3, 6, 270, 14, 0, -18, CYCLE), bullet(0, 3, 6, 250, 14, -10, -12, CYCLE), bullet(0, 3, 6, 290, 14, 10, -12, CYCLE) }); // 9 break
		// Each fly entry is one row {group, rate, 0, 7}, numbered by its position.
		List<int[][]> fly = new ArrayList<>();
		// 0..2 plane guns, 3..5 the same in plane select, 6..11 upgraded guns
		int[] gun = { 0, 1, 0 }, rate = { 5, 6, 4 };
		for (int k = 0; k < 2; k++) {
			for (int p = 0; p < 3; p++) {
				fly.add(new int[][] { { gun[p], rate[p], 0, 7 } });
			}
		}
		// Entries 6..11 are the upgraded guns: level 1 fires the double group and level 2 the
		// triple group, for every plane.
		for (int lv = 1; lv <= 2; lv++) {
			for (int p = 0; p < 3; p++) {
				fly.add(new int[][] { { lv == 1 ? 1 : 2, rate[p], 0, 7 } });
			}
		}
		for (int p = 0; p < 3; p++) {
			fly.add(new int[][] { { 9, 4, 0, 7 } }); // 12..14 break
		}
		fly.add(new int[][] { { 6, 0, 0, 7 } }); // 15 clear
		for (int wm = 0; wm < 6; wm++) {
			for (int lev = 0; lev < 3; lev++) {
				// Wingman wm at level lev is entry 16 + 3wm + lev. Even wingmen fire group 8 and
				// odd ones homing group 7, at rates 14, 11 and 8. Wingman 3 at level 2 is entry
				// 27, group 7, rate 8.
				fly.add(new int[][] { { wm % 2 == 0 ? 8 : 7, 14 - lev * 3, 0, 8 } }); // 16..33 wingmen
			}
		}
		fly.add(new int[][] { { 3, 0, 0, 7 } }); // 34 enemy shot
		fly.add(new int[][] { { 4, 0, 0, 7 } }); // 35 boss spread
		fly.add(new int[][] { { 5, 0, 0, 7 } }); // 36 boss burst
		int[][][] paths = Levels.PATHS;
		byte[][] atoms = Levels.ATOMS;
		file("flyer.bin", d -> {
			// flyer.bin holds the fly entries, bullet groups and paths as shorts tables, then the
			// atoms, each as a length and raw signed bytes.
			d.writeShort(fly.size());
			for (int[][] g : fly) {
				shorts(d, g);
			}
			d.writeShort(groups.size());
			for (int[][] g : groups) {
				shorts(d, g);
			}
			d.writeShort(paths.length);
			for (int[][] p : paths) {
				shorts(d, p);
			}
			d.writeShort(atoms.length);
			for (byte[] a : atoms) {
				d.writeShort(a.length);
				d.write(a);
			}
		});
	}

	// ------------------------------------------------------------------ script data

	static void questvar() throws IOException {
		file("questvar.bin", d -> {
			// 64 variables, each a type byte and a starting value of 0: variable 6 has type 0,
			// 40..63 type 2, and the rest type 1. Four more zero shorts follow.
			d.writeShort(64);
			for (int i = 0; i < 64; i++) {
				d.writeByte(i == 6 ? 0 : i >= 40 ? 2 : 1);
				d.writeShort(0);
			}
			d.writeShort(4);
			for (int i = 0; i < 4; i++) {
				d.writeShort(0);
			}
		});
	}

	static void choice() throws IOException {
		file("choice.bin", d -> {
			String[][] q = { { "Where do we strike?", "Left wing", "Right wing" },
					{ "Unlock the full game?", "Buy by SMS", "Activate online", "End the trial" } };
			// Each question is written as its text, an option count byte and the options. Question
			// 0 serves level 0's flight choice and question 1 level 1's unlock choice.
			d.writeShort(q.length);
			for (String[] o : q) {
				utf(d, o[0]);
				d.writeByte(o.length - 1);
				for (int i = 1; i < o.length; i++) {
					utf(d, o[i]);
				}
			}
		});
	}

	// ------------------------------------------------------------------ texts

	static final String[] TIPS = { "Story", "A saved game exists. Start a new game and delete it?", "No saved game yet.",
			"This item is not bought yet.", "Music on?", "Buy the full game first to use this.", "Already bought.",
			"This copy is damaged.", "This copy is damaged.", "Buy the next levels to go on.", "This cannot be bought now." };

	static void c1() throws IOException {
		file("c1.bin", d -> {
			// A leading short 0, then the tip count and the tips.
			d.writeShort(0);
			d.writeShort(TIPS.length);
			for (String t : TIPS) {
				utf(d, t);
			}
		});
	}

	static void helpAbout() throws IOException {
		file("help_about.bin", d -> {
			String[] help = { "Drag or tap to fly. Your guns fire by themselves.|", "Pick up coins for power and items for the item bar.|",
					"Key 5 fires the skill; the right soft key pauses." };
			String[] about = { "Sky Shooter|", "A vertical shooter for touch phones.|", "Fly through two sectors, beat the boss of each",
					" and save the fleet.|Controls: drag or tap, keys 2 4 6 8, 5 for the skill.|Version 1.0" };
			// The counts here are ints, not shorts.
			d.writeInt(help.length);
			for (String s : help) {
				utf(d, s);
			}
			d.writeInt(about.length);
			for (String s : about) {
				utf(d, s);
			}
		});
	}

	static void l1() throws IOException {
		file("l1.bin", d -> {
			utf(d, "0");
			utf(d, "0");
			utf(d, "0");
			d.writeInt(0); // numbers
			d.writeInt(0); // passwords
			d.writeInt(1);
			utf(d, "LT");
			String[] points = { "Unlock levels", "Revive", "Coin magnet", "Double coins", "Extra plane" };
			// Every following list holds points.length entries, so its entries line up with the
			// five fee points by index.
			d.writeInt(points.length);
			for (String p : points) {
				utf(d, p);
			}
			d.writeInt(1);
			d.writeInt(2); // price of one message
			d.writeInt(points.length);
			for (int f : new int[] { 4, 2, 2, 2, 4 }) {
				d.writeInt(f);
			}
			d.writeInt(points.length);
			for (int i = 0; i < points.length; i++) {
				d.writeInt(i);
			}
			d.writeInt(points.length);
			for (int i = 0; i < points.length; i++) {
				d.writeBoolean(true);
			}
			d.writeInt(0); // results
			d.writeInt(1);
			utf(d, " Tap OK to buy.");
			d.writeInt(0); // updates
			d.writeInt(points.length);
			for (String p : points) {
				utf(d, p + ": S yuan, N message(s) of P yuan.");
			}
			d.writeInt(points.length);
			for (String p : points) {
				utf(d, p + " bought.");
			}
			String[] rec = { "More games", "#", "Top list", "#", "Community", "#" };
			d.writeInt(rec.length);
			for (String r : rec) {
				utf(d, r);
			}
			d.writeInt(1); // channel: Letang
		});
	}

	static void active() throws IOException {
		// A text file, not a DataOutputStream one: a UTF-8 byte order mark, then CRLF lines, each
		// [SECTION] line followed by its value. The URLs use port 18080, ActiveServer's PORT.
		String[] lines = { "[GAMENAME]", "Sky Shooter", "[VENDOR]", "Sky Shooter team", "[PRICE]", "6", "[BUYOK]", "The game is activated. Thank you!",
				"[HADBUY]", "This game was activated before.", "[BUYFAIL]", "Activation failed.", "[MOREURL]", "http://127.0.0.1:18080/more",
				"[ACTIVEURL]", "http://127.0.0.1:18080/active", "[USEAGENT]", "false", "[BUSINESSFLAG]", "0", "[STAR]", "0" };
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf });
		// Written without utf(), so these characters do not enter usedChars; all of them are
		// ASCII, which font() adds anyway.
		for (String l : lines) {
			bos.write((l + "\r\n").getBytes("UTF-8"));
		}
		Files.write(new File(out, "active.bin").toPath(), bos.toByteArray());
	}

	static void d1() throws IOException {
		file("d1.bin", d -> {
			// The make rows come first, as a count and rows of shorts. Then the achievements,
			// three strings each, and one book: byte 0, its title and a second string.
			int[][] make = { { 1, 2, 3 }, { 2, 4 } };
			d.writeShort(make.length);
			for (int[] m : make) {
				d.writeShort(m.length);
				for (int v : m) {
					d.writeShort(v);
				}
			}
			String[][] ach = { { "First flight", "Finish level 1.", "Well done!" }, { "Ace", "Destroy 50 enemies.", "Great shooting!" } };
			d.writeShort(ach.length);
			for (String[] a : ach) {
				for (String s : a) {
					utf(d, s);
				}
			}
			d.writeShort(1);
			d.writeByte(0);
			utf(d, "Pilot's log");
			utf(d, "Coins");
		});
	}

	static void list() throws IOException {
		file("list.bin", d -> {
			// Int counts, followed by two names and then two descriptions.
			d.writeInt(2);
			utf(d, "Sky Shooter");
			utf(d, "More games");
			d.writeInt(2);
			utf(d, "A vertical shooter.");
			utf(d, "Other games of the team.");
		});
	}

	// ------------------------------------------------------------------ sound

	/** SoundManager's AUDIO table: the menu music, then the effects. */
	static final String[] AUDIO = { "0.mid", "0.wav", "1.wav", "2.wav", "3.wav", "4.wav", "5.wav", "6.wav", "7.wav", "8.wav", "9.wav", "10.wav", "11.wav",
			"12.wav", "13.wav", "14.wav", "x-1.wav", "x-2.wav", "x-3.wav", "x-4.wav", "x-5.wav" };

	/**
	 * sound/: each file of the AUDIO table, and <id>.mid for each music id of the levels (a scene's music and the
	 * scripts' scene-music conduct): a short tune or tone each, at a pitch of its own.
	 */
	static void sounds() throws Exception {
		File dir = new File(out, "sound");
		dir.mkdirs();
		// A sorted set: a name that occurs twice, such as 0.mid from AUDIO and again as level 0's
		// music, is written once. Pitches follow string order, so 10.wav comes before 2.wav.
		TreeSet<String> names = new TreeSet<>(Arrays.asList(AUDIO));
		for (int lv = 0; lv < 2; lv++) {
			for (int[] r : Levels.level(lv)) {
				if (r[0] == Levels.LEVEL) {
					// Value 17 of a LEVEL row is its level number, giving 0.mid and 1.mid.
					names.add(r[17] + ".mid");
				}
			}
			for (int[][][] script : Levels.scripts(lv)) {
				// Conduct lists sit at the odd positions of a script.
				for (int conducts = 1; conducts < script.length; conducts += 2) {
					for (int[] c : script[conducts]) {
						if (c[0] == 6) {
							names.add(c[1] + ".mid");
						}
					}
				}
			}
		}
		int pitch = 0;
		for (String name : names) {
			File f = new File(dir, name);
			if (name.endsWith(".mid")) {
				// Type 0 MIDI at 24 ticks per quarter: four notes 0, 4, 7 and 12 semitones above
				// 48 + pitch, one per quarter, each held for 20 ticks. Pitch 4 plays 52, 56, 59
				// and 64.
				Sequence tune = new Sequence(Sequence.PPQ, 24);
				Track track = tune.createTrack();
				int[] steps = { 0, 4, 7, 12 };
				for (int i = 0; i < steps.length; i++) {
					int note = 48 + pitch + steps[i];
					track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, note, 90), i * 24));
					track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, note, 0), i * 24 + 20));
				}
				MidiSystem.write(tune, 0, f);
			} else {
				// 0.2 s of a 16-bit mono little-endian tone at 11025 Hz, 2205 samples, at 220 *
				// 2^(pitch / 12) Hz, so pitch 12 gives 440 Hz. The amplitude of 8000 fades
				// linearly to 0.
				float rate = 11025;
				double hz = 220 * Math.pow(2, pitch / 12.0);
				int samples = (int) (rate / 5);
				byte[] pcm = new byte[samples * 2];
				for (int i = 0; i < samples; i++) {
					short v = (short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000 * (samples - i) / samples);
					pcm[i * 2] = (byte) v;
					pcm[i * 2 + 1] = (byte) (v >> 8);
				}
				AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
				// The length passed is in frames, each one 2-byte sample here.
				AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, samples), AudioFileFormat.Type.WAVE, f);
			}
			// Each file sits 2 semitones above the one before it in the set.
			pitch += 2;
		}
	}

	// ------------------------------------------------------------------ font.bin

	/** Every character of the strings in the sources and in the data files above, at size 12. */
	static void font() throws IOException {
		// Matches a Java string literal, escapes included. Escapes are not undone, so an escaped n
		// adds a backslash and an n, both ASCII and kept anyway. Character literals are not
		// scanned.
		Pattern lit = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
		// Files.walk throws if src/main/java is missing from the working folder.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = lit.matcher(new String(Files.readAllBytes(p), "UTF-8"));
				while (m.find()) {
					for (char c : m.group(1).toCharArray()) {
						usedChars.add(c);
					}
				}
			}
		}
		// Printable ASCII, 32..126, is always in the font.
		for (char c = 32; c < 127; c++) {
			usedChars.add(c);
		}
		List<Character> chars = new ArrayList<>();
		for (char c : usedChars) {
			// Characters below 32, such as a tab inside a literal, are dropped.
			if (c >= 32) {
				chars.add(c);
			}
		}
		// Sorted by signed 16-bit value, the way writeShort stores the codes. A character from
		// U+8000 up reads as negative, U+9000 as -28672, so it comes before the space.
		chars.sort((a, b) -> Short.compare((short) (char) a, (short) (char) b));
		// If a font name is not installed, Java substitutes its Dialog font.
		Font cjk = new Font("WenQuanYi Zen Hei", Font.PLAIN, 12);
		Font latin = new Font("DejaVu Sans", Font.PLAIN, 10);
		file("font.bin", d -> {
			// font.bin holds the glyph size 12, the character count, the codes, then twelve shorts
			// per character, one per row.
			d.writeByte(12);
			d.writeShort(chars.size());
			for (char c : chars) {
				d.writeShort(c);
			}
			for (char c : chars) {
				// ASCII is drawn at 10 points, centred in a 6-column cell and one pixel higher;
				// other characters use 12 points and all 12 columns.
				int w = c < 127 ? 6 : 12;
				BufferedImage img = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.WHITE);
				Font f = c < 127 ? latin : cjk;
				g.setFont(f);
				FontMetrics fm = g.getFontMetrics();
				g.drawString(String.valueOf(c), (w - fm.charWidth(c)) / 2, 12 - fm.getDescent() + (c < 127 ? -1 : 0));
				g.dispose();
				for (int y = 0; y < 12; y++) {
					int bits = 0;
					for (int x = 0; x < 12; x++) {
						// A pixel counts as ink when its blue byte exceeds 110. Column x sets bit
						// 15 - x, so ink at x 0 and x 11 gives 0x8010, and the low four bits stay
						// 0.
						if ((img.getRGB(x, y) & 0xff) > 110) {
							bits |= 0x8000 >> x;
						}
					}
					d.writeShort(bits);
				}
			}
		});
	}
}
