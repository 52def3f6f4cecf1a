/*
 * Loads the game's sprites and fonts once and publishes them as static fields, grouped into nested
 * holder classes, for drawing code to read. load pulls seven DPI-specific sprite sheets into one
 * SpriteMap and hands that map to private helpers. The helpers look images up by file name and fix
 * each one's size before storing it: board pieces are mostly sized to 1 or scaled from 1, while
 * screen elements are normalized against a 320-unit layout width. Fonts are built last, from
 * texture and descriptor file pairs. Every non-final field stays null until load has run, so load
 * must come before any code that draws.
 */
package com.quavimex.sandypuzzle.assets;

import com.quavimex.sandypuzzle.menu.controls.ButtonGlyph;
import com.quavimex.sandypuzzle.minigame.BonusBoard;
import com.zalrenia.engine.Engine;
import com.zalrenia.graphics.font.Font;
import com.zalrenia.graphics.font.FontBuilder;
import com.zalrenia.graphics.font.FontSource;
import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.graphics.sprite.SpriteMap;
import com.zalrenia.graphics.texture.Texture;

public class G
{
	/**
	 * Layout width that the background, title and palm images are normalized to; the half width is
	 * 160.
	 */
	public final static int SCREEN_WIDTH = 320;
	public final static int SCREEN_WIDTH_HALF = SCREEN_WIDTH / 2;
	
	public final static int MENU_BUTTON_SIZE = 52;
	public final static int MUTE_BUTTON_SIZE = 42;
	public final static int MENU_RIGHT_BUTTON_SIZE = 46;
	public final static int MENU_BUTTON_TEXT_WIDTH = 40;

	public final static int EDITOR_ICON_SIZE = 40;

	private final static int MENU_DIALOG_WIDTH = 530;

	/**
	 * Sizes passed to the big and medium menu fonts in loadFonts, in the same argument position as
	 * the other fonts' sizes.
	 */
	private final static int MENU_FONT_SIZE = 44;
	private final static int MENU_MEDIUM_FONT_SIZE = 32;
	
	public final static int HUD_BOARD_OFFSET = 80;
	public final static int BOARD_LABEL_HEIGHT = 15;
	
	private final static float BONUS_MASK_HEIGHT = 70;
	public final static int BONUS_BUTTON_WIDTH = 80;
	
	private final static int LEAF_HEIGHT = 240;
	private final static int LEAF_SHADOW_HEIGHT = 210;
	
	private final static int TIME_PROGRESS_HEIGHT = 16;
	private final static int CLOCK_ICON_SIZE = 16;

	public final static int TWITTER_ICON_SIZE = 40;
	public final static int TWITTER_FOLLOW_US_HEIGHT = 60;

	public final static int FONT_KERNING = -4;

	/**
	 * Holds a horizontal and a vertical variant of one label: index 0 is horizontal and index 1 is
	 * vertical, in constructor order.
	 */
	public static class HVSprite
	{
		public final Sprite[] hv;
		
		public HVSprite(Sprite h, Sprite v)
		{
			hv = new Sprite[]{h, v};
		}
	}
	
	/**
	 * The menuBig, menu and menuSmall arrays hold the normal font at index 0 and the highlighted
	 * font at index 1; the arrays are final, but their entries are set only in loadFonts.
	 */
	public final static class FONT
	{
		public static Font common;
		public static Font droid;
		public static Font textBig;
		public static Font huge;
		public static Font scores;
		public static Font script;
		public static final Font[] menuBig = new Font[2];
		public static final Font[] menu = new Font[2];
		public static final Font[] menuSmall = new Font[2];
	}
	
	public final static class MENU
	{
		public final static int ITEM_HEIGHT = 40;
		public final static int SMALL_ITEM_HEIGHT = 30;
		
		public static Sprite slider_background;
		public static Sprite slider_dragger;
		public static Sprite new_arrow; 
	}
	
	public final static class DIALOG
	{
		public static Sprite glow_form_1;
		public static Sprite glow_form_2;
		
		public static Sprite close_button;
		public static Sprite close_cross;
	}
	
	public final static class HUD
	{
		public static Sprite mute_button;
		public static Sprite mute_button_icon;
		public static Sprite mute_button_off;
		
