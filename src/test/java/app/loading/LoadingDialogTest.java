/*
 * Checks under Robolectric that LoadingDialog shows, stays open on back, and keeps its Lottie
 * animation running once the composition has loaded.
 */
package app.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.app.gpt.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsUncancellableDialogPlayingLoopedAnimation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        LottieAnimationView view = dialog.findViewById(R.id.lavProgress);
        // The composition loads asynchronously, so this polls up to 100 times, advancing the main
        // looper 10 ms and sleeping 10 ms for background parsing: about a second at most.
        for (int i = 0; i < 100 && view.getComposition() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        // Robolectric reports every window as gone; give the view what a shown window gives it.
        view.onVisibilityAggregated(true);

        // The dialog must still be showing after back, which is what uncancellable means here.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(120, view.getComposition().getBounds().width());
        assertTrue(view.isAnimating());
    }
}
