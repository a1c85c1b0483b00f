/*
 * Glide transformation that hands back the resource unchanged, shared through a single INSTANCE.
 */
package app.transform;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class UnitTransform implements Transformation {

    public static final UnitTransform INSTANCE = new UnitTransform();

    @Override
    public final Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Adds nothing to the digest, so applying this leaves cache keys unchanged.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
    }
}
