/*
 * Steps the hint index c through list b every 3000 ms by reposting itself on the layout. The new
 * hint is passed to COUIHintAnimationLayout.b only while t is true.
 */
package app.searchview;

import com.garberex.appcompat.searchview.COUIHintAnimationLayout;

public final class HintCycleRunnable implements Runnable {
    public final COUIHintAnimationLayout hintLayout;

    public HintCycleRunnable(COUIHintAnimationLayout hintLayout) {
        this.hintLayout = hintLayout;
    }

    @Override
    public final void run() {
        COUIHintAnimationLayout layout = this.hintLayout;
        // An empty list ends the cycle because the runnable is not posted again.
        if (!layout.b.isEmpty()) {
            // Advance to the next hint and reschedule itself.
            layout.c = (layout.c + 1) % layout.b.size();
            if (layout.t) {
                COUIHintAnimationLayout.b(layout, (String) layout.b.get(layout.c));
            }
            layout.postDelayed(this, 3000);
        }
    }
}
