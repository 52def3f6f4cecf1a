/*
 * Runs the level-play screen. The constructor builds the board, HUD panels, timeline, decor, menu
 * button and bonus controller, and registers this scene as the board's event listener and the
 * timeline's timeout listener. The constructor calls start, which calls startLevel. startLevel
 * loads the current level from the user story, resets the board and timer, and enables the board.
 * Board events add to the current step's score or show tutorials. Completion and timeout show
 * popups whose close callbacks lead to startNextLevel, restartLevel, skipLevel or the main menu.
 * board.enabled is the pause flag shared with BoardPopups and reported by isActiveTimer, while
 * playing records whether a level is in progress.
 */
package com.quavimex.sandypuzzle;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bugsense.trace.BugSenseHandler;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.board.BoardCell;
import com.quavimex.sandypuzzle.board.BonusController;
import com.quavimex.sandypuzzle.board.Cells;
import com.quavimex.sandypuzzle.board.LevelFailReason;
import com.quavimex.sandypuzzle.board.LevelSkipConfirmation;
import com.quavimex.sandypuzzle.decor.Leaf;
import com.quavimex.sandypuzzle.decor.LeafShadow;
import com.quavimex.sandypuzzle.hud.BonusPanel;
import com.quavimex.sandypuzzle.hud.LayeredButton;
import com.quavimex.sandypuzzle.hud.ScorePanel;
import com.quavimex.sandypuzzle.hud.TimeLine;
import com.quavimex.sandypuzzle.level.Level;
import com.quavimex.sandypuzzle.minigame.BonusGamePopup;
import com.quavimex.sandypuzzle.minigame.StoryCompletePopup;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.quavimex.sandypuzzle.popups.LevelCompletePopup;
import com.quavimex.sandypuzzle.popups.LevelFailedPopup;
import com.quavimex.sandypuzzle.popups.MenuPopup;
import com.quavimex.sandypuzzle.popups.Popup;
import com.quavimex.sandypuzzle.story.UserStory;
import com.quavimex.sandypuzzle.story.balance.Balance;
import com.quavimex.sandypuzzle.tutorials.BombTutorialPopup;
import com.quavimex.sandypuzzle.tutorials.HardGameTutorial;
import com.quavimex.sandypuzzle.tutorials.LockTutorial;
import com.quavimex.sandypuzzle.tutorials.MainGameTutorial;
import com.quavimex.sandypuzzle.tutorials.MaskTutorialPopup;
import com.quavimex.sandypuzzle.tutorials.MinigameTutorial;
import com.zalrenia.audio.MusicManager;
import com.zalrenia.engine.Dbg;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.events.TouchCallback;
import com.zalrenia.engine.scenegraph.modifiers.MagnifyOnTapModifier;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.math.Vector2;
import com.zalrenia.utils.DecimalBoard;

import java.util.HashMap;

