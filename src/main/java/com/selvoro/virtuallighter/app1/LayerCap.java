/*
 * Draws a lighter cap sprite that rotates between closed (0°) and open (-140°) as the user drags
 * it or as a timer animates it. setMoving adds drag-derived degrees, and setRotation clamps the
 * angle, records OPEN or CLOSE and notifies the listener. On release, autoMovingFinish hands an
 * in-between angle to autoMoving. That method steps the angle from a java.util.Timer and posts
 * each step through a Handler. The timer is cancelled whenever either limit is reached.
 */
package com.selvoro.virtuallighter.app1;

import android.os.Handler;

import com.selvoro.particleengine.Density;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerCap extends CCColorLayer {

    public enum Status {
        OPEN,
        CLOSE
    }

    private static final float CAP_ANGLE_CLOSE = 0;
    private static final float CAP_ANGLE_MEDIUM = -40;
    private static final float CAP_ANGLE_OPEN = -140;
    private static final long AUTO_MOVING_TIME = 10;
    private static final float AUTO_MOVING_ROTATION = 5;
    /**
     * Scaled by density so the same physical drag distance gives the same number of degrees on any
     * screen.
     */
    private static final float CAP_MOVING_INTERVAL = 5 * Density.density;

    /**
     * The Handler binds to the looper of the thread that constructs the layer. Timer ticks are
     * posted to it, so rotation changes run on that thread and not on the timer thread.
     */
    private Handler handler = new Handler();
    private CCSprite sprite;
    private OnCapListener onCapListener;

    private float rotation;
    private Status status;
    private Timer timer;

    public LayerCap(ccColor4B colorB4, String area) {

        super(colorB4);

        sprite = CCSprite.sprite(area);
        sprite.setScale(Density.density);
        sprite.setAnchorPoint(0.05f, 0.05f);
        addChild(sprite);
        status = Status.CLOSE;
        rotation = sprite.getRotation();
    }

    public void setMoving(int length){
        if(length > 0){
            // Dragging by a positive length opens the cap. At density 2 the interval is 10, so a
            // length of 50 turns the cap by -5°.
            this.rotation += (-1 * length / CAP_MOVING_INTERVAL);
            setRotation();
        }
        else{
            // A negative length closes the cap at twice the opening rate: length -50 at density 2
            // adds +10°.
            this.rotation += ((length * -2) / CAP_MOVING_INTERVAL);
            setRotation();
        }
    }

    private void setRotation(){
        // The angle is clamped to [-140, 0]. The listener fires only on a real transition, so it
        // must be set before the cap can reach either end.
        if(rotation >= CAP_ANGLE_CLOSE){
            rotation = CAP_ANGLE_CLOSE;
            if(status == Status.OPEN)
                onCapListener.OnStatusChanged(Status.CLOSE);
            status = Status.CLOSE;
            // Reaching either end stops any auto-movement that is running.
            if(timer != null)
                timer.cancel();
        }
        else if(rotation <= CAP_ANGLE_OPEN){
            rotation = CAP_ANGLE_OPEN;
            if(status == Status.CLOSE)
                onCapListener.OnStatusChanged(Status.OPEN);
            status = Status.OPEN;
            if(timer != null)
                timer.cancel();
        }
        sprite.setRotation(rotation);
    }

    public void autoMovingFinish(){
        // An angle more than 40° open (for example -60) snaps open. Anything from -40 up to 0 (for
        // example -20) snaps closed. A cap already at an end is left alone.
        if(rotation != CAP_ANGLE_CLOSE && rotation != CAP_ANGLE_OPEN){
            if(rotation < CAP_ANGLE_MEDIUM)
                autoMoving(true);
            else
                autoMoving(false);
        }
    }

    public void autoMoving(final boolean open){
        // The previous timer is cancelled first so that two timers never step the angle at once.
        if(timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(open)
                            rotation -= AUTO_MOVING_ROTATION;
                        else
                            rotation += AUTO_MOVING_ROTATION;
                        setRotation();
                    }
                });
            }
        }, 0, AUTO_MOVING_TIME);
    }

    public float getFullHeight(){
        // Returns the sprite's unscaled content height.
        return sprite.getContentSize().getHeight();
    }

    public CCSprite getSprite(){
        return this.sprite;
    }

    public Status getStatus(){
        return status;
    }

    public void destroy(){
        if(timer != null)
            timer.cancel();
    }

    public interface OnCapListener{
        public void OnStatusChanged(Status status);
    }

    public void setOnCapListener(OnCapListener onCapListener){
        this.onCapListener = onCapListener;
    }
}
