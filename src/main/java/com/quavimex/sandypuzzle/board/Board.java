/*
 * Runs a 10 by 11 match-three grid: touches and drags swap neighbouring movable cells, and
 * onUpdate advances each cell's animation state, clears runs of three or more, applies their side
 * effects and refills empty cells along the current gravity. Everything works on the shared
 * row-major cells array plus frame-scoped state (the action queue, the deferred sound flags, the
 * particle and effect collections), so the order of steps inside onUpdate matters. A swap only
 * takes effect when its STATE_TRY animation finishes, and that is where canFix decides whether it
 * is kept or cancelled. startLevel must run before the first update, because refilling reads the
 * level's variance, and the combo, bomb and mask listeners are called without null checks, so they
 * must be set. Drawing is a fixed sequence of passes that also reuses lists filled during earlier
 * passes of the same frame.
 */
package com.quavimex.sandypuzzle.board;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.quavimex.sandypuzzle.SandyPuzzleGame;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.quavimex.sandypuzzle.board.actions.BoardAction;
import com.quavimex.sandypuzzle.board.effects.BoardEffect;
import com.quavimex.sandypuzzle.board.effects.BoardEffectCollection;
import com.quavimex.sandypuzzle.board.effects.BoardEffectPass;
import com.quavimex.sandypuzzle.board.effects.StripeEffect;
import com.quavimex.sandypuzzle.level.Level;
import com.quavimex.sandypuzzle.level.MapCell;
import com.quavimex.sandypuzzle.level.MapLayer;
import com.zalrenia.engine.Dbg;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.particles.ParticleCollection;
import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.math.MathUtils;
import com.zalrenia.math.Vector2;
import com.zalrenia.utils.ArrayListQueue;
import com.zalrenia.utils.DeferredList;
import com.zalrenia.utils.GarbageCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class Board extends Node{
    public static final int WIDTH = 10;
    public static final int HEIGHT = 11;
    /**
     * Cells are indexed as y * WIDTH + x, so the 110 indices run row by row; for example, cell (3,
     * 2) sits at index 23.
     */
    public static final int CELL_COUNT = WIDTH * HEIGHT;
    public static final float F_WIDTH = WIDTH * 1.0f, F_HEIGHT = HEIGHT * 1.0f;
    /**
     * Half sizes convert board-centred coordinates, as used by touches and particles, into grid
     * coordinates by addition: local (-5, -5.5) maps to grid (0, 0).
     */
    public static final float F_HALF_WIDTH = F_WIDTH * 0.5f;
    public static final float F_HALF_HEIGHT = F_HEIGHT * 0.5f;
    /**
     * processCells adds frameTime * 5.5 to a cell's progress and completes the state at 1.0, so a
     * swap, fall or appear state lasts about 0.18 s.
     */
    public static final float STATE_SPEED = 5.5f;
    /**
     * These are alpha changes per second in processVisibility: a full fade-in takes 0.5 s and a
     * full fade-out about 0.59 s.
     */
    public static final float DISAPPEAR_SPEED = 1.7f, APPEAR_SPEED = 2.0f;
    public static final float WORLD_OFFSET_TRANSITION_SPEED = 6.0f;
    public static final boolean AUTO_BUILD_SOURCE = true;
    /**
     * After one second with no animating cell and no finger down, onUpdate checks whether any move
     * is possible and breaks a deadlock by clearing a random cell.
     */
    public static final float NO_ACTIVITY_TO_CHECK_TIME = 1.0f;
    private static final int GREAT_COMBO_SIZE = 4;
    public static final int MEDIUM_COMBO_SIZE = 4;
    private static final float DIGIT_WIDTH = 0.28f;
    private static final float CHALLENGE_TIMEOUT_CHECK = 1.0f;
    /**
     * The suggestion hint plays after 8 s in which no touch arrived and no cell state completed,
     * because both of those reset suggestMoveTimeout to zero.
     */
    private static final float SUGGEST_MOVE_TIMEOUT = 8.0f;
    /**
     * smartDrag samples a 3 by 3 grid of points around the touch, so nine entries are allocated
     * once and reused on every drag.
     */
    private static final int SMART_TOUCH_POINTS_COUNT = 9;
    public static final int GOLD_SCORE = 100;
    private static final float GOLD_SHINE_PERIOD = 4.0f;
    /**
     * The shine is drawn only while goldShineValue is below 1.4, so within every 4 s period the
     * gold cells glint for the first 1.4 s.
     */
    private static final float GOLD_SHINE_PULSATION = GOLD_SHINE_PERIOD * 0.35f;
    /**
     * These bits are ORed together by the clearing helpers and returned through checkCombos; the
     * two high bits record the run direction, the low bits record what the clear destroyed or
     * triggered.
     */
    private static final int COMBO_F_STRIPE_BLOW = 0x00000010;
    private static final int COMBO_F_HORIZONTAL = 0x00020000;
    private static final int COMBO_F_VERTICAL = 0x00010000;
    private static final int COMBO_F_STRIPE_APPEAR = 0x00000100;
    private static final int COMBO_F_SAND_CLEAR = 0x00000040;
    private static final int COMBO_F_LOCK_REMOVE = 0x00000008;
    private static final int COMBO_F_LOCK_BREAK = 0x00000004;
    private static final int COMBO_F_GOLD = 0x00000001;
    private static final int COMBO_F_GLASS_BREAK = 0x00000002;
    private static final int COMBO_F_BOMB_BLOW = 0x00000020;
    public static final int BIG_COMBO_SIZE = 4;
    /**
     * onCombo grades a run by length: 3 gives base points, 4 (MEDIUM_COMBO_SIZE) can create a
     * striped item, and 5 (BIG_COMBO_SIZE + 1) can create a bomb.
     */
    public static final int MIN_COMBO_SIZE = 3;
    public static final float RECOMMENDED_SIZE_FOR_SIMPLE_DRAG = 4.0f;
    /**
     * explodeBomb loops from -2 to +2 on both axes, so the blast covers the 5 by 5 square centred
     * on the bomb, clipped at the grid edges.
     */
    private static final int BOMB_RADIUS = 2;
    /**
     * The threshold is measured in board units, which are cells, so a drag must move more than
     * half a cell on one axis before a swap fires.
     */
    private static final float TOUCH_DRAG_THRESHOLD = 0.5f;
    private static final int COMBO_F_OIL_CLEAR = 0x00000080;
    private static final int COMBO_F_BOMB_APPEAR = 0x00000200;
    /**
     * The index is the orientation id. The same four unit vectors also serve as the orthogonal
     * neighbour offsets in checkPossibleMoves, clearGarbageAround and oil growth.
     */
    public static final Point[] GRAVITY_FOR_ORIENTATION = { new Point(0, 1), new Point(-1, 0), new Point(0, -1), new Point(1, 0) };
    public static final int[] SCORE_TABLE = { 0, 0, 10, 20, 50, 100, 200, 500, 1000 };
    /**
     * One static generator is shared by every board for item types, attributes, tie-break
     * directions and particle jitter.
     */
    private static Random random = new Random();

    private Level level;
    private BoardCell selectedCell;
    private float noActivityTime;
    private MaskListener maskListener;
    private BombListener bombListener;
    /**
     * Starting at 2.0 s, above the 1.4 s shine window, means the first glint begins about 2 s
     * after the board is created.
     */
    private float goldShineValue = GOLD_SHINE_PERIOD * 0.5f;
    private boolean isTouched;
    private BlackHoleListener blackHoleListener;
    private float playTime;
    /**
     * Incremented only in processDrag, so taps() reports the number of completed drags, not raw
     * touches.
     */
    private int tapCount;
    public float targetAngle;

    public interface LevelCompleteListener {
        void onLevelComplete();
    }

    public interface ComboListener {
        /**
         * The returned status is compared with BonusController.SEND_RESULT_FULL in onCombo to
         * decide whether the run becomes a mask.
         */
        int onCombo(Board board, int length, int type, float x, float y);
        void onScore(int score);
    }

    public interface LockBreakListener {
        void onLockBreak(Board board, float x, float y, boolean removed);
    }

    public interface GoldCleanListener {
        void onCleanGold(Board board, float x, float y);
    }

    public interface AcidTileListener {
        void onGenerateAcidTile(Board board, float x, float y);
    }

    public interface ImpossibleLevelListener {
        void onImpossibleLevel(HashMap<String, String> debugInfo);
    }

    public interface MaskListener {
        void onMaskAppeared(int level);

        void onMaskActivated(int level);
    }

    public interface BombListener {
        void onBombAppeared(BoardCell cell, boolean golden);

        void onBombExploded(BoardCell cell);
    }

    public interface BlackHoleListener {
        void onBlackHoleAppeared(BoardCell cell);
    }

    /**
     * Collects sound requests during one update so that each kind is played at most once per
     * frame, however many clears asked for it; onUpdate calls execute last.
     */
    class Deferred {
        boolean blow;
        boolean acid;
        boolean stripe;
        boolean combo;
        boolean lock;
        boolean glass;
        boolean gold;

        public void playBlowSound() {
            blow = true;
        }

        public void playGoldSound() {
            gold = true;
        }

        public void playLockSound() {
            lock = true;
        }

        public void playGlassSound() {
            glass = true;
        }

        public void playAcidSound() {
            acid = true;
        }

        public void playStripe() {
            stripe = true;
        }

        public void playCombo() {
            combo = true;
        }

        /**
         * After the play calls, the flags are reset, so a request affects only the frame in which
         * it was made.
         */
        public void execute() {
            if (blow)
                S.blow.play();

            if (gold)
                S.combo_gold.play();

            if (lock)
                S.break_lock.play();

            if (glass)
                S.glass.play(0.15f);

            if (acid)
                S.acid.play();

            if (stripe)
                S.blop.play();

            if (combo)
                S.combo.play();

            reset();
        }

        private void reset() {
            blow = acid = stripe = combo = lock = glass = gold = false;
        }
    }

    public static class NoWayLevelException extends RuntimeException {
        public NoWayLevelException() {
            super("Event + " + random.nextDouble());
        }
    }

    /**
     * Sort record for smartDrag: the sort puts cells whose move would cause a combo before those
     * that would not, and within each group the nearest to the touch comes first.
     */
    class SmartTouchCellInfo implements Comparable<SmartTouchCellInfo> {
        public BoardCell cell;
        public float distance;
        public boolean causeCombos;

        @Override
        public int compareTo(SmartTouchCellInfo another) {
            if (this.causeCombos) {
                if (!another.causeCombos) {
                    return -1;
                }
            } else {
                if (another.causeCombos) {
                    return 1;
                }
            }

            // Equal distances compare as 0, so Arrays.sort keeps the sampling order for ties
            // between candidates of equal combo status.
            return this.distance > another.distance ? 1 : (this.distance == another.distance ? 0 : -1);
        }
    }

    private LevelCompleteListener levelCompleteListener;
    private ComboListener comboListener;
    private LockBreakListener lockBreakListener;
    private GoldCleanListener goldCleanListener;
    private AcidTileListener acidTileListener;
    private ImpossibleLevelListener impossibleLevelListener;
    /**
     * Holds key-value pairs added through putDebugAttr; startLevel clears it, and
     * destroyRandomCell merges the grid rows into it before passing it to the impossible-level
     * listener.
     */
    private HashMap<String, String> debugAttrs = new HashMap<String, String>();


    public void putDebugAttr(String key, String value) {
        debugAttrs.put(key, value);
    }

    private static final float CELL_SIZE = 1.0f;
    boolean useSmartDrag = true;

    @Override
    public boolean onCheckPoint(float x, float y) {
        // The hit box is centred on the node origin: x in [-5, 5) and y in [-5.5, 5.5), the same
        // space that processTouch converts to grid coordinates.
        return x >= -F_HALF_WIDTH && y >= -F_HALF_HEIGHT && x < F_HALF_WIDTH && y < F_HALF_HEIGHT;
    }

    private float orientationAngle = 0f;
    private int spriteOrientationId = -1;
    private Point gravity = GRAVITY_FOR_ORIENTATION[0];
    private SmartTouchCellInfo[] smartTouchCells = new SmartTouchCellInfo[SMART_TOUCH_POINTS_COUNT];
    private PointF[] smartTouchOffsets = new PointF[SMART_TOUCH_POINTS_COUNT];

    /**
     * The angle is stored on every call, because score digits use it. Gravity, particle gravity
     * and the source cells change only when the orientation id changes, and the id must be 0 to 3
     * because it indexes the four-entry gravity table.
     */
    public void onChangeOrientation(int orientationId, float angle) {
        orientationAngle = angle;
        if (spriteOrientationId != orientationId) {
            spriteOrientationId = orientationId;
            gravity = GRAVITY_FOR_ORIENTATION[spriteOrientationId];
            Particle.GRAVITY_X = gravity.x * Particle.GRAVITY_FORCE;
            Particle.GRAVITY_Y = gravity.y * Particle.GRAVITY_FORCE;
            if (AUTO_BUILD_SOURCE) {
                rebuildBoardSource(gravity);
            }
        }
    }

    /**
     * Filled once in the constructor and never replaced, so every index holds a cell; only its
     * type, attributes and state change between levels.
     */
    public final BoardCell[] cells = new BoardCell[WIDTH * HEIGHT];
    /**
     * Scratch array for destroyRandomCell, which stores candidate indices into it without
     * allocating.
     */
    private final int[] cellIndices = new int[WIDTH * HEIGHT];
    /**
     * Fading copies of cleared items: processDeadCells advances and removes them, and drawFadePass
     * draws them under the live items.
     */
    private final DeferredList<DeadCell> deadCells = new DeferredList<DeadCell>(1);
    private Vector2 touchPoint = new Vector2();
    /**
     * fixSwap sets both flags when a swap is kept, and checkUserMoveActions reads and clears them
     * later in the same update.
     */
    private boolean userMove = false, canGrowOil = false;

    /**
     * Multiplies every amount in addScore; fixSwap and startLevel reset it to 1.
     */
    private int scoreMultiplier = 1;
    private SuggestCellAnimation[] suggestedCellAnimations = new SuggestCellAnimation[] { new SuggestCellAnimation(), new SuggestCellAnimation() };
    private float shinyPhase = 0;
    private float worldTime = 0;
    private final float shinySpeed = 180.0f;
    private Vector2 tempPoint = new Vector2();
    private ParticleCollection particles = new ParticleCollection(256);
    private final BoardEffectCollection effectCollection = new BoardEffectCollection();
    private Deferred deferred = new Deferred();

    /**
     * Creates the cells in row-major order so that cells[y * WIDTH + x] has coordinates (x, y),
     * which is what cellAtPoint relies on.
     */
    public Board() {
        int cellIndex = 0;

        for (int y = 0; y < HEIGHT; ++y) {
            for (int x = 0; x < WIDTH; ++x) {
                cells[cellIndex++] = new BoardCell(x, y);
            }
        }

        // The offsets are -0.3, 0 and +0.3 cells on each axis, giving the nine sample points in
        // the same order as the smartTouchCells slots.
        for (int index = 0, y = -1; y <= 1; ++y) {
            for (int x = -1; x <= 1; ++x) {
                smartTouchCells[index] = new SmartTouchCellInfo();
                smartTouchOffsets[index] = new PointF(x * CELL_SIZE * 0.3f, y * CELL_SIZE * 0.3f);
                ++index;
            }
        }

        // Both suggestion animations become children and are moved to the centre of grid cell (0,
        // 0), which is (-4.5, -5) in board space.
        for (SuggestCellAnimation cellAnimation : suggestedCellAnimations) {
            addChild(cellAnimation);
            cellAnimation.moveTo(-F_HALF_WIDTH + 0.5f, -F_HALF_HEIGHT + 0.5f);
        }
    }

    /**
     * If a cell was selected by an earlier tap and this touch lands on one of its orthogonal
     * neighbours, the two are swapped at once; otherwise a new press starts. The finally block
     * clears the selection and the hint timer on both paths, including the early return.
     */
    @Override
    public void processTouch(float x, float y) {
        super.processTouch(x, y);

        try {
            if (selectedCell != null) {
                // Adding the half sizes turns the centred touch position into grid coordinates
                // before flooring.
                BoardCell cell = getCellAtPoint(x + F_HALF_WIDTH, y + F_HALF_HEIGHT);
                if (selectedCell.isMovable() && cell.isMovable()) {
                    int dx = cell.x - selectedCell.x;
                    int dy = cell.y - selectedCell.y;
                    // Accepts exactly one step on one axis, (0, ±1) or (±1, 0); diagonal and more
                    // distant cells fall through and start a new press.
                    if (dx == 0 && (dy == 1 || dy == -1) || dy == 0 && (dx == 1 || dx == -1)) {
                        trySwapTiles(selectedCell, dx, dy);
                        return;
                    }
                }
            }
            isTouched = true;
            touchPoint.set(x, y);
        } finally {
            suggestMoveTimeout = 0;
            selectedCell = null;
        }
    }

    /**
     * A press and release inside the same movable cell, with no drag in between, selects that cell
     * for the two-tap swap in processTouch. A drag has already cleared isTouched, so it never
     * selects.
     */
    @Override
    public void processRelease(float x, float y) {
        if (isTouched) {
            BoardCell cell = getCellAtPoint(touchPoint.x + F_HALF_WIDTH, touchPoint.y + F_HALF_HEIGHT);
            if (cell.isMovable()) {
                BoardCell releaseCell = getCellAtPoint(x + F_HALF_WIDTH, y + F_HALF_HEIGHT);
                if (cell == releaseCell) {
                    selectedCell = cell;
                }
            }
        }
        isTouched = false;
    }

    /**
     * The first movement beyond 0.5 on either axis becomes one swap along the dominant axis, and
     * clearing isTouched ensures one drag gives one swap.
     */
    @Override
    public void processDrag(float x, float y) {
        if (isTouched) {
            float xDelta = x - touchPoint.x;
            float yDelta = y - touchPoint.y;
            float absDx = Math.abs(xDelta);
            float absDy = Math.abs(yDelta);

            if (absDx > TOUCH_DRAG_THRESHOLD || absDy > TOUCH_DRAG_THRESHOLD) {
                S.swap.play(0.5f);
                int dx = 0;
                int dy = 0;

                // The comparison is strict, so a tie goes to the horizontal axis; a delta of (0.4,
                // -0.6) gives dy = -1 and dx = 0.
                if (absDy > absDx) {
                    dy = (int)Math.signum(yDelta);
                } else {
                    dx = (int)Math.signum(xDelta);
                }

                if (useSmartDrag) {
                    smartDrag(dx, dy);
                } else {
                    simpleDrag(dx, dy);
                }

                isTouched = false;
                ++tapCount;
            }
        }
    }

    private void simpleDrag(int dx, int dy) {
        float tx = touchPoint.x + F_HALF_WIDTH;
        float ty = touchPoint.y + F_HALF_HEIGHT;
        BoardCell cell = getCellAtPoint(tx, ty);
        if (cell != null && cell.isMovable()) {
            trySwapTiles(cell, dx, dy);
        }
    }

    /**
     * Each sample point that lands on a movable cell records that cell, its distance from the
     * touch and whether the move would cause a combo. The sort then chooses the swap source, so a
     * finger near a border prefers the neighbour whose move scores. The same cell may fill several
     * slots.
     */
    private void smartDrag(int dx, int dy) {
        float tx = touchPoint.x + F_HALF_WIDTH;
        float ty = touchPoint.y + F_HALF_HEIGHT;
        int touchedPoints = 0;

        for (PointF touchOffset : smartTouchOffsets) {
            BoardCell cell = getCellAtPoint(tx + touchOffset.x, ty + touchOffset.y);
            if (cell != null && cell.isMovable()) {
                // cell.x + 0.5 - tx is the offset from the touch to the cell centre; a touch at tx
                // = 3.2 over cell 3 gives 0.3.
                float dx0 = cell.x - tx + CELL_SIZE * 0.5f;
                float dy0 = cell.y - ty + CELL_SIZE * 0.5f;
                SmartTouchCellInfo touchInfo = smartTouchCells[touchedPoints];
                touchInfo.cell = cell;
                touchInfo.distance = (float)Math.sqrt(dx0 * dx0 + dy0 * dy0);
                touchInfo.causeCombos = cell.canSwapAlone() || checkCombosOnMove(cell, dx, dy);
                ++touchedPoints;
            }
        }

        if (touchedPoints > 0) {
            // Only the first touchedPoints slots are sorted; older entries beyond them are left
            // unchanged and ignored.
            Arrays.sort(smartTouchCells, 0, touchedPoints);
            trySwapTiles(smartTouchCells[0].cell, dx, dy);
        }
    }

    /**
     * Performs the swap on the cells' contents only, asks both positions for a combo without
     * destroying anything, and then swaps back. swapType undoes itself, so the board is left as it
     * was.
     */
    private boolean checkCombosOnMove(BoardCell cell, int dx, int dy) {
        boolean hasCombo = false;
        BoardCell targetCell = cellAtPoint(cell.x + dx, cell.y + dy);
        if (targetCell != null && targetCell.isMovable()) {
            swapType(cell, targetCell);
            if (checkCombos(cell.type, cell, false) != 0 || checkCombos(targetCell.type, targetCell, false) != 0) {
                hasCombo = true;
            }
            swapType(cell, targetCell);
        }
        return hasCombo;
    }

    /**
     * Both cells enter their try state; the touched flag marks the one the player moved. Whether
     * the swap is kept is decided later, when the try state completes in processStateComplete.
     */
    private void trySwapTiles(BoardCell touchedCell, int dx, int dy) {
        BoardCell targetCell = cellAtPoint(touchedCell.x + dx, touchedCell.y + dy);
        if (targetCell != null && targetCell.isMovable()) {
            touchedCell.trySwap(targetCell, true);
            targetCell.trySwap(touchedCell, false);
        }
    }

    /**
     * Math.floor rounds negative values down, so a point at -0.2 maps to index -1 and returns null
     * instead of being truncated into column 0.
     */
    private BoardCell getCellAtPoint(float x, float y) {
        return cellAtPoint((int)Math.floor(x), (int)Math.floor(y));
    }

    private BoardCell cellAtPoint(int x, int y) {
        return (x >= 0 && y >= 0 && x < WIDTH && y < HEIGHT) ? cells[y * WIDTH + x] : null;
    }

    /**
     * Gameplay steps run only while the node is enabled; the fades, dead cells, effects and
     * particles keep animating either way.
     */
    @Override
    public void onUpdate(Time time) {
        super.onUpdate(time);

        worldTime = time.getTotal();

        if (enabled) {
            // Any cell in a non-default state, or a finger on the board, counts as activity and
            // restarts the idle timer.
            if (processCells(time.delta()) || isTouched) {
                noActivityTime = 0;
            } else {
                noActivityTime += time.delta();

                if (noActivityTime > NO_ACTIVITY_TO_CHECK_TIME) {
                    // When no swap anywhere makes a combo, one random cell is cleared to unblock
                    // the board; the check then repeats after each further idle second.
                    if (!checkPossibleMoves()) {
                        destroyRandomCell();
                    }

                    noActivityTime = 0;
                }
            }

            // Runs are cleared first. The stripe actions those clears queued run next and may
            // clear more cells. The oil growth step, refilling, the hint and the gold check then
            // all see the result.
            checkCombos();
            processPendingActions();
            checkUserMoveActions();
            checkEmptyCells();
            checkSuggestMove(time.delta());
            checkChallengeComplete(time.delta());

            playTime += time.delta();
        }
        processDeadCells(time.delta());
        processVisibility(time);
        updateTransitions(time);

        effectCollection.onUpdate(time);
        particles.onUpdate(time);

        shinyPhase += time.delta() * shinySpeed;

        // Called last, so every sound requested anywhere in this update plays once.
        deferred.execute();
    }

    /**
     * Oil grows only in the update after a kept swap, and onCombo cancels the growth when a combo
     * in that update cleared oil. Both flags are cleared every frame, so each swap can grow oil at
     * most once.
     */
    private void checkUserMoveActions() {
        if (canGrowOil) {
            checkOilGrowing();
        }
        canGrowOil = false;
        userMove = false;
    }

    /**
     * Gathers all oil cells and shuffles both them and the four directions. The first oil cell
     * that has a movable, unlocked neighbour converts that neighbour into oil, and the method
     * returns, so at most one cell spreads per call.
     */
    private void checkOilGrowing() {
        oilCells.clear();
        int otherCount = 0;
        for (int i = cells.length - 1; i >= 0; --i) {
            BoardCell cell = cells[i];
            if (cell.type == BoardCell.TYPE_OIL) {
                oilCells.add(cell);
            } else if (cell.type >= BoardCell.TYPE_EMPTY) {
                ++otherCount;
            }
        }
        if (!oilCells.isEmpty()) {
            Collections.shuffle(oilCells);
            Collections.shuffle(growDirection);
            for (int i = oilCells.size() - 1; i >= 0; --i) {
                BoardCell oilCell = oilCells.get(i);
                for (int j = 0; j < 4; ++j) {
                    Point dir = growDirection.get(j);
                    BoardCell cell = cellAtPoint(oilCell.x + dir.x, oilCell.y + dir.y);
                    if (cell != null && cell.isMovable() && cell.lockLevel == BoardCell.LOCK_EMPTY) {
                        // oil spreads to one neighbouring cell per move
                        cell.type = BoardCell.TYPE_OIL;
                        cell.attr = CellAttributes.ATTR_NONE;
                        cell.progress = 0;
                        cell.show(0);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Drains the queue completely. An action that clears another striped cell enqueues a new
     * action, and that action runs in the same loop because polling continues until the queue is
     * empty.
     */
    private void processPendingActions() {
        for (;;) {
            BoardAction action = actionQueue.poll();
            if (action == null) {
                break;
            }
            action.perform();
        }
    }

    /**
     * Scans from the last index down and only checks non-empty cells in the default state, so
     * falling or swapping cells neither match nor get cleared until they settle.
     */
    private void checkCombos() {
        for (int i = cells.length - 1; i >= 0; --i) {
            BoardCell cell = cells[i];
            if (cell.type > BoardCell.TYPE_EMPTY && cell.state == BoardCell.STATE_DEFAULT) {
                checkCombos(cell.type, cell, true);
            }
        }
    }

    /**
     * Returns true when another layer was exposed. With no layers left, it reports level
     * completion and returns false, which stops the loop in checkChallengeComplete.
     */
    private boolean tryOpenNextSublevel() {
        boolean opened = false;
        if (level.hasNextLayer()) {
            exposeLayer(level.nextLayer(), false);
            opened = true;
        } else {
            processLevelComplete();
        }
        return opened;
    }

    private float checkChallengeTime = 0;

    /**
     * Runs the real check once per second of accumulated time. When no gold remains, it keeps
     * exposing layers until one contains gold or the layers run out, then fades the newly exposed
     * cells in.
     */
    private void checkChallengeComplete(float timeDelta) {
		if (checkChallengeTime < CHALLENGE_TIMEOUT_CHECK)
			checkChallengeTime += timeDelta;
		else {
			if (!hasGold()) {
				while (tryOpenNextSublevel() && !hasGold())
					;

				applySmoothAppearSublevelEffect();
			}

			checkChallengeTime = 0;
		}
    }

    /**
     * Cells whose type is below TYPE_EMPTY are not counted, even when their golden flag is set.
     */
    private boolean hasGold() {
        boolean found = false;
        for (int i = 0; i < CELL_COUNT; ++i) {
            BoardCell cell = cells[i];
            if (cell.golden && cell.type >= BoardCell.TYPE_EMPTY) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Each new cell is passed a negative start value of 0.3 times its distance from (4.5, 4.5).
     * The second loop then adds the smallest such distance to every new cell's alpha, so the
     * nearest cell starts at zero and the others follow by distance; the loop also clears the
     * newCell flags.
     */
    private void applySmoothAppearSublevelEffect() {
        float minDistance = Float.MAX_VALUE;
        boolean hasNew = false;
        for (int i = 0; i < CELL_COUNT; ++i) {
            BoardCell cell = cells[i];
            if (cell.newCell) {
                float dx = cell.x - 4.5f;
                float dy = cell.y - 4.5f;
                float distance = 0.3f * (float)Math.sqrt(dx * dx + dy * dy);
                cell.show(-distance);
                if (!hasNew || minDistance > distance) {
                    minDistance = distance;
                }
                hasNew = true;
            }
        }
        if (hasNew) {
            for (int i = 0; i < CELL_COUNT; ++i) {
                BoardCell cell = cells[i];
                if (cell.newCell) {
                    cell.alpha += minDistance;
                    cell.newCell = false;
                }
            }
        }
    }

    private float suggestMoveTimeout = 0;

    /**
     * Both suggestion animations play together once the timer passes 8 s; they show the pair
     * configured by the most recent checkPossibleMoves.
     */
    private void checkSuggestMove(float timeDelta) {
        suggestMoveTimeout += timeDelta;

        if (suggestMoveTimeout > SUGGEST_MOVE_TIMEOUT) {
            suggestMoveTimeout = 0;
            suggestedCellAnimations[0].play();
            suggestedCellAnimations[1].play();
        }
    }

    /**
     * Iterates backwards so that removing an entry by index does not skip the next one, and calls
     * defrag after the loop.
     */
    private void processDeadCells(float timeDelta) {
        if (deadCells.size() > 0) {
            for (int i = deadCells.size() - 1; i >= 0; --i) {
                DeadCell cell = deadCells.get(i);
                // Dead cells advance at 0.6 times STATE_SPEED, which is 3.3 per second, so a dead
                // cell's effect lasts about 0.3 s.
                if (!cell.onUpdate(STATE_SPEED * timeDelta * 0.6f)) {
                    deadCells.remove(i);
                    cell.free();
                }
            }

            deadCells.defrag();
        }
    }

    /**
     * Moves each showing or hiding cell's alpha towards its target and mirrors it into colorTint
     * as white with the alpha in the top byte; alpha 0.5 gives 127, which is 0x7FFFFFFF. A fully
     * shown cell gets -1, which is all bits set.
     */
    private void processVisibility(Time time) {
		float appearDelta = time.delta() * APPEAR_SPEED;
		float disappearDelta = time.delta() * DISAPPEAR_SPEED;

        for (int i = 0; i < CELL_COUNT; ++i) {
            BoardCell cell = cells[i];

            if (cell.displayState != BoardCell.DISPLAY_STATE_NORMAL) {
                if (cell.displayState == BoardCell.DISPLAY_STATE_SHOWING) {
                    cell.alpha += appearDelta;

                    if (cell.alpha >= 1.0f) {
                        cell.alpha = 1.0f;
                        cell.colorTint = -1;
                        cell.displayState = BoardCell.DISPLAY_STATE_NORMAL;
                    } else {
                        // A negative alpha, a start still delayed by distance, keeps the cell
                        // fully transparent until the value climbs above zero.
                        if (cell.alpha > 0) {
                            cell.colorTint = 0x00FFFFFF | (((int)(cell.alpha * 255)) << 24);
                        } else {
                            cell.colorTint = 0;
                        }
                    }
                } else {
                    if (cell.displayState == BoardCell.DISPLAY_STATE_HIDING) {
                        cell.alpha -= disappearDelta;
                        if (cell.alpha > 0) {
                            cell.colorTint = 0x00FFFFFF | (((int)(cell.alpha * 255)) << 24);
                        } else {
                            cell.alpha = 0;
                            cell.displayState = BoardCell.DISPLAY_STATE_NORMAL;
                            cell.colorTint = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Candidates come in three tiers, each used only if the previous tier is empty: movable
     * non-golden cells, then movable golden cells, then any visible cell. One candidate is chosen
     * uniformly. With none at all, the listener receives the collected debug attributes plus the
     * grid rows.
     */
    private void destroyRandomCell() {
		int cellCount = 0;
        for (int i = 0; i < cells.length; ++i) {
            BoardCell cell = cells[i];
            if (cell.isMovable() && !cell.golden) {
                cellIndices[cellCount++] = i;
            }
        }
        if (cellCount == 0) {
            for (int i = 0; i < cells.length; ++i) {
                BoardCell cell = cells[i];
                if (cell.isMovable() && cell.golden) {
                    cellIndices[cellCount++] = i;
                }
            }
        }
        if (cellCount == 0) {
            for (int i = 0; i < cells.length; ++i) {
                BoardCell cell = cells[i];
                if (cell.isVisible()) {
                    cellIndices[cellCount++] = i;
                }
            }
        }
        if (cellCount > 0) {
            BoardCell cell = cells[cellIndices[random.nextInt(cellCount)]];
            clearCell(cell);
        } else {
            if (impossibleLevelListener != null) {
                debugAttrs.putAll(getDebugInfo());
                impossibleLevelListener.onImpossibleLevel(debugAttrs);
            }
        }
    }

    /**
     * For every movable cell and each of its four neighbours, checkCombos(cell, neighbour, false)
     * tests whether the cell's item would form a run at the neighbour's position. Every ordered
     * pair is visited, so both halves of each swap are covered. The first hit also configures the
     * hint, unless a hint is currently visible.
     */
    private boolean checkPossibleMoves() {
        for (int i = 0; i < cells.length; ++i) {
            BoardCell cell = cells[i];
            if (cell.isMovable()) {
                for (int j = GRAVITY_FOR_ORIENTATION.length - 1; j >= 0; --j) {
                    Point offset = GRAVITY_FOR_ORIENTATION[j];
                    BoardCell neighbour = cellAtPoint(cell.x + offset.x, cell.y + offset.y);
                    if (neighbour != null && neighbour.isMovable()) {
                        if (checkCombos(cell, neighbour, false) != 0) {
                            if (!suggestedCellAnimations[0].visible && !suggestedCellAnimations[1].visible) {
                                suggestedCellAnimations[0].configure(neighbour, cell);
                                suggestedCellAnimations[1].configure(cell, neighbour);
                            }
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private final PointF worldOriginOffset = new PointF();
    private final PointF oldWorldOriginOffset = new PointF();
    private float worldOriginTransition = 1;

    /**
     * The origin slide advances at 6 per second, so it completes in about 0.17 s. The gold shine
     * timer wraps modulo 4 s. acidShineFactor = (|cos(2t)| + 1) / 2 stays between 0.5 and 1.
     */
    private void updateTransitions(Time time) {
        if (worldOriginTransition < 1) {
            worldOriginTransition += time.delta() * WORLD_OFFSET_TRANSITION_SPEED;
        } else {
            worldOriginTransition = 1;
        }

		goldShineValue = ( goldShineValue + time.delta() ) % GOLD_SHINE_PERIOD;
        acidShineFactor = ( (float)Math.abs( Math.cos(time.getTotal() * 2) ) + 1.0f ) * 0.5f;
    }

    /**
     * An even orientation has vertical gravity: rows are scanned from the last to the first, each
     * from the middle outwards. With WIDTH 10, h = 0, 1, 2, 3 visits x = 4, 5, 3, 6 and ends at x
     * = 0, then 9. An odd orientation scans columns in the same way, with halfHeight 6.
     */
    private void checkEmptyCells() {
        if (spriteOrientationId % 2 == 0) {
            int halfWidth = WIDTH / 2;
            for (int y = HEIGHT - 1; y >= 0; --y) {
                int rowOffset = y * WIDTH;
                for (int h = 0; h < WIDTH; ++h) {
                    // walk the row from the middle outwards
                    int x = h % 2 == 0 ? halfWidth - h / 2 - 1 : halfWidth + h / 2;
                    BoardCell cell = cells[rowOffset + x];
                    // dropItem empties the source cell; that source is refilled in this same pass
                    // only if it comes later in the scan order, otherwise on the next update.
                    if (cell.type == BoardCell.TYPE_EMPTY) {
                        checkDropCell(cell);
                    }
                }
            }
        } else {
            int halfHeight = (HEIGHT + 1) / 2;
            for (int x = WIDTH - 1; x >= 0; --x) {
                for (int h = 0; h < HEIGHT; ++h) {
                    // walk the column from the middle outwards
                    int y = h % 2 == 0 ? halfHeight - h / 2 - 1 : halfHeight + h / 2;
                    BoardCell cell = cells[y * WIDTH + x];
                    if (cell.type == BoardCell.TYPE_EMPTY) {
                        checkDropCell(cell);
                    }
                }
            }
        }
    }

    /**
     * A source cell receives a new random item that slides in from against gravity. Any other
     * empty cell pulls from its upstream neighbour, or, when that neighbour is not movable, from
     * one diagonal upstream cell chosen at random, then from the other.
     */
    private void checkDropCell(BoardCell cell) {
        if (cell.source) {
            dropNewItem(nextItemType(), -gravity.x, -gravity.y, cell);
        } else {
            BoardCell sourceCell = cellAtPoint(cell.x - gravity.x, cell.y - gravity.y);
			if (sourceCell != null) {
				if (sourceCell.isMovable()) {
					dropItem(sourceCell, cell, false);
				} else {

					// For vertical gravity the random ±1 replaces the x component and keeps the y
					// step: with gravity (0, 1), the candidates are (x ∓ 1, y - 1).
					int delta = random.nextBoolean() ? -1 : 1;
					int deltaX = gravity.x;
					int deltaY = gravity.y;
					if ( deltaX == 0 ) {
						deltaX = delta;
					} else {
						deltaY = delta;
					}

					sourceCell = cellAtPoint( cell.x - deltaX, cell.y - deltaY );

					if ( sourceCell != null && sourceCell.isMovable() ) {
						dropItem( sourceCell, cell, false );
					} else {

                        deltaX = gravity.x;
                        deltaY = gravity.y;
						if ( deltaX == 0 ) {
							deltaX = -delta;
						} else {
							deltaY = -delta;
						}

						sourceCell = cellAtPoint( cell.x - deltaX, cell.y - deltaY );

						if ( sourceCell != null && sourceCell.isMovable() ) {
							dropItem( sourceCell, cell, false );
						}
					}
				}
			}
        }
    }

    /**
     * The item moves into the empty cell and the fall animation starts from the source offset; for
     * example, source (3, 2) into (3, 3) runs with offset (0, -1). When the moved item is acid,
     * the vacated source cell is burned gold, provided it is not golden already and
     * isComboPossible allows it.
     */
    private void dropItem(BoardCell sourceCell, BoardCell cell, boolean sourceDrop) {
        cell.type = sourceCell.type;
        cell.attr = sourceCell.attr;
        cell.runState(BoardCell.STATE_FALL, sourceCell.x - cell.x, sourceCell.y - cell.y);

        sourceCell.type = BoardCell.TYPE_EMPTY;
        sourceCell.attr = CellAttributes.ATTR_NONE;
        if ( !sourceCell.golden && cell.isAcid() && isComboPossible(sourceCell) ) {
            burnCell(sourceCell);
        }
    }

    /**
     * Bounds are inclusive on both axes and cells outside the grid are skipped, so a horizontal
     * run from x0 to x1 on row y burns exactly the cells of that run.
     */
    private void burnArea(int x0, int y0, int x1, int y1) {
        for(int x = x0; x <= x1; ++x) {
            for (int y = y0; y <= y1; ++y) {
                BoardCell cell = cellAtPoint(x, y);
                if (cell != null) {
                    burnCell(cell);
                }
            }
        }
    }

    /**
     * Only types at or above TYPE_EMPTY can be gilded. Sixteen acid particles spawn at the cell
     * centre, using the same formula as gridToCellX and gridToCellY.
     */
    private void burnCell(BoardCell cell) {
        if ( cell.type >= BoardCell.TYPE_EMPTY ) {
            deferred.playAcidSound();
            cell.golden = true;
            float cx = cell.x - F_HALF_WIDTH + CELL_SIZE * 0.5f;
            float cy = cell.y - F_HALF_HEIGHT + CELL_SIZE * 0.5f;
            for ( int i = 0; i < 16; ++i ) {
                particles.add( ParticleFactory.createAcidParticle( cx, cy, gravity ) );
            }
        }
    }

    /**
     * Counts the non-invisible cells running up, down, left and right from the cell. It returns
     * false only when both the column and the row through the cell hold at most two cells, which
     * is shorter than MIN_COMBO_SIZE.
     */
    private boolean isComboPossible(BoardCell cell) {
        boolean possible = true;
        int top = countAccessibleCells(cell, 0, -1);
        int bottom = countAccessibleCells(cell, 0, 1);
        if (top + bottom <= 1) {
            int left = countAccessibleCells(cell, -1, 0);
            int right = countAccessibleCells(cell, 1, 0);
            if (left + right <= 1) {
                possible = false;
            }
        }
        return possible;
    }

    /**
     * Stops at the grid edge or the first invisible cell; every other type counts, whether locked
     * or empty, and the starting cell itself is excluded.
     */
    private int countAccessibleCells(BoardCell cell, int dx, int dy) {
        int x = cell.x + dx;
        int y = cell.y + dy;
        int count = 0;
        for (;;) {
            BoardCell nextCell = cellAtPoint(x, y);
            if (nextCell == null || nextCell.type == BoardCell.TYPE_INVISIBLE) {
                break;
            }
            x += dx;
            y += dy;
            ++count;
        }
        return count;
    }

    private int nextItemType() {
        // Yields types 1 to variance inclusive; a variance below 1 would make nextInt throw.
        return random.nextInt(level.variance()) + 1;
    }

    private boolean isNextAcid() {
        int prob = level.acidProbability();
        // A value of N gives a 1-in-N chance per call, and 0 disables the attribute entirely.
        return prob != 0 && random.nextInt(prob) == 0;
    }

    private boolean isNextGlass() {
        int prob = level.glassProbability();
        return prob != 0 && random.nextInt(prob) == 0;
    }

    private CellAttribute nextItemAttribute(int type) {
        // The acid roll comes first and is skipped for coins; glass is rolled only when acid did
        // not hit. Acid is stored as ATTR_GOLDEN.
        return (type != BoardCell.TYPE_COIN && isNextAcid()) ? CellAttributes.ATTR_GOLDEN : (isNextGlass() ? CellAttributes.ATTR_GLOSSY : CellAttributes.ATTR_NONE);
    }

    /**
     * The fall offset is minus gravity, so the item slides in from outside the board. The acid
     * listener receives the cell centre in board-centred coordinates.
     */
    private void dropNewItem(int type, int dx, int dy, BoardCell cell) {
        cell.type = type;
        cell.attr = nextItemAttribute(type);
        cell.runState(BoardCell.STATE_SOURCE_FALL, dx, dy);
        if (cell.isAcid() && acidTileListener != null) {
            float cx = cell.x - F_HALF_WIDTH + CELL_SIZE * 0.5f;
            float cy = cell.y - F_HALF_HEIGHT + CELL_SIZE * 0.5f;
            acidTileListener.onGenerateAcidTile(this, cx, cy);
        }
    }

    /**
     * Gives the source cell the checked cell's type for the duration of the test, then restores
     * it. This simulates the swap for the run check at the checked position; attributes are not
     * exchanged.
     */
    private int checkCombos(BoardCell sourceCell, BoardCell checkedCell, boolean destroyCombos) {
        int cellType = sourceCell.type;
        sourceCell.type = checkedCell.type;
        int flags = checkCombos(cellType, checkedCell, destroyCombos);
        sourceCell.type = cellType;
        return flags;
    }

    /**
     * The four scans start beside checkedCell and extend over cells of cellType that can combo and
     * are settled; the checked cell itself is assumed to hold cellType. The loops stay within the
     * bounds, so cellAtPoint never returns null here. When both axes reach the minimum, both runs
     * are broken and each is reported on its own.
     */
    private int checkCombos(int cellType, BoardCell checkedCell, boolean destroyCombos) {
        int flags = 0;

        int xComboMin = checkedCell.x;
        int xComboMax = checkedCell.x;
        for (int i = checkedCell.x - 1; i >= 0; --i) {
            BoardCell cell = cellAtPoint(i, checkedCell.y);
            if (cell.type != cellType || !cell.canCombo() || cell.state != BoardCell.STATE_DEFAULT) {
                break;
            }
            xComboMin = i;
        }
        for (int i = checkedCell.x + 1; i < WIDTH; ++i) {
            BoardCell cell = cellAtPoint(i, checkedCell.y);
            if (cell.type != cellType || !cell.canCombo() || cell.state != BoardCell.STATE_DEFAULT) {
                break;
            }
            xComboMax = i;
        }
        int yComboMin = checkedCell.y;
        int yComboMax = checkedCell.y;
        for (int i = checkedCell.y - 1; i >= 0; --i) {
            BoardCell cell = cellAtPoint(checkedCell.x, i);
            if (cell.type != cellType || !cell.canCombo() || cell.state != BoardCell.STATE_DEFAULT) {
                break;
            }
            yComboMin = i;
        }
        for (int i = checkedCell.y + 1; i < HEIGHT; ++i) {
            BoardCell cell = cellAtPoint(checkedCell.x, i);
            if (cell.type != cellType || !cell.canCombo() || cell.state != BoardCell.STATE_DEFAULT) {
                break;
            }
            yComboMax = i;
        }
        // Lengths are inclusive: yComboMin 3 and yComboMax 5 give 3 cells, which is exactly
        // MIN_COMBO_SIZE.
        if (yComboMax - yComboMin + 1 >= MIN_COMBO_SIZE) {
            if (destroyCombos) {
                flags |= breakComboY( cellType, checkedCell.x, yComboMin, yComboMax );
            }
            flags |= COMBO_F_VERTICAL;
        }
        if (xComboMax - xComboMin + 1 >= MIN_COMBO_SIZE) {
            if (destroyCombos) {
                flags |= breakComboX( cellType, xComboMin, xComboMax, checkedCell.y );
            }
            flags |= COMBO_F_HORIZONTAL;
        }

	    if ( destroyCombos && (flags & COMBO_F_HORIZONTAL) != 0 && ( flags & COMBO_F_VERTICAL) != 0 ) {
		    Log.i("jVortex", "Hello!");
	    }

        return flags;
    }

    /**
     * Clears every cell of the run, merges their flags, notifies the listener at the run's
     * midpoint, and passes direction (1, 0) to onCombo. For x 2..4 on row 7, the listener receives
     * (-2, 1.5).
     */
    private int breakComboX(int cellType, int xComboMin, int xComboMax, int y) {
        int comboSize = xComboMax - xComboMin + 1;
        int flags = COMBO_F_HORIZONTAL;
        for ( int x = xComboMin; x <= xComboMax; ++x ) {
            BoardCell cell = cellAtPoint(x, y);
            flags |= clearCell(cell);
        }
        int bonusStatus = raiseComboEvent(comboSize, (xComboMax + xComboMin) * 0.5f, y, cellType);
        onCombo(comboSize, xComboMin, xComboMax, y, y, 1, 0, cellType, flags, bonusStatus);
        return flags;
    }

    /**
     * Same as breakComboX along a column; the direction passed to onCombo is (0, 1).
     */
    private int breakComboY(int cellType, int x, int yComboMin, int yComboMax) {
        int comboSize = yComboMax - yComboMin + 1;
        int flags = COMBO_F_VERTICAL;
        for ( int y = yComboMin; y <= yComboMax; ++y ) {
            BoardCell cell = cellAtPoint(x, y);
            flags |= clearCell(cell);
        }
        int bonusStatus = raiseComboEvent(comboSize, x, (yComboMax + yComboMin) * 0.5f, cellType);
        onCombo(comboSize, x, x, yComboMin, yComboMax, 0, 1, cellType, flags, bonusStatus);
        return flags;
    }

    /**
     * comboListener is dereferenced directly, so it must be set before any run can be broken.
     */
    private int raiseComboEvent(int comboSize, float x, float y, int cellType) {
        return comboListener.onCombo(this, comboSize, cellType, x - F_HALF_WIDTH, y - F_HALF_HEIGHT);
    }

    private int clearCell(BoardCell cell) {
        return clearCell(cell, 0);
    }

    /**
     * Removes one layer per call: a lock loses one level and leaves the item in place, glass is
     * stripped and leaves the item, sand is cleared as garbage. Only otherwise is the item itself
     * removed, along with gold, hit actions, bomb blasts, adjacent sand or oil, and the optional
     * score.
     */
    private int clearCell(BoardCell cell, int score) {
        int flags = 0;
        int cellType = cell.type;
        if (cell.lockLevel > BoardCell.LOCK_EMPTY) {
            flags |= processRemoveLock(cell);
        } else {
            if (cellType > BoardCell.TYPE_EMPTY) {
                if (cell.attr == CellAttributes.ATTR_GLOSSY) {
                    processRemoveGlass(cell);
                    flags |= COMBO_F_GLASS_BREAK;
                } else if ( cellType == BoardCell.TYPE_SAND ) {
	                flags |= clearGarbage( cell );
                } else {
                    // The dead-cell copy is taken before emptyCell, so it still has the item's
                    // icon for the fade.
                    deadCells.add(DeadCell.alloc(cell, cell.icon(), getCellOrientationId(), true));
                    // Read before emptyCell runs, because the later garbage clearing depends on
                    // the item as it was before removal.
                    boolean canCombo = cell.canCombo();
                    if (cell.golden) {
                        clearGold(cell, false);
                        deferred.playGoldSound();
                        flags |= COMBO_F_GOLD;
                    }
                    flags |= emptyCell(cell);
                    // Tests the type saved at entry, because the cell has already been emptied by
                    // this point.
                    if ( cellType == BoardCell.TYPE_BOMB ) {
                        explodeBomb(cell);
                        flags |= COMBO_F_BOMB_BLOW;
                    }
                    if (canCombo) {
                        flags |= clearGarbageAround(cell);
                    }
                    if (score > 0) {
                        addScore(cell.x, cell.y, score);
                    }
                }
            }
        }
        return flags;
    }

    /**
     * Uses the four gravity vectors as orthogonal neighbour offsets; diagonal sand and oil are
     * untouched.
     */
    private int clearGarbageAround(BoardCell pivot) {
        int flags = 0;
        for (int i = 0; i < 4; ++i) {
            Point dp = GRAVITY_FOR_ORIENTATION[i];
            BoardCell cell = cellAtPoint(pivot.x + dp.x, pivot.y + dp.y);
            if (cell != null && (cell.type == BoardCell.TYPE_SAND || cell.type == BoardCell.TYPE_OIL)) {
	            flags |= clearGarbage(cell);
            }
        }
        return flags;
    }

    /**
     * Sand and oil become empty immediately and leave a fading overlay; any other type returns 0
     * and is left alone.
     */
    private int clearGarbage(BoardCell cell) {
	    int flags = 0;
	    switch (cell.type) {
		    case BoardCell.TYPE_SAND:
			    deadCells.add(DeadCell.alloc(cell, G.sand_overlay[1], 0, false));
			    cell.type = BoardCell.TYPE_EMPTY;
			    cell.attr = CellAttributes.ATTR_NONE;
			    flags |= COMBO_F_SAND_CLEAR;
			    break;
		    case BoardCell.TYPE_OIL:
			    deadCells.add(DeadCell.alloc(cell, G.oil, 0, false));
			    cell.type = BoardCell.TYPE_EMPTY;
			    cell.attr = CellAttributes.ATTR_NONE;
			    flags |= COMBO_F_OIL_CLEAR;
			    break;
	    }
	    return flags;
    }

    /**
     * The hit action is queued rather than run, so a stripe clears its line in
     * processPendingActions after the current scan. Its combo flag is reported immediately, which
     * lets onCombo suppress a new stripe.
     */
    private int emptyCell(BoardCell cell) {
        int flags = 0;
        BoardAction hitAction = getCellHitAction(cell);
        if (hitAction != null) {
            flags |= hitAction.comboFlags();
            actionQueue.add(GC.defer(hitAction));
        }
        cell.kill();
        return flags;
    }

    /**
     * Calls clearCell on every cell in the column, including locked, glass and empty ones, so
     * locks lose one level and glass is stripped.
     */
    private void forceComboVertical(int x, final int cellScore) {
        for (int y = 0; y < HEIGHT; ++y) {
            clearCell(cellAtPoint(x, y), cellScore);
        }
    }

    private void forceComboHorizontal(int y, final int cellScore) {
        for (int x = 0; x < WIDTH; ++x) {
            clearCell(cellAtPoint(x, y), cellScore);
        }
    }

    /**
     * Only cells with a striped attribute produce an action. The cell and its type are captured at
     * clear time, and the action clears the whole column when the stripe's dy is non-zero and the
     * whole row when its dx is non-zero, at 10 points per removed item.
     */
    public BoardAction getCellHitAction(final BoardCell cell) {
        BoardAction action = null;
        if (cell.attr instanceof CellAttributes.StripedCellAttribute) {
            final int cellType = cell.type;
            final CellAttributes.StripedCellAttribute stripe = (CellAttributes.StripedCellAttribute)cell.attr;
            action = new BoardAction() {
                private void addEffect(StripeEffect.Direction dir) {
                    StripeEffect effect = new StripeEffect(cell.x, cell.y, Cells.prop(cellType).mainColor(), -1, dir);
                    effectCollection.add(GC.defer(effect));
                }

                @Override
                public int comboFlags() {
                    return COMBO_F_STRIPE_BLOW;
                }

                @Override
                public void perform() {
                    if (stripe.dy != 0) {
                        addEffect(StripeEffect.Direction.VERTICAL);
                        forceComboVertical(cell.x, 10);
                    }
                    if (stripe.dx != 0) {
                        addEffect(StripeEffect.Direction.HORIZONTAL);
                        forceComboHorizontal(cell.y, 10);
                    }
                    deferred.playStripe();
                }
            };
        }
        return action;
    }

    private final ArrayListQueue<BoardAction> actionQueue = new ArrayListQueue<BoardAction>();
    private final GarbageCollector GC = new GarbageCollector(1024);

    /**
     * Converts the grid cell to its board-space centre, scales the amount, spawns the digits and
     * reports the amount. For example, 20 points at cell (0, 0) appear at (-4.5, -5).
     */
    private void addScore(int cx, int cy, int amount) {
        float x = gridToCellX(cx);
        float y = gridToCellY(cy);
        amount *= scoreMultiplier;
        showScores(x, y, amount);
        comboListener.onScore(amount);
    }

    private void promoteScoreMultiplier() {
    }

    /**
     * Called from fixSwap and startLevel, so the multiplier is back at 1 after every kept swap.
     */
    private void resetScoreMultiplier() {
        scoreMultiplier = 1;
    }

    /**
     * x and y are the integer midpoints of the run, rounded down: a run over x 2..5 gives x = 3. A
     * full bonus status scores 80 and places a mask. Otherwise size 5 adds 50 at once and places a
     * bomb, size 4 scores 20 and may place a stripe or burn gold, and size 3 scores 10. Longer
     * runs add nothing here.
     */
    private void onCombo(int size, int fromX, int toX, int fromY, int toY, int dx, int dy, int type, int flags, int bonusStatus) {
        int x = (toX + fromX) / 2, y = (toY + fromY) / 2, score = 0;
        if ((flags & COMBO_F_OIL_CLEAR) != 0) {
            canGrowOil = false;
        }
        // True unless a clear in this run weakened a lock without removing it; fully removed locks
        // do not block bombs or stripes.
        boolean noLocksLeft = (flags & COMBO_F_LOCK_BREAK) == 0;
        boolean stripeBlow = (flags & COMBO_F_STRIPE_BLOW) != 0;
        if (bonusStatus == BonusController.SEND_RESULT_FULL) {
            score += 80;
			if ( random.nextInt( 3 ) == 0 ) {
			}
            addMask(x, y, type);
        } else {
	        if (size == BIG_COMBO_SIZE + 1) {
		        addScore(x, y, 50);
		        switch (type) {
			        case BoardCell.TYPE_COIN:
				        addBomb(x, y, true);
				        break;
			        default:
				        if (noLocksLeft) {
					        addBomb(x, y, false);
				        }
				        break;
		        }
	        } else {
		        if (size == MEDIUM_COMBO_SIZE) {
			        score += 20;
			        // breakComboX passes (1, 0) and breakComboY (0, 1), so both directions pass
			        // this test.
			        if ((dx == 1 || dy == 1) && (dx != dy)) {
				        switch (type) {
					        case BoardCell.TYPE_COIN:
						        // Coin runs gild cells by difficulty: EASY the midpoint, NORMAL
						        // both ends, HARD every cell from one end to the other through
						        // burnArea.
						        switch (level.difficulty()) {
							        case EASY:
								        burnCell(cellAtPoint(x, y));
								        break;
							        case NORMAL:
								        burnCell(cellAtPoint(fromX, fromY));
								        burnCell(cellAtPoint(toX, toY));
								        break;
							        case HARD:
								        burnArea(fromX, fromY, toX, toY);
								        break;
						        }
						        break;
					        default:
						        if (noLocksLeft && !stripeBlow) {
							        addStripedItem(x, y, dx, dy, type);
						        }
						        break;
				        }
			        }
		        } else {
			        if (size == MIN_COMBO_SIZE) {
				        score += 10;
			        }
		        }
	        }
        }

        // The size-5 bonus was already added directly, so it is not counted again here.
        if (score > 0) {
            addScore(x, y, score);
            promoteScoreMultiplier();
        }

        deferred.playCombo();
    }

    /**
     * Turns the run's midpoint cell, already cleared, into a bomb with an appear animation.
     * bombListener must be set because it is called without a check.
     */
    private void addBomb(int x, int y, boolean golden) {
        BoardCell cell = cellAtPoint(x, y);
        cell.type = BoardCell.TYPE_BOMB;
        cell.attr = golden ? CellAttributes.ATTR_GOLDEN : CellAttributes.ATTR_NONE;
        cell.progress = 0;
        cell.state(BoardCell.STATE_APPEAR);
        bombListener.onBombAppeared(cell, golden);
    }

    private void addStripedItem(int x, int y, int dx, int dy, int type) {
        BoardCell cell = cellAtPoint(x, y);
        cell.type = type;
        // A horizontal run, dx 1, yields ATTR_STRIPE_V and a vertical run yields ATTR_STRIPE_H.
        cell.attr = dx == 1 ? CellAttributes.ATTR_STRIPE_V : CellAttributes.ATTR_STRIPE_H;
        cell.progress = 0;
        cell.state(BoardCell.STATE_APPEAR);
    }

    private void addBlackHole(int x, int y) {
        BoardCell cell = cellAtPoint(x, y);
        cell.type = BoardCell.TYPE_BLACKHOLE;
        cell.progress = 0;
        cell.state(BoardCell.STATE_APPEAR);
        blackHoleListener.onBlackHoleAppeared(cell);
    }

    /**
     * Puts a mask on the midpoint cell; maskListener is called without a null check.
     */
    private void addMask(int x, int y, int type) {
        BoardCell cell = cellAtPoint(x, y);
        cell.type = BoardCell.TYPE_MASK;
        cell.attr = CellAttributes.ATTR_NONE;
        cell.progress = 0;
        cell.state(BoardCell.STATE_APPEAR);
        maskListener.onMaskAppeared(1);
    }

    private float acidShineFactor = 0;

    /**
     * Advances each non-empty cell's state progress and completes states at 1.0, emits sparks for
     * every bomb, and lets black holes pull items in. Returns whether any cell was animating,
     * which onUpdate uses as activity.
     */
    private boolean processCells(float frameTime) {
        final float stateProgress = frameTime * STATE_SPEED;
        float angle = SandyPuzzleGame.orientation.getSmoothAngle();
        boolean anyCellMoved = false;
        blackHoles.clear();
        for ( int i = 0; i < CELL_COUNT; ++i ) {
            BoardCell cell = cells[i];
            if ( !cell.isEmpty() ) {
                if (cell.state != BoardCell.STATE_DEFAULT) {
                    cell.progress += stateProgress;
                    if ( cell.progress >= 1.0f ) {
                        processStateComplete(cell);
                        suggestMoveTimeout = 0;
                    }
                    anyCellMoved = true;
                }
                if (cell.type == BoardCell.TYPE_BOMB) {
                    // sparks from the bomb's fuse
                    float cx = gridToCellX(cell.x);
                    float cy = gridToCellY(cell.y);
                    tempPoint.x = +CELL_SIZE * 0.3125f;
					tempPoint.y = -CELL_SIZE * 0.40625f;
					tempPoint.rotate(0.017453292f * angle);
                    particles.add( ParticleFactory.createBombSparks( tempPoint.x + cx, tempPoint.y + cy ) );
                }
                if (cell.type == BoardCell.TYPE_BLACKHOLE) {
                    blackHoles.add(cell);
                }
                if (cell.golden) {
                }
            }
        }
        for (int h = 0; h < blackHoles.size(); ++h) {
            BoardCell blackHole = blackHoles.get( h );
            // Each of the eight neighbours that is movable and removable has a 1-in-20 chance per
            // frame to be emptied into the hole, with a particle that flies from the neighbour to
            // the hole.
            for (int i = -1; i <= +1; ++i) {
                for (int j = -1; j <= +1; ++j) {
                    if (i == 0 && j == 0) continue;
                    BoardCell cell = cellAtPoint( blackHole.x+j, blackHole.y+i );
                    if (cell != null && cell.isMovable() && cell.isRemovable() && random.nextInt( 20 ) == 0) {
                        float cx = gridToCellX(cell.x);
                        float cy = gridToCellY(cell.y);
                        particles.add(ParticleFactory.createMove(cx, cy, blackHole.x - cell.x, blackHole.y - cell.y, cell.icon()));
                        cell.type = BoardCell.TYPE_EMPTY;
                    }
                }
            }
            // A golden black hole loses its gold without particles, but goldCleanListener is still
            // told.
            if (blackHole.golden) {
                    clearGold( blackHole, true );
            }
        }
        return anyCellMoved;
    }

	/**
	 * A finished try either commits the swap or reverses it through CANCEL, which uses the same
	 * offset. DISAPPEAR empties the cell. Any state not listed throws, so new states must be
	 * handled here.
	 */
	private void processStateComplete(BoardCell cell) {
		switch (cell.state) {
			case BoardCell.STATE_TRY:
				if ( canFix(cell) ) {
					fixSwap(cell);
				} else {
					cell.runState(BoardCell.STATE_CANCEL, cell.offset.x, cell.offset.y);
				}
				cell.swapWith = null;
				break;
			case BoardCell.STATE_CANCEL:
                cell.setDefault();
                break;
            case BoardCell.STATE_DISAPPEAR:
                cell.type = BoardCell.TYPE_EMPTY;
                cell.attr = CellAttributes.ATTR_NONE;
                cell.setDefault();
				break;
            case BoardCell.STATE_APPEAR:
                cell.setDefault();
                break;
			case BoardCell.STATE_FALL:
			case BoardCell.STATE_SOURCE_FALL:
				cell.completeFall();
				break;
			case BoardCell.STATE_LANDED:
				cell.completeLanding();
				break;
			default:
				throw new RuntimeException("Unknown state (" + cell.state + ") was complete");
		}
	}

    /**
     * A swap is kept when the cell the player moved can swap alone, or when the exchange forms a
     * run at the partner's position.
     */
    private boolean canFix(BoardCell cell) {
        return (cell.touched && cell.canSwapAlone()) || (cell.swapWith.touched && cell.swapWith.canSwapAlone()) || (checkCombos(cell, cell.swapWith, false) != 0);
    }

	/**
	 * Exchanges only type, attribute and touched flag; coordinates, state and lock level stay with
	 * the grid position. Applying it twice restores both cells.
	 */
	private void swapType(BoardCell cell, BoardCell swapWith) {
        int tempType = cell.type;
		cell.type = swapWith.type;
		swapWith.type = tempType;
        CellAttribute tempAttr = cell.attr;
        cell.attr = swapWith.attr;
        swapWith.attr = tempAttr;
        boolean touched = cell.touched;
        cell.touched = swapWith.touched;
        swapWith.touched = touched;
	}

	/**
	 * Commits the contents, ends both cells' swap states, and fires a bomb or mask that the player
	 * moved. It then arms the oil growth step and resets the score multiplier.
	 */
	private void fixSwap(BoardCell cell) {
        swapType(cell, cell.swapWith);
        cell.fixSwap();
        cell.swapWith.fixSwap();
		if ( cell.touched ) {
			checkSpecial(cell);
		}
		if ( cell.swapWith.touched ) {
            checkSpecial(cell.swapWith);
        }
        userMove = true;
        canGrowOil = true;
        resetScoreMultiplier();
	}

	/**
	 * Returns true when the cell was a bomb or a mask and was triggered.
	 */
	private boolean checkSpecial(BoardCell checked) {
		if ( checked.type == BoardCell.TYPE_BOMB ) {
			explodeBomb( checked );
		} else if ( checked.type == BoardCell.TYPE_MASK ) {
			activateMask( checked );
		} else {
            return false;
        }
        return true;
	}

    /**
     * Each clearCell call removes one layer (a lock level, the glass, then the item), so three
     * calls clear the mask through those layers.
     */
    private void activateMask(BoardCell cell) {
        clearCell(cell);
        clearCell(cell);
        clearCell(cell);
        maskListener.onMaskActivated(1);
    }

	/**
	 * golden is read before kill changes the bomb. Every cell in the 5 by 5 square is exploded; a
	 * golden bomb also gilds the inner 3 by 3 cells that still hold a type at or above empty. It
	 * scores 500 for a golden bomb and 250 otherwise.
	 */
	private void explodeBomb(BoardCell bomb) {
        boolean golden = bomb.attr == CellAttributes.ATTR_GOLDEN;
        bomb.kill();
        for (int i = -BOMB_RADIUS; i <= +BOMB_RADIUS; ++i) {
            for (int j = -BOMB_RADIUS; j <= +BOMB_RADIUS; ++j) {
                int signX = MathUtils.signum(j);
                int signY = MathUtils.signum(i);

                if (signX != signY || signX != BOMB_RADIUS) {
                    BoardCell cell = cellAtPoint(bomb.x + j, bomb.y + i);
                    if (cell != null) {
                        explodeCell(cell, j, i);
                        if (golden && Math.abs(j) <= 1 && Math.abs(i) <= 1 && cell.type >= BoardCell.TYPE_EMPTY) {
                            cell.golden = true;
                        }
                    }
                }
            }
        }

        float cx = gridToCellX(bomb.x) + (random.nextFloat() - 0.5f);
        float cy = gridToCellY(bomb.y) + (random.nextFloat() - 0.5f);
        for (int i = 0; i < 20; ++i) {
            particles.add(ParticleFactory.createBombFire(cx, cy, golden));
        }

        addScore(bomb.x, bomb.y, golden ? 500 : 250);
        deferred.playBlowSound();
        bombListener.onBombExploded(bomb);
    }

    /**
     * The icon is taken before clearing so the item can fly outward from the blast. A bomb caught
     * in the blast explodes through clearCell instead of flying, which chains bombs.
     */
    private void explodeCell(BoardCell cell, int dx, int dy) {
        if (cell.type > BoardCell.TYPE_EMPTY) {
            boolean isBomb = cell.type == BoardCell.TYPE_BOMB;

            Sprite sprite = cell.icon();

            clearCell(cell);

            if (sprite != null && !isBomb) {
                float cx = gridToCellX(cell.x);
                float cy = gridToCellY(cell.y);
                particles.add(ParticleFactory.createItem(cx, cy, dx, dy, sprite));
            }
        }
    }

    /**
     * Indexed by item type minus one in drawDynamicPass, so only the first six types can show
     * stripe overlays.
     */
    private int[] STRIPE_COLORS = new int[]{ 0x90FFFFFF, 0x70606060, 0x90FFFFFF, 0xA0FFFFFF, 0x90FFFFFF, 0x98FFFFFF };
    private int ACID_COLOR = 0xFF00FFFF;

    private final ArrayList<BoardCell> oilCells = new ArrayList<BoardCell>(80);
    private final ArrayList<Point> growDirection = new ArrayList<Point>() { { add(GRAVITY_FOR_ORIENTATION[0]); add(GRAVITY_FOR_ORIENTATION[1]); add(GRAVITY_FOR_ORIENTATION[2]); add(GRAVITY_FOR_ORIENTATION[3]); }};
    private final ArrayList<BoardCell> blackHoles = new ArrayList<BoardCell>(5);
    /**
     * Rebuilt by drawStaticPass each frame and read by drawBackgroundOverlays, which runs after
     * it.
     */
    private ArrayList<BoardCell> customDrawnCells = new ArrayList<BoardCell>(10);

    /**
     * The pass order sets the layering: cell backgrounds, pre-item effects, custom overlays,
     * fading dead cells, effects after items, live items, deferred items on top of those, topmost
     * effects, then particles.
     */
    @Override
    public void onDraw(Graphics graphics) {
        drawStaticPass(graphics);
        effectCollection.onDraw(graphics, BoardEffectPass.BEFORE_ITEM);
        drawBackgroundOverlays(graphics);
        drawFadePass(graphics);
        effectCollection.onDraw(graphics, BoardEffectPass.AFTER_ITEM);
        drawDynamicPass(graphics);
        drawPostPass(graphics);
        effectCollection.onDraw(graphics, BoardEffectPass.TOPMOST);
        particles.onDraw(graphics);
    }

    private void drawBackgroundOverlays(Graphics graphics) {
        for (int i = 0; i < customDrawnCells.size(); ++i) {
            BoardCell cell = customDrawnCells.get(i);
            CellCustomDrawer drawer = cell.customDrawer().get();
            drawer.draw(graphics, cell, worldTime);
        }
    }

    /**
     * The shine ratio is a triangle that peaks at the centre of the 1.4 s window and is then
     * squared: goldShineValue 0.7 gives 1, and 0.35 gives 0.25.
     */
    private void drawStaticPass(Graphics graphics) {
        float offsetY = -F_HALF_HEIGHT + CELL_SIZE * 0.5f;
        int cellIndex = 0;
        boolean drawShine = goldShineValue < GOLD_SHINE_PULSATION;
        float shineRatio = 0;
        if (drawShine) {
            float ratio = 1.0f - Math.abs((goldShineValue - GOLD_SHINE_PULSATION * 0.5f) / (GOLD_SHINE_PULSATION * 0.5f));
            shineRatio = ratio * ratio;
        }

	    customDrawnCells.clear();

        for (int y = 0; y < HEIGHT; ++y) {
            float offsetX = -F_HALF_WIDTH + CELL_SIZE * 0.5f;
            for (int x = 0; x < WIDTH; ++x) {
                BoardCell cell = cells[cellIndex++];
                if (cell.type != BoardCell.TYPE_INVISIBLE) {
                    graphics.drawSprite(offsetX, offsetY, cell.golden ? G.goldCell : G.cell, cell.colorTint);
                    if (cell.golden && drawShine) {
                        // A tint of -1 means fully opaque, so the shine alpha scales 255 directly;
                        // otherwise it scales the cell's own alpha byte.
                        float shineAlpha = (cell.colorTint == -1) ? shineRatio * 255 : ((cell.colorTint >> 24 & 0xFF) * shineRatio);
                        int shineTint = (cell.colorTint & 0x00FFFFFF) | ((int)shineAlpha << 24);
                        graphics.drawSprite(offsetX, offsetY, G.gold_shine, shineTint);
                    }
                    if (selectedCell == cell) {
                        graphics.drawSprite(offsetX, offsetY, G.cell_highlight, cell.colorTint);
                    }
                    if (cell.type == BoardCell.TYPE_SAND) {
                        int i = cell.attr == CellAttributes.ATTR_SAND_1 ? 1 : 0;
                        graphics.drawSprite(offsetX, offsetY, G.sand_overlay[i], cell.colorTint);
                    }
                    if (cell.type == BoardCell.TYPE_OIL) {
                        graphics.drawSprite(offsetX, offsetY, G.oil, cell.colorTint);
                    }
                    if (cell.customDrawer().hasValue()) {
                        customDrawnCells.add(cell);
                    }
                }
                offsetX += CELL_SIZE;
            }
            offsetY += CELL_SIZE;
        }
    }

    /**
     * Collapsing cells shrink with progress, and other cells grow as progress falls, from scale 1
     * at 1 to 1.75 at 0. Alpha follows progress; for example, progress 0.5 gives scale 1.375 and
     * alpha 127.
     */
    private void drawFadePass(Graphics graphics) {
        float baseoffsetX = -F_HALF_WIDTH + CELL_SIZE * 0.5f;
        float baseoffsetY = -F_HALF_HEIGHT + CELL_SIZE * 0.5f;

        for (int i = deadCells.size() - 1; i >= 0; --i) {
            DeadCell cell = deadCells.get(i);
            BoardCell origin = cell.getOrigin();
            float offsetX = baseoffsetX + origin.x;
            float offsetY = baseoffsetY + origin.y;
            float progress = cell.getProgress();
            float scale = cell.isCollapse() ? progress : (1.0f + (1.0f - progress) * 0.75f);
            int colorTint = 0x00FFFFFF | (((int)(progress * 255)) << 24);
            graphics.drawSprite(offsetX, offsetY, scale, scale, cell.getItemSprite(), cell.getOrientationId(), colorTint);
        }
    }

    /**
     * The fixed orientation id is used only while the angle rests on a multiple of 90; during a
     * turn, id 0 is used and drawDynamicPass rotates the sprite by the angle instead.
     */
    private int getCellOrientationId() {
        return (SandyPuzzleGame.orientation.getSmoothAngle() % 90 == 0) ? SandyPuzzleGame.orientation.getFixedOrientationId() : 0;
    }

    /**
     * Items animating a state are drawn at their offset scaled by getOffsetProgress, and items
     * that are appearing or sliding in fade in with progress. Cells that ask for deferred drawing
     * are saved for drawPostPass, and locks are drawn at the fixed cell position on top of the
     * item.
     */
    private void drawDynamicPass(Graphics graphics) {
        float offsetY = -F_HALF_HEIGHT + CELL_SIZE * 0.5f;
        int cellIndex = 0;
        int orientationId = getCellOrientationId();
        float smoothAngle = SandyPuzzleGame.orientation.getSmoothAngle();
        float fadeFactor = SandyPuzzleGame.orientation.getRawFadeFactor();
        float angle = (smoothAngle % 90 != 0) ? smoothAngle : 0;

        for (int y = 0; y < HEIGHT; ++y) {
            float offsetX = -F_HALF_WIDTH + CELL_SIZE * 0.5f;
            for (int x = 0; x < WIDTH; ++x) {
                BoardCell cell = cells[cellIndex++];
                if (cell.type != BoardCell.TYPE_INVISIBLE) {
                    if (cell.type != BoardCell.TYPE_EMPTY) {
                        Sprite icon = cell.icon();

                        int colorTint = cell.colorTint;
	                    float targetX = offsetX;
	                    float targetY = offsetY;
                        if (cell.state != BoardCell.STATE_DEFAULT) {
                            if (cell.state == BoardCell.STATE_SOURCE_FALL || cell.state == BoardCell.STATE_APPEAR) {
                                colorTint = 0x00FFFFFF | ((int)(Color.a(colorTint) * cell.progress) << 24);
                            }
                            float offsetProgress = cell.getOffsetProgress();
	                        targetX += cell.offset.x * offsetProgress;
                            targetY += cell.offset.y * offsetProgress;
                        }

	                    if ( cell.isDrawDeferred()) {
		                    deferCellRendering(cell, targetX, targetY, angle, orientationId, colorTint);
	                    } else {
		                    if ( icon != G.nil ) {
			                    graphics.drawSprite(targetX, targetY, angle, icon, orientationId, colorTint);
                                // typeBase indexes the per-type glow and stripe tables; glow is
                                // looked up only when it lies inside its table.
                                int typeBase = cell.type - 1;
			                    if ( cell.attr == CellAttributes.ATTR_GLOSSY ) {
				                    graphics.drawSprite( targetX, targetY, G.glass, colorTint );
			                    } else if ( cell.attr == CellAttributes.ATTR_GOLDEN ) {
				                    int color = Color.fade(Color.multiply(colorTint, ACID_COLOR), acidShineFactor);
                                    Sprite glowSprite = G.nil;

                                    if (cell.type == BoardCell.TYPE_BOMB) {
                                        glowSprite = G.bomb_glow;
                                    } else {
                                        if (typeBase < G.unitGlowTiles.length) {
                                            glowSprite = G.unitGlowTiles[typeBase];
                                        }
                                    }
				                    graphics.drawSprite(targetX, targetY, angle, glowSprite, orientationId, color);
							    } else if ( ( cell.attr == CellAttributes.ATTR_STRIPE_H || cell.attr == CellAttributes.ATTR_STRIPE_V ) && fadeFactor == 1.0f ) {
								    int i = cell.attr == CellAttributes.ATTR_STRIPE_V ? 0 : 1;
				                    if ( orientationId % 2 == 1 ) {
									    i = 1 - i;
				                    }
				                    int color = Color.multiply(colorTint, STRIPE_COLORS[typeBase]);
				                    graphics.drawSprite(targetX, targetY, G.unitTileStripes[typeBase][i], orientationId, color);
			                    }
		                    }
	                    }
                    }

                    if (cell.lockLevel != BoardCell.LOCK_EMPTY) {
                        // lockLevel runs from 1 up, so lockLevel - 1 selects the crack sprite from
                        // G.locks.
                        int lockIndex = cell.lockLevel - 1;
                        graphics.drawSprite(offsetX, offsetY, G.locks[lockIndex], cell.colorTint);
                        graphics.drawSprite(offsetX, offsetY, angle, G.lock, orientationId, cell.colorTint);
                    }
                }
                offsetX += CELL_SIZE;
            }
            offsetY += CELL_SIZE;
        }
    }

    /**
     * The array is sized to the cell count, and drawPostPass resets the count every frame; each
     * cell is reached at most once per draw.
     */
    private void deferCellRendering(BoardCell cell, float x, float y, float angle, int orientationId, int colorTint) {
        DeferredCellRenderInfo di = DeferredCellRenderInfo.alloc();
        di.cell = cell;
        di.x = x;
        di.y = y;
        di.angle = angle;
        di.orientationId = orientationId;
        di.colorTint = colorTint;
        deferredCellRender[deferredCellCount++] = di;
    }

    /**
     * Draws the saved cells after all regular items, so they sit on top, then frees each record
     * and resets the count for the next frame.
     */
    private void drawPostPass(Graphics graphics) {
        for (int i = 0; i < deferredCellCount; ++i) {
	        DeferredCellRenderInfo info = deferredCellRender[i];
	        drawDeferred(graphics, info);
			info.free();
        }
        deferredCellCount = 0;
    }

    private void drawDeferred(Graphics graphics, DeferredCellRenderInfo info) {
	    BoardCell cell = info.cell;
	    // Two ray sprites, 45 apart, turn with shinyPhase, which grows by 180 per second.
	    if (cell.isDrawRays()) {
		    final float x = info.x, y = info.y;
		    final float angle = info.angle;
		    graphics.drawSprite(x, y, shinyPhase + angle, G.shiny, info.orientationId, info.colorTint);
		    graphics.drawSprite(info.x, info.y, 45.0f + (info.angle + shinyPhase), G.shiny, info.orientationId, info.colorTint);
	    }
	    Sprite tile = info.cell.icon();
	    graphics.drawSprite(info.x, info.y, info.angle, tile, info.orientationId, info.colorTint);
    }

    public void cleanBoard() {
        for (int i = 0; i < CELL_COUNT; ++i) {
            cells[i].clean();
        }
    }

    /**
     * The order matters: effects and the GC are cleared first, counters are reset, the cells are
     * cleaned, then the first layer is exposed with initLevel set so the origin does not slide.
     * The board then fades in from (4, 4).
     */
    public void startLevel(Level level) {
        effectCollection.clear();
        GC.flush();
        this.level = level;
        selectedCell = null;
        suggestMoveTimeout = 0;

        debugAttrs.clear();

	    playTime = 0;
	    tapCount = 0;

        cleanBoard();
        exposeLayer(level.nextLayer(), true);
        resetScoreMultiplier();
        canGrowOil = false;
        userMove = false;
        startSmoothAppear(4.0f, 4.0f);
    }

    /**
     * Every cell gets a start delay of 0.3 times its distance from the start point, so cells
     * spread outwards; a cell 5 away gets 1.5 against 0 at the centre.
     */
    private void startSmoothAppear(final float startX, final float startY) {
        for (int i = 0; i < CELL_COUNT; ++i)
        {
            BoardCell cell = cells[i];

            float dx = cell.x - startX;
            float dy = cell.y - startY;
            float distance = 0.3f * (float)Math.sqrt( dx * dx + dy * dy );
            cell.show(-distance);

            cell.newCell = false;
        }
    }

    /**
     * Background codes: 0 keeps the cell, 1 makes it empty, 2 makes a placeholder, and 3 or more
     * give item type background - 2. Gold and locks apply only to cells at or above TYPE_EMPTY.
     * Placeholders are then filled, the origin hint is updated and the sources are rebuilt.
     */
    public void exposeLayer(MapLayer layer, boolean initLevel) {
        boolean hasPlaceholders = false;
        for (int i = 0; i < CELL_COUNT; ++i) {
            MapCell dataCell = layer.cellAt(i);
            BoardCell cell = cells[i];
            int background = dataCell.background();
            if (background > 0) {
                if (1 == background) {
                    cell.type = BoardCell.TYPE_EMPTY;
                } else if (2 == background) {
                    // placeholder that gets a random, combo-free item below
                    cell.type = BoardCell.TYPE_ANY;
                    hasPlaceholders = true;
                } else {
                    // Code 3 gives type 1 and code 4 gives type 2; sand also starts with
                    // ATTR_SAND_1.
                    cell.type = background - 3 + 1;
                    if (cell.type == BoardCell.TYPE_SAND) {
                        cell.attr = CellAttributes.ATTR_SAND_1;
                    }
                }
                cell.show( 0 );
                cell.newCell = false;
            }

            if (cell.type >= BoardCell.TYPE_EMPTY) {
                if (dataCell.artifact() == 1) {
                    cell.golden = true;
                }
                if (dataCell.locks() > 0) {
                    cell.lockLevel = BoardCell.LOCK_MAX;
                }
            }
        }

        if (hasPlaceholders) {
            for (int i = 0; i < CELL_COUNT; ++i) {
                BoardCell cell = cells[i];
                if (cell.type == BoardCell.TYPE_ANY) {
                    // Placeholders are resolved in index order; neighbours still marked TYPE_ANY
                    // never match, so each check only sees items already placed.
                    nextSafeItemType(cell);
                }
            }
        }

        updateBoardOriginHint(initLevel);

        if (AUTO_BUILD_SOURCE) {
            rebuildBoardSource(gravity);
        }

        if (Dbg.enabled)
            Dbg.i("Exposing layer to board, variance = {1}", level.variance());
    }

    /**
     * A cell is a source when the cell against gravity lies outside the grid or is invisible; with
     * gravity (0, 1), all of row 0 and every cell below an invisible one qualify.
     */
    private void rebuildBoardSource(Point gravity) {
        for (int i = 0; i < CELL_COUNT; ++i) {
            BoardCell cell = cells[i];
            cell.source = false;
            BoardCell upstreamCell = cellAtPoint(cell.x - gravity.x, cell.y - gravity.y);
            if (upstreamCell == null) {
                cell.source = true;
            } else if (upstreamCell.type == BoardCell.TYPE_INVISIBLE) {
                cell.source = true;
            }
        }
    }

    /**
     * Finds the bounding box of the visible cells and computes how far its centre lies from the
     * board centre. With visible x from 0 to 5, offsetX = (5 + 0 + 1) / 2 - 5 = -2. On level start
     * the old offset equals the new one, so nothing slides.
     */
    private void updateBoardOriginHint(boolean initLevel) {
        int minX = WIDTH;
        int minY = HEIGHT;
        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < CELL_COUNT; ++i) {
            BoardCell cell = cells[i];
            if (cell.isVisible()) {
                if (minX > cell.x) {
                    minX = cell.x;
                }
                if (minY > cell.y) {
                    minY = cell.y;
                }
                if (maxX < cell.x) {
                    maxX = cell.x;
                }
                if (maxY < cell.y) {
                    maxY = cell.y;
                }
            }
        }
        oldWorldOriginOffset.x = worldOriginOffset.x;
        oldWorldOriginOffset.y = worldOriginOffset.y;
        float offsetX = (maxX + minX + 1) * 0.5f - F_HALF_WIDTH;
        float offsetY = (maxY + minY + 1) * 0.5f - F_HALF_HEIGHT;
        if (initLevel) {
            oldWorldOriginOffset.x = offsetX;
            oldWorldOriginOffset.y = offsetY;
        } else {
            oldWorldOriginOffset.x = worldOriginOffset.x;
            oldWorldOriginOffset.y = worldOriginOffset.y;
        }
        // Math.round snaps the target to whole cells; -1.5 becomes -1, since rounding goes half
        // up.
        worldOriginOffset.x = Math.round(offsetX);
        worldOriginOffset.y = Math.round(offsetY);
        worldOriginTransition = 0;
    }

    /**
     * Linear blend from the previous offset to the target, driven by worldOriginTransition from 0
     * to 1.
     */
    public float correctionOffsetX() {
        return oldWorldOriginOffset.x + (worldOriginOffset.x - oldWorldOriginOffset.x) * worldOriginTransition;
    }

    public float correctionOffsetY() {
        return oldWorldOriginOffset.y + (worldOriginOffset.y - oldWorldOriginOffset.y) * worldOriginTransition;
    }

    /**
     * Rerolls type and attribute until the cell forms no run with its neighbours, giving up after
     * 1000 attempts and keeping the last roll.
     */
    private void nextSafeItemType(BoardCell cell) {
        int loops = 0;
        do {
            cell.type = nextItemType();
            cell.attr = nextItemAttribute(cell.type);
            ++loops;
        } while (checkCombos(cell.type, cell, false) != 0 && loops < 1000);
    }

    private void processLevelComplete() {
        if (levelCompleteListener != null) {
            levelCompleteListener.onLevelComplete();
        }
    }

    /**
     * With quiet set, no particles are spawned, but the listener is still notified.
     */
    private void clearGold(BoardCell cell, boolean quiet) {
        // The flag is cleared before the listener runs, so a gold check made from the listener no
        // longer counts this cell.
        cell.golden = false;
        float cx = gridToCellX(cell.x);
        float cy = gridToCellY(cell.y);
        if (!quiet) {
            particles.add(ParticleFactory.createGold(cx, cy, gravity));
            for (int i = 0; i < 10; ++i) {
                particles.add(ParticleFactory.createGoldSand(cx, cy));
            }
        }
        if (goldCleanListener != null) {
            goldCleanListener.onCleanGold(this, cx, cy);
        }
    }

    /**
     * Strips the glass attribute but keeps the item; the nine shards are spread over a 3 by 3 grid
     * spaced 0.3 apart.
     */
    private void processRemoveGlass(BoardCell cell) {
        float cx = gridToCellX(cell.x);
        float cy = gridToCellY(cell.y);
        cell.attr = CellAttributes.ATTR_NONE;
        for (int i = -1; i <= +1; ++i) {
            for (int j = -1; j <= +1; ++j) {
                particles.add(ParticleFactory.createGlassPart(cx + j * 0.3f, cy + i * 0.3f, random.nextInt(2), gravity));
            }
        }
        deferred.playGlassSound();
    }

    /**
     * Removes one lock level. The listener learns whether the last level has gone, and the return
     * value is COMBO_F_LOCK_BREAK while levels remain and COMBO_F_LOCK_REMOVE once the cell is
     * free.
     */
    private int processRemoveLock(BoardCell cell) {
        float cx = gridToCellX(cell.x);
        float cy = gridToCellY(cell.y);
        --cell.lockLevel;
        if (lockBreakListener != null) {
            lockBreakListener.onLockBreak(this, cx, cy, cell.lockLevel == BoardCell.LOCK_EMPTY);
        }
        for (int i = 0; i < 10; ++i) {
            particles.add(ParticleFactory.createChain(cx, cy, true));
        }
        if (cell.lockLevel <= BoardCell.LOCK_EMPTY) {
            particles.add(ParticleFactory.createChain(cx, cy, false));
        }
        deferred.playLockSound();
        return cell.lockLevel > BoardCell.LOCK_EMPTY ? COMBO_F_LOCK_BREAK : COMBO_F_LOCK_REMOVE;
    }

    public void disappear() {
        for (int i = 0; i < CELL_COUNT; ++i) {
            cells[i].hide();
        }
    }

    /**
     * One line per row, prefixed with the row number, using each cell's own toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(480);
        int index = 0;
        for (int i = 0; i < HEIGHT; ++i) {
            sb.append(i);
            sb.append(":");
            for (int j = 0; j < WIDTH; ++j) {
                sb.append(cells[index++]);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Keys run from row0 to row10, each value being that row's cells in brackets.
     */
    public HashMap<String, String> getDebugInfo() {
        HashMap<String, String> result = new HashMap<String, String>();
        int index = 0;
        for (int i = 0; i < HEIGHT; ++i) {
            StringBuilder sb = new StringBuilder(50);
            sb.append("[");
            for (int j = 0; j < WIDTH; ++j) {
                sb.append(cells[index++]);
            }
            sb.append("]");
            result.put("row" + i, sb.toString());
        }
        return result;
    }

    private final StringBuilder digitBuffer = new StringBuilder(10);
    private DeferredCellRenderInfo[] deferredCellRender = new DeferredCellRenderInfo[cells.length];
    private int deferredCellCount = 0;
    private ArrayList<BoardEffect> effects = new ArrayList<BoardEffect>();

    /**
     * Lays the digits out centred on (x, y) along the reading direction of the current
     * orientation; the fall-through cases flip the direction for orientations 2 and 3. For
     * example, 250 gives half length 0.42, so at orientation 0 the first digit starts 0.42 left
     * and each digit steps 0.28.
     */
    public void showScores(float x, float y, int value) {
        digitBuffer.setLength(0);
        digitBuffer.append(value);
        int digitCount = digitBuffer.length();
        float dir = 1, dx = 0, dy = 0, halfTextLength = digitBuffer.length() / 2.0f * DIGIT_WIDTH;
        switch (spriteOrientationId % 4) {
            case 3:
                dir = -1;
            case 1:
                y -= dir * halfTextLength;
                dy = DIGIT_WIDTH * dir;
                break;
            case 2:
                dir = -1;
            case 0:
                x -= dir * halfTextLength;
                dx = DIGIT_WIDTH * dir;
                break;
        }
        for (int i = 0; i < digitCount; ++i) {
            int index = digitBuffer.charAt(i) - '0';
            particles.add(ParticleFactory.createScoreDigit(x, y, orientationAngle, gravity, G.digits[index]));
            x += dx;
            y += dy;
        }
    }

    public boolean isUseSmartDrag() {
        return useSmartDrag;
    }

    public void setUseSmartDrag(boolean useSmartDrag) {
        this.useSmartDrag = useSmartDrag;
    }

    public LevelCompleteListener getLevelCompleteListener() {
        return levelCompleteListener;
    }

    public void setLevelCompleteListener(LevelCompleteListener levelCompleteListener) {
        this.levelCompleteListener = levelCompleteListener;
    }

    public ComboListener getComboListener() {
        return comboListener;
    }

    public void setComboListener(ComboListener comboListener) {
        this.comboListener = comboListener;
    }

    public GoldCleanListener getGoldCleanListener() {
        return goldCleanListener;
    }

    public void setGoldCleanListener(GoldCleanListener goldCleanListener) {
        this.goldCleanListener = goldCleanListener;
    }

    public LockBreakListener getLockBreakListener() {
        return lockBreakListener;
    }

    public void setLockBreakListener(LockBreakListener lockBreakListener) {
        this.lockBreakListener = lockBreakListener;
    }

    public AcidTileListener getAcidTileListener() {
        return acidTileListener;
    }

    public void setAcidTileListener(AcidTileListener acidTileListener) {
        this.acidTileListener = acidTileListener;
    }

    public ImpossibleLevelListener getImpossibleLevelListener() {
        return impossibleLevelListener;
    }

    public void setImpossibleLevelListener(ImpossibleLevelListener impossibleLevelListener) {
        this.impossibleLevelListener = impossibleLevelListener;
    }

    public MaskListener getMaskListener() {
        return maskListener;
    }

    public void setMaskListener(MaskListener maskListener) {
        this.maskListener = maskListener;
    }

    public BombListener getBombListener() {
        return bombListener;
    }

    public void setBombListener(BombListener bombListener) {
        this.bombListener = bombListener;
    }

    public BlackHoleListener getBlackHoleListener() {
        return blackHoleListener;
    }

    public void setBlackHoleListener(BlackHoleListener blackHoleListener) {
        this.blackHoleListener = blackHoleListener;
    }

	/**
	 * Counts only updates while the board was enabled, truncated to whole seconds.
	 */
	public long time() {
		return (long)playTime;
	}

	public long taps() {
		return tapCount;
	}

	/**
	 * Returns the board-space centre of grid column gridX: column 0 gives -4.5 and column 9 gives
	 * 4.5.
	 */
	public static float gridToCellX(int gridX) {
		return gridX - F_HALF_WIDTH + CELL_SIZE * 0.5f;
	}

	public static float gridToCellY(int gridY) {
		return gridY - F_HALF_HEIGHT + CELL_SIZE * 0.5f;
	}
}
