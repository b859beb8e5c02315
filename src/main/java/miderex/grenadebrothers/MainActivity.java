package miderex.grenadebrothers;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends Activity {
    /*
    Setup all variables to be "globally" accessible by the Activity
     */

    Display display;

    Point size;
    Canvas canvas;
    SquashCourtView squashCourtView;

    // Keep track of the balls position
    Point ballPosition;

    // it has to always go somewhere
    boolean ballIsMovingUp;
    boolean ballIsMovingDown;
    boolean ballIsMovingLeft;
    boolean ballIsMovingRight;

    // Move the racket1
    boolean racketIsMovingLeft;
    boolean racketIsMovingRight;

    boolean racket2IsMovingLeft;
    boolean racket2IsMovingRight;

    Point racketPosition;
    Point racket2Position;

    // Screen size to allow continued action
    int screenWidth;
    int screenHeight;

    int ballWidth;
    int wallwidth;

    int racketWidth;
    int racketHeight;

    // Current speed of the ball, used for both vertical and horizontal movement
    int speed;

    int sample1 = -1;
    int sample2 = -1;
    int sample3 = -1;
    int sample4 = -1;

    // The sound pool lets you load and play sound samples
    private SoundPool soundPool;

    /**
     * This stays 0 until the first frame.
     */
    long lastFrameTime;
    int fps;

    int velocity;
    int velocity2;

    int score;
    int score2;

    int lives;
    int winner;

    Bitmap player;

    /**
     * openr/openl (and the 2 versions) allow a racket to move right or left. A limit check clears
     * them and a move the other way sets them again.
     */
    boolean win=false;
    boolean openr=true;
    boolean openl=true;
    boolean openr2=true;
    boolean openl2=true;
    boolean paraboleleft;
    boolean paraboleright;
    /**
     * These record the direction of the last serve.
     */
    boolean ballleft;
    boolean ballright;
    int jump=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        squashCourtView = new SquashCourtView(this);

        // This must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Make this a full screen game, what ever device
        // You can play this on

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(squashCourtView);


        // Get sounds loaded
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        try {
            AssetManager assetManager = getAssets();

            AssetFileDescriptor descriptor;

            // Prepare the sounds in memory
            descriptor = assetManager.openFd("sample1.ogg");
            sample1 = soundPool.load(descriptor, 0);
            descriptor.close();

            descriptor = assetManager.openFd("sample2.ogg");
            sample2 = soundPool.load(descriptor, 0);
            descriptor.close();

            descriptor = assetManager.openFd("sample3.ogg");
            sample3 = soundPool.load(descriptor, 0);
            descriptor.close();

            descriptor = assetManager.openFd("sample4.ogg");
            sample4 = soundPool.load(descriptor, 0);
            descriptor.close();



        } catch (IOException e) {
        }

        // Initialize the size variable
        display =
                getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        // Initialize screenWidth and screenHeight
        screenWidth = size.x;
        screenHeight = size.y;

        player = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo);

        racketPosition = new Point();
        racket2Position = new Point();

        // Work out the width and Height
        // of the racket when it's drawn
        // on the screen
        racketWidth = 240;
        racketHeight = 30;

        // Set speed
        speed = 2;

        // Set wall width
        wallwidth = 14;

        // Center racket1 in the right half and racket2 in the left half
        racketPosition.x = screenWidth / 2 - racketWidth / 2 + screenWidth / 4;
        racket2Position.x =screenWidth / 2 - racketWidth / 2 - screenWidth / 4;

        // Both rackets sit just above the bottom of the screen
        racketPosition.y = screenHeight - 6;

        racket2Position.y = screenHeight - 6;

        // Set size of ball i.e. 1/35th of the screen size
        ballWidth = screenWidth / 35;
        // Start ball at the top center of the screen
        ballPosition = new Point();
        ballPosition.x = screenWidth / 2 - ballWidth / 2;
        // This starts just below the y <= 0 bounce band.
        ballPosition.y = ballWidth + 1;

        // A bitmap big enough for our ball
        // Based on the value of ballWidth
        player = Bitmap.createScaledBitmap(player, ballWidth, ballWidth, false);

        // Lives to 3
        lives = 3;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onPause has already stopped the loop. finish ends the activity so it is never resumed
        // from the stopped state.
        squashCourtView.pause();
        finish();
    }

    // When the Activity is resumed start our thread.
    @Override
    protected void onResume() {
        super.onResume();

        // Start our thread in resume method
        squashCourtView.resume();

    }

    @Override
    protected void onPause() {
        super.onPause();

        squashCourtView.pause();
    }

    // Closing the screen frees the sound pool and its loaded samples.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    /**
     * Game thread: run() updates, draws and throttles one frame per pass until pause() clears
     * playingSquash.
     */
    class SquashCourtView extends SurfaceView implements Runnable {


        // This is our thread
        Thread ourThread = null;

        // We need a SurfaceHolder
        // When we use Paint and Canvas in a thread
        // We will see it in action in the draw method
        SurfaceHolder ourHolder = getHolder();

        // A boolean on the state of the game
        volatile boolean playingSquash;

        Paint paint;

        public  SquashCourtView(Context context) {
            super(context);
            paint = new Paint();

            // Start game with ball moving downwards
            ballIsMovingDown = true;

        // Pick a random horizontal start direction
        Random rand = new Random();
        // Picks the first serve's side at random.
        int xRandomDirection = rand.nextInt(2);

        switch (xRandomDirection) {
            case 0:
                ballIsMovingLeft = true;
                ballIsMovingRight = false;
                ballleft = true;
                ballright = false;
                break;

            case 1:
                ballIsMovingRight = true;
                ballIsMovingLeft = false;
                ballleft = false;
                ballright = true;
                break;

    }
    }

        @Override
        public void run() {
            // playingSquash is volatile so the UI thread's write in pause() reaches this loop.
            while (playingSquash) {
                updateCourt();
                drawCourt();

                // Calculate the FPS this frame
                // We can then use the result to
                // time animations and more.
                controlFPS();
            }
        }

        // screen to process movement
        public void updateCourt() {


            // Racket controllers
            if (openr && racketIsMovingRight) {
                // Moving one way reopens the other side. The limit checks below close a side only
                // after the 10 px step, so a racket can stop up to 9 px past its limit.
                openl=true;

                racketPosition.x = racketPosition.x + 10;
            }

            if (openl && racketIsMovingLeft) {
                openr=true;

                racketPosition.x = racketPosition.x - 10;
            }

            if (openr2 && racket2IsMovingRight) {
                openl2=true;

                racket2Position.x = racket2Position.x + 10;
            }

            if (openl2 && racket2IsMovingLeft) {
                openr2=true;

                racket2Position.x = racket2Position.x - 10;
            }

            // Stop the rackets when they hit the screen edges or the middle wall

            // Racket 1 cannot move past the right edge of the screen
            if (racketPosition.x + racketWidth >= screenWidth) {
                openl=true;
                openr=false;
                racketIsMovingRight = false;
            }
            // Racket 1 cannot move past the middle wall
            if (racketPosition.x <= screenWidth/2+wallwidth) {
                openr=true;
                openl=false;
                racketIsMovingLeft = false;
            }

            // Racket 2 cannot move past the middle wall
            if (racket2Position.x + racketWidth >= screenWidth/2-wallwidth) {
                openl2=true;
                openr2=false;
                racket2IsMovingRight = false;
            }

            // Racket 2 cannot move past the left edge of the screen
            if (racket2Position.x <= 0) {
                openr2=true;
                openl2=false;
                racket2IsMovingLeft = false;
            }

            //Vertical wall collision
            if (ballPosition.x +ballWidth>=screenWidth/2-wallwidth && ballPosition.x<=screenWidth/2+wallwidth && ballPosition.y +ballWidth>screenHeight/2){
                ballIsMovingRight=false;
                ballIsMovingLeft=true;
            }

            // This runs after the check above, so a ball whose left edge is inside the wall band
            // ends up moving right. Only a ball that overlaps the band from its left side is sent
            // left. The wall covers screenWidth/2 ± wallwidth and only the lower half of the
            // screen.
            if (ballPosition.x<=screenWidth/2+wallwidth && ballPosition.x >=screenWidth/2-wallwidth && ballPosition.y +ballWidth>screenHeight/2){
                ballIsMovingRight=true;
                ballIsMovingLeft=false;
            }

            // Bounce the ball back when it hits the right side of the screen
            if (ballPosition.x + ballWidth >= screenWidth) {
                ballIsMovingLeft = true;
                ballIsMovingRight = false;
                // This condition can stay true for several frames, so the sound may play on each
                // of them.
                soundPool.play(sample1, 1, 1, 0, 0, 1);
            }

            // Ball collision with the left side of the screen
            if (ballPosition.x <=0) {
                ballIsMovingLeft = false;
                ballIsMovingRight = true;
                soundPool.play(sample1, 1, 1, 0, 0, 1);
            }

            // Ball hits the floor: score a point and serve again from the top
            if (ballPosition.y > screenHeight - ballWidth) {

                if (ballPosition.x > screenWidth/2) {
                    velocity2=0;
                    velocity=0;
                    score++;
                }else{
                    velocity2=0;
                    velocity=0;
                    score2++;
                }

                // Both scores reset at 7, but win is never cleared in this class. The banner stays
                // up, showing the latest winner.
                if (score==7){
                    win=true;
                    winner=1;
                    score=0;
                    score2=0;
                }
                if (score2==7){
                    win=true;
                    winner=2;
                    score=0;
                    score2=0;
                }

                soundPool.play(sample4, 1, 1, 0, 0, 1);

                ballPosition.x =screenWidth / 2 - ballWidth / 2;
                ballPosition.y =ballWidth + 1;

                // Alternate the serve direction
                if (ballright){
                    ballIsMovingLeft = true;
                    ballIsMovingRight = false;
                    ballleft = true;
                    ballright = false;
                } else{
                ballIsMovingRight = true;
                ballIsMovingLeft = false;
                ballleft = false;
                ballright = true;
            }
            }

            // Ball bounces off the top of the screen
            if (ballPosition.y <= 0) {


                    ballIsMovingDown = true;
                    ballIsMovingUp = false;
                    // Setting y to 1 moves the ball off the y <= 0 band so the bounce and its
                    // sound fire once.
                    ballPosition.y = 1;
                soundPool.play(sample2, 1, 1, 0, 0, 1);
            }



            // If the ball is falling
            if (ballIsMovingDown) {
                /* Move the ball down by an amount
                dictated by the current speed of the ball
                 */
                while (speed<=10){
                    // Any speed of 10 or less is raised to 11 while falling, and a faster speed is
                    // kept. A ball that peaks at speed 0 therefore drops at 11 px per frame,
                    // sideways as well as down.
                    speed++;
                }

                ballPosition.y = ballPosition.y + speed;
            }


            if (ballIsMovingUp) {
                // Slow the ball down every second frame
                if (jump==2){
                    jump=0;
                    speed--;}
                else {jump=2;}
                // Speed reaches exactly 0 here, because it falls by one per step and the direction
                // flips at zero. So this frame moves the ball 0 px and never makes the speed
                // negative.
                if (speed <= 0) {

                    ballIsMovingDown = true;
                    ballIsMovingUp = false;
                }

                ballPosition.y = ballPosition.y - speed;

            }

            if (ballIsMovingLeft) {

                ballPosition.x = ballPosition.x - speed;

            }

            if (ballIsMovingRight) {

                ballPosition.x = ballPosition.x + speed;

            }


            // Has the ball bounced off the racket1?

            if (ballPosition.y + ballWidth >= (racketPosition.y - racketHeight / 2)
                    && (ballPosition.x + ballWidth > racketPosition.x
                    && ballPosition.x - ballWidth < racketPosition.x + racketWidth)) {

                // Play the pong sound
                soundPool.play(sample3, 1, 1, 0, 0, 1);

                // Raise player velocity
                // If he has not missed the ball
                velocity2=0;
                // One speed drives both axes, so this sets the launch height and also makes the
                // ball fly sideways at 28 px per frame.
                speed =28;
                velocity=velocity+2;




                // When the ball bounces off the racket1
                // We need to bounce it back to the top of the screen
                ballIsMovingUp = true;
                ballIsMovingDown = false;
                if (!racketIsMovingLeft && !racketIsMovingRight) {
                    // Bounce direction depends on where the ball hit the racket
                    if (ballPosition.x > racketPosition.x) {
                        ballIsMovingRight = true;
                        ballIsMovingLeft = false;
                    } else{ ballIsMovingRight = false;
                        ballIsMovingLeft = true;
                    }
                } else {

                    if (racketIsMovingRight){
                        ballIsMovingRight = true;
                        ballIsMovingLeft = false;}

                    if (racketIsMovingLeft) {
                        ballIsMovingLeft = true;
                        ballIsMovingRight = false;}

                }
            }

            // Has the ball bounced off the racket2?

            if (ballPosition.y + ballWidth >= (racket2Position.y - racketHeight / 2)
                    && (ballPosition.x + ballWidth > racket2Position.x
                    && ballPosition.x - ballWidth < racket2Position.x + racketWidth)) {

                // Play the pong sound
                soundPool.play(sample3, 1, 1, 0, 0, 1);

                // Raise player velocity
                // If he has not missed the ball
                velocity=0;
                speed =28;
                velocity2=velocity2+2;

                // When the ball bounces off the racket2
                // We need to bounce it back to the top of the screen
                ballIsMovingUp = true;
                ballIsMovingDown = false;
                if (!racket2IsMovingLeft && !racket2IsMovingRight) {
                    // Bounce direction depends on where the ball hit the racket
                    if (ballPosition.x > racket2Position.x) {
                        ballIsMovingRight = true;
                        ballIsMovingLeft = false;
                    } else{ ballIsMovingRight = false;
                        ballIsMovingLeft = true;
                    }
                } else {


                    if (racket2IsMovingRight){
                        ballIsMovingRight = true;
                        ballIsMovingLeft = false;}

                    if (racket2IsMovingLeft) {
                        ballIsMovingLeft = true;
                        ballIsMovingRight = false;}

                }
            }
        }

        public void drawCourt() {
            // Make sure our drawing surface is valid or we crash
            if (ourHolder.getSurface().isValid()) {
                // Lock the canvas ready to draw
                // Make the drawing surface our canvas object
                canvas = ourHolder.lockCanvas();

                // Draw the background color
                canvas.drawColor(Color.BLACK);

                // Choose the brush color for drawing
                paint.setColor(Color.argb(255, 255, 255, 255));
                paint.setTextSize(58);
                canvas.drawText("Score:" + score+"/7", 20, 58, paint);
                canvas.drawText("Score:" + score2+"/7", screenWidth-280, 58, paint);
                if (win){
                canvas.drawText("Player " + winner+" won", screenWidth/2-78, 58, paint);}
                canvas.drawRect(screenWidth/2+wallwidth,screenHeight,screenWidth/2-wallwidth,screenHeight/2, paint);

                // Draw the rackets and ball

                canvas.drawRect(racketPosition.x, racketPosition.y,
                        racketPosition.x + racketWidth,
                        racketPosition.y - racketHeight, paint);

                canvas.drawRect(racket2Position.x, racket2Position.y,
                        racket2Position.x + racketWidth,
                        racket2Position.y - racketHeight, paint);

                canvas.drawRect(ballPosition.x,ballPosition.y,ballPosition.x + ballWidth,
                        ballPosition.y + ballWidth, paint);

                // Draw the whole frame
                ourHolder.unlockCanvasAndPost(canvas);
            }

        }

        // control frame rate to set FPS
        public void controlFPS() {
            long timeThisFrame =
                    (System.currentTimeMillis() - lastFrameTime);
            // Target time per frame in milliseconds
            long targetFrameTime = 15;
            // A 5 ms frame sleeps 10 ms, which caps the loop near 66 frames per second. On the
            // first frame lastFrameTime is 0, so no sleep happens.
            long timeToSleep = targetFrameTime - timeThisFrame;

            if (timeThisFrame > 0) {
                // The timeThisFrame > 0 guard avoids dividing by zero; a 20 ms frame gives 50 fps.
                fps = (int) (1000 / timeThisFrame);
            }

            // If we are ahead of target
            // time then sleep
            if (timeToSleep > 0) {

                try {
                    ourThread.sleep(timeToSleep);
                } catch (InterruptedException e) {
                }

            }

            // The stamp is taken after the sleep, so the next measurement covers only update and
            // draw time.
            lastFrameTime = System.currentTimeMillis();
        }


        // This method is called by MainActivity
        // When the user quits the game.
        public void pause() {

            // Set playingSquash to false
            // Stopping the thread isn't
            // always instant
            playingSquash = false;
            try {
                // join blocks the UI thread until the current frame ends, so nothing draws after
                // pause returns. A repeated call after onPause returns at once because the thread
                // has already finished.
                ourThread.join();
            } catch (InterruptedException e) {
            }
        }


        // This method is called by MainActivity when
        // The player starts the game
        public void resume() {
            // The flag must be true before start, or run would exit at once.
            playingSquash = true;
            // Initialize the instance of Thread
            ourThread = new Thread(this);

            // Start the thread
            ourThread.start();
        }

        // SurfaceView allows us to handle the onTouchEvent
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Masking drops the pointer index. A second finger arrives as ACTION_POINTER_DOWN and
            // is ignored, and ACTION_UP (the last finger lifted) stops both rackets.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // Player has touched the screen
                case MotionEvent.ACTION_DOWN:

                    // Player has touched the right side of screen
                    // Remember: ScreenWidth / 2 is the center x point

                        if (motionEvent.getX() >= screenWidth / 2+wallwidth+screenWidth/4) {
                            racketIsMovingRight = true;
                            racketIsMovingLeft = false;
                        } else {
                            if (motionEvent.getX() >= screenWidth / 2+wallwidth) {
                            racketIsMovingLeft = true;
                            racketIsMovingRight = false;
                        }}

                    // Player has touched the left side of screen

                        if (motionEvent.getX() <= screenWidth / 2-wallwidth-screenWidth/4) {
                            racket2IsMovingRight = false;
                        racket2IsMovingLeft = true;

                        } else{
                            if (motionEvent.getX() <= screenWidth / 2-wallwidth) {

                    racket2IsMovingLeft = false;
                    racket2IsMovingRight = true;}}
                    break;

                // Player has removed finger from screen
                case MotionEvent.ACTION_UP:
                    racketIsMovingRight = false;
                    racketIsMovingLeft = false;
                    racket2IsMovingRight = false;
                    racket2IsMovingLeft = false;
                    break;
            }

            // Returning true consumes ACTION_DOWN, so the matching ACTION_UP is delivered to this
            // view.
            return true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Stops the game thread before finishing so no frame draws into a closing surface.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Call the pause method when the back
            // button is pressed
            squashCourtView.pause();

            // Stop looping back to squashCourt
            finish();
            return true;
        }

        return false;
    }
}
