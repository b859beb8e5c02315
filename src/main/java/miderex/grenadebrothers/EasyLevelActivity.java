/*
 * Runs a full-screen two-racket ball game on a SurfaceView, with a centre wall splitting the court
 * and a background thread doing the drawing. onCreate loads four sound samples and reads the
 * screen size. From it, onCreate derives racket, wall and ball geometry into activity fields,
 * which the inner view reads and changes on every frame. The thread repeats updateCourt, drawCourt
 * and controlFPS while playingSquash is set; onResume starts it, and onPause, onStop and the back
 * key stop it by clearing the flag and joining. Touches steer the left racket, the right racket
 * follows the ball by itself, and a ball landing on either half scores a point until one count
 * reaches seven.
 */
package miderex.grenadebrothers;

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
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Random;

public class EasyLevelActivity extends AppCompatActivity {

    SquashCourtView squashCourtView;

    private SoundPool soundPool;
    /**
     * Sound ids returned by SoundPool.load; a sample keeps -1 if opening the assets throws before
     * it is loaded.
     */
    int sample1=-1, sample2=-1, sample3=-1, sample4=-1;
    int screenWidth, screenHeight, wallwidth;
    /**
     * ballleft and ballright record which way the last serve went, so the serve after a point can
     * go the other way.
     */
    boolean paraboleright, paraboleleft, ballright, ballleft;
    /**
     * velocity and velocity2 are the extra launch speed each racket has built up by hitting; a hit
     * by one racket zeroes the other's. speed is the ball's step in pixels per frame, used on both
     * axes.
     */
    int score =0, score2=0, lives, velocity, velocity2, speed;
    long lastFrameTime;
    int fps;
    boolean ballIsMovingLeft,  racketIsMovingLeft;
    boolean ballIsMovingRight, racketIsMovingRight;
    boolean ballIsMovingUp  , racket2IsMovingLeft;
    boolean ballIsMovingDown, racket2IsMovingRight;
    int ballWidth, racketWidth, racketHeight;
    Canvas canvas;
    Display display;
    Point size;
    Bitmap player, trail;
    Point ballPosition, racketPosition, racket2Position;
    /**
     * openr, openl and their 2 variants say whether a racket may still move right or left; an edge
     * clamp clears one, and moving the other way sets it again. win stays set once a side reaches
     * seven.
     */
    boolean win=false, openr=true, openl=true, openr2=true, openl2=true;
    String winner;
    /**
     * Toggles between 2 and 0 so a rising ball loses speed only on every second frame.
     */
    int jump=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built before the screen size is known; its constructor only picks the first
        // serve direction, and nothing reads the geometry until onResume starts the thread.
        squashCourtView = new SquashCourtView(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(squashCourtView);
        // Up to 10 samples can play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        try {
            //Create objects of the 2 required classes
            AssetManager assetManager = getAssets();
            AssetFileDescriptor descriptor;
            //Load our fx in memory ready for use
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
        }catch(IOException e){
        }
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        player = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.easy);
        trail = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.logo);
        racketPosition=new Point();
        racket2Position = new Point();
        racketWidth = 240;
        racketHeight = 30;
        speed = 2;
        wallwidth=14;
        // Each racket is centred in its own half: on a 1080-pixel-wide screen the right racket
        // starts at 540-120+270 = 690 and the left one at 540-120-270 = 150.
        racketPosition.x = (screenWidth/2)-(racketWidth/2)+(screenWidth/4);
        racket2Position.x =(screenWidth/2)-(racketWidth/2)-(screenWidth/4);
        // A racket's y is its bottom edge; drawCourt draws it upward by racketHeight.
        racketPosition.y = screenHeight-6;
        racket2Position.y = screenHeight-6;
        // On a 1080-pixel-wide screen the ball is 30 pixels wide and starts at x 525, y 31, near
        // the top centre.
        ballWidth = screenWidth / 35;
        ballPosition = new Point();
        ballPosition.x = screenWidth / 2 - ballWidth / 2;
        ballPosition.y = ballWidth+1;
        // Both bitmaps are scaled to a ballWidth square.
        player = Bitmap.createScaledBitmap(player, ballWidth, ballWidth, false);
        trail = Bitmap.createScaledBitmap(trail, ballWidth, ballWidth, false);
        lives = 3;
    }

    @Override
    protected void onStop() {
        super.onStop();
        squashCourtView.pause();
        // Stopping also ends the activity, so coming back starts a fresh game rather than resuming
        // this one.
        finish();
    }
    // This method executes when the player starts the game
    @Override
    protected void onResume() {
        super.onResume();

        // Tell the gameView resume method to execute
        squashCourtView.resume();
    }

    // This method executes when the player quits the game
    @Override
    protected void onPause() {
        super.onPause();

        // Tell the gameView pause method to execute
        squashCourtView.pause();
    }

    // Closing the screen frees the sound pool and its loaded samples.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Is the back button pressed?
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stop the game loop and leave the level
            squashCourtView.pause();

            finish();
            return true;
        }
        return false;
    }

    class SquashCourtView extends SurfaceView implements Runnable{
        Thread ourThread = null;
        SurfaceHolder ourHolder = getHolder();
        /**
         * volatile because the UI thread clears it in pause while the game thread reads it in run.
         */
        volatile boolean playingSquash;
        Paint paint = new Paint();


        public SquashCourtView(Context context) {
            super(context);
            ballIsMovingDown=true;
            Random rand = new Random();
            // nextInt(2) yields only 0 or 1, so the first serve goes left or right with even odds
            // and the default branch never runs.
            switch(rand.nextInt(2)){
                case 0:ballIsMovingLeft=true; ballIsMovingRight=false; ballleft=true; ballright=false; break;
                case 1:ballIsMovingRight=true; ballIsMovingLeft=false; ballleft=false; ballright=true; break;
                default: break;
            }
        }

        @Override
        public void run() {
            while (playingSquash) {
                updateCourt();
                drawCourt();
                controlFPS();
            }
        }

        /**
         * Advances one frame in a fixed order: move the rackets, clamp them, bounce the ball off
         * the wall and sides, score a miss, apply vertical then horizontal motion, and finally
         * test both rackets for a hit.
         */
        public void updateCourt(){
            // The automatic right racket steps 4 pixels per frame and the touch-driven left one
            // 10; moving one way reopens the other direction.
            if(openr && racketIsMovingRight){
                openl=true;
                racketPosition.x=racketPosition.x+4;
            }
            if(openl && racketIsMovingLeft){
                openr=true;
                racketPosition.x=racketPosition.x-4;
            }
            if(openr2 && racket2IsMovingRight){
                openl2=true;
                racket2Position.x=racket2Position.x+10;
            }
            if(openl2 && racket2IsMovingLeft){
                openr2=true;
                racket2Position.x=racket2Position.x-10;
            }
            // The right racket stops at the screen edge and at the wall's right face, the left one
            // at the wall's left face and at x 0. The clamp runs after the step, so a racket can
            // pass its limit by up to one step.
            if(racketPosition.x+racketWidth>=screenWidth){
                openl=true;
                openr=false;
                racketIsMovingRight=false;
            }
            if(racketPosition.x<=screenWidth/2+wallwidth){
                openr=true;
                openl = false;
                racketIsMovingLeft=false;
            }
            if(racket2Position.x+racketWidth>=screenWidth/2-wallwidth){
                openl2=true;
                openr2=false;
                racket2IsMovingRight=false;
            }
            if(racket2Position.x<=0){
                openr2=true;
                openl2=false;
                racket2IsMovingLeft=false;
            }
            // The wall blocks the ball only below mid-height, matching its drawn rectangle.
            // Overlap with the wall band sends the ball left; the next test runs after it and
            // sends the ball right when its left edge lies inside the band, so that case wins.
            if(ballPosition.x+ballWidth>=screenWidth/2-wallwidth && ballPosition.x<=screenWidth/2+wallwidth && ballPosition.y+ballWidth>screenHeight/2){
                ballIsMovingRight=false;
                ballIsMovingLeft=true;
            }
            if(ballPosition.x<=screenWidth/2+wallwidth && ballPosition.x>=screenWidth/2-wallwidth && ballPosition.y+ballWidth>screenHeight/2){
                ballIsMovingRight=true;
                ballIsMovingLeft=false;
            }
            if(ballPosition.x+ballWidth>=screenWidth){
                ballIsMovingLeft=true;
                ballIsMovingRight=false;
                soundPool.play(sample1, 1, 1, 0, 0, 1);
            }
            if(ballPosition.x<=0){
                ballIsMovingLeft=false;
                ballIsMovingRight=true;
                soundPool.play(sample1, 1, 1, 0, 0, 1);
            }
            // The ball has dropped past the rackets. The side of the centre it fell on decides
            // which count goes up, and both launch bonuses reset. At seven points both counts
            // restart from zero and the winner's name is set for display.
            if(ballPosition.y>screenHeight-ballWidth){
                if(ballPosition.x>screenWidth/2){
                    velocity=0;
                    velocity2=0;
                    score=score+1;
                }else{
                    velocity2=0;
                    velocity=0;
                    score2=score2+1;
                }
                if(score==7){win=true; winner="Player"; score=0; score2=0;}
                if(score2==7){win=true; winner="Bot"; score=0; score2=0;}
                soundPool.play(sample4, 1, 1, 0, 0, 1);
                ballPosition.x = screenWidth / 2 - ballWidth / 2;
                ballPosition.y = ballWidth + 1;
                // Serves alternate: a serve that went right is followed by one going left, and the
                // reverse.
                if(ballright) {
                    ballIsMovingLeft = true;
                    ballIsMovingRight = false;
                    ballleft=true;
                    ballright=false;
                }else {
                    ballIsMovingRight = true;
                    ballIsMovingLeft = false;
                    ballleft=false;
                    ballright=true;
                }
            }
            // Setting y to 1 keeps the ball from matching this test again on the next frame.
            if(ballPosition.y<=0){
                ballIsMovingDown=true;
                ballIsMovingUp=false;
                ballPosition.y = 1;
                soundPool.play(sample2, 1, 1, 0, 0, 1);
            }
            if(ballIsMovingDown){
                // The loop lifts speed to 11 whenever it is 10 or less, so a falling ball moves at
                // least 11 pixels per frame, while a faster one keeps its speed.
                while(speed<=10) {
                    speed++;
                }
                ballPosition.y+=speed;
            }
            // Speed drops by one on alternate frames, so a launch at 28 rises for about 56 frames
            // before it turns down at 0.
            if(ballIsMovingUp){
                if(jump==2){
                    jump=0;
                    speed--;
                }else{
                    jump=2;
                }
                if(speed<=0){
                    ballIsMovingDown=true;
                    ballIsMovingUp=false;
                }
                ballPosition.y-=speed;
            }
            // Horizontal steps reuse speed. The right racket turns toward the ball only while the
            // ball moves the same way, which makes it chase the ball.
            if(ballIsMovingLeft){
                ballPosition.x-=speed;
                if(racketPosition.x>ballPosition.x){
                    racketIsMovingLeft=true;
                    racketIsMovingRight=false;
                }
            }
            if(ballIsMovingRight){
                ballPosition.x+=speed;
                if(racketPosition.x<ballPosition.x){
                    racketIsMovingRight=true;
                    racketIsMovingLeft=false;
                }
            }
            // Hit zone: the ball's bottom is within twice racketHeight above the racket base, with
            // ballWidth of slack on each side. A hit launches at velocity+28 and then adds 2, so
            // repeated hits by the same racket give 28, 30, 32 until the other racket hits.
            if(ballPosition.y+ballWidth>=racketPosition.y-(racketHeight*2) && ballPosition.x+ballWidth>racketPosition.x && ballPosition.x-ballWidth<racketPosition.x+racketWidth){
                soundPool.play(sample3, 1, 1, 0, 0, 1);
                velocity2=0;
                speed=velocity+28;
                velocity+=2;
                ballIsMovingUp=true;
                ballIsMovingDown=false;
                // A still racket sends the ball right if it is past the racket's left edge and
                // left otherwise; a moving racket passes on its own direction.
                if(!racketIsMovingLeft && !racketIsMovingRight ) {
                    if(ballPosition.x>racketPosition.x){
                        ballIsMovingRight=true;
                        ballIsMovingLeft=false;
                    }else{
                        ballIsMovingRight=false;
                        ballIsMovingLeft=true;
                    }
                } else {
                    if (racketIsMovingRight) {
                        ballIsMovingRight = true;
                        ballIsMovingLeft = false;
                    }if (racketIsMovingLeft) {
                        ballIsMovingLeft = true;
                        ballIsMovingRight = false;
                    }
                }
            }
            // Same hit rule for the left racket, which zeroes the right racket's bonus instead.
            if(ballPosition.y+ballWidth>=racket2Position.y-(racketHeight*2) ){
                if( ballPosition.x+ballWidth>racket2Position.x && ballPosition.x-ballWidth<racket2Position.x+racketWidth){
                    soundPool.play(sample3, 1, 1, 0, 0, 1);
                    velocity=0;
                    speed=velocity2+28;
                    velocity2+=2;
                    ballIsMovingUp=true;
                    ballIsMovingDown=false;
                    if(!racket2IsMovingLeft && !racket2IsMovingRight ) {
                        if(ballPosition.x>racket2Position.x){
                            ballIsMovingRight=true;
                            ballIsMovingLeft=false;
                        }else{
                            ballIsMovingRight=false;
                            ballIsMovingLeft=true;
                        }
                    } else {
                        if (racket2IsMovingRight) {
                            ballIsMovingRight= true;
                            ballIsMovingLeft= false;
                        }if (racket2IsMovingLeft) {
                            ballIsMovingLeft= true;
                            ballIsMovingRight= false;
                        }
                    }

                }
            }
        }

        public void drawCourt(){
            // Drawing is skipped while the surface is not valid, though the frame's update has
            // already run.
            if(ourHolder.getSurface().isValid()){
                canvas = ourHolder.lockCanvas();
                canvas.drawColor(Color.BLACK);
                paint.setColor(Color.argb(255, 255, 255, 255));
                paint.setTextSize(58);
                canvas.drawText("Score:" +Integer.toString(score)+"/7", 20, 58, paint);
                // score is shown at the left and score2 near the right edge.
                canvas.drawText("Score:" +Integer.toString(score2)+"/7", screenWidth-280, 58, paint);
                if(win){canvas.drawText(winner+" won", screenWidth/2-78, 58, paint);}

                //middle of court
                canvas.drawRect(screenWidth/2+wallwidth, screenHeight, screenWidth/2-wallwidth, screenHeight/2, paint);


                // player rocket
                canvas.drawRect(racketPosition.x, racketPosition.y,
                        racketPosition.x + racketWidth,
                        racketPosition.y - racketHeight, paint);
                // enemy rocket
                canvas.drawRect(racket2Position.x, racket2Position.y,
                        racket2Position.x + racketWidth,
                        racket2Position.y - racketHeight, paint);
                // player
                canvas.drawBitmap(player, ballPosition.x, ballPosition.y+ballWidth, paint);

                ourHolder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Aims for a 15 ms frame. lastFrameTime is taken after the sleep, so timeThisFrame covers
         * only update and draw: if they took 5 ms, the thread sleeps 10. On the first frame
         * lastFrameTime is 0, so the elapsed time is huge, fps truncates to 0 and no sleep
         * happens.
         */
        public void controlFPS(){
            long timeThisFrame = (System.currentTimeMillis() - lastFrameTime);
            long timeToSleep = 15 - timeThisFrame;
            if(timeThisFrame > 0){
                fps = (int) (1000 / timeThisFrame);
            }
            if(timeToSleep > 0){
                try{
                    // sleep is static, so it pauses the calling game thread.
                    ourThread.sleep(timeToSleep);
                }catch(InterruptedException e){
                }
            }
            lastFrameTime = System.currentTimeMillis();
        }

        /**
         * Joining waits for run to finish its current frame, so no drawing continues after pause
         * returns; a second call after the thread has ended returns at once.
         */
        public void pause(){
            playingSquash=false;
            try{
                ourThread.join();
            }catch(InterruptedException e){
            }
        }

        /**
         * Each resume starts a new thread, since a finished Thread cannot be started again.
         */
        public void resume(){
            playingSquash=true;
            ourThread = new Thread(this);
            ourThread.start();
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Masking strips the pointer index bits so the plain action code can be compared.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A touch left of the wall moves the left racket left, one right of it moves
                    // it right, and a touch on the wall band leaves the flags unchanged.
                    if(motionEvent.getX()<=screenWidth/2-wallwidth) {
                        racket2IsMovingRight = false;
                        racket2IsMovingLeft = true;
                    }else if(motionEvent.getX()>=screenWidth/2+wallwidth){
                        racket2IsMovingLeft = false;
                        racket2IsMovingRight = true;
                    }
                break;

                // Player has removed finger from screen
                case MotionEvent.ACTION_UP:
                    // Lifting the finger stops the left racket.
                    racket2IsMovingRight = false;
                    racket2IsMovingLeft = false;
                    break;
            }
            return true;
        }
    }
}
