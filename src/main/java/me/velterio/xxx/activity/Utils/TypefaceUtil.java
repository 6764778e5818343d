/*
 * Applies one shared typeface to every TextView under a root view, once, after that view's next
 * layout pass. setFont registers a global layout listener that removes itself and then walks the
 * tree through overrideFonts. TextViews tagged sub get plain sans-serif instead. futogo_tf is
 * shared static state read during that walk.
 */
package me.velterio.xxx.activity.Utils;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TypefaceUtil {

    /**
     * This is read when the layout listener fires, not when setFont is called, so assigning it
     * before that layout pass is enough.
     */
    public static Typeface futogo_tf;

    public static void setFont(final View root_view) {
        ViewTreeObserver vto = root_view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                          @Override
                                          public void onGlobalLayout() {
                                              // Removing the listener first makes it run only
                                              // once; the older method name is used below Jelly
                                              // Bean.
                                              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                  root_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                              } else {
                                                  root_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                              }
                                              overrideFonts(root_view);
                                          }
                                      }
        );
    }

    /**
     * Recursively replace fonts for this view and its children
     */
    private static void overrideFonts(final View v) {
        // Each recursive call has its own try, so an exception on one child is printed and its
        // siblings are still processed.
        try {
            if (v instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    overrideFonts(vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                // Text views tagged "sub" get the default sans-serif font
                if(v.getTag() != null) {
                    if (v.getTag().equals("sub")){
                        ((TextView) v).setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL));
                        return;
                    }
                    ((TextView) v).setTypeface(futogo_tf);
                }else{
                    ((TextView) v).setTypeface(futogo_tf);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
