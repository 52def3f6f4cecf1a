/*
 * Creates and shows popups centred over a board scene, pausing and resuming the scene's board
 * around each dialog. create returns a PopupBuilder that collects constructor arguments and pause
 * and resume flags. Its show method finds the popup constructor by reflection, passes a wrapping
 * close callback first, then adds the popup to the scene. The show* helpers gate one-time
 * tutorials through each popup class's static wasShown and setShown flags and mark a tutorial
 * shown when it closes. checkShowRateUs decides from several conditions whether to offer the
 * rate-us dialog.
 */
package com.quavimex.sandypuzzle;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.quavimex.sandypuzzle.popups.Popup;
import com.quavimex.sandypuzzle.popups.RateUsPopup;
import com.quavimex.sandypuzzle.tutorials.BombTutorialPopup;
import com.quavimex.sandypuzzle.tutorials.GoldenBombTutorialPopup;
import com.quavimex.sandypuzzle.tutorials.GravityTutorial;
import com.quavimex.sandypuzzle.tutorials.LockTutorial;
import com.quavimex.sandypuzzle.tutorials.MainGameTutorial;
import com.quavimex.sandypuzzle.tutorials.MaskTutorialPopup;

import java.lang.reflect.Constructor;

public class BoardPopups {

    private final SandyPuzzleGame game;
    private final BoardScene scene;
    /**
     * No-op callback used by the parameterless show(), so the wrapping callback can call its
     * target without a null check.
     */
    private static final IDialogCallback CALLBACK_STUB = new IDialogCallback() {
        @Override
        public void onDialogClose(int pressedButton) {
        }
    };

    BoardPopups(BoardScene scene, SandyPuzzleGame game) {
        this.scene = scene;
        this.game = game;
    }

