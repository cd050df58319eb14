/*
 * Runs the whole game as static state shared by one update path and one draw path. initialize()
 * needs a current GL context: it loads textures, links the fourteen shader programs and caches
 * their locations, and resize() then sets the projection and HUD slots. tick() runs the update for
 * the current Screen and repeats it while a pass changes the screen; render() clears the frame and
 * draws the matching scene. loadLevel() scans levelMap to count vertices and objects, sizes every
 * array and buffer from those counts, fills them in a second scan and uploads them; renderRun()
 * draws from those VBOs and arrays. resolveMoves() settles grid moves for the moving hazards each
 * tick.
 */
package com.selnodex.gumbelmon;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.opengl.Matrix;

import achievements.Achievements;
import app.render.FadeOverlay;
import app.render.LevelStats;
import app.render.MeshLibrary;
import app.render.ResourceReader;
import app.render.ShaderCompiler;
import app.render.TextureUtils;
import app.render.Vector3;
import app.game.leaderboard.LeaderboardSubmitter;
import particles.Emitter;
import particles.ParticleManager;
import sky.SkyRenderer;
import sky.SkyScene;
import util.Counter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * Holds all level state, GL resources and per-tick logic as statics. initialize() must run once before
 * anything else, and resize() must run before the first frame. loadLevel() rebuilds everything for the level
 * named by levelId.
 */
public class Game
{
	/**
	 * tick() and render() switch on this. Boost, Finish_Level and Menu_Game draw the same scene as Run,
	 * because renderBoost(), renderFinishLevel() and renderGameMenu() forward to renderRun().
	 */
	public enum Screen
	{
		Start_Screen,
		Menu_Main,
		Menu_Game,
		Finish_Level,
		Boost,
		Run
	}
	
	/**
	 * Created by loadLevel() when it meets map value 31, placed at (x, -y). Every Run update and
	 * draw reads it, so loadLevel() must run before the first Run tick or frame.
	 */
	public static GumbelPlayer player;
	/**
	 * Each object array here is allocated by loadLevel() at exactly the size its first map scan
	 * counted, and filled in map order by the second scan. An empty level gives zero-length
	 * arrays, which the update and draw loops simply skip.
	 */
	public static Gumbel[] gumbels;
	public static Runner[] sentries;
	public static Hazard[] crates;
	public static BobbingEnemy[] coins;
	public static GridWalker[] arrows;
	public static RockHazard[] pushBoxes;
	public static Tracker[] sliders;
	public static LogHazard[] rollers;
	public static BirdHazard[] drones;
	public static CloudHazard[] spinners;
	public static Pickup[] pickups;
	public static Gate[] gates;
	public static BugHazard[] switches;
	public static Mob[] tokens;
	public static Shadow[] goals;

	/**
	 * One emitter of each kind per hole, with the same index as goals. They are built at the
	 * hole's position with the theme colour at load time. tickRun() picks which one emits each
	 * tick.
	 */
	public static Emitter[] smokeEmittersA;
	public static Emitter[] smokeEmittersB;
	public static Emitter[] sparkEmittersA;
	public static Emitter[] sparkEmittersB;

	/**
	 * Linked in initialize(). Each ShaderProgram also caches the uniform and attribute locations
	 * that the draw code reads, so a renamed shader variable must be renamed in initialize() too.
	 */
	public static ShaderProgram progTextured;
	public static ShaderProgram progLit;
	public static ShaderProgram progTransparent;
	public static ShaderProgram progOverlay;
	public static ShaderProgram progSkybox;
	public static ShaderProgram progGroundmap;
	public static ShaderProgram progGroundmap2;
	public static ShaderProgram progTeleporter;
	public static ShaderProgram progTransparency;
	public static ShaderProgram progTransparencyColor;
	public static ShaderProgram progParticles;
	public static ShaderProgram progStars;
	public static ShaderProgram progExplosion;
	public static ShaderProgram progFade;

	/**
	 * Indexed by theme.get(), so it needs one entry per theme; texBackground, texSkyboxes and
	 * skyboxes follow the same rule.
	 */
	public static int[] texGab = new int[3];
	public static int texColorMap;
	public static int texShot;
	public static int texTeleport;
	public static int texSprites;
	public static int[] texBackground = new int[3];
	public static int texHud1;
	public static int texHud2;
	public static int texHud3;
	public static int texHud4;
	public static int texGumbels;
	public static int texParticle;
	public static int texExplosion;
	public static int[] texSkyboxes = new int[3];

	/**
	 * renderMainMenu(), renderRun() and renderStartScreen() each rebuild viewMatrix with
	 * setLookAtM before drawing. projMatrix is written only by resize().
	 */
	public static float[] viewMatrix = new float[16];
	public static float[] projMatrix = new float[16];
	/**
	 * Scratch matrices shared by all draw code. Each draw recomputes them, so no value is carried
	 * from one draw to the next.
	 */
	private static float[] modelMatrix = new float[16];
	private static float[] viewModelMatrix = new float[16];
	private static float[] mvpMatrix = new float[16];
	/**
	 * One cube per theme, built at the end of initialize() with size 50, which sits inside the far
	 * plane of 100 that resize() sets.
	 */
	private static CubeMesh[] skyboxes = new CubeMesh[3];
	/**
	 * Eight puffs. loadLevel() reserves eight quads for them in the dynamic sprite buffer, so the count
	 * here and there must change together.
	 */
	public static Puff[] puffs = new Puff[8];

	/**
	 * Buffer names come from initialize(). The level's own geometry is uploaded into these names,
	 * so the names last for the whole run while the data changes per level.
	 */
	public static int vboGround;
	public static int vboGroundUv;
	public static int vboLit;
	public static int vboLitUv;
	public static int vboStatic;
	public static int vboQuad;
	public static int vboQuadUv;

	/**
	 * Normalized once and uploaded to progLit's u_LightVector in initialize(). Changing it later
	 * has no effect until the uniform is uploaded again.
	 */
	public static Vector3 lightDir;
	/**
	 * renderRun() builds its view from eyePos, targetPos and upVector. initialize() puts eye and
	 * target at the origin and up on +Y.
	 */
	public static Vector3 eyePos;
	public static Vector3 targetPos;
	public static Vector3 upVector;

	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Width over height, e.g. 1920 / 1080 ≈ 1.78. It scales the frustum, the overlay quad width (5
	 * / aspectRatio) and the x of every hudOffsets slot.
	 */
	public static float aspectRatio;
	/**
	 * True only when the device's screen layout size is XLARGE; every other size class gives
	 * false.
	 */
	public static boolean isWide;

	/**
	 * Layout of the dynamic sprite buffers: first dynFixedCount vertices of static shadow quads
	 * written once in loadLevel(), then the sprites queued this frame. dynVertexData and dynUvData stage
	 * only the per-frame part.
	 */
	public static FloatBuffer dynVertices;
	public static FloatBuffer dynUvs;
	/**
	 * CPU staging for the per-frame sprites, sized in loadLevel() to the dynamic total minus the
	 * fixed shadow vertices: 3 floats per vertex for positions, 2 for UVs.
	 */
	public static float[] dynVertexData;
	public static float[] dynUvData;
	/**
	 * Vertices queued into the staging arrays this frame. renderRun() copies dynCount * 3 position
	 * floats, draws them after the fixed part and then sets it back to 0.
	 */
	public static int dynCount;
	/**
	 * Number of fixed shadow vertices at the start of dynVertices and dynUvs. renderRun() rewinds the
	 * buffers to just past them after each draw.
	 */
	private static int dynFixedCount;

	/**
	 * A single six-vertex quad that renderMainMenu() and renderStartScreen() refill each frame for
	 * the background overlay.
	 */
	public static FloatBuffer quadVertices;
	public static FloatBuffer quadUvs;

	/**
	 * Vertices in vboGround. loadLevel() counts the full level and buildPreviewGround() counts
	 * only the preview, so its value depends on which ran last.
	 */
	private static int vertexCount;
	/**
	 * Vertices in vboLit, vboLitUv and vboStatic (the switch, pickup, gate and beacon meshes).
	 * renderRun() skips that draw when it is 0.
	 */
	private static int staticCount;
	
	/**
	 * Indexed [x][y]. A cell at map (x, y) sits at world (x, 0, -y), and code storing grid cells
	 * as row/col keeps col as the negated y.
	 */
	public static int[][] levelMap;
	public static int levelWidth;
	public static int levelHeight;

	/**
	 * Selects the per-theme textures, skyboxes, sky scenes, colours and fade presets, so its value
	 * must stay in 0..2.
	 */
	public static Counter theme = new Counter(0);
	public static Counter levelId = new Counter(0);
	/**
	 * tick() compares theme with this at its end to reset the sky and particles once, on the tick
	 * the theme changes.
	 */
	public static int lastTheme = 0;

	/**
	 * Set to 0 by tickRun() when the level ends on Finish_Level.
	 */
	public static int playerActive = 1;
	public static boolean soundsLoaded;
	public static boolean servicesReady;
	/**
	 * Startup progress counter. tick() moves it toward 5 while services are still loading, and a
	 * later tick jumps it straight to 5 once all are ready.
	 */
	public static int menuStep;

	/**
	 * A one-tick flag. tickRun() raises it when the enemy count reaches 0, uses it to pick the
	 * spark emitter, and clears it at the end of the same tick.
	 */
	public static boolean pendingFlash = false;

	/**
	 * Filled in initialize() and read by the sky scenes there and by the hole emitters in
	 * loadLevel(), which copy the colour of the theme active at load time.
	 */
	public static final Vector3[] themeColors = new Vector3[3];

	/**
	 * The screen tick() and render() dispatch on. A tick can change it, and tick() then runs the
	 * new screen's update in the same call.
	 */
	public static Screen screen;
	/**
	 * The chained assignment makes screen and prevScreen equal from class load on, so the first
	 * tick() pass sees no screen change.
	 */
	public static Screen prevScreen = screen = Screen.Start_Screen;

	/**
	 * Counts update ticks, not seconds. tickRun() decrements it and plays the clock sounds; it can
	 * fall below 0, and only the exact value 0 plays the time-over sound.
	 */
	public static Counter levelTimer = new Counter();
	/**
	 * Holds the enemy count from the previous tick so tickRun() can fire the all-destroyed cue on
	 * the transition to 0 only.
	 */
	public static Counter prevEnemiesLeft = new Counter();
	public static int undoCount = 0;
	public static int hintCount = 0;
	/**
	 * tickRun() sets it to 0 before reloading a level after a game over.
	 */
	public static int idleTimer = 0;
	/**
	 * While true, loadLevel() gives 1 boost instead of 3 and tickRun() never shows the
	 * interstitial on game over.
	 */
	public static boolean tutorialPending = false;
	/**
	 * boostAvailable() requires this to be above 0.
	 */
	public static Counter boostsLeft = new Counter();

	/**
	 * Runs in the range 0 to 2 and is passed as u_Distance to the ground shader. tickRun() adds
	 * 0.01 or 0.02 per tick and subtracts 2 when it would reach 2, and loadLevel() restarts it at
	 * 1.0.
	 */
	public static float scrollOffset = 0.0f;
	/**
	 * Marks that the crossing of 1.0 in the current 0..2 cycle has already played its sound;
	 * tickRun() clears it on each wrap past 2.
	 */
	public static boolean scrollWrapped = false;

	/**
	 * Degrees around the level centre for the menu preview. tickMainMenu() adds 0.3 per tick, so
	 * one turn takes 1200 ticks.
	 */
	public static float previewYaw;
	/**
	 * Start-screen model rotation in degrees. It starts at 180 and grows by 0.5 per menu tick, a
	 * full turn in 720 ticks.
	 */
	private static float menuYaw;
	/**
	 * Degrees, advanced by 0.1 each frame in render(). One full turn takes 3600 frames.
	 */
	private static float spinTime = 0.0f;
	/**
	 * Yaw of the six small start-screen models. Slots 0 and 1 turn 0.5 degrees per tick and slots
	 * 2 to 5 turn 1.0. Slots 1, 2 and 5 turn in the negative direction.
	 */
	private static float[] spinAngles = new float[6];
	/**
	 * Slots 0-1 hold the two large start-screen models, 2-5 the four small ones, and 6 the trophy
	 * in renderMainMenu(). resize() recomputes them from the aspect ratio.
	 */
	private static Vector3[] hudOffsets = new Vector3[7];

	/**
	 * Picks the start-screen model in renderStartScreen(), 0 to 5. Any other value draws nothing,
	 * because the vertex count becomes 0.
	 */
	public static int pickupType = 0;

	/**
	 * Passed straight to the overlay shader's u_Transparency. tickMainMenu() and tickStartScreen() keep it around 1.55, so
	 * values above 1 are normal.
	 */
	public static float overlayAlpha = 1.1f;

	/**
	 * tickMainMenu() and tickStartScreen() evaluate it at GameRenderer.menuTick, or at menuTick -
	 * 120 once the tick reaches 120, to set overlayAlpha around 1.55.
	 */
	public static Curve waveGen = new Curve(120.0f, 0.3f);
	/**
	 * Written at the end of each tickRun() from the player's position. renderRun() centres the
	 * skybox and the stars on it.
	 */
	public static Vector3 cameraTarget = new Vector3();

	/**
	 * Used by resolveMoves() for its coin flip on mover order.
	 */
	public static Random random;

	/**
	 * Rebuilt per level in loadLevel() with the same [x][row] indexing as levelMap. resolveMoves() clears the enabled
	 * and selected flags as movers leave or claim cells.
	 */
	public static Cell[][] groundGrid;
	/**
	 * Cells start as Cell(false, false) and only hazard map values set them. Spinners move on this
	 * grid and free the cell they stand on.
	 */
	public static Cell[][] hazardGrid;
	/**
	 * loadLevel() writes 1 for many map values and 0 elsewhere. The forward check in tickRun()
	 * reads it only for map values 5, 16 and 17.
	 */
	public static int[][] cellFlags;
	
	/**
	 * One scene per theme for the in-level sky.
	 */
	public static SkyScene[] skyScenes = new SkyScene[3];
	/**
	 * Menu versions, with denser GridCell(100, 160) settings and larger ranges than skyScenes.
	 */
	public static SkyScene[] skyScenesAlt = new SkyScene[3];

