package callback;

import listenerbase.MusicDataListener;

/** An observer of the pay pages' callback event (EventType.CALLBACK_EVENT). */
public interface CallbackEvent extends MusicDataListener {
}
