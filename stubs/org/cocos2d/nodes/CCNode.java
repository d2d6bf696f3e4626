// Stand-in for the cocos2d-android engine (no registry serves it): a scene-graph node that keeps the
// state its calls give it and runs scheduled methods on the main looper. No drawing.
package org.cocos2d.nodes;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.types.CGPoint;

public class CCNode {
    private final List<CCNode> children = new ArrayList<>();
    private final Map<String, Runnable> scheduled = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CGPoint position = CGPoint.ccp(0, 0);
    private CGPoint anchorPoint = CGPoint.ccp(0.5f, 0.5f);
    private float scale = 1;
    private float rotation;
    private boolean visible = true;

    /**
     * Unlike the engine, addChild here sets no parent on the child and runs no onEnter.
     */
    public void addChild(CCNode child) {
        children.add(child);
    }

    public List<CCNode> getChildren() {
        return children;
    }

    /**
     * With cleanup, the children's scheduled methods stop too.
     */
    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : children) {
            if (cleanup) {
                child.cleanup();
            }
        }
        children.clear();
    }

    private void cleanup() {
        for (Runnable tick : scheduled.values()) {
            handler.removeCallbacks(tick);
        }
        scheduled.clear();
        removeAllChildren(true);
    }

    public void setPosition(CGPoint position) {
        this.position = position;
    }

    public void setPosition(float x, float y) {
        setPosition(CGPoint.ccp(x, y));
    }

    public CGPoint getPosition() {
        return position;
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint = CGPoint.ccp(x, y);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * Calls the public method name(float) with the interval every interval seconds until
     * unschedule(name).
     */
    public void schedule(String name, final float interval) {
        final Method method;
        try {
            method = getClass().getMethod(name, float.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
        final long delay = (long) (interval * 1000);
        Runnable tick = new Runnable() {
            public void run() {
                try {
                    // The engine's scheduler passes the time elapsed since the last call; this
                    // stub always passes the fixed interval and runs its ticks on the main looper.
                    method.invoke(CCNode.this, interval);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                handler.postDelayed(this, delay);
            }
        };
        unschedule(name);
        scheduled.put(name, tick);
        handler.postDelayed(tick, delay);
    }

    public void unschedule(String name) {
        Runnable tick = scheduled.remove(name);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }
}