	/**
	 * Needs a current GL context. It creates the sub-systems, GL state, textures, programs and
	 * buffers in that order; a later step uses handles that an earlier step produced, so the order
	 * matters when adding resources.
	 */
	public static void initialize(Context context)
	{
		// Source for resolveMoves()'s random choice of mover order.
		random = new Random();
		screen = Screen.Start_Screen;
		menuStep = 0;
		servicesReady = false;
		
		// Menu models and the six spinning models start turned 180 degrees.
		menuYaw = 180.0f;

		for (int i = 0; i < 6; ++i)
		{
			spinAngles[i] = 180.0f;
		}

		// Slots get real objects now so renderMainMenu() and renderStartScreen() can read them
		// before resize() replaces them.
		for (int i = 0; i < 7; ++i)
		{
			hudOffsets[i] = new Vector3(0.0f, 0.0f, 0.0f);
		}

		// Initialize resources
		MeshLibrary.createMeshes();
		// The texture atlas regions and quad helpers are initialised here, before loadLevel(),
		// buildPreviewGround() and the menus use them.
		TexturedQuad.initScratch();
		TextureAtlas.initRegions();
		GameRenderer.init();
		SkyRenderer.init();
		ParticleManager.init();
		Dust.initialize();
		GameController.init();
		FadeOverlay.init();
		
		// Set up OpenGL state
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		// With GL_LESS, a fragment at exactly the stored depth is rejected, so coplanar geometry
		// drawn second does not show. The -0.01 floor offsets in loadLevel() keep floors a little
		// below y = 0.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LESS);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Standard alpha blending is the state every frame starts with. renderRun() switches to
		// premultiplied blending in places and restores this before returning.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Set up the camera vectors and the light direction
		eyePos = new Vector3(0.0f, 0.0f, 0.0f);
		targetPos = new Vector3(0.0f, 0.0f, 0.0f);
		upVector = new Vector3(0.0f, 1.0f, 0.0f);
		// (-2, 2, 2) normalized is about (-0.577, 0.577, 0.577). It is uploaded once to progLit
		// just below.
		lightDir = new Vector3(-2.0f, 2.0f, 2.0f).normalize();
		
		// Set up themes
		themeColors[0] = new Vector3(0.298f, 0.737f, 0.816f);
		themeColors[1] = new Vector3(0.247f, 0.757f, 0.49f);
		themeColors[2] = new Vector3(0.901f, 0.412f, 0.82f);
		
		// skyScenes drive the in-level sky, which tickRun() updates; skyScenesAlt drive the menus, which
		// tickMainMenu() and tickStartScreen() update. Only the third theme uses 1.25 for the upper colour scale.
		skyScenes[0] = new SkyScene(49.5f, new Vector2(0.0872665f, 0.261799f), new GridCell(80, 120), themeColors[0].scale(1.1f), themeColors[0].scale(1.2f), new Vector2(0.3f, 0.45f), new Vector2(1.25f, 1.6f));
		skyScenes[1] = new SkyScene(49.5f, new Vector2(0.0872665f, 0.261799f), new GridCell(80, 120), themeColors[1].scale(1.1f), themeColors[1].scale(1.2f), new Vector2(0.3f, 0.45f), new Vector2(1.25f, 1.6f));
		skyScenes[2] = new SkyScene(49.5f, new Vector2(0.0872665f, 0.261799f), new GridCell(80, 120), themeColors[2].scale(1.1f), themeColors[2].scale(1.25f), new Vector2(0.3f, 0.45f), new Vector2(1.25f, 1.6f));
		
		// These differ from skyScenes only in the GridCell and in the last two ranges, (2.5, 3.0)
		// and (1.4, 2.0) instead of (0.3, 0.45) and (1.25, 1.6).
		skyScenesAlt[0] = new SkyScene(49.5f, new Vector2(0.0872665f, 0.261799f), new GridCell(100, 160), themeColors[0].scale(1.1f), themeColors[0].scale(1.2f), new Vector2(2.5f, 3.0f), new Vector2(1.4f, 2.0f));
		skyScenesAlt[1] = new SkyScene(49.5f, new Vector2(0.0872665f, 0.261799f), new GridCell(100, 160), themeColors[1].scale(1.1f), themeColors[1].scale(1.2f), new Vector2(2.5f, 3.0f), new Vector2(1.4f, 2.0f));
		skyScenesAlt[2] = new SkyScene(49.5f, new Vector2(0.0872665f, 0.261799f), new GridCell(100, 160), themeColors[2].scale(1.1f), themeColors[2].scale(1.25f), new Vector2(2.5f, 3.0f), new Vector2(1.4f, 2.0f));

		// Load the textures
		texColorMap = TextureUtils.loadTexture(MainActivity.context, R.drawable.color_map, true);
		
		// One ground texture per theme. renderRun() and renderMainMenu() bind texGab[theme.get()]
		// for the ground VBO.
		texGab[0] = TextureUtils.loadTexture(MainActivity.context, R.drawable.gab1, true);
		texGab[1] = TextureUtils.loadTexture(MainActivity.context, R.drawable.gab2, true);
		texGab[2] = TextureUtils.loadTexture(MainActivity.context, R.drawable.gab3, true);
		
		texShot = TextureUtils.loadTexture(MainActivity.context, R.drawable.animation_shot, true);
		texTeleport = TextureUtils.loadTexture(MainActivity.context, R.drawable.animation_teleport, true);
		texSprites = TextureUtils.loadTexture(MainActivity.context, R.drawable.dynamic_sprites, true);
		
		texBackground[0] = TextureUtils.loadTexture(MainActivity.context, R.drawable.background_ch1, true);
		texBackground[1] = TextureUtils.loadTexture(MainActivity.context, R.drawable.background_ch2, true);
		texBackground[2] = TextureUtils.loadTexture(MainActivity.context, R.drawable.background_ch3, true);
		
		texHud1 = TextureUtils.loadTexture(MainActivity.context, R.drawable.user_interface_1, true);
		texHud2 = TextureUtils.loadTexture(MainActivity.context, R.drawable.user_interface_2, true);
		texHud3 = TextureUtils.loadTexture(MainActivity.context, R.drawable.user_interface_3, true);
		texHud4 = TextureUtils.loadTexture(MainActivity.context, R.drawable.user_interface_4, true);
		texGumbels = TextureUtils.loadTexture(MainActivity.context, R.drawable.gumbels, true);
		texParticle = TextureUtils.loadTexture(MainActivity.context, R.drawable.particle, true);
		texExplosion = TextureUtils.loadTexture(MainActivity.context, R.drawable.explosion, true);

		// The six faces are always listed in right, left, top, bottom, front, back order, the same
		// for all three themes.
		texSkyboxes[0] = TextureUtils.loadCubeMap(MainActivity.context, new int[] { R.drawable.skybox_ch1_right1, R.drawable.skybox_ch1_left2, R.drawable.skybox_ch1_top3, R.drawable.skybox_ch1_bottom4, R.drawable.skybox_ch1_front5, R.drawable.skybox_ch1_back6 }, true);
		texSkyboxes[1] = TextureUtils.loadCubeMap(MainActivity.context, new int[] { R.drawable.skybox_ch2_right1, R.drawable.skybox_ch2_left2, R.drawable.skybox_ch2_top3, R.drawable.skybox_ch2_bottom4, R.drawable.skybox_ch2_front5, R.drawable.skybox_ch2_back6 }, true);
		texSkyboxes[2] = TextureUtils.loadCubeMap(MainActivity.context, new int[] { R.drawable.skybox_ch3_right1, R.drawable.skybox_ch3_left2, R.drawable.skybox_ch3_top3, R.drawable.skybox_ch3_bottom4, R.drawable.skybox_ch3_front5, R.drawable.skybox_ch3_back6 }, true);

		// Create the shader programs
		progTextured = new ShaderProgram();
		// Each ShaderProgram starts empty. Its program handle is filled at the link step and its
		// locations after glUseProgram below.
		progLit = new ShaderProgram();
		progTransparent = new ShaderProgram();
		progOverlay = new ShaderProgram();
		progSkybox = new ShaderProgram();
		progGroundmap = new ShaderProgram();
		progGroundmap2 = new ShaderProgram();
		progTeleporter = new ShaderProgram();
		progTransparency = new ShaderProgram();
		progTransparencyColor = new ShaderProgram();
		progParticles = new ShaderProgram();
		progStars = new ShaderProgram();
		progExplosion = new ShaderProgram();
		progFade = new ShaderProgram();
		
		// Read the shader sources
		String vertexSource = ResourceReader.readText(MainActivity.context, R.raw.vertex_nolight);
		// The fourteen source pairs are read in advance, one vertex and one fragment shader per
		// program, in the same order as the compile and link steps.
		String fragmentSource = ResourceReader.readText(MainActivity.context, R.raw.fragment_nolight);
		String vertexSource2 = ResourceReader.readText(MainActivity.context, R.raw.vertex_withlight);
		String fragmentSource2 = ResourceReader.readText(MainActivity.context, R.raw.fragment_withlight);
		String vertexSource3 = ResourceReader.readText(MainActivity.context, R.raw.vertex_steamhole);
		String fragmentSource3 = ResourceReader.readText(MainActivity.context, R.raw.fragment_steamhole);
		String vertexSource4 = ResourceReader.readText(MainActivity.context, R.raw.vertex_background);
		String fragmentSource4 = ResourceReader.readText(MainActivity.context, R.raw.fragment_background);
		String vertexSource5 = ResourceReader.readText(MainActivity.context, R.raw.vertex_skybox);
		String fragmentSource5 = ResourceReader.readText(MainActivity.context, R.raw.fragment_skybox);
		String vertexSource6 = ResourceReader.readText(MainActivity.context, R.raw.vertex_groundmap);
		String fragmentSource6 = ResourceReader.readText(MainActivity.context, R.raw.fragment_groundmap);
		String vertexSource7 = ResourceReader.readText(MainActivity.context, R.raw.vertex_groundmap2);
		String fragmentSource7 = ResourceReader.readText(MainActivity.context, R.raw.fragment_groundmap2);
		String vertexSource8 = ResourceReader.readText(MainActivity.context, R.raw.vertex_teleporter);
		String fragmentSource8 = ResourceReader.readText(MainActivity.context, R.raw.fragment_teleporter);
		String vertexSource9 = ResourceReader.readText(MainActivity.context, R.raw.vertex_transparency);
		String fragmentSource9 = ResourceReader.readText(MainActivity.context, R.raw.fragment_transparency);
		String vertexSource10 = ResourceReader.readText(MainActivity.context, R.raw.vertex_transparency_color);
		String fragmentSource10 = ResourceReader.readText(MainActivity.context, R.raw.fragment_transparency_color);
		String vertexSource11 = ResourceReader.readText(MainActivity.context, R.raw.vertex_particles);
		String fragmentSource11 = ResourceReader.readText(MainActivity.context, R.raw.fragment_particles);
		String vertexSource12 = ResourceReader.readText(MainActivity.context, R.raw.vertex_stars);
		String fragmentSource12 = ResourceReader.readText(MainActivity.context, R.raw.fragment_stars);

		String vertexSource13 = ResourceReader.readText(MainActivity.context, R.raw.vertex_explosion);
		String fragmentSource13 = ResourceReader.readText(MainActivity.context, R.raw.fragment_explosion);
		String vertexSource14 = ResourceReader.readText(MainActivity.context, R.raw.vertex_fade);
		String fragmentSource14 = ResourceReader.readText(MainActivity.context, R.raw.fragment_fade);

		// Compile the shaders without lighting
		int vertexShader = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource);
		// Each pair is compiled separately. The returned shader handles feed the link calls below
		// by the same index suffix.
		int fragmentShader = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		
		// Compile the shaders with lighting
		int vertexShader2 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource2);
		int fragmentShader2 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource2);
		
		// Compile the steam hole shaders
		int vertexShader3 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource3);
		int fragmentShader3 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource3);
		
		// Compile the background shaders
		int vertexShader4 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource4);
		int fragmentShader4 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource4);
		
		// Compile the skybox shaders
		int vertexShader5 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource5);
		int fragmentShader5 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource5);
		
		// Compile the ground map shaders
		int vertexShader6 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource6);
		int fragmentShader6 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource6);

		// Compile the ground map shaders with two centers
		int vertexShader7 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource7);
		int fragmentShader7 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource7);
		
		// Compile the teleporter shaders
		int vertexShader8 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource8);
		int fragmentShader8 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource8);

		// Compile the transparency shaders
		int vertexShader9 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource9);
		int fragmentShader9 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource9);

		// Compile the colored transparency shaders
		int vertexShader10 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource10);
		int fragmentShader10 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource10);

		// Compile the particle shaders
		int vertexShader11 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource11);
		int fragmentShader11 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource11);

		// Compile the star shaders
		int vertexShader12 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource12);
		int fragmentShader12 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource12);

		// Compile the explosion shaders
		int vertexShader13 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource13);
		int fragmentShader13 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource13);

		// Compile the fade shaders
		int vertexShader14 = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, vertexSource14);
		int fragmentShader14 = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource14);

		// Link the OpenGL programs
		progTextured.program = ShaderCompiler.link(vertexShader, fragmentShader, new String[] { "a_Position",	"a_TexCoordinate" });
		// The string array gives ShaderCompiler.link the attribute names of each pair. They must
		// match the a_ names later queried with glGetAttribLocation.
		progLit.program = ShaderCompiler.link(vertexShader2, fragmentShader2, new String[] { "a_Position", "a_Normal", "a_TexCoordinate" });
		progTransparent.program = ShaderCompiler.link(vertexShader3, fragmentShader3, new String[] { "a_Position", "a_TexCoordinate",	"a_Transparency" });
		progOverlay.program = ShaderCompiler.link(vertexShader4, fragmentShader4, new String[] { "a_Position", "a_TexCoordinate" });
		progSkybox.program = ShaderCompiler.link(vertexShader5, fragmentShader5, new String[] { "a_Position" });
		progGroundmap.program = ShaderCompiler.link(vertexShader6, fragmentShader6, new String[] { "a_Position", "a_TexCoordinate" });
		progGroundmap2.program = ShaderCompiler.link(vertexShader7, fragmentShader7, new String[] { "a_Position", "a_TexCoordinate" });
		progTeleporter.program = ShaderCompiler.link(vertexShader8, fragmentShader8, new String[] { "a_Position", "a_Color", "a_Size" });
		progTransparency.program = ShaderCompiler.link(vertexShader9, fragmentShader9, new String[] { "a_Position", "a_TexCoordinate" });
		progTransparencyColor.program = ShaderCompiler.link(vertexShader10, fragmentShader10, new String[] { "a_Position", "a_TexCoordinate", "a_Color" });
		progParticles.program = ShaderCompiler.link(vertexShader11, fragmentShader11, new String[] { "a_Position", "a_Color", "a_Size", "a_Rotation" });
		progStars.program = ShaderCompiler.link(vertexShader12, fragmentShader12, new String[] { "a_Position", "a_Color", "a_Size", "a_Rotation" });
		progExplosion.program = ShaderCompiler.link(vertexShader13, fragmentShader13, new String[] { "a_Position", "a_Size", "a_Color" });
		progFade.program = ShaderCompiler.link(vertexShader14, fragmentShader14, new String[] { "a_Position" });

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progTextured.program);
		// glUniform* acts on the program in use, so each block below first calls glUseProgram,
		// then reads locations, then sets the fixed uniforms.
		progTextured.mvpLocation = GLES20.glGetUniformLocation(progTextured.program, "u_MVPMatrix");
		progTextured.texLocation = GLES20.glGetUniformLocation(progTextured.program, "u_Texture");
		progTextured.posLocation = GLES20.glGetAttribLocation(progTextured.program, "a_Position");
		progTextured.uvLocation = GLES20.glGetAttribLocation(progTextured.program, "a_TexCoordinate");
		
		// Set the correct texture unit
		GLES20.glUniform1i(progTextured.texLocation, 0);
		
		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progLit.program);
		// progLit also needs u_MMatrix, the model matrix alone, so lighting can use world-space
		// normals next to the full MVP.
		progLit.mvpLocation = GLES20.glGetUniformLocation(progLit.program, "u_MVPMatrix");
		progLit.modelLocation = GLES20.glGetUniformLocation(progLit.program, "u_MMatrix");
		progLit.texLocation = GLES20.glGetUniformLocation(progLit.program, "u_Texture");
		progLit.lightLocation = GLES20.glGetUniformLocation(progLit.program, "u_LightVector");
		progLit.posLocation = GLES20.glGetAttribLocation(progLit.program, "a_Position");
		progLit.uvLocation = GLES20.glGetAttribLocation(progLit.program, "a_TexCoordinate");
		progLit.normalLocation = GLES20.glGetAttribLocation(progLit.program, "a_Normal");
		
		// Set the correct values for the uniforms
		GLES20.glUniform1i(progLit.texLocation, 0);
		// The light vector stays in progLit's uniform state for good; nothing else sets it.
		GLES20.glUniform3f(progLit.lightLocation, lightDir.x, lightDir.y, lightDir.z);
		
		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progTransparent.program);
		// Unlike the other textured programs, this one has a per-vertex a_Transparency attribute.
		progTransparent.mvpLocation = GLES20.glGetUniformLocation(progTransparent.program, "u_MVPMatrix");
		progTransparent.texLocation = GLES20.glGetUniformLocation(progTransparent.program, "u_Texture");
		progTransparent.posLocation = GLES20.glGetAttribLocation(progTransparent.program, "a_Position");
		progTransparent.uvLocation = GLES20.glGetAttribLocation(progTransparent.program, "a_TexCoordinate");
		progTransparent.transparencyLocation = GLES20.glGetAttribLocation(progTransparent.program, "a_Transparency");
		
		// Set the correct texture unit
		GLES20.glUniform1i(progTransparent.texLocation, 0);
		
		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progOverlay.program);
		// No u_MVPMatrix is fetched for the overlay program, so the quad coordinates that
		// renderMainMenu() and renderStartScreen() write reach the shader without a matrix here.
		// u_Transparency receives overlayAlpha.
		progOverlay.texLocation = GLES20.glGetUniformLocation(progOverlay.program, "u_Texture");
		progOverlay.alphaLocation = GLES20.glGetUniformLocation(progOverlay.program, "u_Transparency");
		progOverlay.posLocation = GLES20.glGetAttribLocation(progOverlay.program, "a_Position");
		progOverlay.uvLocation = GLES20.glGetAttribLocation(progOverlay.program, "a_TexCoordinate");
		
		// Set the correct texture unit
		GLES20.glUniform1i(progOverlay.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progSkybox.program);
		// The skybox sampler u_CubeMap takes unit 0 like the others. The code never calls
		// glActiveTexture, so every bind goes to unit 0.
		progSkybox.mvpLocation = GLES20.glGetUniformLocation(progSkybox.program, "u_MVPMatrix");
		progSkybox.texLocation = GLES20.glGetUniformLocation(progSkybox.program, "u_CubeMap");
		progSkybox.posLocation = GLES20.glGetAttribLocation(progSkybox.program, "a_Position");

		// Set the correct texture unit
		GLES20.glUniform1i(progSkybox.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progGroundmap.program);
		// Of the three extra uniforms, u_Center is uploaded in loadLevel(), u_Glow in tickRun()
		// and u_Distance in renderRun().
		progGroundmap.mvpLocation = GLES20.glGetUniformLocation(progGroundmap.program, "u_MVPMatrix");
		progGroundmap.texLocation = GLES20.glGetUniformLocation(progGroundmap.program, "u_Texture");
		progGroundmap.distanceLocation = GLES20.glGetUniformLocation(progGroundmap.program, "u_Distance");
		progGroundmap.glowLocation = GLES20.glGetUniformLocation(progGroundmap.program, "u_Glow");
		progGroundmap.centerLocation = GLES20.glGetUniformLocation(progGroundmap.program, "u_Center");
		progGroundmap.posLocation = GLES20.glGetAttribLocation(progGroundmap.program, "a_Position");
		progGroundmap.uvLocation = GLES20.glGetAttribLocation(progGroundmap.program, "a_TexCoordinate");
		
		// Set the correct texture unit
		GLES20.glUniform1i(progGroundmap.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progGroundmap2.program);
		// u_Center1 is stored in centerLocation, the same field progGroundmap uses, so code that
		// writes the first centre reads the same field for either program.
		progGroundmap2.mvpLocation = GLES20.glGetUniformLocation(progGroundmap2.program, "u_MVPMatrix");
		progGroundmap2.texLocation = GLES20.glGetUniformLocation(progGroundmap2.program, "u_Texture");
		progGroundmap2.distanceLocation = GLES20.glGetUniformLocation(progGroundmap2.program, "u_Distance");
		progGroundmap2.glowLocation = GLES20.glGetUniformLocation(progGroundmap2.program, "u_Glow");
		progGroundmap2.centerLocation = GLES20.glGetUniformLocation(progGroundmap2.program, "u_Center1");
		progGroundmap2.center2Location = GLES20.glGetUniformLocation(progGroundmap2.program, "u_Center2");
		progGroundmap2.posLocation = GLES20.glGetAttribLocation(progGroundmap2.program, "a_Position");
		progGroundmap2.uvLocation = GLES20.glGetAttribLocation(progGroundmap2.program, "a_TexCoordinate");
		
		// Set the correct texture unit
		GLES20.glUniform1i(progGroundmap2.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progTeleporter.program);
		// Its texture, distance and centre locations are cached like the ground programs.
		progTeleporter.mvpLocation = GLES20.glGetUniformLocation(progTeleporter.program, "u_MVPMatrix");
		progTeleporter.texLocation = GLES20.glGetUniformLocation(progTeleporter.program, "u_Texture");
		progTeleporter.distanceLocation = GLES20.glGetUniformLocation(progTeleporter.program, "u_Distance");
		progTeleporter.centerLocation = GLES20.glGetUniformLocation(progTeleporter.program, "u_Center");
		progTeleporter.posLocation = GLES20.glGetAttribLocation(progTeleporter.program, "a_Position");
		progTeleporter.uvLocation = GLES20.glGetAttribLocation(progTeleporter.program, "a_TexCoordinate");

		// Set the correct texture unit
		GLES20.glUniform1i(progTeleporter.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progTransparency.program);
		// The 0.01 discard threshold set just below is only the starting value. renderRun() sets 0.18 and
		// 0.28 during the frame and returns it to 0.01 for the puffs, so it is 0.01 again when a
		// frame ends.
		progTransparency.mvpLocation = GLES20.glGetUniformLocation(progTransparency.program, "u_MVPMatrix");
		progTransparency.discardLocation = GLES20.glGetUniformLocation(progTransparency.program, "u_Discard_Transparency");
		progTransparency.texLocation = GLES20.glGetUniformLocation(progTransparency.program, "u_Texture");
		progTransparency.posLocation = GLES20.glGetAttribLocation(progTransparency.program, "a_Position");
		progTransparency.uvLocation = GLES20.glGetAttribLocation(progTransparency.program, "a_TexCoordinate");

		// Set the correct values for the uniforms
		GLES20.glUniform1f(progTransparency.discardLocation, 0.01f);
		GLES20.glUniform1i(progTransparency.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progTransparencyColor.program);
		// The colour variant adds a per-vertex a_Color and starts with the same 0.01 discard
		// threshold.
		progTransparencyColor.mvpLocation = GLES20.glGetUniformLocation(progTransparencyColor.program, "u_MVPMatrix");
		progTransparencyColor.discardLocation = GLES20.glGetUniformLocation(progTransparencyColor.program, "u_Discard_Transparency");
		progTransparencyColor.texLocation = GLES20.glGetUniformLocation(progTransparencyColor.program, "u_Texture");
		progTransparencyColor.posLocation = GLES20.glGetAttribLocation(progTransparencyColor.program, "a_Position");
		progTransparencyColor.uvLocation = GLES20.glGetAttribLocation(progTransparencyColor.program, "a_TexCoordinate");
		progTransparencyColor.colorLocation = GLES20.glGetAttribLocation(progTransparencyColor.program, "a_Color");

		// Set the correct values for the uniforms
		GLES20.glUniform1f(progTransparencyColor.discardLocation, 0.01f);
		GLES20.glUniform1i(progTransparencyColor.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progParticles.program);
		// Particles get the camera position as a uniform and per-vertex colour, size and rotation.
		progParticles.mvpLocation = GLES20.glGetUniformLocation(progParticles.program, "u_MVPMatrix");
		progParticles.cameraLocation = GLES20.glGetUniformLocation(progParticles.program, "u_CameraPosition");
		progParticles.texLocation = GLES20.glGetUniformLocation(progParticles.program, "u_Texture");
		progParticles.posLocation = GLES20.glGetAttribLocation(progParticles.program, "a_Position");
		progParticles.colorLocation = GLES20.glGetAttribLocation(progParticles.program, "a_Color");
		progParticles.sizeLocation = GLES20.glGetAttribLocation(progParticles.program, "a_Size");
		progParticles.rotationLocation = GLES20.glGetAttribLocation(progParticles.program, "a_Rotation");

		// Set the correct values for the uniforms
		GLES20.glUniform1i(progParticles.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progStars.program);
		// The star program is the only point-style program with a model matrix as well as the MVP.
		progStars.modelLocation = GLES20.glGetUniformLocation(progStars.program, "u_MMatrix");
		progStars.mvpLocation = GLES20.glGetUniformLocation(progStars.program, "u_MVPMatrix");
		progStars.cameraLocation = GLES20.glGetUniformLocation(progStars.program, "u_CameraPosition");
		progStars.texLocation = GLES20.glGetUniformLocation(progStars.program, "u_Texture");
		progStars.posLocation = GLES20.glGetAttribLocation(progStars.program, "a_Position");
		progStars.colorLocation = GLES20.glGetAttribLocation(progStars.program, "a_Color");
		progStars.sizeLocation = GLES20.glGetAttribLocation(progStars.program, "a_Size");
		progStars.rotationLocation = GLES20.glGetAttribLocation(progStars.program, "a_Rotation");

		// Set the correct values for the uniforms
		GLES20.glUniform1i(progStars.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progExplosion.program);
		// The explosion program has no rotation attribute, unlike particles and stars.
		progExplosion.mvpLocation = GLES20.glGetUniformLocation(progExplosion.program, "u_MVPMatrix");
		progExplosion.cameraLocation = GLES20.glGetUniformLocation(progExplosion.program, "u_CameraPosition");
		progExplosion.texLocation = GLES20.glGetUniformLocation(progExplosion.program, "u_Texture");
		progExplosion.posLocation = GLES20.glGetAttribLocation(progExplosion.program, "a_Position");
		progExplosion.sizeLocation = GLES20.glGetAttribLocation(progExplosion.program, "a_Size");
		progExplosion.colorLocation = GLES20.glGetAttribLocation(progExplosion.program, "a_Color");

		// Set the correct values for the uniforms
		GLES20.glUniform1i(progExplosion.texLocation, 0);

		// Get the uniform and attribute shader locations
		GLES20.glUseProgram(progFade.program);
		// The fade program needs only a colour uniform and a position attribute; it is the only
		// one that writes no texture unit.
		progFade.colorUniform = GLES20.glGetUniformLocation(progFade.program, "u_Color");
		progFade.posLocation = GLES20.glGetAttribLocation(progFade.program, "a_Position");
		
		// Allocate the fixed vertex buffer objects
		int[] buffers = new int[7];
		// Only names are created here. loadLevel() and buildPreviewGround() fill them with glBufferData each time a level
		// or preview is built.
		GLES20.glGenBuffers(7, buffers, 0);
		// The seven names stay fixed for the game; only their contents are replaced per level.
		vboGround = buffers[0];
		vboGroundUv = buffers[1];
		vboLit = buffers[2];
		vboLitUv = buffers[3];
		vboStatic = buffers[4];
		vboQuad = buffers[5];
		vboQuadUv = buffers[6];

		// One quad of six vertices
		quadVertices = ByteBuffer.allocateDirect(6 * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Direct, native-ordered buffers are used because GL reads them outside the Java heap. Six
		// vertices × 3 floats × 4 bytes = 72 bytes, and × 2 floats = 48 bytes for the UVs. renderMainMenu() and
		// renderStartScreen() rewrite both every frame.
		quadUvs = ByteBuffer.allocateDirect(6 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

		// Setup the skybox
		for (int i = 0; i < 3; ++i)
		{
			// Each cube keeps its program and cube-map texture, so drawing it later needs only an
			// MVP.
			skyboxes[i] = new CubeMesh(50.0f, progSkybox, texSkyboxes[i]);
		}
	}

	/**
	 * Binds three VBOs to progLit's position, UV and normal attributes, tightly packed (stride 0):
	 * 3 floats per position, 2 per UV and 3 per normal. The caller then draws and disables the
	 * three arrays.
	 */
	public static void bindLit(int positionBuffer, int uvBuffer, int normalBuffer)
	{
		// Pass in the position information
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionBuffer);
		// The attribute arrays stay enabled after this returns; the draw passes disable them once
		// at their end.
		GLES20.glEnableVertexAttribArray(progLit.posLocation);

		// With a buffer bound, the last argument 0 is a byte offset into that buffer, not a client
		// pointer.
		GLES20.glVertexAttribPointer(progLit.posLocation, 3, GLES20.GL_FLOAT, false, 0, 0);

		// Pass in the texture coordinate information
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvBuffer);
		GLES20.glEnableVertexAttribArray(progLit.uvLocation);

		// UVs are read as 2 floats per vertex.
		GLES20.glVertexAttribPointer(progLit.uvLocation, 2, GLES20.GL_FLOAT, false, 0, 0);

		// Pass in the normal information
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalBuffer);
		GLES20.glEnableVertexAttribArray(progLit.normalLocation);

		// Normals are read as 3 floats, the same layout as positions.
		GLES20.glVertexAttribPointer(progLit.normalLocation, 3, GLES20.GL_FLOAT, false, 0, 0);

		// Unbinding matters: while an ARRAY_BUFFER is bound, glVertexAttribPointer treats its data
		// argument as an offset into that buffer. renderMainMenu(), renderStartScreen() and renderRun() later pass client-side
		// FloatBuffers.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Same as bindLit() for any program with position and UV attributes, using that program's own
	 * locations. No normals are bound.
	 */
	public static void bindTextured(ShaderProgram shader, int positionBuffer, int uvBuffer)
	{
		// Pass in the position information
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionBuffer);
		// Uses shader's own attribute locations, so any program whose posLocation and uvLocation
		// are set can use it.
		GLES20.glEnableVertexAttribArray(shader.posLocation);

		GLES20.glVertexAttribPointer(shader.posLocation, 3, GLES20.GL_FLOAT, false, 0, 0);

		// Pass in the texture coordinate information
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvBuffer);
		GLES20.glEnableVertexAttribArray(shader.uvLocation);

		GLES20.glVertexAttribPointer(shader.uvLocation, 2, GLES20.GL_FLOAT, false, 0, 0);

		// Leaves no ARRAY_BUFFER bound, like bindLit(), for the same reason.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Resets the level in place, without rebuilding geometry: it stops streamed sounds, resets the
	 * player, every gumbel, the dust and the controller, and starts the theme's fade preset.
	 * tickRun() calls it with true when the player spends a life.
	 */
	public static void updateWorld(boolean wrapped)
	{
		// Streamed sounds are stopped first so none carry over into the restarted attempt.
		SoundManager.SoundEffect.stopStreams();
		player.reset();

		// Reset other level elements
		for (int i = 0; i < gumbels.length; ++i)
		{
			gumbels[i].reset();
		}

		// Dust particles are all deactivated rather than rebuilt; loadLevel() is the one that
		// calls Dust.initialize().
		Dust.deactivateAll();

		// Only wrapped restarts call MusicTrack.playForState(); with false the music is left as it
		// is.
		if (wrapped)
		{
			SoundManager.MusicTrack.playForState();
		}

		GameController.reset();
		// Uses FadeOverlay.presets[theme.get()], so the preset table needs one entry per theme.
		FadeOverlay.start(30, true, FadeOverlay.presets[theme.get()].x, FadeOverlay.presets[theme.get()].y, FadeOverlay.presets[theme.get()].z);
	}

	/**
	 * Resolves one step of grid movement for push boxes, sliders, rollers, drones and spinners.
	 * tickRun() calls it every tick with wrapped false; loadLevel() calls it once with wrapped true after
	 * creating the objects. With wrapped true nothing is committed or cleared; only the move
	 * passes run.
	 */
	private static void resolveMoves(boolean wrapped)
	{
		// Variables for updating the moving objects
		int[] pushMobs = new int[pushBoxes.length];
		// For each mover type, the Mobs array holds indices of the movers collected this call and
		// the Moves array becomes 1 once that mover's tryMove() succeeds. Sized to the full array,
		// only the first Count entries are used.
		int[] pushMoves = new int[pushBoxes.length];
		int[] sliderMobs = new int[sliders.length];
		int[] sliderMoves = new int[sliders.length];
		int[] rollerMobs = new int[rollers.length];
		int[] rollerMoves = new int[rollers.length];
		int[] droneMobs = new int[drones.length];
		int[] droneMoves = new int[drones.length];

		// Randomize the move order
		int pick = random.nextFloat() >= 0.5f ? 1 : 0;
		
		// Collect the pushboxes that want to move
		int pushCount = 0;
		// A mover whose flag is set is handled in the first branch and not collected; only the
		// others are checked for their trigger cooldown.
		for (int i = 0; i < pushBoxes.length; ++i)
		{
			// A mover whose flag is set gets cooldown -1 and frees the cell it was stepping into,
			// clearing both ground flags. It is not collected in this call. Example: gridPos (3,
			// -2) with step (1, 0) clears groundGrid[4][2].
			if (pushBoxes[i].consumed && !wrapped)
			{
				// Restore tile values
				pushBoxes[i].consumed = false;
				pushBoxes[i].cooldown = -1;
				
				groundGrid[pushBoxes[i].gridPos.row + pushBoxes[i].facing.row][(pushBoxes[i].gridPos.col + pushBoxes[i].facing.col) * -1].enabled = false;
				groundGrid[pushBoxes[i].gridPos.row + pushBoxes[i].facing.row][(pushBoxes[i].gridPos.col + pushBoxes[i].facing.col) * -1].selected = false;
			}
			else if (pushBoxes[i].cooldown == 32)
			{
				// Each type moves on one exact cooldown value: push boxes 32, sliders 35, rollers
				// 50, drones 38 or 16, spinners 65. A mover at any other value is not collected
				// this call.
				pushMobs[pushCount] = i;
				pushCount++;
			}
		}
		
		// Collect the sliders that want to move
		int sliderCount = 0;
		// Same collect step as push boxes, with the launched flag and cooldown 35.
		for (int i = 0; i < sliders.length; ++i)
		{
			if (sliders[i].launched && !wrapped)
			{
				// Restore tile values
				sliders[i].launched = false;
				sliders[i].cooldown = -1;
				
				groundGrid[sliders[i].gridPos.row + sliders[i].facing.row][(sliders[i].gridPos.col + sliders[i].facing.col) * -1].enabled = false;
				groundGrid[sliders[i].gridPos.row + sliders[i].facing.row][(sliders[i].gridPos.col + sliders[i].facing.col) * -1].selected = false;
			}
			else if (sliders[i].cooldown == 35)
			{
				// Collected sliders share one step with the other ground movers below.
				sliderMobs[sliderCount] = i;
				sliderCount++;
			}
		}
		
		// Collect the rollers that want to move
		int rollerCount = 0;
		for (int i = 0; i < rollers.length; ++i)
		{
			if (rollers[i].triggered && !wrapped)
			{
				// Restore tile values
				rollers[i].triggered = false;
				rollers[i].cooldown = -1;
				
				groundGrid[rollers[i].gridPos.row + rollers[i].facing.row][(rollers[i].gridPos.col + rollers[i].facing.col) * -1].enabled = false;
				groundGrid[rollers[i].gridPos.row + rollers[i].facing.row][(rollers[i].gridPos.col + rollers[i].facing.col) * -1].selected = false;
			}
			else if (rollers[i].cooldown == 50)
			{
				// Rollers join on cooldown 50.
				rollerMobs[rollerCount] = i;
				rollerCount++;
			}
		}
		
		// Collect the drones that want to move
		int droneCount = 0;
		for (int i = 0; i < drones.length; ++i)
		{
			// Drones have a third state: paused drones are neither freed nor collected.
			if (drones[i].exited && !wrapped)
			{
				// Restore tile values
				drones[i].exited = false;
				drones[i].cooldown = -1;
				
				groundGrid[drones[i].gridPos.row + drones[i].facing.row][(drones[i].gridPos.col + drones[i].facing.col) * -1].enabled = false;
				groundGrid[drones[i].gridPos.row + drones[i].facing.row][(drones[i].gridPos.col + drones[i].facing.col) * -1].selected = false;
			}
			else if (!drones[i].paused)
			{
				// A drone that is not done moves only in two cases: unflagged with cooldown 38, or
				// flagged with cooldown 16. Other combinations wait.
				if (!drones[i].boosted && drones[i].cooldown == 38)
				{
					// Unflagged drones step on cooldown 38.
					droneMobs[droneCount] = i;
					droneCount++;
				}
				else if (drones[i].boosted && drones[i].cooldown == 16)
				{
					droneMobs[droneCount] = i;
					droneCount++;
				}
			}
		}
		
		// If at least one object can move then check the queue
		if (pushCount != 0 || sliderCount != 0 || rollerCount != 0 || droneCount != 0)
		{
			// The commit step runs only when called from tickRun(). With wrapped true (from
			// loadLevel()) positions stay where the constructors put them and only the move passes
			// run.
			if (!wrapped)
			{
				// Each collected mover first commits its pending step: clear selected on the
				// target cell, add facing to gridPos and copy it to position. Example: gridPos (2,
				// -3) with facing (0, -1) clears groundGrid[2][4].selected and moves to (2, -4),
				// position x 2 and z -4.
				for (int i = 0; i < pushCount; ++i)
				{
					// The cell index negates col, because grid cols are stored as negated map
					// rows.
					groundGrid[pushBoxes[pushMobs[i]].gridPos.row + pushBoxes[pushMobs[i]].facing.row][-(pushBoxes[pushMobs[i]].gridPos.col + pushBoxes[pushMobs[i]].facing.col)].selected = false;
					pushBoxes[pushMobs[i]].gridPos.row = pushBoxes[pushMobs[i]].gridPos.row + pushBoxes[pushMobs[i]].facing.row;
					pushBoxes[pushMobs[i]].gridPos.col = pushBoxes[pushMobs[i]].gridPos.col + pushBoxes[pushMobs[i]].facing.col;
					pushBoxes[pushMobs[i]].position.x = pushBoxes[pushMobs[i]].gridPos.row;
					pushBoxes[pushMobs[i]].position.z = pushBoxes[pushMobs[i]].gridPos.col;
				}
				
				for (int i = 0; i < sliderCount; ++i)
				{
					groundGrid[sliders[sliderMobs[i]].gridPos.row + sliders[sliderMobs[i]].facing.row][-(sliders[sliderMobs[i]].gridPos.col + sliders[sliderMobs[i]].facing.col)].selected = false;
					sliders[sliderMobs[i]].gridPos.row = sliders[sliderMobs[i]].gridPos.row + sliders[sliderMobs[i]].facing.row;
					sliders[sliderMobs[i]].gridPos.col = sliders[sliderMobs[i]].gridPos.col + sliders[sliderMobs[i]].facing.col;
					sliders[sliderMobs[i]].position.x = sliders[sliderMobs[i]].gridPos.row;
					sliders[sliderMobs[i]].position.z = sliders[sliderMobs[i]].gridPos.col;
				}
				
				for (int i = 0; i < rollerCount; ++i)
				{
					groundGrid[rollers[rollerMobs[i]].gridPos.row + rollers[rollerMobs[i]].facing.row][-(rollers[rollerMobs[i]].gridPos.col + rollers[rollerMobs[i]].facing.col)].selected = false;
					rollers[rollerMobs[i]].gridPos.row = rollers[rollerMobs[i]].gridPos.row + rollers[rollerMobs[i]].facing.row;
					rollers[rollerMobs[i]].gridPos.col = rollers[rollerMobs[i]].gridPos.col + rollers[rollerMobs[i]].facing.col;
					rollers[rollerMobs[i]].position.x = rollers[rollerMobs[i]].gridPos.row;
					rollers[rollerMobs[i]].position.z = rollers[rollerMobs[i]].gridPos.col;
				}
				
				for (int i = 0; i < droneCount; ++i)
				{
					groundGrid[drones[droneMobs[i]].gridPos.row + drones[droneMobs[i]].facing.row][-(drones[droneMobs[i]].gridPos.col + drones[droneMobs[i]].facing.col)].selected = false;
					drones[droneMobs[i]].gridPos.row = drones[droneMobs[i]].gridPos.row + drones[droneMobs[i]].facing.row;
					drones[droneMobs[i]].gridPos.col = drones[droneMobs[i]].gridPos.col + drones[droneMobs[i]].facing.col;
					drones[droneMobs[i]].position.x = drones[droneMobs[i]].gridPos.row;
					drones[droneMobs[i]].position.z = drones[droneMobs[i]].gridPos.col;
				}
			}
			
			// pick is a coin flip: 0 tries push boxes, sliders, rollers, then drones, each in
			// ascending index; 1 reverses both the type order and the index order. Where two
			// movers contest a cell, the one tried first can win, so priority changes at random
			// from call to call.
			if (pick == 0)
			{
				int count1 = 0;
				
				// Each pass repeats until a round makes no new move, so a mover blocked early can
				// still succeed once another mover leaves its path during the same pass.
				do
				{
					// count1 counts the moves that succeeded in this round; 0 ends the loop.
					count1 = 0;
				
					for (int i = 0; i < pushCount; ++i)
					{
						if (pushMoves[i] == 0)
						{
							if (pushBoxes[pushMobs[i]].tryMove(false, true, groundGrid, false, true, 5.5f, 0))
							{
								pushMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = 0; i < sliderCount; ++i)
					{
						if (sliderMoves[i] == 0)
						{
							if (sliders[sliderMobs[i]].tryMove(false, true, groundGrid, false, true, 5.5f, 0))
							{
								sliderMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = 0; i < rollerCount; ++i)
					{
						if (rollerMoves[i] == 0)
						{
							if (rollers[rollerMobs[i]].tryMove(false, true, groundGrid, false, true, 5.5f, 0))
							{
								rollerMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = 0; i < droneCount; ++i)
					{
						if (droneMoves[i] == 0)
						{
							if (drones[droneMobs[i]].tryMove(false, true, groundGrid, false, true, 5.5f, 0))
							{
								droneMoves[i] = 1;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
				
				// The second pass sets tryMove()'s first argument to true. It retries only movers
				// still marked 0.
				do
				{
					count1 = 0;
					
					for (int i = 0; i < pushCount; ++i)
					{
						if (pushMoves[i] == 0)
						{
							if (pushBoxes[pushMobs[i]].tryMove(true, true, groundGrid, false, true, 5.5f, 0))
							{
								pushMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = 0; i < sliderCount; ++i)
					{
						if (sliderMoves[i] == 0)
						{
							if (sliders[sliderMobs[i]].tryMove(true, true, groundGrid, false, true, 5.5f, 0))
							{
								sliderMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = 0; i < rollerCount; ++i)
					{
						if (rollerMoves[i] == 0)
						{
							if (rollers[rollerMobs[i]].tryMove(true, true, groundGrid, false, true, 5.5f, 0))
							{
								rollerMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = 0; i < droneCount; ++i)
					{
						if (droneMoves[i] == 0)
						{
							if (drones[droneMobs[i]].tryMove(true, true, groundGrid, false, true, 5.5f, 0))
							{
								droneMoves[i] = 1;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
				
				// The third pass also sets the fourth argument to true. Only movers that failed
				// all earlier passes reach it.
				do
				{
					count1 = 0;
					
					for (int i = 0; i < pushCount; ++i)
					{
						if (pushMoves[i] == 0)
						{
							if (pushBoxes[pushMobs[i]].tryMove(true, true, groundGrid, true, true, 5.5f, 0))
							{
								pushMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = 0; i < sliderCount; ++i)
					{
						if (sliderMoves[i] == 0)
						{
							if (sliders[sliderMobs[i]].tryMove(true, true, groundGrid, true, true, 5.5f, 0))
							{
								sliderMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = 0; i < rollerCount; ++i)
					{
						if (rollerMoves[i] == 0)
						{
							if (rollers[rollerMobs[i]].tryMove(true, true, groundGrid, true, true, 5.5f, 0))
							{
								rollerMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = 0; i < droneCount; ++i)
					{
						if (droneMoves[i] == 0)
						{
							if (drones[droneMobs[i]].tryMove(true, true, groundGrid, true, true, 5.5f, 0))
							{
								droneMoves[i] = 1;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
			}
			else if (pick == 1)
			{
				int count1 = 0;
				
				// The same three passes as pick 0, with the type order and the index order
				// reversed.
				do
				{
					count1 = 0;
				
					// Reverse index order lets higher-indexed drones try first.
					for (int i = droneCount - 1; i >= 0; --i)
					{
						if (droneMoves[i] == 0)
						{
							if (drones[droneMobs[i]].tryMove(false, true, groundGrid, false, true, 5.5f, 0))
							{
								droneMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = rollerCount - 1; i >= 0; --i)
					{
						if (rollerMoves[i] == 0)
						{
							if (rollers[rollerMobs[i]].tryMove(false, true, groundGrid, false, true, 5.5f, 0))
							{
								rollerMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = sliderCount - 1; i >= 0; --i)
					{
						if (sliderMoves[i] == 0)
						{
							if (sliders[sliderMobs[i]].tryMove(false, true, groundGrid, false, true, 5.5f, 0))
							{
								sliderMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = pushCount - 1; i >= 0; --i)
					{
						if (pushMoves[i] == 0)
						{
							if (pushBoxes[pushMobs[i]].tryMove(false, true, groundGrid, false, true, 5.5f, 0))
							{
								pushMoves[i] = 1;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
				
				do
				{
					count1 = 0;
					
					for (int i = droneCount - 1; i >= 0; --i)
					{
						if (droneMoves[i] == 0)
						{
							if (drones[droneMobs[i]].tryMove(true, true, groundGrid, false, true, 5.5f, 0))
							{
								droneMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = rollerCount - 1; i >= 0; --i)
					{
						if (rollerMoves[i] == 0)
						{
							if (rollers[rollerMobs[i]].tryMove(true, true, groundGrid, false, true, 5.5f, 0))
							{
								rollerMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = sliderCount - 1; i >= 0; --i)
					{
						if (sliderMoves[i] == 0)
						{
							if (sliders[sliderMobs[i]].tryMove(true, true, groundGrid, false, true, 5.5f, 0))
							{
								sliderMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = pushCount - 1; i >= 0; --i)
					{
						if (pushMoves[i] == 0)
						{
							if (pushBoxes[pushMobs[i]].tryMove(true, true, groundGrid, false, true, 5.5f, 0))
							{
								pushMoves[i] = 1;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
				
				do
				{
					count1 = 0;
					
					for (int i = droneCount - 1; i >= 0; --i)
					{
						if (droneMoves[i] == 0)
						{
							if (drones[droneMobs[i]].tryMove(true, true, groundGrid, true, true, 5.5f, 0))
							{
								droneMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = rollerCount - 1; i >= 0; --i)
					{
						if (rollerMoves[i] == 0)
						{
							if (rollers[rollerMobs[i]].tryMove(true, true, groundGrid, true, true, 5.5f, 0))
							{
								rollerMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = sliderCount - 1; i >= 0; --i)
					{
						if (sliderMoves[i] == 0)
						{
							if (sliders[sliderMobs[i]].tryMove(true, true, groundGrid, true, true, 5.5f, 0))
							{
								sliderMoves[i] = 1;
								count1++;
							}
						}
					}
					
					for (int i = pushCount - 1; i >= 0; --i)
					{
						if (pushMoves[i] == 0)
						{
							if (pushBoxes[pushMobs[i]].tryMove(true, true, groundGrid, true, true, 5.5f, 0))
							{
								pushMoves[i] = 1;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
			}
			
			// Cancel blocked moves
			for (int i = 0; i < pushCount; ++i)
			{
				// A mover that no pass moved gets facing (0, 0), so its next commit adds nothing
				// and leaves it in place.
				if (pushMoves[i] == 0)
				{
					pushBoxes[pushMobs[i]].facing.row = 0;
					pushBoxes[pushMobs[i]].facing.col = 0;
				}
			}
			
			for (int i = 0; i < sliderCount; ++i)
			{
				if (sliderMoves[i] == 0)
				{
					sliders[sliderMobs[i]].facing.row = 0;
					sliders[sliderMobs[i]].facing.col = 0;
				}
			}
			
			for (int i = 0; i < rollerCount; ++i)
			{
				if (rollerMoves[i] == 0)
				{
					rollers[rollerMobs[i]].facing.row = 0;
					rollers[rollerMobs[i]].facing.col = 0;
				}
			}
			
			for (int i = 0; i < droneCount; ++i)
			{
				if (droneMoves[i] == 0)
				{
					drones[droneMobs[i]].facing.row = 0;
					drones[droneMobs[i]].facing.col = 0;
				}
			}
		}
		
		// Collect the spinners that want to move
		int[] spinnerMobs = new int[spinners.length];
		// Spinners run the same collect, commit and retry scheme separately, on hazardGrid.
		int[] spinnerMoves = new int[spinners.length];

		// Reset for each call like the ground mover counts.
		int spinnerCount = 0;
		for (int i = 0; i < spinners.length; ++i)
		{
			// Spinners use cooldown 65 and move on hazardGrid rather than groundGrid, with a
			// different speed (4.0) and mode (1) from the other movers.
			if (spinners[i].cooldown == 65)
			{
				// The freeing is skipped on the loadLevel() call and for a spinner with zero
				// facing.
				if (!spinners[i].cellFreed && !wrapped && (spinners[i].facing.row != 0 || spinners[i].facing.col != 0))
				{
					// Unlike the other movers, a spinner frees the hazard cell it stands on, not
					// its target. The cellFreed flag makes this happen once per pending step.
					hazardGrid[spinners[i].gridPos.row][spinners[i].gridPos.col * -1].enabled = false;
					hazardGrid[spinners[i].gridPos.row][spinners[i].gridPos.col * -1].selected = false;
					spinners[i].cellFreed = true;
				}
					
				// A spinner with returning set can free its cell but is never collected to move.
				if (!spinners[i].returning)
				{
					spinnerMobs[spinnerCount] = i;
					spinnerCount++;
				}
			}
		}
		
		// If at least one spinner can move then check the queue
		if (spinnerCount != 0)
		{
			// Spinners commit their pending step with the same rule as the ground movers, but on
			// hazardGrid.
			if (!wrapped)
			{
				// Same example as the ground movers: gridPos (4, -1) with facing (1, 0) clears
				// hazardGrid[5][1].selected and moves to (5, -1).
				for (int i = 0; i < spinnerCount; ++i)
				{
					hazardGrid[spinners[spinnerMobs[i]].gridPos.row + spinners[spinnerMobs[i]].facing.row][-(spinners[spinnerMobs[i]].gridPos.col + spinners[spinnerMobs[i]].facing.col)].selected = false;
					spinners[spinnerMobs[i]].gridPos.row = spinners[spinnerMobs[i]].gridPos.row + spinners[spinnerMobs[i]].facing.row;
					spinners[spinnerMobs[i]].gridPos.col = spinners[spinnerMobs[i]].gridPos.col + spinners[spinnerMobs[i]].facing.col;
					spinners[spinnerMobs[i]].position.x = spinners[spinnerMobs[i]].gridPos.row;
					spinners[spinnerMobs[i]].position.z = spinners[spinnerMobs[i]].gridPos.col;
				}
			}
			
			// Spinners use only two passes, and both set the fourth argument to true.
			if (pick == 0)
			{
				int count1 = 0;
				
				do
				{
					count1 = 0;
				
					for (int i = 0; i < spinnerCount; ++i)
					{
						if (spinnerMoves[i] == 0)
						{
							if (spinners[spinnerMobs[i]].tryMove(false, false, hazardGrid, true, false, 4.0f, 1))
							{
								spinnerMoves[i] = 1;
								// A successful move clears cellFreed, so the next non-zero step
								// frees the cell again.
								spinners[spinnerMobs[i]].cellFreed = false;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
				
				// The second spinner pass sets the first argument to true, like the second ground
				// pass.
				do
				{
					count1 = 0;
					
					for (int i = 0; i < spinnerCount; ++i)
					{
						if (spinnerMoves[i] == 0)
						{
							// Speed 4.0 and mode 1 are passed unchanged in every spinner pass.
							if (spinners[spinnerMobs[i]].tryMove(true, false, hazardGrid, true, false, 4.0f, 1))
							{
								spinnerMoves[i] = 1;
								spinners[spinnerMobs[i]].cellFreed = false;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
			}
			else if (pick == 1)
			{
				// Reverse order for spinners follows the same coin flip as the ground movers.
				int count1 = 0;
				
				do
				{
					count1 = 0;
				
					for (int i = spinnerCount - 1; i >= 0; --i)
					{
						if (spinnerMoves[i] == 0)
						{
							if (spinners[spinnerMobs[i]].tryMove(false, false, hazardGrid, true, false, 4.0f, 1))
							{
								spinnerMoves[i] = 1;
								spinners[spinnerMobs[i]].cellFreed = false;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
				
				do
				{
					count1 = 0;
					
					for (int i = spinnerCount - 1; i >= 0; --i)
					{
						if (spinnerMoves[i] == 0)
						{
							if (spinners[spinnerMobs[i]].tryMove(true, false, hazardGrid, true, false, 4.0f, 1))
							{
								spinnerMoves[i] = 1;
								spinners[spinnerMobs[i]].cellFreed = false;
								count1++;
							}
						}
					}
				}
				while (count1 > 0);
			}
			
			// Cancel blocked moves
			for (int i = 0; i < spinnerCount; ++i)
			{
				// A spinner with no successful move gets zero facing; cellFreed stays true for it.
				if (spinnerMoves[i] == 0)
				{
					spinners[spinnerMobs[i]].facing.row = 0;
					spinners[spinnerMobs[i]].facing.col = 0;
				}
			}
		}
	}

	/**
	 * Called once per frame. It clears all three buffers, advances the shared menu spin and then
	 * draws the current screen, and GameRenderer.draw() runs last.
	 */
	public static void render(float elapsed)
	{
		// glClear honours the stencil write mask, so it must be 0xFF here or the stencil would not
		// be fully cleared. It goes back to 0x00 so nothing writes stencil until renderRun() opts in.
		GLES20.glStencilMask(0xFF);
		// Colour, depth and stencil are cleared together; the stencil mask must allow all bits, as
		// the comment above explains.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		GLES20.glStencilMask(0x00);

		// Shared by both menus' skybox rotation, so the menus' background turns even during other
		// screens' frames.
		spinTime += 0.1f;
		
		if (spinTime >= 360.0f)
		{
			spinTime = 0.0f;
		}

		// Only the scene differs per screen; the GameRenderer.draw() call after the switch runs
		// for every screen.
		switch (screen)
		{
		case Start_Screen:
			renderStartScreen(elapsed);
			break;
			
		case Menu_Main:
			renderMainMenu(elapsed);
			break;
			
		case Menu_Game:
			renderGameMenu(elapsed);
			break;
			
		case Finish_Level:
			renderFinishLevel(elapsed);
			break;
			
		case Boost:
			renderBoost(elapsed);
			break;

		case Run:
			renderRun(elapsed);
			break;

		default:
			break;
		}

		// Drawn after the scene of each screen, on top of it.
		GameRenderer.draw();
	}

	/**
	 * Draws exactly the Run scene; renderRun() itself checks screen for the overlay strength.
	 */
	private static void renderBoost(float elapsed)
	{
		// Boost, Finish_Level and Menu_Game all reuse the Run scene; the overlay strength differs
		// at the end of renderRun().
		renderRun(elapsed);
	}

	private static void renderFinishLevel(float elapsed)
	{
		renderRun(elapsed);
	}

	private static void renderGameMenu(float elapsed)
	{
		renderRun(elapsed);
	}

	/**
	 * Draws the turning skybox and overlay with depth writes off, then either the level's ground
	 * preview or the lock model, then a trophy model chosen from the level's awards.
	 */
	private static void renderMainMenu(float elapsed)
	{
		// Switch the GL depth buffer into read-only mode
		GLES20.glDepthMask(false);

		// Draw the skybox
		Matrix.setIdentityM(modelMatrix, 0);
		// setRotateM overwrites the identity set just above, so the skybox gets a pure Y rotation
		// of spinTime degrees.
		Matrix.setRotateM(modelMatrix, 0, spinTime, 0.0f, 1.0f, 0.0f);
		
		// No view matrix is used here, so the camera sits at the centre of the skybox.
		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, modelMatrix, 0);
		
		// Drawn with depth writes off so the skybox, the sky and the overlay never hide the models
		// drawn later.
		skyboxes[theme.get()].draw(mvpMatrix);
		// Gets the origin and spinTime, so the menu sky turns with the skybox; renderRun() passes
		// 0 for the angle and true for the last argument.
		SkyRenderer.draw(0.0f, 0.0f, 0.0f, spinTime, false);
		
		// The overlay quad is rebuilt into quadVertices and quadUvs every frame.
		GLES20.glUseProgram(progOverlay.program);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texBackground[theme.get()]);
		// Width 5 / aspectRatio and height 2: at aspect 1.6 the quad is 3.125 by 2.
		TextureAtlas.region30x12.addToBuffers(0.0f, 0.0f, 0.0f, 5.0f / aspectRatio, 2.0f, quadVertices, quadUvs);
		// addToBuffers advanced the buffer positions, and glVertexAttribPointer reads a client
		// Buffer from its current position, so both are rewound first.
		quadVertices.position(0);
		quadUvs.position(0);
		// No VBO is bound at this point, since bindLit() and bindTextured() unbind, so the pointer
		// calls take the client FloatBuffers.
		GLES20.glEnableVertexAttribArray(progOverlay.posLocation);
		GLES20.glVertexAttribPointer(progOverlay.posLocation, 3, GLES20.GL_FLOAT, false, 0, quadVertices);
		GLES20.glEnableVertexAttribArray(progOverlay.uvLocation);
		GLES20.glVertexAttribPointer(progOverlay.uvLocation, 2, GLES20.GL_FLOAT, false, 0, quadUvs);
		// Values above 1 reach the shader as they are, as tickMainMenu() keeps them near 1.55.
		GLES20.glUniform1f(progOverlay.alphaLocation, overlayAlpha);
		// Six vertices, the two triangles addToBuffers wrote.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
		GLES20.glDisableVertexAttribArray(progOverlay.posLocation);
		GLES20.glDisableVertexAttribArray(progOverlay.uvLocation);
		
		// Switch the GL depth buffer back to normal operation
		GLES20.glDepthMask(true);
		
		// Position the camera
		if (!LevelStats.isLocked(levelId.get()))
		{
			// The preview centre in map units. Example: a 9×7 level gives halfWidth 4 and
			// halfHeight 3.
			float halfWidth = (LevelStats.getWidth(levelId.get()) - 1) / 2.0f;	
			float halfHeight = (LevelStats.getHeight(levelId.get()) - 1) / 2.0f;

			// The eye is 25 above the centre and pulled back by the larger half extent plus 2. For
			// 9×7: eye (4, 25, 6), target (4, -10, -3).
			Matrix.setLookAtM(viewMatrix, 0, halfWidth, 25.0f, (halfWidth >= halfHeight ? halfWidth : halfHeight) + 2.0f, halfWidth, -10.0f, -1.0f * halfHeight, upVector.x, upVector.y, upVector.z);

			GLES20.glUseProgram(progTextured.program);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texGab[theme.get()]);

			// The ground VBO holds whatever the last loadLevel() or buildPreviewGround() uploaded.
			bindTextured(progTextured, vboGround, vboGroundUv);

			// Translating to the centre, rotating and translating back spins the preview about its
			// own centre. z is negated since map rows run along -z.
			Matrix.setIdentityM(modelMatrix, 0);
			// halfHeight is negated here for the same reason.
			Matrix.translateM(modelMatrix, 0, halfWidth, 0.0f, -halfHeight);
			Matrix.rotateM(modelMatrix, 0, previewYaw, 0.0f, 1.0f, 0.0f);
			Matrix.translateM(modelMatrix, 0, -halfWidth, 0.0f, halfHeight);

			// MVP = projection × view × model.
			Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
			Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewModelMatrix, 0);

			// progTextured has no model uniform, so only the MVP is uploaded.
			GLES20.glUniformMatrix4fv(progTextured.mvpLocation, 1, false, mvpMatrix, 0);
			// vertexCount and vboGround are the ones buildPreviewGround() built for the preview. After loadLevel() they
			// hold the full level instead.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

			GLES20.glDisableVertexAttribArray(progTextured.posLocation);
			GLES20.glDisableVertexAttribArray(progTextured.uvLocation);
		}
		else
		{
			// Locked levels show the lock mesh instead, seen from a closer fixed eye.
			Matrix.setLookAtM(viewMatrix, 0, 0.0f, 1.2f, 10.0f, 0.0f, -2.0f, -11.0f, upVector.x, upVector.y, upVector.z);

			GLES20.glUseProgram(progLit.program);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texColorMap);

			// The lock mesh has normals, so it uses progLit and bindLit().
			bindLit(MeshLibrary.lockMesh.positionBufferId, MeshLibrary.lockMesh.texCoordBufferId, MeshLibrary.lockMesh.normalBufferId);

			Matrix.setIdentityM(modelMatrix, 0);
			// The lock turns with the same previewYaw as the ground preview.
			Matrix.rotateM(modelMatrix, 0, previewYaw, 0.0f, 1.0f, 0.0f);

			Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
			Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewModelMatrix, 0);

			GLES20.glUniformMatrix4fv(progLit.modelLocation, 1, false, modelMatrix, 0);
			GLES20.glUniformMatrix4fv(progLit.mvpLocation, 1, false, mvpMatrix, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.lockMesh.vertexCount);

			GLES20.glDisableVertexAttribArray(progLit.posLocation);
			GLES20.glDisableVertexAttribArray(progLit.uvLocation);
			GLES20.glDisableVertexAttribArray(progLit.normalLocation);
		}
		
		// Pick the trophy model from the level's awards
		int trophyId = 2;
		
		// Locked levels always use trophy mesh 3.
		if (LevelStats.isLocked(levelId.get()))
		{
			trophyId = 3;
		}
		else
		{
			// Award count to mesh: 3 awards give mesh 5, 2 give 1, exactly 1 keeps the default 2,
			// and 0 gives 0.
			int awards = 0;

			if (LevelStats.hasAward1(levelId.get()))
			{
				awards++;
			}
			
			if (LevelStats.hasAward2(levelId.get()))
			{
				awards++;
			}
			
			if (LevelStats.hasAward3(levelId.get()))
			{
				awards++;
			}
			
			// Example: awards 1 and 3 held, award 2 not, makes awards 2 and selects
			// gumbelMeshes[1].
			if (awards == 3)
			{
				trophyId = 5;
			}
			else if (awards == 2)
			{
				trophyId = 1;
			}
			else if (awards != 1)
			{
				trophyId = 0;
			}
		}

		// progLit may already be in use from the lock branch, but the ground branch left
		// progTextured in use, so it is set again.
		GLES20.glUseProgram(progLit.program);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texGumbels);

		// A separate camera for the trophy, so its placement does not depend on the preview
		// camera.
		Matrix.setLookAtM(viewMatrix, 0, 0.0f, 1.775f, 2.0f, 0.0f, -5.0f, -11.0f, upVector.x, upVector.y, upVector.z);

		// The chosen trophyId picks the mesh buffers and, below, the vertex count, so they always
		// match.
		bindLit(MeshLibrary.gumbelMeshes[trophyId].positionBufferId, MeshLibrary.gumbelMeshes[trophyId].texCoordBufferId, MeshLibrary.gumbelMeshes[trophyId].normalBufferId);

		Matrix.setIdentityM(modelMatrix, 0);
		// hudOffsets[6] comes from resize(). Before resize() runs it is the zero vector set in initialize().
		Matrix.translateM(modelMatrix, 0, hudOffsets[6].x, hudOffsets[6].y, hudOffsets[6].z);
		// A fixed 210-degree turn; the trophy does not spin.
		Matrix.rotateM(modelMatrix, 0, 210.0f, 0.0f, 1.0f, 0.0f);

		Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewModelMatrix, 0);

		// u_MMatrix gets the model matrix alone for lighting, next to the MVP.
		GLES20.glUniformMatrix4fv(progLit.modelLocation, 1, false, modelMatrix, 0);
		GLES20.glUniformMatrix4fv(progLit.mvpLocation, 1, false, mvpMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.gumbelMeshes[trophyId].vertexCount);

		GLES20.glDisableVertexAttribArray(progLit.posLocation);
		GLES20.glDisableVertexAttribArray(progLit.uvLocation);
		GLES20.glDisableVertexAttribArray(progLit.normalLocation);
	}

	/**
	 * Draw order: ground and holes while marking the stencil, opaque lit meshes, skybox,
	 * background, stars, stencil-limited dynamic sprites, then particles, puffs, transparent
	 * tiles, the airborne player and the fade. Each step relies on the depth and blend state the
	 * step before left.
	 */
	private static void renderRun(float elapsed)
	{
		// Position the camera normally
		Matrix.setLookAtM(viewMatrix, 0, eyePos.x, eyePos.y, eyePos.z, targetPos.x, targetPos.y, targetPos.z, upVector.x, upVector.y, upVector.z);

		TexturedQuad.setNormalizedAxis();

		// Draw the ground tiles and mark them in the stencil buffer
		GLES20.glUseProgram(progTextured.program);
		// Ground textures are per theme.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texGab[theme.get()]);
		// Stencil writes are confined to bit 0 via the 0x01 mask, so the ground and holes mark
		// exactly that bit.
		GLES20.glEnable(GLES20.GL_STENCIL_TEST);
		GLES20.glStencilMask(0x01);
		// Reference 1 with mask 1 and REPLACE on depth pass writes 1 into bit 0 for everything
		// drawn until the mask is reset after the holes. The later sprite pass draws only where
		// the stencil equals 1.
		GLES20.glStencilFunc(GLES20.GL_ALWAYS, 1, 1);
		GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);

		// The ground and GameController share progTextured and these bound attributes.
		bindTextured(progTextured, vboGround, vboGroundUv);

		// Ground vertices are already in world space, so MVP = projection × view with no model
		// matrix.
		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewMatrix, 0);

		GLES20.glUniformMatrix4fv(progTextured.mvpLocation, 1, false, mvpMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

		// GameController draws with progTextured while the ground's attribute arrays are still
		// enabled; they are disabled only after it.
		GameController.draw(progTextured);

		GLES20.glDisableVertexAttribArray(progTextured.posLocation);
		GLES20.glDisableVertexAttribArray(progTextured.uvLocation);
		
		// Draw the holes
		for (int i = 0; i < goals.length; ++i)
		{
			// Program and texture are set once, before the first hole; a level with no holes sets
			// neither.
			if (i == 0)
			{
				GLES20.glUseProgram(progTeleporter.program);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texGab[theme.get()]);
			}
			
			// Holes are drawn while the stencil still writes 1, so they also count as ground for
			// the sprite pass.
			goals[i].draw(elapsed);
		}

		// Stop writing to the stencil buffer
		GLES20.glStencilMask(0x00);
		// Stencil test off for the opaque meshes; it is turned back on only for the dynamic sprite
		// pass.
		GLES20.glDisable(GLES20.GL_STENCIL_TEST);
		
		// Draw the gumbels
		GLES20.glUseProgram(progLit.program);
		// The gumbel meshes use their own texture; the static meshes switch to texColorMap
		// afterwards.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texGumbels);
		
		// Grouped by state so each mesh is bound once per frame. state s selects gumbelMeshes[s],
		// so gumbels with a state outside 0..5 are never drawn, and dead ones are skipped.
		for (int s = 0; s < 6; ++s)
		{
			boolean found = false;
			
			for (int i = 0; i < gumbels.length; ++i)
			{
				if (!gumbels[i].dead)
				{
					if (gumbels[i].state == s)
					{
						if (!found)
						{
							bindLit(MeshLibrary.gumbelMeshes[s].positionBufferId, MeshLibrary.gumbelMeshes[s].texCoordBufferId, MeshLibrary.gumbelMeshes[s].normalBufferId);
							found = true;
						}
						
						gumbels[i].draw(elapsed);
					}
				}
			}
		}
		
		// Draw the static lit meshes all at once
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texColorMap);

		// With no switch, pickup, gate or beacon in the level, staticCount is 0 and the empty VBOs
		// are never bound.
		if (staticCount > 0)
		{
			// vboStatic holds the normals, so it goes in bindLit()'s third slot.
			bindLit(vboLit, vboLitUv, vboStatic);

			// The static meshes were baked at world positions in loadLevel(), so the model matrix
			// is the identity.
			Matrix.setIdentityM(modelMatrix, 0);
			Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewMatrix, 0);

			GLES20.glUniformMatrix4fv(progLit.modelLocation, 1, false, modelMatrix, 0);
			GLES20.glUniformMatrix4fv(progLit.mvpLocation, 1, false, mvpMatrix, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, staticCount);
		}
		
		// Draw the sentries
		boolean sentriesFound = false;
		// The mesh is bound lazily on the first unfinished sentry, so a level whose sentries are
		// all finished binds nothing.
		for (int i = 0; i < sentries.length; ++i)
		{
			// Finished sentries are skipped.
			if (!sentries[i].finished)
			{
				if (!sentriesFound)
				{
					bindLit(MeshLibrary.sentryMesh.positionBufferId, MeshLibrary.sentryMesh.texCoordBufferId, MeshLibrary.sentryMesh.normalBufferId);
					sentriesFound = true;
				}
				
				sentries[i].draw(elapsed);
			}
		}

		// Draw the crates
		for (int i = 0; i < crates.length; ++i)
		{
			// Crates have no finished check; every crate is drawn each frame.
			if (i == 0)
			{
				bindLit(MeshLibrary.crateMesh.positionBufferId, MeshLibrary.crateMesh.texCoordBufferId, MeshLibrary.crateMesh.normalBufferId);
			}
			
			// Each draw(elapsed) sets its own matrices on the bound crate mesh.
			crates[i].draw(elapsed);
		}
		
		// Draw coins
		for (int i = 0; i < coins.length; ++i)
		{
			if (i == 0)
			{
				bindLit(MeshLibrary.coinMesh.positionBufferId, MeshLibrary.coinMesh.texCoordBufferId, MeshLibrary.coinMesh.normalBufferId);
			}
			
			coins[i].draw(elapsed);
		}
		
		// Draw the arrows of the first variant
		boolean arrowsFound = false;
		// Arrows whose variant is neither 0 nor 1 are never drawn.
		for (int i = 0; i < arrows.length; ++i)
		{
			if (arrows[i].variant == 0)
			{
				if (!arrowsFound)
				{
					bindLit(MeshLibrary.arrowMesh.positionBufferId, MeshLibrary.arrowMesh.texCoordBufferId, MeshLibrary.arrowMesh.normalBufferId);
					arrowsFound = true;
				}
				
				arrows[i].draw(elapsed);
			}
		}
		
		// Draw the arrows of the second variant
		arrowsFound = false;
		// The second variant uses arrowMeshAlt, bound once on its first match.
		for (int i = 0; i < arrows.length; ++i)
		{
			if (arrows[i].variant == 1)
			{
				if (!arrowsFound)
				{
					bindLit(MeshLibrary.arrowMeshAlt.positionBufferId, MeshLibrary.arrowMeshAlt.texCoordBufferId, MeshLibrary.arrowMeshAlt.normalBufferId);
					arrowsFound = true;
				}
				
				arrows[i].draw(elapsed);
			}
		}
		
		// Draw the pushboxes
		boolean pushesFound = false;
		// Unfinished push boxes only, like sentries.
		for (int i = 0; i < pushBoxes.length; ++i)
		{
			if (!pushBoxes[i].finished)
			{
				if (!pushesFound)
				{
					bindLit(MeshLibrary.pushBoxMesh.positionBufferId, MeshLibrary.pushBoxMesh.texCoordBufferId, MeshLibrary.pushBoxMesh.normalBufferId);
					pushesFound = true;
				}
				
				pushBoxes[i].draw(elapsed);
			}
		}
		
		// Draw the sliders of each type
		for (int s = 0; s < 2; ++s)
		{
			// Sliders whose modelIndex is outside 0..1 are not drawn.
			boolean slidersFound = false;
			
			for (int i = 0; i < sliders.length; ++i)
			{
				if (!sliders[i].finished)
				{
					if (sliders[i].modelIndex == s)
					{
						if (!slidersFound)
						{
							bindLit(MeshLibrary.sliderMeshes[s].positionBufferId, MeshLibrary.sliderMeshes[s].texCoordBufferId, MeshLibrary.sliderMeshes[s].normalBufferId);
							slidersFound = true;
						}
						
						sliders[i].draw(elapsed);
					}
				}
			}
		}

		// Draw the rollers of each type
		for (int s = 0; s < 2; ++s)
		{
			// Rollers are grouped by animState, 0 or 1, the same way.
			boolean rollersFound = false;
			
			for (int i = 0; i < rollers.length; ++i)
			{
				if (!rollers[i].finished)
				{
					if (rollers[i].animState == s)
					{
						if (!rollersFound)
						{
							bindLit(MeshLibrary.rollerMeshes[s].positionBufferId, MeshLibrary.rollerMeshes[s].texCoordBufferId, MeshLibrary.rollerMeshes[s].normalBufferId);
							rollersFound = true;
						}
						
						rollers[i].draw(elapsed);
					}
				}
			}
		}

		// Draw the drones of each type
		for (int s = 0; s < 4; ++s)
		{
			// Drone states 0 to 3 each have a mesh; drones are drawn through render(), not draw().
			boolean dronesFound = false;
			
			for (int i = 0; i < drones.length; ++i)
			{
				if (!drones[i].finished)
				{
					if (drones[i].state == s)
					{
						if (!dronesFound)
						{
							bindLit(MeshLibrary.droneMeshes[s].positionBufferId, MeshLibrary.droneMeshes[s].texCoordBufferId, MeshLibrary.droneMeshes[s].normalBufferId);
							dronesFound = true;
						}
						
						// Only unfinished drones in state s get here.
						drones[i].render(elapsed);
					}
				}
			}
		}

		// Draw the spinners
		for (int i = 0; i < spinners.length; ++i)
		{
			// Spinners have one mesh and no finished check.
			if (i == 0)
			{
				bindLit(MeshLibrary.spinnerMesh.positionBufferId, MeshLibrary.spinnerMesh.texCoordBufferId, MeshLibrary.spinnerMesh.normalBufferId);
			}
			
			spinners[i].render(elapsed);
		}

		// Draw the tokens
		for (int i = 0; i < tokens.length; ++i)
		{
			if (i == 0)
			{
				bindLit(MeshLibrary.tokenMesh.positionBufferId, MeshLibrary.tokenMesh.texCoordBufferId, MeshLibrary.tokenMesh.normalBufferId);
			}
			
			tokens[i].draw(elapsed);
		}

		// Draw the player
		if (!player.airborne.isActive())
		{
			// On the ground the player is drawn lit with playerMeshes[player.frame]; while
			// airborne it is drawn later in the transparency pass instead.
			bindLit(MeshLibrary.playerMeshes[player.frame].positionBufferId, MeshLibrary.playerMeshes[player.frame].texCoordBufferId, MeshLibrary.playerMeshes[player.frame].normalBufferId);
			player.draw(elapsed);
		}
		
		// Disable the vertex data
		GLES20.glDisableVertexAttribArray(progLit.posLocation);
		GLES20.glDisableVertexAttribArray(progLit.uvLocation);
		GLES20.glDisableVertexAttribArray(progLit.normalLocation);

		// Draw the sky
		Matrix.setIdentityM(modelMatrix, 0);
		// The skybox follows cameraTarget, which tickRun() sets.
		Matrix.translateM(modelMatrix, 0, cameraTarget.x, cameraTarget.y, cameraTarget.z);
		// A fixed 15-degree yaw for the in-level skybox; unlike the menus, it does not spin.
		Matrix.rotateM(modelMatrix, 0, 15.0f, 0.0f, 1.0f, 0.0f);
		Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewModelMatrix, 0);

		// Drawn after the opaque meshes with the depth test on, so GL_LESS discards its fragments
		// wherever a nearer mesh already wrote depth.
		skyboxes[theme.get()].draw(mvpMatrix);

		// Draw the background
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// The background quad from buildBackgroundQuad() is in world space too.
		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewMatrix, 0);

		// Two holes use the two-centre ground shader, whose centres loadLevel() uploaded. Any other hole
		// count uses the single-centre one.
		if (goals.length == 2)
		{
			GLES20.glUseProgram(progGroundmap2.program);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texBackground[theme.get()]);

			bindTextured(progGroundmap2, vboQuad, vboQuadUv);

			GLES20.glUniformMatrix4fv(progGroundmap2.mvpLocation, 1, false, mvpMatrix, 0);
			// scrollOffset drives the shader's u_Distance; tickRun() keeps it in the range 0 to 2.
			GLES20.glUniform1f(progGroundmap2.distanceLocation, scrollOffset);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
			GLES20.glDisableVertexAttribArray(progGroundmap2.posLocation);
			GLES20.glDisableVertexAttribArray(progGroundmap2.uvLocation);
		}
		else
		{
			GLES20.glUseProgram(progGroundmap.program);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texBackground[theme.get()]);

			bindTextured(progGroundmap, vboQuad, vboQuadUv);

			GLES20.glUniformMatrix4fv(progGroundmap.mvpLocation, 1, false, mvpMatrix, 0);
			// The single-centre program gets the same distance value.
			GLES20.glUniform1f(progGroundmap.distanceLocation, scrollOffset);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texBackground[theme.get()]);

			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
			GLES20.glDisableVertexAttribArray(progGroundmap.posLocation);
			GLES20.glDisableVertexAttribArray(progGroundmap.uvLocation);
		}
		
		// Draw the stars
		GLES20.glDepthMask(false);

		// Stars are centred on cameraTarget with angle 0; the last argument is true here and false
		// in the menus.
		SkyRenderer.draw(cameraTarget.x, cameraTarget.y, cameraTarget.z, 0.0f, true);

		GLES20.glDepthMask(true);
		// Back to standard alpha blending for the sprite pass.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Queue the sprites of the dynamic mesh
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texSprites);
		// progTransparency with texSprites must be current before the queue calls, since the fixed
		// shadows and the queued sprites share one draw.
		GLES20.glUseProgram(progTransparency.program);
		
		// The player, monsters and puffs are queued before the upload, so what they add to
		// dynVertexData during these calls is drawn in this frame.
		player.queueSprites();
		Monster.drawShadows();

		for (int i = 0; i < puffs.length; ++i)
		{
			puffs[i].queueSprites();
		}

		// Draw the dynamic mesh only where the stencil marks the ground
		GLES20.glEnable(GLES20.GL_STENCIL_TEST);
		GLES20.glDepthMask(false);
		GLES20.glStencilMask(0xFF);
		// Only pixels whose stencil is exactly 1 receive sprites. render() cleared the stencil to 0 at
		// frame start.
		GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 0xFF);
		GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);

		GLES20.glUniform1f(progTransparency.discardLocation, 0.18f);

		// The buffer position was left just past the fixed shadows, so these puts append the
		// frame's sprites after them.
		dynVertices.put(dynVertexData, 0, dynCount * 3);
		dynUvs.put(dynUvData, 0, dynCount * 2);
		// Rewound to 0 so GL reads the fixed shadows first, then the sprites.
		dynVertices.position(0);
		dynUvs.position(0);
		GLES20.glEnableVertexAttribArray(progTransparency.posLocation);
		GLES20.glVertexAttribPointer(progTransparency.posLocation, 3, GLES20.GL_FLOAT, false, 0, dynVertices);
		GLES20.glEnableVertexAttribArray(progTransparency.uvLocation);
		GLES20.glVertexAttribPointer(progTransparency.uvLocation, 2, GLES20.GL_FLOAT, false, 0, dynUvs);
		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewMatrix, 0);

		GLES20.glUniformMatrix4fv(progTransparency.mvpLocation, 1, false, mvpMatrix, 0);
		// Example: 4 fixed shadow quads give dynFixedCount 24, and 10 queued vertices make the
		// draw 34 vertices.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, dynFixedCount + dynCount);
		GLES20.glDisableVertexAttribArray(progTransparency.posLocation);
		GLES20.glDisableVertexAttribArray(progTransparency.uvLocation);

		// Reset the dynamic mesh buffers behind the fixed part
		dynCount = 0;
		// Moving to the end of the fixed part, not to 0, keeps the shadow quads written in
		// loadLevel() and lets the next frame's puts overwrite only the per-frame part.
		dynVertices.position(dynFixedCount * 3);
		dynUvs.position(dynFixedCount * 2);

		// Stencil writes, the test and depth writes go back to the frame's normal state before the
		// next passes.
		GLES20.glStencilMask(0x00);
		GLES20.glDepthMask(true);
		GLES20.glDisable(GLES20.GL_STENCIL_TEST);
			
		// Draw particles and sprites
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Dust, monsters and particles use premultiplied blending, which stays on until the
		// restore at the end.
		Dust.drawAll();

		GLES20.glUseProgram(progTransparency.program);
		// The monsters' pass discards more (below 0.28) than the shadow pass (0.18).
		GLES20.glUniform1f(progTransparency.discardLocation, 0.28f);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texSprites);
		// Monster.drawAll() is called with progTransparency and texSprites current.
		Monster.drawAll();
		
		// Particles set their own program; depth writes are still on here and are turned off just
		// after.
		ParticleManager.draw();

		// Turn off writing to the depth buffer
		GLES20.glDepthMask(false);

		// Draw the puffs
		GLES20.glUseProgram(progTransparency.program);
		// 0.01 is also the value initialize() set, so the program ends each frame in its initial state.
		GLES20.glUniform1f(progTransparency.discardLocation, 0.01f);
		// Puffs are drawn with the shot texture and the low 0.01 threshold.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texShot);
			
		for (int i = 0; i < puffs.length; ++i)
		{
			puffs[i].draw(elapsed);
		}

		GLES20.glDisableVertexAttribArray(progTransparency.posLocation);
		GLES20.glDisableVertexAttribArray(progTransparency.uvLocation);

		// Draw the other transparent objects
		GLES20.glUseProgram(progTransparent.program);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texSprites);
		
		// Tiles draw with progTransparent, with texSprites and no depth writes.
		Tile.drawAll();
		
		// Draw the player when airborne
		if (player.airborne.isActive())
		{
			// The airborne player switches back to progTransparency while texSprites is still
			// bound.
			GLES20.glUseProgram(progTransparency.program);

			// Only reached when the player was skipped in the lit pass, so the player is never
			// drawn twice.
			player.draw(elapsed);
		}

		GLES20.glDepthMask(true);
		// Restores the state initialize() set, which every frame assumes at its start.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Menu_Game and Finish_Level draw the fade with 0.5; Run and Boost use 0.0.
		if (screen != Screen.Menu_Game && screen != Screen.Finish_Level)
		{
			FadeOverlay.draw(0.0f);
		}
		else
		{
			FadeOverlay.draw(0.5f);
		}
	}

	/**
	 * Same skybox, sky and overlay as renderMainMenu(), then the pickupType model at the centre,
	 * two large models and four small ones, all placed by hudOffsets.
	 */
	private static void renderStartScreen(float elapsed)
	{
		// Switch the GL depth buffer into read-only mode
		GLES20.glDepthMask(false);

		// Draw the skybox
		Matrix.setIdentityM(modelMatrix, 0);
		// Rotation only, so the skybox turns about the camera.
		Matrix.setRotateM(modelMatrix, 0, spinTime, 0.0f, 1.0f, 0.0f);
		
		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, modelMatrix, 0);
		
		skyboxes[theme.get()].draw(mvpMatrix);
		SkyRenderer.draw(0.0f, 0.0f, 0.0f, spinTime, false);
		
		GLES20.glUseProgram(progOverlay.program);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texBackground[theme.get()]);
		// Same overlay quad as renderMainMenu(): width 5 / aspectRatio, height 2.
		TextureAtlas.region30x12.addToBuffers(0.0f, 0.0f, 0.0f, 5.0f / aspectRatio, 2.0f, quadVertices, quadUvs);
		quadVertices.position(0);
		quadUvs.position(0);
		GLES20.glEnableVertexAttribArray(progOverlay.posLocation);
		GLES20.glVertexAttribPointer(progOverlay.posLocation, 3, GLES20.GL_FLOAT, false, 0, quadVertices);
		GLES20.glEnableVertexAttribArray(progOverlay.uvLocation);
		GLES20.glVertexAttribPointer(progOverlay.uvLocation, 2, GLES20.GL_FLOAT, false, 0, quadUvs);
		GLES20.glUniform1f(progOverlay.alphaLocation, overlayAlpha);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
		GLES20.glDisableVertexAttribArray(progOverlay.posLocation);
		GLES20.glDisableVertexAttribArray(progOverlay.uvLocation);
		
		// Switch the GL depth buffer back to normal operation
		GLES20.glDepthMask(true);
		
		// Position the camera
		Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.775f, 2.0f, 0.0f, -2.0f, -11.0f, upVector.x, upVector.y, upVector.z);

		// The picked model uses texColorMap; the gumbel models bind texGumbels after it.
		GLES20.glUseProgram(progLit.program);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texColorMap);

		// Draw the selected model with its own scale and height
		int modelVertexCount;
		// Size 1.0 unless a case overrides it; every case that binds a mesh also sets modelDepth.
		float modelSize = 1.0f;
		float modelDepth;
		// pickupType picks which mesh is bound and how it is placed; mesh and vertex count always
		// come from the same library entry.
		switch (pickupType)
		{
		case 0:
			bindLit(MeshLibrary.playerMeshes[0].positionBufferId, MeshLibrary.playerMeshes[0].texCoordBufferId, MeshLibrary.playerMeshes[0].normalBufferId);
			modelVertexCount = MeshLibrary.playerMeshes[0].vertexCount;
			modelDepth = 0.0f;
			
			break;
			
		case 1:
			bindLit(MeshLibrary.pushBoxMesh.positionBufferId, MeshLibrary.pushBoxMesh.texCoordBufferId, MeshLibrary.pushBoxMesh.normalBufferId);
			modelVertexCount = MeshLibrary.pushBoxMesh.vertexCount;
			modelSize = 0.7f;
			modelDepth = -0.3f;
			
			break;
			
		case 2:
			bindLit(MeshLibrary.sliderMeshes[0].positionBufferId, MeshLibrary.sliderMeshes[0].texCoordBufferId, MeshLibrary.sliderMeshes[0].normalBufferId);
			modelVertexCount = MeshLibrary.sliderMeshes[0].vertexCount;
			modelDepth = -0.1f;

			break;
			
		case 3:
			bindLit(MeshLibrary.rollerMeshes[1].positionBufferId, MeshLibrary.rollerMeshes[1].texCoordBufferId, MeshLibrary.rollerMeshes[1].normalBufferId);
			modelVertexCount = MeshLibrary.rollerMeshes[1].vertexCount;
			modelDepth = -0.12f;
			
			break;
			
		case 4:
			bindLit(MeshLibrary.droneMeshes[0].positionBufferId, MeshLibrary.droneMeshes[0].texCoordBufferId, MeshLibrary.droneMeshes[0].normalBufferId);
			modelVertexCount = MeshLibrary.droneMeshes[0].vertexCount;
			modelSize = 0.95f;
			modelDepth = -0.05f;
			
			break;
			
		case 5:
			bindLit(MeshLibrary.spinnerMesh.positionBufferId, MeshLibrary.spinnerMesh.texCoordBufferId, MeshLibrary.spinnerMesh.normalBufferId);
			modelVertexCount = MeshLibrary.spinnerMesh.vertexCount;
			modelSize = 1.05f;
			modelDepth = 0.15f;
			
			break;

		default:
			// With no mesh bound, the draw below gets 0 vertices and draws nothing.
			modelVertexCount = 0;
			modelDepth = 0.0f;

			break;
		}

		// The final matrix is rotation × scale × translation, so a vertex is shifted by modelDepth
		// first, then scaled, then turned.
		Matrix.setIdentityM(modelMatrix, 0);
		// menuYaw turns the picked model 0.5 degrees per menu tick.
		Matrix.rotateM(modelMatrix, 0, menuYaw, 0.0f, 1.0f, 0.0f);
		Matrix.scaleM(modelMatrix, 0, modelSize, modelSize, modelSize);
		// Example: the push box's -0.3 shift is scaled by 0.7, which lowers it by 0.21 in world
		// units.
		Matrix.translateM(modelMatrix, 0, 0.0f, modelDepth, 0.0f);
		Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewModelMatrix, 0);

		GLES20.glUniformMatrix4fv(progLit.modelLocation, 1, false, modelMatrix, 0);
		GLES20.glUniformMatrix4fv(progLit.mvpLocation, 1, false, mvpMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, modelVertexCount);

		// Draw the two large models
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texGumbels);

		// Both large models use gumbelMeshes[5], so it is bound once for the loop.
		bindLit(MeshLibrary.gumbelMeshes[5].positionBufferId, MeshLibrary.gumbelMeshes[5].texCoordBufferId, MeshLibrary.gumbelMeshes[5].normalBufferId);

		// Slots 0 and 1 of hudOffsets and spinAngles.
		for (int i = 0; i < 2; ++i)
		{
			Matrix.setIdentityM(modelMatrix, 0);
			Matrix.translateM(modelMatrix, 0, hudOffsets[i].x, hudOffsets[i].y, hudOffsets[i].z);
			Matrix.rotateM(modelMatrix, 0, spinAngles[i], 0.0f, 1.0f, 0.0f);

			Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
			Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewModelMatrix, 0);

			GLES20.glUniformMatrix4fv(progLit.modelLocation, 1, false, modelMatrix, 0);
			GLES20.glUniformMatrix4fv(progLit.mvpLocation, 1, false, mvpMatrix, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.gumbelMeshes[5].vertexCount);
		}

		// Draw the four small models
		for (int i = 0; i < 4; ++i)
		{
			// Each small model has its own mesh, gumbelMeshes[0] to [3], so it is bound inside the
			// loop; positions come from hudOffsets[2] to [5].
			bindLit(MeshLibrary.gumbelMeshes[i].positionBufferId, MeshLibrary.gumbelMeshes[i].texCoordBufferId, MeshLibrary.gumbelMeshes[i].normalBufferId);

			Matrix.setIdentityM(modelMatrix, 0);
			Matrix.translateM(modelMatrix, 0, hudOffsets[2 + i].x, hudOffsets[2 + i].y, hudOffsets[2 + i].z);
			Matrix.rotateM(modelMatrix, 0, spinAngles[2 + i], 0.0f, 1.0f, 0.0f);

			Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
			Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewModelMatrix, 0);

			GLES20.glUniformMatrix4fv(progLit.modelLocation, 1, false, modelMatrix, 0);
			GLES20.glUniformMatrix4fv(progLit.mvpLocation, 1, false, mvpMatrix, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.gumbelMeshes[i].vertexCount);
		}

		// Disable the vertex data
		GLES20.glDisableVertexAttribArray(progLit.posLocation);
		GLES20.glDisableVertexAttribArray(progLit.uvLocation);
		GLES20.glDisableVertexAttribArray(progLit.normalLocation);
	}
	
	/**
	 * Writes one quad, 10 units larger than the level on each axis, centred under the level at y =
	 * -3.
	 */
	private static void buildBackgroundQuad(FloatBuffer vertices, FloatBuffer uvs)
	{
		// Example: a 9×7 level gives a 19×17 quad.
		TexturedQuad background = new TexturedQuad(new Vector2(0.0f, 0.0f), new Vector2(levelWidth + 10, levelHeight + 10), false, true);
		// The centre is ((w - 1) / 2, -3, -(h - 1) / 2); for 9×7 that is (4, -3, -3).
		background.addToBuffers((levelWidth - 1.0f) / 2.0f, -3.0f, -(levelHeight - 1.0f) / 2.0f, levelWidth + 10, levelHeight + 10, vertices, uvs);
	}

	/**
	 * Rebuilds the level named by levelId. A first scan counts vertices and objects, arrays and
	 * direct buffers are sized from the counts, a second scan fills them, and a third writes the
	 * fixed shadow quads. The results are uploaded to the VBOs. The count a value adds in the
	 * first scan must match what the second writes.
	 */
	public static void loadLevel()
	{
		// Get the level data from a map
		levelMap = LevelStats.getMap(levelId.get());
		// Width indexes the first levelMap dimension and height the second.
		levelWidth = LevelStats.getWidth(levelId.get());
		levelHeight = LevelStats.getHeight(levelId.get());

		// Load the limits
		levelTimer.set(LevelStats.getTimeLimit(levelId.get()) * 60);
		// levelTimer above counts update ticks: tickRun() subtracts 1 per tick and treats 60 as a
		// second. Example: a limit of 90 gives 5400. boostsLeft is 1 while the tutorial is pending,
		// else 3.
		boostsLeft.set(tutorialPending ? 1 : 3);
		// Seeds the previous enemy count so tickRun() plays the all-destroyed cue only on an actual drop
		// to 0. A count of 0 never triggers it.
		prevEnemiesLeft.set(LevelStats.getEnemyCount(levelId.get()));

		// The sky, particles and controller are reset first so nothing from the previous level
		// survives.
		SkyRenderer.reset();
		ParticleManager.reset();
		// GameController is reset here and again by updateWorld() on each revive.
		GameController.reset();

		// Initialize the occupation grids
		Gumbel.occupied = new boolean[levelWidth][levelHeight];
		// Indexed [x][row] like levelMap. The forward check in tickRun() reads both grids.
		Mob.occupied = new boolean[levelWidth][levelHeight];

		// Same theme fade preset as updateWorld().
		FadeOverlay.start(30, true, FadeOverlay.presets[theme.get()].x, FadeOverlay.presets[theme.get()].y, FadeOverlay.presets[theme.get()].z);

		// Starting at 1.0 with scrollWrapped false means the first tickRun() tick already counts
		// as crossing 1.0 and may play the hole sound.
		scrollOffset = 1.0f;
		scrollWrapped = false;
		
		// Cleared so no launch from the previous level retargets the new gumbels.
		Gumbel.launched = false;
		// Asks GameRenderer to redraw for the new level.
		GameRenderer.refresh = true;
		
		// Ad loading is posted to the UI thread with runOnUiThread; each ad type loads only when
		// it is absent and not already loading.
		if (MainActivity.adsEnabled)
		{
			// Load any ads that are missing
			((Activity) MainActivity.context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The null check and the loading flag together stop a second request while one
					// is in flight.
					if (MainActivity.interstitialAd == null && !MainActivity.interstitialLoading)
					{
						MainActivity.LoadInterstitial();
					}

					if (MainActivity.rewardedAd == null && !MainActivity.rewardedAdLoading)
					{
						MainActivity.LoadRewardedVideoAd();
					}

					if (MainActivity.rewardedAd2 == null && !MainActivity.rewardedAd2Loading)
					{
						MainActivity.LoadRewardedVideoAd2();
					}
				}
			});
		}

		// GameRenderer.resetLevel() runs before the grids are rebuilt.
		GameRenderer.resetLevel();

		// cellFlags and both grids are rebuilt on every level, so nothing from an earlier level
		// can leak through them.
		cellFlags = new int[levelWidth][levelHeight];
		groundGrid = new Cell[levelWidth][levelHeight];
		hazardGrid = new Cell[levelWidth][levelHeight];
		
		// Setup environment
		for (int x = 0; x < levelWidth; ++x)
		{
			for (int y = 0; y < levelHeight; ++y)
			{
				// Ground cells start as Cell(true, true); the first scan clears them for many map
				// values.
				groundGrid[x][y] = new Cell(true, true);
				// Hazard cells start as Cell(false, false); only hazard values set them.
				hazardGrid[x][y] = new Cell(false, false);
			}
		}
		
		// Count elements of the map and initialize arrays
		Gumbel.instanceCount = 0;
		// Every type counter is zeroed before the first scan counts with it, and zeroed again
		// after the arrays and dynamic buffers are sized.
		Gumbel.count.set(0);
		Mob.mobCount = 0;
		Mob.collectedCount.set(0);
		Runner.instanceCount = 0;
		Hazard.instanceCount = 0;
		BobbingEnemy.spawnCount = 0;
		GridWalker.instanceCount = 0;
		RockHazard.count = 0;
		Tracker.instanceCount = 0;
		LogHazard.instanceCount = 0;
		BirdHazard.totalCreated = 0;
		CloudHazard.count = 0;
		Pickup.totalCount = 0;
		Gate.activeCount = 0;
		BugHazard.count = 0;
		Tile.tileCount = 0;
		Shadow.count = 0;
		// Both vertex totals restart at 0 for the new level.
		vertexCount = 0;
		staticCount = 0;

		// Vertices of the fixed part of the dynamic mesh
		int shadowVertexCount = 0;
		
		// First scan: counts only, plus cellFlags and the grid cells. No geometry is written yet.
		for (int x = 0; x < levelWidth; ++x)
		{
			for (int y = 0; y < levelHeight; ++y)
			{
				// Zeroed here so a value that sets no flag leaves 0.
				cellFlags[x][y] = 0;

				// Mark special tiles and check the count
				switch (levelMap[x][y])
				{
					// Values 1 to 3 stack that many blocks, so each adds value × block vertices.
					case 1:
						vertexCount += MeshLibrary.block.vertexCount;
						break;

					case 2:
						vertexCount += MeshLibrary.block.vertexCount * 2;
						break;

					// A three-block stack also blocks the hazard grid.
					case 3:
						vertexCount += MeshLibrary.block.vertexCount * 3;
						// Both hazard flags are set together for every hazard value.
						hazardGrid[x][y].enabled = true;
						hazardGrid[x][y].selected = true;
						break;

					// These floor types take one quad of 6 vertices, and the ground cell becomes
					// disabled.
					case 4:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
						vertexCount += 6;
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = false;
						groundGrid[x][y].selected = false;
						break;

					// Value 5 keeps its ground cell enabled but flags the cell, which the forward
					// check in tickRun() accepts for values 5, 16 and 17.
					case 5:
						vertexCount += 6;
						cellFlags[x][y] = 1;
						break;

					// Holes add no ground vertices; they count into Shadow.count, which sizes
					// goals and the four emitter arrays.
					case 6:
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = false;
						groundGrid[x][y].selected = false;
						Shadow.count++;
						break;

					// Value 13 adds a floor quad and counts a Tile, which the second scan spawns.
					case 13:
						vertexCount += 6;
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = false;
						groundGrid[x][y].selected = false;
						Tile.tileCount++;
						break;
						
					// Runner values 14 to 17 keep their ground cell untouched.
					case 14:
					case 15:
					case 16:
					case 17:
						vertexCount += 6;
						Runner.instanceCount++;
						break;

					// Values 18 to 20 each add a floor quad, a static lit mesh and one 6-vertex
					// shadow quad, and mark the hazard grid.
					case 18:
						vertexCount += 6;
						staticCount += MeshLibrary.switchHigh.vertexCount;
						shadowVertexCount += 6;
						hazardGrid[x][y].enabled = true;
						hazardGrid[x][y].selected = true;
						break;
						
					case 19:
						vertexCount += 6;
						staticCount += MeshLibrary.switchLow.vertexCount;
						shadowVertexCount += 6;
						hazardGrid[x][y].enabled = true;
						hazardGrid[x][y].selected = true;
						break;
						
					case 20:
						vertexCount += 6;
						staticCount += MeshLibrary.switchNone.vertexCount;
						shadowVertexCount += 6;
						hazardGrid[x][y].enabled = true;
						hazardGrid[x][y].selected = true;
						break;

					// Crates add a floor quad and a shadow quad.
					case 21:
						vertexCount += 6;
						shadowVertexCount += 6;
						Hazard.instanceCount++;
						cellFlags[x][y] = 1;
						hazardGrid[x][y].enabled = true;
						hazardGrid[x][y].selected = true;
						break;

					// Value 22 works like crates: a floor quad, a shadow quad and a hazard cell.
					case 22:
						vertexCount += 6;
						shadowVertexCount += 6;
						BobbingEnemy.spawnCount++;
						cellFlags[x][y] = 1;
						hazardGrid[x][y].enabled = true;
						hazardGrid[x][y].selected = true;
						break;
						
					// Values 23 to 26 and 27 to 30 count the same way; the second scan gives them
					// different constructor arguments.
					case 23:
					case 24:
					case 25:
					case 26:
						vertexCount += 6;
						GridWalker.instanceCount++;
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = false;
						groundGrid[x][y].selected = false;
						break;
						
					// The second GridWalker group; the counting is the same as 23 to 26.
					case 27:
					case 28:
					case 29:
					case 30:
						vertexCount += 6;
						GridWalker.instanceCount++;
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = false;
						groundGrid[x][y].selected = false;
						break;

					case 31:
						// Player start
						vertexCount += 6;
						// If a map holds more than one value 31, each one replaces player, so the
						// last one scanned is used.
						player = new GumbelPlayer(x, -y);
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = false;
						groundGrid[x][y].selected = false;
						break;

					// Gumbel count sizes gumbels and sets Gumbel.pending below.
					case 32:
						// Gumbel enemy
						vertexCount += 6;
						Gumbel.instanceCount++;
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = false;
						groundGrid[x][y].selected = false;
						break;
						
					// Values 33 to 44 and 45 to 48 keep their ground cell enabled but clear
					// selected.
					case 33:
					case 34:
					case 35:
					case 36:
						vertexCount += 6;
						RockHazard.count++;
						cellFlags[x][y] = 1;
						// Enabled stays true here, unlike the player and gumbel cells.
						groundGrid[x][y].enabled = true;
						groundGrid[x][y].selected = false;
						break;
						
					// Same ground rule as push boxes.
					case 37:
					case 38:
					case 39:
					case 40:
						vertexCount += 6;
						Tracker.instanceCount++;
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = true;
						groundGrid[x][y].selected = false;
						break;
						
					case 41:
					case 42:
					case 43:
					case 44:
						vertexCount += 6;
						LogHazard.instanceCount++;
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = true;
						groundGrid[x][y].selected = false;
						break;
						
					case 45:
					case 46:
					case 47:
					case 48:
						vertexCount += 6;
						BirdHazard.totalCreated++;
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = true;
						groundGrid[x][y].selected = false;
						break;
						
					// Spinner cells are marked on the hazard grid and disabled on the ground grid.
					case 49:
					case 50:
					case 51:
					case 52:
						vertexCount += 6;
						CloudHazard.count++;
						cellFlags[x][y] = 1;
						// Spinners start on a hazard cell that is enabled and selected.
						hazardGrid[x][y].enabled = true;
						hazardGrid[x][y].selected = true;
						groundGrid[x][y].enabled = false;
						groundGrid[x][y].selected = false;
						break;

					// Pickups add a floor quad, a static mesh and a shadow, and set no flags.
					case 53:
					case 54:
					case 55:
					case 56:
						vertexCount += 6;
						staticCount += MeshLibrary.pickupMesh.vertexCount;
						shadowVertexCount += 6;
						Pickup.totalCount++;
						break;
						
					case 57:
						vertexCount += 6;
						staticCount += MeshLibrary.gateMesh.vertexCount;
						shadowVertexCount += 6;
						Gate.activeCount++;
						break;

					case 58:
						vertexCount += 6;
						staticCount += MeshLibrary.beaconMesh.vertexCount;
						shadowVertexCount += 6;
						BugHazard.count++;
						hazardGrid[x][y].enabled = true;
						hazardGrid[x][y].selected = true;
						break;

					// Value 59 is only a floor quad here, but nextPosition() treats it as a
					// stopping tile.
					case 59:
						vertexCount += 6;
						break;
						
					// Tokens 60 to 62 each add one floor quad; the second scan picks the texture
					// by value.
					case 60:
					case 61:
					case 62:
						vertexCount += 6;
						Mob.mobCount++;
						cellFlags[x][y] = 1;
						groundGrid[x][y].enabled = false;
						groundGrid[x][y].selected = false;
						break;

					// Value 0 and unknown values add nothing, and the second scan skips them too.
					default:
						break;
				}
			}
		}
		
		// Each buffer is sized exactly from the first scan's count, at 4 bytes per float.
		FloatBuffer groundVertices = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		FloatBuffer groundUvs = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// With no static meshes these are zero-length buffers, which renderRun() never binds.
		FloatBuffer staticVertices = ByteBuffer.allocateDirect(staticCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		FloatBuffer staticUvs = ByteBuffer.allocateDirect(staticCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		FloatBuffer staticNormals = ByteBuffer.allocateDirect(staticCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// One six-vertex quad for the level background.
		FloatBuffer quads = ByteBuffer.allocateDirect(6 * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// This local shadows the static quadUvs used by renderMainMenu() and renderStartScreen(); that buffer is not touched
		// here.
		FloatBuffer quadUvs = ByteBuffer.allocateDirect(6 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Filled now; the upload happens at the end with the other VBOs.
		buildBackgroundQuad(quads, quadUvs);

		// Arrays take their lengths from the counts before the counters are zeroed again.
		gumbels = new Gumbel[Gumbel.instanceCount];
		// pending starts at the total gumbel count; the glow and scroll checks compare it with
		// Gumbel.count.
		Gumbel.pending.set(Gumbel.instanceCount);
		sentries = new Runner[Runner.instanceCount];
		crates = new Hazard[Hazard.instanceCount];
		coins = new BobbingEnemy[BobbingEnemy.spawnCount];
		arrows = new GridWalker[GridWalker.instanceCount];
		pushBoxes = new RockHazard[RockHazard.count];
		sliders = new Tracker[Tracker.instanceCount];
		rollers = new LogHazard[LogHazard.instanceCount];
		drones = new BirdHazard[BirdHazard.totalCreated];
		spinners = new CloudHazard[CloudHazard.count];
		pickups = new Pickup[Pickup.totalCount];
		gates = new Gate[Gate.activeCount];
		switches = new BugHazard[BugHazard.count];
		tokens = new Mob[Mob.mobCount];
		// remainingCount starts at the token total.
		Mob.remainingCount.set(Mob.mobCount);
		// Copied into a local because Shadow.count is zeroed later; the hole-centre branch below
		// still reads Shadow.count before that reset.
		int holeCount = Shadow.count;
		goals = new Shadow[holeCount];
		// One of each emitter per hole, indexed like goals.
		smokeEmittersA = new Emitter[holeCount];
		smokeEmittersB = new Emitter[holeCount];
		sparkEmittersA = new Emitter[holeCount];
		sparkEmittersB = new Emitter[holeCount];
		
		// Called after Tile.tileCount is counted and before the second scan spawns tiles.
		Tile.initialize();

		// Set from LevelStats, not from the map, so it can differ from any count made here.
		Actor.enemiesLeft.set(LevelStats.getEnemyCount(levelId.get()));
		
		// Construct the vertices from the map
		int sentriesAdded = 0;
		int pickupsAdded = 0;
		int coinsAdded = 0;
		int beaconsAdded = 0;
		int arrowsAdded = 0;
		int shadowsAdded = 0;
		int cratesAdded = 0;
		int gumbelsAdded = 0;
		int tokensAdded = 0;
		int pushBoxesAdded = 0;
		int slidersAdded = 0;
		int rollersAdded = 0;
		int dronesAdded = 0;
		int spinnersAdded = 0;
		int gatesAdded = 0;
		
		// Second scan: writes geometry and creates objects in the same x-then-y order, so each
		// array index follows map order.
		for (int x = 0; x < levelWidth; ++x)
		{
			for (int y = 0; y < levelHeight; ++y)
			{
				switch (levelMap[x][y])
				{
					// Values 1 to 3 are used as the stack height.
					case 1:
					case 2:
					case 3:
						// Stack as many blocks as the tile value
						for (int i = 0; i < levelMap[x][y]; ++i)
						{
							// Block i sits at height i - 0.01: value 3 gives blocks at -0.01, 0.99
							// and 1.99.
							MeshLibrary.block.fillPositions(x, i - 0.01f, -y, 1.0f, 1.0f, 1.0f, 0, groundVertices, groundUvs);
						}
						
						break;
						
					// Values 4 and 5 share the plain floor tile.
					case 4:
					case 5:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						break;

					case 6:
						// Add the holes with their particle emitters
						goals[shadowsAdded] = new Shadow(x, -y);
						// The four emitters share position and colours taken from the theme at
						// load time, and differ only in a few ranges and the last number; a theme
						// change during a level does not recolour them.
						smokeEmittersA[shadowsAdded] = new Emitter(new Vector3(x, -0.01f, -y), new Vector2(1.0f, 1.0f), new Vector2(75.0f, 105.0f), new Vector2(0.0f, 360.0f), new Vector2(0.02f, 0.03f), new Vector2(-0.3f, 0.3f), new GridCell(60, 100), themeColors[theme.get()].scale(0.9f), themeColors[theme.get()].scale(1.05f), new Vector2(0.375f, 0.75f), new Vector2(0.444f, 0.555f), 0.0002f);
						// Compared with smokeEmittersA, only the fifth and eleventh ranges and the
						// last number are larger.
						smokeEmittersB[shadowsAdded] = new Emitter(new Vector3(x, -0.01f, -y), new Vector2(1.0f, 1.0f), new Vector2(75.0f, 105.0f), new Vector2(0.0f, 360.0f), new Vector2(0.03f, 0.04f), new Vector2(-0.3f, 0.3f), new GridCell(60, 100), themeColors[theme.get()].scale(0.9f), themeColors[theme.get()].scale(1.05f), new Vector2(0.75f, 1.5f), new Vector2(0.444f, 0.555f), 0.0003f);
						// The spark emitters use much larger eleventh ranges, (30, 33) and below
						// (52.5, 57).
						sparkEmittersA[shadowsAdded] = new Emitter(new Vector3(x, -0.01f, -y), new Vector2(1.0f, 1.0f), new Vector2(80.0f, 85.0f), new Vector2(0.0f, 360.0f), new Vector2(0.055f, 0.065f), new Vector2(-0.3f, 0.3f), new GridCell(60, 100), themeColors[theme.get()].scale(0.9f), themeColors[theme.get()].scale(1.05f), new Vector2(30.0f, 33.0f), new Vector2(0.444f, 0.555f), 0.0003f);
						sparkEmittersB[shadowsAdded] = new Emitter(new Vector3(x, -0.01f, -y), new Vector2(1.0f, 1.0f), new Vector2(65.0f, 80.0f), new Vector2(0.0f, 360.0f), new Vector2(0.06f, 0.07f), new Vector2(-0.3f, 0.3f), new GridCell(60, 100), themeColors[theme.get()].scale(0.9f), themeColors[theme.get()].scale(1.05f), new Vector2(52.5f, 57.0f), new Vector2(0.444f, 0.555f), 0.0003f);
						// shadowsAdded indexes goals and all four emitter arrays together.
						shadowsAdded++;
						
						break;
						
					case 7:
						TextureAtlas.tile4x4Col3Row2.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						break;
						
					case 8:
						TextureAtlas.tile4x4Col0Row2.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						break;
						
					case 9:
						TextureAtlas.tile4x4Col1Row2.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						break;
						
					case 10:
						TextureAtlas.tile4x4Col0Row1.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						break;
						
					case 11:
						TextureAtlas.tile4x4Col1Row1.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						break;
						
					case 12:
						TextureAtlas.tile4x4Col2Row1.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						break;
						
					// Value 13 gets its own atlas tile and a Tile at its cell.
					case 13:
						TextureAtlas.tile4x4Col3Row1.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Spawned at (x, -y) like the other objects.
						Tile.spawn(x, -y);
						break;

					case 14:
						// Runner values 14 to 17 differ only in angle, 0 or 90, and the boolean.
						sentries[sentriesAdded] = new Runner(x, -y, 0, false);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						sentriesAdded++;

						break;

					case 15:
						// 90 degrees and false for value 15.
						sentries[sentriesAdded] = new Runner(x, -y, 90, false);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						sentriesAdded++;

						break;

					case 16:
						sentries[sentriesAdded] = new Runner(x, -y, 0, true);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						sentriesAdded++;

						break;

					case 17:
						sentries[sentriesAdded] = new Runner(x, -y, 90, true);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						sentriesAdded++;

						break;
						
					case 18:
						// Static meshes are baked at world position (x, 0, -y) into the lit
						// buffers.
						MeshLibrary.switchHigh.appendLit(x, 0.0f, -y, 1.0f, 1.0f, 1.0f, 0, staticVertices, staticUvs, staticNormals);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						
						break;
						
					case 19:
						MeshLibrary.switchLow.appendLit(x, 0.0f, -y, 1.0f, 1.0f, 1.0f, 0, staticVertices, staticUvs, staticNormals);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						
						break;
						
					case 20:
						MeshLibrary.switchNone.appendLit(x, 0.0f, -y, 1.0f, 1.0f, 1.0f, 0, staticVertices, staticUvs, staticNormals);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						
						break;

					case 21:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// crates index follows map order.
						crates[cratesAdded] = new Hazard(x, -y);
						cratesAdded++;

						break;
						
					case 22:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						coins[coinsAdded] = new BobbingEnemy(x, -y);
						coinsAdded++;
						
						break;
						
					case 23:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Value 23 to 26 direction steps are (0,-1), (1,0), (0,1) and (-1,0); the
						// last argument is 0.
						arrows[arrowsAdded] = new GridWalker(x, -y, 0, -1, 0);
						arrowsAdded++;

						break;
						
					case 24:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						arrows[arrowsAdded] = new GridWalker(x, -y, 1, 0, 0);
						arrowsAdded++;

						break;
						
					case 25:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						arrows[arrowsAdded] = new GridWalker(x, -y, 0, 1, 0);
						arrowsAdded++;

						break;
						
					case 26:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						arrows[arrowsAdded] = new GridWalker(x, -y, -1, 0, 0);
						arrowsAdded++;

						break;

					case 27:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Values 27 to 30 repeat the directions of 23 to 26 with 1 as the last
						// argument.
						arrows[arrowsAdded] = new GridWalker(x, -y, 0, -1, 1);
						arrowsAdded++;

						break;

					case 28:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						arrows[arrowsAdded] = new GridWalker(x, -y, 1, 0, 1);
						arrowsAdded++;

						break;

					case 29:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						arrows[arrowsAdded] = new GridWalker(x, -y, 0, 1, 1);
						arrowsAdded++;

						break;

					case 30:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						arrows[arrowsAdded] = new GridWalker(x, -y, -1, 0, 1);
						arrowsAdded++;

						break;

					// The player was already created in the first scan; only its floor is added
					// here.
					case 31:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						break;
						
					case 32:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Gumbels are created facing 180 degrees.
						gumbels[gumbelsAdded] = new Gumbel(x, -y, 180.0f);
						gumbelsAdded++;

						break;
						
					case 33:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Push box values 33 to 36 use the same four steps in the same order as
						// the arrows; sliders, rollers, drones and spinners follow that order too.
						pushBoxes[pushBoxesAdded] = new RockHazard(x, -y, 0, -1);
						pushBoxesAdded++;
						
						break;
						
					case 34:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						pushBoxes[pushBoxesAdded] = new RockHazard(x, -y, 1, 0);
						pushBoxesAdded++;
						
						break;
						
					case 35:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						pushBoxes[pushBoxesAdded] = new RockHazard(x, -y, 0, 1);
						pushBoxesAdded++;
						
						break;
						
					case 36:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						pushBoxes[pushBoxesAdded] = new RockHazard(x, -y, -1, 0);
						pushBoxesAdded++;
						
						break;
						
					case 37:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Tracker constructor takes the same step pair as push boxes.
						sliders[slidersAdded] = new Tracker(x, -y, 0, -1);
						slidersAdded++;
						
						break;
						
					case 38:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						sliders[slidersAdded] = new Tracker(x, -y, 1, 0);
						slidersAdded++;
						
						break;
						
					case 39:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						sliders[slidersAdded] = new Tracker(x, -y, 0, 1);
						slidersAdded++;
						
						break;
						
					case 40:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						sliders[slidersAdded] = new Tracker(x, -y, -1, 0);
						slidersAdded++;
						
						break;
						
					case 41:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Rollers use the same direction table.
						rollers[rollersAdded] = new LogHazard(x, -y, 0, -1);
						rollersAdded++;
						
						break;
						
					case 42:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						rollers[rollersAdded] = new LogHazard(x, -y, 1, 0);
						rollersAdded++;
						
						break;
						
					case 43:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						rollers[rollersAdded] = new LogHazard(x, -y, 0, 1);
						rollersAdded++;
						
						break;
						
					case 44:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						rollers[rollersAdded] = new LogHazard(x, -y, -1, 0);
						rollersAdded++;
						
						break;
						
					case 45:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Drones use the same direction table.
						drones[dronesAdded] = new BirdHazard(x, -y, 0, -1);
						dronesAdded++;
						
						break;
						
					case 46:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						drones[dronesAdded] = new BirdHazard(x, -y, 1, 0);
						dronesAdded++;
						
						break;
						
					case 47:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						drones[dronesAdded] = new BirdHazard(x, -y, 0, 1);
						dronesAdded++;
						
						break;
						
					case 48:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						drones[dronesAdded] = new BirdHazard(x, -y, -1, 0);
						dronesAdded++;
						
						break;
						
					case 49:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Spinners use the same direction table.
						spinners[spinnersAdded] = new CloudHazard(x, -y, 0, -1);
						spinnersAdded++;
						
						break;
						
					case 50:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						spinners[spinnersAdded] = new CloudHazard(x, -y, 1, 0);
						spinnersAdded++;
						
						break;
						
					case 51:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						spinners[spinnersAdded] = new CloudHazard(x, -y, 0, 1);
						spinnersAdded++;
						
						break;
						
					case 52:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						spinners[spinnersAdded] = new CloudHazard(x, -y, -1, 0);
						spinnersAdded++;
						
						break;
						
					case 53:
						// Pickups pair each step with a mesh rotation: (0,-1) with 0, (1,0) with
						// 270, (0,1) with 180 and (-1,0) with 90.
						MeshLibrary.pickupMesh.appendLit(x, 0.0f, -y, 1.0f, 1.0f, 1.0f, 0, staticVertices, staticUvs, staticNormals);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						pickups[pickupsAdded] = new Pickup(x, -y, 0, -1);
						pickupsAdded++;
						
						break;
						
					case 54:
						// Value 54, step (1, 0), is baked turned 270 degrees.
						MeshLibrary.pickupMesh.appendLit(x, 0.0f, -y, 1.0f, 1.0f, 1.0f, 270, staticVertices, staticUvs, staticNormals);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						pickups[pickupsAdded] = new Pickup(x, -y, 1, 0);
						pickupsAdded++;
						
						break;
						
					case 55:
						MeshLibrary.pickupMesh.appendLit(x, 0.0f, -y, 1.0f, 1.0f, 1.0f, 180, staticVertices, staticUvs, staticNormals);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						pickups[pickupsAdded] = new Pickup(x, -y, 0, 1);
						pickupsAdded++;
						
						break;
						
					case 56:
						MeshLibrary.pickupMesh.appendLit(x, 0.0f, -y, 1.0f, 1.0f, 1.0f, 90, staticVertices, staticUvs, staticNormals);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						pickups[pickupsAdded] = new Pickup(x, -y, -1, 0);
						pickupsAdded++;
						
						break;

					case 57:
						// Gates are counted by Gate.activeCount and indexed by gatesAdded.
						MeshLibrary.gateMesh.appendLit(x, 0.0f, -y, 1.0f, 1.0f, 1.0f, 0, staticVertices, staticUvs, staticNormals);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						gates[gatesAdded] = new Gate(x, -y);
						gatesAdded++;

						break;

					case 58:
						MeshLibrary.beaconMesh.appendLit(x, 0.0f, -y, 1.0f, 1.0f, 1.0f, 0, staticVertices, staticUvs, staticNormals);
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						// Value 58 fills the switches array.
						switches[beaconsAdded] = new BugHazard(x, -y);
						beaconsAdded++;

						break;
						
					// Floor only.
					case 59:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						break;
						
					// Plain-floor token.
					case 60:
						TextureAtlas.floorTile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						tokens[tokensAdded] = new Mob(x, -y, 180.0f);
						tokensAdded++;
						
						break;
						
					case 61:
						// Token values 61 and 62 sit on tile7 and tile8 floors; buildPreviewGround() uses the same
						// mapping.
						TextureAtlas.tile4x4Col3Row2.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						tokens[tokensAdded] = new Mob(x, -y, 180.0f);
						tokensAdded++;
						
						break;
						
					case 62:
						TextureAtlas.tile4x4Col0Row2.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
						tokens[tokensAdded] = new Mob(x, -y, 180.0f);
						tokensAdded++;
						
						break;
						
					default:
						// Skip empty tiles
						break;
				}
			}
		}

		// Called after pickups, gates and switches exist, and before the dynamic buffer is sized
		// from Monster.monsterCount.
		Monster.initialize();
		
		// With wrapped true nothing is freed or committed; the movers only run the tryMove passes
		// once.
		resolveMoves(true);
		
		// Per-type timers restart after all objects exist.
		BobbingEnemy.resetState();
		Pickup.resetTimer();
		Gate.reset();
		BugHazard.reset();
		// Dust gets a fresh start for every level.
		Dust.initialize();

		// Eight new puffs each level, matching the puffs.length quads reserved below.
		for (int i = 0; i < puffs.length; ++i)
		{
			puffs[i] = new Puff();
		}

		// Send the hole positions to the ground shaders
		if (Shadow.count == 2)
		{
			// Two holes: both centres go to the two-centre program, the one renderRun() picks when
			// goals.length is 2.
			GLES20.glUseProgram(progGroundmap2.program);
			GLES20.glUniform2f(progGroundmap2.centerLocation, goals[0].tile.row, goals[0].tile.col);
			GLES20.glUniform2f(progGroundmap2.center2Location, goals[1].tile.row, goals[1].tile.col);
		}
		else if (Shadow.count != 1)
		{
			// 0 or 3+ holes use the level centre instead. Example: 9×7 gives (4, -3).
			Vector2 center = new Vector2((levelWidth - 1.0f) / 2.0f, (levelHeight - 1.0f) / -2.0f);
			GLES20.glUseProgram(progGroundmap.program);
			GLES20.glUniform2f(progGroundmap.centerLocation, center.x, center.y);
		}
		else
		{
			// Exactly one hole: its tile is the single centre.
			GLES20.glUseProgram(progGroundmap.program);
			GLES20.glUniform2f(progGroundmap.centerLocation, goals[0].tile.row, goals[0].tile.col);
		}
		
		// Room for the fixed sprites and one quad per dynamic sprite
		int dynVertexTotal = shadowVertexCount + (Gumbel.instanceCount + Mob.mobCount + Runner.instanceCount + GridWalker.instanceCount + RockHazard.count + Tracker.instanceCount + LogHazard.instanceCount + BirdHazard.totalCreated + CloudHazard.count + Monster.monsterCount + puffs.length + 1 + 1) * 6;
		// The type counters still hold their first-scan values here. Example: 12 shadow vertices,
		// 3 gumbels, 2 monsters, 8 puffs and no other movers give 12 + (3 + 2 + 8 + 1 + 1) × 6 =
		// 102 vertices.
		dynVertices = ByteBuffer.allocateDirect(dynVertexTotal * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		dynUvs = ByteBuffer.allocateDirect(dynVertexTotal * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

		// Add the fixed sprites at the start of the dynamic buffers
		for (int x = 0; x < levelWidth; ++x)
		{
			// Third scan: one shadow quad per cell counted in shadowVertexCount, values 18 to 22
			// and 53 to 58, so the fixed part fills exactly that many vertices.
			for (int y = 0; y < levelHeight; ++y)
			{
				switch (levelMap[x][y])
				{
				// The switch values use two atlas cells and sizes 1.1 or 1.8.
				case 18:
					// Switch shadows are drawn 1.1 units wide.
					TextureAtlas.cell2x2_3.addToBuffers(x, 0.0f, -y, 1.1f, 1.1f, dynVertices, dynUvs);
					break;
						
				case 19:
					// The larger switch shadow is 1.8 units wide.
					TextureAtlas.cell2x2_3.addToBuffers(x, 0.0f, -y, 1.8f, 1.8f, dynVertices, dynUvs);
					break;

				case 20:
					TextureAtlas.frame2x2Index2.addToBuffers(x, 0.0f, -y, 1.1f, 1.1f, dynVertices, dynUvs);
					break;

				case 21:
					// Sized from the type's own size field rather than a literal.
					TextureAtlas.frame2x2Index2.addToBuffers(x, 0.0f, -y, Hazard.size.x, Hazard.size.y, dynVertices, dynUvs);
					break;
						
				case 22:
					TextureAtlas.frame2x2Index2.addToBuffers(x, 0.0f, -y, BobbingEnemy.SIZE.x, BobbingEnemy.SIZE.y, dynVertices, dynUvs);
					break;

				// Pickup shadows are shifted 0.05 toward the pickup's step and stretched along it:
				// 0.925 by 1.15 for the z directions and 1.15 by 0.925 for x.
				case 53:
					// Value 53 moves -0.05 in z.
					TextureAtlas.frame2x2Index2.addToBuffers(x, 0.0f, -y - 0.05f, 0.925f, 1.15f, dynVertices, dynUvs);
					break;
						
				case 54:
					// Value 54 moves +0.05 in x.
					TextureAtlas.frame2x2Index2.addToBuffers(x + 0.05f, 0.0f, -y, 1.15f, 0.925f, dynVertices, dynUvs);
					break;
						
				case 55:
					TextureAtlas.frame2x2Index2.addToBuffers(x, 0.0f, -y + 0.05f, 0.925f, 1.15f, dynVertices, dynUvs);
					break;
						
				case 56:
					TextureAtlas.frame2x2Index2.addToBuffers(x - 0.05f, 0.0f, -y, 1.15f, 0.925f, dynVertices, dynUvs);
					break;

				case 57:
					TextureAtlas.cell2x2_3.addToBuffers(x, 0.0f, -y, 1.0f, 1.0f, dynVertices, dynUvs);
					break;

				case 58:
					// The beacon shadow is 3.45 units, the largest fixed quad.
					TextureAtlas.cell2x2_3.addToBuffers(x, 0.0f, -y, 3.45f, 3.45f, dynVertices, dynUvs);
					break;

				default:
					break;
				}
			}
		}

		// The position after the shadow writes, in floats, divided by 3 is the fixed vertex count.
		// The position is left there so renderRun()'s first put appends after it.
		dynFixedCount = dynVertices.position() / 3;
		// Staging holds only the per-frame vertices. For the example above with 12 fixed, that is
		// 90 vertices: 270 position floats and 180 UV floats.
		dynVertexData = new float[(dynVertexTotal - dynFixedCount) * 3];
		dynUvData = new float[(dynVertexTotal - dynFixedCount) * 2];
		// No sprites are queued until the first renderRun().
		dynCount = 0;

		// Prepare to pass data to VBOs
		groundVertices.position(0);
		// All staging buffers are rewound so glBufferData reads them from the start.
		groundUvs.position(0);
		staticVertices.position(0);
		staticUvs.position(0);
		staticNormals.position(0);
		quads.position(0);
		quadUvs.position(0);

		// Reset the counters
		Gumbel.instanceCount = 0;
		// These reset counters start the next level's counting scan from zero.
		Mob.mobCount = 0;
		Runner.instanceCount = 0;
		Hazard.instanceCount = 0;
		BobbingEnemy.spawnCount = 0;
		GridWalker.instanceCount = 0;
		RockHazard.count = 0;
		Tracker.instanceCount = 0;
		LogHazard.instanceCount = 0;
		BirdHazard.totalCreated = 0;
		CloudHazard.count = 0;
		Pickup.totalCount = 0;
		Gate.activeCount = 0;
		BugHazard.count = 0;
		Tile.tileCount = 0;
		Shadow.count = 0;

		// Uploaded size is the buffer's capacity in bytes, 4 per float, which equals the counted
		// vertices times the component count.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboGround);
		// STATIC_DRAW, because the ground changes only when a level or preview is rebuilt.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, groundVertices.capacity() * 4, groundVertices, GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboGroundUv);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, groundUvs.capacity() * 4, groundUvs, GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboLit);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, staticVertices.capacity() * 4, staticVertices, GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboLitUv);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, staticUvs.capacity() * 4, staticUvs, GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboStatic);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, staticNormals.capacity() * 4, staticNormals, GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboQuad);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quads.capacity() * 4, quads, GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboQuadUv);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quadUvs.capacity() * 4, quadUvs, GLES20.GL_STATIC_DRAW);

		// Unbound so later client-buffer pointer calls are not taken as offsets.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		// Music starts once the whole level is in place.
		SoundManager.MusicTrack.playForState();
		// The frame timer restarts after the load.
		FrameRenderer.resetFrameTimer();
	}

	/**
	 * Builds only ground geometry for the main-menu preview. It overwrites vboGround and
	 * vertexCount, so the Run scene needs loadLevel() again before renderRun() draws.
	 */
	public static void buildPreviewGround()
	{
		// Build only the ground of the level for the menu preview
		levelMap = LevelStats.getMap(levelId.get());
		// Only the map and its size are read; no objects, grids or counters change.
		levelWidth = LevelStats.getWidth(levelId.get());
		levelHeight = LevelStats.getHeight(levelId.get());
		// Recounts vertexCount for the preview only, which is why the Run scene needs loadLevel()
		// again.
		vertexCount = 0;
		// Starts each preview at the same small angle tickMainMenu() uses when the menu is entered.
		previewYaw = -0.3f;

		// First scan counts: block values add value × block vertices, any other non-zero value
		// adds 6.
		for (int x = 0; x < levelWidth; ++x)
		{
			for (int y = 0; y < levelHeight; ++y)
			{
				int value = levelMap[x][y];

				// Same block counts as loadLevel().
				if (value == 1)
				{
					vertexCount += MeshLibrary.block.vertexCount;
				}
				else if (value == 2)
				{
					vertexCount += MeshLibrary.block.vertexCount * 2;
				}
				else if (value == 3)
				{
					vertexCount += MeshLibrary.block.vertexCount * 3;
				}
				else if (value != 0)
				{
					// Every other non-zero value takes one floor quad. Unlike in loadLevel(), this
					// includes holes (value 6), which get holeTile here.
					vertexCount += 6;
				}
			}
		}

		// Sized exactly from the count above.
		FloatBuffer groundVertices = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		FloatBuffer groundUvs = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

		// Second scan writes the same vertices the first scan counted.
		for (int x = 0; x < levelWidth; ++x)
		{
			for (int y = 0; y < levelHeight; ++y)
			{
				int value = levelMap[x][y];

				// Empty cells add nothing, as in the count.
				if (value == 0)
				{
					continue;
				}

				// Stacks are built exactly as in loadLevel(), at heights i - 0.01.
				if (value == 1 || value == 2 || value == 3)
				{
					for (int i = 0; i < levelMap[x][y]; ++i)
					{
						// Same stacking as loadLevel(): value 2 gives blocks at -0.01 and 0.99.
						MeshLibrary.block.fillPositions(x, i - 0.01f, -y, 1.0f, 1.0f, 1.0f, 0, groundVertices, groundUvs);
					}
				}
				else
				{
					TexturedQuad tile;

					// Only the atlas tile differs per value; every other non-zero value falls back
					// to the plain floor tile.
					switch (value)
					{
					// The hole tile is used only in the preview.
					case 6:
						tile = TextureAtlas.tile4x4Col2Row2;
						break;

					case 7:
					case 61:
						tile = TextureAtlas.tile4x4Col3Row2;
						break;

					case 8:
					case 62:
						tile = TextureAtlas.tile4x4Col0Row2;
						break;

					case 9:
						tile = TextureAtlas.tile4x4Col1Row2;
						break;

					case 10:
						tile = TextureAtlas.tile4x4Col0Row1;
						break;

					case 11:
						tile = TextureAtlas.tile4x4Col1Row1;
						break;

					case 12:
						tile = TextureAtlas.tile4x4Col2Row1;
						break;

					case 13:
						tile = TextureAtlas.tile4x4Col3Row1;
						break;

					// Entities, switches and pickups all show as plain floor in the preview.
					default:
						tile = TextureAtlas.floorTile;
						break;
					}

					// Every non-block tile is a one-unit quad at (x, -0.01, -y).
					tile.addToBuffers(x, -0.01f, -y, 1.0f, 1.0f, groundVertices, groundUvs);
				}
			}
		}

		// Rewound before upload, as in loadLevel().
		groundVertices.position(0);
		groundUvs.position(0);
		groundVertices.capacity();
		groundUvs.capacity();

		// Only the ground VBOs are replaced; the lit, quad and dynamic data of the last loaded
		// level stay as they were.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboGround);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, groundVertices.capacity() * 4, groundVertices, GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboGroundUv);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, groundUvs.capacity() * 4, groundUvs, GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		// The frame timer restarts after the rebuild, as in loadLevel().
		FrameRenderer.resetFrameTimer();
	}

	/**
	 * Walks from start by offset until it meets a stopping tile or leaves the map, and returns
	 * that cell pulled back a quarter step. start and offset use row as x and col as the negated
	 * map row.
	 */
	public static Vector2 nextPosition(GridCell start, GridCell offset)
	{
		// On leaving the map, the result is placed this many cells past the edge.
		int wrapMargin = 5;
		// A copy, so the caller's start is not changed.
		GridCell current = start.copy();

		// Each iteration advances one step and then either returns or continues; a zero offset
		// returns start on the first pass, shifted by nothing.
		while (true)
		{
			// Advance one step from the current position
			current.add(offset);

			// Handle map edges
			if (current.col * -1 == levelHeight)
			{
				// Leaving past the last row: col becomes -(levelHeight - 1 + 5), e.g. -11 for
				// height 7.
				current.col = ((levelHeight - 1) + wrapMargin) * -1;
			}
			else if (current.row == levelWidth)
			{
				// Past the right edge: row becomes levelWidth + 4, e.g. 13 for width 9.
				current.row = (levelWidth - 1) + wrapMargin;
			}
			else if (current.col == 1)
			{
				// col 1 is one step past map row 0, so the result is placed at col 5.
				current.col = wrapMargin;
			}
			else if (current.row == -1)
			{
				// One step left of x = 0 jumps to -5.
				current.row = -wrapMargin;
			}
			else if (offset.row != 0 || offset.col != 0)
			{
				// Keep moving until a stopping tile is reached
				if (!(levelMap[current.row][current.col * -1] == 1 || levelMap[current.row][current.col * -1] == 2 || levelMap[current.row][current.col * -1] == 3 ||
						levelMap[current.row][current.col * -1] == 18 || levelMap[current.row][current.col * -1] == 19 || levelMap[current.row][current.col * -1] == 20 ||
						levelMap[current.row][current.col * -1] == 53 || levelMap[current.row][current.col * -1] == 54 || levelMap[current.row][current.col * -1] == 55 ||
						levelMap[current.row][current.col * -1] == 56 || levelMap[current.row][current.col * -1] == 57 || levelMap[current.row][current.col * -1] == 58 || levelMap[current.row][current.col * -1] == 59))
				{
					// Walks on through floors and entities; blocks 1 to 3, switches 18 to 20,
					// pickups 53 to 56, gates 57, beacons 58 and value 59 stop the walk.
					continue;
				}
			}

			// Offset the position to leave a visual gap
			Vector2 target = new Vector2(current.row - offset.row / 4.0f, current.col - offset.col / 4.0f);

			// Example: start (2, -1), offset (1, 0), first stopping tile at x = 5 gives (5 - 0.25,
			// -1) = (4.75, -1).
			return target;
		}
	}

	/**
	 * Runs on every surface change before drawing. It sets the viewport and screen size, redoes
	 * the frustum and moves the HUD model slots with the aspect ratio.
	 */
	public static void resize(int width, int height)
	{
		// The viewport covers the whole surface.
		GLES20.glViewport(0, 0, width, height);

		screenWidth = width;
		screenHeight = height;
		// The cast makes the division floating point: 1920 / 1080 gives 1.78 instead of 1.
		aspectRatio = screenWidth / (float)screenHeight;

		// Only the size bits of screenLayout are compared.
		switch (MainActivity.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
		// XLARGE layouts count as wide; every other size class does not.
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			isWide = true;
			break;
			
		default:
			isWide = false;
			break;
		}
		
		// Forces a redraw and lets the sky, particles and dust rescale.
		GameRenderer.redraw = true;
		SkyRenderer.resize();
		ParticleManager.resize();
		Dust.rescaleParticles();

		// Update the projection matrix depending on the aspect ratio
		final float near = 1.0f;
		// The frustum runs from 1 to 100.
		final float far = 100.0f;
		final float size = 0.45f;

		// Half-height 0.45 at the near plane; example aspect 1.6 gives x from -0.72 to 0.72 and y
		// from -0.45 to 0.45.
		Matrix.frustumM(projMatrix, 0, -aspectRatio * size, aspectRatio * size, -size, size, near, far);

		// Only x scales with aspect, so the side models keep their place relative to the screen
		// edges; at aspect 1.6, slot 0 sits at x -1.472.
		hudOffsets[0] = new Vector3(aspectRatio * -0.92f, -0.1f, -0.8f);
		hudOffsets[1] = new Vector3(aspectRatio * 0.92f, -0.1f, -0.8f);
		hudOffsets[2] = new Vector3(aspectRatio * -0.759f, -0.68f, -1.2f);
		hudOffsets[3] = new Vector3(aspectRatio * 0.759f, -0.68f, -1.2f);
		hudOffsets[4] = new Vector3(aspectRatio * -1.113f, -1.33f, -1.0f);
		hudOffsets[5] = new Vector3(aspectRatio * 1.113f, -1.33f, -1.0f);
		// The trophy slot sits left and further back (z -1.95).
		hudOffsets[6] = new Vector3(aspectRatio * -1.46f, -0.14f, -1.95f);
	}
	
	/**
	 * A boost can start: none is running, the goal is not reached, the player is not falling, no
	 * popup is open and a boost is left. The HUD's BOOST takes one only then.
	 */
	public static boolean boostAvailable()
	{
		// All five conditions are checked each call, so the result can change from tick to tick.
		return player.boostTimer.get() == 0 && !player.goalReached.isActive() && !player.falling.isActive() && !LevelStats.popupOpen.isActive() && boostsLeft.get() > 0;
	}

	/**
	 * One update step. It advances the startup steps, tracks when a rewarded ad becomes available
	 * on the UI thread, runs the screen's update until a pass leaves the screen unchanged, and
	 * then reacts to a theme change.
	 */
	public static void tick()
	{
		// Startup moves on one step per tick while any service is still loading and ads have
		// initialised.
		if (menuStep < 5)
		{
			if (MainActivity.mobileAdsInitialized)
			{
				// Example: from menuStep 1 with services still loading, this makes it 2, and the
				// block below runs sign-in and makes it 3 in the same tick.
				if (!MainActivity.signInAttempted || !LevelStats.loaded || !Achievements.loaded || !LeaderboardSubmitter.ready || !soundsLoaded)
				{
					// Stops at 5, the step the latch below jumps to when everything is ready.
					menuStep++;
				}
			}
		}

		// Step 2 attempts sign-in once, when ads have initialised, the user is not signed in and
		// sign-in is allowed.
		if (menuStep == 2)
		{
			if (MainActivity.mobileAdsInitialized)
			{
				// Sign-in is attempted only if allowed and not already signed in.
				if (!MainActivity.IsSignedIn() && MainActivity.googleSignInAllowed)
				{
					MainActivity.SignInUser();
				}
			}

			// Advances even when sign-in was not attempted, so step 2 lasts a single tick.
			menuStep++;
		}

		// servicesReady latches while all five conditions hold, so the jump to 5 or the sound
		// happens once. It resets as soon as any condition drops.
		if (MainActivity.signInAttempted && LevelStats.loaded && Achievements.loaded && LeaderboardSubmitter.ready && soundsLoaded)
		{
			// Runs once per rising edge of the all-ready condition.
			if (!servicesReady)
			{
				servicesReady = true;

				// The sound plays only if startup had already reached step 5; otherwise this edge
				// just jumps to 5 silently.
				if (menuStep == 5)
				{
					SoundManager.SoundEffect.enabled.play();
				}
				else
				{
					// A jump to 5 ends the startup steps at once.
					menuStep = 5;
				}
			}
		}
		else
		{
			// Dropping any condition re-arms the latch.
			servicesReady = false;
		}

		// The delay timer advances here, before the UI-thread check reads it.
		MainActivity.delayTimer.updateElapsed();

		((Activity) MainActivity.context).runOnUiThread(new Runnable()
		{
			// The rewarded-ad state is read on the UI thread.
			@Override
			public void run()
			{
				// A rewarded ad is available once the timer expired and the ad is loaded
				if (MainActivity.delayTimer.isFinished() && MainActivity.rewardedAd != null)
				{
					// Available means the delay timer has finished and a rewarded ad is loaded.
					MainActivity.pendingRequest = true;
				}
				else
				{
					MainActivity.pendingRequest = false;
				}

				if (MainActivity.pendingRequest && !MainActivity.pendingResult)
				{
					// The cue sounds only during Run or Menu_Game, with ads enabled and a boost
					// available.
					if (MainActivity.adsEnabled && (screen == Screen.Run || screen == Screen.Menu_Game))
					{
						if (player != null && boostAvailable())
						{
							SoundManager.SoundEffect.enabled.play();
						}
					}
						
					GameRenderer.refresh = true;
				}

				// pendingResult keeps this run's value, so the cue and refresh above fire only on
				// the change from unavailable to available.
				MainActivity.pendingResult = MainActivity.pendingRequest;
			}
		});

		// Screen updates are skipped while the activity is paused or the exit dialog is up.
		if (MainActivity.activityResumed && !MainActivity.exitDialogShown)
		{
			// Repeats the update when a pass switches the screen, so the new screen is updated in
			// the same tick.
			do
			{
				// Recorded before GameRenderer.update(), so a switch made there shows up as screen
				// != prevScreen inside the screen's update below.
				prevScreen = screen;

				// GameRenderer.update() runs before the screen's update on every pass of the loop.
				GameRenderer.update();

				// Dispatches on screen as it is after GameRenderer.update().
				switch (screen)
				{
				case Start_Screen:
					tickStartScreen();
					
					break;

				case Menu_Main:
					tickMainMenu();
					
					break;
					
				case Menu_Game:
					tickGameMenu();
					
					break;
					
				case Finish_Level:
					tickFinishLevel();
					
					break;
					
				case Boost:
					tickBoost();
					
					break;

				case Run:
					tickRun();
					
					break;

				default:
					break;
				}

				// Always render the next frame if the screen type has changed
				if (screen != prevScreen)
				{
					// A screen change also forces a redraw.
					GameRenderer.redraw = true;
				}
			}
			while (screen != prevScreen);
		}
		
		// Update anything that depends on the theme
		if (theme.get() != lastTheme)
		{
			// The sky and particles are reset once, on the tick the theme changes.
			SkyRenderer.reset();
			Particle.onThemeChanged();
		}
		
		// lastTheme follows the current theme so the reset above runs only once per change.
		lastTheme = theme.get();
	}

	private static void tickBoost()
	{
	}

	private static void tickFinishLevel()
	{
	}

	private static void tickGameMenu()
	{
	}

	/**
	 * Menu update: resets the preview turn on entry, otherwise spins the preview and the models,
	 * then sets the overlay strength and updates the menu sky.
	 */
	private static void tickMainMenu()
	{
		// True only when GameRenderer.update() switched to this screen during this pass.
		if (screen != prevScreen)
		{	
			// Entering the menu starts the preview at -0.3 with no spin on that tick.
			previewYaw = -0.3f;
		}
		else
		{
			// +0.3 degrees per tick, wrapped back below 360.
			previewYaw += 0.3f;
			// Wrapping subtracts 360 once, so values stay in [0, 360) as long as the step is
			// small.
			previewYaw = previewYaw >= 360.0f ? previewYaw - 360.0f : previewYaw;

			// Same model spin as tickStartScreen().
			menuYaw += 0.5f;
			menuYaw = menuYaw >= 360.0f ? menuYaw - 360.0f : menuYaw;

			// Slots 1, 2 and 5 turn the other way; slots 0 and 1 turn at 0.5 per tick and slots 2
			// to 5 at 1.0.
			for (int i = 0; i < 6; ++i)
			{
				// Turning down wraps at 0 by adding 360, so these slots stay in (0, 360].
				if (i == 1 || i == 2 || i == 5)
				{
					// Example: slot 1 at 0.3 becomes -0.2, which the line below wraps to 359.8.
					spinAngles[i] -= i < 2 ? 0.5f : 1.0f;
					spinAngles[i] = spinAngles[i] <= 0.0f ? spinAngles[i] + 360.0f : spinAngles[i];
				}
				else
				{
					spinAngles[i] += i < 2 ? 0.5f : 1.0f;
					spinAngles[i] = spinAngles[i] >= 360.0f ? spinAngles[i] - 360.0f : spinAngles[i];
				}
			}
		}

		// Update the background
		int tick = GameRenderer.menuTick;

		// Two halves around tick 120: before it the value is 1.55 minus the curve, from then on
		// 1.55 plus the curve at tick - 120.
		if (tick >= 120)
		{
			// Example: at menuTick 150 the curve is evaluated at 30.
			overlayAlpha = waveGen.evaluate(tick - 120) + 1.55f;
		}
		else
		{
			// Before 120 the curve is subtracted from 1.55.
			overlayAlpha = 1.55f - waveGen.evaluate(tick);
		}

		// The menu uses the alternative sky scene of the current theme.
		skyScenesAlt[theme.get()].update();
		SkyRenderer.update();
	}

	/**
	 * One Run tick: handles game over first, then the timer, ground glow and scroll sound, all
	 * object updates including resolveMoves(), the player's forward check, the last-enemy cue, the
	 * hole particles and the camera target.
	 */
	private static void tickRun()
	{
		// Game over is handled only when no interstitial is showing; the branch below handles
		// returning from one.
		if (player.gameOver.isActive() && !MainActivity.interstitialShown)
		{
			// Stop any remaining sounds
			SoundManager.SoundEffect.stopStreams();
			
			// A game over without a fall ends the level on Finish_Level.
			if (!player.falling.isActive())
			{
				// The screen change makes tick() run Finish_Level's update in the same tick.
				screen = Screen.Finish_Level;
			
				SoundManager.MusicTrack.stopAll();
				SoundManager.MusicTrack.playForState();
				
				// Cleared when the level ends on Finish_Level.
				playerActive = 0;
				
				return;
			}

			// A death with a life left spends it and goes on from the spawn cell, like a revive.
			if (player.lives.get() > 0)
			{
				// A fall with a life left spends one life and restarts in place through
				// updateWorld(true).
				player.lives.add(-1);
				// Passing true also restarts the music.
				updateWorld(true);
				return;
			}

			// (levelTimer + 59) / 60 rounds remaining ticks up to seconds. Example: a 90-second
			// limit with 4000 ticks left gives 67, and 75 ≥ 67, so an interstitial is tried once
			// at least 15 seconds have been used.
			if (MainActivity.adsEnabled && !tutorialPending && LevelStats.getTimeLimit(levelId.get()) - 15 >= (levelTimer.get() + 59) / 60 && MainActivity.ShowInterstitial())
			{
				return;
			}
				
			// With no ad shown, the achievements are reported and the level reloads at once.
			Achievements.reportAndReset(theme.get());
			idleTimer = 0;
			// Reloads before the rest of this tick runs, so the updates below act on the new
			// level.
			loadLevel();
		}
		else if (MainActivity.interstitialShown)
		{
			// The next tick after an interstitial clears the flag and reloads the level.
			MainActivity.interstitialShown = false;
			
			// Achievements are reported before the reload, as in the branch above.
			Achievements.reportAndReset(theme.get());
			loadLevel();
		}

		// The timer pauses while the player falls or has reached the goal.
		if (!player.falling.isActive() && !player.goalReached.isActive())
		{
			// Decrease the timer each tick
			levelTimer.add(-1);
			
			// Play the timer sounds once every second
			if (levelTimer.get() == 0)
			{
				// Only the exact tick 0 sounds; the timer keeps going negative afterwards.
				SoundManager.SoundEffect.timeOver.play();
			}
			else if (levelTimer.get() > 0)
			{
				// 1 to 300 ticks: a loud tick every whole second (300, 240, …, 60), the last five
				// seconds.
				if (levelTimer.get() <= 300)
				{
					// Multiples of 60 mark whole seconds at 60 ticks per second.
					if (levelTimer.get() % 60 == 0)
					{
						SoundManager.SoundEffect.timeClockLoudly.play();
					}
				}
				else if (levelTimer.get() <= 900 && levelTimer.get() % 60 == 0)
				{
					// 301 to 900 ticks: quiet ticks at 900, 840, …, 360.
					SoundManager.SoundEffect.timeClockQuietly.play();
				}
			}
		}
		
		// Set the ground glow
		GLES20.glUseProgram((goals.length == 2 ? progGroundmap2 : progGroundmap).program);
			
		// Read as (all gumbels in and not falling) or boost running; either one lights the ground
		// glow.
		if (Gumbel.pending.get() == Gumbel.count.get() && !player.falling.isActive() || player.boostTimer.get() > 0)
		{
			// The glow goes to whichever ground program renderRun() will use, chosen by the hole
			// count.
			GLES20.glUniform1f((goals.length == 2 ? progGroundmap2 : progGroundmap).glowLocation, 0.5f);
		}
		else
		{
			GLES20.glUniform1f((goals.length == 2 ? progGroundmap2 : progGroundmap).glowLocation, 0.0f);
		}
		
		// Scroll the background and play the hole sound at every half cycle
		float speed1 = 0.01f;
		// The scroll goes twice as fast once every gumbel is in: 50 ticks per half cycle instead
		// of 100.
		float speed2 = 0.02f;
		// The nearest distance among holes not under a moving cursor.
		float nearest = 0.0f;
		// Shared by both checks in a tick, so when a tick hits both, the second check still sees
		// the first's nearest.
		int count = 0;
		
		// Same condition as the fast glow, without the boost part.
		if (Gumbel.pending.get() == Gumbel.count.get() && !player.falling.isActive())
		{
			// Crossing 1.0 once per cycle; scrollWrapped stops this repeating until the wrap past
			// 2 clears it.
			if (!scrollWrapped && scrollOffset + speed2 >= 1.0f)
			{
				scrollWrapped = true;

				// Holes under a moving cursor are skipped.
				for (int i = 0; i < goals.length; ++i)
				{
					// The hole under the cursor's target is left out while the controller moves.
					if (GameController.isMoving() && GameController.cursor.row == goals[i].tile.row && GameController.cursor.col == goals[i].tile.col)
					{
						continue;
					}

					// Distance from the hole at (tile.row, 0, tile.col) to the player's position.
					float distance = Vector3.subtract(new Vector3(goals[i].tile.row, 0.0f, goals[i].tile.col), player.position).length();

					// The first counted hole always sets nearest, so its starting value of 0 never
					// counts.
					if (count <= 0 || distance < nearest)
					{
						nearest = distance;
					}
					
					count++;
				}
				
				// Sounds only within 6 units, attenuated by nearest × 3, e.g. 4 units gives 12.
				if (nearest < 6.0f && count > 0)
				{
					// The fast variant is used while all gumbels are in.
					SoundManager.SoundEffect.teleporterFast.playAttenuated(nearest * 3.0f);
				}
			}

			// A wrap past 2 keeps the overshoot: 1.99 + 0.02 gives 0.01.
			if (scrollOffset + speed2 >= 2.0f)
			{
				// The wrap also clears scrollWrapped so the next crossing of 1.0 plays again.
				scrollOffset = scrollOffset - 2.0f + speed2;
				scrollWrapped = false;

				for (int i = 0; i < goals.length; ++i)
				{
					if (GameController.isMoving() && GameController.cursor.row == goals[i].tile.row && GameController.cursor.col == goals[i].tile.col)
					{
						continue;
					}

					float distance = Vector3.subtract(new Vector3(goals[i].tile.row, 0.0f, goals[i].tile.col), player.position).length();

					if (count <= 0 || distance < nearest)
					{
						nearest = distance;
					}
					
					count++;
				}

				if (nearest < 6.0f && count > 0)
				{
					SoundManager.SoundEffect.teleporterFast.playAttenuated(nearest * 3.0f);
				}
			}
			else
			{
				// The plain step, used on ticks that do not wrap.
				scrollOffset += speed2;
			}
		}
		else
		{
			// The same two checks at the slow speed, with the slow sound.
			if (!scrollWrapped && scrollOffset + speed1 >= 1.0f)
			{
				scrollWrapped = true;

				for (int i = 0; i < goals.length; ++i)
				{
					if (GameController.isMoving() && GameController.cursor.row == goals[i].tile.row && GameController.cursor.col == goals[i].tile.col)
					{
						continue;
					}

					float distance = Vector3.subtract(new Vector3(goals[i].tile.row, 0.0f, goals[i].tile.col), player.position).length();

					if (count <= 0 || distance < nearest)
					{
						nearest = distance;
					}
					
					count++;
				}

				if (nearest < 6.0f && count > 0)
				{
					SoundManager.SoundEffect.teleporterSlow.playAttenuated(nearest * 3.0f);
				}
			}

			// Slow wrap: 1.995 + 0.01 gives 0.005.
			if (scrollOffset + speed1 >= 2.0f)
			{
				scrollOffset = scrollOffset - 2.0f + speed1;
				scrollWrapped = false;

				for (int i = 0; i < goals.length; ++i)
				{
					if (GameController.isMoving() && GameController.cursor.row == goals[i].tile.row && GameController.cursor.col == goals[i].tile.col)
					{
						continue;
					}

					float distance = Vector3.subtract(new Vector3(goals[i].tile.row, 0.0f, goals[i].tile.col), player.position).length();

					if (count <= 0 || distance < nearest)
					{
						nearest = distance;
					}
					
					count++;
				}

				if (nearest < 6.0f && count > 0)
				{
					SoundManager.SoundEffect.teleporterSlow.playAttenuated(nearest * 3.0f);
				}
			}
			else
			{
				scrollOffset += speed1;
			}
		}
		
		// Fixed update order: fade, player, puffs, sentries, gumbels, crates, coins, arrows, then
		// resolveMoves() and the movers, pickups, gates, beacons, tokens, tiles, monsters and
		// dust.
		FadeOverlay.advance();
		// The player updates before every other object in the tick.
		player.update();
		
		for (int i = 0; i < puffs.length; ++i)
		{
			puffs[i].advance();
		}
		
		// Update sentries
		for (int i = 0; i < sentries.length; ++i)
		{
			// Every sentry updates, finished or not.
			sentries[i].update();
		}
		
		// Update the gumbels and retarget them if they moved before and during this update
		boolean moved = Gumbel.launched;

		// moved holds Gumbel.launched from before the updates.
		for (int i = 0; i < gumbels.length; ++i)
		{
			gumbels[i].update();
		}

		// Retargeting needs launched both before and after the updates. Example: a launch raised
		// during this tick leaves moved false, so the gumbels are notified on the next tick if
		// launched is still set.
		if (moved && Gumbel.launched)
		{
			for (int i = 0; i < gumbels.length; ++i)
			{
				// Every gumbel is notified, whatever its state.
				gumbels[i].notifyTriggered();
			}
			
			// Cleared after notifying, so one launch retargets only once.
			Gumbel.launched = false;
		}
		
		// Update the crates
		for (int i = 0; i < crates.length; ++i)
		{
			crates[i].update();
		}

		// Advanced before the coins update.
		BobbingEnemy.advanceCycle();
		
		// Coins
		for (int i = 0; i < coins.length; ++i)
		{
			coins[i].update();
		}

		// Arrows
		for (int i = 0; i < arrows.length; ++i)
		{
			arrows[i].update();
		}

		// Runs after the arrows and before the movers' update(), so those updates see this tick's
		// committed gridPos and facing.
		resolveMoves(false);
		
		// Pushboxes
		for (int i = 0; i < pushBoxes.length; ++i)
		{
			// Push boxes update after their step has been resolved.
			pushBoxes[i].update();
		}
		
		// Sliders
		for (int i = 0; i < sliders.length; ++i)
		{
			sliders[i].update();
		}
		
		// Rollers
		for (int i = 0; i < rollers.length; ++i)
		{
			rollers[i].update();
		}
		
		// Drones
		for (int i = 0; i < drones.length; ++i)
		{
			drones[i].update();
		}
		
		// Spinners
		for (int i = 0; i < spinners.length; ++i)
		{
			// Spinners update through tick(), not update().
			spinners[i].tick();
		}
		
		// Pickups
		Pickup.tickTimer();

		// Pickups get the shared timer tick, then each may spawn a monster.
		for (int i = 0; i < pickups.length; ++i)
		{
			pickups[i].spawnMonsterIfDue();
		}
		
		// Gates
		Gate.tick();

		// Gates spawn in the same way as pickups.
		for (int i = 0; i < gates.length; ++i)
		{
			gates[i].spawnMonsterIfDue();
		}
		
		// Beacons
		BugHazard.tick();

		for (int i = 0; i < switches.length; ++i)
		{
			switches[i].spawnMonsterIfDue();
		}
		
		// Tokens
		for (int i = 0; i < tokens.length; ++i)
		{
			tokens[i].update();
		}

		// Tiles, monsters and dust update after every map object.
		Tile.update();
		// Monsters update after anything that may have spawned one this tick.
		Monster.updateAll();
		Dust.updateAll();

		// Check whether the tile ahead of the player can be entered
		if (!player.falling.isActive() || GameController.isMoving())
		{
			boolean forward = false;

			// Each angle checks the one cell ahead of tile + moveOffset in map [x][y]: 0 is y + 1,
			// 90 is x - 1, 180 is y - 1, 270 is x + 1. Any other angle leaves forward false.
			switch (player.targetAngle)
			{
			case 0:
			{
				// Example: tile (3, -2), offset (0, 0) gives cell x 3, y 3.
				int pf_x = player.tile.row + player.moveOffset.row;
				// Subtracting 1 before negating gives map y + 1.
				int pf_y = (player.tile.col + player.moveOffset.col - 1) * -1;

				// Only the edge being moved toward is checked; the cell must be free in both
				// occupancy grids.
				if (pf_y < levelHeight && !Gumbel.occupied[pf_x][pf_y] && !Mob.occupied[pf_x][pf_y])
				{
					// Enterable: the ground cell is disabled, or it is value 5, 16 or 17 with
					// cellFlags 1.
					if (!groundGrid[pf_x][pf_y].enabled || ((levelMap[pf_x][pf_y] == 5 || levelMap[pf_x][pf_y] == 16 || levelMap[pf_x][pf_y] == 17) && cellFlags[pf_x][pf_y] == 1))
					{
						forward = true;
					}
				}

				break;
			}

			case 90:
			{
				// Angle 90 steps one cell toward x - 1.
				int pf_x = player.tile.row + player.moveOffset.row - 1;
				int pf_y = (player.tile.col + player.moveOffset.col) * -1;

				// x must stay ≥ 0 here.
				if (pf_x >= 0 && !Gumbel.occupied[pf_x][pf_y] && !Mob.occupied[pf_x][pf_y])
				{
					if (!groundGrid[pf_x][pf_y].enabled || ((levelMap[pf_x][pf_y] == 5 || levelMap[pf_x][pf_y] == 16 || levelMap[pf_x][pf_y] == 17) && cellFlags[pf_x][pf_y] == 1))
					{
						forward = true;
					}
				}

				break;
			}

			case 180:
			{
				// Angle 180 steps to map y - 1.
				int pf_x = player.tile.row + player.moveOffset.row;
				int pf_y = (player.tile.col + player.moveOffset.col + 1) * -1;

				// y must stay ≥ 0 here.
				if (pf_y >= 0 && !Gumbel.occupied[pf_x][pf_y] && !Mob.occupied[pf_x][pf_y])
				{
					if (!groundGrid[pf_x][pf_y].enabled || ((levelMap[pf_x][pf_y] == 5 || levelMap[pf_x][pf_y] == 16 || levelMap[pf_x][pf_y] == 17) && cellFlags[pf_x][pf_y] == 1))
					{
						forward = true;
					}
				}

				break;
			}

			case 270:
			{
				// Angle 270 steps to x + 1.
				int pf_x = player.tile.row + player.moveOffset.row + 1;
				int pf_y = (player.tile.col + player.moveOffset.col) * -1;

				// x must stay below levelWidth here.
				if (pf_x < levelWidth && !Gumbel.occupied[pf_x][pf_y] && !Mob.occupied[pf_x][pf_y])
				{
					if (!groundGrid[pf_x][pf_y].enabled || ((levelMap[pf_x][pf_y] == 5 || levelMap[pf_x][pf_y] == 16 || levelMap[pf_x][pf_y] == 17) && cellFlags[pf_x][pf_y] == 1))
					{
						forward = true;
					}
				}

				break;
			}

			default:
				break;
			}

			// The controller is updated only when the check above ran, with forward false unless a
			// cell was found enterable.
			GameController.update(forward);
		}
		
		// Flash when the last enemy was destroyed
		if (Actor.enemiesLeft.get() == 0 && prevEnemiesLeft.get() != 0)
		{
			// Fires only on the tick the count drops to 0. prevEnemiesLeft then follows the counter.
			SoundManager.SoundEffect.checkLastLine.play();
			// Raises the one-tick flash read by the emitter choice below.
			pendingFlash = true;
		}
		
		// The previous count is updated every tick, so the cue fires again only after the count
		// rises and falls to 0 once more.
		prevEnemiesLeft.set(Actor.enemiesLeft.get());
		
		// Emit the hole particles
		if (!player.falling.isActive())
		{
			// No hole particles while the player falls.
			for (int i = 0; i < goals.length; ++i)
			{
				// A hole under the cursor's target is skipped while the controller moves.
				if (!GameController.isMoving() || (GameController.cursor.row != goals[i].tile.row || GameController.cursor.col != goals[i].tile.col))
				{
					// The extra sparks emit only on the tick the player reaches the exit on this
					// hole.
					if (player.reachedExit && (goals[i].tile.row == player.tile.row && goals[i].tile.col == player.tile.col))
					{
						sparkEmittersB[i].emit();
					}

					(Gumbel.finished && (goals[i].tile.row == player.tile.row && goals[i].tile.col == player.tile.col) ? sparkEmittersA[i] : pendingFlash ? sparkEmittersA[i] : Gumbel.pending.get() - Gumbel.count.get() == 0 ? smokeEmittersB[i] : smokeEmittersA[i]).emit();
				}
			}
		}
		
		// These one-tick flags are cleared after the emitters read them.
		player.reachedExit = false;
		Gumbel.finished = false;
		pendingFlash = false;

		// Set the camera target point
		cameraTarget.x = (levelWidth / 2.0f) - 0.5f + (player.position.x - (levelWidth / 2.0f) + 0.5f) * 0.85f;
		// Height follows the player only after the goal is reached; otherwise it is 0.
		cameraTarget.y = player.goalReached.isActive() ? player.position.y : 0.0f;
		cameraTarget.z = -(levelHeight / 2.0f) + 0.5f + (player.position.z + (levelHeight / 2.0f) - 0.5f) * 0.85f;

		// The in-level sky scene of the current theme updates last, before the sky and particle
		// managers.
		skyScenes[theme.get()].update();
		SkyRenderer.update();
		ParticleManager.update();
	}

	/**
	 * Start screen update: the same model spin and background pulse as tickMainMenu(), without the level
	 * preview.
	 */
	private static void tickStartScreen()
	{
		// Unlike tickMainMenu(), there is no entry reset here; the first tick on this screen just
		// skips the spin.
		if (screen == prevScreen)
		{
			menuYaw += 0.5f;
			menuYaw = menuYaw >= 360.0f ? menuYaw - 360.0f : menuYaw;

			for (int i = 0; i < 6; ++i)
			{
				if (i == 1 || i == 2 || i == 5)
				{
					spinAngles[i] -= i < 2 ? 0.5f : 1.0f;
					spinAngles[i] = spinAngles[i] <= 0.0f ? spinAngles[i] + 360.0f : spinAngles[i];
				}
				else
				{
					spinAngles[i] += i < 2 ? 0.5f : 1.0f;
					spinAngles[i] = spinAngles[i] >= 360.0f ? spinAngles[i] - 360.0f : spinAngles[i];
				}
			}
		}

		// Update the background
		int tick = GameRenderer.menuTick;

		// Same overlay pulse as tickMainMenu(), 1.55 with the curve around menuTick 120.
		if (tick >= 120)
		{
			overlayAlpha = waveGen.evaluate(tick - 120) + 1.55f;
		}
		else
		{
			overlayAlpha = 1.55f - waveGen.evaluate(tick);
		}

		skyScenesAlt[theme.get()].update();
		SkyRenderer.update();
	}
}
