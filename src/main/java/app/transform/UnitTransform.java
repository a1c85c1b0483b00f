package app.transform;

import R1.p_2;

import T1.D_2;

import com.bumptech.glide.f_2;

import java.security.MessageDigest;

/**
 * Pass-through: every resource comes back unchanged, and nothing is written to the digest.
 */
public final class UnitTransform implements p_2 {

    public static final UnitTransform INSTANCE = new UnitTransform();

    @Override
    public final D_2 a(f_2 context, D_2 resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public final void b(MessageDigest digest) {
    }
}
