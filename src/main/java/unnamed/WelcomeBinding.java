/*
 * Groups public, mutable references to the welcome panel's root frame, its cta and profile image
 * buttons, its footer row and its hero text views.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of the welcome panel. */
public final class WelcomeBinding {
    public FrameLayout root;
    public ImageButton cta;
    public LinearLayout footer;
    public TextView heroBody;
    public TextView heroTitle;
    public ImageButton profile;
}