		public static HVSprite score;
		public static HVSprite level;
		
		public static Sprite bonus_mask;
		public static Sprite bonus_button;
		public static Sprite bonus_button_glow;
		public static Sprite bonus_button_pressed;
		
		public static Sprite time_palm;
		public static Sprite time_line_background;
		public static Sprite time_line_cover;
		public static Sprite time_line;
		public static Sprite clock_icon;
		
		public static Sprite menu_right_button;
		public static Sprite follow_us;
		public static Sprite twitter_ico;
		public static Sprite twitter_glow;
		
		public static Sprite editor_ico;
		
		public static Sprite star_shape;
		public static Sprite star_fill;
		
		public static Sprite new_panel;
	}
	
	public final static class BACKGROUND
	{
		public static Sprite leaf_shadow;
		public static Sprite leaf;
	}
	
	public final static class MINIGAME
	{
		/**
		 * Both arrays are allocated in loadMinigame with BonusBoard.TILE_COUNT entries, one per
		 * mg-tile image.
		 */
		public static Sprite[] tiles;
		public static Sprite[] tile_signs;
		public static Sprite board;
		public static Sprite board_hl;
		public static Sprite timeline;
	}
	
	public final static class TUTORIAL
	{
		public static Sprite dialog;
		
		public static Sprite arrow_up;
		public static Sprite arrow_down;
		
		public static Sprite pic_game;
		public static Sprite pic_lock;
		public static Sprite pic_mask;
		public static Sprite pic_bomb;
		public static Sprite pic_bomb_golden;
		public static Sprite pic_minigame;
		public static Sprite pic_minigame_more;
		public static Sprite pic_acid;
		public static Sprite pic_phone_horizontal;
		public static Sprite pic_phone_vertical;
	}

	private static final int BONUS_SPRITE_MASK_COUNT = 4;
	private static final int BONUS_SPRITE_LOCK_COUNT = 2;
	private static final int BONUS_SPRITE_SAND_OVERLAY_COUNT = 2;
	private static final int BONUS_SPRITE_GLASS_PART_COUNT = 2;
	
	public static Sprite quavimex;
	public static Sprite background;
	public static Sprite title;

	// Tiles
	
	public static Sprite[] tiles = new Sprite[6];
	/**
	 * Zero-size sprite on the cell texture, created at the end of loadBoard.
	 */
	public static Sprite nil;

	// Bonus elements

	public static Sprite cell;
	public static Sprite cell_highlight;
	public static Sprite goldCell;
	public static Sprite gold;
	public static Sprite bomb;
	public static Sprite bomb_glow;
	public static Sprite gold_shine;
	public static Sprite cross;
	public static Sprite shiny;
	public static Sprite lock;
	/**
	 * Indexes 0 and 1 come from lock1.png and lock2.png.
	 */
	public static Sprite[] locks = new Sprite[BONUS_SPRITE_LOCK_COUNT];
	public static Sprite chain_fragment;
	public static Sprite black_vortex_1;
	public static Sprite black_vortex_2;
	public static Sprite golden_ring;
	public static Sprite hammer;
	public static Sprite flower;
	public static Sprite[] sand_overlay;
	public static Sprite[] masks;
	public static Sprite oil;
	public static Sprite star_particle;
	public static Sprite spark_particle;
	public static Sprite glass;
	public static Sprite[] glass_particle;
	public static Sprite unformed_particle;
	public static Sprite unformed_particle_medium;
	public static Sprite unformed_particle_big;
	public static Sprite unformed_particle_huge;
	public static Sprite unformed_particle_giant;
	
	/**
	 * Parallel to tiles: loadBoard fills index i of each of these arrays in the same pass, so all
	 * of them need at least tiles.length entries.
	 */
	public static Sprite[] unitTiles = new Sprite[6];
	public static Sprite[] unitGlowTiles = new Sprite[6];
	/**
	 * Each entry is a pair, with the vertical stripe at index 0 and the horizontal stripe at index
	 * 1.
	 */
	public static Sprite[][] unitTileStripes = new Sprite[6][];
	/**
	 * Each stripe array holds the "a" variant at index 0 and the "b" variant at index 1.
	 */
	public static Sprite[] unitVStripes = new Sprite[BONUS_SPRITE_SAND_OVERLAY_COUNT];
	public static Sprite[] unitHStripes = new Sprite[BONUS_SPRITE_SAND_OVERLAY_COUNT];

