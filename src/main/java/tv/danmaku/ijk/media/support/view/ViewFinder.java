/*
 * Finds views inside a root view by numeric id or by resource name. Names become ids through
 * reflection on the com.dalvavex.video R class. A parent id that is positive and resolves to a
 * view narrows the search to that subtree; otherwise the whole root is searched.
 */
package tv.danmaku.ijk.media.support.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalvavex.utils.Logger2;

import java.lang.reflect.Field;

public class ViewFinder {

    private static final String TAG = "ViewFinder";
    private View view;

    public ViewFinder(View view) {
        this.view = view;
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public View findViewById(int id, int parentId) {
        View target = null;
        // A parentId of 0 or less skips the parent lookup.
        if (parentId > 0) {
            target = findViewById(parentId);
        }
        // If the parent is not found, the search falls back to the whole root instead of returning
        // null.
        return target != null ? target.findViewById(id) : findViewById(id);
    }

    /**
     * @param id id名
     * @param parentId 父类 ID名
     */
    public View findViewByName(String id, String parentId) {
        int idInt = getResourceIdByName(view.getContext(), "id", id);
        // An empty parent name maps to 0, which later skips the parent step.
        int parentIdInt = TextUtils.isEmpty(parentId) ? 0 : getResourceIdByName(view.getContext(),
                "id", parentId);
        return findViewById(idInt, parentIdInt);
    }

    public static int getResourceIdByName(Context context, String name) {
        return getResourceIdByName(context, "id", name);
    }

    /**
     * Returns 0 when context is null, when the class or field is missing, or on any other
     * reflection error; errors are logged, not thrown.
     */
    private static int getResourceIdByName(Context context, String className, String name) {
        int id = 0;
        if (context != null) {
            try {
                // className picks the nested R class, e.g. "id" loads R$id.
                Class<?> r = Class.forName("com.dalvavex.video.R$" + className);
                if (r != null) {
                    Field field = r.getField(name);
                    // The field is static, so getInt ignores its object argument.
                    id = field.getInt(r);
                }
            } catch (Exception e) {
                String message = "class= " + className + " field= " + name;
                Logger2.log(TAG, message + " e= " + e.getMessage());
            }
        }
        return id;
    }
}
