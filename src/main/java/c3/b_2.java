/*
 * Converts a resource holding a Bitmap into one holding a BitmapDrawable by passing the stored
 * Resources and the incoming resource to x2.v_2.f.
 */
package c3;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import j3.j_2;

import q2.v_2;

public class b_2 implements e_2<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public b_2(Resources resources) {
        this.resources = j_2.d(resources);
    }

    @Override
    public v_2<BitmapDrawable> a(v_2<Bitmap> resource, n2.e_2 options) {
        return x2.v_2.f(this.resources, resource);
    }
}