	public static Sprite menu_button;
	public static Sprite menu_button_text;
	
	public static Sprite menu_dialog;
	
	// Result labels
	
	public static Sprite[] digits = new Sprite[10];
	
	/**
	 * Must run before any field of this class is read; the sprite map is local, so loaded images
	 * stay reachable only through the sprites stored here.
	 */
	public static void load(Engine engine)
	{
		final String dpis[] = engine.getPreferredDpi();
		
		final SpriteMap spriteMap = new SpriteMap();
		
		// Each path is a template with a {dpi} placeholder and is passed together with the
		// preferred DPI list; all seven sheets go into one map, so the helpers below look names up
		// without regard to which sheet held them.
		spriteMap.loadSpriteSheet(engine.activity, "graphics/{dpi}/background", dpis);
		spriteMap.loadSpriteSheet(engine.activity, "graphics/{dpi}/board", dpis);
		spriteMap.loadSpriteSheet(engine.activity, "graphics/{dpi}/hud", dpis);
		spriteMap.loadSpriteSheet(engine.activity, "graphics/{dpi}/menudialog", dpis);
		spriteMap.loadSpriteSheet(engine.activity, "graphics/{dpi}/menu", dpis);
		spriteMap.loadSpriteSheet(engine.activity, "graphics/{dpi}/minigame", dpis);
		spriteMap.loadSpriteSheet(engine.activity, "graphics/{dpi}/tutorial", dpis);
		
		BACKGROUND.leaf_shadow = spriteMap.get("leaf_shadow.png").normHeight(LEAF_SHADOW_HEIGHT);
		// Origin moved to (100, 0), so the leaf is placed relative to that point rather than to
		// its corner.
		BACKGROUND.leaf = spriteMap.get("leaf.png").normHeight(LEAF_HEIGHT).setOrigin(100, 0);
		
		background = spriteMap.get("background.jpg").normWidth(SCREEN_WIDTH);
		title = spriteMap.get("title.png").normWidth(SCREEN_WIDTH);
		quavimex = spriteMap.get("quavimex.png").normHeight(20);
		
		loadBoard(spriteMap);
		loadMinigame(spriteMap);
		loadTutorial(spriteMap);
		loadHud(spriteMap);
		loadMenuElements(spriteMap);
		loadDialogs(spriteMap);
		
		loadFonts(engine);
	}
	
	/**
	 * Board images are normalized by height (360, 294 and 22); tiles and their signs get height 1,
	 * and the sheet must hold an mg-tile and an mg-tile-s image for every index from 0 to
	 * TILE_COUNT - 1.
	 */
	private static void loadMinigame(SpriteMap spriteMap)
	{
		MINIGAME.board = spriteMap.get("mg-board.png").normHeight(360);
		MINIGAME.board_hl = spriteMap.get("mg-board-hl.png").normHeight(294);
		MINIGAME.timeline = spriteMap.get("mg-timeline.png").normHeight(22);
		
		MINIGAME.tiles = new Sprite[BonusBoard.TILE_COUNT];
		MINIGAME.tile_signs = new Sprite[BonusBoard.TILE_COUNT];
		
		for (int t = 0; t < MINIGAME.tiles.length; ++t)
		{
			MINIGAME.tiles[t] = spriteMap.get("mg-tile" + t + ".png").normHeight(1);
			MINIGAME.tile_signs[t] = spriteMap.get("mg-tile-s" + t + ".png").normHeight(1);
		}
	}
	
