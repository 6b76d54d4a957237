/*
 * Empty class whose only member is a no-argument constructor that does nothing.
 */
package app.audio;

public class EmptyAudioHandle {
    public EmptyAudioHandle() {

    }
}
