package tv.danmaku.ijk.media;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen holder laid over the activity content: in landscape the player moves into it, in
 * portrait it goes back to its list container.
 */
public class FullEmbedView extends FrameLayout {

    private final PlayerView player;

    public FullEmbedView(Context context, PlayerView player) {
        super(context);
        this.player = player;
    }

    /**
     * Takes a turn to landscape only for a player that has a container to go back to.
     */
    public boolean onConfigurationChanged(PlayerView player, boolean portrait) {
        // Portrait is always accepted. Landscape is accepted only when the player has somewhere to
        // return to.
        return portrait || player.getPlayerContainer() != null;
    }

    /**
     * Returns true when the change was handled here; false leaves the resize to the player.
     */
    public boolean doHandleConfigurationChanged(boolean portrait) {
        // Returning to portrait needs the container. Without one, the player handles the change
        // itself.
        if (portrait) {
            ViewGroup container = player.getPlayerContainer();
            if (container == null) {
                return false;
            }
            player.addView(container);
            player.doOnConfigurationChanged(true, false, PlayerView.PLAYER_CONTROL_IDLE_TAG);
            return true;
        }
        // Shown before being attached to the player. Landscape still returns false so the player
        // also runs its own resize.
        setVisibility(VISIBLE);
        player.addView(this);
        return false;
    }
}
