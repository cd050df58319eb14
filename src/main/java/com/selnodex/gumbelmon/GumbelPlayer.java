/*
 * Runs the player block on a grid of cells. Once per frame, update advances the death fall, shot
 * cooldown, exit timer and boost expiry, then ten movement substeps that slide the block between
 * cells, apply forced moves and read input, and finally places the camera. After the goal is
 * reached, update plays a lift-off animation that raises and spins the block and ends in a
 * shrinking teleport sprite. draw renders the lit mesh picked by frame or, once airborne, that
 * sprite, and queueSprites adds a ground sprite to Game's shared buffers. Input flags come from
 * GameRenderer statics, and the camera result goes to Game.eyePos and Game.targetPos.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import achievements.Achievements;
import app.render.FadeOverlay;
import app.render.LevelStats;
import app.render.MeshLibrary;
import app.render.TextureUtils;
import app.render.Vector3;
import util.Counter;
import values.Flag;
import values.MutableFloat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GumbelPlayer {

    // Координаты блока
    public Vector3 position;

    //Тайл, на который преместился блок
    public GridCell tile;
    //Начальный тайл блока
    public GridCell spawnTile;
    /**
     * Unit step of the move in progress on row or col; (0,0) means the block is at rest on tile. A
     * new move is chosen only at rest, so only one component is non-zero at a time.
     */
    public GridCell moveOffset;
    /**
     * Yaw in degrees used by draw. In play it is copied from targetAngle at every input check;
     * during the goal animation it spins freely.
     */
    public float angle;
    /**
     * Facing, always one of 0, 90, 180 or 270, which also picks the shot direction.
     */
    public int targetAngle;

    /**
     * Rotation about x in degrees; it grows by 11 each frame of the death fall.
     */
    public float tilt;

    //Минимальная и максимальная точки бокса блока
    Vector3 minPos;
    /**
     * minPos and maxPos are rewritten by updateBounds from position plus minBounds and maxBounds.
     */
    Vector3 maxPos;

    /**
     * Distance added per substep. It is recomputed each frame from the gumbel count and boost,
     * except while stuck, when it keeps the slide speed.
     */
    public MutableFloat moveStep;
    /**
     * Frames of boost left. While it is positive, the shot cooldown drains twice as fast, exit
     * counting speeds up and moves get faster. This class only counts it down.
     */
    public Counter boostTimer;
    /**
     * Frames until the next shot; 0 means ready. It starts at 100 and is set to shotDelay on
     * firing.
     */
    public Counter shotCooldown;

    /**
     * Builds up while the block rests on the exit cell with no gumbels pending; at 120 the level
     * is complete.
     */
    private int idleFrames;

    public Counter lives;

    /**
     * Set together with goalReached when the exit timer completes.
     */
    public boolean reachedExit;

    public Flag goalReached;
    public Flag falling;
    public Flag revived;

    public Flag dead;
    public Flag gameOver;

    /**
     * Index into MeshLibrary.playerMeshes: 0 at rest or mid-hop, 1 early in a hop, 2 late in a
     * hop, 3 while stuck, falling or lifting off.
     */
    public int frame;

    /**
     * Camera quadrant, always 0, 90, 180 or 270; it decides which grid direction each arrow input
     * means.
     */
    private int yawDegrees;
    /**
     * Frames into the current 20-frame camera turn.
     */
    private int yawFrames;

    /**
     * Animated yaw that moves 4.5 degrees per frame during a turn and is set to yawDegrees when
     * the turn ends.
     */
    private float cameraYaw;
    /**
     * Camera elevation in degrees; input keeps it within 15 to 75, starting from 40.
     */
    private float cameraPitch;
    /**
     * Passed as both size arguments of the ground sprite quad in queueSprites; it shrinks to 0
     * after takeoff.
     */
    private float fadeAlpha;
    /**
     * Records that the lift-off sounds have played, so they play only once per goal.
     */
    private Flag landed;

    /**
     * Set when the goal animation reaches y = 5; draw then switches from the mesh to the teleport
     * quad.
     */
    public Flag airborne;
    /**
     * Height at which the death fall began; the fall adds fallCurve to it.
     */
    private float startHeight;

    /**
     * Frame clock shared by the death fall and the dead phase.
     */
    public int deathFrames;

    /**
     * Reference speed per substep. Ten substeps at exactly this speed cover 0.05 units per frame,
     * so one cell takes about 20 frames.
     */
    private static final MutableFloat baseSpeed = new MutableFloat(0.005f);
    /**
     * Slide speed on forced-move cells; it is multiplied by 1.333 while boosted.
     */
    public static final MutableFloat fastSpeed = new MutableFloat(0.009000001f);
    /**
     * Evaluated at Gumbel.count in update to slow the block as more gumbels remain.
     */
    private static final Curve slowdownCurve = new Curve(60.0f, 0.75f);
    /**
     * Shapes camera radius, look-at height and sway damping in the lift-off band above y = 5.
     */
    private static final Curve easeCurve = new Curve(2.0f, 1.0f);
    public Flag stuck;
    private static Curve swayY;
    private static Curve swayX;
    /**
     * Height offset from startHeight as a function of deathFrames during the fall.
     */
    private Curve fallCurve;
    private int animFrame;
    /**
     * Writes the teleport quad into vertexBuffer and texCoordBuffer using the UV rectangle in
     * boxMin and boxMax.
     */
    private EffectEmitter shadow;
    private float shadowSize;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * boxMin and boxMax hold the UV rectangle of the current teleport sprite cell; draw rewrites
     * them each call.
     */
    private Vector2 boxMin;
    private Vector2 boxMax;

    /**
     * initRange feeds swayX and swayXRange feeds swayY, while swayYRange supplies the second
     * parameter of both.
     */
    private static final Vector2 initRange = new Vector2(0.15f, 0.25f);
    private static final Vector2 swayXRange = new Vector2(0.15f, 0.25f);
    private static final Vector2 swayYRange = new Vector2(1.00f, 2.00f);
    /**
     * Cooldown after a shot: 240 frames, or 120 frames while boosted.
     */
    public static final Counter shotDelay = new Counter(240);
    /**
     * Cooldown at spawn and after reset, so no shot is possible for the first 100 frames, or 50
     * while boosted.
     */
    private static final Counter initialShotCooldown = new Counter(100);
    public static final Counter timeLimit = new Counter(598);

    /**
     * Box 0.7 wide and 0.7 tall centred on the block footprint. It is refreshed by updateBounds
     * only while the goal is not reached.
     */
    private static final Vector3 minBounds = new Vector3(-0.35f, 0f, -0.35f);
    private static final Vector3 maxBounds = new Vector3(0.35f, 0.7f, 0.35f);

    // === Матричные буфферы для OpenGL ===
    private float[] modelMatrix = new float[16];
    /**
     * modelViewMatrix, mvpMatrix and modelMatrix are scratch arrays that draw overwrites on each
     * call.
     */
    private float[] modelViewMatrix = new float[16];
    private float[] mvpMatrix = new float[16];

    GumbelPlayer(int x, int y) {
        //Изначально блок стоит на клетке (x, y)
        position = new Vector3(x, 0, y);
        // Grid x becomes world x and tile.row; grid y becomes world z and tile.col. tile and
        // spawnTile are separate objects, so moving tile never changes the cell reset returns to.
        tile = new GridCell(x, y);
        moveOffset = new GridCell(0,0);
        spawnTile = new GridCell(x,y);
        targetAngle = 0;
        angle = 0.0f;
        tilt = 0.0f;
        minPos = new Vector3(0.0f, 0.0f, 0.0f);
        maxPos = new Vector3(0.0f, 0.0f, 0.0f);
        yawDegrees = 0;
        yawFrames = 0;
        cameraYaw = 0.0f;
        cameraPitch = 40.0f;
        fadeAlpha = 0.9f;
        goalReached = new Flag();
        landed = new Flag();
        airborne = new Flag();
        stuck = new Flag();
        falling = new Flag();
        dead = new Flag();
        gameOver = new Flag();
        revived = new Flag();
        moveStep = new MutableFloat();
        boostTimer = new Counter();
        // Built from the int value, so counting shotCooldown down never changes
        // initialShotCooldown.
        shotCooldown = new Counter(initialShotCooldown.get());
        LevelStats.livesLost(Game.levelId.get());
        // One life if tutorialPending, zero if ads are enabled, otherwise 3 minus the lives already lost
        // on this level.
        lives = new Counter(Game.tutorialPending ? 1 : (MainActivity.adsEnabled ? 0 : 3 - LevelStats.livesLost(Game.levelId.get())));
        // These curves are static, so each new GumbelPlayer replaces them for all instances. The first
        // argument is drawn from 0.15 to 0.25; the second from 1 to 2 with a random sign.
        swayX = new Curve(initRange.x + Game.random.nextFloat() * (initRange.y - initRange.x),
                (Game.random.nextBoolean() ? +1 : -1) * (swayYRange.x + Game.random.nextFloat() * (swayYRange.y - swayYRange.x)));
        swayY = new Curve(swayXRange.x + Game.random.nextFloat() * (swayXRange.y - swayXRange.x),
                (Game.random.nextBoolean() ? +1 : -1) * (swayYRange.x + Game.random.nextFloat() * (swayYRange.y - swayYRange.x)));
        idleFrames = 0;
        deathFrames = 0;
        startHeight = 0.0f;
        frame = 0;
        reachedExit = false;
        // The fall curve is built only here, so every death fall of this player uses the same
        // shape.
        fallCurve = new Curve(100.0f, 2.0f);
        animFrame = 0;
        // Room for two triangles of 6 vertices: 3 floats each for position and 2 each for UVs.
        vertexBuffer = ByteBuffer.allocateDirect(6 * 3 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(6 * 2 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        boxMin = new Vector2(0.0f, 0.0f);
        boxMax = new Vector2(0.0f, 0.0f);
        // The emitter is given boxMin and boxMax, which draw fills before each use.
        shadow = new EffectEmitter(boxMin, boxMax, true, false);
        shadowSize = 0.0f;
    }

    /**
     * Turns hop progress t, from 0 at the start cell to 1 at the next, into a mesh frame and a hop
     * height. For example, t = 0.25 gives frame 1 and y = 0.28125.
     */
    private void updateArc(float t) {
        frame = t < 0.35f ? 1 : (t < 0.67f ? 0 : 2);
        // Parabola that is zero at t = 0 and t = 1 and peaks at 0.375 at t = 0.5. It is clamped so
        // t slightly past 1 cannot push the block below the floor.
        position.y = -1.5f * t * t + 1.5f * t;
        // Clamps negative heights to the floor.
        position.y = position.y > 0 ? position.y : 0;
    }

    /**
     * Called at the end of each normal update, so the box tracks the block's latest position.
     */
    private void updateBounds() {
        Vector3.addInto(minPos, position, minBounds);
        Vector3.addInto(maxPos, position, maxBounds);
    }

    private void playStepSound(float speed) {
        // Rate is 0.7675 plus 0.2 times speed relative to base, plus up to 0.05 random. At base
        // speed that gives 0.9675 to 1.0175.
        SoundManager.SoundEffect.playerMove.playAtRate(
                Game.random.nextFloat() * 0.05f + speed / baseSpeed.value() * 0.2f + 0.7675f);
    }

    /**
     * Restores the spawn state. revived, lives, the sway curves and fallCurve are left unchanged.
     */
    public void reset() {
        //При сбросе уровня блок возвращаетсяв начально положение
        position = new Vector3(spawnTile.row, 0, spawnTile.col) ;
        // A new GridCell is made rather than assigning spawnTile, so later moves cannot change
        // spawnTile.
        tile = new GridCell(spawnTile.row, spawnTile.col);
        moveOffset = new GridCell(0,0);
        targetAngle = 0;
        angle = 0.0f;
        tilt = 0.0f;
        minPos = new Vector3(0.0f, 0.0f, 0.0f);
        maxPos = new Vector3(0.0f, 0.0f, 0.0f);
        GameRenderer.resetFlags();
        yawDegrees = 0;
        yawFrames = 0;
        cameraYaw = 0.0f;
        cameraPitch = 40.0f;
        fadeAlpha = 0.9f;
        goalReached = new Flag();
        landed = new Flag();
        airborne = new Flag();
        stuck = new Flag();
        falling = new Flag();
        dead = new Flag();
        gameOver = new Flag();
        moveStep = new MutableFloat();
        boostTimer = new Counter();
        shotCooldown = new Counter(initialShotCooldown.get());
        idleFrames = 0;
        deathFrames = 0;
        startHeight = 0.0f;
        frame = 0;
        reachedExit = false;
        animFrame = 0;
        // boxMin, boxMax and shadow are recreated together, as in the constructor.
        boxMin = new Vector2(0.0f, 0.0f);
        boxMax = new Vector2(0.0f, 0.0f);
        shadow = new EffectEmitter(boxMin, boxMax, true, false);
        shadowSize = 0.0f;
    }

    /**
     * Starts the fall that update animates. It records the starting height for fallCurve, plays
     * the death sound, stops music and shows frame 3. update sets dead once y falls to -0.05.
     */
    public void startDeathFall() {
        startHeight = position.y;
        SoundManager.SoundEffect.playerDie.play();
        falling.set(true);
        frame = 3;
        SoundManager.MusicTrack.stopAll();
        // undoCount counts consecutive starts of the same level. It resets when a different level
        // starts and is reported as "counter".
        if (Game.hintCount != Game.levelId.get()) Game.undoCount = 0;
        Game.hintCount = Game.levelId.get();
        Game.undoCount++;
        if (MainActivity.adsEnabled && !LevelStats.reward.isActive() && !Game.tutorialPending) Game.playerActive++;
    }

    /**
     * Draws nothing after dead or gameOver is set. The mesh path sets only the model and MVP
     * uniforms before drawing, so the lit program and the vertex data for playerMeshes[frame] must
     * already be bound.
     */
    public void draw(float deltaTime) {
        if (!dead.isActive() && !gameOver.isActive()) {
            if (!airborne.isActive()) {
                Matrix.setIdentityM(modelMatrix, 0);
                // Translating up, rotating, then translating back makes yaw and tilt pivot about a
                // point 0.38052 above the base instead of the ground.
                Matrix.translateM(modelMatrix, 0, position.x, position.y + 0.38052f, position.z);
                Matrix.rotateM(modelMatrix, 0, angle, 0f, 1f, 0f);
                Matrix.rotateM(modelMatrix, 0, tilt, 1f, 0f, 0f);
                Matrix.translateM(modelMatrix, 0, 0f, -0.38052f, 0f);

                Matrix.multiplyMM(modelViewMatrix, 0, Game.viewMatrix, 0, modelMatrix, 0);
                Matrix.multiplyMM(mvpMatrix, 0, Game.projMatrix, 0, modelViewMatrix, 0);

                GLES20.glUniformMatrix4fv(Game.progLit.modelLocation, 1, false, modelMatrix, 0);
                GLES20.glUniformMatrix4fv(Game.progLit.mvpLocation, 1, false, mvpMatrix, 0);
                // frame takes values 0 to 3 in this class, so playerMeshes needs at least four
                // entries.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.playerMeshes[frame].vertexCount);
            } else if (airborne.isActive() && shadowSize > 0.0f) {

                // Selects cell animFrame of a 4 by 4 grid in the teleport texture.
                TextureUtils.setSpriteUvByIndex(4, 4, animFrame, boxMin, boxMax);
                shadow.setTexCoords(boxMin, boxMax);

                // Writes one quad of six vertices, shadowSize by shadowSize, at the block's
                // position.
                shadow.addToBuffers(position.x, position.y, position.z, shadowSize, shadowSize, vertexBuffer, texCoordBuffer);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Game.texTeleport);
                // Points the sampler at texture unit 0, where the teleport texture is bound.
                GLES20.glUniform1i(Game.progTransparency.texLocation, 0);

                // Rewind both buffers, because glVertexAttribPointer reads from each buffer's
                // current position.
                vertexBuffer.position(0);
                texCoordBuffer.position(0);

                GLES20.glVertexAttribPointer(Game.progTransparency.posLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(Game.progTransparency.posLocation);

                GLES20.glVertexAttribPointer(Game.progTransparency.uvLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
                GLES20.glEnableVertexAttribArray(Game.progTransparency.uvLocation);

                // Quad vertices are written in world space at the block position, so no model
                // matrix is applied here.
                Matrix.multiplyMM(mvpMatrix, 0, Game.projMatrix, 0, Game.viewMatrix, 0);
                GLES20.glUniformMatrix4fv(Game.progTransparency.mvpLocation, 1, false, mvpMatrix, 0);

                int vertexCount = 2 * 3;
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

                GLES20.glDisableVertexAttribArray(Game.progTransparency.posLocation);
                GLES20.glDisableVertexAttribArray(Game.progTransparency.uvLocation);
            }
        }
    }

    /**
     * Appends one quad at ground level under the block to Game's shared dynamic arrays and
     * advances Game.dynCount by the count writeQuad returns. Nothing is added once fadeAlpha has
     * reached 0.
     */
    public void queueSprites() {
        if (!dead.isActive() && !gameOver.isActive()) {
            if (fadeAlpha <= 0.0f) return;
            Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(position.x, 0, position.z, fadeAlpha, fadeAlpha, Game.dynVertexData, Game.dynUvData, Game.dynCount);
        }
    }

    public void update() {
        // While dead the block only waits: nothing moves, no input is read and the camera is not
        // touched.
        if (dead.isActive()) {
            deathFrames++;
            // Fade lasts 120 frames from frame 150 and so ends at 270. Game over is set at frame
            // 290.
            if (deathFrames == 150) {
                FadeOverlay.start(120, false, FadeOverlay.presets[Game.theme.get()].x, FadeOverlay.presets[Game.theme.get()].y, FadeOverlay.presets[Game.theme.get()].z);
            }
            if (deathFrames < 290) return;
            // The event is logged only if analytics is set up; gameOver is set either way.
            if (MainActivity.firebaseAnalytics != null) {
                Bundle level_data = new Bundle();
                if (!Game.tutorialPending) {
                    // The level is reported one-based, and tutorial play is reported as level 0.
                    level_data.putLong("level", Game.levelId.get() + 1);
                } else {
                    level_data.putLong("level", 0);
                }
                // Collected gumbels and defeated enemies are each the level total minus what
                // remains.
                level_data.putLong("gumbels", LevelStats.gumbelTotal(Game.levelId.get()) - Gumbel.pending.get());
                level_data.putLong("enemies", LevelStats.getEnemyCount(Game.levelId.get()) - Actor.enemiesLeft.get());
                // Rounds frames up to whole seconds, so 61 frames becomes 2.
                level_data.putLong("time", LevelStats.getTimeLimit(Game.levelId.get()) - (Game.levelTimer.get() + 59) / 60);
                level_data.putLong("counter", Game.undoCount);
                // Boosts used, reported as 3 minus the boosts left.
                level_data.putLong("booster", 3 - Game.boostsLeft.get());
                level_data.putLong("revived", revived.isActive() ? 1 : 0);
                MainActivity.firebaseAnalytics.logEvent("game_over", level_data);
            }
            gameOver.set(true);
        } else {
            if (falling.isActive()) {
                // Tips the block 11 degrees per frame about x as it falls.
                tilt += 11.0f;
                // The fall reuses deathFrames as its clock and it keeps counting after dead is
                // set, so the 150 and 290 death thresholds are measured from the start of the
                // fall.
                deathFrames++;
                // How many frames the fall takes depends on startHeight and fallCurve.
                position.y = startHeight + fallCurve.evaluate(deathFrames);
                if (position.y <= -0.05f) {
                    dead.set(true);
                    Dust.spawnBurst(position.x, position.z);
                    SoundManager.SoundEffect.explosion.play();
                    GameRenderer.needsRedraw = true;
                }
                // Skips input, shots and camera updates for the whole fall.
                return;
            }

            // Shot cooldown and the exit check run only before the goal; once the goal is reached,
            // idleFrames is no longer updated.
            if (!goalReached.isActive()) {
                //нажатие на кнопку выстрела
                if (shotCooldown.get() > 0) {
                    // The button stays marked pressed for the whole cooldown. A boost takes 2 per
                    // frame, so the 240-frame delay lasts 120 frames. The value is clamped to 0
                    // because the step of 2 can overshoot.
                    GameRenderer.buttonPressed = true;
                    if (boostTimer.get() > 0) {
                        shotCooldown.add(-2);
                    } else {
                        shotCooldown.add(-1);
                    }
                    if (shotCooldown.get() <= 0) {
                        GameRenderer.buttonPressed = false;
                        SoundManager.SoundEffect.playerReloaded.play();
                        shotCooldown.set(0);
                    }
                }
                //завершение уровня при стоянии на клетке выхода
                if (Gumbel.pending.get() == 0) {
                    // Columns are stored as zero or negative, so every map and flag lookup negates
                    // tile.col. The exit check runs only while the block is at rest on a cell with
                    // code 6.
                    if (Game.levelMap[tile.row][-tile.col] == 6 && (moveOffset.row == 0 && moveOffset.col == 0)) {
                        // Counts 2 per frame, or 3 while boosted, so the 120 threshold is reached
                        // after 60 frames normally and 40 frames with a boost.
                        idleFrames = boostTimer.get() > 0 ? idleFrames + 3 : idleFrames + 2;
                        // Nothing resets idleFrames after the goal, and this whole branch stops
                        // once goalReached is set, so the exit completes once.
                        if (idleFrames >= 120) {
                            goalReached.set(true);
                            reachedExit = true;
                            if (Game.levelId.get() == 0 || Game.levelId.get() == 72)
                                Achievements.unlockAdventureStart();
                            if ((Game.levelId.get() == 4 || Game.levelId.get() == 15 || Game.levelId.get() == 39 || Game.levelId.get() == 63) && !LevelStats.isBonusLevel(Game.levelId.get())) {
                                MainActivity.RequestReviewInfo();
                            }
                        }
                    } else {
                        // Stepping off the exit cell, or starting a move, restarts the count from
                        // 0. While gumbels are pending, idleFrames keeps its value.
                        idleFrames = 0;
                    }
                }
            }
            //тайм-таут для бустера
            if (!goalReached.isActive()) {
                if (boostTimer.get() > 0) {
                    boostTimer.add(-1);
                    // When the boost expires mid-slide, the stuck speed drops from the boosted
                    // 1.333x back to fastSpeed.
                    if (boostTimer.get() == 0) {
                        SoundManager.SoundEffect.timeOver.play();
                        GameRenderer.needsRedraw = true;
                        if (stuck.isActive()) moveStep.setValue(fastSpeed.value());
                    }
                }

                // speed is computed every frame even while stuck, because playStepSound also uses
                // it for the sound rate.
                float baseVal = baseSpeed.value();
                // Speed shrinks with the number of gumbels remaining. The linear part alone, at 30
                // remaining, takes 0.005 * 30 / 30 / 4 = 0.00125 off. A boost adds about 0.00167.
                float speed = baseVal - baseVal * slowdownCurve.evaluate((float) Gumbel.count.get()) - baseVal * Gumbel.count.get() / 30f / 4f;
                if (boostTimer.get() > 0) {
                    speed += baseVal * 0.33299994f;
                }

                // While stuck, moveStep keeps the fast speed set on arrival instead of this
                // computed speed.
                if (!stuck.isActive()) {
                    // Set once per frame, so all ten substeps below move by the same step.
                    moveStep.setValue(speed);
                }

                //10 шагов движения за кадр
                for (int i = 0; i < 10; i++) {

                    //двигаем блок вдоль оси
                    if (moveOffset.row == 1) {
                        // Ten substeps run per frame. Each checks for arrival, a forced move and
                        // input, so a held direction can start the next move in the same frame the
                        // last one ends. Only one axis branch moves per substep.
                        position.x += moveStep.value();
                        // Arrival is declared once the block is within half a step of the target
                        // cell. Position is not snapped, so it ends up within half a step of the
                        // cell centre; only y is reset.
                        if (position.x + moveStep.value() / 2f >= tile.row + moveOffset.row) {
                            tile.row += moveOffset.row;
                            moveOffset.row = 0;
                            frame = 0;
                            position.y = 0;
                        } else {
                            // The hop arc is skipped while sliding, so a forced slide stays flat
                            // at the y = 0 set on arrival.
                            if (!stuck.isActive()) updateArc(position.x - tile.row);
                        }
                    } else if (moveOffset.row == -1) {
                        position.x -= moveStep.value();
                        // Mirrors the +row case, with progress measured as tile.row - position.x.
                        if (position.x - moveStep.value() / 2f <= tile.row + moveOffset.row) {
                            tile.row += moveOffset.row;
                            moveOffset.row = 0;
                            frame = 0;
                            position.y = 0;
                        } else {
                            if (!stuck.isActive()) updateArc(tile.row - position.x);
                        }
                    } else if (moveOffset.col == 1) {
                        position.z += moveStep.value();
                        // Column moves work the same way on z. Because col is zero or negative,
                        // col -1 moves further into negative z.
                        if (position.z + moveStep.value() / 2f >= tile.col + moveOffset.col) {
                            tile.col += moveOffset.col;
                            moveOffset.col = 0;
                            frame = 0;
                            position.y = 0;
                        } else {
                            if (!stuck.isActive()) updateArc(position.z - tile.col);
                        }
                    } else if (moveOffset.col == -1){
                        position.z -= moveStep.value();
                        if (position.z - moveStep.value() / 2f <= tile.col + moveOffset.col) {
                            tile.col += moveOffset.col;
                            moveOffset.col = 0;
                            frame = 0;
                            position.y = 0;
                        } else {
                            if (!stuck.isActive()) updateArc(tile.col - position.z);
                        }
                    }

                    // Checked inside the substep loop, so a forced move from cell codes 9 to 12
                    // starts on the same frame the block arrives. Each code pushes one way only,
                    // and only if the next cell flag is 1; otherwise frame 0 is shown and the
                    // block stays.
                    if (moveOffset.row == 0 && moveOffset.col == 0) {
                        if (Game.levelMap[tile.row][-tile.col] == 9 || Game.levelMap[tile.row][-tile.col] == 10 ||
                                Game.levelMap[tile.row][-tile.col] == 11 || Game.levelMap[tile.row][-tile.col] == 12) {
                            stuck.set(true);
                            // The boosted slide speed is about 0.009 * 1.333 = 0.012 per substep.
                            moveStep.setValue(boostTimer.get() == 0 ? fastSpeed.value() : fastSpeed.value() * 1.333f);
                            frame = 3;
                            // Each bound check comes before the array index it guards. The &&
                            // order must be kept, or the edge cells index out of range.
                            if (-(tile.col - 1) < Game.levelHeight && Game.levelMap[tile.row][-tile.col] == 9 && Game.cellFlags[tile.row][-(tile.col - 1)] == 1) {
                                moveOffset.col = -1;
                            } else if (tile.row + 1 < Game.levelWidth && Game.levelMap[tile.row][-tile.col] == 10 && Game.cellFlags[tile.row + 1][-tile.col] == 1) {
                                moveOffset.row = 1;
                            } else if (tile.col < 0 && Game.levelMap[tile.row][-tile.col] == 11 && Game.cellFlags[tile.row][-(tile.col + 1)] == 1) {
                                moveOffset.col = 1;
                            } else if (tile.row > 0 && Game.levelMap[tile.row][-tile.col] == 12 && Game.cellFlags[tile.row - 1][-tile.col] == 1) {
                                moveOffset.row = -1;
                            } else {
                                // With the push blocked, the block stays stuck and at rest, so
                                // input below can turn it but not move it.
                                frame = 0;
                            }
                        } else
                            stuck.set(false);
                    }

                    // Input is read when the block is at rest or stuck. While stuck the move is
                    // not applied, but targetAngle and angle still turn to face the pressed
                    // direction.
                    if ((moveOffset.row == 0 && moveOffset.col == 0) || stuck.isActive()) {
                        // The same input maps to a different world direction for each yawDegrees
                        // quadrant, so moves follow the camera view rather than the fixed axes.
                        if ((GameRenderer.pressedUp && yawDegrees == 0) || (GameRenderer.pressedRight && yawDegrees == 90) || (GameRenderer.pressedDown && yawDegrees == 180) || (GameRenderer.pressedLeft && yawDegrees == 270)) {
                            // The bound check comes before the flag lookup, as in the forced
                            // moves; -tile.col + 1 is the column of the cell at col - 1.
                            if (!stuck.isActive() && (-(tile.col - 1) < Game.levelHeight && Game.cellFlags[tile.row][-tile.col + 1] == 1)) {
                                moveOffset.col = -1;
                                frame = 1;
                                playStepSound(speed);
                            }
                            targetAngle = 0;
                        } else if ((GameRenderer.pressedUp && yawDegrees == 270) || (GameRenderer.pressedRight && yawDegrees == 0) || (GameRenderer.pressedDown && yawDegrees == 90) || (GameRenderer.pressedLeft && yawDegrees == 180)) {
                            if (!stuck.isActive() && (tile.row + 1 < Game.levelWidth && Game.cellFlags[tile.row + 1][-tile.col] == 1)) {
                                moveOffset.row = 1;
                                frame = 1;
                                playStepSound(speed);
                            }
                            targetAngle = 270;
                        } else if ((GameRenderer.pressedUp && yawDegrees == 180) || (GameRenderer.pressedRight && yawDegrees == 270) || (GameRenderer.pressedDown && yawDegrees == 0) || (GameRenderer.pressedLeft && yawDegrees == 90)) {
                            if (!stuck.isActive() && (tile.col < 0 && Game.cellFlags[tile.row][-(tile.col + 1)] == 1)) {
                                moveOffset.col = 1;
                                frame = 1;
                                playStepSound(speed);
                            }
                            targetAngle = 180;
                        } else if ((GameRenderer.pressedUp && yawDegrees == 90) || (GameRenderer.pressedRight && yawDegrees == 180) || (GameRenderer.pressedDown && yawDegrees == 270) || (GameRenderer.pressedLeft && yawDegrees == 0)) {
                            if (!stuck.isActive() && (tile.row > 0 && Game.cellFlags[tile.row - 1][-tile.col] == 1)) {
                                moveOffset.row = -1;
                                frame = 1;
                                playStepSound(speed);
                            }
                            targetAngle = 90;
                        }
                        // Applied at every substep while at rest, so the block snaps to the new
                        // facing with no turning animation.
                        angle = targetAngle;
                    }
                }

                // Fires only when the cooldown is exactly 0, which the clamp above ensures once it
                // runs out. The shot is read after all ten substeps, so it leaves from the block's
                // position at the end of this frame.
                if (GameRenderer.shotRequested && shotCooldown.get() == 0) {
                    int dx = 0;
                    int dy = 0;
                    // Shot direction follows the facing. It matches the moves: 0 gives col -1, 90
                    // gives row -1, 180 gives col +1, 270 gives row +1.
                    if (targetAngle == 0) {
                        dx = 0;
                        dy = -1;
                    } else if (targetAngle == (float) 90) {
                        dx = -1;
                        dy = 0;
                    } else if (targetAngle == 180) {
                        dx = 0;
                        dy = 1;
                    } else if (targetAngle == 270) {
                        dx = 1;
                        dy = 0;
                    }
                    // Restarting the cooldown makes the cooldown block above hold the button
                    // pressed from the next frame.
                    shotCooldown.set(shotDelay.get());
                    SoundManager.SoundEffect.playerShot.play();
                    // dx is a row step and dy a column step, so the puff travels along the facing
                    // in grid terms.
                    Game.puffs[Puff.findFreeSlot()] = new Puff(
                            position.x,
                            position.z,
                            dx,
                            dy
                    );
                }

                //наклон камеры вверх
                if (GameRenderer.tiltingUp) {
                    GameRenderer.pitchAtBottom = false;
                    // tiltingUp is checked first, so if both tilt flags are set only the upward
                    // tilt applies.
                    cameraPitch += 1.4f;
                    // Pitch moves 1.4 degrees per frame within 15 to 75. From the starting 40, the
                    // top is reached in 25 frames.
                    if (cameraPitch > 75f) {
                        cameraPitch = 75f;
                        GameRenderer.pitchAtTop = true;
                    }
                } else if (GameRenderer.tiltingDown) { //наклон камеры вниз
                    GameRenderer.pitchAtTop = false;
                    cameraPitch -= 1.4f;
                    if (cameraPitch < 15f) {
                        cameraPitch = 15f;
                        GameRenderer.pitchAtBottom = true;
                    }
                }

                //развороты камеры по Y
                if (GameRenderer.turningLeft) {
                    // 4.5 degrees per frame for 20 frames is 90 degrees. cameraYaw is then snapped
                    // to the exact multiple and wrapped to 0 to 270, so rounding drift does not
                    // build up.
                    yawFrames++;
                    // turningLeft wins if both turn flags are set. A turn, once started, advances
                    // only on frames where its flag is still set.
                    cameraYaw += 4.5f;
                    if (yawFrames == 20) {
                        yawFrames = 0;
                        yawDegrees += 90;
                        yawDegrees = yawDegrees == 360 ? 0 : yawDegrees;
                        cameraYaw = yawDegrees;
                        GameRenderer.turnFinished = true;
                    }
                } else if (GameRenderer.turningRight) {
                    yawFrames++;
                    cameraYaw -= 4.5f;
                    if (yawFrames == 20) {
                        yawFrames = 0;
                        yawDegrees -= 90;
                        // Wraps -90 to 270.
                        yawDegrees = yawDegrees < 0 ? 360 + yawDegrees : yawDegrees;
                        cameraYaw = yawDegrees;
                        GameRenderer.turnFinished = true;
                    }
                }

                float polarRadius = 9.0f;

                // The camera sits on a sphere of radius 9 around the block. At pitch 40, height is
                // about 5.79 and horizontal distance about 6.89. The sine part goes on x and the
                // cosine part on z, so yaw 0 puts the eye on +z.
                float eyeY = polarRadius * (float) Math.sin(Math.toRadians(cameraPitch));

                // tmpEyeZ is the horizontal distance from the block, which yaw then splits between
                // x and z.
                float tmpEyeZ = polarRadius * (float) Math.cos(Math.toRadians(cameraPitch));
                float eyeZ = tmpEyeZ * (float) Math.sin(Math.toRadians(cameraYaw));
                float eyeX = tmpEyeZ * (float) Math.cos(Math.toRadians(cameraYaw));

                Game.eyePos.x = position.x + eyeZ;
                Game.eyePos.y = eyeY;
                Game.eyePos.z = position.z + eyeX;

                Game.targetPos.x = position.x;
                // The camera looks at a point 0.5 above the floor below the block.
                Game.targetPos.y = 0.5f;
                Game.targetPos.z = position.z;

                updateBounds();
            } else {
                // Goal animation: rise 0.02 and spin 7 degrees per frame. Reaching y = 5 from the
                // floor takes 250 frames.
                frame = 3;
                // This branch skips input and shots entirely, so the block cannot be moved or fire
                // after the goal.
                position.y += 0.02f;
                angle += 7.0f;
                angle = angle > 360f ? angle - 360f : angle;

                // Pitch drifts up 0.05 per frame to the 75 limit; from 40 that takes 700 frames.
                cameraPitch += 0.05f;
                cameraPitch = cameraPitch > 75f ? 75f : cameraPitch;

                float polarRadius;
                float eyeY;
                float eyeZ;
                float cameraYawOffset;

                // Before takeoff the orbit keeps the play radius of 9, with no sway.
                if (!airborne.isActive()) {
                    polarRadius = 9.0f;
                    eyeY = polarRadius * (float) Math.sin(Math.toRadians(cameraPitch));
                    eyeZ = polarRadius * (float) Math.cos(Math.toRadians(cameraPitch));
                    cameraYawOffset = 0.0f;
                } else {
                    // Sway amplitude is 3.5 minus eased progress times 3.5 for y between 5 and
                    // 8.5, and zero outside that band.
                    float cameraTiltDegrees = swayY.evaluate(position.y - 5.0f) * (3.5f - (position.y - 5.0f >= 0.0f && position.y - 5.0f <= 3.5f ? easeCurve.evaluate((position.y - 5.0f) / 3.5f) * 3.5f : 3.5f));
                    // The same damping factor scales yaw sway, so both sways fade out together as
                    // the block climbs to 8.5.
                    cameraYawOffset = swayX.evaluate(position.y - 5.0f) * (3.5f - (position.y - 5.0f >= 0.0f && position.y - 5.0f <= 3.5f ? easeCurve.evaluate((position.y - 5.0f) / 3.5f) * 3.5f : 3.5f));
                    // Radius eases from 9 down to 4 over the first unit above y = 5, then stays at
                    // 4.
                    polarRadius = 9.0f - (position.y - 5.0f >= 0.0f && position.y - 5.0f <= 1.0f ? easeCurve.evaluate(position.y - 5.0f) : 1.0f) * 5.0f;
                    // Sway tilts the orbit's elevation, so the eye bobs up and down around the
                    // pitched position.
                    double cameraTiltRadians = Math.toRadians(cameraPitch + cameraTiltDegrees);
                    eyeY = polarRadius * (float) Math.sin(cameraTiltRadians);
                    eyeZ = polarRadius * (float) Math.cos(cameraTiltRadians);
                }

                float eyeTmp = eyeZ;
                // Yaw sway is added here, so the eye also swings sideways around the block.
                double cameraYawRadian = Math.toRadians(cameraYaw + cameraYawOffset);
                eyeZ = eyeTmp * (float) Math.sin(cameraYawRadian);
                float eyeX = eyeTmp * (float) Math.cos(cameraYawRadian);

                Game.eyePos.x = position.x + eyeZ;
                // Unlike in play, the eye height is measured from the rising block, so the camera
                // climbs with it.
                Game.eyePos.y = position.y + eyeY;
                Game.eyePos.z = position.z + eyeX;

                Game.targetPos.x = position.x;
                if (!airborne.isActive()) {
                    // The look-at point rises at half the block's height; at y = 4 it is at 2.5.
                    Game.targetPos.y = 0.5f + position.y / 2.0f;
                } else {
                    // Past y = 6 the eased factor is 1 and the sum reduces to position.y, so the
                    // camera then looks straight at the block.
                    Game.targetPos.y = position.y / 2.0f + (position.y - 5.0f >= 0.0f && position.y - 5.0f <= 1.0f ? easeCurve.evaluate(position.y - 5.0f) : 1.0f) * (position.y / 2.0f - 0.5f) + 0.5f;
                }
                Game.targetPos.z = position.z;
                // Set on the first goal frame, since y is still below 5, so these sounds play
                // once.
                if (!landed.isActive() && position.y < 5.0f) {
                    landed.set(true);
                    SoundManager.SoundEffect.playerLiftoff.play();
                    SoundManager.SoundEffect.reward.play();
                }
                // Takeoff happens on the first frame y reaches 5; the steps below then run every
                // frame.
                if (position.y >= 5.0f) {
                    if (!airborne.isActive()) {
                        SoundManager.SoundEffect.playerTeleport.play();
                        airborne.set(true);
                        // The teleport quad starts at 3 units across and shrinks from here.
                        shadowSize = 3.0f;
                    }
                    // 0.9 minus 0.045 per frame reaches 0 after 20 frames, which stops queueSprites.
                    fadeAlpha -= 0.045f;
                    fadeAlpha = fadeAlpha < 0 ? 0 : fadeAlpha;
                    // Cycles 0 to 15 to match the 4 by 4 sprite grid used in draw.
                    animFrame = animFrame < 15 ? animFrame + 1 : 0;
                    // Starting from 3.0 at 0.0163 per frame, the quad is drawn for about 184
                    // frames. Game over follows at -0.30, about 203 frames after takeoff.
                    shadowSize -= 0.0163f;
                    // gameOver ends draw and queueSprites output, since both check it first.
                    if (shadowSize <= -0.30f) {
                        gameOver.set(true);
                    }
                }
            }
        }
    }
}
