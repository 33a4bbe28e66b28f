// Stand-in for the Tianditu map SDK (no registry serves it): a plain placeholder, no map renderer.
package com.tianditu.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFA5D6A7);
    }
}
