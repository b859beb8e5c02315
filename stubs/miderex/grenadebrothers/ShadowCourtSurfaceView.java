package miderex.grenadebrothers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's screen under Robolectric, whose own SurfaceView holder has no
 * surface. Registered with {@code @Config(shadows = ShadowCourtSurfaceView.class)}, it gives each
 * SurfaceView a holder whose surface is valid and whose canvas draws into one 1080 x 1920 bitmap.
 */
@Implements(SurfaceView.class)
public class ShadowCourtSurfaceView extends ShadowSurfaceView {

    private final Screen screen = new Screen();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return screen;
    }

    public static class Screen extends FakeSurfaceHolder {

        final Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        volatile int frames;

        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                // Always valid here; a real Surface is valid only while it exists.
                return true;
            }
        };

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Only counts; a real holder posts the canvas to the display.
            frames++;
        }
    }
}
