/*
 * Sends Google Analytics screen views and events for menus, social prompts and story progress
 * through one shared static Tracker. initialize must run first: it binds EasyTracker to the
 * activity, stores the tracker and installs a parser that condenses crash traces, and every send
 * method reads that stored tracker. Story events use the story's toString as the category, so each
 * story is reported separately, and a zero-padded level label or the fixed Bonus label tells level
 * events from bonus events.
 */
package com.quavimex.sandypuzzle;

import android.app.Activity;

import com.quavimex.sandypuzzle.story.UserStory;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionParser;
import com.google.analytics.tracking.android.Tracker;

import java.text.DecimalFormat;

public class Track {

    private static final String CATEGORY_MENU = "Menu";
    private static final String CATEGORY_STORY = "Story";
    private static final String CATEGORY_SOCIAL = "Social";
    private static final String ACTION_CONTINUE = "Continue";
    private static final String ACTION_NEW = "New";
    private static final String LABEL_LEVEL = "Level";
    private static final String ACTION_START = "Start";
    private static final String ACTION_RESTART = "Restart";

    /**
     * Pads to at least three digits, so labels sort in level order as text; a number above 999 is
     * printed in full.
     */
    private static final DecimalFormat levelFormat = new DecimalFormat("000");

    /**
     * Both stay null until initialize runs, so no send method may be called before it.
     */
    private static EasyTracker easyTracker;
    private static Tracker tracker;
    private static final String ACTION_TIMEOUT = "Timeout";
    private static final String ACTION_SCORE = "Score";
    private static final String ACTION_SKIP = "Skip";
    private static final String ACTION_DURATION = "Duration";
    private static final String ACTION_COMPLETE = "Complete";
    private static final String ACTION_TOTAL_SCORE = "TotalScore";
    private static final String ACTION_TAPS = "Taps";
    private static final String LABEL_BONUS = "Bonus";

    /**
     * setContext comes before activityStart. installExceptionParser runs last because it uses
     * tracker, which is only assigned on the line before it.
     */
    static void initialize(Activity activity) {
        easyTracker = EasyTracker.getInstance();
        easyTracker.setContext(activity);
        easyTracker.activityStart(activity);
        tracker = EasyTracker.getTracker();

        installExceptionParser();
    }

    /**
     * Public, so it can be called again on its own, but only once tracker is already set.
     */
    public static void installExceptionParser() {
        tracker.setExceptionParser(new StacktraceExceptionParser());
    }

    static void shutdown(Activity activity) {
        easyTracker.activityStop(activity);
    }

    public static void view(String name) {
        tracker.sendView(name);
    }

    private static final String ACTION_CLICK = "Click";
    private static final String ACTION_SHOW = "Show";
    public static void menu(String value) {
        // The value is always 1, so summed values count clicks; the label is whatever string the
        // caller passes.
        tracker.sendEvent(CATEGORY_MENU, ACTION_CLICK, value, (long)1);
    }
    public static void menuPage(String value) {
        tracker.sendEvent(CATEGORY_MENU, ACTION_SHOW, value, (long)1);
    }

    public static void followTwitter() {
        tracker.sendEvent(CATEGORY_SOCIAL, ACTION_CLICK, "Twitter", (long)1);
    }
    public static void showRateUs() {
        tracker.sendEvent(CATEGORY_SOCIAL, ACTION_SHOW, "RateUs", (long)1);
    }
    public static void clickRateUs() {
        tracker.sendEvent(CATEGORY_SOCIAL, ACTION_CLICK, "RateUs", (long)1);
    }

    private static String levelLabel(UserStory story) {
        // The zero-based level is shown one-based: level() 0 gives "Level 001", and 41 gives
        // "Level 042".
        return LABEL_LEVEL + ' ' + levelFormat.format(story.level() + 1);
    }

    public static void newStory(UserStory story) {
        // No level label here: action and label are the same word, so this only counts story
        // starts per story category.
        tracker.sendEvent(story.toString(), ACTION_NEW, ACTION_NEW, (long)1);
    }

    public static void continueStory(UserStory story) {
        tracker.sendEvent(story.toString(), ACTION_CONTINUE, ACTION_CONTINUE, (long)1);
    }

    public static void levelStart(UserStory story) {
        tracker.sendEvent(story.toString(), ACTION_START, levelLabel(story), (long)1);
    }

    public static void levelRestart(UserStory story) {
        tracker.sendEvent(story.toString(), ACTION_RESTART, levelLabel(story), (long)1);
    }

    public static void levelDuration(UserStory story, long time) {
        tracker.sendEvent(story.toString(), ACTION_DURATION, levelLabel(story), time);
    }

    public static void levelScore(UserStory story) {
        final String label = levelLabel(story);
        // Two events share the level label: the first carries the current step's score, the second
        // the story's running total.
        tracker.sendEvent(story.toString(), ACTION_SCORE, label, (long) story.step().scores());
        tracker.sendEvent(story.toString(), ACTION_TOTAL_SCORE, label, (long) story.scores());
    }

    public static void levelSkip(UserStory story, long cost) {
        tracker.sendEvent(story.toString(), ACTION_SKIP, levelLabel(story), cost);
    }

    public static void levelTaps(UserStory story, long taps) {
        tracker.sendEvent(story.toString(), ACTION_TAPS, levelLabel(story), taps);
    }

    public static void levelTimeout(UserStory story, long time) {
        tracker.sendEvent(story.toString(), ACTION_TIMEOUT, levelLabel(story), time);
    }

    public static void bonusDuration(UserStory story, long time) {
        // Reuses the Duration action with the Bonus label, so bonus timings sit beside level
        // timings but split apart by label.
        tracker.sendEvent(story.toString(), ACTION_DURATION, LABEL_BONUS, time);
    }

    public static void bonusScore(UserStory story, long score) {
        tracker.sendEvent(story.toString(), ACTION_SCORE, LABEL_BONUS, score);
    }

    public static void completeStory(UserStory story) {
        tracker.sendEvent(story.toString(), ACTION_COMPLETE, LABEL_BONUS, (long) story.scores());
    }

    /** Custom StackTrace parser for Google Analytics exception tracking. */
    static class StacktraceExceptionParser implements ExceptionParser {

        @Override
        public String getDescription(String threadName, Throwable throwable) {
            StringBuilder sb = new StringBuilder();
            // For an exception with one cause this builds, e.g., "[main]a.B.c(B.java:10): boom |
            // a.D.e(D.java:3) | ", taking only the top frame of each throwable in the cause chain.
            sb.append("[").append(threadName).append("]");
            while (throwable != null) {
                sb.append(throwable.getStackTrace()[0].toString());
                if (throwable.getMessage() != null) {
                    sb.append(": ").append(throwable.getMessage());
                }
                throwable = throwable.getCause();
                // The separator follows every throwable, including the last, so the text always
                // ends in " | ".
                sb.append(" | ");
            }
            return sb.toString();
        }
    }
}