	/**
	 * Tutorial pictures mostly share width 100, and the acid picture is 80; the two phone pictures
	 * are normalized by height instead, so both orientations stand 108 high.
	 */
	private static void loadTutorial(SpriteMap spriteMap)
	{
		TUTORIAL.dialog = spriteMap.get("tutorial_dialog.png").normWidth(300);
		
		TUTORIAL.pic_game = spriteMap.get("tut_pic_game.png").normWidth(100);
		TUTORIAL.pic_lock = spriteMap.get("tut_pic_lock.png").normWidth(100);
		TUTORIAL.pic_mask = spriteMap.get("tut_pic_mask.png").normWidth(100);
		TUTORIAL.pic_bomb = spriteMap.get("tut_pic_bomb.png").normWidth(100);
		
		TUTORIAL.pic_bomb_golden = spriteMap.get("tut_pic_bomb_golden.png").normWidth(100);
		
		TUTORIAL.pic_minigame = spriteMap.get("tut_pic_minigame.png").normWidth(100);
		TUTORIAL.pic_minigame_more = spriteMap.get("tut_pic_minigame_more.png").normWidth(100);
		
		TUTORIAL.pic_acid = spriteMap.get("tut_pic_acid.png").normWidth(80);
		
		TUTORIAL.pic_phone_horizontal = spriteMap.get("tut_pic_phone_horizontal.png").normHeight(108);
		TUTORIAL.pic_phone_vertical = spriteMap.get("tut_pic_phone_vertical.png").normHeight(108);
		
		TUTORIAL.arrow_up = spriteMap.get("arrow_up.png").normHeight(44);
		TUTORIAL.arrow_down = spriteMap.get("arrow_down.png").normHeight(44);
	}
	
	/**
	 * Image names are 1-based while indexes are 0-based: tile1.png fills index 0 and tile6.png
	 * fills index 5. Each tile yields a 32 by 32 sprite for tiles and a 1 by 1 sprite for
	 * unitTiles, both derived from one looked-up sprite.
	 */
	private static void loadBoard(SpriteMap spriteMap)
	{
		for (int i = 0; i < tiles.length; ++i)
		{
			final Sprite tileSprite = spriteMap.get("tile" + (i + 1) + ".png");
			
			tiles[i] = tileSprite.resize(32, 32);
			unitTiles[i] = tileSprite.resize(1, 1);
			
			unitGlowTiles[i] = spriteMap.get("tile" + (i + 1) + "_glow.png").resize(1, 1);
			
			unitTileStripes[i] = new Sprite[]
			{
				spriteMap.get("tile_stripe_v_" + (i + 1) + ".png").resize(1, 1),
				spriteMap.get("tile_stripe_h_" + (i + 1) + ".png").resize(1, 1)
			};
			
			unitVStripes[0] = spriteMap.get("stripes_v_a.png").resize(1, 1);
			unitVStripes[1] = spriteMap.get("stripes_v_b.png").resize(1, 1);
			
			unitHStripes[0] = spriteMap.get("stripes_h_a.png").resize(1, 1);
			unitHStripes[1] = spriteMap.get("stripes_h_b.png").resize(1, 1);
		}

		// Mask names are 0-based (mask0 to mask3), unlike the lock names below, which start at 1.
		masks = new Sprite[BONUS_SPRITE_MASK_COUNT];

		for (int i = 0; i < masks.length; ++i)
			masks[i] = spriteMap.get("mask" + i + ".png").resize(1, 1);

		for (int i = 1; i <= BONUS_SPRITE_LOCK_COUNT; ++i)
			locks[i - 1] = spriteMap.get("lock" + i + ".png").resize(1, 1);

		for (int i = 0; i < 10; ++i)
			digits[i] = spriteMap.get("digit_" + i + ".png").normHeight(0.5f);

		// These sizes are relative to 1, the size of cell; gold_shine at 1.1875, shiny at 1.25,
		// flower at 1.125 and the vortices at 1.5 come out larger than a cell.
		cell = spriteMap.get("cell.png").resize(1);
		cell_highlight = spriteMap.get("cell_highlight.png").resize(1);
		glass = spriteMap.get("glass.png").resize(1);
		goldCell = spriteMap.get("cell_gold.png").resize(1);
		gold = spriteMap.get("gold.png").resize(1);
		bomb = spriteMap.get("bomb.png").resize(1);
		bomb_glow = spriteMap.get("bomb_glow.png").resize(1);
		gold_shine = spriteMap.get("gold_shine.png").resize(1.1875f);
		cross = spriteMap.get("cross.png").resize(1, 1);
		shiny = spriteMap.get("shiny.png").resize(1.25f);	
		lock = spriteMap.get("lock.png").resize(0.375f);
		chain_fragment = spriteMap.get("chain_fragment.png").resize(0.1875f);
		black_vortex_1 = spriteMap.get("black_vortex_1.png").resize(1.5f);
		black_vortex_2 = spriteMap.get("black_vortex_2.png").resize(1.5f);
		golden_ring = spriteMap.get("golden_ring.png").resize(1);
		hammer = spriteMap.get("hammer.png").resize(1);
		flower = spriteMap.get("flower.png").resize(1.125f);
		
		sand_overlay = new Sprite[BONUS_SPRITE_SAND_OVERLAY_COUNT];
		
		sand_overlay[0] = spriteMap.get("sand_overlay_1.png").resize(1);
		sand_overlay[1] = spriteMap.get("sand_overlay_2.png").resize(1);
		
		oil = spriteMap.get("oil.png").resize(1);
		
		star_particle = spriteMap.get("star_particle.png").resize(0.1875f);
		spark_particle = spriteMap.get("fire_particle.png").resize(0.15625f);
		
		glass_particle = new Sprite[BONUS_SPRITE_GLASS_PART_COUNT];
		
		glass_particle[0] = spriteMap.get("glass_part_0.png").resize(0.5f);
		glass_particle[1] = spriteMap.get("glass_part_1.png").resize(0.25f);
		
		unformed_particle = spriteMap.get("unformed_particle.png").resize(0.1875f);
		// Each larger particle is derived from the base particle with factors 2, 4, 8 and 16, each
		// double the previous one.
		unformed_particle_medium = unformed_particle.scale(2);
		unformed_particle_big = unformed_particle.scale(4);
		unformed_particle_huge = unformed_particle.scale(8);
		unformed_particle_giant = unformed_particle.scale(16);
		
		menu_button = spriteMap.get("menu_button.png").normWidth(MENU_BUTTON_SIZE);
		menu_button_text = spriteMap.get("menu_button_text.png").normWidth(MENU_BUTTON_TEXT_WIDTH);
		
		menu_dialog = spriteMap.get("dialog.png").normWidth(MENU_DIALOG_WIDTH);
		
		// Reads cell.region.texture, so it must stay after cell is assigned above.
		nil = new Sprite(cell.region.texture, 0, 0, 0, 0);
	}
	
