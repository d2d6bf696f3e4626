// Stand-in for the cocos2d-android engine (no registry serves it): loads each asset image once, reading
// only its size from the attached activity's assets. No drawing.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCTextureCache {
    private static final CCTextureCache sharedTextureCache = new CCTextureCache();
    private final Map<String, CCTexture2D> textures = new HashMap<>();

    public static CCTextureCache sharedTextureCache() {
        return sharedTextureCache;
    }

    public CCTexture2D addImage(String path) {
        CCTexture2D texture = textures.get(path);
        if (texture == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded; unlike the engine, no pixels are loaded and no GL
            // texture is made.
            options.inJustDecodeBounds = true;
            try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                throw new IllegalArgumentException("no image asset " + path, e);
            }
            texture = new CCTexture2D(new CGSize(options.outWidth, options.outHeight));
            textures.put(path, texture);
        }
        return texture;
    }
}
