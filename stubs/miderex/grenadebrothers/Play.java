package miderex.grenadebrothers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts one game screen on Robolectric with the screen stand-in, the way a launcher would:
 * mvn -q test -Dtest=Play -Dactivity=Main2Activity -Dseconds=20 -Dtouch=100,900
 * It holds a finger at each x of -Dtouch in turn, presses Back and saves the last frame as
 * target/[activity].png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCourtSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    @Test
    public void play() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        long millis = (long) (Double.parseDouble(System.getProperty("seconds", "10")) * 1000);
        String touch = System.getProperty("touch", "");
        String[] xs = touch.isEmpty() ? new String[0] : touch.split(",");

        Activity activity = Robolectric.buildActivity(
                Class.forName("miderex.grenadebrothers." + name).asSubclass(Activity.class)).setup().get();
        SurfaceView court = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        if (xs.length == 0) {
            Thread.sleep(millis);
        }
        for (String x : xs) {
            float fingerX = Float.parseFloat(x.trim());
            court.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fingerX, 960, 0));
            Thread.sleep(millis / xs.length);
            court.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, fingerX, 960, 0));
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        ShadowCourtSurfaceView.Screen screen = (ShadowCourtSurfaceView.Screen) court.getHolder();
        String png = "target/" + name + ".png";
        try (OutputStream out = new FileOutputStream(png)) {
            screen.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": " + screen.frames + " frames drawn, finishing " + activity.isFinishing() + ", " + png);
    }
}