	private static void loadHud(SpriteMap spriteMap)
	{
		HUD.mute_button = spriteMap.get("mute_button.png").normWidth(MUTE_BUTTON_SIZE);
		HUD.mute_button_icon = spriteMap.get("mute_button_icon.png").normWidth(MUTE_BUTTON_SIZE);
		HUD.mute_button_off = spriteMap.get("mute_button_off.png").normWidth(MUTE_BUTTON_SIZE);
		
		// The horizontal label is normalized by height and the vertical label by width, so the
		// label's thickness is 15 in either orientation.
		HUD.score = new HVSprite(
				spriteMap.get("score_h.png").normHeight(BOARD_LABEL_HEIGHT),
				spriteMap.get("score_v.png").normWidth(BOARD_LABEL_HEIGHT));
			
		HUD.level = new HVSprite(
				spriteMap.get("level_h.png").normHeight(BOARD_LABEL_HEIGHT),
				spriteMap.get("level_v.png").normWidth(BOARD_LABEL_HEIGHT));
			
		// The three bonus button states share width 80, so each state can be drawn in place of
		// another at the same size.
		HUD.bonus_mask = spriteMap.get("bonus_mask.png").normHeight(BONUS_MASK_HEIGHT);
		HUD.bonus_button = spriteMap.get("bonus_button.png").normWidth(BONUS_BUTTON_WIDTH);
		HUD.bonus_button_glow = spriteMap.get("bonus_button_glow.png").normWidth(BONUS_BUTTON_WIDTH);
		HUD.bonus_button_pressed = spriteMap.get("bonus_button_pressed.png").normWidth(BONUS_BUTTON_WIDTH);
		
		HUD.time_palm = spriteMap.get("palm.png").normWidth(SCREEN_WIDTH);
		// The background, cover and bar of the time line share height 16, so they can be layered
		// over one another.
		HUD.time_line_background = spriteMap.get("time_line_background.png").normHeight(TIME_PROGRESS_HEIGHT);
		HUD.time_line_cover = spriteMap.get("time_line_cover.png").normHeight(TIME_PROGRESS_HEIGHT);
		HUD.time_line = spriteMap.get("time_line.png").normHeight(TIME_PROGRESS_HEIGHT);
		HUD.clock_icon = spriteMap.get("clock_icon.png").normWidth(CLOCK_ICON_SIZE);
		
		// Uses the same image as the mute button, but at width 46 instead of 42.
		HUD.menu_right_button = spriteMap.get("mute_button.png").normWidth(MENU_RIGHT_BUTTON_SIZE);
		HUD.twitter_ico = spriteMap.get("twitter_ico.png").normWidth(TWITTER_ICON_SIZE);
		HUD.twitter_glow = spriteMap.get("twitter_glow.png").normWidth(TWITTER_ICON_SIZE);
		HUD.follow_us = spriteMap.get("follow_us.png").normHeight(TWITTER_FOLLOW_US_HEIGHT);
		
		HUD.editor_ico = spriteMap.get("editor_ico.png").normWidth(EDITOR_ICON_SIZE);
		
		HUD.star_shape = spriteMap.get("star_shape.png").normHeight(32);
		HUD.star_fill = spriteMap.get("star_fill.png").normHeight(32);
		
		HUD.new_panel = spriteMap.get("new_panel.png").normWidth(260);
	}
	
