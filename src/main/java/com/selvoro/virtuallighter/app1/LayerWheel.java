package com.selvoro.virtuallighter.app1;

import com.selvoro.particleengine.Density;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

/**
 * Wheel sprite that turns with a downward drag and reports step, half and full turns to its
 * listener.
 */
public class LayerWheel extends CCColorLayer {

    private static final float WHEEL_MOVING_INTERVAL = 1 * Density.density;
    private static final float WHEEL_TURNED_HALF = 30;
    private static final float WHEEL_TURNED_FULL= 90;

    private float rotation;
    private float rotationLast;
    private CCSprite sprite;
    private OnWheelListener onWheelListener;

    public interface OnWheelListener{
        public void OnWheelTurnedHalf();
        public void OnWheelTurnedFull();
        public void OnWheelTurnedStep(int angle);
    }

    /**
     * Takes the current sprite rotation as the base for a new drag and restarts step counting from
     * 0.
     */
    public void setRotatePosition(){
        rotation = sprite.getRotation();
        rotationLast = 0;
    }

    public LayerWheel(ccColor4B colorB4, String area) {
        super(colorB4);
        sprite = CCSprite.sprite(area);
        sprite.setScale(Density.density);
        addChild(sprite);
        setRotatePosition();
    }

    /**
     * Only a positive length (downward drag) turns the wheel. With density 2, 60 px gives 30
     * degrees. Step receives the whole degrees gained since the last step; the fraction carries
     * over. Half and full fire on every call past 30 and 90 degrees, not once. A listener must be
     * set.
     */
    public void setMoving(int length){
        if(length > 0)
        {
            float rotationAngle = (length / WHEEL_MOVING_INTERVAL);
            sprite.setRotation(rotation + rotationAngle);

            onWheelListener.OnWheelTurnedStep((int) (rotationAngle - rotationLast));
            rotationLast += (int) (rotationAngle - rotationLast);

            if (rotationAngle > WHEEL_TURNED_HALF)
                onWheelListener.OnWheelTurnedHalf();
            if (rotationAngle > WHEEL_TURNED_FULL)
                onWheelListener.OnWheelTurnedFull();
        }
    }

    public float getFullHeight(){
        return sprite.getContentSize().getHeight();
    }

    public void setOnWheelListener(OnWheelListener onWheelListener){
        this.onWheelListener = onWheelListener;
    }
}
