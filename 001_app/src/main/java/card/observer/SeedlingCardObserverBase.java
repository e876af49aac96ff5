/*
 * Abstract card observer base whose subclasses share one raw, initially empty cards list.
 */
package card.observer;

import com.oplus.pantanal.seedling.observer.ISeedlingCardObserver;

import java.util.ArrayList;

public abstract class SeedlingCardObserverBase implements ISeedlingCardObserver {
    public final ArrayList cards = new ArrayList<>();
}