	private static void loadDialogs(SpriteMap spriteMap)
	{
		DIALOG.glow_form_1 = spriteMap.get("glow_form_1.png").normWidth(400);
		DIALOG.glow_form_2 = spriteMap.get("glow_form_2.png").normWidth(400);
		
		DIALOG.close_button = spriteMap.get("close_button.png").normWidth(36);
		DIALOG.close_cross = spriteMap.get("close_cross.png").normWidth(36);
	}
	
	private static void loadMenuElements(SpriteMap spriteMap)
	{
		MENU.slider_background = spriteMap.get("slider_background.png").normHeight(40);
		MENU.slider_dragger = spriteMap.get("slider_dragger.png").normHeight(30);
		MENU.new_arrow = spriteMap.get("new_arrow.png").normHeight(32);
	}
	
	/**
	 * Pairs name.png with its name_hl.png counterpart, both normalized to the same height.
	 */
	private static ButtonGlyph loadButtonGlyph(SpriteMap spriteMap, String name, float height)
	{
		return new ButtonGlyph(
				spriteMap.get(name + ".png").normHeight(height),
				spriteMap.get(name + "_hl.png").normHeight(height));
	}
	
	/**
	 * The dpi string picks the folder for the smudge and menuSmall fonts only; every other font
	 * comes from the fixed nodpi or hdpi folder.
	 */
	private static void loadFonts(Engine engine)
	{
		String dpi = engine.getDPI();
		
		// An "xdpi" result is read from the hdpi folder instead.
		if ("xdpi".equals(dpi))
			dpi = "hdpi";
		
		// Each font pairs a texture with a .fnt descriptor of the same base name, except scores,
		// which pairs mainFont.fnt with mainFontOutlined.png.
		final Texture droidFontTexture = new Texture(engine.activity.getAssets(), "graphics/nodpi/fonts/droid.png");
		final Texture textFontTexture = new Texture(engine.activity.getAssets(), "graphics/nodpi/fonts/textFont.png");
		final Texture mainFontOutlinedTexture = new Texture(engine.activity.getAssets(), "graphics/hdpi/fonts/mainFontOutlined.png");
		final Texture textBigTexture = new Texture(engine.activity.getAssets(), "graphics/nodpi/fonts/textBig.png");
		final Texture smudgeTexture = new Texture(engine.activity.getAssets(), "graphics/" + dpi + "/fonts/smudge.png");
		
		final Texture menuBigTexture = new Texture(engine.activity.getAssets(), "graphics/nodpi/fonts/menuBig.png");
		final Texture menuBigHlTexture = new Texture(engine.activity.getAssets(), "graphics/nodpi/fonts/menuBigHl.png");
		final Texture menuSmallTexture = new Texture(engine.activity.getAssets(), "graphics/" + dpi + "/fonts/menuSmall.png");
		
		final Texture hugeTexture = new Texture(engine.activity.getAssets(), "graphics/nodpi/fonts/statusHuge.png");
		
		final FontSource droidFontDesc = new FontSource(engine.activity.getAssets(), "graphics/nodpi/fonts/droid.fnt");
		final FontSource textFontDesc = new FontSource(engine.activity.getAssets(), "graphics/nodpi/fonts/textFont.fnt");
		final FontSource textBigDesc = new FontSource(engine.activity.getAssets(), "graphics/nodpi/fonts/textBig.fnt");
		final FontSource mainFontDesc = new FontSource(engine.activity.getAssets(), "graphics/hdpi/fonts/mainFont.fnt");
		final FontSource smudge = new FontSource(engine.activity.getAssets(), "graphics/" + dpi + "/fonts/smudge.fnt");
		
		final FontSource fontMenuDesc = new FontSource(engine.activity.getAssets(), "graphics/nodpi/fonts/menuBig.fnt");
		final FontSource menuSmallDesc = new FontSource(engine.activity.getAssets(), "graphics/" + dpi + "/fonts/menuSmall.fnt");

		final FontSource hugeDesc = new FontSource(engine.activity.getAssets(), "graphics/nodpi/fonts/statusHuge.fnt");
		
		// The third argument is the font size, the same slot that takes MENU_FONT_SIZE below: 0x10
		// is 16, 0x0E is 14 and 0x15 is 21.
		FONT.droid = new Font(droidFontDesc, droidFontTexture.region, 0x10);
		FONT.common = new Font(textFontDesc, textFontTexture.region, 0x0E);
		FONT.textBig = new Font(textBigDesc, textBigTexture.region, 0x15);
		// Size 0x12 (18), with tighter horizontal and vertical spacing than the descriptor gives,
		// a line width of 8, and four padding values.
		FONT.scores = new FontBuilder(mainFontDesc, mainFontOutlinedTexture.region)
			.size(0x12)
			.kerning(-2)
			.verticalKerning(-7)
			.lineWidth(8)
			.padding(
					-3,
					1,
					-2,
					-3)
			.build();
		
		// Size 0x22, which is 34.
		FONT.script = new Font(smudge, smudgeTexture.region, 0x22);
		
		// menuBig and menu share one descriptor and the same normal and highlighted textures; they
		// differ only in size (44 against 32) and in the last argument (2 against 1).
		FONT.menuBig[0] = new Font(fontMenuDesc, menuBigTexture.region, MENU_FONT_SIZE, 2);
		FONT.menuBig[1] = new Font(fontMenuDesc, menuBigHlTexture.region, MENU_FONT_SIZE, 2);
		
		FONT.menu[0] = new Font(fontMenuDesc, menuBigTexture.region, MENU_MEDIUM_FONT_SIZE, 1);
		FONT.menu[1] = new Font(fontMenuDesc, menuBigHlTexture.region, MENU_MEDIUM_FONT_SIZE, 1);
		
		FONT.menuSmall[0] = new Font(menuSmallDesc, menuSmallTexture.region, 0x12);
		// Both slots point to the same font, so highlighted small menu text looks the same as
		// normal text, yet indexing with 1 still returns a usable font.
		FONT.menuSmall[1] = FONT.menuSmall[0];
		
		// Size 0x48 (72), with line height 0x3C (60) and zero kerning.
		FONT.huge = new FontBuilder(hugeDesc, hugeTexture.region)
			.size(0x48)
			.lineHeight(0x3C)
			.kerning(0)
			.build();
	}

	/**
	 * Rounds to the nearest even number by halving, rounding and doubling. For example, 7 becomes
	 * 3.5, rounds to 4 and returns 8, while 5.2 becomes 2.6, rounds to 3 and returns 6. Math.round
	 * rounds halves up, so -3 becomes -1.5, rounds to -1 and returns -2.
	 */
	public static float alignCoord(float coord)
	{
		return Math.round(0.5f * coord) * 2f;
	}
}
