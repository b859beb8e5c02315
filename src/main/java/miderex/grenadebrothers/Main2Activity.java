/*
 * Runs a two-racket ball game on one full-screen surface split by a central wall. The activity
 * loads the sounds, sizes the court from the display and holds all game state in its fields. The
 * inner view runs a thread that repeats update, draw and frame pacing over that state, while touch
 * events on the UI thread set the left racket's movement flags. The thread starts in onResume and
 * is stopped in onPause, onStop and on the back key. The right racket steers itself toward the
 * ball, and a ball landing on one half adds to the counter drawn on the other side, up to 7.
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

public class Main2Activity extends AppCompatActivity {

    /**
     * Created in onCreate before the screen size is read; its thread only starts in onResume, so
     * every size and position below is set before the first frame.
     */
    SquashCourtView squashCourtView;
    /**
     * Only player is drawn, as the ball; both are rescaled to a ballWidth square in onCreate.
     */
    Bitmap player,trail;

    int screenWidth;
    int screenHeight;

    Display display;
    Point size;

    /**
     * The y of each racket is its bottom edge, and x is its left edge; drawCourt draws
     * racketHeight upward from y.
     */
    Point racketPosition,racket2Position;
    int racketWidth;
    int racketHeight;
    Canvas canvas;
    int wallwidth;
    int speed;
    int jump;
    /**
     * Launch bonus for consecutive hits by the same racket: a hit sets speed to 28 plus its own
     * counter, adds 2 to it, and zeroes the other racket's counter.
     */
    int velocity,velocity2;
    /**
     * score counts balls landing right of centre and is drawn at the left; score2 counts the left
     * half and is drawn at the right.
     */
    int score2,score;
    int lives;
    String winner;


    /**
     * ballleft and ballright only record the last serve direction, so each serve after a floor hit
     * alternates sides.
     */
    boolean racketIsMovingRight,racket2IsMovingRight ,ballleft ,ballright;
    boolean racketIsMovingLeft, racket2IsMovingLeft;

    Point ballPosition;
    int ballWidth;

    /**
     * Horizontal and vertical directions are separate flags, and both axes advance by the same
     * speed each frame.
     */
    boolean ballIsMovingLeft, ballIsMovingRight, ballIsMovingUp;
    boolean ballIsMovingDown;
    boolean win=false;

    long lastFrameTime;
    /**
     * Computed from update and draw time only, because lastFrameTime is taken after the sleep.
     */
    int fps;

    private SoundPool soundPool;
    /**
     * Stays -1 if an earlier asset fails to load, because the single try block exits on the first
     * IOException.
     */
    int sample1 = -1;
    int sample2 = -1;
    int sample3 = -1;
    int sample4 = -1;
    /**
     * Gates for the racket moves: a side is closed when the racket reaches that bound and reopened
     * once it moves the other way.
     */
    boolean openr,openl,openr2,openl2;
    /**
     * The view is built before the window flags and content are set. Sounds and sizes are loaded
     * after setContentView but before onResume starts the thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openr=true;
        openl=true;
        openr2=true;
        openl2=true;
        // Counts frames while the ball rises: speed drops on every second rising frame.
        jump= 2;




        squashCourtView = new SquashCourtView(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(squashCourtView);
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        try{
            AssetManager assetManager = getAssets();
            AssetFileDescriptor descriptor;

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


        // Example with a 1080-pixel-wide screen: the right racket starts at x 690 and spans to
        // 930, the left at 150 to 390, and ballWidth is 30, so the ball starts at x 525 and y 31.
        display=getWindowManager().getDefaultDisplay();
        size=new Point();
        display.getSize(size);

        screenWidth=size.x;
        screenHeight=size.y;

        player = BitmapFactory.decodeResource(this.getResources(),R.drawable.hard);
        trail = BitmapFactory.decodeResource(this.getResources(),R.drawable.logo);


        racketPosition=new Point();
        racket2Position=new Point();
        racketWidth=240;
        racketHeight=30;
        // Only the initial value; the first falling frame raises it to 11, and racket hits set it
        // to 28 or more.
        speed=2;//how fast the ball moves
        wallwidth=14;
        racketPosition.x=screenWidth/2-racketWidth/2+screenWidth/4;
        racket2Position.x=screenWidth/2-racketWidth/2-screenWidth/4;
        // Six pixels above the bottom, so with racketHeight 30 each racket covers screenHeight-36
        // to screenHeight-6.
        racketPosition.y=screenHeight-6;
        racket2Position.y=screenHeight-6;

        ballWidth=screenWidth/35;
        ballPosition=new Point();
        ballPosition.x=screenWidth/2-ballWidth/2;
        ballPosition.y=ballWidth+1;

        player=Bitmap.createScaledBitmap(player,ballWidth,ballWidth,false);
        trail =Bitmap.createScaledBitmap(trail,ballWidth,ballWidth,false);


        // Only assigned; nothing in this document reads lives.
        lives=3;

    }

    @Override
    protected void onStop() {
        super.onStop();

        //When the game is stopped
        //stop the thread
        squashCourtView.pause();
        // Also finishes the activity, so leaving the screen ends the game rather than keeping it
        // for a later resume.
        finish();

    }

    //If the game is started then start the thread
    @Override
    protected void onResume() {
        super.onResume();
        squashCourtView.resume();
    }

    //We must implement this method as well as onResume
    //so that the game can shutdown cleanly when the player
    // quits or switches to another app
    @Override
    protected void onPause() {
        super.onPause();
        //if the game is paused then stop the thread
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

        // Stops the game thread before finishing; every other key falls through and returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            squashCourtView.pause();
            finish();
            return true;
        }
        return false;
    }

    /**
     * Owns the game thread and the drawing surface. updateCourt, drawCourt and controlFPS run on
     * that thread in this order, and onTouchEvent runs on the UI thread.
     */
    class SquashCourtView extends SurfaceView implements Runnable {

        Thread ourThread = null;
        SurfaceHolder ourHolder;
        /**
         * Volatile so that the UI thread's write in pause is seen by the loop in run.
         */
        volatile boolean playingSquash;
        Paint paint;

        public SquashCourtView(Context context) {
            super(context);
            ourHolder = getHolder();
            paint = new Paint();

            Random rand=new Random();

            ballIsMovingDown= true;


            // The first serve goes left or right with equal chance; later serves alternate via
            // ballright.
            int xRandomDirection = rand.nextInt(2);
            switch (xRandomDirection){
                //Start with ball going left
                case 0: ballIsMovingLeft = true;
                    ballIsMovingRight = false;ballleft=true;ballright=false;
                    break;
                //Start with ball going right
                case 1: ballIsMovingRight = true;
                    ballIsMovingLeft = false;ballleft=false;ballright=true;
                    break;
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

        public void updateCourt(){



            // Each racket moves 10 pixels per frame. The bounds are checked after the move, so a
            // racket can pass its limit by up to 10 pixels before it is stopped.
            if(openr && racketIsMovingRight) {
                openl=true;

                racketPosition.x = racketPosition.x + 10;
            }
            if(openl&&racketIsMovingLeft) {
                openr=true;
                racketPosition.x = racketPosition.x - 10;
            }


            if(openr2 && racket2IsMovingRight) {
                openl2=true;

                racket2Position.x = racket2Position.x + 10;
            }
            if(openl2&&racket2IsMovingLeft) {
                openr2=true;
                racket2Position.x = racket2Position.x - 10;
            }

            if(racketPosition.x+racketWidth >= screenWidth ){
                openl=true;
                openr=false;
                racketIsMovingRight=false;
            }
            // The right racket is kept between the wall's right face and the screen edge; the
            // checks below keep the left racket between 0 and the wall's left face.
            if(racketPosition.x <= (screenWidth/2)+wallwidth){
                openr=true;
                openl=false;
                racketIsMovingLeft=false;
            }

            if(racket2Position.x+racketWidth >= (screenWidth/2)-wallwidth){
                openl2=true;
                openr2=false;
                racket2IsMovingRight=false;
            }
            if(racket2Position.x <= 0){
                openr2=true;
                openl2=false;
                racket2IsMovingLeft=false;
            }

            //wall colision, bounce back to the left
            if((ballPosition.x+ballWidth >=(screenWidth/2)-wallwidth) && ((ballPosition.x <= (screenWidth/2)+wallwidth)) && ( ballPosition.y +ballWidth> (screenHeight/2)) ){
                // Applies only below the wall top (screenHeight/2). When the ball's left edge is
                // inside the wall band, the test below also passes and wins, so the ball ends up
                // moving right.
                ballIsMovingRight=false;
                ballIsMovingLeft= true;

            }
            //wall colision, bounce back to the right
            if( (ballPosition.x <= (screenWidth/2)+wallwidth) && ((ballPosition.x >=(screenWidth/2)-wallwidth)) && ( ballPosition.y +ballWidth> (screenHeight/2)) ){
                ballIsMovingRight=true;
                ballIsMovingLeft= false;

            }

            //right colision
            if(ballPosition.x +ballWidth >=screenWidth){
                // Side edges reflect the ball horizontally and play sample1.
                ballIsMovingLeft = true;
                ballIsMovingRight = false;
                soundPool.play(sample1,1,1,0,0,1);
            }
            //left colision
            if(ballPosition.x<=0) {

                ballIsMovingLeft = false;
                ballIsMovingRight = true;
                soundPool.play(sample1,1,1,0,0,1);
            }
            //ball hits the floor
            if(ballPosition.y>screenHeight-ballWidth) {
                // The half is chosen by the ball's left edge against the centre. Reaching 7 sets
                // the winner text and zeroes both scores. win is never cleared in this document,
                // so the message stays on screen.
                if(ballPosition.x>screenWidth/2) {

                    velocity2=0;
                    velocity=0;
                    score++;
                }
                else{

                    velocity2=0;
                    velocity=0;
                    score2++;
                }
                if(score==7){
                    win=true;
                    winner= "Player";
                    score=0;
                    score2=0;
                }
                if(score2==7){
                    win=true;
                    winner= "Bot";
                    score=0;
                    score2=0;
                }

                soundPool.play(sample4,1,1,0,0,1);
                // Respawns at the top centre without changing the vertical flags or speed, so the
                // ball keeps falling.
                ballPosition.x = screenWidth/2-ballWidth/2;
                ballPosition.y = ballWidth+1;
                if(ballright){
                    ballIsMovingLeft = true;
                    ballIsMovingRight = false;ballleft=true;ballright=false;

                }else{
                    ballIsMovingRight = true;
                    ballIsMovingLeft = false;ballleft=false;ballright=true;
                
                }
            }

            //top colision
            if(ballPosition.y <=0) {
                ballIsMovingDown = true;
                ballIsMovingUp = false;
                // Clamped to 1 so the next frame does not trigger this branch again.
                ballPosition.y = 1;
                soundPool.play(sample2,1,1,0,0,1);
            }


            if(ballIsMovingDown == true) {

                // Raises any speed of 10 or less to exactly 11; a larger speed is left as it is.
                while(speed<=10) {
                speed++;}
                ballPosition.y = ballPosition.y + speed;
            }
            if(ballIsMovingUp == true) {

                // Example: after a first hit, speed is 28 and drops by 1 every two frames. It
                // reaches 0 after about 56 frames, when the ball turns to fall.
                if(jump==2){
                    jump=0;
                    speed--;
                }
                else{
                    jump=2;
                }

                if(speed<=0) {

                    ballIsMovingDown = true;
                    ballIsMovingUp = false;
                }

                ballPosition.y = ballPosition.y - speed;



            }

            if(ballIsMovingLeft) {
                ballPosition.x = ballPosition.x - speed;


                // Steers the right racket after the ball. The flags set here take effect on the
                // next frame's racket move.
                if(racketPosition.x>ballPosition.x){
                    racketIsMovingLeft=true;
                    racketIsMovingRight=false;
                }
			}

			
            if(ballIsMovingRight) {
                ballPosition.x = ballPosition.x + speed;



                if(racketPosition.x<ballPosition.x ){
                    racketIsMovingRight=true;
                    racketIsMovingLeft=false;
                }
            }








            // The hit zone starts 2*racketHeight above the racket bottom and widens by ballWidth
            // on the left. Any ball in it counts as a hit, whatever its vertical direction.
            if((ballPosition.y + ballWidth >= racketPosition.y-(racketHeight*2)) && (ballPosition.x + ballWidth > racketPosition.x)
                    && (ballPosition.x - ballWidth <(racketPosition.x + racketWidth))) {
                soundPool.play(sample3,1,1,0,0,1);
                velocity2=0;
                // Example: the first hit launches at speed 28, and a second hit in a row by the
                // same racket launches at 30.
                speed=velocity+28;
                velocity+=2;
                ballIsMovingUp = true;
                ballIsMovingDown= false;

                // A moving racket sends the ball its own way. A still racket sends it right when
                // the ball's x lies right of the racket's left edge.
                if(racketIsMovingLeft||racketIsMovingRight){


                    //Ball is hitting the racketPosition while the racketPosition is moving right
                    if (racketIsMovingRight) {

                        ballIsMovingRight = true;
                        ballIsMovingLeft=false;

                    } //Ball is hitting the racketPosition while the racketPosition is moving left
                    if (racketIsMovingLeft) {
                        ballIsMovingLeft = true;
                        ballIsMovingRight = false;
                    }
                }
                else{
                    if(ballPosition.x>racketPosition.x) {
                        ballIsMovingRight = true;
                        ballIsMovingLeft=false;
                    }
                    else{
                        ballIsMovingRight = false;
                        ballIsMovingLeft=true;
                    }

                }


            }
            // Same rules as the right racket's hit above, with the velocity counters swapped.
            if((ballPosition.y + ballWidth >= racket2Position.y-(racketHeight*2)) ){

                if( (ballPosition.x + ballWidth > racket2Position.x)
                        && (ballPosition.x - ballWidth <(racket2Position.x + racketWidth)) ){
                    soundPool.play(sample3,1,1,0,0,1);

                    velocity=0;
                    speed=velocity2+28;
                    velocity2+=2;
                    ballIsMovingUp = true;
                    ballIsMovingDown= false;

                    if(racket2IsMovingLeft||racket2IsMovingRight){


                        //Ball is hitting the racketPosition while the racketPosition is moving right
                        if (racket2IsMovingRight) {

                            ballIsMovingRight = true;
                            ballIsMovingLeft=false;

                        } //Ball is hitting the racketPosition while the racketPosition is moving left
                        if (racket2IsMovingLeft) {
                            ballIsMovingLeft = true;
                            ballIsMovingRight = false;
                        }
                    }
                    else{
                        if(ballPosition.x>racket2Position.x) {
                            ballIsMovingRight = true;
                            ballIsMovingLeft=false;
                        }
                        else{
                            ballIsMovingRight = false;
                            ballIsMovingLeft=true;
                        }
                    }
                }




            }




        }

        public void drawCourt() {
            // Skips drawing while the surface is not ready, for example before it is created or
            // after it is destroyed.
            if (ourHolder.getSurface().isValid()) {
                canvas = ourHolder.lockCanvas();
                canvas.drawColor(Color.BLACK);

                //Draw the scores
                paint.setColor(Color.argb(255, 255, 255, 255));
                paint.setTextSize(58);
                canvas.drawText("Score:"+score+"/7",20,58,paint);
                canvas.drawText("Score:"+score2+"/7",screenWidth-280,58,paint);
                if(win){
                    canvas.drawText( winner + " won",screenWidth/2-78,58,paint);
                }


                // Draws the wall over the band the collision tests use, from mid-height to the
                // bottom, with its corners passed in reverse order.
                canvas.drawRect(screenWidth/2+wallwidth,screenHeight,screenWidth/2-wallwidth,screenHeight/2,paint);

                //Draw the racketPosition and ball
                canvas.drawRect(racketPosition.x, racketPosition.y,
                        racketPosition.x + racketWidth,
                        racketPosition.y - racketHeight, paint);
                canvas.drawRect(racket2Position.x, racket2Position.y,
                        racket2Position.x + racketWidth,
                        racket2Position.y - racketHeight, paint);


                    // Drawn one ball width below the logical position that the collision tests
                    // use.
                    canvas.drawBitmap(player, ballPosition.x, ballPosition.y + ballWidth , paint);


                ourHolder.unlockCanvasAndPost(canvas);
            }

        }


        /**
         * Sleeps for whatever remains of a 15 ms frame. Example: if update and draw took 5 ms, it
         * sleeps 10 ms and fps becomes 200. The first call sees lastFrameTime 0, so it does not
         * sleep.
         */
        public void controlFPS() {
            long timeThisFrame = (System.currentTimeMillis() - lastFrameTime);
            long timeToSleep = 15 - timeThisFrame;
            if (timeThisFrame > 0) {
                fps = (int) (1000 / timeThisFrame);
            }
            if (timeToSleep > 0) {

                try {
                    // sleep is static and pauses the calling game thread.
                    ourThread.sleep(timeToSleep);

                } catch (InterruptedException e) {
                }

            }

            lastFrameTime = System.currentTimeMillis();
        }


        /**
         * Blocks the caller until run returns, so no frame is still drawing after this. It needs
         * resume to have run first, because ourThread starts as null.
         */
        public void pause() {

            playingSquash = false;
            try {
                ourThread.join();
            } catch (InterruptedException e) {
            }
        }

        /**
         * Each resume starts a fresh thread; a stopped Thread cannot be started again.
         */
        public void resume() {
            playingSquash = true;
            ourThread = new Thread(this);
            ourThread.start();
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                //when there is user input to move the racketPosition
                case MotionEvent.ACTION_DOWN:

                // A touch left of the wall moves the left racket left and a touch right of it
                // moves it right. A touch within the wall band leaves the flags as they were.
                if(motionEvent.getX()<=(screenWidth/2)-wallwidth){
                    racket2IsMovingRight=false;
                    racket2IsMovingLeft=true;

                }
                else if( motionEvent.getX()>=(screenWidth/2)+wallwidth){
                    racket2IsMovingLeft=false;
                    racket2IsMovingRight=true;
                }
                    break;
                //when there is no user input stop the racketPosition
                case MotionEvent.ACTION_UP:
                    // Lifting the finger stops the left racket; the gates in updateCourt stay as
                    // they are.
                    racket2IsMovingRight=false;
                    racket2IsMovingLeft=false;
                    break;

            }
            return true;

        }

    }
}
