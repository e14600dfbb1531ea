// Stand-in for androidx.lifecycle's process lifecycle owner.
package androidx.lifecycle;

public final class G_2 {
    public int a; // activities started
    public int b; // activities resumed
    public boolean d = true; // ON_PAUSE sent
    public boolean e = true; // ON_STOP sent
    public final Registry g = new Registry();

    /** The owner's lifecycle registry: keeps the state that the events move it to. */
    public static final class Registry {
        public Lifecycle.State state = Lifecycle.State.INITIALIZED;

        public void e(Lifecycle.Event event) {
            state = event.getTargetState();
        }
    }
}
