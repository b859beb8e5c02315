/*
 * Robolectric tests that play the three game screens by hand: each Court builds an activity with
 * create() alone, reads and writes its private game fields by reflection, and runs one call of the
 * view's updateCourt per frame. A test places the ball and rackets, runs a frame or a few, then
 * checks positions, directions, speed, score and winner. Drawing goes into the bitmap of the
 * ShadowCourtSurfaceView holder, so a test can read a pixel after drawCourt. Only the lifecycle
 * test uses setup(), which starts the game thread, and it checks that pause and Back end it.
 */
package miderex.grenadebrothers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screens on a 1080 x 1920 court: the wall spans x 526 to 554, the ball is 30 px, racket 1
 * starts at x 690 and racket 2 at x 150, both with their bottom at y 1914.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCourtSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /**
     * Tests that loop over this list expect the same court and rules on all three screens, and the
     * per-screen arrays (winners, speeds) follow this order.
     */
    static final List<Class<? extends Activity>> SCREENS =
            List.of(MainActivity.class, Main2Activity.class, EasyLevelActivity.class);

    /** A screen's fields and frames, read and run the way its game thread does. */
    static class Court {
        final Activity activity;
        /**
         * Reached by field name, and its updateCourt, drawCourt and ourThread are looked up by
         * name on its runtime class.
         */
        final SurfaceView view;

        /** After create() alone the game thread is off, so a test runs each frame itself. */
        Court(Class<? extends Activity> screen) {
            this(Robolectric.buildActivity(screen).create().get());
        }

        /**
         * Also wraps an activity built elsewhere, such as one from setup() whose game thread
         * already runs.
         */
        Court(Activity activity) {
            this.activity = activity;
            view = (SurfaceView) get("squashCourtView");
        }

        Field field(String name) throws NoSuchFieldException {
            // getDeclaredField looks only at the activity's own class, so a field declared on a
            // superclass throws NoSuchFieldException.
            Field field = activity.getClass().getDeclaredField(name);
            // Needed to read and write private fields.
            field.setAccessible(true);
            return field;
        }

        Object get(String name) {
            try {
                return field(name).get(activity);
            } catch (ReflectiveOperationException e) {
                // Turns a missing or unreadable field into a test failure, so callers need no
                // throws clause.
                throw new AssertionError(e);
            }
        }

        void set(String name, Object value) throws Exception {
            field(name).set(activity, value);
        }

        int number(String name) {
            // Unboxes the field's value, so a null value throws NullPointerException and a field
            // of another type throws ClassCastException.
            return (Integer) get(name);
        }

        boolean flag(String name) {
            return (Boolean) get(name);
        }

        Point point(String name) {
            // Returns the activity's own Point, so changing it moves the game's ball or racket
            // directly.
            return (Point) get(name);
        }

        void frames(int count) throws Exception {
            for (int i = 0; i < count; i++) {
                // One call is one frame of game logic with no drawing and no sleep; getMethod
                // finds only public methods.
                view.getClass().getMethod("updateCourt").invoke(view);
            }
        }

        void touch(int action, float x) {
            // A one-pointer event at y 960, half the 1920 court height; the tests vary only x, and
            // the event goes to the view, not through the activity.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 960, 0));
        }

        void ball(int x, int y, boolean right, boolean down) throws Exception {
            // Sets both flags of each axis together so they never disagree: right true makes left
            // false, down true makes up false.
            point("ballPosition").set(x, y);
            set("ballIsMovingRight", right);
            set("ballIsMovingLeft", !right);
            set("ballIsMovingDown", down);
            set("ballIsMovingUp", !down);
        }

        /** Draws a frame with the screen stand-in and reads the colour at the ball's centre. */
        int ballColour() throws Exception {
            // Draws one frame straight into the holder's bitmap, with no game thread running.
            view.getClass().getMethod("drawCourt").invoke(view);
            Point ball = point("ballPosition");
            int width = number("ballWidth");
            // Samples width / 2 to the right but width + width / 2 down, one ball width lower than
            // the centre of the box at ballPosition; a ball at (100, 200) with width 30 is read at
            // (115, 245).
            return ((ShadowCourtSurfaceView.Screen) view.getHolder()).frame
                    .getPixel(ball.x + width / 2, ball.y + width + width / 2);
        }
    }

    /** How far the bot's racket moves while it follows a ball that flies right of it. */
    static int botStep(Court court) throws Exception {
        // The ball starts right of racket 1, moving right, and at y 500, far from the floor, so in
        // the two frames racket 1 only follows it.
        court.ball(800, 500, true, true);
        court.frames(2);
        // The shift over both frames from racket 1's start at x 690.
        return court.point("racketPosition").x - 690;
    }

    @Test
    public void twoPlayersEachTouchZoneMovesItsRacketAndLiftingStopsBoth() throws Exception {
        Court court = new Court(MainActivity.class);
        // Held references to the activity's Points, so each assert sees the latest frame without
        // reading the fields again.
        Point racket = court.point("racketPosition");
        Point racket2 = court.point("racket2Position");
        // Each row is a touch x, then racket 1's and racket 2's expected x after one held frame;
        // rackets keep their place between rows, so 1000 takes racket 1 from 690 to 700, 600
        // brings it back, and 100 and 400 do the same for racket 2 from 150 to 140.
        int[][] zones = {{1000, 700, 150}, {600, 690, 150}, {100, 690, 140}, {400, 690, 150}};
        for (int[] zone : zones) {
            court.touch(MotionEvent.ACTION_DOWN, zone[0]);
            court.frames(1);
            // Lifting after the frame leaves no finger down for the next row.
            court.touch(MotionEvent.ACTION_UP, zone[0]);
            assertEquals("racket 1 after a touch at " + zone[0], zone[1], racket.x);
            assertEquals("racket 2 after a touch at " + zone[0], zone[2], racket2.x);
        }

        // Two fingers go down and only one lifts before the frame, yet neither racket may move:
        // one ACTION_UP must stop both.
        court.touch(MotionEvent.ACTION_DOWN, 1000);
        court.touch(MotionEvent.ACTION_DOWN, 100);
        court.touch(MotionEvent.ACTION_UP, 100);
        court.frames(1);
        assertEquals(690, racket.x);
        assertEquals(150, racket2.x);
    }

    @Test
    public void hardLevelTouchMovesRacket2AndTheBotFollowsTheBallAt10() throws Exception {
        Court court = new Court(Main2Activity.class);
        // The hard screen's bot shifts 10 over two frames and the ball draws red.
        assertEquals(10, botStep(court));
        assertEquals(Color.rgb(230, 30, 30), court.ballColour());

        court.touch(MotionEvent.ACTION_DOWN, 100);
        court.frames(1);
        assertEquals(140, court.point("racket2Position").x);
        // A touch at 900, on racket 1's half, still moves racket 2, here back from 140 to 150, and
        // the frame after lifting leaves it there.
        court.touch(MotionEvent.ACTION_DOWN, 900);
        court.frames(1);
        court.touch(MotionEvent.ACTION_UP, 900);
        court.frames(1);
        assertEquals(150, court.point("racket2Position").x);
    }

    @Test
    public void easyLevelBotFollowsTheBallAt4() throws Exception {
        Court court = new Court(EasyLevelActivity.class);
        // The easy bot shifts only 4 over the same two frames, and the ball draws green.
        assertEquals(4, botStep(court));
        assertEquals(Color.rgb(0, 200, 60), court.ballColour());
    }

    @Test
    public void floorLandingScoresForTheOtherSideAndTheServeAlternatesFromTheTopCentre() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            Court court = new Court(screen);
            court.set("ballright", true);
            // At y 1895 and moving down the ball is at the floor; x 800 lies right of the wall
            // and, below, x 200 lies left of it, and away from the rackets.
            court.ball(800, 1895, true, true);
            court.frames(1);
            assertEquals(screen.getSimpleName(), 1, court.number("score"));
            // The expected points are (525, 31) moved 11 down and 11 left after the first point,
            // then 11 right after the second, so the serve alternates sides.
            assertEquals(screen.getSimpleName(), new Point(525 - 11, 31 + 11), court.point("ballPosition"));

            court.ball(200, 1895, true, true);
            court.frames(1);
            assertEquals(screen.getSimpleName(), 1, court.number("score2"));
            assertEquals(screen.getSimpleName(), new Point(525 + 11, 31 + 11), court.point("ballPosition"));
        }
    }

    @Test
    public void atSevenBothScoresResetAndTheWinnerShows() throws Exception {
        // Column 0 is a landing right of the wall and column 1 left of it; MainActivity keeps the
        // winner as the Integer 1 or 2, the bot screens as the String Player or Bot.
        Object[][] winners = {{1, 2}, {"Player", "Bot"}, {"Player", "Bot"}};
        for (int i = 0; i < SCREENS.size(); i++) {
            for (int side = 0; side < 2; side++) {
                Court court = new Court(SCREENS.get(i));
                // Side 0 gives 6 to 5 and a landing at 800, side 1 gives 5 to 6 and a landing at
                // 200, so either point takes the leader to 7.
                court.set("score", 6 - side);
                court.set("score2", 5 + side);
                court.ball(side == 0 ? 800 : 200, 1895, true, true);
                court.frames(1);
                assertTrue(court.flag("win"));
                assertEquals(winners[i][side], court.get("winner"));
                assertEquals(0, court.number("score"));
                assertEquals(0, court.number("score2"));
            }
        }
    }

    @Test
    public void theFourSamplesLoadFromTheAssets() {
        for (Class<? extends Activity> screen : SCREENS) {
            Court court = new Court(screen);
            for (String sample : new String[] {"sample1", "sample2", "sample3", "sample4"}) {
                // The test treats -1 as a sample that failed to load.
                assertTrue(screen.getSimpleName() + " " + sample, court.number(sample) != -1);
            }
        }
    }

    @Test
    public void resumeStartsTheGamePauseStopsItStopAndBackCloseTheScreen() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            // setup() runs create, start, postCreate and resume, so unlike in a Court built from a
            // class the game thread runs here.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            SurfaceView view = new Court(controller.get()).view;
            // This Field is reused for the second activity's view below, which needs both views to
            // be of the same class.
            Field thread = view.getClass().getDeclaredField("ourThread");
            assertTrue(((Thread) thread.get(view)).isAlive());
            controller.pause();
            // The thread must have ended, not just been told to stop.
            assertFalse(((Thread) thread.get(view)).isAlive());
            controller.stop();
            assertTrue(controller.get().isFinishing());

            Activity activity = Robolectric.buildActivity(screen).setup().get();
            view = new Court(activity).view;
            // Any key but Back must be refused and must not close the screen.
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
            assertFalse(activity.isFinishing());
            // Back goes through dispatchKeyEvent so the activity's own key handling runs; only
            // ACTION_DOWN is sent, and it must be consumed, finish the screen and end the thread.
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(activity.isFinishing());
            assertFalse(((Thread) thread.get(view)).isAlive());
        }
    }

    @Test
    public void racketsStopAtTheirHalfsLimitsAndMoveAgainTheOtherWay() throws Exception {
        // Each row is the racket, a start x, the pushed direction, the opposite one and the sign
        // of the first step; the first push must move one step and the second be held, so the
        // start lies one step inside the limit.
        Object[][] limits = {{"racket2", 280, "Right", "Left", 1}, {"racket2", 5, "Left", "Right", -1},
                {"racket", 838, "Right", "Left", 1}, {"racket", 558, "Left", "Right", -1}};
        for (Class<? extends Activity> screen : SCREENS) {
            for (Object[] limit : limits) {
                Court court = new Court(screen);
                int start = (Integer) limit[1];
                // Racket 1 moves 4 a frame on the easy screen; every other racket and screen moves
                // 10.
                int step = limit[0].equals("racket") && screen == EasyLevelActivity.class ? 4 : 10;
                // A ball that flies away from racket 1 leaves the bot's racket alone.
                court.ball(limit[2].equals("Right") ? 1000 : 100, 500, limit[2].equals("Left"), true);
                Point racket = court.point(limit[0] + "Position");
                racket.x = start;
                for (int push = 0; push < 2; push++) {
                    // Set before each of the two frames so both frames push, whatever a frame does
                    // with the flag.
                    court.set(limit[0] + "IsMoving" + limit[2], true);
                    court.frames(1);
                }
                assertEquals(screen.getSimpleName() + " " + limit[0], start + (Integer) limit[4] * step, racket.x);
                // One frame the other way must bring the racket back to its start, so a racket
                // held at a limit is never stuck there.
                court.set(limit[0] + "IsMoving" + limit[3], true);
                court.frames(1);
                assertEquals(screen.getSimpleName() + " " + limit[0], start, racket.x);
            }
        }
    }

    @Test
    public void theWallSendsTheBallBackToItsSideOnlyOnTheLowerHalf() throws Exception {
        // Each row is x, y, whether the ball moves right, and the expected direction after a
        // frame; with its 30 px width a ball at 501 reaches 531, past the wall's left side at 526,
        // and 540 lies inside the wall, but at y 900 the wall does not turn it.
        Object[][] balls = {{501, 1200, true, false}, {540, 1200, false, true}, {501, 900, true, true}};
        for (Class<? extends Activity> screen : SCREENS) {
            for (Object[] ball : balls) {
                Court court = new Court(screen);
                court.ball((Integer) ball[0], (Integer) ball[1], (Boolean) ball[2], true);
                court.frames(1);
                assertEquals(screen.getSimpleName() + " at " + ball[0] + ", " + ball[1], ball[3], court.flag("ballIsMovingRight"));
            }
        }
    }

    @Test
    public void theBallBouncesOffTheTopAndTheSideEdges() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            Court court = new Court(screen);
            court.set("speed", 5);
            // Rising past the top at y -5 with speed 5, the ball must turn down and end at 12,
            // read as y 1 plus a fall of 11.
            court.ball(300, -5, true, false);
            court.frames(1);
            assertTrue(court.flag("ballIsMovingDown"));
            assertEquals(1 + 11, court.point("ballPosition").y);

            // 1060 plus the 30 px ball passes the 1080 edge and -3 passes 0; each must come back
            // 11 in one frame.
            court.ball(1060, 500, true, true);
            court.frames(1);
            assertEquals(1060 - 11, court.point("ballPosition").x);
            court.ball(-3, 500, false, true);
            court.frames(1);
            assertEquals(-3 + 11, court.point("ballPosition").x);
        }
    }

    @Test
    public void aFallingBallMovesAtLeast11() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            // 3 lies below the minimum and 20 above it, so a falling ball's speed becomes at least
            // 11 and the ball drops by that much in the same frame.
            for (int speed : new int[] {3, 20}) {
                Court court = new Court(screen);
                court.set("speed", speed);
                court.ball(300, 500, true, true);
                court.frames(1);
                assertEquals(Math.max(11, speed), court.number("speed"));
                assertEquals(500 + Math.max(11, speed), court.point("ballPosition").y);
            }
        }
    }

    @Test
    public void aRisingBallSlowsEveryOtherFrameAndTurnsAtZero() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            Court court = new Court(screen);
            court.set("speed", 2);
            court.set("jump", 2);
            court.ball(200, 800, true, false);
            // Rows are speed and y after each frame: speed 2 drops to 1 and the ball rises 1, then
            // speed holds at 1 and it rises again, then speed 0 leaves it at 798, and the turn
            // down sets speed 11 and drops it to 809.
            int[][] frames = {{1, 799}, {1, 798}, {0, 798}, {11, 809}};
            for (int[] frame : frames) {
                court.frames(1);
                assertEquals(screen.getSimpleName(), frame[0], court.number("speed"));
                assertEquals(screen.getSimpleName(), frame[1], court.point("ballPosition").y);
            }
            assertTrue(court.flag("ballIsMovingDown"));
        }
    }

    @Test
    public void aHitSendsTheBallUpAt28AndBotLevelsAdd2ForEachHitInARow() throws Exception {
        // x 250 is over racket 2 and 800 over racket 1; on the bot screens three racket-2 hits in
        // a row go 28, 30, 32, and a racket-1 hit resets the run so the next racket-2 hit is 28
        // again, while MainActivity is always 28.
        int[] xs = {250, 250, 250, 800, 250};
        int[][] speeds = {{28, 28, 28, 28, 28}, {28, 30, 32, 28, 28}, {28, 30, 32, 28, 28}};
        for (int i = 0; i < SCREENS.size(); i++) {
            Court court = new Court(SCREENS.get(i));
            for (int hit = 0; hit < xs.length; hit++) {
                court.ball(xs[hit], 1860, true, true);
                court.frames(1);
                assertTrue(court.flag("ballIsMovingUp"));
                assertEquals(SCREENS.get(i).getSimpleName() + " hit " + hit, speeds[i][hit], court.number("speed"));
            }
        }
    }

    @Test
    public void aMovingRacketSendsTheBallItsWayAndAStillOneAwayFromItsLeftEdge() throws Exception {
        // Rows are x, racket 2's moving direction and the expected direction; a still racket 2,
        // whose left edge is at 150, sends a ball at 166 right and one at 139 left, and a moving
        // one sends it its own way at x 250.
        Object[][] hits = {{166, "", true}, {139, "", false}, {250, "Left", false}, {250, "Right", true}};
        for (Class<? extends Activity> screen : SCREENS) {
            for (Object[] hit : hits) {
                Court court = new Court(screen);
                if (!hit[1].equals("")) {
                    court.set("racket2IsMoving" + hit[1], true);
                }
                // The ball starts against the expected direction, so the assert proves the hit
                // turned it.
                court.ball((Integer) hit[0], 1860, !(Boolean) hit[2], true);
                court.frames(1);
                assertEquals(screen.getSimpleName() + " " + hit[0] + hit[1], hit[2], court.flag("ballIsMovingRight"));
                assertEquals(screen.getSimpleName() + " " + hit[0] + hit[1], !(Boolean) hit[2], court.flag("ballIsMovingLeft"));
            }
        }
    }
}
