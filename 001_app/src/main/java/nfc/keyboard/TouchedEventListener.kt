/*
 * Listener contract with two callbacks, onTouched and onReset, both required.
 */
package nfc.keyboard

public interface TouchedEventListener {
    public abstract fun onTouched()

    public abstract fun onReset()
}