    public void checkShowRateUs(final int levelsPlayed, final int level) {

        // All five must hold: never shown before, Wi-Fi available, at least two levels completed
        // this session, and the level and play count matching either the new-player or the
        // experienced-player rule.
        final boolean shouldShowRateUs = !RateUsPopup.wasShown() &&
                game.hasWifiConnection() &&
                SandyPuzzleGame.levelsCompletedInSession >= 2 &&
                (RateUsPopup.NEW_PLAYERS.matches(level, levelsPlayed) ||
                        RateUsPopup.EXPERIENCED_PLAYERS.matches(level, levelsPlayed));

        if (shouldShowRateUs) {
            Track.showRateUs();
            create(RateUsPopup.class).show(new IDialogCallback() {
                @Override
                public void onDialogClose(int pressedButton) {
                    // Marked shown whichever button closed it, so a dismissal also counts.
                    RateUsPopup.setShown(true);
                    // Rate us opens this app's store page. If no app can handle market: URIs, the
                    // error is logged and the game carries on.
                    if (pressedButton == RateUsPopup.DIALOG_RESULT_RATE_US) {
                        Track.clickRateUs();
                        try {
                            final String thisPkg = game.activity.getPackageName();
                            game.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + thisPkg)));
                        } catch (Throwable e) {
                            Log.e("", "Can't start play market software", e);
                        }
                    }
                }
            });
        }
    }

    public void showHowToPlayPopup() {
        if (!MainGameTutorial.wasShown()) {
            // resume(false) keeps the board paused after the first tutorial closes. The gravity
            // tutorial, created with default flags, resumes it when it closes.
            create(MainGameTutorial.class).resume(false).show(new IDialogCallback() {
                @Override
                public void onDialogClose(int pressedButton) {
                    MainGameTutorial.setShown(true);

                    // Created from inside the first close callback, so the two tutorials appear
                    // one after the other, never together.
                    create(GravityTutorial.class).show(new IDialogCallback() {
                        @Override
                        public void onDialogClose(int pressedButton) {
                            GravityTutorial.setShown(true);
                        }
                    });
                }
            });
        }
    }

    public void showLockTutorial() {

        // Unlike the other helpers, this does not check wasShown. The caller in BoardScene checks
        // it before calling.
        create(LockTutorial.class).show(new IDialogCallback() {
            @Override
            public void onDialogClose(int pressedButton) {
                LockTutorial.setShown(true);
            }
        });
    }

    public void showMaskPopup(final int maskType) {
        if (!MaskTutorialPopup.wasShown()) {
            create(MaskTutorialPopup.class).show(new IDialogCallback() {
                @Override
                public void onDialogClose(int pressedButton) {
                    MaskTutorialPopup.setShown(true);
                }
            });
        }
    }

    public void showBombPopup() {
        if (!BombTutorialPopup.wasShown()) {
            create(BombTutorialPopup.class).show(new IDialogCallback() {
                @Override
                public void onDialogClose(int pressedButton) {
                    BombTutorialPopup.setShown(true);
                }
            });
        }
    }

    public void showGoldenBombPopup() {
        if (!GoldenBombTutorialPopup.wasShown()) {
            create(GoldenBombTutorialPopup.class).show(new IDialogCallback() {
                @Override
                public void onDialogClose(int pressedButton) {
                    GoldenBombTutorialPopup.setShown(true);
                }
            });
        }
    }

    /**
     * Each call returns a fresh builder with no arguments, and with pause and resume both on.
     */
    public <T extends Popup> PopupBuilder<T> create(final Class<T> klass) {
        return new PopupBuilder<T>(klass);
    }

    private void pauseBoard() {
        scene.pauseBoard();
    }

    private void resumeBoard() {
        scene.resumeBoard();
    }

    // -------------------------------------------------------------------------------------------
    // PopupBuilder
    // -------------------------------------------------------------------------------------------

    @SuppressWarnings("FieldCanBeLocal")
    class PopupBuilder<T extends Popup> {

        /**
         * An empty array by default, so the popup constructor then receives only the close
         * callback.
         */
        private Object[] args = new Object[0];
        /**
         * When true, show disables the board before building the popup.
         */
        private boolean pauseBoard = true;
        /**
         * When true, the wrapping callback re-enables the board after the caller's callback
         * returns.
         */
        private boolean resumeBoard = true;
        private IDialogCallback callback;
        private final Class<T> klass;

        public PopupBuilder(final Class<T> klass) {
            this.klass = klass;
        }

        public PopupBuilder<T> args(final Object... args) {
            this.args = args;
            return this;
        }

        public PopupBuilder<T> pause(final boolean state) {
            this.pauseBoard = state;
            return this;
        }

        public PopupBuilder<T> resume(final boolean state) {
            this.resumeBoard = state;
            return this;
        }

        public T show() {
            return show(CALLBACK_STUB);
        }

        /**
         * Any exception, including a missing constructor or a failure inside the popup
         * constructor, is rethrown wrapped in a RuntimeException. The board has already been
         * paused by then if pauseBoard is set.
         */
        public T show(final IDialogCallback callback) {

            try {
                if (pauseBoard) {
                    pauseBoard();
                }

                // the popup constructor takes the close callback followed by the builder args
                Constructor<?> ctr = null;
                // Matching uses the parameter count alone, not the types. If several public
                // constructors fit, the last one returned wins.
                for (final Constructor<?> constructor : klass.getConstructors()) {
                    if (constructor.getParameterTypes().length == args.length + 1) {
                        ctr = constructor;
                    }
                }

                if (ctr == null) {
                    throw new RuntimeException("Popup of class " + klass.getName() + " has no suitable constructor");
                }

                // For example, args(cost, status, reason) gives a four-slot array: the callback in
                // slot 0 and the three arguments in slots 1 to 3.
                Object[] realArgs = new Object[args.length + 1];
                realArgs[0] = new IDialogCallback() {
                    @Override
                    public void onDialogClose(int pressedButton) {
                        // The caller's callback runs before the board is resumed, so anything it
                        // starts, such as a restart, happens while the board is still disabled.
                        callback.onDialogClose(pressedButton);

                        if (resumeBoard) {
                            resumeBoard();
                        }
                    }
                };
                // Copies each builder argument one slot to the right, after the callback.
                for (int i = args.length - 1; i >= 0; i--) {
                    realArgs[i + 1] = args[i];
                }

                final T popup;
                popup = (T) ctr.newInstance(realArgs);
                // Centred at half the scene's width and height. onCreatePopup runs before the
                // popup joins the scene.
                popup.moveTo(scene.getWidth() * 0.5f, scene.getHeight() * 0.5f);
                popup.onCreatePopup();
                // Attached as a direct child of the scene, which is where
                // BoardScene.closeOpenPopups looks for open popups.
                scene.addChild(popup);
                return popup;
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

}