public class BoardScene extends BackgroundScene implements //
        Board.LevelCompleteListener, //
        Board.ComboListener, //
        Board.GoldCleanListener, //
        Board.LockBreakListener, //
        Board.AcidTileListener, //
        Board.ImpossibleLevelListener, //
        Board.MaskListener, //
        Board.BombListener, //
        Board.BlackHoleListener, //
        TimeLine.TimeOutListener {

    /**
     * Cell size in pixels. It serves as the board scale and converts the board's cell offsets into
     * pixel positions in onUpdate.
     */
    public static final float CELL_SIZE = 32f; // cells of 32 x 32 pixels

    private final SandyPuzzleGame game;

    private final DecimalBoard fpsBoard = new DecimalBoard();
    private final Board board;
    private final ScorePanel scorePanel;
    private final BonusPanel bonusPanel;
    private final TimeLine timeLine;
    private final Leaf leaf;
    private final LeafShadow leafShadow;
    private final UserStory userStory;
    private final LayeredButton menuButton;
    private final BonusController bonusController;

    /**
     * Set true in startLevel and false on timeout, completion or game completion. hasProgress
     * exposes it.
     */
    private boolean playing;
    private final BoardPopups popups;

    @Override
    public MusicManager getMusicManager() {
        return SandyPuzzleGame.musicManager;
    }

    public BoardScene(final SandyPuzzleGame game, final UserStory userStory) {
        super(game);

        Cells.init();
        popups = new BoardPopups(this, game);

        this.game = game;
        this.userStory = userStory;
        board = new Board();
        board.setDepthIndex(3);
        board.setLevelCompleteListener(this);
        board.setComboListener(this);
        board.setGoldCleanListener(this);
        board.setLockBreakListener(this);
        board.setAcidTileListener(this);
        board.setImpossibleLevelListener(this);
        board.setMaskListener(this);
        board.setBombListener(this);
        board.setBlackHoleListener(this);
        board.sy = CELL_SIZE;
        board.sx = CELL_SIZE;
        addChild(board);

        scorePanel = new ScorePanel(userStory);
        addChild(scorePanel);

        bonusPanel = new BonusPanel();
        addChild(bonusPanel);

        timeLine = new TimeLine(this);
        addChild(timeLine);

        leafShadow = new LeafShadow(this);
        addChild(leafShadow);

        leaf = new Leaf(this);
        addChild(leaf);

        menuButton = new LayeredButton(G.menu_button, G.menu_button_text, null);
        menuButton.modifiers.add(MagnifyOnTapModifier.class);
        menuButton.setDepthIndex(3);
        menuButton.touchEvent.register(new TouchCallback() {
            @Override
            public void onTouch(final Node sender, float x, float y) {
                showMenuPopup();
            }
        });
        addChild(menuButton);

        bonusController = new BonusController(userStory, bonusPanel);
        addChild(bonusController);

        final float screenSize = game.activity.getScreenSize();
        // Smart drag is enabled only when the activity reports a screen size below 4.0. For
        // example, 3.5 turns it on and 4.7 leaves it off.
        board.setUseSmartDrag(screenSize < 4.0f);

        // Called in the constructor, so a freshly built scene already has its first level loaded
        // and its board enabled.
        start();
        System.gc();
    }

    /**
     * Restarts only when the board is disabled, for example after a fail popup closed with a
     * button that left it paused. An enabled board is left alone.
     */
    public void continueGame() {
        if (!board.enabled) {
            restartLevel();
        }
    }

    private void start() {
        // Set before startLevel, which resets the timeline to the level's time.
        timeLine.enabled = userStory.isTimeLimited();
        startLevel();

        // In debug runs these tutorial flags are cleared on every start, so those tutorials show
        // again.
        if (Dbg.enabled) {
            HardGameTutorial.setShown(false);
            MainGameTutorial.setShown(false);
            LockTutorial.setShown(false);
            MinigameTutorial.setShown(false);
            MaskTutorialPopup.setShown(false);
            BombTutorialPopup.setShown(false);
        }

        // Runs after startLevel, so this popup's default pause overrides the resumeBoard done at
        // the end of level setup.
        popups.showHowToPlayPopup();
    }

    @Override
    public void onUpdate(Time time) {
        super.onUpdate(time);
        updateHUD();
        updateBoardOrientation(time);

        // layout centering
        board.x = game.getScreenWidth() / 2.0f - board.correctionOffsetX() * CELL_SIZE;
        board.y = game.getScreenHeight() / 2.0f - (board.correctionOffsetY() - 0.1f) * CELL_SIZE;
    }

    private void updateHUD() {
        // The timeline is moved first so the menu button, 30 pixels from the right edge, takes the
        // updated timeline y.
        timeLine.moveTo(G.SCREEN_WIDTH_HALF, getHeight() - BOTTOM_LINE);
        menuButton.moveTo(getWidth() - 30, timeLine.y);
    }

    private void updateBoardOrientation(final Time time) {
        board.onChangeOrientation(SandyPuzzleGame.orientation.getOrientationId(), SandyPuzzleGame.orientation.getCurrentAngle());
    }

    @Override
    public void onDraw(Graphics graphics) {
        drawBackground(graphics);

        //noinspection UnnecessaryLocalVariable
        final float width = 260;
        final float height = 58;
        // A fixed 260x58 panel drawn at the top-left corner after the background.
        graphics.drawRegion(0, 0, width, height, G.HUD.new_panel.region, 0xffffffff);
    }

    @Override
    public void onDrawContent(Graphics graphics) {
        super.onDrawContent(graphics);

        if (Dbg.enabled) {
            // The frame rate is written only when debugging is on.
            fpsBoard.setValue((int) game.engine.time.getFps());
            graphics.drawText(G.FONT.scores, 1, 1, "FPS: ", 0xffffffff);
            graphics.drawText(G.FONT.scores, 30, 1, fpsBoard, 0xffffffff);
        }
    }

    @Override
    public boolean isActiveTimer() {
        // A board disabled by a popup or by level end makes this report an inactive timer.
        return board.enabled;
    }

    @Override
    public void onTimeOut() {
        // Unlike onLevelComplete, there is no explicit pause here. The builder's default pause
        // disables the board when the fail popup opens.
        board.disappear();
        playing = false;

        S.level_failed.play();
        Track.levelTimeout(userStory, board.time());

        final int scores = userStory.scores();
        // The cost grows with the stored skip counter, through getSkipLevelCost.
        final int skipLevelCost = getSkipLevelCost();
        // The final level cannot be skipped, and a skip needs the score to cover its cost. For
        // example, cost 100 and score 150 gives SKIP_STATUS_OK.
        final int skipStatus = userStory.isFinalLevel() ? LevelFailedPopup.SKIP_STATUS_LAST_LEVEL : //
                scores >= skipLevelCost ? LevelFailedPopup.SKIP_STATUS_OK : LevelFailedPopup.SKIP_STATUS_POOR;
        // resume(false) because each button leads elsewhere. Replay restarts, which re-enables the
        // board in startLevel. Skip skips and exit goes to the menu. Any other button leaves the
        // board paused.
        popups.create(LevelFailedPopup.class)
                .args(skipLevelCost, skipStatus, LevelFailReason.TIMEOUT)
                .resume(false).show(new IDialogCallback() {
                    @Override
                    public void onDialogClose(int pressedButton) {
                        switch (pressedButton) {
                            case Popup.DIALOG_RESULT_REPLAY_BOARD:
                                restartLevel();
                                break;
                            case LevelFailedPopup.DIALOG_RESULT_SKIP_LEVEL:
                                skipLevel(skipLevelCost);
                                break;
                            case Popup.DIALOG_RESULT_EXIT_TO_MENU:
                                game.exitToMenu();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onLevelComplete() {
        board.disappear();
        // Disabled here even though the builder's default pause would also do it while the popup
        // opens.
        pauseBoard();

        playing = false;
        // The step's artifact scores are flushed before the tracking calls read the score.
        userStory.step().flushArtifactScores();

        S.level_complete.play();
        Track.levelDuration(userStory, board.time());
        Track.levelTaps(userStory, board.taps());
        Track.levelScore(userStory);

        popups.create(LevelCompletePopup.class).args(userStory.step(), timeLine) //
                .resume(false) //
                .show(new IDialogCallback() {
                    @Override
                    public void onDialogClose(int pressedButton) {
                        // NEXT advances to the next level. Any other button restarts, which
                        // rolls back this level's step.
                        if (pressedButton == Popup.DIALOG_RESULT_OK) {
                            // The played count rises before startNextLevel, so its rate-us check
                            // sees the new count.
                            updateStats();
                            submitUserScore();
                            BoardScene.this.startNextLevel();
                        } else {
                            restartLevel();
                        }
                    }

                    private void updateStats() {
                        final Preferences prefs = SandyPuzzle.prefs();
                        prefs.setLevelsPlayed(prefs.getLevelsPlayed() + 1);
                    }
                });
    }

    private void submitUserScore() {
        if (!Dbg.enabled) {
            SandyPuzzle.prefs();
        }
    }

    /**
     * Clearing board.enabled is what isActiveTimer and continueGame test.
     */
    protected void pauseBoard() {
        board.enabled = false;
    }

    protected void resumeBoard() {
        board.enabled = true;
    }

    public void startNextLevel() {
        // The session counter drives the rate-us rule's "at least two levels this session"
        // condition. The second completion makes it 2.
        SandyPuzzleGame.levelsCompletedInSession++;
        // The step is committed before advancing, and the story is saved after nextLevel, so the
        // saved state points at the new level.
        userStory.commit();
        userStory.nextLevel();
        userStory.save();

        // isFinalLevel is checked after advancing. When it is true, no level loads and the
        // story-complete popup is shown instead.
        if (!userStory.isFinalLevel()) {
            startLevel();
            // Checked after startLevel, so a rate-us popup pauses the board that was just enabled.
            popups.checkShowRateUs(SandyPuzzle.prefs().getLevelsPlayed(), userStory.level());
        } else {
            onGameComplete();
        }
    }

    private void restartLevel() {
        Track.levelRestart(userStory);
        // Rolls back the current step before reloading, so a replay starts from the level's
        // committed state.
        userStory.rollback();
        startLevel();
    }

    public void startLevel() {
        // Loads the story's current level. The board, bonus controller and timeline are each reset
        // from it.
        final Level level = userStory.loadLevel(game.activity);
        Track.levelStart(userStory);

        board.startLevel(level);
        bonusController.refresh(level.variance());

        final float levelTime = level.time();

        timeLine.reset(levelTime);
        System.gc();
        System.gc();
        S.level_appear.play();

        playing = true;
        // The board is enabled last, after setup. Callers that then show a popup disable it again.
        resumeBoard();

        // Shown only for levels containing locks, and only until the tutorial has been seen once.
        if (level.hasLocks() && !LockTutorial.wasShown()) {
            popups.showLockTutorial();
        }
    }

    private void skipLevel(final int costScores) {
        final Preferences prefs = SandyPuzzle.prefs();
        // The skip counter is saved before the next cost is calculated, so each skip raises what
        // the following one costs.
        prefs.setLevelSkippedCounter(prefs.getLevelSkippedCounter() + 1);
        prefs.save();

        Track.levelSkip(userStory, costScores);
        userStory.commit();
        // The deduction happens after this commit and before the commit inside startNextLevel,
        // which then advances to the next level.
        userStory.addScore(-costScores);

        startNextLevel();
    }

    private int getSkipLevelCost() {
        return Balance.calculateSkipLevelCost(SandyPuzzle.preferences.getLevelSkippedCounter());
    }

    @Override
    public int onCombo(final Board board, final int size, final int type, float x, float y) {
        int result = BonusController.SEND_RESULT_NONE;
        // Only combos of four or more cells can send a bonus. Smaller ones return
        // SEND_RESULT_NONE.
        if (size >= 4) {
            final Vector2 position = Vector2.alloc(x, y);
            // The point goes through the board's reverseTransformPoint before reaching the bonus
            // controller. The pooled vector is freed once used.
            board.reverseTransformPoint(position);
            result = bonusController.trySendBonus(type, position.x, position.y);
            position.free();
        }
        return result;
    }

    @Override
    public void onScore(final int amount) {
        userStory.step().onScore(amount);
    }

    @Override
    public void onMaskActivated(final int maskType) {
        startBonusGame();
    }

    @Override
    public void onLockBreak(final Board sender, final float x, final float y, final boolean isLockBroken) {
        // Only a fully broken lock counts toward the step. A hit that leaves it intact adds
        // nothing.
        if (isLockBroken) {
            userStory.step().onBreakLock(1);
        }
    }

    @Override
    public void onCleanGold(final Board sender, final float x, final float y) {
        userStory.step().onClearGold(1);
    }

    private void showMenuPopup() {
        // The menu button and keys act as a toggle: if any popup is open they close it, and
        // otherwise they open the menu.
        if (!closeOpenPopups()) {
            popups.create(MenuPopup.class).show(new IDialogCallback() {
                @Override
                public void onDialogClose(final int pressedButton) {
                    switch (pressedButton) {
                        case Popup.DIALOG_RESULT_REPLAY_BOARD:
                            restartLevel();
                            break;
                        case Popup.DIALOG_RESULT_EXIT_TO_MENU:
                            game.exitToMenu();
                            break;
                    }
                }
            });
        }
    }

    private boolean closeOpenPopups() {
        boolean popupsWasClosed = false;
        // Scans the children from last to first, hiding each Popup child with hide(0). Returns
        // true if it found at least one.
        for (int i = getChildrenCount() - 1; i >= 0; --i) {
            final Node child = getChild(i);
            if (child instanceof Popup) {
                ((Popup) child).hide(0);
                popupsWasClosed = true;
            }
        }
        return popupsWasClosed;
    }

    private void onActivateBonus() {
    }

    private void onGameComplete() {
        playing = false;

        Track.completeStory(userStory);
        // Every button on the story-complete popup exits to the menu, and resume(false) keeps the
        // board disabled until then.
        popups.create(StoryCompletePopup.class).resume(false).args(game).show(new IDialogCallback() {
            @Override
            public void onDialogClose(int pressedButton) {
                game.exitToMenu();
            }
        });
    }

    private void startBonusGame() {
        popups.create(BonusGamePopup.class).args(userStory).show(new IDialogCallback() {
            @Override
            public void onDialogClose(int pressedButton) {
                onActivateBonus();
            }
        });
    }

    @Override
    public boolean onKeyAction(final int action, final int keyCode) {
        // Only the key-down action is handled. Any other action, or another key, returns false so
        // the key is passed on.
        if (action == MotionEvent.ACTION_DOWN) {
            // In non-release configs the menu key opens the debug level-skip confirmation, and
            // back still opens the menu. In release both keys open the menu.
            if (Config.current != Config.RELEASE && keyCode == KeyEvent.KEYCODE_MENU) {
                invokeDebugAction();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
                showMenuPopup();
                return true;
            }
        }
        return false;
    }

    public boolean hasProgress() {
        return playing;
    }

    @Override
    public void onGenerateAcidTile(final Board sender, final float x, final float y) {
        if (!HardGameTutorial.wasShown()) {
            popups.create(HardGameTutorial.class).show(new IDialogCallback() {
                @Override
                public void onDialogClose(int pressedButton) {
                    HardGameTutorial.setShown(true);
                }
            });
        }
    }

    @Override
    public void onImpossibleLevel(final HashMap<String, String> debugAttrs) {
        // The board's debug attributes are reported with a NoWayLevelException and flushed. The
        // level is then ended as a timeout, so the player sees the failed popup.
        BugSenseHandler.sendExceptionMap(debugAttrs, new Board.NoWayLevelException());
        BugSenseHandler.flush(game.activity);
        onTimeOut();
    }

    private void invokeDebugAction() {
        LevelSkipConfirmation.show(game.activity, this);
    }

    @Override
    public void onMaskAppeared(int maskType) {
        popups.showMaskPopup(maskType);
    }

    @Override
    public void onBombAppeared(BoardCell boardCell, boolean isGolden) {
        // Golden and regular bombs each have their own one-time tutorial.
        if (isGolden) {
            popups.showGoldenBombPopup();
        } else {
            popups.showBombPopup();
        }
    }

    @Override
    public void onBombExploded(BoardCell bomb) {
    }

    @Override
    public void onBlackHoleAppeared(BoardCell boardCell) {
    }
}
