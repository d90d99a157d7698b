/*
 * Static helpers for player views. inject walks a target's declared fields and fills those marked
 * @ViewInject through a ViewFinder over the root. The fade helpers use the view's
 * ViewPropertyAnimator and cancel any running animation first, so a new fade replaces one in
 * progress.
 */
package tv.danmaku.ijk.media.support.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Small view helpers: @ViewInject binding, clicks, visibility, text, image and fade in/out.
 * Every helper takes a null view as nothing to do.
 */
public class ViewHelper {

    private static final long ANIM_DURATION = 300;

    public static void inject(Object target, View root) {
        ViewFinder finder = new ViewFinder(root);
        // getDeclaredFields covers only the target's own class, so fields declared in a superclass
        // are not bound.
        for (Field field : target.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject != null) {
                try {
                    field.setAccessible(true);
                    // Whatever findViewByName returns is stored as is; an access failure is
                    // rethrown as IllegalStateException.
                    field.set(target, finder.findViewByName(inject.value(), inject.parent()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void clicked(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void visible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void invisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void gone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The instanceof test also rejects null, so a null view or one of the wrong type is ignored.
     */
    public static void text(View view, CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public static void image(View view, int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public static void animIn(View view, final Runnable end) {
        if (view != null) {
            view.animate().cancel();
            // Only a view that is not visible restarts from alpha 0. A visible view, even one left
            // half faded by the cancelled fade out, animates from its current alpha up to 1.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            // The start delay is set back to 0 because the animator keeps the delay an earlier
            // animOut gave it.
            view.animate().alpha(1f).setStartDelay(0).setDuration(ANIM_DURATION).withEndAction(end);
        }
    }

    public static void animIn(View... views) {
        for (View view : views) {
            animIn(view, null);
        }
    }

    /**
     * delay is in milliseconds and runs before the 300 ms fade starts.
     */
    public static void animOut(final View view, long delay, final Runnable end) {
        if (view != null) {
            view.animate().cancel();
            view.animate().alpha(0f).setStartDelay(delay).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // After the fade the view becomes INVISIBLE, so it keeps its space, and alpha
                    // goes back to 1 so a later visible() shows it fully; end runs after that. A
                    // fade cancelled midway runs none of this.
                    view.setVisibility(View.INVISIBLE);
                    view.setAlpha(1f);
                    if (end != null) {
                        end.run();
                    }
                }
            });
        }
    }

    public static void animOut(View... views) {
        for (View view : views) {
            animOut(view, 0, null);
        }
    }

    /**
     * Stops a fade midway and restores full opacity, but leaves visibility as it is.
     */
    public static void animCancel(View view) {
        if (view != null) {
            view.animate().cancel();
            view.setAlpha(1f);
        }
    }
}
