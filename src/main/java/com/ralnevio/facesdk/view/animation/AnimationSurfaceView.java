package com.ralnevio.facesdk.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface the capture screen draws its animations on. */
public class AnimationSurfaceView extends SurfaceView {
    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
